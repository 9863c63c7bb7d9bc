/*
 * Shows a list of recommended apps fetched from the carrier API and opens a description page for
 * the tapped entry. onAttach stores the host activity. onCreateView sets up the list and, when
 * online, starts a GET request whose reply is parsed into Recommended objects and handed to a new
 * RecommendedAdapter. Without a connection a dialog appears instead, and confirming it opens the
 * system settings. A static copy of the activity lets the static onBackPressed reset the host's
 * page id and title while an instance is attached.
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
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.RecommendedAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Recommended;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;

import java.util.ArrayList;

public class OrangeRecommendedFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

	private DefaultActivity	mActivity;

	/**
	 * Shared by all instances. onDetach clears it only if it still points to this instance's
	 * activity, so a newer attached instance keeps its reference.
	 */
	private static DefaultActivity _mActivity;

	private ListView mListView;

	private RecommendedAdapter mAdapter;

	private ArrayList<Recommended> mRecommendedList;

	@Override
	public void onResume() {
		super.onResume();
		mActivity.getTracking("Orange recommended screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.orange_recommended, container, false);
		mListView = (ListView)rootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);

		// The list is reset each time the view is created, so entries from an earlier view are not
		// repeated when parseData appends to it.
		mRecommendedList = new ArrayList<>();

		if(ConnectionDetector.isConnectingToInternet(mActivity)){
			getRecommendedPages();
		}else{
			AlertDialogManager.showNoConnectionDialog(mActivity , new ITwoButtonListener() {
				@Override
				public void onConfirm() {
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				}
				@Override
				public void onCancel() {
				}
			});
		}
		return rootView;
	}

	private void getRecommendedPages() {
		mActivity.showProgressDialog();

		// The device and app parameters are appended to the pattern before formatting. Then %1$s
		// becomes the method name apps and %2$s the current language.
		String url = String.format("https://api.carrier.example/api4/?method=%1$s&lang=%2$s"
				+ Utils.createDeviceAppParamsUrl(mActivity), "apps", mActivity.getCurrentLanguage());
		RequestQueue requestQueue = MyVolley.getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Volley delivers this callback on the main thread. The progress dialog is hidden
				// only after parsing returns, including the early return for an empty apps list.
				parseData(response);
				mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.hideProgressDialog();
				// Connection failures get the no-internet dialog. Any other error, such as a
				// timeout or an HTTP error status, shows the server error alert, whose confirm
				// leaves the screen through the activity's back handling.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else {
					AlertDialogManager.showOneButtonAlertDialog(mActivity,mActivity.getValueByTag("WARNING_Caption"),
							mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
							new IOneButtonListener(){
						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
				}
			}
		});
		// The first attempt times out after 20000 ms, with one retry and a backoff multiplier of
		// 1. The retry waits 20000 + 20000 × 1 = 40000 ms, so a silent server can keep the
		// progress dialog up for about a minute.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1));
		requestQueue.add(stringRequest);
	}

	private void parseData(String response) {
		// This is a plain substring test: any reply containing <error anywhere counts as a server
		// failure, and the list is left empty.
		if(response.contains("<error")){
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
				@Override
				public void onConfirm() {
					mActivity.onBackPressed();
				}
			});
		}else{
			XmlMGParser xmlMG = new XmlMGParser(response);
			// With no apps children, no adapter is set and the list view stays empty.
			if(xmlMG.children("apps").size() == 0){
				return;
			}
			for(XmlMGParser app : xmlMG.children("apps")){
				Recommended recommended = new Recommended();
				// Each field is copied only when present, otherwise the Recommended default stays.
				// Title and body go through Html.fromHtml, so markup and entities become plain
				// text.
				if(app.optString("id") != null){
					recommended.setId(app.optString("id"));
				}
				if(app.optChild("title").content() != null){
					recommended.setTitle(Html.fromHtml(app.optChild("title").content()).toString());
				}
				if(app.optChild("body").content() != null){
					recommended.setBody(Html.fromHtml(app.optChild("body").content()).toString());
				}
				if(app.optChild("icon").content() != null){
					recommended.setIcon(app.optChild("icon").content());
				}
				if(app.optChild("slider").content() != null){
					recommended.setSlider(app.optChild("slider").content());
				}
				if(app.optChild("url_android").content() != null){
					recommended.setUrl_android(app.optChild("url_android").content());
				}
				mRecommendedList.add(recommended);
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new adapter over the whole accumulated list replaces any earlier one.
					mAdapter = new RecommendedAdapter(mActivity, mRecommendedList);
					mListView.setAdapter(mAdapter);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IntercomUtils.sendEvent("RecommendedbyOrange_subscribe");
		// The item is read from the adapter, so the position maps to the order in which parseData
		// filled mRecommendedList.
		Recommended recommended = (Recommended) parent.getAdapter()
				.getItem(position);
		// id of the recommended description page
		mActivity.mCurrentFragmentId = 3316;
		Bundle bundle = new Bundle();
		bundle.putParcelable("recommended", recommended);
		bundle.putBoolean("isFromHome", false);
		// home_navigation is passed on from this fragment's own arguments, and Bundle.getBoolean
		// returns false when the key is absent.
		if(getArguments() != null) {
			bundle.putBoolean("home_navigation", getArguments().getBoolean("home_navigation"));
		}
		OrangeRecommendDescFragment fragment = new OrangeRecommendDescFragment();
		fragment.setArguments(bundle);
		mActivity._addPage(fragment, true);
	}

	/**
	 * Does nothing unless an instance is attached, since _mActivity is set in onAttach and
	 * cleared in onDetach.
	 */
	public static void onBackPressed() {
		if (_mActivity == null) {
			return;
		}
		// id of the home page
		_mActivity.mCurrentFragmentId = 101;
		_mActivity.mTitle.setText(_mActivity.getValueByTag("CAPTION_Home"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
		_mActivity = mActivity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (_mActivity == mActivity) {
			_mActivity = null;
		}
	}
}
