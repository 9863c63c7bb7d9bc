/*
 * Shows three line services, missed_call, voice_mail and clir, each with an activate and a
 * deactivate button, and keeps those buttons in step with the billing API. When the view is built,
 * it sends three get_info requests under one progress dialog, counted down by
 * mPendingStatusChecks, and parseData sets each row from its reply. Button clicks go through
 * onClick to activate or deActivate, which send switch=on or switch=off for one service and
 * rewrite that row only when the reply has no "<error" text. All captions, dialogs and the
 * language come from the host activity, so onAttach must run before onCreateView.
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

/**
 * Listens to its own six buttons; beyond view references it keeps only the host activity and the
 * pending-check counter.
 */
public class OrangeServicesFragment extends DefaultFragment implements View.OnClickListener {

	/**
	 * Host activity, set in onAttach; every caption, progress dialog, language code and alert in
	 * this fragment goes through it.
	 */
	private DefaultActivity mActivity;
	/**
	 * Each service has a pair of buttons: activate, which doubles as a status label when the
	 * service is on, and deactivate.
	 */
	private MyOrangeButton mActivateButtonMissedCall, mDeActivateButtonMissedCall;
	private MyOrangeButton mActivateButtonVoiceMail, mDeActivateButtonVoiceMail;
	private MyOrangeButton mActivateButtonCLIR, mDeActivateButtonCLIR;
	/**
	 * Status requests from onCreateView still waiting for a reply; it starts at 3 and drops by one
	 * per success or error.
	 */
	private int mPendingStatusChecks;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the front, not just the first opening, so the event and screen
		// tracking are sent each time.
		IntercomUtils.sendEvent("Services");
		mActivity.getTracking("Orange services screen");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View orange_services_screen = inflater.inflate(R.layout.orange_services,container, false);
		
		mActivateButtonMissedCall = (MyOrangeButton) orange_services_screen.findViewById(R.id.activateMissedCall);
		mDeActivateButtonMissedCall = (MyOrangeButton) orange_services_screen.findViewById(R.id.deactivateMissedCall);
		
		mActivateButtonVoiceMail = (MyOrangeButton) orange_services_screen.findViewById(R.id.activateVoiceMail);
		mDeActivateButtonVoiceMail = (MyOrangeButton) orange_services_screen.findViewById(R.id.deactivateVoiceMail);
		
		mActivateButtonCLIR = (MyOrangeButton) orange_services_screen.findViewById(R.id.activateCLIR);
		mDeActivateButtonCLIR = (MyOrangeButton) orange_services_screen.findViewById(R.id.deactivateCLIR);
		
		// Captions come from the activity's localized strings rather than the layout, so they
		// follow the current language.
		mActivateButtonMissedCall.setText(mActivity.getValueByTag("BUTTON_Activate"));
		mActivateButtonVoiceMail.setText(mActivity.getValueByTag("BUTTON_Activate"));
		mActivateButtonCLIR.setText(mActivity.getValueByTag("BUTTON_Activate"));
		
		mDeActivateButtonMissedCall.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
		mDeActivateButtonVoiceMail.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
		mDeActivateButtonCLIR.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
		
		MyOrangeTextView missedCallText = (MyOrangeTextView) orange_services_screen.findViewById(R.id.missedCall);
		MyOrangeTextView voiceMailText = (MyOrangeTextView) orange_services_screen.findViewById(R.id.voiceMail);
		MyOrangeTextView clirText = (MyOrangeTextView) orange_services_screen.findViewById(R.id.clir);
		
		missedCallText.setText(mActivity.getValueByTag("missed_call_text"));
		voiceMailText.setText(mActivity.getValueByTag("voice_mail_text"));
		clirText.setText(mActivity.getValueByTag("clir_text"));
		

		// All six buttons share this fragment as listener; onClick tells them apart by view id.
		mActivateButtonMissedCall.setOnClickListener(this);
		mActivateButtonVoiceMail.setOnClickListener(this);
		mActivateButtonCLIR.setOnClickListener(this);
		mDeActivateButtonMissedCall.setOnClickListener(this);
		mDeActivateButtonVoiceMail.setOnClickListener(this);
		mDeActivateButtonCLIR.setOnClickListener(this);

