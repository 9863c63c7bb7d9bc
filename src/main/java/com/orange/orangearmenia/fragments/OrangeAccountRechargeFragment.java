/*
 * Provides three ways to recharge an account: a scratch-card PIN, a card-payment web page, and an
 * Upay screen. The recharge button first checks the PIN with Utils.isValidScratchNumber and then
 * asks for confirmation. Only on "yes" does recharge() send the PIN to the billing endpoint. The
 * reply is judged only by whether it contains "<error". mActivity is set in onAttach, before
 * onCreateView uses it for the localized texts.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.KeyboardUtil;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangeAccountRechargeFragment extends DefaultFragment implements View.OnClickListener{

    private RelativeLayout mRechargeButton;
    /**
     * Assigned in onAttach; onCreateView, onResume and every dialog use it, so it must be set
     * before the view is built.
     */
    private DefaultActivity mActivity;
    private RelativeLayout mViaVizaMasterArcaButton;
    private RelativeLayout mViaUpayButton;
    private MyOrangeEditText myOrangeEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orange_account_recharge, container, false);

        mRechargeButton = (RelativeLayout) view.findViewById(R.id.rechargeButton);
        mViaVizaMasterArcaButton = (RelativeLayout) view.findViewById(R.id.recharge_via_visa_master_arca);
        mViaUpayButton = (RelativeLayout) view.findViewById(R.id.recharge_via_upay);

        mRechargeButton.setOnClickListener(this);
        mViaVizaMasterArcaButton.setOnClickListener(this);
        mViaUpayButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_recharge_button)).setText(mActivity.getValueByTag("BUTTON_Recharge"));
        ((TextView) view.findViewById(R.id.txt_recharge_visa)).setText(mActivity.getValueByTag("BUTTON_Recharge_With_Credit"));
        ((TextView) view.findViewById(R.id.txt_recharge_via_upay)).setText(mActivity.getValueByTag("CAPTION_btnPaywith"));

        MyOrangeTextView myOrangeTextView = (MyOrangeTextView) view.findViewById(R.id.rechargeText);
        myOrangeTextView.setText(mActivity.getValueByTag("ACCOUNT_RECHARGE_Message"));

        myOrangeEditText = (MyOrangeEditText)view.findViewById(R.id.account_recharge_editText);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntercomUtils.sendEvent("AccountRecharge");
        // Reset on every resume, so returning from a child screen restores this screen's title.
        String title = ((DefaultActivity)getActivity()).getValueByTag("BUTTON_HomeIcon1");
        ((DefaultActivity)getActivity()).mTitle.setText(title);

        mActivity.getTracking("Orange account recharge screen");
    }

    /**
     * Assumes onClick has already validated the PIN and the user has confirmed. The PIN is read
     * again from the field when the URL is built, together with the device parameters and the
     * current language.
     */
    private void recharge(){

        mActivity.showProgressDialog();

        RequestQueue mQueue =  MyVolley.getRequestQueue();
        String url = String.format("https://api.example/api4/billing.php?method=%1$s&pin=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "activate_scratch_card", myOrangeEditText.getText().toString(), mActivity.getCurrentLanguage());

        StringRequest request = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                mActivity.hideProgressDialog();
                // Any body without "<error", even an empty one, counts as a successful activation.
                if (s.contains("<error")){
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),mActivity.getValueByTag("WARNING_INVALID_SCRATCH_NUMBER"));
                }else{
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),mActivity.getValueByTag("ACCOUNT_RECHARGE_SuccessMessage"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                mActivity.hideProgressDialog();
                if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    // On a server error, confirming the dialog navigates back and leaves the
                    // recharge screen.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });

        // 20 s timeout with no retries, because the card activation can only be sent once.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeButton:
                // An invalid PIN only shows a warning; nothing is sent and no event is built.
                if (Utils.isValidScratchNumber(myOrangeEditText.getText().toString())) {
                    new EventBuilder().setAction("pay_act").setCategory("Payments").setLabel("card payment_android").build(getActivity());

                    // recharge() runs only from onConfirm; onCancel does nothing and leaves the
                    // entered PIN in place.
                    AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("ACCOUNT_RECHARGE_CONFIRM"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            IntercomUtils.sendEvent("AccountRecharge_recharged");
                            recharge();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_INVALID_SCRATCH_NUMBER"));
                }
                break;
            case R.id.recharge_via_visa_master_arca:
                // Opens the card-payment page with is_send_phone false and adds it to the back
                // stack.
                OrangePayWebViewFragment orangePayWebViewFragment = new OrangePayWebViewFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("is_send_phone", false);
                orangePayWebViewFragment.setArguments(bundle);
                mActivity.addPage(orangePayWebViewFragment, true);
                mActivity.mCurrentFragmentId = 905;
                break;
            case R.id.recharge_via_upay:

                // bundle is declared in the previous case; switch cases share one scope, so it is
                // in scope here but must be assigned before use.
                bundle = new Bundle();
                bundle.putBoolean("IS_OPEN_FROM_BALANCE_SCREEN", false);
                RechargeViaUpayFragment rechargeViaUpayFragment = new RechargeViaUpayFragment();
                rechargeViaUpayFragment.setArguments(bundle);

                mActivity.addFragment(rechargeViaUpayFragment);
                mActivity.mCurrentFragmentId = 208;

                // The event is built after the Upay fragment is added, with category Payments,
                // action pay_act and label pay_upay_android.
                EventBuilder upayEventBuilder = new EventBuilder();
                upayEventBuilder.setCategory("Payments");
                upayEventBuilder.setAction("pay_act");
                upayEventBuilder.setLabel("pay_upay_android");
                upayEventBuilder.build(getActivity());
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard opened for the PIN field so it does not stay up over the next
        // screen.
        KeyboardUtil.hideKeyboard(mActivity);
    }
}
