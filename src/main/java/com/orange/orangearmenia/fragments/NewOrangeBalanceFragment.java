/*
 * Shows the subscriber's balance screen. When the view is created it fills three button captions
 * from tagged texts, sends a billing request through Volley, and turns the XML reply into one
 * progress-bar row per accumulator, an optional bundle prompt, the tariff plan caption and the
 * account balance. A single click listener handles four buttons: reload the balance, open a
 * bundles page, open a payment web page, or open a payment fragment and record an analytics event.
 * The host activity and the inflated root view are kept in fields, so onAttach must run before
 * onCreateView, and every later view lookup goes through mView.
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
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

public class NewOrangeBalanceFragment extends DefaultFragment {

    /**
     * Root of the inflated layout. Set in onCreateView before init runs, and read again by the
     * asynchronous parseData callback.
     */
    private View mView;
    /**
     * The host cast to DefaultActivity in onAttach; a host of any other type throws
     * ClassCastException there. It supplies tagged texts, the progress dialog, tracking and page
     * navigation.
     */
    private DefaultActivity mActivity;
    /**
     * Put into the activate_bundle URL by String.format; a null value is written as the text null.
     */
    private String mBundleId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment manager, not
        // by this call.
        mView = inflater.inflate(R.layout.new_orange_balance, container, false);
        // Runs after mView is assigned, because every step in init looks up views through it.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the screen comes back into view, so both events are sent on
        // every return, not only on creation.
        IntercomUtils.sendEvent("Balance");
        mActivity.getTracking("Orange balance screen");
    }

    private void init() {
        // Only the request is started here. Its reply reaches parseData later on the main thread,
        // after init has already returned and the listeners are set.
        setTextValues();
        getBalance();
        setListeners();
    }

    private void setListeners() {
        // All four buttons share mOnClickListener, which tells them apart by view id.
        mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.new_orange_balance_balance_recharge).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.new_orange_balance_update_button).setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.new_balance_pay_via_upay).setOnClickListener(mOnClickListener);
    }

    private void setTextValues() {
        ((TextView) mView.findViewById(R.id.txt_recharge_button)).setText(mActivity.getValueByTag("BUTTON_Recharge_With_Credit"));
        ((TextView) mView.findViewById(R.id.txt_recharge_visa)).setText(mActivity.getValueByTag("BUTTON_Update"));
        ((TextView) mView.findViewById(R.id.txt_recharge_via_upay)).setText(mActivity.getValueByTag("CAPTION_btnPaywith"));
    }


    /**
     * Builds one accumulator row. The view is inflated without a parent, and the caller adds it to
     * the list container. With max 100 and progress 40, the bar shows 40 percent filled.
     */
    private View createHorizontalProgressBarLayout(int max, int progress, String bottomViewSetTextProgress,
                                                   String bottomViewSetTextDescription, String topViewSetTextMin,
                                                   String topViewSetTextMax, boolean showUnderLine) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.horizontal_progress_bar, null, false);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.horizontal_progress_bar);
        pb.setMax(max);
        pb.setProgress(progress);
        ((TextView) view.findViewById(R.id.horizontal_progress_bar_text_view)).setText(bottomViewSetTextProgress);
        ((TextView) view.findViewById(R.id.horizontal_progress_product_text)).setText(bottomViewSetTextDescription);
        ((TextView) view.findViewById(R.id.horizontal_progress_product_min_count)).setText(topViewSetTextMin);
        ((TextView) view.findViewById(R.id.horizontal_progress_product_max_count)).setText(topViewSetTextMax);
        // The under line separates rows; parseData turns it off for the last row only.
        if (showUnderLine) {
            view.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.horizontal_progress_under_line).setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Called from init and from the update button. Each call shows the progress dialog again and
     * queues a new request, and parseData clears the old rows before adding new ones.
     */
    private void getBalance() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        final String parameterList = "new_balance";
        String link = "https://mobile-api.example/api4/billing.php?" + "method=%1$s" + "&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity);
        // The result is the base URL with method=new_balance and the current language, followed by
        // whatever device parameters were appended to the format string.
        String url = String.format(link, parameterList, mActivity.getCurrentLanguage());
        StringRequest customRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Rows are built before the progress dialog is hidden.
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connection failures only show the no-internet dialog. Any other failure, such as
                // a timeout or server error, shows a warning whose confirm button leaves the
                // screen through onBackPressed.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                            new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }
            }
        });
        // Sets a 20000 ms timeout with Volley's default retry count and backoff multiplier.
        // Compare the activation request below, which allows no retries.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(customRequest);
    }

    /**
     * A plain substring check runs first: any reply containing <error shows the failure dialog and
     * returns before parsing, so every view keeps its previous state.
     */
    private void parseData(String response) {
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("BALANCE_FailureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });

            return;
        }
        XmlMGParser root = new XmlMGParser(response);
        // A null content() is read as the element being absent. In that case the branch below
        // hides the whole row container.
        if (root.optChild("accumlators").content() != null) {
            ((LinearLayout) mView.findViewById(R.id.new_orange_balance_layouts)).removeAllViews();
            // size and the 1-based counter i find the last element. With 3 accumulators, i is 1
            // and 2 for rows with an under line, and 3 for the row without one. Skipped rows still
            // advance i, so if the last element is skipped, the row before it keeps its line.
            int size = root.optChild("accumlators").children("accumlator").size();
            int i = 1;
            for (XmlMGParser item : root.optChild("accumlators").children("accumlator")) {
                String current = item.optString("current");
                String initial = item.optString("initial");
                String initial_string = item.optString("initial_string");
                String caption = item.optString("caption");
                String unit = item.optString("unit");
                mActivity.getValueByTag("POSTPAID_CaptionLeft");
                // current is parsed as an int and printed back, so a value such as "0050" shows as
                // "50". current and initial may be fractional and are truncated to whole units; a
                // row whose values are empty, missing or not numbers is skipped.
                int currentValue, initialValue;
                try {
                    currentValue = (int) Double.parseDouble(current);
                    initialValue = (int) Double.parseDouble(initial);
                } catch (NumberFormatException | NullPointerException e) {
                    i++;
                    continue;
                }
                // Worked example: current 50.7, initial 100, initial_string 100, unit MB. This
                // gives a bar with max 100 and progress 50, text "50 MB " with a trailing space,
                // min label "0 MB" and max label "100 MB".
                String str22= String.valueOf(currentValue);
                // the last accumulator is shown without an under line
                if (size==i) {
                    ((LinearLayout) mView.findViewById(R.id.new_orange_balance_layouts)).addView(createHorizontalProgressBarLayout(initialValue, currentValue,
                            createString(str22, " ", unit, " ",""), caption, createString("0 ", unit),
                            createString(initial_string, " ", unit), false));
                }else{
                    ((LinearLayout) mView.findViewById(R.id.new_orange_balance_layouts)).addView(createHorizontalProgressBarLayout(initialValue, currentValue,
                            createString(str22, " ", unit, " ",""), caption, createString("0 ", unit),
                            createString(initial_string, " ", unit), true));
                }

                // Counts this element, so that i matches its position for the last-row test.
                i++;
            }
        } else {
            mView.findViewById(R.id.new_orange_balance_layouts).setVisibility(View.GONE);
        }
        // Any exception while filling the bundle section lands in the catch block, which hides
        // both the button and the info layout.
        try {
            // The button and info layout are shown first. The next steps may then hide the button
            // again if the element has no button text.
            if (root.optChild("bundle_to_activate").content() != null) {
                mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.new_orange_balance_info_layout).setVisibility(View.VISIBLE);
                String bundleActivateButton = root.optChild("bundle_to_activate").optString("button");
                String bundleActivateButtonInfo = root.optChild("bundle_to_activate").optString("text");
                // A missing button text hides only the button. The info text is still set from the
                // text field.
                if (bundleActivateButton != null) {
                    ((MyOrangeButton) mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle)).setText(bundleActivateButton);
                } else {
                    mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
                }
                ((MyOrangeTextView) mView.findViewById(R.id.new_orange_balance_reach_info)).setText(bundleActivateButtonInfo);

            } else {
                // With no bundle_to_activate element, both views are hidden, so a refresh also
                // removes a prompt left over from an earlier reply.
                mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
                mView.findViewById(R.id.new_orange_balance_info_layout).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            mView.findViewById(R.id.new_orange_balance_activiate_sms_bundle).setVisibility(View.GONE);
            mView.findViewById(R.id.new_orange_balance_info_layout).setVisibility(View.GONE);
        }

        // The plan name fills the placeholder of the POSTPAID_CaptionTitle text. If the element is
        // absent, the view keeps its layout text.
        if (root.optChild("current_tp_name").content() != null) {
            String tp_number = root.optChild("current_tp_name").content();
            ((MyOrangeTextView) mView.findViewById(R.id.new_orange_balance_info)).setText(String.format(mActivity.getValueByTag("POSTPAID_CaptionTitle"), tp_number));
        }
        // The balance is shown as received, without parsing; for example 1500 becomes "1500 "
        // followed by the currency symbol.
        if (root.optChild("balance").content() != null) {
            String balance = root.optChild("balance").content();
            ((MyOrangeTextViewBold) mView.findViewById(R.id.new_orange_balance_personal_account_balance)).setText(
                    balance + " " + UtilsCurrencyCode.getCurrencySymbol());
            Utils.setDefaultFont(mActivity, (MyOrangeTextViewBold) mView.findViewById(R.id.new_orange_balance_personal_account_balance));
        }
    }

    /**
     * The createString overloads join their arguments in order, and a null argument appears as the
     * text null.
     */
    private String createString(String fromDate, String s,
                                String by, String s1, String title) {

        return fromDate + s + by + s1 + title;
    }

    private String createString(String fromDate, String s,
                                String by) {

        return fromDate + s + by;

    }

    private String createString(String fromDate, String s) {

        return fromDate + s;

    }

    /**
     * Sends method=activate_bundle with mBundleId. A reply containing <error shows a failure
     * dialog and stays on screen. Any other reply shows a success dialog whose confirm button goes
     * back.
     */
    private void activateSelectedBundle() {
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();
        final String parameterList = "activate_bundle";

        String link = "https://mobile-api.example/api4/billing.php?" +
                "method=%1$s" + "&bundle_id=%2$s" + "&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity);
        String url = String.format(link, parameterList, mBundleId, mActivity.getCurrentLanguage());

        StringRequest customRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("BONUSPOINTS_FailureMessage"));

                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("BONUSPOINTS_SuccessMessage"),
                            new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // A network error shows the failure dialog and stays on screen. Any other error
                // shows the server-error dialog, which goes back on confirm.
                if (error instanceof NetworkError) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("BONUSPOINTS_FailureMessage"));

                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                            new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }
            }
        });
        // Zero retries means a timed-out activation is reported as an error rather than sent again
        // by Volley.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(customRequest);
    }

    /**
     * Dispatches on the clicked view's id. An id not listed in the switch does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_orange_balance_activiate_sms_bundle:
                    OrangeBundlesFragment orangeBundlesFragment = new OrangeBundlesFragment();
                    Bundle orderBundle = new Bundle();
                    // The type value is passed on unchanged for OrangeBundlesFragment to read from
                    // its arguments.
                    orderBundle.putInt("type", 104);
                    orangeBundlesFragment.setArguments(orderBundle);
                    mActivity.addPage(orangeBundlesFragment, true);
                    break;
                case R.id.new_orange_balance_update_button:
                    IntercomUtils.sendEvent("Balance_update");
                    // Reload reuses getBalance, which clears and rebuilds the rows when the reply
                    // arrives.
                    getBalance();
                    break;
                case R.id.new_orange_balance_balance_recharge:
                    mActivity.addPage(new OrangePayWebViewFragment(), true);
                    // The activity's current fragment id is set after the page is added, as in the
                    // Upay case below.
                    mActivity.mCurrentFragmentId = 905;
                    break;
                case R.id.new_balance_pay_via_upay:
                    Bundle bundle = new Bundle();
                    // Tells the payment fragment that it was opened from this screen.
                    bundle.putBoolean("IS_OPEN_FROM_BALANCE_SCREEN", true);
                    RechargeViaUpayFragment rechargeViaUpayFragment = new RechargeViaUpayFragment();
                    rechargeViaUpayFragment.setArguments(bundle);
                    mActivity.addFragment(rechargeViaUpayFragment);
                    mActivity.mCurrentFragmentId = 208;
                    // Records a payments event with a fixed category, action and label, built
                    // against getActivity().
                    EventBuilder eventBuilder = new EventBuilder();
                    eventBuilder.setCategory("Payments");
                    eventBuilder.setAction("pay_act");
                    eventBuilder.setLabel("B_pay_upay_android");
                    eventBuilder.build(getActivity());
                    break;
            }
        }
    };
}