		// One dialog covers three requests. It is hidden once all three have replied, or at once
		// on an error.
		mPendingStatusChecks = 3;
		mActivity.showProgressDialog();
		
		// These calls only queue requests and return at once, and the replies can arrive in any
		// order, so a counter, not the last call, decides when the dialog closes.
		checkStatusesMissedCall();
		checkStatusesVoiceMail();
		chackStatusesCLIR();

		return orange_services_screen;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a DefaultActivity; onCreateView
		// reads this field, so it must be set first.
		mActivity = (DefaultActivity)activity;
	}

	@Override
	public void onClick(View v) {
		// Missed call and voice mail switch on straight away, while clir first asks for
		// confirmation with a service-charge warning; the deactivate cases send no analytics
		// event.
		switch (v.getId()) {
		case R.id.activateMissedCall:
			activate("missed_call");
			IntercomUtils.sendEvent("Services_missedcall");
			new EventBuilder()
			.setAction("activate_android")
			.setCategory("Other Services")
			.setLabel("missed_call_android")
			.build(mActivity);
			break;
		case R.id.activateVoiceMail:
			activate("voice_mail");
			IntercomUtils.sendEvent("Services_voicemail");
			new EventBuilder()
			.setAction("activate_android")
			.setCategory("Other Services")
			.setLabel("voice_mail")
			.build(mActivity);
			break;
		case R.id.activateCLIR:
			// Only onConfirm calls activate; cancelling records an event and sends nothing to the
			// server.
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("WARNING_service_charge_message"), mActivity.getValueByTag("yes"),
					mActivity.getValueByTag("no"), new ITwoButtonListener() {
						@Override
						public void onConfirm() {
							IntercomUtils.sendEvent("Services_hidenumber");
							new EventBuilder()
							.setAction("activate_android_yes")
							.setCategory("Other Services")
							.setLabel("hide_number_android")
							.build(mActivity);
							activate("clir");
						}

						@Override
						public void onCancel() {
							new EventBuilder()
							.setAction("activate_android_no")
							.setCategory("Other Services")
							.setLabel("hide_number_android")
							.build(mActivity);
						}
					});
			break;
		case R.id.deactivateMissedCall:
			deActivate("missed_call");
			break;
		case R.id.deactivateVoiceMail:
			deActivate("voice_mail");
			break;
		case R.id.deactivateCLIR:
			deActivate("clir");
			break;
		}
	}

	private void checkStatusesMissedCall(){
		checkStatuses("missed_call");
	}

	private void checkStatusesVoiceMail(){
		checkStatuses("voice_mail");		
	}

	private void chackStatusesCLIR(){
		checkStatuses("clir");	
	}

	/**
	 * The service key must match both the XML child that parseData reads and the branch names in
	 * activate and deActivate.
	 */
	private void checkStatuses(final String service){
		 RequestQueue mRequestQueue = MyVolley.getRequestQueue();

		 // The device and app parameters are joined into the format string first, then %1$s, %2$s
		 // and %3$s get get_info, the service key and the language; for voice_mail the query
		 // begins ?method=get_info&service=voice_mail&lang= followed by the language code.
		 String checkuri = String.format("https://selfcare.example/api4/billing.php" + 
					"?method=%1$s&service=%2$s&lang=%3$s" +
					Utils.createDeviceAppParamsUrl(mActivity)
					, "get_info", service, mActivity.getCurrentLanguage());

		 StringRequest checkStatuses = new StringRequest(Request.Method.GET, checkuri, new Response.Listener<String>() {

		        @Override
		        public void onResponse(String response) {
		        	// The row is set before the count drops, so it is updated even when this is
		        	// the last reply.
		        	parseData(response, service);
		        	// With three successes the counter goes 3, 2, 1, 0 and only the last reply
		        	// hides the dialog; <= also covers a count already lowered by an error.
		        	if (--mPendingStatusChecks <= 0) {
		        		mActivity.hideProgressDialog();
		        	}
		        }

		    }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	// An error hides the dialog at once without waiting for the other requests;
		        	// later successes still count down and call hide again at 0, e.g. error first
		        	// 3→2, then successes 2→1→0.
		        	mPendingStatusChecks--;
		        	mActivity.hideProgressDialog();
		        	// Connection failures show the no-internet dialog and keep the screen open;
		        	// any other failure shows a server-error alert whose button leaves the screen
		        	// through onBackPressed.
		        	if (error instanceof NetworkError || error instanceof NoConnectionError){
		        		AlertDialogManager.showNoInternetDialog(mActivity);
		        	}
		        	else {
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

		 // 20-second initial timeout with Volley's default retry count and backoff multiplier;
		 // activate and deActivate use the same policy.
		 checkStatuses.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		 mRequestQueue.add(checkStatuses);
	}

	/**
	 * A reply containing "<error" counts as failure and leaves the row as the layout drew it.
	 * Otherwise the integer in the child element named after the service decides: 0 shows activate
	 * and hides deactivate, while any other value disables activate and relabels it with the
	 * activated word, leaving the deactivate button's visibility as it was.
	 */
	private void parseData(String data, String service){
		 if (service.equalsIgnoreCase("missed_call")) {
			 if (data.contains("<error")) {
				 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
		              		mActivity.getValueByTag("MISSED_CALL_FailureMessage"));
	           }
			 else
			 {
		           String res = new XmlMGParser(data).optChild("missed_call").content();
	                // The element content is read as a decimal integer such as "0" or "1"; only a
	                // value equal to 0 counts as off.
	                if(Integer.parseInt(res) == 0){
	                	mActivateButtonMissedCall.setVisibility(View.VISIBLE);
	                	mDeActivateButtonMissedCall.setVisibility(View.GONE);
	                }else{
	                	// In the on state the activate button stays visible but disabled, showing
	                	// the activated word as a status.
	                	mActivateButtonMissedCall.setEnabled(false);
	                	mActivateButtonMissedCall.setText(mActivity.getValueByTag("ROAMING_Activated"));
	                }
	           }
        }
       else if (service.equalsIgnoreCase("voice_mail")) {

            if (data.contains("<error")) {
        		 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
        				 mActivity.getValueByTag("VOICE_MAIL_FailureMessage"));  
	           }
            else
            {
            	 String res = new XmlMGParser(data).optChild("voice_mail").content();

	                if(Integer.parseInt(res) == 0)
	                {
	                	mActivateButtonVoiceMail.setVisibility(View.VISIBLE);
	                	mDeActivateButtonVoiceMail.setVisibility(View.GONE);
	                }
	                else{
	                	mActivateButtonVoiceMail.setEnabled(false);
	                	mActivateButtonVoiceMail.setText(mActivity.getValueByTag("ROAMING_Activated"));
	                }
            }
       
        }else if(service.equalsIgnoreCase("clir")) {
            if (data.contains("<error")) {
            	 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
        				 mActivity.getValueByTag("CLIR_FailureMessage"));
	           }else{
	            
	            	String res = new XmlMGParser(data).optChild("clir").content();
	            	
	                if(Integer.parseInt(res) == 0){
	                	mActivateButtonCLIR.setVisibility(View.VISIBLE);
	                	mDeActivateButtonCLIR.setVisibility(View.GONE);
	                }else{
	                	mActivateButtonCLIR.setText(mActivity.getValueByTag("ROAMING_Activated"));
	                	mActivateButtonCLIR.setEnabled(false);
	                }
	           }
        }
	}
	
	/**
	 * Unlike the status check, method carries the service key and switch is on, e.g.
	 * ?method=clir&switch=on&lang= followed by the language; each call shows its own progress
	 * dialog.
	 */
	private void activate(final String service){

		mActivity.showProgressDialog();

		RequestQueue mRequestQueue = MyVolley.getRequestQueue();

		 String activateuri = String.format("https://selfcare.example/api4/billing.php" + 
					"?method=%1$s&switch=%2$s&lang=%3$s" +
					Utils.createDeviceAppParamsUrl(mActivity)
					, service, "on", mActivity.getCurrentLanguage());

		 StringRequest activate = new StringRequest(Request.Method.GET, activateuri, new Response.Listener<String>() {

		        @Override
		        public void onResponse(String response) {
					// Hidden before any branching, so the dialog closes on every reply, whether or
					// not it holds error text.
					mActivity.hideProgressDialog();
					if (service.equalsIgnoreCase("missed_call")) {

						if (response.contains("<error")) {
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									mActivity.getValueByTag("MISSED_CALL_FailureMessage"));
						}
						else
						{

							// The row shows the on state: a disabled activate button with the
							// activated word, and a visible deactivate button.
							mActivateButtonMissedCall.setEnabled(false);
							mActivateButtonMissedCall.setText(mActivity.getValueByTag("ROAMING_Activated"));
							mDeActivateButtonMissedCall.setVisibility(View.VISIBLE);

							// Turning missed call on also resets the voice mail row to its off
							// state (enabled Activate caption, deactivate hidden), and the voice
							// mail branch does the same to missed call; clir changes only its own
							// row.
							mActivateButtonVoiceMail.setEnabled(true);
							mActivateButtonVoiceMail.setText(mActivity.getValueByTag("BUTTON_Activate"));
							mDeActivateButtonVoiceMail.setVisibility(View.GONE);

							// The success template gets the localized activated word as its first
							// argument, so it needs one %s; deActivate reuses the same template
							// with the deactivated word.
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									String.format(mActivity.getValueByTag("MISSED_CALL_SuccessMessage"),
											mActivity.getValueByTag("ROAMING_Activated")));
						}
					}
					else if (service.equalsIgnoreCase("voice_mail")) {
						if (response.contains("<error")) {
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									mActivity.getValueByTag("VOICE_MAIL_FailureMessage"));
						}
						else
						{
							mActivateButtonVoiceMail.setEnabled(false);
							mActivateButtonVoiceMail.setText(mActivity.getValueByTag("ROAMING_Activated"));
							mDeActivateButtonVoiceMail.setVisibility(View.VISIBLE);

							mActivateButtonMissedCall.setEnabled(true);
							mActivateButtonMissedCall.setText(mActivity.getValueByTag("BUTTON_Activate"));
							mDeActivateButtonMissedCall.setVisibility(View.GONE);

							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									String.format(mActivity.getValueByTag("VOICE_MAIL_SuccessMessage"),
											mActivity.getValueByTag("ROAMING_Activated")));
						}
					}
					else if(service.equalsIgnoreCase("clir")) {
						if (response.contains("<error")) {
			               AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
								mActivity.getValueByTag("CLIR_FailureMessage"));
						}
						else
						{
							mActivateButtonCLIR.setText(mActivity.getValueByTag("ROAMING_Activated"));
							mActivateButtonCLIR.setEnabled(false);
							mDeActivateButtonCLIR.setVisibility(View.VISIBLE);
							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									String.format(mActivity.getValueByTag("CLIR_SuccessMessage"),
											mActivity.getValueByTag("ROAMING_Activated")));

						}
					}
		        }

		    }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	mActivity.hideProgressDialog();

		        	if (error instanceof NetworkError || error instanceof NoConnectionError){
		        		AlertDialogManager.showNoInternetDialog(mActivity);
		        	}
		        	else {
		        		// Same handling as the status-check error: a non-network failure closes
		        		// the screen once its alert is confirmed.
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

		 // A retry after a timeout sends the same switch=on request again.
		 activate.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		 mRequestQueue.add(activate);
	}
	
	/**
	 * Switches a service off with switch=off, using the same URL shape as activate. On success the
	 * activate button is shown again, enabled, and the deactivate button is hidden.
	 */
	private void deActivate(final String service){

		mActivity.showProgressDialog();

		RequestQueue mRequestQueue = MyVolley.getRequestQueue();

		 // Same query as activate except that switch is off, e.g.
		 // ?method=voice_mail&switch=off&lang= followed by the language.
		 String activateuri = String.format("https://selfcare.example/api4/billing.php" + 
					"?method=%1$s&switch=%2$s&lang=%3$s"+Utils.createDeviceAppParamsUrl(mActivity), 
					service, "off", mActivity.getCurrentLanguage());

		 StringRequest deactivate = new StringRequest(Request.Method.GET, activateuri, new Response.Listener<String>() {

		        @Override
		        public void onResponse(String response) {
		        	 mActivity.hideProgressDialog();
		            // Unlike activation, a successful deactivation resets only the row of the
		            // service named, never another row.
		            if (service.equalsIgnoreCase("missed_call")) {

		            	if (response.contains("<error")) {
		            		 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
		                				 mActivity.getValueByTag("MISSED_CALL_FailureMessage"));
			             }
		            	else
		            	{
			                // Visibility, enabled state and caption are all reset, undoing the
			                // disabled status look left by activate or parseData.
			                mActivateButtonMissedCall.setVisibility(View.VISIBLE);
			                mActivateButtonMissedCall.setEnabled(true);
			                mActivateButtonMissedCall.setText(mActivity.getValueByTag("BUTTON_Activate"));
			                mDeActivateButtonMissedCall.setVisibility(View.GONE);

							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									String.format(mActivity.getValueByTag("MISSED_CALL_SuccessMessage"),
											mActivity.getValueByTag("ROAMING_Deactivated")));
		            	}
		           }
		           else if (service.equalsIgnoreCase("voice_mail")) {
		            	if (response.contains("<error")) {
		            		 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
		                				 mActivity.getValueByTag("VOICE_MAIL_FailureMessage"));
		            		 // The early return skips the row reset and success alert, the same
		            		 // effect as the else branch used for missed_call.
		            		 return;
		            	}
					   mActivateButtonVoiceMail.setVisibility(View.VISIBLE);
					   mActivateButtonVoiceMail.setEnabled(true);
					   mActivateButtonVoiceMail.setText(mActivity.getValueByTag("BUTTON_Activate"));
					   mDeActivateButtonVoiceMail.setVisibility(View.GONE);

							AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
									String.format(mActivity.getValueByTag("VOICE_MAIL_SuccessMessage"),
											mActivity.getValueByTag("ROAMING_Deactivated")));
				   }
	               else if(service.equalsIgnoreCase("clir"))
				   {
		            	if (response.contains("<error")) {
		            		 AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
		                				 mActivity.getValueByTag("CLIR_FailureMessage"));
		            		 return;
		            	}
					   mActivateButtonCLIR.setVisibility(View.VISIBLE);
					   mActivateButtonCLIR.setEnabled(true);
					   mActivateButtonCLIR.setText(mActivity.getValueByTag("BUTTON_Activate"));
					   mDeActivateButtonCLIR.setVisibility(View.GONE);
						AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
								String.format(mActivity.getValueByTag("CLIR_SuccessMessage"),
										mActivity.getValueByTag("ROAMING_Deactivated")));
				   }
		            
		        }

		    }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {

		        	 mActivity.hideProgressDialog();
		        	if (error instanceof NetworkError || error instanceof NoConnectionError){
		        		AlertDialogManager.showNoInternetDialog(mActivity);
		        	}
		        	else {
		                // Non-network failures here show the WARNING_BMG_CANT_USE_MESSAGE text
		                // instead of the server-error text used by the other two requests;
		                // confirming it still leaves the screen.
		                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
		            			mActivity.getValueByTag("WARNING_BMG_CANT_USE_MESSAGE"), new IOneButtonListener() {
				               		 
				     				@Override
				     				public void onConfirm() {
				     					mActivity.onBackPressed();
				     				}
		     				});
		        	}
		        }

		    });
		 
		 // As in activate, a timed-out request may be sent again with switch=off under the default
		 // retry count.
		 deactivate.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		 mRequestQueue.add(deactivate);
	}
}
