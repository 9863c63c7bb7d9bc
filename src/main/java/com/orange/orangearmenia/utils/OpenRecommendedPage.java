/*
 * Opens the detail page of one recommended app, given its id. Construction at once shows a
 * progress dialog and sends a GET request for the whole app list through the shared Volley queue.
 * On success the XML is parsed into Recommended items, and for the item whose id matches, a detail
 * fragment is built with its arguments and added to the activity. A network failure shows the
 * no-internet dialog. Any other failure, or an error element in the XML, shows a warning whose
 * confirm button goes back. setNavigationHomePage matters only if called before the response
 * arrives, because the flag is read when the fragment arguments are built.
 */
package com.orange.orangearmenia.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.fragments.OrangeRecommendDescFragment;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Recommended;
import com.orange.orangearmenia.parser.XmlMGParser;

import java.util.ArrayList;
import java.util.List;

public class OpenRecommendedPage {

    private String mTitle;
    private boolean isNavigationHomePage = false;

    /**
     * The title is stored before the request starts because the response handler reads it. A null
     * or empty title leaves TITLE out of the fragment arguments.
     */
    public OpenRecommendedPage(final DefaultActivity activity, final String id, String title) {
        mTitle = title;
        goToRecommendPage(activity, id);
    }

    public void setNavigationHomePage(boolean naffigationHomePage) {
        isNavigationHomePage = naffigationHomePage;
    }

    private void goToRecommendPage(final DefaultActivity activity, final String id) {
        activity.showProgressDialog();
        // %1$s receives the method name and %2$s the current language. The device/app parameters
        // are concatenated onto the pattern before formatting.
        String recommendedApi = String.format("https://my-account.example/api4/?method=%1$s&lang=%2$s"
                + Utils.createDeviceAppParamsUrl(activity), "apps", activity.getCurrentLanguage());

        RequestQueue requestQueue = MyVolley.getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, recommendedApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs before the progress dialog is hidden, so a matching page is already
                // added when the dialog goes away.
                parseData(activity, response, id);
                activity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgressDialog();
                // In Volley, NoConnectionError is a subclass of NetworkError, so the first test
                // already covers both.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(activity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(activity, activity.getValueByTag("WARNING_Caption"),
                            activity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    activity.onBackPressed();
                                }
                            });
                }

            }
        });
        // Each attempt times out after 20 s; Volley's default retry count and backoff multiplier
        // apply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void parseData(final DefaultActivity activity, String xml, String id) {
        List<Recommended> dataList = new ArrayList<>();
        // Any response whose text contains <error counts as a server error. dataList then stays
        // empty, so the loop below adds no page.
        if (xml.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(activity, activity.getValueByTag("WARNING_Caption"),
                    activity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            activity.onBackPressed();
                        }
                    });
        } else {
            XmlMGParser parser = new XmlMGParser(xml);
            // Each apps child becomes one Recommended. Title and body go through Html.fromHtml to
            // turn markup and entities into plain text, while icon, slider and the Android URL
            // stay raw strings.
            List<XmlMGParser> parsers = parser.children("apps");
            for (XmlMGParser advertisingParser : parsers) {
                Recommended newsItem = new Recommended();
                newsItem.setId(advertisingParser.optString("id"));
                newsItem.setTitle(Html.fromHtml(advertisingParser.optChild("title").content()).toString());
                newsItem.setBody(Html.fromHtml(advertisingParser.optChild("body").content()).toString());
                newsItem.setIcon(advertisingParser.optChild("icon").content());
                newsItem.setSlider(advertisingParser.optChild("slider").content());
                newsItem.setUrl_android(advertisingParser.optChild("url_android").content());
                dataList.add(newsItem);
            }
        }

        // Every item whose id equals the requested one adds a page. If no item matches, nothing is
        // added and no message is shown.
        for (Recommended app : dataList) {
            if (app.getId().equals(id)) {
                activity.mCurrentFragmentId = 3316;
                Bundle args = new Bundle();
                args.putParcelable("recommended", app);
                // isFromHome is always true from this helper. home_navigation carries the
                // setNavigationHomePage flag, which is false by default.
                args.putBoolean("isFromHome", true);
                args.putBoolean("home_navigation", isNavigationHomePage);
                if (!TextUtils.isEmpty(mTitle)) {
                    args.putString("TITLE", mTitle);
                }

                OrangeRecommendDescFragment orangeRecommendDescFragment = new OrangeRecommendDescFragment();

                orangeRecommendDescFragment.setArguments(args);

                activity.addPage(orangeRecommendDescFragment, true);
            }

        }

    }
}
