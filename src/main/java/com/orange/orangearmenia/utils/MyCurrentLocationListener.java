/*
 * Connects the platform LocationManager to a Google Maps LocationSource. When the map activates
 * it, the class requests updates from a provider chosen by Criteria. Every fix it receives is
 * passed to the map's listener and stored in the LocationKeeper singleton.
 * getBestAvailableProvider must run before activate, because activate requests updates only once a
 * provider name has been chosen. deactivate removes the updates and drops the map listener.
 */
package com.orange.orangearmenia.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.LocationSource;
import com.orange.orangearmenia.activities.DefaultActivity;

public class MyCurrentLocationListener implements LocationListener, LocationSource {

    /**
     * Asks for low accuracy and low power but requires altitude, bearing and speed, which narrows
     * which providers getBestProvider can pick.
     */
    private final Criteria criteria = new Criteria();
    private final int minTime = 1000 * 10;    // = 10 seconds position update time
    private final int minDistance = 10;    // = 10 meters position update distance
    private DefaultActivity mActivity;
    private LocationManager locationManager;
    private OnLocationChangedListener mListener;
    private String bestAvailableProvider;

    public MyCurrentLocationListener(DefaultActivity activity) {
        mActivity = activity;

        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
    }

    /**
     * Returns nothing. It caches the chosen enabled provider, which may be null, in
     * bestAvailableProvider for activate to read.
     */
    public void getBestAvailableProvider() {
        bestAvailableProvider = locationManager.getBestProvider(criteria, true);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
        // The fix is stored even when no map listener is attached, so LocationKeeper always holds
        // the latest location received.
        LocationKeeper.getInstance().setMyLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map listener is saved before updates are requested, so the first fix can already be
        // forwarded. With no provider chosen, the map simply gets no fixes.
        mListener = onLocationChangedListener;
        if (null != bestAvailableProvider) {
            // Updates come at most every 10 s and only after 10 m of movement, with this object as
            // the LocationListener.
            locationManager.requestLocationUpdates(bestAvailableProvider, minTime, minDistance, this);
        }

    }

    @Override
    public void deactivate() {
        // removeUpdates needs the same listener instance that was registered, here this.
        locationManager.removeUpdates(this);
        mListener = null;
    }
}
