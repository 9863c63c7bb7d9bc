/*
 * Base activity that prepares shared services when it is created: it gets the SIM configuration
 * manager, keeps the soft keyboard hidden, initializes the preference cache and gets the Firebase
 * analytics instance. The request, response and error hooks from ApiClient and ApiParser have
 * empty bodies here, and the manager and parser factories return null. The public helpers give
 * access to the application object, look up display text by tag, read the cached language and
 * report screen views. getTracking uses the analytics instance assigned in onCreate, so it must
 * only be called after onCreate has run.
 */
package com.orange.orangearmenia.activities;

import com.android.volley.VolleyError;

import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.orangearmenia.MyOrangeApplication;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.parser.ApiParser;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.GATracker;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.webService.ApiClient;
import com.orange.orangearmenia.webService.HttpCleint;

public class DefaultActivityForSplash extends
        ApiClient<HttpCleint> implements MyOrangeConstants, ApiParser {
    /**
     * Assigned in onCreate; getTracking dereferences it, so calling getTracking before onCreate
     * throws a NullPointerException.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Public so other code can ask it about the SIM operator; it stays null until onCreate assigns
     * it.
     */
    public SimConfigManager simConfigManagerager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simConfigManagerager = SimConfigManager.getInstance(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initialized here, before the helpers below read from the cache, for example
        // getCurrentLanguage.
        PrefsCacheManager.getInstance().Initialize(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processResponse(int apiTag, String response) {

    }

    @Override
    protected void processErrorResponse(int apiTag, String error) {

    }

    @Override
    protected HttpCleint createApiManager() {
        return null;
    }

    @Override
    protected AuthParser createParser() {
        return null;
    }

    @Override
    protected void processError(int apiTag, VolleyError error) {

    }

    @Override
    public void onHandleData(int apiTag, Object params) {

    }

    @Override
    public void onHandleError(int apiTag) {

    }

    public MyOrangeApplication getMyOrangeApplication() {
        // The cast works only if the application class is MyOrangeApplication; any other class
        // throws ClassCastException here.
        return (MyOrangeApplication) getApplicationContext();
    }

    public String getValueByTag(String tag) {
        // Display text for a key comes from the ConfigKeeper singleton, with this activity passed
        // as context.
        return ConfigKeeper.getInstance().getValueByTag(this, tag);
    }

    @Override
    public String getCurrentLanguage() {
        // Falls back to "en" when nothing is stored under "lang".
        return PrefsCacheManager.getInstance().getStringFromCashe("lang", "en");
    }


    public void getTracking(String aString) {
        // The same screen name goes to Google Analytics as an app view hit and to Firebase as the
        // current screen.
        Tracker t = GATracker.getInstance().getTracker(this, GATracker.TrackerName.APP_TRACKER);

        t.setScreenName(aString);

        t.send(new HitBuilders.AppViewBuilder().build());

        // Passing null as the class override lets Firebase record its default screen class for
        // this activity.
        mFirebaseAnalytics.setCurrentScreen(this, aString, null /* class override */);

    }
}
