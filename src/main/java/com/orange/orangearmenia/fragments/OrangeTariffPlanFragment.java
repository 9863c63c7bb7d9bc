/*
 * Shows the subscriber's current tariff plan, fetched from the billing API, and lets them switch
 * to one of three fixed plans by dialing a USSD code. onAttach stores the host activity, and
 * onCreateView fills the plan-code map and starts the fetch. The response handler then sets the
 * current plan id and fills the spinner. Spinner selection and the current id together decide
 * whether the change button is enabled. The button opens a confirm dialog that leads to the
 * permission check and the call, and when the call screen returns, the host restarts into
 * MainActivity.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.TariffPlanSpinnerAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.TariffPlan;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrangeTariffPlanFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private DefaultActivity mActivity;
    private Spinner mTariffSpinner;
    private MyOrangeButton mChangeButton;
    /**
     * Plan number of the last spinner item chosen, -1 for the prompt row. It picks the USSD code
     * when dialing and the tariff_id query value.
     */
    private int mSelectedTariffId;
    private MyOrangeTextViewBold mTariffValue;
    /**
     * Plan id read from the response's current/tp value. It stays 0 until a response has been
     * parsed.
     */
    private int mCurrentTariffId;
    /**
     * Keys are the plan ids from which a change is allowed, as checked by canChangeTariff. Values
     * are the USSD prefixes dialed to switch to a plan; only the three plans offered in the
     * spinner have one, and the other keys map to null.
     */
    private HashMap<Integer, String> mTariffIds = new HashMap<Integer, String>();

    public OrangeTariffPlanFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.orange_tarrif, container, false);

        // Filled on every view creation; put replaces the values of existing keys, so the map
        // keeps the same eight entries.
        mTariffIds.put(606, null);
        mTariffIds.put(626, null);
        mTariffIds.put(627, null);
        mTariffIds.put(628, null);
        mTariffIds.put(977, null);
        
        mTariffIds.put(1481, "*111*11");
        mTariffIds.put(1705, "*111*13");
        mTariffIds.put(1687, "*111*12");

        mChangeButton = (MyOrangeButton) rootView.findViewById(R.id.changeButton);
        mTariffValue = (MyOrangeTextViewBold) rootView.findViewById(R.id.yourTarrifPlanValue);
        ((MyOrangeTextView) rootView.findViewById(R.id.yourTarrifPlan)).setText(mActivity.getValueByTag("TARIFF_PLAN_Message1"));
        ((MyOrangeTextView) rootView.findViewById(R.id.changeTarrifPlan)).setText(mActivity.getValueByTag("TARIFF_PLAN_Message2"));
        mTariffSpinner = (Spinner) rootView.findViewById(R.id.tariffSpinner);
        mChangeButton.setText(mActivity.getValueByTag("BUTTON_Change"));
        mTariffSpinner.setOnItemSelectedListener(this);
        mChangeButton.setOnClickListener(this);
        // Fetching here means the plan list is requested again each time the view is rebuilt, and
        // mActivity must already have been set by onAttach.
        getTariffPlan();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name for tracking on every resume, not only on the first display.
        mActivity.getTracking("Orange tariff plan screen");
    }

    private void getTariffPlan() {
        // The progress dialog shown here is hidden in both the success listener and the error
        // listener.
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // Device and app parameters are joined onto the pattern before formatting, so %1$s takes
        // the method name and %2$s the language.
        String url = String.format("https://billing-api.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "tariff_plans", mActivity.getCurrentLanguage());
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        mActivity.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();

                // Only connectivity failures get the no-internet dialog. Other errors, such as
                // timeouts or server errors, show the failure alert, whose confirm leaves the
                // screen because it has nothing to show without the plan data.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0F));
        // With a 20000 ms timeout, one retry and a backoff multiplier of 1.0, the fetch gets at
        // most two attempts of 20 seconds each before the error listener runs.
        queue.add(request);
    }

    private void parseData(String data) {
        // A response that contains an error element is treated as a failure without being parsed,
        // and confirming the alert goes back.
        if (data.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser parser = new XmlMGParser(data);

            ArrayList<String> tariffs = new ArrayList<String>();
            ArrayList<TariffPlan> tariffPlans = new ArrayList<TariffPlan>();
            // The current plan id is kept for comparison in onItemSelected and
            // canChangeTariff.
            mCurrentTariffId = parser.optChild("current").optInteger("tp");
            mTariffValue.setText(parser.optChild("current").optString("tp_name"));

            // Index 0 is a prompt row with number -1, and indices 1 to 3 are the offered plans.
            // The prompt uses a separate if, so it never enters the else-if chain. Language code
            // en picks the English names; any other code gets the alternate names.
            for (int i = 0; i < 4; i++) {
                TariffPlan tariffPlan = new TariffPlan();
                if (i == 0) {

                    if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                        tariffPlan.setName("Select tariff plan");
                    } else {

                        tariffPlan.setName("Ընտրել նոր սակագնային պլան");
                    }
                    tariffPlan.setNumber(-1);
                }
                if (i == 1) {
                    if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                        tariffPlan.setName("Orange One");
                    } else {
                        tariffPlan.setName("Orange Մեկ");
                    }
                    // These numbers must match keys in mTariffIds that carry a USSD code, because
                    // the selected number is looked up there when dialing.
                    tariffPlan.setNumber(1481);
                } else if (i == 2) {
                    if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                        tariffPlan.setName("Hello");
                    } else {
                        tariffPlan.setName("Բարև");
                    }
                    tariffPlan.setNumber(1705);
                } else if (i == 3) {
                    if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                        tariffPlan.setName("Super Simple");
                    } else {
                        tariffPlan.setName("Սուպեր Պարզ");
                    }
                    tariffPlan.setNumber(1687);
                }
                tariffPlans.add(tariffPlan);
            }

            TariffPlanSpinnerAdapter adapter = new TariffPlanSpinnerAdapter(mActivity, tariffPlans);
            mTariffSpinner.setAdapter(adapter);

            // If the current plan is not among the map keys, no selection can enable the button,
            // so it is turned off here as well.
            if (!canChangeTariff()) {
                mChangeButton.setEnabled(false);
            }

        }
    }

    /**
     * Gives the same result as mTariffIds.containsKey(mCurrentTariffId). For example, current 626
     * gives true even though 626 has no USSD code, while an id outside the eight keys, such as
     * 500, gives false.
     */
    private boolean canChangeTariff() {
        for (Map.Entry<Integer, String> entry : mTariffIds.entrySet()) {
            if (mCurrentTariffId == entry.getKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the plan through the billing API's change_tariff method, passing mSelectedTariffId
     * as tariff_id.
     */
    private void activateTariff() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        String url = String.format("https://billing-api.example/api4/billing.php?method=%1$s&tariff_id=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "change_tariff", mSelectedTariffId, mActivity.getCurrentLanguage());
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mActivity.hideProgressDialog();
                        // Both outcomes use the same caption and differ only in the message tag;
                        // no listener is passed, so confirming does not leave the screen.
                        if (response.contains("<error")) {
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"));
                        } else {
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_SuccessMessage"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        // Zero retries means the change request is sent at most once, even when the 20 second
        // timeout passes.
        queue.add(request);
    }
    
   	@AfterPermissionGranted(REQUEST_CALL_CODE)
   	private void activateTariffViaUSSD() {
        // Without CALL_PHONE granted at run time ACTION_CALL throws, so it is asked for first; the
        // grant runs this method again.
        if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.CALL_PHONE)) {
            EasyPermissions.requestPermissions(this, null, REQUEST_CALL_CODE, false, Manifest.permission.CALL_PHONE);
            return;
        }
        // For example, 1705 gives *111*13; adding the encoded # yields tel:*111*13%23, because a
        // raw # would start the URI fragment and be cut off.
        String ussdCode = mTariffIds.get(mSelectedTariffId);
        String ussdNumber = ussdCode + Uri.encode("#");
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdNumber));
        // Started for a result so that onActivityResult runs when the call screen returns.
        startActivityForResult(callIntent, REQUEST_CALL_CODE);
   	}
	/**
	 * Shared by the permission request, the annotation on activateTariffViaUSSD and the call
	 * activity request.
	 */
	private final static int REQUEST_CALL_CODE = 617;
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Runs for any request and result code. It opens MainActivity, sets the host's
		// mCurrentFragmentId to 101 and then closes the host activity.
		startActivity(new Intent(mActivity, MainActivity.class));
		mActivity.mCurrentFragmentId = 101;
		mActivity.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The permission answer has to be passed to EasyPermissions, with this fragment as the
		// receiver, for the REQUEST_CALL_CODE handling to run.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeButton:
                // Switching needs a yes in this dialog. No does nothing, so the selection and
                // button state stay as they are.
                AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_TariffChangeMessage"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                    @Override
                    public void onConfirm() {
                    	activateTariffViaUSSD();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TariffPlan selectedItem = (TariffPlan) parent.getAdapter().getItem(position);

        // Example: with current plan 1481, choosing Orange One (1481) disables the button and
        // choosing Hello (1705) enables it. Any choice disables it when the current plan is not a
        // map key.
        if (selectedItem.getNumber() == -1) {
            mChangeButton.setEnabled(false);
        } else {
            if (mCurrentTariffId != selectedItem.getNumber() && canChangeTariff()) {
                mChangeButton.setEnabled(true);
            } else {
                mChangeButton.setEnabled(false);
            }
        }
        // Stored after the button state is set, and this includes -1 for the prompt row.
        mSelectedTariffId = selectedItem.getNumber();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DefaultActivity. Every other method here goes through
        // this reference, and the fragment lifecycle runs onAttach before onCreateView.
        mActivity = (DefaultActivity) activity;
    }
}
