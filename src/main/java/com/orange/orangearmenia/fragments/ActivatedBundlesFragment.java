/*
 * Shows the subscriber's bundle consumption as one horizontal progress row per accumulator,
 * fetched over Volley when the view is created. onCreateView inflates the layout and calls init,
 * which sets the empty-result caption and issues a GET request. The response listener passes the
 * body to parseData, which either shows a failure dialog or rebuilds the rows and the tariff
 * title. The attached activity, the inflated root view and the isAccumlators flag are shared
 * across these steps, and the flag decides whether the empty-result text replaces the row list.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class ActivatedBundlesFragment extends DefaultFragment {

    /**
     * Set in onAttach and read by onResume, the view setup and the request callbacks, so it must
     * be assigned before onCreateView runs.
     */
    private DefaultActivity mActivity;
    /**
     * Root of the inflated layout; parseData looks up the row container, the empty-result text and
     * the title inside it.
     */
    private View mView;
    /**
     * True once parseData has drawn at least one row in the current load; showNoResult reads it.
     */
    private boolean isAccumlators = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this page's tracking name to the activity on every resume.
        mActivity.getTracking("Activated Bundles_Android");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.orange_activated_bundles, container, false);
        init();
        return mView;
    }


    private void init() {
        setTextValues();
        getActivatedBundles();
        setListeners();
    }

    private void setTextValues() {
        ((MyOrangeTextView) mView.findViewById(R.id.activated_bundles_nor_result_text_view)).setText(mActivity.getValueByTag("WARNING_NO_ACTIVATED_BUNDLES"));
    }

    private void setListeners() {

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    /**
     * Inflates one row with a null parent, so the caller must add it to the container. The bar's
     * max and progress are whole units, while the label, name and both end captions are text shown
     * as given.
     */
    private View createHorizontalProgressBarLayout(int maxInt, int currentInt, String progressBarTextString, final String name, String minNumber, String maxNumber, boolean showUnderLine) {
        View mHorizontalProgressBarLayout = mActivity.getLayoutInflater().inflate(R.layout.horizontal_progress_bar, null, false);
        ProgressBar mHorizontalProgressBarLayoutProgressBar = (ProgressBar) mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_bar);
        mHorizontalProgressBarLayoutProgressBar.setMax(maxInt);
        mHorizontalProgressBarLayoutProgressBar.setProgress(currentInt);
        TextView progress_bar_progress_text_view = (TextView) mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_bar_text_view);
        progress_bar_progress_text_view.setText(progressBarTextString);
        TextView horizontal_progress_product_text_view = (TextView) mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_product_text);
        horizontal_progress_product_text_view.setText(name);
        TextView horizontal_progress_bar_min_pArgs = (TextView) mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_product_min_count);
        horizontal_progress_bar_min_pArgs.setText(minNumber);
        TextView horizontal_progress_bar_max_pArgs = (TextView) mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_product_max_count);
        horizontal_progress_bar_max_pArgs.setText(maxNumber);
        // Only the row at the last accumulator position hides its separator line.
        if (showUnderLine) {
            mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.VISIBLE);
        } else {
            mHorizontalProgressBarLayout.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.GONE);
        }
        return mHorizontalProgressBarLayout;
    }

    private void getActivatedBundles() {
        // The progress dialog stays up until one of the two callbacks runs; both hide it.
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // The device and app parameters from Utils are appended to the query before formatting,
        // then the method name and current language fill the two positional placeholders.
        String url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "bundle_consuption", mActivity.getCurrentLanguage());
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connectivity failures get the no-internet dialog and return early; any other
                // Volley error shows the server-error dialog, whose confirm goes back a page.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                    return;
                }
                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                        mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                            @Override
                            public void onConfirm() {
                                mActivity.onBackPressed();
                            }
                        });
            }
        });
        // Volley policy of a 20000 ms timeout, one retry and a backoff multiplier of 1, so the
        // retry keeps the same timeout.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        queue.add(sr);
    }

    private void parseData(String response) {
        // A body containing the text "<error" anywhere is treated as a failure; the dialog goes
        // back a page on confirm and nothing is redrawn.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("BALANCE_FailureMessage"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
        } else {
            // Old rows are removed and the flag reset before parsing, so a repeated load replaces
            // the rows rather than appending to them.
            XmlMGParser xmlMGParser = new XmlMGParser(response);
            ((LinearLayout) mView.findViewById(R.id.activated_bundles_balance_layouts)).removeAllViews();
            isAccumlators = false;
            // The accumulators element is walked only when its content is non-null; its child
            // count is taken up front so the loop can tell which entry is last.
            if (xmlMGParser.optChild("accumlators").content() != null) {
                int accumlators_children_size =
                        xmlMGParser.optChild("accumlators").children("accumlator").size();
                // index is 1-based and advances for skipped entries too, so it tracks position
                // among all accumulator children, not among drawn rows.
                int index = 1;
                for (XmlMGParser xmlMGAccumulatorsParser : xmlMGParser.optChild("accumlators").children("accumlator")) {
                    String current = (xmlMGAccumulatorsParser.optString("current"));
                    String initial = (xmlMGAccumulatorsParser.optString("initial"));
                    String caption = (xmlMGAccumulatorsParser.optString("caption"));
                    String unit = (xmlMGAccumulatorsParser.optString("unit"));
                    String postpaid_caption = mActivity.getValueByTag("POSTPAID_CaptionLeft");
                    // Parsing and reprinting normalises the number, for example "007" becomes "7".
                    // "current" and "initial" may be fractional and are truncated to whole units;
                    // a row whose values are empty, missing or not numbers is skipped.
                    int currentValue, initialValue;
                    try {
                        currentValue = (int) Double.parseDouble(current);
                        initialValue = (int) Double.parseDouble(initial);
                    } catch (NumberFormatException | NullPointerException e) {
                        index++;
                        continue;
                    }
                    // Example: current "12.7", initial "50" and unit "MB" give a bar with max 50
                    // and progress 12, the label "12 MB " plus the left caption, the min caption
                    // "0 MB" and the max caption "50 MB". The max caption uses the raw initial
                    // string.
                    String type = String.valueOf(currentValue);
                    // the last entry is drawn without an under line
                    if (accumlators_children_size == index) {
                        ((LinearLayout) mView.findViewById(R.id.activated_bundles_balance_layouts)).addView(createHorizontalProgressBarLayout(
                                initialValue,
                                currentValue,
                                createString(type, " ", unit, " ", postpaid_caption),
                                caption,
                                createString("0 ", unit),
                                createString(initial, " ", unit), false)
                        );
                    } else {
                        ((LinearLayout) mView.findViewById(R.id.activated_bundles_balance_layouts)).addView(createHorizontalProgressBarLayout(
                                initialValue,
                                currentValue,
                                createString(type, " ", unit, " ", postpaid_caption),
                                caption,
                                createString("0 ", unit),
                                createString(initial, " ", unit), true)
                        );
                    }
                    index++;
                    // Once any row has been drawn, the flag stays true for this load.
                    isAccumlators = true;
                }

            }
            // This runs whether or not the accumulators element exists. The result layout is
            // hidden only when this load drew no row.
            showNoResult();
            // The title is set only when this element has content, with the tariff name as the
            // argument to the POSTPAID_CaptionTitle format; otherwise the layout text stays.
            if (xmlMGParser.optChild("current_tp_name").content() != null) {
                String tp_name = xmlMGParser.optChild("current_tp_name").content();
                ((MyOrangeTextView) mView.findViewById(R.id.activated_bundles_balance_info)).setText(
                        String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), tp_name));
            }
        }
    }

    /**
     * These concatenation helpers join their arguments in order and add no separators, so callers
     * pass the spaces themselves.
     */
    private String createString(String type, String space, String unit, String space2, String postpaid_caption) {
        return type + space + unit + space2 + postpaid_caption;
    }

    private String createString(String type, String space, String unit) {
        return type + space + unit;
    }

    private String createString(String type, String space) {
        return type + space;
    }

    /**
     * When no row was drawn, swaps the row list for the warning text set in setTextValues; when
     * rows were drawn it changes nothing, and visibility stays as the layout defines it.
     */
    private void showNoResult() {
        if (!isAccumlators) {
            mView.findViewById(R.id.activated_bundles_nor_result_text_view).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.activated_bundles_result_layout).setVisibility(View.GONE);
        }
    }
}
