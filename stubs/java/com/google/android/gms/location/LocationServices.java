// Stand-in for Google Play services' LocationServices: the settings check asks Android's
// LocationManager, and offers the system location settings screen when location is off.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Object API = new Object();
    public static final LocationServices SettingsApi = new LocationServices();

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        // Here GPS is checked for high-accuracy requests, otherwise whether location is on; the
        // real API asks Play services.
        boolean on = request.needsGps ? manager.isProviderEnabled(LocationManager.GPS_PROVIDER) : manager.isLocationEnabled();
        Status status = on ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
