/*
 * Fetches four groups of tariff plans (postpaid, prepaid, prepaid internet, postpaid internet) in
 * one GET request and shows one group at a time in a list, with four buttons to switch groups.
 * Tapping a row opens that plan's URL in a WebViewFragment. onAttach stores the host activity,
 * onCreateView inflates the layout and calls init, which wires the row click handler, marks the
 * postpaid button selected and starts the request. On success parseData builds all four lists,
 * labels the buttons, creates the adapter on the postpaid list and only then attaches the button
 * listeners. mCurrentTariffPlan holds a group code that the show methods write and the row click
 * handler reads, so both must use the same codes.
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
import com.orange.orangearmenia.adapters.TariffPlanAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.TariffPlans;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;
import java.util.List;

public class OrangeTariffPlansFragment extends DefaultFragment {
	/**
	 * Host activity, set in onAttach; it is used for dialogs, tracking, localized strings and page
	 * navigation.
	 */
	private DefaultActivity mActivity;
	private View mView;
	private ListView mListView;
	private MyOrangeButton mPrepaidButton, mPostpaidButton, mPrepaidInternetButton, mPostpaidInternetButton;

	/**
	 * These lists stay null until parseData succeeds, and each successful parse replaces them with
	 * new lists.
	 */
	private List<TariffPlans> mPrepaidList;
	private List<TariffPlans> mPostpaidList;
	private List<TariffPlans> mPrepaidInternetList;
	private List<TariffPlans> mPostpaidInternetList;
	/**
	 * Group codes stored in mCurrentTariffPlan for the two internet lists; the prepaid and
	 * postpaid groups use the literal codes 1 and 2 instead.
	 */
	private final int PREPAID_INTERNET = 100;

	private final int POSTPAID_INTERNET = 101;

	/**
	 * Starts at 2 (postpaid) to match the button selected in init and the list the adapter shows
	 * first.
	 */
	private int mCurrentTariffPlan = 2;

	private TariffPlanAdapter mTariffPlanAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.orange_tariff_plans, container, false);
		init();

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntercomUtils.sendEvent("RoamingTariff");

		mActivity.getTracking("Orange roaming zone screen");
	}

	private void init() {
		mListView = (ListView) mView.findViewById(R.id.tariff_plans_listView);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The switch must pick the same list the adapter is showing, because
						// position indexes that list; for example, with code 100 and position 3
						// the URL comes from the fourth prepaid internet plan.
						String tariff_plan_url = null;
						switch (mCurrentTariffPlan) {
						case 1:
							tariff_plan_url = mPrepaidList.get(position)
									.getTariff_plan_url();
							break;
						case 2:
							tariff_plan_url = mPostpaidList.get(position)
									.getTariff_plan_url();
							break;
						case 100:
							tariff_plan_url = mPrepaidInternetList.get(
									position).getTariff_plan_url();
							break;
						case 101:
							tariff_plan_url = mPostpaidInternetList.get(
									position).getTariff_plan_url();
							break;
						}
						WebViewFragment webViewFragment = new WebViewFragment(
								mActivity, tariff_plan_url);
						mActivity._addPage(webViewFragment, true);
					}
				});

		mPostpaidButton = (MyOrangeButton) mView.findViewById(R.id.tariff_plans_postpaid_button);
		mPrepaidButton = (MyOrangeButton) mView.findViewById(R.id.tariff_plans_prepaid_button);

		mPrepaidInternetButton = (MyOrangeButton) mView
				.findViewById(R.id.tariff_plans_prepaid_internet_button);
		mPostpaidInternetButton = (MyOrangeButton) mView
				.findViewById(R.id.tariff_plans_postpaid_internet_button);

		// This initial selection mirrors mCurrentTariffPlan = 2 and is shown before any data
		// arrives.
		mPostpaidButton.setSelected(true);
		mPrepaidButton.setSelected(false);
		mPrepaidInternetButton.setSelected(false);
		mPostpaidInternetButton.setSelected(false);
		
		// The button listeners are not attached here; parseData attaches them once the adapter
		// exists.
		getTariffPlans();
	}

	/**
	 * Runs only from parseData after mTariffPlanAdapter is created, because every show method
	 * dereferences the adapter.
	 */
	private void setListeners() {
		mPostpaidButton.setOnClickListener(mOnClickListener);
		mPrepaidButton.setOnClickListener(mOnClickListener);
		mPrepaidInternetButton.setOnClickListener(mOnClickListener);
		mPostpaidInternetButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * Each case selects the clicked button, clears the other three and then swaps the list; an id
	 * outside the four cases does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tariff_plans_prepaid_button:

				mPostpaidButton.setSelected(false);
				mPrepaidButton.setSelected(true);
				mPrepaidInternetButton.setSelected(false);
				mPostpaidInternetButton.setSelected(false);
				showPrepaidList();

				break;
			case R.id.tariff_plans_postpaid_button:

				mPostpaidButton.setSelected(true);
				mPrepaidButton.setSelected(false);
				mPrepaidInternetButton.setSelected(false);
				mPostpaidInternetButton.setSelected(false);

				showPostpaidList();
				break;
			case R.id.tariff_plans_prepaid_internet_button:
				mPostpaidButton.setSelected(false);
				mPrepaidButton.setSelected(false);
				mPrepaidInternetButton.setSelected(true);
				mPostpaidInternetButton.setSelected(false);

				showPrepaidInternetList();
				break;
			case R.id.tariff_plans_postpaid_internet_button:
				mPostpaidButton.setSelected(false);
				mPrepaidButton.setSelected(false);
				mPrepaidInternetButton.setSelected(false);
				mPostpaidInternetButton.setSelected(true);

				showPostpaidInternetList();
				break;
			}
		}
	};

	/**
	 * Each show method sets the group code before swapping the adapter's list, so a later row
	 * click reads from the list on screen.
	 */
	private void showPostpaidList() {
		mCurrentTariffPlan = 2;
		mTariffPlanAdapter.setTariffPlansList(mPostpaidList);
		mTariffPlanAdapter.notifyDataSetChanged();
	}

	private void showPrepaidList() {
		mCurrentTariffPlan = 1;
		mTariffPlanAdapter.setTariffPlansList(mPrepaidList);
		mTariffPlanAdapter.notifyDataSetChanged();
	}

	private void showPrepaidInternetList() {
		mCurrentTariffPlan = PREPAID_INTERNET;
		mTariffPlanAdapter.setTariffPlansList(mPrepaidInternetList);
		mTariffPlanAdapter.notifyDataSetChanged();
	}

	private void showPostpaidInternetList() {
		mCurrentTariffPlan = POSTPAID_INTERNET;
		mTariffPlanAdapter.setTariffPlansList(mPostpaidInternetList);
		mTariffPlanAdapter.notifyDataSetChanged();
	}

	private void getTariffPlans() {
		// Both callbacks below hide this dialog, whether the request succeeds or fails.
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();

		// Requests method tplans in the current language with enable_mbb=1. The device and app
		// parameters are joined to the pattern before formatting, so String.format parses them as
		// part of the pattern.
		final String TARIFF_PLANS_URL = String
				.format("https://selfcare.example/api4/?method=%1$s&lang=%2$s&enable_mbb=1"
						+ Utils.createDeviceAppParamsUrl(mActivity), "tplans",
						mActivity.getCurrentLanguage());
		StringRequest tariffPlansRequest = new StringRequest(
				Request.Method.GET, TARIFF_PLANS_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// parseData runs before the progress dialog is hidden, so a failure dialog
						// from parseData appears while the progress dialog is still up.
						parseData(response);
						mActivity.hideProgressDialog();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mActivity.hideProgressDialog();
						// Volley reports a lost connection as these types, and they get the
						// no-internet dialog. Every other error, including a timeout, gets the
						// server error dialog, whose confirm navigates back.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							AlertDialogManager.showNoInternetDialog(mActivity);
						} else {
							AlertDialogManager.showOneButtonAlertDialog(
									mActivity, mActivity
											.getValueByTag("WARNING_Caption"),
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

		// A 20 s timeout, one retry and a backoff multiplier of 1.0 keep the retry at 20 s too, so
		// the error callback can take about 40 s to arrive.
		tariffPlansRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		queue.add(tariffPlansRequest);
	}

	private void parseData(String response) {
		// Any "<error" text anywhere in the body counts as failure; confirming finishes the whole
		// activity instead of going back.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity,
					mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("ROAMING_ZONE_FailureMessage"),
					new IOneButtonListener() {

						@Override
						public void onConfirm() {
							mActivity.finish();
						}
					});
		} else {
			XmlMGParser parser = new XmlMGParser(response);

			// Fresh lists keep a second successful parse from adding plans to the old ones.
			mPostpaidList = new ArrayList<TariffPlans>();
			mPrepaidList = new ArrayList<TariffPlans>();
			mPrepaidInternetList = new ArrayList<TariffPlans>();
			mPostpaidInternetList = new ArrayList<TariffPlans>();

			// Postpaid
			for (XmlMGParser tariffPlansElement : parser.optChild("postpaid")
					.children("tariff_plan")) {
				// Every plan in a group gets the same title, the group's own title, along with its
				// own id, title and url.
				TariffPlans tariffPlan = new TariffPlans();
				tariffPlan.setTitle(parser.child("postpaid").optString("title"));
				tariffPlan.setId(tariffPlansElement.optInteger("id"));
				tariffPlan.setTariff_plan_title(tariffPlansElement.optChild(
						"title").content());
				tariffPlan.setTariff_plan_url(tariffPlansElement.optChild("url")
						.content());
				mPostpaidList.add(tariffPlan);
			}

			// Prepaid
			for (XmlMGParser tariffPlansElement : parser.optChild("prepaid")
					.children("tariff_plan")) {
				// Same mapping as the postpaid loop, here for the prepaid group.
				TariffPlans tariffPlan = new TariffPlans();
				tariffPlan.setTitle(parser.optChild("prepaid")
						.optString("title"));
				tariffPlan.setId(tariffPlansElement.optInteger("id"));
				tariffPlan.setTariff_plan_title(tariffPlansElement.optChild(
						"title").content());
				tariffPlan.setTariff_plan_url(tariffPlansElement.optChild("url")
						.content());
				mPrepaidList.add(tariffPlan);
			}

			// Prepaid internet
			for (XmlMGParser tariffPlansElement : parser
					.optChild("prepaid_internet").children("tariff_plan")) {
				// Same mapping, here for the prepaid internet group.
				TariffPlans tariffPlan = new TariffPlans();
				tariffPlan.setTitle(parser.optChild("prepaid_internet")
						.optString("title"));
				tariffPlan.setId(tariffPlansElement.optInteger("id"));
				tariffPlan.setTariff_plan_title(tariffPlansElement.optChild(
						"title").content());
				tariffPlan.setTariff_plan_url(tariffPlansElement.optChild("url")
						.content());
				mPrepaidInternetList.add(tariffPlan);
			}

			// Postpaid internet
			for (XmlMGParser tariffPlansElement : parser
					.optChild("postpaid_internet").children("tariff_plan")) {
				// Same mapping, here for the postpaid internet group.
				TariffPlans tariffPlan = new TariffPlans();
				tariffPlan.setTitle(parser.optChild("postpaid_internet")
						.optString("title"));
				tariffPlan.setId(tariffPlansElement.optInteger("id"));
				tariffPlan.setTariff_plan_title(tariffPlansElement.optChild(
						"title").content());
				tariffPlan.setTariff_plan_url(tariffPlansElement.optChild("url")
						.content());
				mPostpaidInternetList.add(tariffPlan);
			}

			// Button labels come from the same group titles that were copied into each plan.
			mPostpaidButton.setText(parser.child("postpaid").optString("title"));
			mPrepaidButton.setText(parser.child("prepaid").optString("title"));
			mPrepaidInternetButton.setText(parser.child("prepaid_internet").optString("title"));
			mPostpaidInternetButton.setText(parser.child("postpaid_internet").optString("title"));
			
			// The adapter starts on the postpaid list, with the group code set to 2 to match.
			mCurrentTariffPlan = 2;
			// A new adapter is created and set on each successful parse, and the button listeners
			// are attached only after that.
			mTariffPlanAdapter = new TariffPlanAdapter(mActivity,
					mPostpaidList);
			mListView.setAdapter(mTariffPlanAdapter);

			setListeners();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DefaultActivity, otherwise this cast throws ClassCastException.
		mActivity = (DefaultActivity) activity;
	}

}
