/*
 * Shows one news item, passed as the parcelable argument "news", by filling a cached HTML template
 * for the current language and loading it into a WebView. The template is read from MGFileCache
 * under a key ending in the language code. If either the news or the template is missing, the
 * WebView stays blank. When the view is destroyed, a new OrangeNewsFragment is stored as the
 * activity's selected fragment.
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
import com.orange.orangearmenia.models.News;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.MGFileCache;

public class OrangeNewsDescFragment extends DefaultFragment {

	
	private DefaultActivity mActivity;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.orange_news_desc, container, false);
		final WebView content = (WebView) v.findViewById(R.id.webview);
		final News news = (News) getArguments().getParcelable("news");
		
        String template = "mg_news_template_" + mActivity.getCurrentLanguage();
        if (news != null && MGFileCache.getObjectFromFile(mActivity, template)!= null) {
            // String.format fills the template's placeholders with, in order, the font asset path,
            // image URL, title and body.
            String preloadedHtmlNews = String.format((String) MGFileCache.getObjectFromFile(mActivity, template),
                    "file:///android_asset/fonts/FedraSansArm-Book.otf", news.getImageUrl(), news.getTitle(), news.getBody());
            WebSettings webSettings = content.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The page has a null base URL and is loaded as UTF-8 HTML with JavaScript enabled.
            content.loadDataWithBaseURL( null, preloadedHtmlNews, "text/html", "utf-8", null );

		} 

		return v;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		IntercomUtils.sendEvent("News_View");
		mActivity.getTracking("Orange news description screen");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mActivity._mSelectedFragment = new OrangeNewsFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DefaultActivity) activity;
	}



}
