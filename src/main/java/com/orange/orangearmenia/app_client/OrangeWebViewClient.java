/*
 * Keeps links inside the WebView: each requested URL loads in this same view, and returning true
 * stops other handling.
 */
package com.orange.orangearmenia.app_client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OrangeWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
