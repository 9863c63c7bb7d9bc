/*
 * Shows the account balance screen. onCreateView inflates the layout, wires its three buttons to
 * this fragment's onClick, labels texts through the host activity's getValueByTag lookup, and
 * starts getBalance at once. getBalance sends a GET through the shared Volley queue behind a
 * progress dialog, and the success callback passes the body to parseData, which fills the balance
 * and validity views. The cached "pref_current_tp_type" integer decides, both when the view is
 * built and when the response is parsed, which captions and fields appear. onAttach has to run
 * before onCreateView, because onCreateView and the network callbacks read mActivity.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

public class OrangeBalanceFragment extends DefaultFragment implements View.OnClickListener {
    /**
     * Host activity set in onAttach; it supplies localized strings, progress and alert dialogs,
     * navigation and tracking for this screen.
     */
    private DefaultActivity mActivity;

    private RelativeLayout mUpdateButton;

    private RelativeLayout mPayButton;

    private RelativeLayout mPayViaUpayButton;

    private MyOrangeTextViewBold mPersonalAccountBalanceValue;

    private MyOrangeTextViewBold mValidtityBalanceValue;

    /**
     * Caption next to the validity value; made visible in the type 1 and fallback branches of
     * onCreateView, and for types 2 and 4 in parseData.
     */
    private MyOrangeTextView mBalanceValidity;

    private MyOrangeTextView mTariffInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.orange_balance, container, false);
        mUpdateButton = (RelativeLayout) rootView.findViewById(R.id.updateButton);
        mPayButton = (RelativeLayout) rootView.findViewById(R.id.payButton);
        mPayViaUpayButton = (RelativeLayout) rootView.findViewById(R.id.pay_via_upay);
        mBalanceValidity = (MyOrangeTextView) rootView.findViewById(R.id.validityBalance);
        mUpdateButton.setOnClickListener(this);

        TextView txtUpdateButton = (TextView) rootView.findViewById(R.id.txt_update_button);
        txtUpdateButton.setText(mActivity.getValueByTag("BUTTON_Update"));

        mPayButton.setOnClickListener(this);
        TextView txtPayButton = (TextView) rootView.findViewById(R.id.txt_pay_button);
        txtPayButton.setText(mActivity.getValueByTag("BUTTON_PAY"));

        mPayViaUpayButton.setOnClickListener(this);

        TextView txtPayViaUpayButton = (TextView) rootView.findViewById(R.id.txt_pay_via_upay);
        txtPayViaUpayButton.setText(mActivity.getValueByTag("CAPTION_btnPaywith"));

        mPersonalAccountBalanceValue = (MyOrangeTextViewBold) rootView.findViewById(R.id.personalAccountBalanceValue);
        mValidtityBalanceValue = (MyOrangeTextViewBold) rootView.findViewById(R.id.validityBalanceValue);
        mTariffInfo = (MyOrangeTextView) rootView.findViewById(R.id.balance_tariff_info);
        // The plan type is read with default 0: 1 selects the prepaid caption plus the validity
        // label, 2 the postpaid caption, and any other value (0, 3 or 4, for example) falls to the
        // business caption with the "BALANCE_Balance" label.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {
            ((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Prepaid"));
            mBalanceValidity.setVisibility(View.VISIBLE);
            mBalanceValidity.setText(mActivity.getValueByTag("BALANCE_Validity"));
        } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2) {
            ((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Postpaid"));
        } else {
            ((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity.getValueByTag("BALANCE_Business"));
            mBalanceValidity.setVisibility(View.VISIBLE);
            mBalanceValidity.setText(mActivity.getValueByTag("BALANCE_Balance"));
        }
        // The request starts as soon as the view is built, so every recreation of the view fetches
        // the balance again.
        getBalance();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible, so the event and the screen tracking fire on
        // every return to it, not only on first creation.
        IntercomUtils.sendEvent("Balance");
        mActivity.getTracking("Orange balance screen");
    }

    /**
     * send request
     */
    private void getBalance() {

        // Shown before the request is queued; both the success and the error listener hide it
        // again.
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();

        // %1$s becomes "new_balance" and %2$s the current language; the device and app parameters
        // are appended to the pattern after the lang parameter.
        String url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "new_balance",
                mActivity.getCurrentLanguage());

        // method 0 is GET
        StringRequest getRateRequest = new StringRequest(0, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The body is parsed and the views filled before the dialog is hidden.
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();

                // Connectivity failures get the no-internet dialog; any other Volley error, such
                // as a timeout or a server status, gets a warning whose confirm button leaves the
                // screen through onBackPressed.
                if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                            new IOneButtonListener() {

                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }

            }
        });

        // 20000 ms initial timeout, one retry, backoff multiplier 1.0; Volley adds timeout times
        // multiplier on retry, so the second attempt waits 40000 ms, roughly 60 s in the worst
        // case before the error listener runs.
        getRateRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(getRateRequest);
    }

    /**
     * parse response
     * 
     * @param response
     */
    private void parseData(String response) {
        // Any "<error" substring anywhere in the body counts as failure: the balance views stay
        // untouched and confirming the alert leaves the screen.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BALANCE_FailureMessage"),
                    new IOneButtonListener() {

                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
        } else {
            // The main value is the "balance" element's content followed by a space and the
            // currency symbol, e.g. "1500 " plus the symbol.
            XmlMGParser parser = new XmlMGParser(response);
            String tariffName = parser.optChild("current_tp_name").content();
            mPersonalAccountBalanceValue.setText(parser.optChild("balance").content() + " " + UtilsCurrencyCode.getCurrencySymbol());
            Utils.setDefaultFont(mActivity, mPersonalAccountBalanceValue);
            // The type is read again here: 1 shows validity_date, 2 and 4 reveal the validity
            // caption, 3 puts personal_balance into the validity slot; types 1, 2 and 4 also show
            // the tariff caption, and any other type shows only the main balance.
            if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {
                mValidtityBalanceValue.setVisibility(View.VISIBLE);
                mValidtityBalanceValue.setText(String.valueOf(parser.optChild("validity_date").content()));
                if (parser.optChild("current_tp_name").content() != null) {
                    // The localized "POSTPAID_CaptionTitle" string is used as the format pattern,
                    // with tariffName as its single argument.
                    mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), tariffName));
                }

            } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2
                    || PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 4) {
                mBalanceValidity.setVisibility(View.VISIBLE);
                if (parser.optChild("current_tp_name").content() != null) {
                    mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), tariffName));
                }
            } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
                mValidtityBalanceValue.setVisibility(View.VISIBLE);
                // The personal balance gets the currency symbol and the same default font as the
                // main balance.
                mValidtityBalanceValue.setText(String.valueOf(parser.optChild("personal_balance").content() + " " + UtilsCurrencyCode.getCurrencySymbol()));
                Utils.setDefaultFont(mActivity, mValidtityBalanceValue);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateButton:
                IntercomUtils.sendEvent("Balance_update");
                // The event is sent before the new request, and each tap runs a full getBalance
                // with its own progress dialog.
                getBalance();
                break;
            case R.id.payButton:
                // The current fragment id is recorded only after the payment page has been added.
                mActivity.addPage(new OrangePayWebViewFragment(), true);
                mActivity.mCurrentFragmentId = 905;
                break;
            case R.id.pay_via_upay:
                // The arguments are set before addFragment, so the recharge fragment already holds
                // the flag when it is added.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_OPEN_FROM_BALANCE_SCREEN", true);
                RechargeViaUpayFragment rechargeViaUpayFragment = new RechargeViaUpayFragment();
                rechargeViaUpayFragment.setArguments(bundle);
                mActivity.addFragment(rechargeViaUpayFragment);

                mActivity.mCurrentFragmentId = 208;
                // Category, action and label are set before build, which is handed the host
                // activity from getActivity.
                EventBuilder event = new EventBuilder();
                event.setCategory("Payments");
                event.setAction("pay_act");
                event.setLabel("B_pay_upay_android");
                event.build(getActivity());

                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a DefaultActivity; all later uses
        // of mActivity rely on it.
        mActivity = (DefaultActivity) activity;
    }
}
