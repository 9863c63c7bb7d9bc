/*
 * Builds a WebView with JavaScript enabled, attaches an OrangeWebViewClient and loads one URL,
 * then sets the host's top bar title on each resume. The URL lives in a field, not in the
 * arguments, so onSaveInstanceState stores it under "URL" and onCreate reads it back into
 * mRestoredUrl; getUrl picks whichever of the two is set.
 */
package com.orange.orangearmenia.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.OrangeWebViewClient;

/**
 * Shows one web page; a "TITLE" argument, when given, becomes the top bar title.
 */
public class WebViewFragment extends DefaultFragment {

    /**
     * Null when the system recreates the fragment through the no-argument constructor; the saved
     * "URL" then takes over.
     */
    private final String mUrl;
    private String mRestoredUrl;

    public WebViewFragment() {
        mUrl = null;
    }

    public WebViewFragment(DefaultActivity activity, String url) {
        mUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRestoredUrl = savedInstanceState.getString("URL");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("URL", getUrl());
    }

    private String getUrl() {
        return mUrl != null ? mUrl : mRestoredUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OrangeWebViewClient());
        webView.loadUrl(getUrl());
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again after coming back from another page.
        String title = getArguments() == null ? null : getArguments().getString("TITLE");
        if (!TextUtils.isEmpty(title)) {
            ((DefaultActivity) getActivity()).mTitle.setText(title);
        }
    }
}
