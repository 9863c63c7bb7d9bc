package com.orange.orangearmenia.utils;

import am.orange.myorangearmenia.R;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import java.util.HashMap;

/**
 * Lazily creates one Google Analytics tracker per TrackerName and caches it in the singleton.
 * getTracker is synchronized so concurrent callers share a single tracker for each name.
 * setClientId uses the cached phone number as the client id when one is stored.
 */
public class GATracker {

    private static GATracker ourInstance = new GATracker();

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    private GATracker() {
    }

    public static GATracker getInstance() {
        if (ourInstance == null) {
            ourInstance = new GATracker();
        }
        return ourInstance;
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public synchronized Tracker getTracker(Context context, TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // Every TrackerName gets its own tracker instance, but all of them are built from the
            // same global_tracker configuration.
            Tracker t = analytics.newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public void setClientId(Tracker pTracker) {
        String phoneNumber = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
        if (phoneNumber != null) {
            pTracker.setClientId(phoneNumber);
        }
    }
}
