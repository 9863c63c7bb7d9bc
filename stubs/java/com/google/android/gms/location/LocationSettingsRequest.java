// Stand-in for Google Play services' LocationSettingsRequest.
package com.google.android.gms.location;

public class LocationSettingsRequest {
    final boolean needsGps;

    LocationSettingsRequest(boolean needsGps) {
        this.needsGps = needsGps;
    }

    public static class Builder {
        private boolean needsGps;

        public Builder addLocationRequest(LocationRequest request) {
            needsGps |= request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
            return this;
        }

        /**
         * Ignored here, unlike Play services, where it changes the settings dialog.
         */
        public void setAlwaysShow(boolean show) {
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(needsGps);
        }
    }
}
