/*
 * Fetches one list of unlimited bundles, chosen by the integer "type" argument, and shows it in a
 * list; tapping a bundle opens OrangeUnlimDescFragment with that bundle. onCreateView reads the
 * type and starts the request, and the XML response is parsed into Bundles with optional
 * additional data and handed to a BundleAdapter. Besides the per-instance activity, a static copy
 * lets the static onBackPressed reset the title. onAttach sets both copies, and onDetach clears
 * the static one only while it still belongs to this instance.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.BundleAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.AdditionalData;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrangeUnLimitedFragment extends DefaultFragment implements
		AdapterView.OnItemClickListener {
	private DefaultActivity mActivity;
	/**
	 * Static copy of the attached activity, used by the static onBackPressed(). It holds the
	 * most recently attached instance until that instance detaches.
	 */
	private static DefaultActivity _mActivity;
	private ListView mListView;
	/**
	 * Read from the arguments; it selects both the list requested in getUnlimBundles and the
	 * tracking name sent in onResume.
	 */
	private int mType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.orange_unlimited, container,
				false);
		mListView = (ListView) rootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);

		Bundle bundle = getArguments();
		// getArguments must return a non-null Bundle; if the "type" key is absent, getInt yields
		// 0.
		mType = bundle.getInt("type");

		// Started from onCreateView, so each time the view is recreated the list is fetched again.
		getUnlimBundles();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		IntercomUtils.sendEvent("BundlesUnlimited");
	
		// Only these four types send a screen tracking name; the Intercom event above is sent for
		// every type.
		switch (mType) {
		case 201:
			mActivity.getTracking("Orange unlimited  screen");
			break;
		case 202:
			mActivity.getTracking("Bundles List UnlimInet_Android");
			break;
		case 203:
			mActivity.getTracking("Bundles List UnlimSMS_Android");
			break;
		case 205:
			mActivity.getTracking("Bundles List UnlimOn3in1_Android");
			break;
		}

	}

	private void getUnlimBundles() {
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();

		String unlimBundlesUrl = null;

		// The branches differ only in the list parameter; for example, mType 203 requests list
		// get_unlim_bundles_sms.
		if (mType == 201) {
			unlimBundlesUrl = String
					.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
							+ Utils.createDeviceAppParamsUrl(mActivity),
							"unlim_bundles", "get_unlim_bundles_onnet",
							mActivity.getCurrentLanguage());
		} else if (mType == 202) {
			unlimBundlesUrl = String
					.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
							+ Utils.createDeviceAppParamsUrl(mActivity),
							"unlim_bundles", "get_unlim_bundles_inet",
							mActivity.getCurrentLanguage());
		} else if (mType == 203) {
			unlimBundlesUrl = String
					.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
							+ Utils.createDeviceAppParamsUrl(mActivity),
							"unlim_bundles", "get_unlim_bundles_sms",
							mActivity.getCurrentLanguage());
		} else if (mType == 204) {
			unlimBundlesUrl = String
					.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
							+ Utils.createDeviceAppParamsUrl(mActivity),
							"unlim_bundles", "get_unlim_bundles_social",
							mActivity.getCurrentLanguage());
		} else if(mType == 205) {
			unlimBundlesUrl = String
					.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
							+ Utils.createDeviceAppParamsUrl(mActivity),
							"unlim_bundles", "get_unlim_bundles_3in1",
							mActivity.getCurrentLanguage());
		}
		
		StringRequest unlimbundlesRequest = new StringRequest(Request.Method.GET,
				unlimBundlesUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response is parsed before the progress dialog is hidden, so a
						// failure dialog from parseData opens first.
						parseData(response);
						mActivity.hideProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mActivity.hideProgressDialog();
						// Connection errors get the no-internet dialog; any other error, a timeout
						// included, gets the server error dialog, and confirming it goes back.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							AlertDialogManager.showNoInternetDialog(mActivity);
						} else {
							AlertDialogManager.showOneButtonAlertDialog(
									mActivity,
									mActivity
											.getValueByTag("WARNING_SERVER_ERROR_Title"),
									mActivity
											.getValueByTag("WARNING_SERVER_ERROR_Message"),
									new IOneButtonListener() {

										@Override
										public void onConfirm() {
											mActivity.onBackPressed();
										}
									});
						}
					}
				});

		// A 20 s timeout with one retry at the same timeout, so up to about 40 s before the error
		// callback runs.
		unlimbundlesRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		queue.add(unlimbundlesRequest);
	}

	private void parseData(String response) {
		// Any "<error" text in the body counts as failure, and confirming goes back one page.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"),
					new IOneButtonListener() {

						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
		} else {
			XmlMGParser parser = new XmlMGParser(response);
			ArrayList<Bundles> mUnlimBundlesList = new ArrayList<Bundles>();

			// Each bundle child becomes a Bundles with its Name, ServiceId and Price.
			for (XmlMGParser unlimBundles : parser.children("bundle")) {
				Bundles bundle = new Bundles();
				bundle.setName(unlimBundles.optString("Name"));
				bundle.setServiceId(unlimBundles.optInteger("ServiceId"));
				bundle.setPrice(unlimBundles.optInteger("Price"));
				// The additional data list is set only when children returns non-null; each entry
				// copies label, value and show as strings.
				if (unlimBundles.children("additional_data") != null) {
					List<AdditionalData> additionalDataList = new ArrayList<AdditionalData>();
					for (XmlMGParser additionalData : unlimBundles
							.children("additional_data")) {
						AdditionalData mAdditionalData = new AdditionalData();
						mAdditionalData.setLabel(additionalData
								.optString("label"));
						mAdditionalData.setValue(additionalData
								.optString("value"));
						mAdditionalData
								.setShow(additionalData.optString("show"));
						additionalDataList.add(mAdditionalData);
					}
					bundle.setAdditionalDataList(additionalDataList);
				}
				mUnlimBundlesList.add(bundle);
			}

			// A new adapter replaces any earlier one on each successful parse.
			BundleAdapter unlimBundlesList = new BundleAdapter(mActivity,
					mUnlimBundlesList);
			mListView.setAdapter(unlimBundlesList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter, not a stored list, so it is always the row that was
		// tapped; it must be Parcelable to travel in the arguments.
		mActivity.mCurrentFragmentId = 3313;
		Bundles botBundles = (Bundles) parent.getAdapter().getItem(position);
		OrangeUnlimDescFragment orangeUnlimDescFragment = new OrangeUnlimDescFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("bundles", botBundles);
		orangeUnlimDescFragment.setArguments(bundle);
		mActivity._addPage(orangeUnlimDescFragment, true);
	}

	public static void onBackPressed() {
		// Restores the home caption in the title; it does nothing while no instance is attached.
		if (_mActivity == null) {
			return;
		}
		_mActivity.mTitle.setText(_mActivity.getValueByTag("CAPTION_Home"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both copies are set together, so the static copy always points at the most recently
		// attached instance.
		_mActivity = mActivity = (DefaultActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The comparison keeps an older instance that detaches late from clearing a static copy
		// that a newer instance has already set.
		if (_mActivity == mActivity) {
			_mActivity = null;
		}
	}
}
