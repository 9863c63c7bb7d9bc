/*
 * Shows the details of one bundle passed in through the fragment arguments, loads the user's
 * balance from the billing endpoint, and lets the user activate the bundle after a yes/no
 * confirmation. onAttach stores the host activity, and onCreateView then uses it for every
 * localized label: it reads the arguments, starts the asynchronous balance request and fills a
 * container with label/value rows. A click on the activate button opens a dialog. Confirming sends
 * the activation request, which on success refreshes the balance and leaves the screen once the
 * success dialog is confirmed. Intercom events are sent on resume and on successful activation,
 * EventBuilder events on each dialog choice, and onDestroyView picks the activity's next selected
 * fragment from the "which" argument.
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
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.AdditionalData;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;
import java.util.List;

public class OrangeBundleDescFragment extends DefaultFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Host activity, cast in onAttach. It must be set before onCreateView runs, because nearly
     * every caption comes from its getValueByTag lookups and it owns the progress dialog.
     */
    private DefaultActivity mActivity;
    private MyOrangeButton mActivateBundle;
    /**
     * Bundle model from the "bundles" argument. Its counts, price, validity, name and service id
     * drive the rows, the analytics labels and the activation request.
     */
    private Bundles mBundles;
    /**
     * Bundle category code from the "type" argument. createViews, sendEvent and the click
     * analytics branch on the values 101, 102, 103, 104 and 109.
     */
    private int mType = 0;
    private LinearLayout mContainer;
    private MyOrangeTextViewBold mBalanceValue;
    private ArrayList<String> mCountriesNameList;
    /**
     * Value of the "which" argument. In onDestroyView, 0 selects OrangeHomeBundlesFragment and any
     * other value selects OrangeBundlesFragment.
     */
    private int mWhich;
    private MyOrangeTextView bmgBalanceText;
    private MyOrangeTextViewBold bmgBalanceValue;
    /**
     * Last "balance" value parsed from the balance response. It is 0 until a response arrives or
     * when the node is absent, and setTextForBusiness reuses it for the corporate field.
     */
    private int mBalance = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.orange_bundles_desc, container, false);
        mActivateBundle = (MyOrangeButton) view.findViewById(R.id.activateBundle);

        // Default caption. setupFreeBundleViews may replace it later for free bundles.
        mActivateBundle.setText(mActivity.getValueByTag("BONUSPOINTS_SpentButtonCaption"));

        //check TP type and set corresponding view and balance value
        bmgBalanceText = ((MyOrangeTextView) view.findViewById(R.id.corporateAccountBalance));
        bmgBalanceValue = (MyOrangeTextViewBold) view.findViewById(R.id.corporateAccountBalanceValue);
        // The tariff plan type is read from the prefs cache with a default of 0. Type 1 labels the
        // personal balance with BALANCE_Prepaid, types 2 and 4 with BALANCE_Postpaid, and type 3
        // also reveals the corporate pair. Any other value keeps the layout's own text.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {
            ((MyOrangeTextView) view.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Prepaid"));
        } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2 || PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 4) {
            ((MyOrangeTextView) view.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Postpaid"));
        } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
            // The corporate text and value are made visible only for type 3, and
            // setTextForBusiness fills that value only for the same type.
            bmgBalanceText.setVisibility(View.VISIBLE);
            bmgBalanceValue.setVisibility(View.VISIBLE);
            ((MyOrangeTextView) view.findViewById(R.id.corporateAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Business"));
            ((MyOrangeTextView) view.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Balance"));
        }

        // This must be looked up before getBalance, because the response callbacks write into it.
        mBalanceValue = (MyOrangeTextViewBold) view.findViewById(R.id.personalAccountBalanceValue);

        mActivateBundle.setOnClickListener(this);

        // The arguments are a precondition: "bundles" must hold a Bundles parcel, since
        // createViews and the later lines call into mBundles straight away.
        Bundle b = getArguments();
        mBundles = b.getParcelable("bundles");
        mType = b.getInt("type");
        mWhich = b.getInt("which");
        // isHomeNavigation is inherited from DefaultFragment and selects which family of analytics
        // action names onClick sends.
        isHomeNavigation = b.getBoolean("home_navigation");
        mCountriesNameList = b.getStringArrayList("CountriesNameList");

        mContainer = (LinearLayout) view.findViewById(R.id.layout_container);

        // The request is asynchronous, so the balance text keeps its layout value until onResponse
        // sets it, and the progress dialog stays up until then.
        getBalance();

        // Rows are appended to mContainer, which is why the container is found first.
        createViews();

        ((MyOrangeTextViewBold) view.findViewById(R.id.bundlesName)).setText(mBundles.getName());
        // Type 3 accounts get the business warning in bundleBusinessText.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
            view.findViewById(R.id.bundleBusinessText).setVisibility(View.VISIBLE);
            ((MyOrangeTextView) view.findViewById(R.id.bundleBusinessText)).setText(mActivity.getValueByTag("BUNDLE_BusinessWarning"));
        }
        //free bundles
        setupFreeBundleViews();
        // The promo message reuses bundleBusinessText. For a type 3 account with a PROMO bundle,
        // it therefore replaces the business warning set just above.
        if (mBundles.getBundleType() == Bundles.BundleType.PROMO) {
            view.findViewById(R.id.bundleBusinessText).setVisibility(View.VISIBLE);
            ((MyOrangeTextView) view.findViewById(R.id.bundleBusinessText)).setText(mActivity.getValueByTag("Bundle_voice_internet_promo_mess"));
        }

        return view;
    }

    /**
     * Correspondingly make appropriate views for
     * free bundles
     */
    private void setupFreeBundleViews() {
        // A price of 0 disables the button and relabels it with BUTTON_BundleIncl, so the
        // activation dialog cannot be opened. This runs after the initial caption is set, so this
        // label wins.
        if (mBundles.getPrice() == 0) {
            mActivateBundle.setClickable(false);
            mActivateBundle.setEnabled(false);
            mActivateBundle.setText(mActivity.getValueByTag("BUTTON_BundleIncl"));
        }
    }

    /**
     * Appends one label/value row to mContainer, unless the value equals "0". For example, a
     * bundle with getSms() of 0 shows no SMS row, and a free bundle gets no price row.
     */
    private void addData(String title, String value) {

        if (value.equalsIgnoreCase("0")) {
            return;
        }
        // The item is inflated without a parent and then attached through addView, so it takes the
        // container's layout params.
        View v = this.mActivity.getLayoutInflater().inflate(R.layout.unlim_desc_item, null, false);
        ((MyOrangeTextView) v.findViewById(R.id.unlim_desc_label)).setText(title);
        ((MyOrangeTextView) v.findViewById(R.id.unlim_desc_value)).setText(value);
        mContainer.addView(v);
    }

    private void createViews() {

        // The rows shown depend on the type. For example, type 101 with mb 500, sms 0 and mms 10
        // yields only the MB and MMS rows, because addData skips the zero. Codes outside these
        // five add no count rows.
        if (mType == 101) {//multi

            addData(mActivity.getValueByTag("BUNDLE_MB"), String.valueOf(mBundles.getMb()));
            addData(mActivity.getValueByTag("BUNDLE_SMS"), String.valueOf(mBundles.getSms()));
            addData(mActivity.getValueByTag("BUNDLE_MMS"), String.valueOf(mBundles.getMms()));

        } else if (mType == 103) {//minutes

            addData(mActivity.getValueByTag("BUNDLE_MINUTE"), String.valueOf(mBundles.getMinutes()));
            addData(mActivity.getValueByTag("BUNDLE_DIRECTION"), String.valueOf(mBundles.getDirection()));
        } else if (mType == 102) {//sms

            addData(mActivity.getValueByTag("BUNDLE_SMS"), String.valueOf(mBundles.getSms()));

        } else if (mType == 104) {//plus

            addData(mActivity.getValueByTag("BUNDLE_MB"), String.valueOf(mBundles.getMb()));
            addData(mActivity.getValueByTag("BUNDLE_MINUTE"), String.valueOf(mBundles.getMinutes()));

        } else if (mType == 109) {//internet

            addData(mActivity.getValueByTag("BUNDLE_MB"), String.valueOf(mBundles.getMb()));
        }

        // Additional items whose show value is "before" (compared without case) are listed ahead
        // of price and validity.
        if (mBundles.getAdditionalDataList() != null) {
            for (AdditionalData a : mBundles.getAdditionalDataList()) {
                if (a.getShow().equalsIgnoreCase("before")){
                    addData(a.getLabel(), String.valueOf(a.getValue()));
                }
            }
        }

        addData(mActivity.getValueByTag("BUNDLE_PRICE"), String.valueOf(mBundles.getPrice()));
        // A validity of -1000 suppresses the validity row. Every other value, including 0, goes to
        // addData, and there a 0 is skipped as well.
        if (mBundles.getValidity() != -1000) {
            addData(mActivity.getValueByTag("BUNDLE_VALIDITY"), String.valueOf(mBundles.getValidity()));
        }

        // Every additional item not marked "before" comes after price and validity, so each item
        // appears exactly once.
        if (mBundles.getAdditionalDataList() != null) {
            for (AdditionalData a : mBundles.getAdditionalDataList()) {
                if (!a.getShow().equalsIgnoreCase("before")){
                    addData(a.getLabel(), String.valueOf(a.getValue()));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty suffix sends the plain view event, and it is sent on each resume, not only the
        // first.
        sendEvent("");
        mActivity.getTracking("Orange bundle description screen");
    }

    /**
     * Builds an Intercom event name as action, underscore, bundle name and suffix. For type 102,
     * bundle "Night" and suffix "_activate", the name is "SMS_Night_activate". Type 109 and
     * unknown codes leave action empty, giving "_Night".
     */
    private void sendEvent(String down) {
        String action = "";
        switch (mType) {

            case 101:
                action = "Multi";
                break;
            case 102:
                action = "SMS";
                break;
            case 103:
                action = "Minutes";
                break;
            case 104:
                action = "BundlesPlus";
                break;
        }

        // Both branches produce the same text when the suffix is empty, because appending ""
        // changes nothing.
        if (down.equalsIgnoreCase("")) {
            IntercomUtils.sendEvent(action + "_" + mBundles.getName());
        } else {
            IntercomUtils.sendEvent(action + "_" + mBundles.getName() + down);
        }
    }


    /**
     * Only for type 3 does this overwrite the personal balance with the "personal_balance" node
     * and place mBalance in the corporate field. It is called after mBalance is assigned, so both
     * fields come from the same response. The node content must be an integer string for parseInt.
     */
    private void setTextForBusiness(XmlMGParser parser) {
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
            String summaryBusinessBalance = parser.optChild("personal_balance").content();
            if (summaryBusinessBalance != null) {
                mBalanceValue.setText(String.valueOf(Integer.parseInt(summaryBusinessBalance) + " " + UtilsCurrencyCode.getCurrencySymbol()));
            } else {
                // A missing node shows 0 with the currency symbol instead of leaving the earlier
                // text.
                mBalanceValue.setText(0 + " " + UtilsCurrencyCode.getCurrencySymbol());
            }
            bmgBalanceValue.setText(String.valueOf(mBalance) + " " + UtilsCurrencyCode.getCurrencySymbol());

        }
        // Fonts are applied for every plan type, including the hidden corporate value.
        Utils.setDefaultFont(mActivity, mBalanceValue);
        Utils.setDefaultFont(mActivity, bmgBalanceValue);
    }

    /**
     * Shows the progress dialog and sends a GET request with method new_balance plus the device
     * and app query parameters. Each callback hides the dialog again.
     */
    private void getBalance() {
        mActivity.showProgressDialog();
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        String url = "https://billing.example/api4/billing.php";
        String params = "?method=%1$s" + Utils.createDeviceAppParamsUrl(mActivity);
        // String.format fills the %1$s placeholder with "new_balance". The device parameters are
        // part of the format string.
        String tmp = String.format(url + params, "new_balance");

        StringRequest strRequest = new StringRequest(Request.Method.GET, tmp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        XmlMGParser parser = new XmlMGParser(response);

                        // A missing "balance" node falls back to 0. Otherwise the content must
                        // parse as an integer.
                        if (parser.optChild("balance").content() != null) {
                            mBalance = Integer.parseInt(parser.optChild("balance").content());
                        } else {
                            mBalance = 0;
                        }
                        // For type 3 this text is overwritten right after by setTextForBusiness
                        // with the personal balance.
                        mBalanceValue.setText(String.valueOf(mBalance) + " " + UtilsCurrencyCode.getCurrencySymbol());
                        Utils.setDefaultFont(mActivity, mBalanceValue);
                        setTextForBusiness(parser);
                        mActivity.hideProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mActivity.hideProgressDialog();
                        // Network and no-connection errors show the no-internet dialog. Any other
                        // error shows the server-error dialog, whose confirm leaves this screen.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            AlertDialogManager.showNoInternetDialog(mActivity);
                        } else {
                            AlertDialogManager.showOneButtonAlertDialog(
                                    mActivity,
                                    mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"),
                                    mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            mActivity.onBackPressed();
                                        }
                                    });
                        }
                    }
                });
        // Volley's DefaultRetryPolicy here gives a 20 s first attempt and one retry. With a
        // backoff multiplier of 1.0, the retry's timeout grows by 100% to 40 s.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        mRequestQueue.add(strRequest);
    }

    /**
     * Sends the activate_bundle request for this bundle's service id and the activity's current
     * language, with a progress dialog shown until a callback runs.
     */
    private void activateSelectedBundle() {

        mActivity.showProgressDialog();
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        String url = "https://billing.example/api4/billing.php";
        String params = "?method=%1$s&bundle_id=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity);
        // The three positional placeholders are filled in order: method, bundle id, then language.
        String tmp = String.format(url + params, "activate_bundle", mBundles.getServiceId(), mActivity.getCurrentLanguage());

        StringRequest strRequest = new StringRequest(Request.Method.GET, tmp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        mActivity.hideProgressDialog();
                        // Failure is detected only by the substring "<error" in the body, not by
                        // HTTP status. Any other successful response counts as an activation.
                        if (response.contains("<error")) {
                            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                                    mActivity.getValueByTag("WARNING_Caption"),
                                    mActivity.getValueByTag("BONUSPOINTS_FailureMessage"));
                        } else {
                            // On success this refreshes the balance, which shows the progress
                            // dialog again, logs the "_activate" Intercom event, and then shows a
                            // dialog whose confirm navigates back.
                            getBalance();
                            sendEvent("_activate");
                            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                                    mActivity.getValueByTag("WARNING_Caption"),
                                    mActivity.getValueByTag("BONUSPOINTS_SuccessMessage"), new IOneButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            mActivity.onBackPressed();
                                        }
                                    });
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mActivity.hideProgressDialog();
                        // Any Volley error here shows the server-error message and leaves the
                        // screen on confirm, without the network-error split used in getBalance.
                        AlertDialogManager.showOneButtonAlertDialog(mActivity,
                                mActivity.getValueByTag("WARNING_Caption"),
                                mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                                    @Override
                                    public void onConfirm() {
                                        mActivity.onBackPressed();
                                    }
                                });
                    }
                });
        // A 20 s attempt with no retry, because the activation must be sent only once.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        mRequestQueue.add(strRequest);

    }

    @Override
    public void onClick(View v) {
        // Only the activate button is handled; other ids fall through with no action.
        switch (v.getId()) {

            case R.id.activateBundle:
                AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                        mActivity.getValueByTag("BONUSPOINTS_SpentWarning"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"),
                        new ITwoButtonListener() {
                            @Override
                            public void onConfirm() {

                                // The activation request is sent before the analytics event. The
                                // "yes" events depend on type and navigation origin: types 101 and
                                // 102 send none, and 104 sends one only when isHomeNavigation is
                                // true.
                                activateSelectedBundle();
                                if (!isHomeNavigation) {
                                    if (mType == 103) {
                                        new EventBuilder().setAction("L_Internat_min_android_yes").setCategory("L_Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 109) {
                                        new EventBuilder().setAction("L_Internet_android_yes").setCategory("L_Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    }
                                } else {
                                    if (mType == 103) {
                                        new EventBuilder().setAction("Internat_min_android_yes").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 109) {
                                        new EventBuilder().setAction("Internet_android_yes").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 104) {
                                        new EventBuilder().setAction("Plus_min_android_yes").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                // The cancel branch mirrors the confirm branch with "_no" action
                                // names and sends no request.
                                if (!isHomeNavigation) {
                                    if (mType == 103) {
                                        new EventBuilder().setAction("L_Internat_min_android_no").setCategory("L_Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 109) {
                                        new EventBuilder().setAction("L_Internet_android_no").setCategory("L_Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    }
                                } else {
                                    if (mType == 103) {
                                        new EventBuilder().setAction("Internat_min_android_no").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 109) {
                                        new EventBuilder().setAction("Internet_android_no").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    } else if (mType == 104) {
                                        new EventBuilder().setAction("Plus_min_android_no").setCategory("Bundles").setLabel(mBundles.getName()).build(mActivity);
                                    }
                                }
                            }
                        });
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The assignment happens whenever the view is destroyed. It tells the host activity which
        // list fragment to treat as selected next, based on the "which" argument.
        if (mWhich == 0) {
            mActivity._mSelectedFragment = new OrangeHomeBundlesFragment();
        } else {
            mActivity._mSelectedFragment = new OrangeBundlesFragment();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DefaultActivity, because the cast throws ClassCastException
        // otherwise.
        this.mActivity = (DefaultActivity) activity;
    }


    private void callToUSSD() {
        // The '#' is encoded because a raw '#' in a tel URI would be parsed as the start of a
        // fragment and cut off.
        String ussdCode = "*111" + "*" + "3" + Uri.encode("#");
        // ACTION_CALL dials directly, and Android requires the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissions, which reports back through
        // onPermissionsGranted or onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, OrangeBundleDescFragment.this);
    }

    /**
     * No action is taken when permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * No action is taken when permissions are denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

}
