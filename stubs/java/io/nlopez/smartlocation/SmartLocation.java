// Stand-in for SmartLocation: one fix, taken from the first of Android's LocationManager providers
// that delivers one.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public SmartLocation location() {
        return this;
    }

    public SmartLocation oneFix() {
        return this;
    }

    /**
     * Asks each enabled LocationManager provider directly; the real library by default goes
     * through Play services' fused provider.
     */
    public void start(final OnLocationUpdatedListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener fix = new LocationListener() {
            private boolean done;

            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                if (!done) {
                    done = true;
                    listener.onLocationUpdated(location);
                }
            }
        };
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0, 0, fix, Looper.getMainLooper());
        }
    }
}
