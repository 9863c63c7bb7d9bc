// Stand-in for Google Play services' analytics Tracker: adds its screen name and client id to each
// hit and writes the hit to the log instead of a server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    public void setScreenName(String name) {
        params.put("&cd", name);
    }

    public void setClientId(String clientId) {
        params.put("&cid", clientId);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        Log.d("Tracker", all.toString());
    }
}
