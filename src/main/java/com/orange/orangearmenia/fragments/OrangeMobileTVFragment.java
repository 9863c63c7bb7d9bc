/*
 * Shows a grid of TV channels fetched from the server and opens a tapped channel's URL in whatever
 * app can view it. onAttach stores the host activity, which every other method uses for localized
 * texts, progress dialogs and tracking, so it has to run before onCreateView. onCreateView wires
 * the grid and calls getChannels, which posts a request through the shared Volley queue. On
 * success the response goes to showInfoDialog and parseData, which fills the grid adapter; on
 * failure a dialog is shown instead. onItemClick then reads the tapped MobileTVRadio back from
 * that adapter.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.MobileAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.MobileTVRadio;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;

import java.util.ArrayList;

public class OrangeMobileTVFragment extends DefaultFragment implements AdapterView.OnItemClickListener{

	/**
	 * Set in onAttach by casting the host, so a host activity that is not a DefaultActivity throws
	 * ClassCastException there.
	 */
	private DefaultActivity mActivity;
	private GridView mGridView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.mobile_tv, container, false);
		
		mGridView = (GridView) v.findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		// Channels are fetched each time the view is created, so a recreated view sends a new
		// request.
		getChannels();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.getTracking("Orange mobileTV screen");
	}
	
	
	private void showInfoDialog(){
		AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
				mActivity.getValueByTag("MOBILETV_info"), new IOneButtonListener() {
					@Override
					public void onConfirm() {
						new Bundle().putString("OrangeTV_okMobileData", "OrangeTV_okMobileData");
						
					}
				});
		
	}
	
	
	private void getChannels(){
		mActivity.showProgressDialog();
		// The device parameters are appended before String.format runs, so they pass through the
		// formatter too; for example "tv" fills %1$s and the current language fills %2$s.
		String url           = "https://mobile-api.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity);
		String m_url         = String.format(url, "tv", mActivity.getCurrentLanguage());
		// The request is a POST with no body; every parameter travels in the query string.
		StringRequest stReq = new StringRequest(Request.Method.POST,
                m_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            	// The info dialog is shown before parsing, so it appears even when the reply turns
            	// out to hold an error element.
            	showInfoDialog();
            	parseData(response);
            	// The progress dialog is hidden only after parseData returns, so an exception
            	// while parsing leaves it showing.
            	mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	// The progress dialog is hidden first so the error dialog is not covered by it.
            	mActivity.hideProgressDialog();
                // Connection failures get the generic no-internet dialog; any other VolleyError
                // gets a warning whose confirm leaves the screen through onBackPressed.
                if (error instanceof NetworkError || error instanceof NoConnectionError)
                    AlertDialogManager.showNoInternetDialog(mActivity);
                else
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("BONUSPOINTS_FailureMessage"), new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
            }

        });

        MyVolley.getRequestQueue().add(stReq);
	}
	
	
	private void parseData(final String data){

		// Errors are detected by a plain substring test on the raw reply, so any reply containing
		// "<error" leaves the grid empty and confirming the dialog goes back.
		if (data.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("WARNING_MobileTV"),
					new IOneButtonListener() {
						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
		} else {

			final XmlMGParser xmlParser = new XmlMGParser(data);
			final ArrayList<MobileTVRadio> list = new ArrayList<MobileTVRadio>();

			MobileTVRadio item;
			// Each chanel element under tv_chanels becomes one MobileTVRadio in document order, so
			// grid position matches XML order; for example, three chanel elements fill positions 0
			// to 2.
			for (final XmlMGParser channels : xmlParser.optChild("tv_chanels").children("chanel") ) {
				item = new MobileTVRadio();
				item.setName(channels.optString("name"));
				item.setUrl(channels.optString("url"));
				item.setImgBig(channels.optString("img_big"));
				list.add(item);
			}
			// A new adapter replaces any earlier one each time a reply is parsed.
			mGridView.setAdapter(new MobileAdapter(mActivity, list));

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IntercomUtils.sendEvent("OrangeTV_ClickonChanel");
		// The cast relies on the grid's adapter being the MobileAdapter set in parseData.
		MobileTVRadio item = (MobileTVRadio)parent.getAdapter().getItem(position);
		// ACTION_VIEW lets the system pick the app for the stream URL; if none handles it, the
		// exception is only logged and the tap has no visible effect.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(item.getUrl()));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}

    
}
