/*
 * Offers two Google Play services map helpers. One checks whether the device's location settings
 * allow a high-accuracy request and, when they can be fixed, asks the system to show a resolution
 * dialog over the given activity. The other moves a map camera to a coordinate. The settings check
 * is asynchronous: it connects a new GoogleApiClient and submits a LocationSettingsRequest, and
 * the callback disconnects the client before it acts on the status. The dialog's outcome is
 * delivered to that activity's onActivityResult with request code 20001.
 */
package com.orange.orangearmenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapUtils {

    /**
     * context is used only to build the client and activity only to host the dialog. Nothing is
     * returned, so a caller learns the user's choice only through onActivityResult.
     */
    public static void displayLocationSettingsRequest(Context context, final Activity activity) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10 s interval and 5 s fastest interval only describe the request being checked; no
        // location updates are requested here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // setAlwaysShow(true) makes the resolution dialog appear without the option to suppress
        // future prompts.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // The client serves only this one check, so it is disconnected as soon as a status
                // arrives.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("LocationSettings", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("LocationSettings", "Location settings are not satisfied. Show the user a dialog to " + "upgrade location settings ");

                        // startResolutionForResult launches the system dialog on the activity. If
                        // the underlying PendingIntent can't be sent, the failure is only logged.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(activity, 20001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("LocationSettings", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings can't be changed from the app in this case, so it only logs.
                    // Status codes not listed fall through the switch without any action.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("LocationSettings", "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                        break;
                }
            }
        });

    }

    /**
     * Always zooms to level 16 and animates from the current camera position rather than jumping.
     */
    public static void animateCameraTo(GoogleMap googleMap, double latitude, double longitude) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16f));
    }

}
