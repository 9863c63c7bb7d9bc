/*
 * Lets the user view roaming status and switch roaming on or off through the carrier billing API.
 * onAttach stores the host activity. onCreateView wires the two buttons, sets localized texts and
 * starts a status request whose reply decides which button is visible. Tapping the visible button
 * asks for confirmation, and confirming sends an on or off switch request that, on success, swaps
 * the buttons and reports the new state. All three requests share the Volley queue, retry policy
 * and error handling, and each shows the activity's progress dialog until its reply or error
 * arrives.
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

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangeRoamingFragment extends DefaultFragment implements View.OnClickListener {

    /**
     * This is the host activity, cast in onAttach. Every text, dialog and request here reads from
     * it, and the fragment lifecycle calls onAttach before onCreateView uses it.
     */
    private DefaultActivity mActivity;

    /**
     * Once a status or switch reply has arrived, only one of the two buttons is shown. Until then
     * both keep the visibility set in the layout.
     */
    private MyOrangeButton mActivateButton;
    private MyOrangeButton mDeActivateButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.orange_roaming, container,
                false);

        mActivateButton = (MyOrangeButton)rootView.findViewById(R.id.activateButton);
        mDeActivateButton = (MyOrangeButton)rootView.findViewById(R.id.deactivateButton);
        mActivateButton.setOnClickListener(this);
        mDeActivateButton.setOnClickListener(this);

        // The request is only queued here. Its reply arrives later on the main thread, after the
        // button texts below have been set.
        checkRoamingStatus();
        mActivateButton.setText(mActivity.getValueByTag("BUTTON_Activate"));
        mDeActivateButton.setText(mActivity.getValueByTag("BUTTON_Deactivate"));

        ((MyOrangeTextView) rootView.findViewById(R.id.roamingMessage)).setMovementMethod(new ScrollingMovementMethod());
        ((MyOrangeTextView) rootView.findViewById(R.id.roamingMessage)).setText(mActivity.getValueByTag("ROAMING_Message"));
        ((MyOrangeTextView) rootView.findViewById(R.id.roamingBMGMessage)).setText(mActivity.getValueByTag("WARNING_roaming_business_message"));

        // business tariff plans cannot switch roaming from the app
        if(PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3){
            // The cached type defaults to 0 when absent, so only a stored value of 3 takes this
            // branch. The status reply still makes one button visible, but it stays disabled, and
            // the business message is shown.
            mActivateButton.setEnabled(false);
            mDeActivateButton.setEnabled(false);
            rootView.findViewById(R.id.roamingBMGMessage).setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntercomUtils.sendEvent("RoamingActivation");
        mActivity.getTracking("Orange roaming screen");
    }

    private void checkRoamingStatus() {
        mActivity.showProgressDialog();
        RequestQueue requestQueue = MyVolley.getRequestQueue();

        // The device parameters are appended before formatting. The placeholders become method
        // get_info, service roaming and the current language.
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&service=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "get_info",
                "roaming", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });

        // The same policy is used by all three requests: 20000 ms, then one retry at 40000 ms, so
        // about a minute can pass before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        requestQueue.add(stringRequest);
    }

    private void parseData(String response) {
        // A failed status lookup uses ROAMING_FailureMessage, and confirming it returns through
        // the activity's back handling. A failed switch request, by contrast, keeps the screen
        // open.
        if(response.contains("<error")){
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("ROAMING_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser xmlMG = new XmlMGParser(response);
            // The roaming element's text is read as an integer. 0 means off and shows Activate;
            // any other value, for example 1, shows Deactivate.
            int status = Integer.parseInt(xmlMG.optChild("roaming").content());
            if(status == 0){
                mActivateButton.setVisibility(View.VISIBLE);
                mDeActivateButton.setVisibility(View.GONE);
            }else{
                mActivateButton.setVisibility(View.GONE);
                mDeActivateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both cases format ROAMING_ChangeWarning with the action label and send a request only
        // when the user confirms. Cancel does nothing.
        switch (view.getId()) {
        case R.id.activateButton:
            AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                    String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"),
                            mActivity.getValueByTag("ROAMING_Activate")), mActivity.getValueByTag("yes"),
                    mActivity.getValueByTag("no"), new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            activateRoaming();
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
            break;
        case R.id.deactivateButton:
            AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                    String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"),
                            mActivity.getValueByTag("ROAMING_Deactivate")), mActivity.getValueByTag("yes"),
                    mActivity.getValueByTag("no"), new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            deActivateRoaming();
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

    private void activateRoaming() {
        mActivity.showProgressDialog();
        RequestQueue requestQueue = MyVolley.getRequestQueue();

        // This uses the same billing endpoint as the status check, but with method roaming and
        // switch on.
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "roaming",
                "on", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is hidden first because every branch below ends in
                        // another dialog.
                        mActivity.hideProgressDialog();
                        // This failure alert has no listener, so the user stays on the screen and
                        // the buttons are unchanged.
                        if(response.contains("<error")){
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                                    mActivity.getValueByTag("ROAMING_FailureMessage"));
                        } else {
                            IntercomUtils.sendEvent("RoamingActivation_Activate");
                            // The buttons are swapped locally without asking for the status again.
                            // Any reply without <error is taken as a successful switch.
                            mActivateButton.setVisibility(View.GONE);
                            mDeActivateButton.setVisibility(View.VISIBLE);
                            // The success text is ROAMING_SuccessMessage formatted with the
                            // ROAMING_Activated label.
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                                    String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"), mActivity.getValueByTag("ROAMING_Activated")));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connection failures get the no-internet dialog. Other errors, such as timeouts
                // or HTTP error statuses, show the server error alert, whose confirm leaves the
                // screen.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        requestQueue.add(stringRequest);
    }

    private void deActivateRoaming() {
        mActivity.showProgressDialog();
        RequestQueue requestQueue = MyVolley.getRequestQueue();

        // This request differs from activateRoaming only in switch off.
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity)
                , "roaming", "off", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mActivity.hideProgressDialog();
                        if(response.contains("<error")){
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                                    mActivity.getValueByTag("ROAMING_FailureMessage"));
                        } else {
                            // This mirrors the activation success path: Deactivate is hidden,
                            // Activate is shown, and the message is formatted with
                            // ROAMING_Deactivated.
                            mDeActivateButton.setVisibility(View.GONE);
                            mActivateButton.setVisibility(View.VISIBLE);
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                                    String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"), mActivity.getValueByTag("ROAMING_Deactivated")));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error handling is the same as for activation: a connection failure shows the
                // no-internet dialog, and any other error shows the server error alert that leaves
                // the screen on confirm.
                mActivity.hideProgressDialog();
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DefaultActivity; any other activity makes it throw
        // ClassCastException.
        mActivity = (DefaultActivity) activity;
    }
}
