/*
 * Loads a list of offers over HTTP with Volley, parses the XML reply into Offer objects and shows
 * them in a ListView, or shows an empty-state caption when none come back. onCreateView calls
 * init, which reads the roaming flag from the arguments to choose the API method, sets the caption
 * and sends the request. The success callback parses the reply and hides the progress dialog. The
 * error callback shows an alert whose button goes back. Tapping a row passes that Offer as a
 * parcelable to a description fragment. The activity reference stored in onAttach is used by every
 * step, so attachment must come before view creation.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.OrangeOffersAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOffers;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Offer;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class SpecialOffersFragment extends DefaultFragment  implements AdapterView.OnItemClickListener {
	
	
	
	/**
	 * Filled only by parseData and handed to the adapter as is, so a row position indexes this
	 * list directly.
	 */
	private ArrayList<IOffers> mOfferrsList;
	private DefaultActivity mActivity;
	private View mView;
	private boolean isFromRoaming = false;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The cast holds because parseData adds only Offer instances to this list.
		Offer offer = (Offer) mOfferrsList.get(position);
		
		OrangePremierPartnerDescriptionFragment fragment = new OrangePremierPartnerDescriptionFragment();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("premier", offer);
		
		fragment.setArguments(bundle);
		
		// The new page is added first, and then the activity's current fragment id is recorded for
		// it.
		mActivity._addPage(fragment, true);
		mActivity.mCurrentFragmentId = 911;
		
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mActivity = (DefaultActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.orange_special_offers, container, false);

		init();
		return mView;
	}
	
	private void init(){
		
		Bundle bundle = getArguments();
		if(bundle != null){
			// getBoolean returns false when the key is absent, so arguments without it request the
			// regular offers.
			isFromRoaming = bundle.getBoolean("isFromRoaming");
		}
		
		setTextValues();
		getList();
	}
	
	private void setTextValues(){
		((MyOrangeTextView)mView.findViewById(R.id.special_offers_empty_text)).setText(mActivity.getValueByTag("CAPTION_NoSpecialOffers"));
	}
	
	private void getList(){
		
		
		String method = "offers";
		
		// For example, with isFromRoaming true the request names roaming_offers instead of offers.
		if(isFromRoaming){
			method = "roaming_offers";
		}
		
		
		
		// The device and app parameters are appended to the pattern before formatting. The two
		// positional slots then take the method name first and the current language second.
		String offersUrl = String.format("https://myaccount.example/api4/?method=%1$s&lang=%2$s"
				+ Utils.createDeviceAppParamsUrl(mActivity),method,mActivity.getCurrentLanguage());	
		// Shown before the request is queued. Each of the two callbacks hides it again.
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET,offersUrl
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Parsing happens before the dialog is hidden, so the list or the empty
						// caption is already in place when the dialog closes.
						parseData(response);
						
						mActivity.hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mActivity.hideProgressDialog();
						AlertDialogManager.showOneButtonAlertDialog(mActivity,mActivity.getValueByTag("WARNING_SERVER_ERROR_Title")
								,mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),new IOneButtonListener() {
									@Override
									public void onConfirm() {

										// Confirming the server-error alert leaves this screen.
										mActivity.onBackPressed();
									}
								});
					}
				});

		// Sets a 20000 ms timeout, keeping Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.getTracking("Special offer_Android");
	}

	private void parseData(String response){
		
		// A plain substring test on the raw text marks the reply as a failure before any XML
		// parsing. In that case no list is built.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"),new IOneButtonListener() {
						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});

		} else {
			
			XmlMGParser parser = new XmlMGParser(response);
			// A fresh list replaces any earlier one, so each parsed reply stands alone.
			mOfferrsList = new ArrayList<IOffers>();
			
				 
			 // Each offer element under the offers element becomes one Offer, in document order,
			 // carrying its id and five text fields.
			 for(XmlMGParser offer : parser.optChild("offers").children("offer")){
	            	Offer offers = new Offer();
	            	offers.setId(offer.optInteger("id"));
	            	offers.setTitle(offer.optChild("title").content());
	            	offers.setSubtitle(offer.optChild("subtitle").content());
	            	offers.setBody(offer.optChild("body").content());
	            	offers.setThumb(offer.optChild("thumb").content());
	            	offers.setPic(offer.optChild("pic").content());
	            	
	            	mOfferrsList.add(offers);
	        	   }
				 // When the list is empty, the adapter is cleared and the empty caption is made
				 // visible. The list's own visibility is left unchanged in that branch.
				 if(mOfferrsList.size()>0){
		    			mView.findViewById(R.id.special_offers_list).setVisibility(View.VISIBLE);
		    			OrangeOffersAdapter mOrangeOffersAdapter = new OrangeOffersAdapter(mActivity, mOfferrsList);
		    	    	((ListView)mView.findViewById(R.id.special_offers_list)).setAdapter(mOrangeOffersAdapter);
		    	    	((ListView)mView.findViewById(R.id.special_offers_list)).setOnItemClickListener(this);
		    		}else{  
				   		   ((ListView)mView.findViewById(R.id.special_offers_list)).setAdapter(null);
				   		   mView.findViewById(R.id.special_offers_empty_text).setVisibility(View.VISIBLE); 
				   	   }
		}
			
		
	}
}
