/*
 * Runs once when the app process starts and sets up services shared by the whole process. onCreate
 * stores a static instance for get(), then init() starts the preferences cache, the Volley client
 * and Intercom before it configures QMS. The preferences cache must be initialized first because
 * initQMS reads the saved language from it.
 */
package com.orange.orangearmenia;

import am.orange.myorangearmenia.R;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.QMSSharedPrefAuthProvider;
import com.orange.orangearmenia.qms.utils.QMSUtils;

import io.intercom.android.sdk.Intercom;

public class MyOrangeApplication extends Application implements MyOrangeConstants {

	private static MyOrangeApplication _instance;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so that classes in secondary dex files can
		// be loaded by all the code that follows.
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Stored before init() so code run during initialization can already reach the instance;
		// get() returns null before this point.
		_instance = this;
		Log.d("test", "init app android");
		init();
	}

	public static MyOrangeApplication get() {
		return _instance;
	}

	private void init() {
		PrefsCacheManager.getInstance().Initialize(this);
		MyVolley.init(this);
		Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
		Intercom.client().handlePushMessage();
		// Clears any Intercom user left over from before; DefaultActivity.registerINintercom
		// registers a user again later.
		Intercom.client().reset();
		initQMS();
	}


	private void initQMS() {
		String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		QMSService.getInstance().setDeviceID(deviceID);
		QMSService.getInstance().setQmsAuthorizationProvider(new QMSSharedPrefAuthProvider(this));
		// Uses "hy" when no language is stored, the same default that
		// DefaultActivity.getCurrentLanguage uses.
		QMSService.getInstance().setLanguage(QMSUtils.getLanguageCode(PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy")));
	}

	public enum TrackerName {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

}
