/*
 * Shows a donation screen with two buttons. When the view is created it fetches the balance
 * through the shared Volley queue and parses the <balance> integer into mBalance. A button tap
 * records the amount in mPrice, logs a tracking event with it and asks for confirmation. On yes, a
 * progress dialog is shown for 2000 ms by a Timer, and then the SMS composer opens with the number
 * and text read from the tags for that amount. Every step uses the host kept in mActivity, which
 * onAttach sets before onCreateView.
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
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.Timer;
import java.util.TimerTask;

public class OrangeChildrenFragment extends DefaultFragment implements View.OnClickListener{

	private DefaultActivity mActivity;
	
	/**
	 * Starts at 0 and changes only when a reply's <balance> parses as an integer.
	 */
	private int mBalance = 0;
	
	/**
	 * Set by onClick to 200 for the donate100 button and 500 for donate500; for any other view id
	 * it keeps its last value.
	 */
	private int mPrice;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.orange_children, container, false);
		
		((MyOrangeTextView)view.findViewById(R.id.childrenMessage)).setMovementMethod(new ScrollingMovementMethod());
		((MyOrangeTextView)view.findViewById(R.id.childrenMessage)).setText(mActivity.getValueByTag("CAPTION_SOCIAL_DESCRIPTION"));
		
		((MyOrangeButton)view.findViewById(R.id.donate100)).setText(mActivity.getValueByTag("BUTTON_DONATE_100"));
		((MyOrangeButton)view.findViewById(R.id.donate500)).setText(mActivity.getValueByTag("BUTTON_DONATE_500"));
		
		view.findViewById(R.id.donate500).setOnClickListener(this);
		view.findViewById(R.id.donate100).setOnClickListener(this);
		
		// Called after both listeners are set, so the buttons already respond while the balance
		// request is pending.
		getBalance();
		
        return view;
    }
	
	
 	@Override
 	public void onResume() {
 		super.onResume();
 		mActivity.getTracking("Orange Let's keep children at home screen");
 		IntercomUtils.sendEvent("LetsKeepChildrenHome");
 	}
	
		private void getBalance() {
		  
		mActivity.showProgressDialog();
		final RequestQueue queue = MyVolley.getRequestQueue();
		// Query with method new_balance and the current language, followed by the device and app
		// parameters from Utils.
		String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),"new_balance",mActivity.getCurrentLanguage());
		  
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		            	parseData(response);
		            	mActivity.hideProgressDialog();
		            	}
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            
		            	mActivity.hideProgressDialog();
		             	// Connectivity failures get the no-internet dialog. Other errors get the
		             	// server-error alert, whose OK leaves the screen.
		             	if(error instanceof NetworkError || error instanceof NoConnectionError){
		             		AlertDialogManager.showNoInternetDialog(mActivity);
						}else{
		             		AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
								
								@Override
								public void onConfirm() {
									mActivity.onBackPressed();
								}
							});
						}
		            	}
		        });
		
		// Each attempt waits up to 20000 ms, with Volley's default retry count and backoff.
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(getRequest);
	}
	
	/**
	 * A reply containing "<error" shows BALANCE_FailureMessage, and its OK leaves via
	 * onBackPressed. Otherwise the <balance> text is parsed: "1500" gives 1500, while "12.5" or an
	 * empty value leaves mBalance unchanged.
	 */
	private void parseData(String response) {

		if(response.contains("<error")){
			
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BALANCE_FailureMessage"),new IOneButtonListener() {
				
				@Override
				public void onConfirm() {
					mActivity.onBackPressed();
				}
			});
		
			
		}else{
			
			XmlMGParser base = new XmlMGParser(response);
			XmlMGParser balance = base.optChild("balance");
			
			try {
				mBalance = Integer.parseInt(balance.content());
			} catch (NumberFormatException e) {
				// mBalance keeps its previous value.
			}
			
		}
			
	}
	
	/**
	 * Opens a prefilled SMS draft that the user still has to send; if no app handles the type, the
	 * exception is only logged.
	 */
	private void startSmsActivity(String phone, String message){
		Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		smsIntent.putExtra("address", phone);
		smsIntent.putExtra("sms_body", message);
		smsIntent.setType("vnd.android-dir/mms-sms");

		try {
			startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a price of exactly 200 selects the _100 number and text tags; any other price,
	 * including 500, selects the _500 tags.
	 */
	private void sendSMS(final int price){
		
		AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SOCIAL_1"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
			
			@Override
			public void onConfirm() {
				mActivity.showProgressDialogSMS();
				// The Timer runs the task once, after 2000 ms, on its own thread. Cancelling
				// inside run ends that thread, since no other task is scheduled on it.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						mActivity.hideProgressDialog();
						String phone;
						String smsText;
						if(price == 200){
							IntercomUtils.sendEvent("LetsKeepChildrenHome_Donate100");
							phone = mActivity.getValueByTag("ORANGE_DONATE_100_NUMBER");
							smsText = mActivity.getValueByTag("ORANGE_DONATE_100_SMS_TEXT");
						}else{
							IntercomUtils.sendEvent("LetsKeepChildrenHome_Donate500");
							phone = mActivity.getValueByTag("ORANGE_DONATE_500_NUMBER");
							smsText = mActivity.getValueByTag("ORANGE_DONATE_500_SMS_TEXT");
						}
						// If either tag is empty, or the page has left its activity meanwhile, the
						// composer is not opened, and the dialog is still hidden.
						if(isAdded() && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsText))
							startSmsActivity(phone, smsText);
					}
				};
				timer.schedule(task, 2000);
				
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mActivity = (DefaultActivity) activity;
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.donate100:
			mPrice = 200;
			break;
		case R.id.donate500:
			mPrice = 500;
			break;
		default:
			break;
		}
		
		// The label is the price as text, for example "200" for the donate100 button.
		new EventBuilder().setAction("donate_android").setCategory("Lets keep children Home").setLabel(mPrice+"").build(mActivity);
		sendSMS(mPrice);
		
	}

}
