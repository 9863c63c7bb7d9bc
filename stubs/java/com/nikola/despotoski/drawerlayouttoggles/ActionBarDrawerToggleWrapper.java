// Stand-in for drawerlayouttoggles' ActionBarDrawerToggleWrapper: an action bar drawer toggle that,
// as the DrawerLayout's listener, passes each drawer event on to its partner toggles.
package com.nikola.despotoski.drawerlayouttoggles;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ActionBarDrawerToggleWrapper extends ActionBarDrawerToggle {
    private final List<DrawerLayout.DrawerListener> partners = new ArrayList<>();

    public ActionBarDrawerToggleWrapper(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    public void addPartnerToggle(DrawerLayout.DrawerListener toggle) {
        partners.add(toggle);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        for (DrawerLayout.DrawerListener partner : partners) {
            partner.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        for (DrawerLayout.DrawerListener partner : partners) {
            partner.onDrawerOpened(drawerView);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        for (DrawerLayout.DrawerListener partner : partners) {
            partner.onDrawerClosed(drawerView);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        for (DrawerLayout.DrawerListener partner : partners) {
            partner.onDrawerStateChanged(newState);
        }
    }
}
