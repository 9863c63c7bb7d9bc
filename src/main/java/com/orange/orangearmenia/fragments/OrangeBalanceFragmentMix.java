/*
 * Shows a subscriber's balance screen and fills it from a billing reply fetched over Volley.
 * onCreateView labels the balance section from the cached "pref_current_tp_type" value, then calls
 * getBalance. A successful reply goes to parseData, which sets the balance and tariff texts and
 * passes the same string to parseDataAccumulators, which builds one progress row per usage counter
 * and shows or hides the bundle offer. The views are held in fields so the network callbacks can
 * reach them later, and mActivity must already be set by onAttach before onCreateView runs. The
 * update button repeats the whole fetch.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

/**
 * Handles its own button clicks through onClick, dispatching on view id.
 */
public class OrangeBalanceFragmentMix extends DefaultFragment implements View.OnClickListener {

	private RelativeLayout mUpdateButton;
	private RelativeLayout mPayButton;
	private RelativeLayout mPayViaUpayButton;
	private MyOrangeButton mActivateSmsBundle;
	/**
	 * Set in onAttach. It is used for localized strings, dialogs, navigation and tracking, so
	 * every method here depends on onAttach having run first.
	 */
	private DefaultActivity mActivity;
	/**
	 * Root of the inflated layout, kept so parseDataAccumulators can look up views after
	 * onCreateView has returned.
	 */
	private View mView;

	private MyOrangeTextViewBold mPersonalAccountBalanceValue;
	private MyOrangeTextViewBold mValidtityBalanceValue;
	private MyOrangeTextView mTariffInfo;
	private MyOrangeTextView mBalanceValidity;

