/*
 * Lets the user spend their balance on an extra-time bundle. onCreateView picks a balance label
 * from the cached tariff type, wires the spinner and button, then queues two requests, one for the
 * balance and one for the bundle list. Choosing a spinner item stores that bundle's id and price.
 * A button click asks for confirmation, compares the price with the stored balance, and then sends
 * the activation request. On success the shown balance is reduced locally, and on an error body it
 * is fetched again. Every method relies on mActivity, which onAttach sets.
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
import android.widget.Spinner;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.BundleAdapterExtra;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;

public class OrangeExtraTimeFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private MyOrangeButton mActivateBundle;
	private Spinner mSpinner;
	private DefaultActivity mActivity;
	private String mSelectedBundle;
	/**
	 * Price of the selected bundle, 0 until the spinner reports a selection; the placeholder entry
	 * sets it to -1.
	 */
	private int mSelectedBundlePoint = 0;
	private int mSelectedBundleId;
	private MyOrangeTextViewBold mBonusPoints;
	/**
	 * Balance parsed from the balance response, and it stays 0 if that response has no balance
	 * content or the request fails; onClick compares it with mSelectedBundlePoint.
	 */
	private int myBonusPoints = 0;
	public OrangeExtraTimeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.orange_extra_time, container, false);
		mActivateBundle = (MyOrangeButton) root.findViewById(R.id.activateBundle);
		mBonusPoints = (MyOrangeTextViewBold) root.findViewById(R.id.bonudBundle_points);
		// A cached tariff type of 1 gives the prepaid label and 2 or 4 gives the postpaid label;
		// any other value, including the default 0, gives the business label.
		if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1)
			((MyOrangeTextView) root.findViewById(R.id.bonusBundle_message1)).setText(mActivity.getValueByTag("BALANCE_Prepaid"));
		else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2
				|| PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 4)
			((MyOrangeTextView) root.findViewById(R.id.bonusBundle_message1)).setText(mActivity.getValueByTag("BALANCE_Postpaid"));
		else
			((MyOrangeTextView) root.findViewById(R.id.bonusBundle_message1)).setText(mActivity.getValueByTag("BALANCE_Business"));
		((MyOrangeTextView) root.findViewById(R.id.bonusBundle_message2)).setText(mActivity.getValueByTag("EXTRA_TIME_MESSAGE"));
		mSpinner = (Spinner) root.findViewById(R.id.bonusBundleSpinner);
		mActivateBundle.setText(mActivity.getValueByTag("Button_extra_time"));
		// registering spinner selection listener
		mSpinner.setOnItemSelectedListener(this);
		mActivateBundle.setOnClickListener(this);
		// Both requests are queued one after the other without waiting, so their responses can
		// arrive in either order; each one updates different views.
		getBalance();
		getBundles();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.getTracking("Bundles List ExtraMinutes_Android");

	}

	private void getBalance() {
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		// The device and app query parameters are appended to the pattern before formatting, and
		// %1$s becomes the method name new_balance.
		String balanceUrl = String.format("https://billing-api.example/api4/billing.php?method=%1$s" + Utils.createDeviceAppParamsUrl(mActivity), "new_balance");
		final StringRequest myStrReq = new StringRequest(Request.Method.GET, balanceUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				XmlMGParser parser = new XmlMGParser(response);
				// If the balance element has no content, the label and button are left unchanged
				// and only the progress dialog is hidden.
				if (parser.optChild("balance").content() != null) {
					myBonusPoints = Integer.parseInt(parser.optChild("balance").content());
					mBonusPoints.setText(myBonusPoints + " " + UtilsCurrencyCode.getCurrencySymbol());
					Utils.setDefaultFont(mActivity, mBonusPoints);
					// A negative balance disables the activate button.
					if (myBonusPoints < 0)
						mActivateBundle.setEnabled(false);
				}
				mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.hideProgressDialog();
				// Network and no-connection errors show the no-internet dialog, and any other
				// failure, such as a timeout or server error, leaves the screen straight away.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else
					mActivity.onBackPressed();
			}
		});
		// 20 second timeout, with Volley's default retry count and backoff multiplier.
		myStrReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(myStrReq);

	}

	private void getBundles() {
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		// The current language is sent as lang, so bundle names come back in that language.
		String bundlesUrl = String.format("https://billing-api.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "extra_bundles",
				mActivity.getCurrentLanguage());

		final StringRequest myStrReq = new StringRequest(Request.Method.GET, bundlesUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseData(response);
				mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.hideProgressDialog();
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else
					AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
							new IOneButtonListener() {

                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
			}
		});
		myStrReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(myStrReq);

	}

	private void parseData(String response) {
		// Any body containing the text "<error" counts as failure, and confirming the dialog
		// closes the screen without filling the spinner.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"),
					new IOneButtonListener() {
                        @Override
                        public void onConfirm() {

                                mActivity.onBackPressed();
                        }
                    });
		} else {
			XmlMGParser parser = new XmlMGParser(response);
			ArrayList<Bundles> listData = new ArrayList<>();
			// Placeholder at position 0 with price and service id set to -1; onItemSelected treats
			// price -1 as "nothing chosen" and disables the button.
			Bundles b = new Bundles();
			b.setName(mActivity.getValueByTag("Select_Extra_Time"));
			b.setPrice(-1);
			b.setServiceId(-1);
			listData.add(b);
			// Each bundle child becomes one spinner entry after the placeholder, with Name, Price
			// and ServiceId read through the opt accessors.
			for (XmlMGParser bundle : parser.children("bundle")) {
				Bundles bundles = new Bundles();
				bundles.setName(bundle.optString("Name"));
				bundles.setPrice(bundle.optInteger("Price"));
				bundles.setServiceId(bundle.optInteger("ServiceId"));
				listData.add(bundles);
			}
			BundleAdapterExtra adapter = new BundleAdapterExtra(mActivity, listData);
			mSpinner.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activateBundle:
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("Extra_time_confirm_message"),
					mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
						@Override
						public void onConfirm() {
							// With a price of 300 and a balance of 200, a warning is shown and no
							// request is sent; a price equal to the balance, 300 against 300, goes
							// ahead.
							if (mSelectedBundlePoint > myBonusPoints) {
								AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
										mActivity.getValueByTag("WARNING_EXTRA_TIME_CANT_ACTIVATE"));
							} else
								activateBundle();
						}

						// Cancelling only closes the dialog, and the selection and balance stay as
						// they were.
						@Override
						public void onCancel() {

						}
					});
			break;
		default:
			break;
		}

	}

	private void activateBundle() {
		mActivity.showProgressDialog();
		RequestQueue queue = MyVolley.getRequestQueue();
		// The selected service id is sent as bundle_id, together with the method name and the
		// current language.
		String bundlesUrl = String.format("https://billing-api.example/api4/billing.php?method=%1$s&bundle_id=%2$s&lang=%3$s"
						+ Utils.createDeviceAppParamsUrl(mActivity), "activate_bundle", mSelectedBundleId + "", mActivity.getCurrentLanguage());

		final StringRequest myStrReq = new StringRequest(Request.Method.GET, bundlesUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mActivity.hideProgressDialog();
				// On an error body the failure message is shown and the balance is fetched again,
				// so the label and later checks use the server value; the screen stays open.
				if (response.contains("<error")) {
					AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"));
					getBalance();
				} else {
					AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_SuccessMessage"));
					// The balance is worked out locally: 500 - 300 shows 200, and the next
					// activation's check uses it.
					myBonusPoints -= mSelectedBundlePoint;
					mBonusPoints.setText(myBonusPoints + " " + UtilsCurrencyCode.getCurrencySymbol());
					Utils.setDefaultFont(mActivity, mBonusPoints);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mActivity.hideProgressDialog();
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else {

					AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"),
							new IOneButtonListener() {
								@Override
								public void onConfirm() {
									mActivity.onBackPressed();
								}
							});
				}
			}
		});
		// Max retries is 0, so Volley does not re-send an activation that timed out.
		myStrReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(myStrReq);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Items come from BundleAdapterExtra, which holds the Bundles list built in parseData.
		Bundles bundles = (Bundles) parent.getAdapter().getItem(position);
		// Price -1 marks the placeholder, so the button is enabled only for real bundles.
		if (bundles.getPrice() == -1)
			mActivateBundle.setEnabled(false);
		else
			mActivateBundle.setEnabled(true);
		// These fields feed the price check in onClick and the bundle_id in activateBundle.
		mSelectedBundleId = bundles.getServiceId();
		mSelectedBundle = bundles.getName();
		mSelectedBundlePoint = bundles.getPrice();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}
}
