// Stand-in for Google Play services' GoogleMap: draws no tiles, keeps the markers, polylines and
// camera position it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    /**
     * Jumps at once, like moveCamera; the real map animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /**
     * Null until the camera is first moved; the real map always returns a position.
     */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The map's on-screen controls; there are none to show here. */
    public static final class UiSettings {
        public void setMyLocationButtonEnabled(boolean enabled) {
        }

        public void setMapToolbarEnabled(boolean enabled) {
        }

        public void setZoomControlsEnabled(boolean enabled) {
        }
    }
}
