/*
 * Shows the details of one movie, passed in the fragment arguments as a parcelable under
 * "kino_list", together with an "isKino" flag that decides whether the movies tab starts selected.
 * onAttach stores the host DefaultActivity, and init then uses it for localized labels, image
 * loading and telephony checks while it fills the logos, texts, dates and IMDb rating. The two tab
 * buttons open the movie list or the codes page, and the SMS button runs a confirmation dialog,
 * then a SEND_SMS permission check, then a delayed send. A second path, changeDataToReview to
 * getList to parseData to setReviewData, fetches a review list over Volley and overwrites the
 * shown fields with the entry whose id matches the current movie.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Cinema;
import com.orange.orangearmenia.models.KinoList;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.MGDateManager;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeIconButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OrangeKinoDescriptionFragment extends DefaultFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	private View mView;

	private KinoList mKinoList;
	/**
	 * Holds the review entry that parseData fills and setReviewData shows; it starts as an empty
	 * KinoList so parseData can set its fields directly.
	 */
	private KinoList mReview = new KinoList();

	private NetworkImageView mImageView;
	private TextView mNameTextView;
	private TextView mDurationTextView;
	private TextView mStartDateTextView;
	private TextView mEndDateTextView;
	private TextView mStartDateTextViewText;
	private TextView mEndDateTextViewText;
	private TextView mDescriptionTextView;
	private TextView mImdbTextView;
	/**
	 * True when the screen was opened from the movie list; init then marks the movies tab as
	 * selected.
	 */
	private boolean isKino;
	private LinearLayout mCinemasLinerLayout;
	private MyOrangeButton mCodesButton;
	private MyOrangeButton mMoviesButton;
	private DefaultActivity mActivity;
	private MyOrangeIconButton mSendSmsButton;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.orange_kino_description, container, false);

		// The arguments are read before init because init reads mKinoList and isKino.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mKinoList = bundle.getParcelable("kino_list");
			isKino = bundle.getBoolean("isKino");
		}

		init();
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DefaultActivity, or the cast throws ClassCastException; every other
		// method reaches the activity through this field.
		mActivity = (DefaultActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kino_description_movies_button:
			OrangeKinoListFragment fragment = new OrangeKinoListFragment();
			Bundle bundle = new Bundle();
			// The device and app parameters are appended to the format pattern, then %1$s becomes
			// the method "kino" and %2$s the current language.
			bundle.putString("url", String.format("https://api.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "kino",
					mActivity.getCurrentLanguage()));
			bundle.putBoolean("isKino", true);
			fragment.setArguments(bundle);
			mActivity._addPage(fragment, true);
			mActivity.mCurrentFragmentId = 906;
			break;
		case R.id.kino_description_codes_button:
			mActivity._addPage(new OrangeKinoFragment(), true);
			break;

		case R.id.orange_kino_description_sendSMS:
			// Nothing is sent here; only the confirm button of the dialog leads on to the
			// permission check and the send.
			AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("SEND_SMS_MESSAGE"), mActivity.getValueByTag("yes"),
					mActivity.getValueByTag("no"), new ITwoButtonListener() {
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

	/**
	 * Shows the SMS progress dialog at once and does the actual send 2000 ms later on the Timer's
	 * background thread.
	 */
	private void sendSms() {
		mActivity.showProgressDialogSMS();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancelling inside the single task stops the Timer, so its thread ends after this
				// one run.
				timer.cancel();
				IntercomUtils.sendEvent("EntertainmentOrangeKino_SendSMS");
				mActivity.hideProgressDialog();
				SmsManager smsManager = SmsManager.getDefault();
				// The destination number and the message body both come from localized tags; no
				// sent or delivery intents are passed, so the result of the send is not reported
				// back.
				smsManager.sendTextMessage(mActivity.getValueByTag("ORANGE_KINO_NUMBER"), null,
						mActivity.getValueByTag("ORANGE_KINO_SMS_KINO"), null, null);
			}
		}, 2000);
	}

	private void init() {
		mCinemasLinerLayout = (LinearLayout) mView.findViewById(R.id.orange_kino_description_cinemas_linear_layout);

		// A null or empty cinema list adds no logos.
		if (mKinoList.getCinemas() != null && mKinoList.getCinemas().size() > 0) {
			for (Cinema cinema : mKinoList.getCinemas()) {
				View vi = View.inflate(mActivity, R.layout.cinema_image_view, null);
				NetworkImageView myImage = (NetworkImageView) vi.findViewById(R.id.cinema_image);
				myImage.setImageUrl(cinema.getLogo(), MyVolley.getImageLoader());

				// Width 0 with weight 1.0 makes the logos share the row equally; with three
				// cinemas each one takes a third of the width.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						1.0f
				);

				vi.setLayoutParams(param);

				mCinemasLinerLayout.addView(vi);
			}
		}

		mMoviesButton = (MyOrangeButton) mView.findViewById(R.id.kino_description_movies_button);
		mMoviesButton.setOnClickListener(this);
		mMoviesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_MOVIES"));

		mCodesButton = (MyOrangeButton) mView.findViewById(R.id.kino_description_codes_button);
		mCodesButton.setOnClickListener(this);
		mCodesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_CODES"));

		mImageView = (NetworkImageView) mView.findViewById(R.id.orange_kino_description_image_view);
		mImageView.setImageUrl(mKinoList.getImg(), MyVolley.getImageLoader());

		mNameTextView = (TextView) mView.findViewById(R.id.orange_kino_description_name_text_view);
		// The name is parsed as HTML twice. The first pass turns entities such as "&lt;b&gt;" into
		// "<b>", and the second renders that tag.
		Spanned spannedTextview = Html.fromHtml(Html.fromHtml(mKinoList.getName()).toString());
		mNameTextView.setText(spannedTextview);

		mDurationTextView = (TextView) mView.findViewById(R.id.orange_kino_description_duration_text_view);
		Spanned spannedTextview3 = Html.fromHtml(Html.fromHtml(mKinoList.getDuration()).toString());
		mDurationTextView.setText(spannedTextview3);

		mStartDateTextView = (TextView) mView.findViewById(R.id.orange_kino_description_start_date_text_view);
		// The month name is in English when the cached "lang" is "en" (or unset, which defaults to
		// "en"); otherwise the device's default locale is used.
		if (PrefsCacheManager.getInstance().getStringFromCashe("lang", "en").equalsIgnoreCase("en")) {
			mStartDateTextView.setText(MGDateManager.convertDaterFormatTo(mKinoList.getStart_date(), "yyyy-MM-dd", "dd MMMM yyyy", Locale.ENGLISH));
		} else {
			mStartDateTextView.setText(MGDateManager.convertDaterFormatTo(mKinoList.getStart_date(), "yyyy-MM-dd", "dd MMMM yyyy", Locale.getDefault()));
		}

		mEndDateTextView = (TextView) mView.findViewById(R.id.orange_kino_description_end_date_text_view);
		// The end date is shown as received, without the reformatting applied to the start date.
		mEndDateTextView.setText(mKinoList.getEnd_date());

		mStartDateTextViewText = (TextView) mView.findViewById(R.id.orange_kino_description_start_date_text_view_text);
		mStartDateTextViewText.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_START_DATE"));
		mEndDateTextViewText = (TextView) mView.findViewById(R.id.orange_kino_description_end_date_text_view_text);
		mEndDateTextViewText.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_END_DATE"));

		mDescriptionTextView = (TextView) mView.findViewById(R.id.orange_kino_description_description_text_view);

		// When the movie has no description, its review text is shown in the same view, with the
		// same double HTML pass.
		if (mKinoList.getDescription() != null) {
			Spanned spannedTextview13 = Html.fromHtml(Html.fromHtml(mKinoList.getDescription()).toString());
			mDescriptionTextView.setText(spannedTextview13);
		} else {
			Spanned spannedTextview13 = Html.fromHtml(Html.fromHtml(mKinoList.getReview()).toString());
			mDescriptionTextView.setText(spannedTextview13);
		}

		setImdbLayout();

		// The codes tab is never selected on this screen; only the movies tab depends on isKino.
		if (isKino) {
			mMoviesButton.setSelected(true);
			mCodesButton.setSelected(false);
		} else {
			mMoviesButton.setSelected(false);
			mCodesButton.setSelected(false);
		}


		// The codes button is shown only when SimConfigManager reports isUcomOperator for this
		// activity.
		if (!SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity())) {
			mCodesButton.setVisibility(View.GONE);
		}

		// A missing date hides both its value and its label, so no empty row remains.
		if (mKinoList.getStart_date() == null) {
			mStartDateTextView.setVisibility(View.GONE);
			mStartDateTextViewText.setVisibility(View.GONE);
		}
		if (mKinoList.getEnd_date() == null) {
			mEndDateTextView.setVisibility(View.GONE);
			mEndDateTextViewText.setVisibility(View.GONE);
		}

		mSendSmsButton = (MyOrangeIconButton) mView.findViewById(R.id.orange_kino_description_sendSMS);
		mSendSmsButton.setIconPadding(10);
		mSendSmsButton.setOnClickListener(this);

		final MyOrangeIconButton myOrangeButtonSendSMS = (MyOrangeIconButton) mView.findViewById(R.id.orange_kino_description_sendSMS);
		myOrangeButtonSendSMS.setText(mActivity.getValueByTag("ORANGEKINO_SendSMS"));

		// Without telephony support the SMS button is disabled, so the confirm, permission and
		// send flow can't start.
		if (!mActivity.supportTelephonyMethods()) {
			mSendSmsButton.setEnabled(false);
		}
	}

	/**
	 * Does nothing when the rating is null; otherwise it appends one inflated view per call to the
	 * IMDb container, and init calls it once.
	 */
	private void setImdbLayout() {
		if (mKinoList.getImdb_rating() != null) {
			View vi = mActivity.getLayoutInflater().inflate(R.layout.imdb_view, null, false);
			MyOrangeTextView imdbTextView = (MyOrangeTextView) vi.findViewById(R.id.imdb_view_imdb_text_view);
			imdbTextView.setText(mKinoList.getImdb_rating());

			MyOrangeTextView orange_kino_description_imdb_max_size_text_view = (MyOrangeTextView) vi.findViewById(R.id.orange_kino_description_imdb_max_size_text_view);
			// The rating is followed by a fixed "/10"; a rating of "7.5" reads as "7.5/10".
			orange_kino_description_imdb_max_size_text_view.setText("/10");

			LinearLayout scrollView = (LinearLayout) mView.findViewById(R.id.orange_kino_description_imdb_layout);
			scrollView.addView(vi);

		}
	}

	private void changeDataToReview() {
		// Same URL pattern as the movie list, but with the method "kino_reviews"; the response
		// goes through getList to parseData.
		getList(String.format("https://api.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "kino_reviews",
				mActivity.getCurrentLanguage()));
	}

	/**
	 * A progress dialog is shown before the request and hidden in both the success and the error
	 * callbacks. On success the response is parsed before the dialog is hidden.
	 */
	private void getList(String url) {
		mActivity.showProgressDialog();
		RequestQueue mRequestQueue = MyVolley.getRequestQueue();

		StringRequest mRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("myLogs", "2");
				parseData(response);
				mActivity.hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("myLogs", "3");
				mActivity.hideProgressDialog();
				// Network and no-connection errors get the no-internet dialog; any other error
				// gets a server-error dialog whose confirm button navigates back.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					AlertDialogManager.showNoInternetDialog(mActivity);
				} else {
					AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"),
							mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
								@Override
								public void onConfirm() {
									mActivity.onBackPressed();
								}
							});
				}
			}
		});
		// Timeout is 20000 ms with one retry; Volley grows the timeout by timeout × multiplier, so
		// the retry waits 40000 ms.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mRequestQueue.add(mRequest);
	}

	private void parseData(String response) {
		// Any "<error" substring anywhere in the body counts as a failure, and the dialog's
		// confirm button navigates back.
		if (response.contains("<error")) {
			AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
					mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {
						@Override
						public void onConfirm() {
							mActivity.onBackPressed();
						}
					});
		} else {
			XmlMGParser xmpParser = new XmlMGParser(response);
			List<XmlMGParser> kinos = xmpParser.optChild("kinos").children("kino");
			// Only the first entry with the current movie's id is used
			for (XmlMGParser xmlParser : kinos) {
				if (xmlParser.optInteger("id").intValue() == mKinoList.getId()) {
					mReview.setId(xmlParser.optInteger("id"));
					mReview.setName(xmlParser.optChild("name").content());
					mReview.setDuration(xmlParser.optChild("duration").content());
					// A description takes priority, and the review is stored only when there is no
					// description; this mirrors the fallback used for display.
					if (xmlParser.optChild("description").content() != null) {
						mReview.setDescription(xmlParser.optChild("description").content());
					} else {
						mReview.setReview(xmlParser.optChild("review").content());
					}
					mReview.setImg(xmlParser.optChild("img").content());
					mReview.setStart_date(xmlParser.optString("start_date"));
					mReview.setEnd_date(xmlParser.optString("end_date"));

					// A missing hasReview is stored as 0.
					if (xmlParser.optString("hasReview") != null) {
						mReview.setHasReview(xmlParser.optInteger("hasReview"));
					} else {
						mReview.setHasReview(0);
					}

					List<Cinema> cinemas = new ArrayList<>();
					// Any exception while reading the cinemas is swallowed, keeping the cinemas
					// added so far, which may be none.
					try {
						if (!xmlParser.optChild("cinemas").children("cinema").isEmpty()) {
							List<XmlMGParser> cinimaChildList = xmlParser.optChild("cinemas").children("cinema");
							for (XmlMGParser cinemaChild : cinimaChildList) {
								Cinema cinema = new Cinema();
								cinema.setName(cinemaChild.optString("name"));
								cinema.setLogo(cinemaChild.optString("logo"));
								cinemas.add(cinema);
							}
						}
					} catch (Exception e) {

					}
					mReview.setCinemas(cinemas);

					// The break stops the search once a match has been shown; if no id matches,
					// the views keep the original movie.
					setReviewData();
					break;
				}
			}
		}
	}

	/**
	 * Overwrites the fields that init filled; here the start date is shown as received, without
	 * the locale reformatting.
	 */
	private void setReviewData() {
		mImageView.setImageUrl(mReview.getImg(), MyVolley.getImageLoader());

		Spanned spannedTextview = Html.fromHtml(Html.fromHtml(mReview.getName()).toString());
		mNameTextView.setText(spannedTextview);

		Spanned spannedTextview3 = Html.fromHtml(Html.fromHtml(mReview.getDuration()).toString());
		mDurationTextView.setText(spannedTextview3);
		mStartDateTextView.setText(mReview.getStart_date());
		mEndDateTextView.setText(mReview.getEnd_date());

		if (mReview.getDescription() != null) {
			Spanned spannedTextview13 = Html.fromHtml(Html.fromHtml(mReview.getDescription()).toString());
			mDescriptionTextView.setText(spannedTextview13);
		} else {
			Spanned spannedTextview13 = Html.fromHtml(Html.fromHtml(mReview.getReview()).toString());
			mDescriptionTextView.setText(spannedTextview13);
		}

		// Both tabs are deselected while a review is shown.
		mMoviesButton.setSelected(false);
		mCodesButton.setSelected(false);

		// These lines only hide views; a date row hidden earlier is not shown again when the
		// review has a date.
		if (mReview.getStart_date() == null) {
			mStartDateTextView.setVisibility(View.GONE);
			mStartDateTextViewText.setVisibility(View.GONE);
		}
		if (mReview.getEnd_date() == null) {
			mEndDateTextView.setVisibility(View.GONE);
			mEndDateTextViewText.setVisibility(View.GONE);
		}
	}


	/**
	 * Request code that ties the permission request to the method marked with the same code.
	 */
	private static final int RC_SEND_SMS_PERM = 126;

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
		// Forwards the system result to EasyPermissions, which reports back through this
		// fragment's callbacks; both callbacks are empty, so a denial does nothing.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
}
