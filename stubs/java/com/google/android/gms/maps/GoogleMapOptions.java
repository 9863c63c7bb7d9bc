// Stand-in for Google Play services maps' GoogleMapOptions.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
