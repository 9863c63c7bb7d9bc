// Stand-in for Google Play services maps' BitmapDescriptor: a marker icon, kept as its drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
