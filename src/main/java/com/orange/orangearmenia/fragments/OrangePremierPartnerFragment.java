/*
 * Shows the partner-benefits tab of the Premier section. On view creation it labels and wires
 * three tab buttons, then fetches the "premier" list over Volley and fills a ListView from the
 * parsed XML. The fetch callback passes the raw string to parseData, which builds
 * mPremierPartnerBenefitsList; onItemClick indexes that same list, so the list must be filled
 * before item clicks can arrive. Tab clicks and item clicks push pages onto the hosting
 * DefaultActivity and record a screen id there.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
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
import com.orange.orangearmenia.models.PremierPartnerBenefits;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;

public class OrangePremierPartnerFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

	private DefaultActivity mActivity;
	private View mView;
	private MyOrangeButton mMyCardButton, mOrangeButton, mPartnerButton;
	private ArrayList<IOffers> mPremierPartnerBenefitsList;
	/**
	 * All three tab buttons share this listener; each case logs an Intercom event, pushes the
	 * target fragment through the activity, then stores that screen's id in mCurrentFragmentId.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oprange_partner_my_card_button:
				IntercomUtils.sendEvent("Premier_mc");
				mActivity._addPage(new OrangePremierMyCardFragment(), true);
				mActivity.mCurrentFragmentId = 908;
				break;

			case R.id.oprange_partner_orange_benefits_button:
				IntercomUtils.sendEvent("Premier_ob");
				mActivity._addPage(new OrangePremierBenefitsFragment(), true);
				mActivity.mCurrentFragmentId = 909;
				break;

			case R.id.oprange_partner_partner_benefits_button:
				IntercomUtils.sendEvent("Premier_pb");
				mActivity._addPage(new OrangePremierPartnerFragment(), true);
				mActivity.mCurrentFragmentId = 910;
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a DefaultActivity; onCreateView
		// and every click handler rely on this field being set here first.
		mActivity = (DefaultActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.orange_partner, container, false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The status is lower-cased and then compared ignoring case; only "white" and "black" send
		// a tracking screen name, and any other value sends nothing.
		String premierStatus = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type")
				.toLowerCase();

		if (premierStatus != null) {
			if (premierStatus.equalsIgnoreCase("white")) {
				// white
				mActivity.getTracking("Premier_pb_W_Android");

			} else if (premierStatus.equalsIgnoreCase("black")) {
				// black
				mActivity.getTracking("Premier_pb_android");
			}
		}
	}

	/**
	 * getViews must run first because setTextValues and setListeners dereference the button fields
	 * it fills; the selection flags then mark the partner tab as the current one.
	 */
	private void init() {
		getViews();
		setTextValues();
		setListeners();

		mMyCardButton.setSelected(false);
		mOrangeButton.setSelected(false);
		mPartnerButton.setSelected(true);

		getList();
	}

	private void getViews() {
		mMyCardButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_my_card_button);
		mOrangeButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_orange_benefits_button);
		mPartnerButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_partner_benefits_button);
	}

	private void setTextValues() {
		// Button labels come from the activity's tag lookup and are rendered as HTML, so markup in
		// those values shows formatted.
		mMyCardButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_MyCard")));
		mOrangeButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_OrangeBenefits")));
		mPartnerButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_PartnerBenefits")));
	}

	private void setListeners() {
		mMyCardButton.setOnClickListener(mOnClickListener);
		mOrangeButton.setOnClickListener(mOnClickListener);
		mPartnerButton.setOnClickListener(mOnClickListener);
	}

	private void getList() {
		// Builds the GET URL with method "premier" and the activity's current language; the device
		// and app query parameters are appended to the pattern before formatting.
		String REQUEST_URL = String.format("https://app.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),
				"premier", mActivity.getCurrentLanguage());

		// The progress dialog is shown before the request is queued and is hidden in both the
		// success and the error callback.
		mActivity.showProgressDialog();
		RequestQueue requestQueue = MyVolley.getRequestQueue();
		StringRequest strRequest = new StringRequest(StringRequest.Method.GET, REQUEST_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseData(response);
				OrangePremierPartnerFragment.this.mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				OrangePremierPartnerFragment.this.mActivity.hideProgressDialog();
				// Connectivity failures get the no-internet dialog and return early; any other
				// error shows the server-error dialog, whose confirm leaves this screen through
				// onBackPressed.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
					return;
				}
				AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"),
						mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {

							@Override
							public void onConfirm() {
								mActivity.onBackPressed();
							}
						});
			}
		});

		// Socket timeout of 20000 ms, with Volley's default retry count and backoff multiplier.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(strRequest);
	}

	private void parseData(String response) {
		// An occurrence of "<error" anywhere in the body counts as a failure; confirming the
		// dialog leaves the screen.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {

						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
		} else {
			XmlMGParser xmlPremierParser = new XmlMGParser(response);

			// A fresh list replaces any earlier one, so repeated loads do not pile up items.
			mPremierPartnerBenefitsList = new ArrayList<IOffers>();
			XmlMGParser xmlCatalogChild = xmlPremierParser.optChild("benefits");

			// Each benefit element becomes one model: the id is read with optString, and the other
			// fields come from the text content of the child elements with the same names.
			for (XmlMGParser child : xmlCatalogChild.children("benefit")) {
				PremierPartnerBenefits model = new PremierPartnerBenefits();
				model.setId(child.optString("id"));
				model.setTitle(child.optChild("title").content());
				model.setSubtitle(child.optChild("subtitle").content());
				model.setBody(child.optChild("body").content());
				model.setThumb(child.optChild("thumb").content());
				model.setPic(child.optChild("pic").content());
				mPremierPartnerBenefitsList.add(model);
			}
			// With at least one item, the adapter and this item-click listener are attached; with
			// none, the list is cleared and a warning is shown that, unlike the error path, does
			// not navigate back.
			if (mPremierPartnerBenefitsList.size() > 0) {
				/** set adapter */
				OrangeOffersAdapter adapter = new OrangeOffersAdapter(mActivity, mPremierPartnerBenefitsList);
				((ListView) mView.findViewById(R.id.oprange_partner_list)).setAdapter(adapter);
				((ListView) mView.findViewById(R.id.oprange_partner_list)).setOnItemClickListener(this);
			} else {
				((ListView) mView.findViewById(R.id.oprange_partner_list)).setAdapter(null);
				AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
						mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"));
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight into mPremierPartnerBenefitsList because the adapter was built
		// from that same list; the cast holds because parseData adds only PremierPartnerBenefits.
		PremierPartnerBenefits model = (PremierPartnerBenefits) mPremierPartnerBenefitsList.get(position);

		OrangePremierPartnerDescriptionFragment partnerDesc = new OrangePremierPartnerDescriptionFragment();
		Bundle bundle = new Bundle();
		// The chosen model reaches the description fragment as a Parcelable under the "premier"
		// key.
		bundle.putParcelable("premier", model);
		partnerDesc.setArguments(bundle);

		mActivity._addPage(partnerDesc, true);
		mActivity.mCurrentFragmentId = 911;
	}
}
