/*
 * Lists radio channels. onCreateView finds the list and promo views, creates one MediaPlayer and
 * immediately POSTs the "radios" request. On success a charge notice is shown, and the XML is
 * parsed into MobileTVRadio models. Those models go to RadioAdapter together with the shared
 * MediaPlayer and promo views, so the adapter drives playback. onDestroyView stops and releases
 * that player, ending its life with the view.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.RadioAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.MobileTVRadio;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class OrangeRadioFragment extends DefaultFragment implements View.OnClickListener {

	private DefaultActivity mActivity;
	private ListView mListView;
	private MediaPlayer mMediaPlayer;

	private MyOrangeTextView mPromoText;

	private RelativeLayout mPromoLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.orange_radio, container, false);

		mListView = (ListView) rootView.findViewById(R.id.listView);
		// One player per view instance, shared with every row through the adapter and released in
		// onDestroyView.
		mMediaPlayer = new MediaPlayer();
		mPromoText = (MyOrangeTextView) rootView.findViewById(R.id.promo);
		mPromoLayout = (RelativeLayout) rootView.findViewById(R.id.promoLayout);

		getRadioChannels();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.getTracking("Orange radio screen");
	}

	private void getRadioChannels() {
		mActivity.showProgressDialog();

		String REQUEST_URL = String.format("https://app.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "radios",
				mActivity.getCurrentLanguage());

		RequestQueue requestQueue = MyVolley.getRequestQueue();
		// Uses POST and keeps Volley's default retry policy, unlike the timeout set on other
		// requests.
		StringRequest strRequest = new StringRequest(StringRequest.Method.POST, REQUEST_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The charge notice is shown before parsing, so it also appears when the response
				// turns out to be an error.
				showInfoDialog();
				parseData(response);
				mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.hideProgressDialog();
				// Connectivity errors show the no-internet dialog and return; other errors show a
				// failure dialog whose confirm navigates back.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
					return;
				}
				AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
						mActivity.getValueByTag("BONUSPOINTS_FailureMessage"), new IOneButtonListener() {

							@Override
							public void onConfirm() {
								mActivity.onBackPressed();
							}
						});
			}
		});
		requestQueue.add(strRequest);

	}

	private void showInfoDialog() {
		AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
				mActivity.getValueByTag("RADIO_CHARGE_ALERT"), new IOneButtonListener() {

					@Override
					public void onConfirm() {
						Bundle params = new Bundle();
						params.putString("Radio_okGTC", "Radio_okGTC");
					}
				});
	}

	private void parseData(String response) {
		// A body containing "<error" anywhere shows the mobile-TV warning and leaves the screen on
		// confirm.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("WARNING_MobileTV"), new IOneButtonListener() {

						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
		} else {
			XmlMGParser xmlMobileTVParser = new XmlMGParser(response);
			ArrayList<MobileTVRadio> radios = new ArrayList<MobileTVRadio>();

			// Each chanel element under radio_chanels yields one model with a name, a url, an
			// integer id and a big image.
			for (XmlMGParser child : xmlMobileTVParser.optChild("radio_chanels").children("chanel")) {
				MobileTVRadio model = new MobileTVRadio();
				model.setName(child.optString("name"));
				model.setUrl(child.optString("url"));
				model.setId(child.optInteger("id"));
				model.setImgBig(child.optString("img_big"));
				radios.add(model);
			}
			// The adapter is set even when no channels were parsed, which leaves the list empty.
			mListView.setAdapter(new RadioAdapter(mActivity, radios, mMediaPlayer, mPromoLayout, mPromoText));

		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////Click Listeners///////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This must run before onCreateView, which uses mActivity for the progress dialog and the
		// request URL.
		mActivity = (DefaultActivity) activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stop, reset and release, in this order, end playback and free the player; it cannot be
		// used after release, which is why onCreateView creates a new one each time.
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mMediaPlayer.release();

	}

}