	/**
	 * Android calls onAttach before this method, so mActivity is usable for the getValueByTag
	 * lookups below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.orange_balance_mix, container, false);
		mView = rootView;
		mUpdateButton = (RelativeLayout) rootView.findViewById(R.id.updateButton);
		mPayButton = (RelativeLayout) rootView.findViewById(R.id.payButton);
		mPayViaUpayButton = (RelativeLayout) rootView.findViewById(R.id.pay_via_upay_mix);
		mActivateSmsBundle = (MyOrangeButton) rootView.findViewById(R.id.mix_orange_balance_activiate_sms_bundle);
		mBalanceValidity = (MyOrangeTextView) rootView.findViewById(R.id.validityBalance);

		mUpdateButton.setOnClickListener(this);

		TextView updateTextView = (TextView) rootView.findViewById(R.id.txt_update_button);
		updateTextView.setText(mActivity.getValueByTag("BUTTON_Update"));

		mPayButton.setOnClickListener(this);

		TextView payTextView = (TextView) rootView.findViewById(R.id.txt_pay_button);
		payTextView.setText(mActivity.getValueByTag("BUTTON_PAY"));

		mPayViaUpayButton.setOnClickListener(this);
		TextView payViaUpayTextView = (TextView) rootView.findViewById(R.id.txt_pay_via_upay_mix);
		payViaUpayTextView.setText(mActivity.getValueByTag("CAPTION_btnPaywith"));

		mActivateSmsBundle.setOnClickListener(this);

		mPersonalAccountBalanceValue = (MyOrangeTextViewBold) rootView.findViewById(R.id.personalAccountBalanceValue);
		mValidtityBalanceValue = (MyOrangeTextViewBold) rootView.findViewById(R.id.validityBalanceValue);
		mTariffInfo = (MyOrangeTextView) rootView.findViewById(R.id.balance_tariff_info);

		// Each branch re-reads the cached tariff type, which defaults to 0. Only types 1, 2, 3, 5
		// and 6 get a caption. Only types 1 and 3 show mBalanceValidity with a label, and any
		// other value leaves the layout's defaults.
		if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {
			((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity
					.getValueByTag("BALANCE_Prepaid"));
			mBalanceValidity.setVisibility(View.VISIBLE);
			mBalanceValidity.setText(mActivity.getValueByTag("BALANCE_Validity"));

		} else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2) {
			((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity
					.getValueByTag("BALANCE_Postpaid"));

		} else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
			((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity
					.getValueByTag("BALANCE_Business"));

			mBalanceValidity.setVisibility(View.VISIBLE);
			mBalanceValidity.setText(mActivity.getValueByTag("BALANCE_Balance"));
		} else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 5
				|| PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 6) {
			((MyOrangeTextView) rootView.findViewById(R.id.personalAccountBalance)).setText(mActivity
					.getValueByTag("BALANCE_Postpaid"));

			rootView.findViewById(R.id.personalAccountBalance).setVisibility(View.VISIBLE);
		}
		// Starts the asynchronous fetch; the fields assigned above must be set before its
		// callbacks run.
		getBalance();

		return rootView;
	}

	/**
	 * Runs on every resume, not just the first, so the event and screen tracking are sent again
	 * each time the fragment returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		IntercomUtils.sendEvent("Balance");

		mActivity.getTracking("Orange balance screen");

	}

	/**
	 * Shows the progress dialog, and both Volley callbacks hide it again. The listeners run on the
	 * main thread, where they touch the fragment's views.
	 */
	private void getBalance() {

		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();

		// The device and app query string is appended to the pattern before formatting, so %1$s
		// takes "new_balance" and %2$s takes the current language.
		String paramsUrl = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s"
				+ Utils.createDeviceAppParamsUrl(mActivity), "new_balance", mActivity.getCurrentLanguage());
		// On success the reply string is parsed first and the progress dialog is hidden
		// afterwards.
		StringRequest request = new StringRequest(Request.Method.GET, paramsUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				parseData(response);

				mActivity.hideProgressDialog();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				mActivity.hideProgressDialog();
				// Connectivity failures get the no-internet dialog. Any other error, such as a
				// timeout or server error, shows a warning whose confirm button leaves the screen
				// through onBackPressed.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else {
					AlertDialogManager.showOneButtonAlertDialog(mActivity,
							mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
							new IOneButtonListener() {

								@Override
								public void onConfirm() {
									mActivity.onBackPressed();
								}
							});
				}
			}
		});
		// Timeout of 20000 ms and one retry. Volley grows the timeout by current × multiplier, so
		// with 1.0 the retry waits 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		queue.add(request);
	}

	/**
	 * Any reply containing "<error" is treated as a failure, and the dialog's confirm closes the
	 * screen. Nothing else on screen is updated in that case.
	 */
	private void parseData(String response) {

		if (response.contains("<error")) {

			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("BALANCE_FailureMessage"), new IOneButtonListener() {

						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});

		} else {
			// packageName is read once here and reused by the tariff caption in each branch.
			XmlMGParser parser = new XmlMGParser(response);

			String packageName = parser.optChild("current_tp_name").content();

			// The balance text is the raw "balance" content, a space, then the currency symbol.
			// For example, "1500" becomes "1500 " followed by the symbol.
			mPersonalAccountBalanceValue.setText(parser.optChild("balance").content() + " " + UtilsCurrencyCode.getCurrencySymbol());
			Utils.setDefaultFont(mActivity, mPersonalAccountBalanceValue);

			// The tariff type is read again from the cache rather than from the reply, so the
			// branch taken matches the one onCreateView used. Types 1, 2, 4, 5 and 6 set the
			// caption only when current_tp_name has content.
			if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {

				mValidtityBalanceValue.setVisibility(View.VISIBLE);
				mValidtityBalanceValue.setText("" + parser.optChild("validity_date").content());
				if (parser.optChild("current_tp_name").content() != null) {
					mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), packageName));

				}

			}
			else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2
					|| (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 4)) {

				// For types 2 and 4 this only makes the label visible; onCreateView gave it no
				// text for these types.
				mBalanceValidity.setVisibility(View.VISIBLE);
				if (parser.optChild("current_tp_name").content() != null) {
					mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), packageName));

				}

			} else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
				// Type 3 reuses the validity slot to show personal_balance with the currency
				// symbol, and it sets the caption without the null check used by the other
				// branches.
				mValidtityBalanceValue.setVisibility(View.VISIBLE);
				mValidtityBalanceValue.setText(""
						+ parser.optChild("personal_balance").content() + " "
						+ UtilsCurrencyCode.getCurrencySymbol());

				mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), packageName));
				Utils.setDefaultFont(mActivity, mValidtityBalanceValue);

			} else if
					(PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 5
							|| PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 6) {
				if (parser.optChild("current_tp_name").content() != null) {
					mTariffInfo.setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), packageName));

				}
			}
			// Runs only on the non-error path and parses the same reply again for the counters and
			// the bundle offer.
			parseDataAccumulators(response);
		}
	}

	/**
	 * Rebuilds the counter rows from scratch, so a refresh replaces the old rows instead of adding
	 * to them. If the reply has no "accumlators" element, the container is hidden instead.
	 */
	private void parseDataAccumulators(String response) {

		XmlMGParser parser = new XmlMGParser(response);

		if (parser.optChild("accumlators").content() != null) {
			((LinearLayout) mView.findViewById(R.id.mix_orange_balance_layouts)).removeAllViews();

			// size counts every child and counter starts at 1. Skipped rows also advance counter,
			// so the last child by position is the one where counter equals size. For example,
			// with 3 children, the third has counter 3. If that last child is the one skipped,
			// every added row keeps its underline.
			int size = parser.optChild("accumlators").children("accumlator").size();
			int counter = 1;
			for (XmlMGParser accumlators : parser.optChild("accumlators").children("accumlator")) {

				String productCurrentCount = accumlators.optString("current");
				String productInitialCount = accumlators.optString("initial");
				String productInitialText = accumlators.optString("initial_string");
				String productName = accumlators.optString("caption");
				String productUnit = accumlators.optString("unit");
				mActivity.getValueByTag("POSTPAID_CaptionLeft");
				// "current" and "initial" may be fractional and are truncated to whole units. A row
				// whose values are missing or not numbers is skipped.
				int currentCount, initialCount;
				try {
					currentCount = (int) Double.parseDouble(productCurrentCount);
					initialCount = (int) Double.parseDouble(productInitialCount);
				} catch (NumberFormatException | NullPointerException e) {
					counter++;
					continue;
				}
				// This is just currentCount as decimal text. For example, a "current" value of
				// 12.7 shows as "12".
				String currentValue = String.valueOf(0
						+ (currentCount));

				// The two calls differ only in the final flag. The last row hides its underline,
				// and earlier rows show it as a separator. The main text ends with a trailing
				// space, as in "12 GB ".
				if (size == counter) {
					// last
					((LinearLayout) mView.findViewById(R.id.mix_orange_balance_layouts)).addView(createHorizontalProgressBarLayout(
							initialCount,
							currentCount,
							createString(currentValue, " ", productUnit, " ", ""),
							productName, createString("0 ", productUnit),
							createString(productInitialText, " ", productUnit),
							false));
				} else {
					((LinearLayout) mView.findViewById(R.id.mix_orange_balance_layouts)).addView(createHorizontalProgressBarLayout(
							initialCount,
							currentCount,
							createString(currentValue, " ", productUnit,
									" ", ""), productName,
							createString("0 ", productUnit),
							createString(productInitialText, " ", productUnit),
							true));
				}
				counter++;
			}
		} else {
			mView.findViewById(
							R.id.mix_orange_balance_layouts).setVisibility(View.GONE);
		}
		// Any exception while reading the bundle offer hides both the activation button and its
		// info block.
		try {
			if (parser.optChild("bundle_to_activate").content() != null) {

				mView.findViewById(
								R.id.mix_orange_balance_activiate_sms_bundle).setVisibility(View.VISIBLE);
				mView.findViewById(
								R.id.mix_orange_balance_info_layout).setVisibility(View.VISIBLE);

					String smsBundleActivationBtnText = parser.optChild("bundle_to_activate").optString("button");
					String smsBundleActivationText = parser.optChild("bundle_to_activate").optString("text");
					// With no button text, only the button is hidden. The info block stays visible
					// with whatever "text" holds.
					if (smsBundleActivationBtnText != null) {
						((MyOrangeButton) mView.findViewById(R.id.mix_orange_balance_activiate_sms_bundle)).setText(smsBundleActivationBtnText);
					} else {
						mView.findViewById(R.id.mix_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
					}

					((MyOrangeTextView) mView.findViewById(R.id.mix_orange_balance_reach_info)).setText(smsBundleActivationText);

			} else {
				mView.findViewById(R.id.mix_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
				mView.findViewById(R.id.mix_orange_balance_info_layout).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Same hidden state as when the reply has no bundle_to_activate element.
			mView.findViewById(R.id.mix_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
			mView.findViewById(R.id.mix_orange_balance_info_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Joins the pieces in order with no separator. StringBuilder appends a null piece as the text
	 * "null", so a missing unit gives "12 null ".
	 */
	private String createString(String... params) {
		StringBuilder result = new StringBuilder();
		for (String param : params) {
			result.append(param);
		}
		return result.toString();
	}

	/**
	 * Builds one counter row from its own layout, inflated without a parent and returned for the
	 * caller to add.
	 */
	private View createHorizontalProgressBarLayout(int max, int progressStatus, String strMainText,
			String strTitle, String strStartText, String strEndText, boolean visibleUnderLine) {

		View v = mActivity.getLayoutInflater().inflate(R.layout.horizontal_progress_bar, null, false);

		ProgressBar productProgressBar = (ProgressBar) v.findViewById(R.id.horizontal_progress_bar);

		// ProgressBar clamps progress to the range 0 to max. For example, max 10 with progress 12
		// draws a full bar, and max 0 draws an empty one.
		productProgressBar.setMax(max);
		productProgressBar.setProgress(progressStatus);
		TextView productProgressText = (TextView) v.findViewById(R.id.horizontal_progress_bar_text_view);
		productProgressText.setText(strMainText);
		TextView productTitle = (TextView) v.findViewById(R.id.horizontal_progress_product_text);
		productTitle.setText(strTitle);
		TextView productStartValue = (TextView) v.findViewById(R.id.horizontal_progress_product_min_count);
		productStartValue.setText(strStartText);
		TextView productEndValue = (TextView) v.findViewById(R.id.horizontal_progress_product_max_count);
		productEndValue.setText(strEndText);

		// The underline separates this row from the next one, so the caller passes false only for
		// the last row.
		if (visibleUnderLine) {
			v.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Navigation goes through mActivity, and each case sets the screen id it reports.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			// The flag tells RechargeViaUpayFragment it was opened from this screen. After
			// navigating, the case records mCurrentFragmentId 208 and sends a Payments analytics
			// event.
			case R.id.pay_via_upay_mix:
				Bundle bundle = new Bundle();
				bundle.putBoolean("IS_OPEN_FROM_BALANCE_SCREEN", true);
				RechargeViaUpayFragment fragment = new RechargeViaUpayFragment();
				fragment.setArguments(bundle);
				mActivity.addFragment(fragment);
				mActivity.mCurrentFragmentId = 208;

				EventBuilder eventBuilder = new EventBuilder();
				eventBuilder.setCategory("Payments");
				eventBuilder.setAction("pay_act");
				eventBuilder.setLabel("B_pay_upay_android");
				eventBuilder.build(getActivity());
				break;
			// Opens the pay web view through addPage and sets screen id 905.
			case R.id.payButton:
				mActivity.addPage(new OrangePayWebViewFragment(), true);
				mActivity.mCurrentFragmentId = 905;
				break;
			// Opens the bundles list with type 104 in its arguments and does not change
			// mCurrentFragmentId.
			case R.id.mix_orange_balance_activiate_sms_bundle:
				OrangeBundlesFragment orangeBundlesFragment = new OrangeBundlesFragment();
				Bundle bundleSms = new Bundle();
				bundleSms.putInt("type", 104);
				orangeBundlesFragment.setArguments(bundleSms);
				mActivity.addPage(orangeBundlesFragment, true);

				break;
			// Sends the update event, then repeats the full fetch. The progress dialog, parsing
			// and row rebuild all run again.
			case R.id.updateButton:
				IntercomUtils.sendEvent("Balance_update");
				getBalance();
				break;
		}
	}

	/**
	 * Caches the host as DefaultActivity. The cast throws ClassCastException if the fragment is
	 * attached to any other activity type.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = (DefaultActivity) activity;
	}
}
