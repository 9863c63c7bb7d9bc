/*
 * Shows the movie codes page: the HTML from a localized tag in a WebView, the movies and codes
 * tabs with codes selected, and an SMS button. The SMS button uses the same flow as the
 * description page: a confirmation dialog, a SEND_SMS permission check, then a send after 2000 ms.
 * onAttach stores the DefaultActivity that onCreateView needs for labels and tags, and onResume
 * reports the screen name for tracking.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeIconButton;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrangeKinoFragment extends DefaultFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	private MyOrangeButton mMoviesButton;
	private MyOrangeButton mCodesButton;
	private DefaultActivity mActivity;
	private MyOrangeIconButton mSendSmsButton;

	public OrangeKinoFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		mActivity.getTracking("Orange kino screen");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.orange_kino, container, false);
		mSendSmsButton = (MyOrangeIconButton) view.findViewById(R.id.sendSMS);
		mSendSmsButton.setIconPadding(10);
		mSendSmsButton.setOnClickListener(this);

		final MyOrangeIconButton myOrangeIconButton = (MyOrangeIconButton) view.findViewById(R.id.sendSMS);
		// The same view as mSendSmsButton, looked up again only to set its localized label.
		myOrangeIconButton.setText(mActivity.getValueByTag("ORANGEKINO_SendSMS"));

		// Without telephony support the SMS button is disabled, so the SMS flow can't start from
		// this screen.
		if (!mActivity.supportTelephonyMethods()) {
			mSendSmsButton.setEnabled(false);
		}

		WebView webView = (WebView) view.findViewById(R.id.webView);
		String data;

		// Both branches read the "orange_kino_android" tag, so the page HTML comes from that tag
		// whatever the language.
		if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
			data = mActivity.getValueByTag("orange_kino_android");
		} else {
			data = mActivity.getValueByTag("orange_kino_android");
		}

		webView.getSettings().setJavaScriptEnabled(true);
		// Loads the tag's HTML as UTF-8 text with no base URL, with JavaScript enabled for it.
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		mMoviesButton = (MyOrangeButton) view.findViewById(R.id.orange_kino_movies_button);
		mMoviesButton.setOnClickListener(this);

		mMoviesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_MOVIES"));

		mCodesButton = (MyOrangeButton) view.findViewById(R.id.orange_kino_codes_button);
		mCodesButton.setOnClickListener(this);
		mCodesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_CODES"));

		// The codes tab is selected because this fragment is the codes page.
		mMoviesButton.setSelected(false);
		mCodesButton.setSelected(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orange_kino_movies_button:
			OrangeKinoListFragment fragment = new OrangeKinoListFragment();
			Bundle bundle = new Bundle();
			// Builds the same movie list URL as the description page: method "kino", the current
			// language, then the device and app parameters.
			bundle.putString("url", String.format("https://api.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "kino",
					mActivity.getCurrentLanguage()));
			bundle.putBoolean("isKino", true);
			fragment.setArguments(bundle);
			mActivity._addPage(fragment, true);
			mActivity.mCurrentFragmentId = 906;
			break;
		case R.id.orange_kino_codes_button:
			// This screen is the codes page, so its own codes button opens nothing.
			break;
		case R.id.sendSMS:
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("SEND_SMS_MESSAGE"),
					mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
						@Override
						public void onConfirm() {
							checkSendSmsPermissionTask();
						}

						@Override
						public void onCancel() {

						}
					});
			break;
		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}

	/**
	 * Shows the SMS progress dialog, then after 2000 ms the timer task stops its Timer, logs the
	 * event, hides the dialog and sends the tagged message to the tagged number.
	 */
	private void sendSms() {
		mActivity.showProgressDialogSMS();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				IntercomUtils.sendEvent("EntertainmentOrangeKino_SendSMS");

				mActivity.hideProgressDialog();
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(mActivity.getValueByTag("ORANGE_KINO_NUMBER"), null, mActivity.getValueByTag("ORANGE_KINO_SMS_KINO"), null, null);
			}
		}, 2000);
	}

	private static final int RC_SEND_SMS_PERM = 126;

	/**
	 * Sends right away when SEND_SMS is held; otherwise it only requests the permission under
	 * request code 126.
	 */
	@AfterPermissionGranted(RC_SEND_SMS_PERM)
	private void checkSendSmsPermissionTask() {
		if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.SEND_SMS)) {
			sendSms();
		} else {
			EasyPermissions.requestPermissions(this, null, RC_SEND_SMS_PERM, false, Manifest.permission.SEND_SMS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The permission result is passed on to EasyPermissions; the granted and denied callbacks
		// below are empty.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
}
