// Stand-in for drawerlayouttoggles' ContentDisplaceDrawerToggle: moves the activity's content view
// sideways with the drawer as it slides, so the drawer pushes the content instead of covering it.
package com.nikola.despotoski.drawerlayouttoggles;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class ContentDisplaceDrawerToggle extends DrawerLayout.SimpleDrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int contentViewId;

    public ContentDisplaceDrawerToggle(Activity activity, DrawerLayout drawerLayout, int contentViewId) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.contentViewId = contentViewId;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        View content = activity.findViewById(contentViewId);
        if (content != null) {
            int gravity = Gravity.getAbsoluteGravity(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity,
                    drawerLayout.getLayoutDirection());
            float distance = drawerView.getWidth() * slideOffset;
            content.setTranslationX((gravity & Gravity.LEFT) == Gravity.LEFT ? distance : -distance);
        }
    }
}
