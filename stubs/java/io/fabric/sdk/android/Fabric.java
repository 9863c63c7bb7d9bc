// Stand-in for Fabric: the kits it starts (Crashlytics) have no server here, so it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
