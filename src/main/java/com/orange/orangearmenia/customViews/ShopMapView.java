/*
 * Map view that keeps touch gestures for itself when placed inside a scrolling or otherwise
 * intercepting parent.
 */
package com.orange.orangearmenia.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class ShopMapView extends MapView {
    public ShopMapView(Context context) {
        super(context);
    }

    public ShopMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event before dispatch, so the parent cannot take over a drag partway
        // through; this needs the view to be attached to a parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
