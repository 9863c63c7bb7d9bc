/*
 * Shows the details of one bundle passed in under the "bundles" argument, fetches the account
 * balance and lets the user activate the bundle. onCreateView labels the balance by the cached
 * tariff type, starts the asynchronous balance request and builds the detail rows. The balance
 * response fills mBalance and disables the button when it is zero. A click asks for confirmation,
 * compares mBalance with the bundle price and only then sends the activation request. onAttach
 * must run before onCreateView because every text lookup goes through mActivity, and onDestroyView
 * points the activity's selected fragment at a new OrangeUnLimitedFragment.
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

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.AdditionalData;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

public class OrangeUnlimDescFragment extends DefaultFragment implements
        android.view.View.OnClickListener {

    /**
     * Host activity cast in onAttach; it supplies localized texts by tag, progress dialogs,
     * tracking and back navigation.
     */
    private DefaultActivity mActivity;
    private Bundles mBundles;
    private MyOrangeButton mActivateBundle;
    private MyOrangeTextViewBold mBalanceValue;
    private LinearLayout mContainer;
    /**
     * Stays 0 until the balance response arrives, so confirming before then with a price of, say,
     * 500 fails the price check in onClick and shows WARNING_CANT_BUY_BUNDLE.
     */
    private int mBalance = 0;

    @Override
    public void onResume() {
        super.onResume();
        mActivity.getTracking("Orange unlimited description screen");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.orange_unlim_desc, container, false);

        mActivateBundle = (MyOrangeButton) v
                .findViewById(R.id.activateBundle);
        mActivateBundle.setText(mActivity
                .getValueByTag("BONUSPOINTS_SpentButtonCaption"));

        mBalanceValue = (MyOrangeTextViewBold) v
                .findViewById(R.id.personalAccountBalanceValue);

        mContainer = (LinearLayout)v.findViewById(R.id.layout_container);

        // Tariff type 1 gets the prepaid label, 2 or 4 the postpaid label, and any other value,
        // including the default 0 when nothing is cached, the business label.
        if (PrefsCacheManager.getInstance().getIntFromCashe(
                "pref_current_tp_type", 0) == 1) {
            ((MyOrangeTextView) v.findViewById(R.id.personalAccountBalance))
                    .setText(mActivity.getValueByTag("BALANCE_Prepaid"));
        } else if (PrefsCacheManager.getInstance().getIntFromCashe(
                "pref_current_tp_type", 0) == 2 || PrefsCacheManager.getInstance().getIntFromCashe(
                "pref_current_tp_type", 0) == 4) {
            ((MyOrangeTextView) v.findViewById(R.id.personalAccountBalance))
                    .setText(mActivity
                            .getValueByTag("BALANCE_Postpaid"));
        } else {
            ((MyOrangeTextView) v.findViewById(R.id.personalAccountBalance))
                    .setText(mActivity
                            .getValueByTag("BALANCE_Business"));
        }

        // Must be read before createViews and before the name is set, both of which dereference
        // mBundles.
        mBundles = getArguments().getParcelable("bundles");

        mActivateBundle.setOnClickListener(this);

        // Returns at once; the balance text and button state are set later in the response
        // callback, while createViews runs immediately.
        getBalance();
        createViews();

        ((MyOrangeTextViewBold) v.findViewById(R.id.bundlesName)).setText(mBundles.getName());

        return v;
    }

    private void getBalance() {
        RequestQueue queue = MyVolley.getRequestQueue();
        // The device and app query parameters are appended to the pattern before formatting, and
        // %1$s becomes "new_balance" as the method value.
        String url = String.format("https://billing.example/api4/billing.php?method=%1$s"
                + Utils.createDeviceAppParamsUrl(mActivity), "new_balance");

        StringRequest postReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XmlMGParser result = new XmlMGParser(response);
                        // The content of the "balance" child is parsed as an int; content "1500"
                        // gives mBalance 1500 and the text "1500 " followed by the currency
                        // symbol.
                        mBalance = Integer.parseInt(result
                                .optChild("balance").content());
                        mBalanceValue.setText(String.valueOf(mBalance) + " " + UtilsCurrencyCode.getCurrencySymbol());
                        Utils.setDefaultFont(mActivity, mBalanceValue);

                        // Only an exact zero disables activation; any other balance leaves the
                        // button enabled and the price check in onClick remains the guard.
                        if (mBalance == 0) {
                            mActivateBundle.setEnabled(false);
                        }

                        mActivity.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connection errors get the generic no-internet dialog; any other error shows the
                // balance failure message, and confirming it leaves the screen through
                // onBackPressed.
                if (error instanceof NetworkError
                        || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager
                            .showOneButtonAlertDialog(
                                    mActivity,
                                    mActivity
                                            .getValueByTag("WARNING_Caption"),
                                    mActivity
                                            .getValueByTag("BALANCE_FailureMessage"),
                                    new IOneButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            mActivity.onBackPressed();
                                        }
                                    });
                }
            }
        });

        // 20000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry waits the same
        // 20 s and at most two attempts are made.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1,
                1.0F));
        queue.add(postReq);
    }

    /**
     * Rows whose value is "0" are skipped, so a price of 0 shows no price row; others are appended
     * to mContainer in call order, which fixes their order on screen.
     */
    private void addData(String label, String value) {
        if (!value.equalsIgnoreCase("0")) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.unlim_desc_item, null, false);
            ((MyOrangeTextView) view.findViewById(R.id.unlim_desc_label)).setText(label);
            ((MyOrangeTextView) view.findViewById(R.id.unlim_desc_value)).setText(value);
            mContainer.addView(view);
        }
    }

    /**
     * Builds the rows in three passes: entries whose show value is "before" (any case), then the
     * price row, then every other entry. For entries [A "after", B "before"] the screen lists B,
     * price, A.
     */
    private void createViews() {
        if (mBundles.getAdditionalDataList() != null) {
            for (AdditionalData data : mBundles.getAdditionalDataList()) {
                if (data.getShow().equalsIgnoreCase("before")) {
                    addData(data.getLabel(), data.getValue());
                }
            }
        }

        addData(mActivity.getValueByTag("BUNDLE_PRICE"), String.valueOf(mBundles.getPrice()));

        if (mBundles.getAdditionalDataList() != null) {
            for (AdditionalData data : mBundles.getAdditionalDataList()) {
                if (!data.getShow().equalsIgnoreCase("before")) {
                    addData(data.getLabel(), data.getValue());
                }
            }

        }
    }

    /*
     * PRE-CONDITION: balance >= bundle_price.
     */

    private void activateSelectedBundle() {
        // Shown before the request; each callback hides it again.
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();

        // Fills method with "activate_bundle", bundle_id with the bundle's service id and lang
        // with the activity's current language.
        String url = String.format("https://billing.example/api4/billing.php?method=%1$s&bundle_id=%2$s&lang=%3$s"
                + Utils.createDeviceAppParamsUrl(mActivity), "activate_bundle", mBundles.getServiceId(),
                mActivity.getCurrentLanguage());

        StringRequest postReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // Success is decided by a text search only: any body without "<error" counts as
                // activated, and the body is not parsed further.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(
                            mActivity,
                            mActivity
                                    .getValueByTag("WARNING_Caption"),
                            mActivity
                                    .getValueByTag("BONUSPOINTS_FailureMessage"));

                } else {
                    // Confirming the success dialog leaves the screen via onBackPressed.
                    AlertDialogManager
                            .showOneButtonAlertDialog(
                                    mActivity,
                                    mActivity
                                            .getValueByTag("WARNING_Caption"),
                                    mActivity
                                            .getValueByTag("BONUSPOINTS_SuccessMessage"),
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
                if (error instanceof NetworkError
                        || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager
                            .showOneButtonAlertDialog(
                                    mActivity,
                                    mActivity
                                            .getValueByTag("WARNING_Caption"),
                                    mActivity
                                            .getValueByTag("WARNING_SERVER_ERROR_Message"),
                                    new IOneButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            mActivity.onBackPressed();
                                        }
                                    });
                }
                mActivity.hideProgressDialog();
            }
        });

        // 20 s like the balance request, but no retry: the activation must be sent only once.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                1.0F));
        queue.add(postReq);
    }

    @Override
    public void onClick(View v) {
        // Only the activate button is handled; any other view id falls through to default.
        switch (v.getId()) {
            case R.id.activateBundle:
                AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_SpentWarning"),
                        mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {

                            @Override
                            public void onConfirm() {
                                // Enforces the pre-condition of activateSelectedBundle with the
                                // last fetched balance; balance 300 against price 500 shows the
                                // warning, balance 500 against price 500 activates.
                                if (mBalance < mBundles.getPrice()) {
                                    AlertDialogManager
                                            .showOneButtonAlertDialog(
                                                    mActivity,
                                                    mActivity
                                                            .getValueByTag("WARNING_Caption"),
                                                    mActivity
                                                            .getValueByTag("WARNING_CANT_BUY_BUNDLE"));
                                } else {
                                    activateSelectedBundle();
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Do nothing
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a DefaultActivity; any other activity throws ClassCastException here.
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this view marks a fresh unlimited bundles fragment as the activity's selected
        // fragment.
        mActivity._mSelectedFragment = new OrangeUnLimitedFragment();
    }
}
