/*
 * Collects the number to pay for: the phone field is prefilled from the cached user number, and
 * the pay button checks connectivity, validates area code plus number together, then opens
 * OrangePayAmountFragment with the number. Views are looked up before the listener and texts are
 * set, and mActivity comes from onAttach.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangePayNumberFragment extends DefaultFragment implements View.OnClickListener {

    private MyOrangeButton payButton;
    private MyOrangeEditText mPhoneNumber;
    private MyOrangeEditText mAreaCode;
    private DefaultActivity mActivity;
    private MyOrangeTextView textInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.orange_pay_number, container, false);
        findViewById(view);
        payButton.setOnClickListener(this);
        setFromPreferences();
        setTextsByLang();

        return view;
    }

    private void findViewById(View v) {

        mAreaCode = (MyOrangeEditText) v.findViewById(R.id.orange_pay_number_area_code);
        mPhoneNumber = (MyOrangeEditText) v.findViewById(R.id.orange_pay_number_editText);
        payButton = (MyOrangeButton) v.findViewById(R.id.payButton);
        textInfo = (MyOrangeTextView) v.findViewById(R.id.orange_pay_number_text_info);
    }


    private void setFromPreferences() {
        // Uses an empty default, so the field is empty when no number is cached.
        mPhoneNumber.setText(PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", ""));
    }

    private void setTextsByLang() {

        payButton.setText("Pay");
        textInfo.setText("enter Orange subscriber's eight digit number without spaces");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.payButton) {

            // Without connectivity the click does nothing and shows no dialog.
            if (ConnectionDetector.isConnectingToInternet(mActivity)) {

                // Area code "91" and number "123456" are checked as "91123456".
                String fullNumber = mAreaCode.getText().toString() + mPhoneNumber.getText().toString();
                if (Utils.isValidPhoneNumber(fullNumber)) {

                    Bundle bundle = new Bundle();
                    // Only the number part is passed, not the area code; the amount screen adds a
                    // leading "0".
                    bundle.putString("orange_pay_full_number",mPhoneNumber.getText().toString());
                    OrangePayAmountFragment fragment = new OrangePayAmountFragment();
                    fragment.setArguments(bundle);
                    mActivity._addPage(fragment, true);
                    
                    mActivity.mCurrentFragmentId = 904;

                } else {
                    // Invalid input shows a one-button dialog with no callback and stays on this
                    // screen.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_INVALID_NUMBER_Title"),
                            mActivity.getValueByTag("WARNING_INVALID_NUMBER_Message"));
                }
            }
        }
    }

}
