/*
 * Shows the payment amount screen for a number chosen on the previous screen. onCreateView finds
 * the views first, then shows the number from the "orange_pay_full_number" argument with a leading
 * "0", then fills the labels with fixed English text. The pay button opens
 * OrangePayWebViewFragment and sets the activity's fragment id. mActivity comes from onAttach and
 * must be set before a click.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangePayAmountFragment extends DefaultFragment implements View.OnClickListener {

    private MyOrangeEditText amount;
    private MyOrangeButton payButton;
    private DefaultActivity mActivity;
    private MyOrangeTextView textInfo;
    private MyOrangeTextView phoneNumber;
    private MyOrangeTextView phoneNumberValue;
    private MyOrangeTextView details;
    private MyOrangeTextView detailsValue;
    private MyOrangeTextView debt;
    private MyOrangeTextView debtValue;
    private MyOrangeTextView amountInfo;
    private MyOrangeTextView amountOfPayment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.orange_pay_amount, container, false);
        // Must run before the two text setters, which use the fields it assigns.
        findViewById(view);
        setTextByBundle();
        setTextsByLang();
        
        payButton.setOnClickListener(this);

        return view;
    }

    private void findViewById(View v) {
        amount = (MyOrangeEditText) v.findViewById(R.id.orange_pay_amount);
        payButton = (MyOrangeButton) v.findViewById(R.id.orange_pay_amount_payButton);
        textInfo = (MyOrangeTextView) v.findViewById(R.id.orange_pay_text_info);
        phoneNumber = (MyOrangeTextView) v.findViewById(R.id.orange_pay_phone_number);
        phoneNumberValue = (MyOrangeTextView) v.findViewById(R.id.orange_pay_phone_number_value);
        details = (MyOrangeTextView) v.findViewById(R.id.orange_pay_details);
        detailsValue = (MyOrangeTextView) v.findViewById(R.id.orange_pay_details_value);
        debt = (MyOrangeTextView) v.findViewById(R.id.orange_pay_debt);
        debtValue = (MyOrangeTextView) v.findViewById(R.id.orange_pay_debt_value);
        amountInfo = (MyOrangeTextView) v.findViewById(R.id.orange_pay_amount_info);
        amountOfPayment = (MyOrangeTextView) v.findViewById(R.id.orange_pay_amount_of_payment);
    }
    

    private void setTextsByLang() {

        // Fixed English strings, including the debt amount, not texts looked up through the
        // activity.
        payButton.setText("Pay");
        textInfo.setText("enter the amount that you want to pay");
        phoneNumber.setText("Phone Number");
        details.setText("Details");
        detailsValue.setText("number is verified");
        debt.setText("Debt");
        debtValue.setText("4500 AMD");
        amountInfo.setText("the amount to be paid should be more than 100 AMD and less than 500.000 AMD");
        amountOfPayment.setText("amount of payment");

    }
    

    private void setTextByBundle() {
        
        // Requires arguments holding "orange_pay_full_number"; OrangePayNumberFragment supplies
        // them, and without a bundle getString would be called on null.
        Bundle bundle = getArguments();
        String fullNumber = bundle.getString("orange_pay_full_number");
        // A number "12345678" is shown as "012345678".
        phoneNumberValue.setText("0" + fullNumber);
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onClick(View v) {
        
        if (v.getId() == R.id.orange_pay_amount_payButton){
            
            
            // Created without arguments, so the web view keeps mIsSendPhone true and sends the
            // cached phone number, not the number or amount shown here.
            OrangePayWebViewFragment fragment = new OrangePayWebViewFragment();
            mActivity._addPage(fragment,true);

            // Fragment id is set after the page has been added.
            mActivity.mCurrentFragmentId = 905;
        }
    }
}
