package com.orange.orangearmenia.utils;

import android.location.Location;

/**
 * Singleton holding the last location passed to setMyLocation, so other code can read it later.
 * getMyLocation returns null until a location has been set.
 */
public class LocationKeeper {

    private Location mMyLocation;

    private static LocationKeeper ourInstance = new LocationKeeper();

    public static LocationKeeper getInstance() {
        return ourInstance;
    }

    private LocationKeeper() {
    }

    public void setMyLocation(Location pMyLocation) {
        mMyLocation = pMyLocation;
    }

    public Location getMyLocation() {
        return mMyLocation;
    }
}
