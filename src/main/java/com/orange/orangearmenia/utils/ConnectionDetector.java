/*
 * Static checks of connectivity and location state, read from the system services. Both network
 * checks go through activeNetwork, so they answer only for the connection currently in use, not
 * for every interface.
 */
package com.orange.orangearmenia.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network and location state checks.
 */
public final class ConnectionDetector {

    private ConnectionDetector() {
    }

    public static boolean isConnectingToInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, as with all radios off, gives null and so false; a network that
        // exists but is still connecting also gives false.
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is mobile data.
     */
    public static boolean isConnectedTo3G(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi, or any type other than TYPE_MOBILE, gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough; a missing manager counts as
        // disabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is passed on as "no network".
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
