/*
 * Lets the user send money to another phone number. The recipient is typed as an area code plus a
 * number, and the amount goes in a separate field. onAttach stores the host activity, which every
 * other method uses for localized texts and dialogs. When the transfer button is pressed, onClick
 * checks the combined number and that the amount is not empty, logs an analytics event and asks
 * for a yes/no confirmation. On yes it calls sendMoney, which sends a GET through the shared
 * Volley queue; the XML reply's error or message text is then shown in a dialog.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.KeyboardUtil;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrangeMoneyTransferFragment extends DefaultFragment implements
		View.OnClickListener {

	private DefaultActivity mActivity;
	/**
	 * The area code and number are always joined with no separator before checking or sending; for
	 * example, "91" and "123456" become "91123456".
	 */
	private MyOrangeEditText mAmount, mAreaCode, mNumber;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.money_transfer, container,
				false);
		
		((MyOrangeEditText)v.findViewById(R.id.money_curs)).setText(UtilsCurrencyCode.getCurrencySymbol());
		Utils.setDefaultFont(mActivity, (MyOrangeEditText) v.findViewById(R.id.money_curs));
		((MyOrangeTextView)v.findViewById(R.id.receiverText)).setText(mActivity.getValueByTag("MONEY_TRANSFER_receiver_text"));
		((MyOrangeTextView)v.findViewById(R.id.moneyText)).setText(mActivity.getValueByTag("MONEY_TRANSFER_amount_text"));
		((MyOrangeButton)v.findViewById(R.id.transferButton)).setText(mActivity.getValueByTag("BUTTON_transfer"));
		v.findViewById(R.id.transferButton).setOnClickListener(this);

		mNumber = (MyOrangeEditText) v.findViewById(R.id.number);
		mAmount = (MyOrangeEditText) v.findViewById(R.id.amount);
		mAreaCode = (MyOrangeEditText) v.findViewById(R.id.area_code);

        validate();

		return v;
	}


    // Checks a sample number against the phone pattern and logs a match.
    private void validate(){

        String inputStr = "+374000000000";

        // The pattern allows an optional "+" or "00" prefix with one to three digits and an
        // optional space or hyphen, then exactly ten digits. Backtracking splits the digits so
        // that exactly ten remain at the end.
        String pattern = "^((\\+|00)(\\d{1,3})[\\s-]?)?(\\d{10})$";

        Pattern mPatteren = Pattern.compile(pattern);
        Matcher matcher = mPatteren.matcher(inputStr);

        if( inputStr.length() == 12 && matcher.matches() ) {
            Log.d("test","mathches");
        }

    }

	
	@Override
	public void onResume() {
		super.onResume();
		// Both the Intercom event and the screen tracking fire on every resume, not only on the
		// first display.
		IntercomUtils.sendEvent("Money_Transfer");
		mActivity.getTracking("Orange money transfer screen");
	}


	
	/**
	 * Returns the result of Utils.isValidPhoneNumber on the joined area code and number; onClick
	 * stops the transfer when this is false.
	 */
	private boolean isValidePhoneNumber(){
		if( !Utils.isValidPhoneNumber(mAreaCode.getText().toString() + mNumber.getText().toString()))
			return false;
		else
			return true;
	}
	
	/**
	 * Runs the same two checks as onClick but uses the invalid-number title and message texts,
	 * then sends straight away without a confirmation dialog.
	 */
	private void validateBeforeSend(){

		if (!Utils.isValidPhoneNumber(mAreaCode.getText().toString() + mNumber.getText().toString())) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_INVALID_NUMBER_Title"),
					mActivity.getValueByTag("WARNING_INVALID_NUMBER_Message"));
		}else if (TextUtils.isEmpty(mAmount.getText().toString())) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("WARNING_INVALID_STRANSFER_SUMM"));
		} else {
			sendMoney();
		}

	}

	private void sendMoney() {
		mActivity.showProgressDialog();
		RequestQueue requestQueue = MyVolley.getRequestQueue();
		// The positional placeholders take, in order, the method, the language, the recipient and
		// the amount. The recipient and amount are passed through Uri.encode so that characters
		// like "+" or spaces keep the query intact. The amount is sent as typed, since the callers
		// only check that it is not empty.
		String url = "https://mobile-api.example/api4/billing.php?method=%1$s&lang=%2$s&recipient_msisdn=%3$s&amount=%4$s" + Utils.createDeviceAppParamsUrl(mActivity);
		String m_url = String.format(url, "money_transfer", mActivity.getCurrentLanguage(), Uri.encode(mAreaCode.getText().toString() + mNumber.getText().toString()), Uri.encode(mAmount.getText().toString()));
		StringRequest stRequest = new StringRequest(Request.Method.GET, m_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if (data.contains("<error")) {
							XmlMGParser p = new XmlMGParser(data);
							String error = "";
							// The error element's own text is preferred; when its content is null,
							// the localized recharge-failure message is shown instead.
							if(p.optChild("error").content() != null)
								error = p.optChild("error").content();
							else 
								error = mActivity.getValueByTag("ACCOUNT_RECHARGE_FailureMessage");
							AlertDialogManager.showOneButtonAlertDialog(
									mActivity,
									mActivity.getValueByTag("WARNING_Caption"),
									error);
						} else {
							XmlMGParser p = new XmlMGParser(data);
							// On success the server's message element text is shown and the
							// keyboard is hidden.
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), p.optChild("message").content());
							KeyboardUtil.hideKeyboard(mActivity);
						}
						// Runs after either branch, so the progress dialog is hidden once the
						// reply has been handled.
						mActivity.hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mActivity.hideProgressDialog();
						// Connection failures get the no-internet dialog; other failures show a
						// server-error warning whose confirm navigates back.
						if (error instanceof NetworkError || error instanceof NoConnectionError)
							AlertDialogManager.showNoInternetDialog(mActivity);
						else
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
										@Override
										public void onConfirm() {
											mActivity.onBackPressed();
										}
									});
					}
				});
		// The request gets one attempt with a 20 000 ms timeout and zero retries, so Volley never
		// resends a slow transfer request on its own.
		stRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		requestQueue.add(stRequest);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard when the view is torn down so it does not stay open over the next
		// screen.
		KeyboardUtil.hideKeyboard(this.mActivity);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.transferButton) {
			if (!isValidePhoneNumber())
				AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
						mActivity.getValueByTag("WARNING_INVALID_RECIPIENT_NUMBER"));
			else if( TextUtils.isEmpty( mAmount.getText().toString() ) )
				AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
						mActivity.getValueByTag("WARNING_INVALID_STRANSFER_SUMM"));
			else {

                // The analytics event is built once both checks pass but before the user answers,
                // so it is logged even when they choose "no".
                new EventBuilder()
                        .setAction("pay_act")
                        .setCategory("Payments")
                        .setLabel("money transfer_android")
                        .build(getActivity());

				// Only "yes" sends the request; "no" does nothing and leaves the fields as typed.
				AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
						mActivity.getValueByTag("TRANSFER_CONFIRM"), mActivity.getValueByTag("yes"),
						mActivity.getValueByTag("no"), new ITwoButtonListener() {
							@Override
							public void onConfirm() {
								IntercomUtils.sendEvent("Money_Transfer_transfered");
								sendMoney();
							}
							@Override
							public void onCancel() {
								
							}
						});
			}
		}
	}

}
