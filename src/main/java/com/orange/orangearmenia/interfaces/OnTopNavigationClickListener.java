package com.orange.orangearmenia.interfaces;

/**
 * Receives the taps on the left (back) and right buttons of the top bar.
 */
public interface OnTopNavigationClickListener {
    void onTopBackPressed();

    void onTopClickListener();
}
