/*
 * Shows a disclaimer screen: when the view is built it fills a text view with the host activity's
 * text for the DISCLAIMER_MESSAGE tag, and on every resume it sets the host's title to the
 * CAPTION_Terms text. The host must be a DefaultActivity, and onAttach has to store it before
 * onCreateView reads it.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangeDisclaimerFragment extends DefaultFragment {
	private MyOrangeTextView mDisclaimerMessage;
	private DefaultActivity mActivity;

	public OrangeDisclaimerFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.disclaimer_fragment, container, false);
		mDisclaimerMessage = (MyOrangeTextView) root.findViewById(R.id.disclaimerMessage);
		mDisclaimerMessage.setText(mActivity.getValueByTag("DISCLAIMER_MESSAGE"));
		return root;
	}



	@Override
	public void onResume() {
		super.onResume();
		DefaultActivity activity = (DefaultActivity) getActivity();
		activity.mTitle.setText(activity.getValueByTag("CAPTION_Terms"));
	}

	@Override
	public void onAttach(Activity activity) {
		// Both onAttach overloads store the host so that onCreateView can use it, and the cast
		// throws ClassCastException if the host is not a DefaultActivity.
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (DefaultActivity) context;
	}



}
