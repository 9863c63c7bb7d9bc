/*
 * Opens the payment page in a WebView. The URL is the "payment_url" value from the activity plus
 * language and type parameters, and it also carries the cached phone number unless the arguments
 * turn that off. mActivity from onAttach must be set before onCreateView builds the URL.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.OrangeWebViewClient;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

public class OrangePayWebViewFragment extends DefaultFragment {

    /**
     * Stays true only when the fragment has no arguments at all.
     */
    private boolean mIsSendPhone = true;
    private OrangeWebViewClient mOrangeWebViewClient;
    
    private WebView webView;
    private DefaultActivity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.orange_pay_web_view, container, false);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // getBoolean returns false for a missing key, so any arguments without "is_send_phone"
            // turn off sending the number.
            mIsSendPhone = bundle.getBoolean("is_send_phone");
        }

        webView = (WebView) view.findViewById(R.id.orange_pay_web_view);
        setWebViewUrl();

        return view;
    }

    @SuppressWarnings("deprecation")
    private void setWebViewUrl() {

        mOrangeWebViewClient = new OrangeWebViewClient();
        String url;
        String language = mActivity.getCurrentLanguage();

        // Compared ignoring case; "hy" becomes "am" and every other code is passed through as is.
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
            language = "am";
        }
        
        // Gives e.g. "...?&lang=en&type=android&num=12345678"; the number comes from the same
        // cache key the number screen prefills from.
        String phoneNumBoolValue = mActivity.getValueByTag("payment_url") + "?" + 
                "&lang=" + language + "&type=android" + 
                "&num=" + PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", "");
        
        String phoneNumBoolValueFalse = mActivity.getValueByTag("payment_url") + "?" +
                "&lang=" + language + "&type=android";

        // Both strings are built and one is chosen by mIsSendPhone.
        if (mIsSendPhone) {
            url = phoneNumBoolValue;
        } else {
            url = phoneNumBoolValueFalse;
        }

        webView.loadUrl(url);
        // File access, plugins, zoom and JavaScript are enabled, and the custom client handles
        // page navigation.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(mOrangeWebViewClient);

    }

    private void findViewById(View v) {
        webView = (WebView) v.findViewById(R.id.orange_pay_web_view);
    }

}
