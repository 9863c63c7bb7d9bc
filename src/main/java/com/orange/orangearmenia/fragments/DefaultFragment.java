/*
 * Every subclass that calls super.onResume gets the menu bar shown and the back and left
 * navigation buttons hidden, so a subclass that needs other states must change them after the
 * super call.
 */
package com.orange.orangearmenia.fragments;

import android.support.v4.app.Fragment;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;

/**
 * Base fragment that resets the top navigation bar on resume.
 */
public class DefaultFragment extends Fragment implements MyOrangeConstants {

    protected boolean isHomeNavigation = false;
    public final static int ACCESS_FINE_LOCATOIN_REQUEST = 114;

    @Override
    public void onResume() {
        super.onResume();
        disabledQmsTopNavigationButtons();
    }

    /**
     * Casts getActivity() each time, so the host must be a DefaultActivity.
     */
    private void disabledQmsTopNavigationButtons() {
        ((DefaultActivity) getActivity()).hideOrShowMenuBar(true);
        ((DefaultActivity) getActivity()).showOrHideBackButton(false);
        ((DefaultActivity) getActivity()).showOrHideLeftNavigationButton(false);
    }
}
