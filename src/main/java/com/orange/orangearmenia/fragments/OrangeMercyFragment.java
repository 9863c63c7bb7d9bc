/*
 * Shows the user's bonus-point balance and a spinner of bundles that can be bought with points,
 * then spends points on the chosen bundle through two GET calls to the billing API. onCreateView
 * wires the views and starts getBonuses, whose XML reply parseData turns into the balance label
 * and a list of Merci entries behind a leading placeholder. Selecting an entry in onItemSelected
 * copies its id, label, cost and period into fields and enables the button only when the balance
 * covers the cost. The button's onClick asks for confirmation, and activateOrangeMerci sends those
 * stored fields and subtracts the cost from the locally held balance on success. The host activity
 * must be set in onAttach before any of this runs, because every step reads texts and dialogs
 * through it.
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
import android.widget.AdapterView;
import android.widget.Spinner;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.MerciSpinnerAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Merci;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the activate button and its own selection listener for the
 * bundle spinner, so both callbacks below share the selection fields.
 */
public class OrangeMercyFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private MyOrangeButton mActivateBundle;
    private Spinner mSpinner;
    /**
     * Label of the selected bundle, sent as the analytics label when the user confirms a bundle
     * that costs more than the balance.
     */
    private String mSelectedBundle;
    /**
     * Host activity captured in onAttach; used for localized texts via getValueByTag, the progress
     * dialog, the current language and navigation back.
     */
    private DefaultActivity mActivity;
    private MyOrangeTextViewBold mBonusPoints;
    /**
     * Bundle id of the current spinner selection; -1 while the placeholder is selected.
     */
    private int mSelectedBundleId;
    /**
     * Cost in bonus points of the current selection; -1 for the placeholder and 0 before anything
     * is selected.
     */
    private int mSelectedBundlePoint = 0;
    /**
     * Balance parsed from the bonuses reply, then lowered locally after each successful spend
     * without refetching.
     */
    private int myBonusPoints = 0;
    /**
     * Period of the selected bundle, passed unchanged as the period parameter of the spend
     * request.
     */
    private int mSelectedPeriod = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not just on first creation, so returning to this screen counts
        // again.
        IntercomUtils.sendEvent("OrangeMerci");
        mActivity.getTracking("Ucom unit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views come from this inflated layout; the ids below must exist in it or the casts
        // operate on null and the setText calls fail.
        View mainView = inflater.inflate(R.layout.orange_mercy, container, false);
        mActivateBundle = (MyOrangeButton) mainView.findViewById(R.id.activateBundle);
        mBonusPoints = (MyOrangeTextViewBold) mainView.findViewById(R.id.bonudBundle_points);

        MyOrangeTextView message1 = (MyOrangeTextView) mainView.findViewById(R.id.bonusBundle_message1);
        message1.setText(mActivity.getValueByTag("BONUSPOINTS_Message1"));

        MyOrangeTextView message2 = (MyOrangeTextView) mainView.findViewById(R.id.bonusBundle_message2);
        message2.setText(mActivity.getValueByTag("BONUSPOINTS_Message2"));

        mSpinner = (Spinner) mainView.findViewById(R.id.bonusBundleSpinner);


        mActivateBundle.setText(mActivity.getValueByTag("BONUSPOINTS_SpentButtonCaption"));

        mSpinner.setOnItemSelectedListener(this);
        mActivateBundle.setOnClickListener(this);
        // The fragment must be created with arguments holding home_navigation; this flag later
        // chooses between the H_ and L_ analytics events in onClick.
        isHomeNavigation = getArguments().getBoolean("home_navigation");
        // Started last, after the listeners are set, so the spinner reports selections as soon as
        // parseData installs its adapter.
        getBonuses();

        return mainView;
    }

    private void getBonuses() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // The device and app parameters are appended to the pattern before formatting; %1$s
        // becomes the method name bonuses and %2$s the current language.
        String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "bonuses", mActivity.getCurrentLanguage());


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The reply is parsed before the progress dialog is hidden, so the balance and
                // spinner are filled by the time the user can interact.
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();

                // Connectivity failures get the generic no-internet dialog and leave the screen
                // open; any other Volley error shows a failure message whose confirm button leaves
                // the screen.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });
        // 20 s timeout with one retry; Volley's default policy grows the timeout by the
        // multiplier, so with 1.0 the retry waits up to 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(request);
    }

    /**
     * Turns the bonuses XML into the balance label and spinner entries; a reply containing the
     * text <error anywhere is treated as a failure without parsing.
     */
    private void parseData(String data) {
        if (data.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser parser = new XmlMGParser(data);
            ArrayList<Merci> merciArrayList = new ArrayList<>();
            // Integer.parseInt throws NumberFormatException if the available_bonus_points content
            // is not a plain integer, so the element must be present and numeric.
            myBonusPoints = Integer.parseInt(parser.optChild("available_bonus_points").content());
            mBonusPoints.setText(myBonusPoints + " " + mActivity.getValueByTag("BONUSPOINTS_Points"));
            // Placeholder entry at index 0 with every number set to -1 so onItemSelected can
            // recognise it and keep the button disabled.
            Merci merci = new Merci();
            merci.setTerm(mActivity.getValueByTag("Select_bundle"));
            merci.setId(-1);
            merci.setPeriod(-1);
            merci.setBonusSum(-1);
            merci.setHasSum(false);
            merciArrayList.add(merci);
            // One Merci per bundle child of bonus_bundles, in the order the server sends them,
            // following the placeholder.
            for (XmlMGParser bundle : parser.optChild("bonus_bundles").children("bundle")) {
                Merci merciItem = new Merci();
                int id = bundle.optInteger("id");
                int bonusSum = bundle.optInteger("bonusSum");
                String term = bundle.optString("term");
                int period = bundle.optInteger("period");
                // Strictly greater: with a balance of 300 a bundle costing 300 gets hasSum false
                // here, while onItemSelected uses >= and would still enable the button for it.
                if (myBonusPoints > bonusSum) {
                    merciItem.setHasSum(true);
                } else {
                    merciItem.setHasSum(false);
                }
                merciItem.setId(id);
                merciItem.setBonusSum(bonusSum);
                merciItem.setTerm(term);
                merciItem.setPeriod(period);
                merciArrayList.add(merciItem);

            }
            // Replacing the adapter resets the spinner to the placeholder at position 0.
            MerciSpinnerAdapter adapter = new MerciSpinnerAdapter(mActivity, merciArrayList);
            mSpinner.setAdapter(adapter);
        }
    }


    /**
     * Builds a fixed list of 15 entries with hard-coded ids, periods and costs instead of the
     * server list; index 0 is the same -1 placeholder as in parseData.
     */
    private void addBundles() {
        ArrayList<Merci> merciArrayList = new ArrayList<>();
        // Each index selects one entry; English sets the term field, any other language sets
        // term_am instead.
        for (int i = 0; i < 15; i++) {
            Merci merci = new Merci();
            if (i == 0) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("Select bundle");
                } else {
                    merci.setTerm_am("Ընտրել փաթեթ");
                }
                merci.setId(-1);
                merci.setPeriod(-1);
                merci.setBonusSum(-1);
                merciArrayList.add(merci);
            } else if (i == 1) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("60 on-net minutes to be used on weekends");
                } else {
                    merci.setTerm_am("60 րոպե ցանցի ներսում շաբաթ-կիրակի օրերին խոսելու համար");
                }
                merci.setId(19);
                merci.setPeriod(16);
                merci.setBonusSum(50);
                merciArrayList.add(merci);
            } else if (i == 2) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("120 on-net minutes to be used on weekend");
                } else {
                    merci.setTerm_am("120 րոպե ցանցի ներսում շաբաթ-կիրակի օրերին խոսելու համար");
                }
                merci.setId(20);
                merci.setPeriod(16);
                merci.setBonusSum(100);
                merciArrayList.add(merci);
            } else if (i == 3) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("30 on-net minutes");
                } else {
                    merci.setTerm_am("30 րոպե ցանցի ներսում");
                }
                merci.setId(4);
                merci.setPeriod(16);
                merci.setBonusSum(250);
                merciArrayList.add(merci);
            } else if (i == 4) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("60 on-net minutes");
                } else {
                    merci.setTerm_am("60 րոպե ցանցի ներսում");
                }
                merci.setId(5);
                merci.setPeriod(16);
                merci.setBonusSum(200);
                merciArrayList.add(merci);
            } else if (i == 5) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("120 on-net minutes");
                } else {
                    merci.setTerm_am("120 րոպե ցանցի ներսում");
                }
                merci.setId(6);
                merci.setPeriod(16);
                merci.setBonusSum(250);
                merciArrayList.add(merci);
            } else if (i == 6) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("5 off-net minutes");
                } else {
                    merci.setTerm_am("5 րոպե ցանցից դուրս");
                }
                merci.setId(16);
                merci.setPeriod(16);
                merci.setBonusSum(180);
                merciArrayList.add(merci);
            } else if (i == 7) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("15 off-net minutes");
                } else {
                    merci.setTerm_am("15 րոպե ցանցից դուրս");
                }
                merci.setId(17);
                merci.setPeriod(16);
                merci.setBonusSum(500);
                merciArrayList.add(merci);
            } else if (i == 8) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("30 off-net minutes");
                } else {
                    merci.setTerm_am("30 րոպե ցանցից դուրս");
                }
                merci.setId(20);
                merci.setPeriod(16);
                merci.setBonusSum(100);
                merciArrayList.add(merci);
            } else if (i == 9) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("25 SMSs to all network");
                } else {
                    merci.setTerm_am("25 SMS բոլոր օպերատորների բաժանորդներին");
                }
                merci.setId(13);
                merci.setPeriod(16);
                merci.setBonusSum(400);
                merciArrayList.add(merci);
            } else if (i == 10) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("50 SMSs to all networks");
                } else {
                    merci.setTerm_am("50 SMS բոլոր օպերատորների բաժանորդներին");
                }
                merci.setId(14);
                merci.setPeriod(16);
                merci.setBonusSum(750);
                merciArrayList.add(merci);
            } else if (i == 11) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("100 SMSs to all networks");
                } else {
                    merci.setTerm_am("100 SMS բոլոր օպերատորների բաժանորդներին");
                }
                merci.setId(15);
                merci.setPeriod(16);
                merci.setBonusSum(1300);
                merciArrayList.add(merci);
            } else if (i == 12) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("25 MB");
                } else {
                    merci.setTerm_am("25 ՄԲ բջջային ինտերնետ");
                }
                merci.setId(10);
                merci.setPeriod(31);
                merci.setBonusSum(350);
                merciArrayList.add(merci);
            } else if (i == 13) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("50 MB");
                } else {
                    merci.setTerm_am("50 ՄԲ բջջային ինտերնետ");
                }
                merci.setId(11);
                merci.setPeriod(31);
                merci.setBonusSum(600);
                merciArrayList.add(merci);
            } else if (i == 14) {
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    merci.setTerm("100 MB");
                } else {
                    merci.setTerm_am("100 ՄԲ բջջային ինտերնետ");
                }
                merci.setId(12);
                merci.setPeriod(31);
                merci.setBonusSum(1000);
                merciArrayList.add(merci);
            }
            // Inside the loop, so the adapter is rebuilt and reassigned on every iteration; after
            // the final pass, i equal to 14, the spinner holds all 15 entries.
            MerciSpinnerAdapter adapter = new MerciSpinnerAdapter(mActivity, merciArrayList);
            mSpinner.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the activate button is handled; any other view routed here is ignored.
        if (v.getId() == R.id.activateBundle) {
            AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_SpentWarning"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    // Cost above balance: logs an activation event labelled with the bundle,
                    // choosing the H_ or L_ names by isHomeNavigation, and shows the
                    // insufficient-points warning instead of calling the API.
                    if (mSelectedBundlePoint > myBonusPoints) {
                        if (!isHomeNavigation) {
                            new EventBuilder().setAction("L_UUnit_activation_android")
                                    .setCategory("L_UUnit")
                                    .setLabel(mSelectedBundle)
                                    .build(mActivity);
                        } else {
                            new EventBuilder().setAction("H_UUnit_activation_android")
                                    .setCategory("H_UUnit")
                                    .setLabel(mSelectedBundle)
                                    .build(mActivity);
                        }
                        AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_BONUS_POINT_SUM"));
                    } else {
                        // Cost within balance: records the Intercom event and sends the spend
                        // request with the fields stored by onItemSelected.
                        IntercomUtils.sendEvent("OrangeMerci_activatebundle");
                        activateOrangeMerci();
                    }
                }

                // Cancelling the confirmation does nothing; the selection stays as it was.
                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Spends bonus points on the selected bundle; relies on mSelectedBundleId, mSelectedPeriod and
     * mSelectedBundlePoint having been set by onItemSelected.
     */
    private void activateOrangeMerci() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // %1$s is spend_bonus, %2$s the bundle id, %3$s the period and %4$s the language; for
        // example id 5 with period 16 gives bundle_id=5&period=16.
        String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&bundle_id=%2$s&period=%3$s&lang=%4$s" + Utils.createDeviceAppParamsUrl(mActivity), "spend_bonus", Integer.valueOf(mSelectedBundleId), Integer.valueOf(mSelectedPeriod), mActivity.getCurrentLanguage());


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // As with the bonuses call, success is judged only by the absence of the text
                // <error in the reply body.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_FailureMessage"));
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BONUSPOINTS_SuccessMessage"));
                    // The label is updated from the local balance before it is reduced; e.g. 300
                    // points minus a 250-point bundle shows 50 and then stores 50, with no new
                    // server fetch.
                    mBonusPoints.setText(String.valueOf(myBonusPoints - mSelectedBundlePoint) + " " + mActivity.getValueByTag("BONUSPOINTS_Points"));
                    myBonusPoints = myBonusPoints - mSelectedBundlePoint;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();

                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    // Unlike a failure reported in the reply body, a non-connectivity Volley error
                    // here also leaves the screen once the user confirms.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });
        // 20 s timeout like getBonuses, but with no retry, so a timed-out spend request is
        // not sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(request);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter items are Merci objects, as built by parseData or addBundles, so the cast
        // holds for either list.
        Merci merci = (Merci) parent.getAdapter().getItem(position);
        // Balance must be at least the cost; e.g. 200 points enables a 200-point bundle and
        // disables a 250-point one.
        if (myBonusPoints >= merci.getBonusSum()) {
            mActivateBundle.setEnabled(true);
        } else {
            mActivateBundle.setEnabled(false);
        }
        // The placeholder entry has a bonus sum of -1 and cannot be activated
        if (merci.getBonusSum() == -1) {
            mActivateBundle.setEnabled(false);
        }
        // All four selection fields are overwritten on every selection, including the placeholder,
        // whose -1 values then reach onClick.
        mSelectedBundleId = merci.getId();
        mSelectedBundle = merci.getTerm();
        mSelectedBundlePoint = merci.getBonusSum();
        mSelectedPeriod = merci.getPeriod();
        // Sent on every selection event, which also covers the position-0 selection reported after
        // a new adapter is set.
        IntercomUtils.sendEvent("OrangeMerci_select");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a DefaultActivity; onCreateView runs after
        // this, so mActivity is set before the views use it.
        mActivity = (DefaultActivity) activity;
    }
}
