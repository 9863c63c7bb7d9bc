/*
 * Shows the ring-back-tone screen. When the view is created it sends two GET requests through the
 * shared Volley queue: one reads whether the service is on, and the other fetches a tone list.
 * Each XML reply is turned into button visibility or list rows. The Activate and Deactivate
 * buttons ask for confirmation and then send a switch request with on or off; a successful reply
 * updates the cached "is_activated_crbt" flag and swaps which button is visible. Tapping a tone
 * stores its code in mCode and opens an SMS draft carrying it. The MediaPlayer made for each view
 * is shared with the list adapter and released when the view is destroyed.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.ToneAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ISendSms;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Tone;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.List;

public class OrangeCRBTFragment extends DefaultFragment implements View.OnClickListener{

	private View mView;
	
	/**
	 * Host activity, cast in onAttach, so a host that is not a DefaultActivity throws
	 * ClassCastException there. It supplies tagged texts, the language, the progress dialog and
	 * the back and finish actions.
	 */
	private DefaultActivity mActivity;
	
	private MyOrangeButton mActivateButton;
	/**
	 * Once a status or switch reply is handled, parseData, activateCRBT and deActivateCRBT make
	 * one of these two buttons VISIBLE and the other GONE.
	 */
	private MyOrangeButton mDeActivateButton;
	
	private ListView mListView;
	
	/**
	 * Tone code from the last tap in the list; it is set just before startSmsActivity reads it as
	 * the SMS body.
	 */
	private String mCode;
	
	/**
	 * Created in init for each view and passed to every ToneAdapter; stopped, reset and released
	 * in onDestroyView.
	 */
	private MediaPlayer mMediaPlayer;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
         mView = inflater.inflate(R.layout.crbt, container, false);
         // init finds every child view through mView, so mView must be assigned first.
         init();
        return mView;
    }

	private void init(){
		
		mActivateButton = (MyOrangeButton) mView.findViewById(R.id.activateButton);
		mDeActivateButton = (MyOrangeButton) mView.findViewById(R.id.deactivateButton);
		
		mActivateButton.setOnClickListener(this);
		mDeActivateButton.setOnClickListener(this);
		
		mListView = (ListView) mView.findViewById(R.id.crbtListView);
		
		mMediaPlayer = new MediaPlayer();
		
		// The two requests are independent and can finish in either order. Each one shows the
		// progress dialog and hides it in both its success and error paths.
		checkCRBTStatus();
		getCRBT();
		
		mActivateButton.setText(mActivity.getValueByTag("BUTTON_Activate"));
		mDeActivateButton.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
			
		((MyOrangeTextView)mView.findViewById(R.id.crbtMessage)).setMovementMethod(new ScrollingMovementMethod());
		((MyOrangeTextView)mView.findViewById(R.id.crbtMessage)).setText(Html.fromHtml(mActivity.getValueByTag("CRBT_Message")));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the event and screen tracking repeat
		// whenever the user returns.
		IntercomUtils.sendEvent("RingBackTone");
		mActivity.getTracking("Orange Ring back tone screen");
	}

	private void checkCRBTStatus() {

		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		// Status query: %1$s is get_info, %2$s is service crbt, %3$s is the current language,
		// followed by the device and app parameters from Utils.
		String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&service=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),"get_info","crbt",mActivity.getCurrentLanguage());
		  
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		            	// The status is applied to the buttons before the progress dialog is
		            	// hidden.
		            	parseData(response);
		            	mActivity.hideProgressDialog();
		            }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	mActivity.hideProgressDialog();
		             	// Connectivity failures get the no-internet dialog. Any other Volley
		             	// error, such as a timeout or an error status, gets a server-error alert
		             	// whose OK leaves the screen through onBackPressed.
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
		
		// Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
		// multiplier, before the error listener runs.
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(getRequest);
	}
	
	private void getCRBT() {

		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		// Same endpoint with method top20crbt; makeList turns the XML reply into the tone list.
		String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),"top20crbt",mActivity.getCurrentLanguage());
		  
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		            	makeList(response);
		            	mActivity.hideProgressDialog();
		            }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	mActivity.hideProgressDialog();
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
		
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(getRequest);
	}

	/**
	 * A reply containing "<error" anywhere counts as a failure, and its alert closes the whole
	 * activity with finish(), where the other alerts use onBackPressed. Otherwise each <tone>
	 * under <tones> becomes one Tone, holding Artist, Code, SongTitle, PlayCode and Price as
	 * strings, and the rows keep the element order of the reply.
	 */
	private void makeList(String response) {
		
		if(response.contains("<error")){
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CRBT_FailureMessage"), new IOneButtonListener() {
				
				@Override
				public void onConfirm() {
					mActivity.finish();
				}
			});
		}else{
			XmlMGParser base = new XmlMGParser(response);
			
			XmlMGParser tones = base.optChild("tones");
				
			List<XmlMGParser> tone = tones.children("tone");
			
			ArrayList<Tone> list = new ArrayList<Tone>();
			
			 
	        for (int i = 0; i < tone.size(); i++) {
	        	
	        	Tone mTone = new Tone();

	        	mTone.setArtist(tone.get(i).optString("Artist"));
	        	mTone.setCode(tone.get(i).optString("Code"));
	        	mTone.setSongTitle(tone.get(i).optString("SongTitle"));
	        	mTone.setPlayCode(tone.get(i).optString("PlayCode"));
	        	mTone.setPrice(tone.get(i).optString("Price"));

	        	
	        	list.add(mTone);
	        }
	        
	        // A new adapter replaces any earlier one. It shares mMediaPlayer with this fragment
	        // and reports a picked tone's code through ISendSms.
	        mListView.setAdapter(new ToneAdapter(mActivity, list, mMediaPlayer, new ISendSms() {
				
				@Override
				public void sendSms(String code) {
					// Kept in the field rather than passed on, because startSmsActivity takes no
					// argument and reads mCode.
					mCode = code;
					// A page that has left its activity meanwhile opens no draft.
					if (isAdded()) {
						startSmsActivity();
					}
				}
			}));
			
		}
        	
	}
	
	/**
	 * Opens the SMS composer with the service number from the tag and the chosen tone code filled
	 * in. The user still has to send the message. If no app handles this type, no draft opens and
	 * the failure is only logged.
	 */
	private void startSmsActivity(){
		String number = mActivity.getValueByTag("CRBT_Send_sms_number");
		Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
		smsIntent.putExtra("address", number);
		smsIntent.putExtra("sms_body", mCode);
		// No data URI is set, so the recipient travels only in the "address" extra and the text in
		// "sms_body".
		smsIntent.setType("vnd.android-dir/mms-sms");

		try {
			startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the integer inside <crbt>. 0 means off: it caches is_activated_crbt=false and shows
	 * Activate. Any other value, for example 1, means on: it caches true and shows Deactivate. A
	 * reply containing "<error" shows the failure alert, and its OK leaves the screen.
	 */
	private void parseData(String response) {
		if(response.contains("<error")){
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CRBT_FailureMessage"), new IOneButtonListener() {
				
				@Override
				public void onConfirm() {
					mActivity.onBackPressed();
				}
			});
		}else{
			XmlMGParser base = new XmlMGParser(response);
			XmlMGParser crbt = base.optChild("crbt");
			// The content must be a decimal integer such as 0 or 1; otherwise Integer.parseInt
			// throws NumberFormatException.
			int crbtInt = Integer.parseInt(crbt.content());
			if(crbtInt == 0){
				PrefsCacheManager.getInstance().putInCashe("is_activated_crbt", false);
				mActivateButton.setVisibility(View.VISIBLE);
				mDeActivateButton.setVisibility(View.GONE);
			}else{
				PrefsCacheManager.getInstance().putInCashe("is_activated_crbt", true);
				mActivateButton.setVisibility(View.GONE);
				mDeActivateButton.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Set here, before onCreateView runs, because init and every request callback read it.
		mActivity = (DefaultActivity) activity;
	}
	

	@Override
	public void onClick(View v) {
		// Both branches only open a yes/no dialog; the request is sent from onConfirm, and
		// cancelling does nothing. CRBT_ChangeWarning is a format string whose %s receives the
		// ROAMING_Activate or ROAMING_Deactivate label.
		switch (v.getId()) {
		case R.id.activateButton:
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("CRBT_ChangeWarning"), mActivity.getValueByTag("ROAMING_Activate")), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
				
				@Override
				public void onConfirm() {
					// Only activation logs a tracking event before its request; the deactivate
					// branch logs none.
					new EventBuilder().setAction("activ_Ring_back_android").setCategory("Ring back tone").build(mActivity);
					activateCRBT();
				}
				
				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.deactivateButton:
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("CRBT_ChangeWarning"), mActivity.getValueByTag("ROAMING_Deactivate")), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
				
				@Override
				public void onConfirm() {
					deActivateCRBT();
				}
				
				@Override
				public void onCancel() {
				}
			});
			break;
		}
	}
	
	/**
	 * Sends switch=on. The progress dialog is hidden before the reply is checked. A reply
	 * containing "<error" shows the failure alert and stays on the screen. Any other reply caches
	 * is_activated_crbt=true, swaps the buttons and shows CRBT_SuccessMessage formatted with
	 * ROAMING_Activated.
	 */
	private void activateCRBT(){
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),"crbt","on",mActivity.getCurrentLanguage());
		  
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		               mActivity.hideProgressDialog();
		               if(response.contains("<error")){
		            	   AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),mActivity.getValueByTag("CRBT_FailureMessage"));
		               }else{
		            	   PrefsCacheManager.getInstance().putInCashe("is_activated_crbt", true);
		            	   mActivateButton.setVisibility(View.GONE);
		            	   mDeActivateButton.setVisibility(View.VISIBLE);
		            	   AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),String.format(mActivity.getValueByTag("CRBT_SuccessMessage"),mActivity.getValueByTag("ROAMING_Activated")));
		               }
		            	
		            }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	mActivity.hideProgressDialog();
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
		
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(getRequest);
	}
	
	/**
	 * Mirrors activateCRBT with switch=off, caching false and showing Activate on success. Its
	 * error listener does not separate connectivity errors: every Volley error gets the
	 * server-error alert, whose OK leaves the screen.
	 */
	private void deActivateCRBT() {

		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),"crbt","off",mActivity.getCurrentLanguage());
		  
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		            	mActivity.hideProgressDialog();
		            	if(response.contains("<error")){
		            	   AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),mActivity.getValueByTag("CRBT_FailureMessage"));
		               }else{
		            	   PrefsCacheManager.getInstance().putInCashe("is_activated_crbt", false);
		            	   mActivateButton.setVisibility(View.VISIBLE);
		            	   mDeActivateButton.setVisibility(View.GONE);
		            	   AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),String.format(mActivity.getValueByTag("CRBT_SuccessMessage"),mActivity.getValueByTag("ROAMING_Deactivated")));
		               }
		            }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
							
							@Override
							public void onConfirm() {
								mActivity.onBackPressed();
							}
						});
		            	mActivity.hideProgressDialog();
		            }
		        });
		
		getRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(getRequest);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// stop, reset and release run in that order. After release the player cannot be used
		// again, so init creates a new one the next time the view is built.
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mMediaPlayer.release();
	}
}
