/*
 * Shows one Premier partner offer. The offer arrives as a Parcelable under "premier" in the
 * fragment arguments, and its picture URL is loaded through the shared Volley image loader. Its
 * body HTML is turned into plain text and shown in a styled web view. The same three tab buttons
 * as the card page replace this page with the card, Orange benefits or partner list fragments, and
 * the partner tab is shown as selected.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOffers;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.widget.MyOrangeButton;

public class OrangePremierPartnerDescriptionFragment extends DefaultFragment {

	private DefaultActivity mActivity;
	private View mView;
	private MyOrangeButton mMyCardButton;
	private MyOrangeButton mOrangeButton;
	private MyOrangeButton mPartnerButton;
	private IOffers mPremierPartnerBenefits;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.orange_premier_partner_description,container,false);
		init();
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sends the event and tracking name each time the page resumes, not only on creation.
		IntercomUtils.sendEvent("Premier_pview");
		mActivity.getTracking("Special offer des_Android");
	}
	
	private void init() {
		// The offer must be read before setTextValues, which takes the logo URL and body from it.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPremierPartnerBenefits = (IOffers) bundle.getParcelable("premier");
		}
		getViews();
		setTextValues();
		setListeners();
		mMyCardButton.setSelected(false);
		mOrangeButton.setSelected(false);
		// Marks the partner tab as selected, because this page sits under partner benefits.
		mPartnerButton.setSelected(true);
	}
	
	private void getViews() {
		mMyCardButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_description_my_card_button);
		mOrangeButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_description_orange_benefits_button);
		mPartnerButton = (MyOrangeButton) mView.findViewById(R.id.oprange_partner_description_partner_benefits_button);
	}
	
	private void setTextValues() {
		mMyCardButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_MyCard")));
		mOrangeButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_OrangeBenefits")));
		mPartnerButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_PartnerBenefits")));
		
		((NetworkImageView)mView.findViewById(R.id.oprange_partner_description_partner_logo)).setImageUrl(mPremierPartnerBenefits.getPic(), MyVolley.getImageLoader());
		
		// fromHtml followed by toString drops the markup, so the web view shows the body as plain
		// text inside the styled wrapper.
		String text = Html.fromHtml(mPremierPartnerBenefits.getBody()).toString();
		WebView webView = (WebView) mView.findViewById(R.id.oprange_partner_description_partner_description);
		webView.loadDataWithBaseURL(null, "<body style='color:#000;background-color:#fff'>"+ text +"<body>", "text/html", "utf-8", null);
	}
	
	/**
	 * Each tab case sends its own event, adds a new fragment and sets the activity's current id:
	 * 908 for the card, 909 for Orange benefits and 910 for partners.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oprange_partner_description_my_card_button:
				IntercomUtils.sendEvent("Premier_mc");
				mActivity._addPage(new OrangePremierMyCardFragment(), true);
				mActivity.mCurrentFragmentId = 908;
				break;
			case R.id.oprange_partner_description_orange_benefits_button:
				IntercomUtils.sendEvent("Premier_ob");
				mActivity._addPage(new OrangePremierBenefitsFragment(), true);
				mActivity.mCurrentFragmentId = 909;
				break;
			case R.id.oprange_partner_description_partner_benefits_button:
				IntercomUtils.sendEvent("Premier_pb");
				mActivity._addPage(new OrangePremierPartnerFragment(), true);
				mActivity.mCurrentFragmentId = 910;
				break;
			}
		}
	};
	
	private void setListeners() {
		mMyCardButton.setOnClickListener(mOnClickListener);
		mOrangeButton.setOnClickListener(mOnClickListener);
		mPartnerButton.setOnClickListener(mOnClickListener);
	}
}
