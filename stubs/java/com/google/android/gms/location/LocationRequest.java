// Stand-in for Google Play services' LocationRequest: only its priority bears on the settings check.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterval(long millis) {
    }

    public void setFastestInterval(long millis) {
    }
}
