/*
 * Collects an 8-digit mobile number and hands it to an external payment app through a
 * custom-scheme view intent, then reports that app's result code in a dialog. When opened from the
 * balance screen the field is pre-filled from the cached phone number and locked. openUpay
 * validates the field, checks that some activity resolves the intent, and either starts it for a
 * result or opens the app's store listing. onActivityResult maps the known result codes to
 * localized dialogs.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.math.BigDecimal;
import java.util.List;

public class RechargeViaUpayFragment extends DefaultFragment implements View.OnClickListener {

    /**
     * Name of the single query parameter that carries the number in the payment URI.
     */
    private static final String MOBILE_NUMBER = "mobile_number";
    private MyOrangeButton mOpenUpay;
    private MyOrangeTextView mTitle;
    private EditText edtMobileNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_via_upay_view, container, false);
        edtMobileNumber = (EditText) view.findViewById(R.id.mobile_number_field);

        mTitle = (MyOrangeTextView) view.findViewById(R.id.recharge_via_upay_title);
        mTitle.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_textEnterPhone"));

        mOpenUpay = (MyOrangeButton) view.findViewById(R.id.open_upay_btn);
        mOpenUpay.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_btnPay"));
        mOpenUpay.setOnClickListener(this);


        // A missing flag reads as false, leaving the field empty and editable.
        boolean open_from_balance_screen = getArguments().getBoolean("IS_OPEN_FROM_BALANCE_SCREEN");

        setVisibiltyNumberField(open_from_balance_screen);

        return view;
    }

    /**
     * Only the balance-screen case changes the field; otherwise the user types the number.
     */
    private void setVisibiltyNumberField(boolean open_from_balance_screen) {
        if (open_from_balance_screen) {
            String phoneNumber = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
            // Strip the country code prefix only
            if (phoneNumber.startsWith("374")) {
                phoneNumber = phoneNumber.substring(3);
            }
            edtMobileNumber.setText(phoneNumber);
            // Disabled so the number taken from the cache cannot be edited.
            edtMobileNumber.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String title = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_titlePay");
        ((DefaultActivity) getActivity()).mTitle.setText(title);

    }

    private boolean isValideNumber() {
        String number = edtMobileNumber.getText().toString();
        // Exactly 8 characters that parse as a number pass.
        if (number != null && number.length() == 8) {
            try {
                new BigDecimal(number);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Builds a view intent with scheme "upayapp", authority "payment", path "mobile" and the
     * number as query value; toPlainString keeps the value out of exponent notation.
     */
    private Intent getPaymentIntent(BigDecimal mobile_number) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("upayapp")
                .authority("payment")
                .appendPath("mobile")
                .appendQueryParameter(MOBILE_NUMBER, mobile_number.toPlainString());
        return new Intent(Intent.ACTION_VIEW, builder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_upay_btn:
                openUpay();
                break;
        }
    }

    private void openUpay() {
        if (isValideNumber()) {
            Intent paymentIntent = getPaymentIntent(new BigDecimal(edtMobileNumber.getText().toString()));
            try {
                // When no installed activity resolves the payment intent, the store listing for
                // the payment app opens instead.
                if (isAvailable(getActivity(), paymentIntent)) {
                    // Request code 0; onActivityResult does not check the request code, only the
                    // result code.
                    startActivityForResult(paymentIntent, 0);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=am.upay.android")));
                }
            } catch (ActivityNotFoundException e) {
                // Covers the case where even the chosen intent finds no activity; it is only
                // logged and the user sees nothing.
                Log.e("", "Upay app is not installed on the user device, or external payments are not supported by the current app version");
            }
        }
        else {
            // The invalid-number dialog uses two separate tags, one for the title and one for the
            // message.
            String stringIvalidNumberHeader = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_recharge_upay_invalidNmb");
            String stringIvalidNumber = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_recharge_upay_invalidNum");
            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), stringIvalidNumberHeader, stringIvalidNumber);
        }
    }

    /**
     * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY; an empty list
     * gives false.
     */
    public boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK and canceled each get their own dialog, the three numeric codes below are each
        // matched to their own pair of title and message tags, and any other result code shows
        // nothing.
        if (resultCode == Activity.RESULT_OK) {

            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RECHARGE_SUCCESS_TTL"), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RECHARGE_SUCCESS_MES"));
            Log.d("UpayRecharge", "Recharge succes");
        } else if (resultCode == Activity.RESULT_CANCELED) {

            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RECHARGE_CANCEL_TTL"), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RECHARGE_CANCEL_MES"));
            Log.d("UpayRecharge", "Recharge cancled");
        } else if (resultCode == 110098) {

            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), ((DefaultActivity) getActivity()).getValueByTag("WARNING_NO_CONNECTION_Title"), ((DefaultActivity) getActivity()).getValueByTag("WARNING_NO_CONNECTION_Message"));
            Log.d("UpayRecharge", "Recharge connection problem");
        } else if (resultCode == 110097) {

            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RCRG_OTHR_PRB_TTL"), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RCRG_OTHR_PRB_MES"));
            Log.d("UpayRecharge", "Recharge other problems");
        } else if (resultCode == 110101) {

            AlertDialogManager.showOneButtonAlertDialog((DefaultActivity) getActivity(), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RCRG_NMNOT_FND_TTL"), ((DefaultActivity) getActivity()).getValueByTag("CAPTION_RCRG_NMNOT_FND_MES"));
            Log.d("UpayRecharge", "Recharge number not found");
        }

    }
}
