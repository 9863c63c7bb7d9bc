/*
 * Shows a list of purchasable bundles for one category at a time and opens a detail page for the
 * bundle the user taps. Each category button in onClick maps to an integer code from 101 to 109,
 * and getBundles turns that code into a GET query. The Volley response goes to parseData, which
 * builds Bundles models from the XML and puts them in a BundleAdapter. The code is stored in
 * mType, which onResume and onItemClick read later. mActivity is set in onAttach and used
 * everywhere else, so the fragment must be attached before onCreateView or any request runs.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.BundleAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.AdditionalData;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.CommonHandler;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself, so one onClick serves every category button
 * (dispatching on view id) and one onItemClick serves every list row.
 */
public class OrangeHomeBundlesFragment extends DefaultFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Gets a new adapter after each successful load and a null adapter when a load returns no
     * bundles.
     */
    private ListView mListView;

    /**
     * Category buttons. onClick selects the tapped one and deselects the other eight, so at most
     * one appears selected.
     */
    private MyOrangeButton mButtonMinute;
    private MyOrangeButton mButtonSMS;
    private MyOrangeButton mButtonMulti;
    private MyOrangeButton mButtonPlus;
    private MyOrangeButton mButtonPlusInternet;
    private MyOrangeButton mInternetPromo;
    private MyOrangeButton mButtonHighSpeed;
    private MyOrangeButton mButtonMonthly;
    private MyOrangeButton mButtonBMGInternet;
    /**
     * Header text for the current category. It is set from the same text tag as the button that
     * loaded it.
     */
    private MyOrangeTextView mBundleText;

    /**
     * Assigned in onAttach. onCreateView, the request callbacks and the dialogs all dereference
     * it, so it must be set before any of them run.
     */
    private DefaultActivity mActivity;
    /**
     * Shared by all instances. The most recent onAttach overwrites it, and onDetach clears it only
     * while it still holds that instance's activity.
     */
    private static DefaultActivity _mActivity;
    // mType -101 //"get_bundles_multi"//MULTI
    //  mType -103 //"get_bundles_min"//MINUTE
    // mType -102 //"get_bundles_sms"//SMS

    private int mType;
    /**
     * Filled only by the minute (103) parse path. Loading any other category leaves the names from
     * the last minute load in place, and onItemClick passes the list to the detail page for every
     * category.
     */
    private ArrayList<String> mCountriesNameList = new ArrayList<>();

    /**
     * Binds the views, labels the buttons through the activity's tag lookup, applies the
     * tariff-type visibility rules and then starts the minute load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.orange_home_bundles, container, false);

        mListView = rootView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mInternetPromo = rootView.findViewById(R.id.promoInet);
        mButtonMinute = rootView.findViewById(R.id.bundleMinutes);
        mButtonBMGInternet = rootView.findViewById(R.id.bundleBMGInternet);
        mButtonMulti = rootView.findViewById(R.id.bundleMulti);
        mButtonSMS = rootView.findViewById(R.id.bundleSMS);
        mButtonPlus = rootView.findViewById(R.id.bundlePlus);
        mButtonHighSpeed = rootView.findViewById(R.id.bundleHighSpeed);
        mButtonPlusInternet = rootView.findViewById(R.id.bundlePlusInternet);
        mButtonMonthly = rootView.findViewById(R.id.bundleMontly);

        // Button labels come from DefaultActivity.getValueByTag. onClick reuses the same tags for
        // the header, so a button's label and the header it sets stay in step.
        mButtonMinute.setText(mActivity.getValueByTag("BUTTON_Minute"));
        mButtonBMGInternet.setText(mActivity.getValueByTag("BUTTON_BMGInternet"));
        mButtonSMS.setText(mActivity.getValueByTag("BUTTON_SMS"));
        mButtonMulti.setText(mActivity.getValueByTag("BUTTON_Multi"));
        mButtonPlus.setText(mActivity.getValueByTag("BUTTON_Plus"));
        mButtonMonthly.setText(mActivity.getValueByTag("BUTTON_Monthly"));
        mButtonHighSpeed.setText(mActivity.getValueByTag("BUTTON_CommonInternet"));
        mButtonPlusInternet.setText(mActivity.getValueByTag("BUTTON_PlusInternet"));
        mInternetPromo.setText(mActivity.getValueByTag("BUTTON_VoiceInternet"));
        mButtonMinute.setOnClickListener(this);
        mButtonMonthly.setOnClickListener(this);
        mButtonSMS.setOnClickListener(this);
        mButtonMulti.setOnClickListener(this);
        mButtonBMGInternet.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mButtonHighSpeed.setOnClickListener(this);
        mButtonPlusInternet.setOnClickListener(this);
        mInternetPromo.setOnClickListener(this);

        mBundleText = rootView.findViewById(R.id.bundleText);

        // Marks Minutes as selected to match the minute load started below, before any click has
        // happened.
        mButtonMinute.setSelected(true);
        // show the plus/high speed buttons only for tariff plan type 2
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) != 2) {
            mButtonPlus.setVisibility(View.GONE);
            mButtonHighSpeed.setVisibility(View.GONE);
            mButtonPlusInternet.setVisibility(View.GONE);
        } else if (CommonHandler.getInstance().getCommonInternetService().equalsIgnoreCase("no") && CommonHandler.getInstance().getCommonInternetService().equalsIgnoreCase("no")) {
            mButtonHighSpeed.setVisibility(View.GONE);
        }
        // The BMG button is shown only for type 3. Because 3 is not 2, the block above has already
        // hidden the plus, high speed and plus internet buttons in that case.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
            mButtonBMGInternet.setVisibility(View.VISIBLE);
        } else {
            mButtonBMGInternet.setVisibility(View.GONE);
        }
        // Sets mType to 103 before onResume runs, so the first onResume reports the "Minutes"
        // event.
        getBundles(103);
        mBundleText.setText(mActivity.getValueByTag("BUTTON_Minute"));
        return rootView;
    }

    /**
     * Sends a named event only for codes 101 to 104. Codes 105 to 109 send none, but the screen
     * tracking call runs for every code.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mType == 101)
            IntercomUtils.sendEvent("Multi");
        else if (mType == 103) {
            IntercomUtils.sendEvent("Minutes");
        } else if (mType == 102) {
            IntercomUtils.sendEvent("SMS");
        } else if (mType == 104)
            IntercomUtils.sendEvent("BundlesPlus");

        mActivity.getTracking("Orange bundle screen");
    }


    /**
     * Shows the progress dialog, records the code and builds the query for it. Codes 101 to 103
     * use the orange_bundles method with a list parameter. Codes 104 to 109 each use their own
     * method name with only a language parameter.
     */
    private void getBundles(final int type) {
        mActivity.showProgressDialog();
        this.mType = type;
        RequestQueue queue = MyVolley.getRequestQueue();

        String url = null;
        // The device and app parameters are appended to the pattern before String.format runs, so
        // that text becomes part of the format string that %1$s, %2$s and %3$s are filled into.
        if (type == 101) {// orange bundles
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_multi", mActivity.getCurrentLanguage());
        } else if (type == 103) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_min", mActivity.getCurrentLanguage());
        } else if (type == 102) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_sms", mActivity.getCurrentLanguage());
        } else if (type == 104) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "plus_bundles", mActivity.getCurrentLanguage());
        } else if (type == 105) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "highspeed_bundles", mActivity.getCurrentLanguage());
        } else if (type == 106) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "plus_internet_bundles", mActivity.getCurrentLanguage());
        } else if (type == 107) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "monthly_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 108) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "bmg_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 109) {
            url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang=%2$s"
                    + Utils.createDeviceAppParamsUrl(mActivity), "voice_inet_bundles", mActivity.getCurrentLanguage());
        }

        // The success lambda captures type and does not read mType, so each response is parsed in
        // the format of the request that produced it. It parses first and hides the progress
        // dialog after; parseData may already have opened an alert by then.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {

            parseData(response, type);
            mActivity.hideProgressDialog();

        }, error -> {
            mActivity.hideProgressDialog();
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        });

        // Volley's policy: a 20000 ms timeout, one retry, and a backoff multiplier of 1.0, so the
        // retry also waits 20000 ms. A request can therefore take about 40 s before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,//timeout set
                1,
                1.0f));

        queue.add(stringRequest);
    }

    /**
     * Copies label, value and show as strings from each additional_data child. It returns null
     * when children returns null, and an empty list when there are no entries.
     */
    private List<AdditionalData> getAdditionalData(XmlMGParser parser) {
        List<AdditionalData> additionalDataList = new ArrayList<>();
        List<XmlMGParser> children = parser.children("additional_data");
        if (children != null) {
            for (XmlMGParser adParser : children) {
                AdditionalData additionalData = new AdditionalData();
                additionalData.setLabel(adParser.optString("label" ));
                additionalData.setValue(adParser.optString("value" ));
                additionalData.setShow(adParser.optString("show" ));
                additionalDataList.add(additionalData);
            }
        } else {
            return null;
        }
        return additionalDataList;
    }

    /**
     * Checks for a server error, then reads each bundle element with the field set of its
     * category. Which fields are read differs by code, and the other model fields are left unset.
     */
    private void parseData(String response, int type) {

        // A plain substring test on the raw text, done before any XML parsing. Any occurrence of
        // "<error" shows the failure alert, and confirming it leaves the screen.
        if (response.contains("<error")) {

            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });

        } else {
            XmlMGParser mainParser = new XmlMGParser(response);
            ArrayList<Bundles> bundlesArrayList = new ArrayList<>();
            if (type == 101) {

                for (XmlMGParser parser : mainParser.children("bundle")) {

                    Bundles model = new Bundles();
                    try {
                        // The name is split on a dash with whitespace around it. For "A - B",
                        // index 1 gives "B"; for "A - B - C", it gives "B" and drops "C". A name
                        // with no such dash gives a one-element array, so index 1 throws, and the
                        // catch keeps the full name.
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    // Multi bundles read MB, MMS and SMS counts, and no minute count.
                    model.setMb(parser.optInteger("MB"));
                    model.setMms(parser.optInteger("MMS"));
                    model.setSms(parser.optInteger("SMS"));
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setValidity(parser.optInteger("Validity"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            } else if (type == 103) {

                mCountriesNameList = new ArrayList<>();
                for (XmlMGParser parser : mainParser.children("bundle")) {

                    Bundles model = new Bundles();
                    try {
                        // The same split also appends to mCountriesNameList, so that list follows
                        // server order. Each minute load starts from a new, empty list.
                        String[] directionArray = parser.optString("Name").split("\\s+-\\s+");
                        model.setName(directionArray[1]);
                        mCountriesNameList.add(directionArray[1]);
                    } catch (Exception ex) {
                        // The fallback also stores the full name in the list. This keeps the list
                        // the same length as the minute bundles and in the same order, which
                        // onItemClick relies on when it matches names by index.
                        mCountriesNameList.add(parser.optString("Name"));
                        model.setName(parser.optString("Name"));
                    }
                    // Only the minute category reads Direction.
                    model.setDirection(parser.optString("Direction" ));
                    model.setMinutes(parser.optInteger("Min"));
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setValidity(parser.optInteger("Validity"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }

            } else if (type == 102) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setSms(parser.optInteger("SMS"));
                    model.setValidity(parser.optInteger("Validity"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            } else if (type == 104) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setMinutes(parser.optInteger("Min"));
                    // Plus bundles read their data amount from the "Megabytes" element, while the
                    // 101 and 109 paths read "MB".
                    model.setMb(parser.optInteger("Megabytes"));
                    model.setValidity(parser.optInteger("Validity"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            } else if (type == 105) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    // Codes 105 to 108 do not read Validity. Each stores the fixed value -1000 in
                    // its place.
                    model.setValidity(-1000);
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            } else if (type == 106) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    model.setValidity(-1000);
                    bundlesArrayList.add(model);
                }
            } else if (type == 107) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setAdditionalDataList(getAdditionalData(parser));
                    model.setValidity(-1000);
                    bundlesArrayList.add(model);
                }
            } else if (type == 108) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setPrice(parser.optInteger("Price"));
                    model.setValidity(-1000);
                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            } else if (type == 109) {
                for (XmlMGParser parser : mainParser.children("bundle")) {
                    Bundles model = new Bundles();
                    try {
                        model.setName(parser.optString("Name").split("\\s+-\\s+")[1]);
                    } catch (Exception ex) {
                        model.setName(parser.optString("Name"));
                    }
                    model.setPrice(parser.optInteger("Price"));
                    model.setServiceId(parser.optInteger("ServiceId"));
                    model.setValidity(parser.optInteger("Validity"));
                    // The MB read is guarded on its own, so if it fails the bundle is still added
                    // with MB unset.
                    try {
                        model.setMb(parser.optInteger("MB"));
                    } catch (Exception ex) {
                    }

                    //Save bundles type
                    switch (parser.optString("BundleType" )) {
                        case "1":
                            model.setBundleType(Bundles.BundleType.PROMO);
                            break;
                        default:
                            model.setBundleType(Bundles.BundleType.DEFAULT);
                            break;
                    }

                    model.setAdditionalDataList(getAdditionalData(parser));
                    bundlesArrayList.add(model);
                }
            }

            // A code with no parse branch also ends here with an empty list, so it gets the "no
            // bundles" alert and leaves the screen, just as an empty server list does.
            if (bundlesArrayList.size() > 0) {
                BundleAdapter adapter = new BundleAdapter(mActivity, bundlesArrayList);
                mListView.setAdapter(adapter);
            } else {
                mListView.setAdapter(null);
                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_BUNDLE_MESSAGE"), new IOneButtonListener() {
                    @Override
                    public void onConfirm() {
                        mActivity.onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Sets the activity's current fragment id to 3312, takes the tapped Bundles from the adapter
     * and pushes OrangeBundleDescFragment with the bundle and the current category.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mActivity.mCurrentFragmentId = 3312;
        Bundles bundles = (Bundles) parent.getAdapter().getItem(position);
        // Events are chosen by matching the tapped name against positions 0, 1 and 2 of the
        // country list. Which event fires therefore depends on the order of the server's minute
        // list.
        if (mType == 103) {
            if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(0)))
                IntercomUtils.sendEvent("Minutes_USA&Canada");
            else if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(1)))
                IntercomUtils.sendEvent("Minutes_Syria");
            else if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(2)))
                IntercomUtils.sendEvent("Minutes_Europe");
        }
        OrangeBundleDescFragment fragment = new OrangeBundleDescFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundles", bundles);
        bundle.putInt("type", mType);
        // The "which" argument is always 0 from this screen.
        bundle.putInt("which", 0);
        // Forwards the home_navigation flag from this fragment's own arguments, so the fragment
        // must have been created with arguments.
        bundle.putBoolean("home_navigation", getArguments().getBoolean("home_navigation"));
        // Sent for every category. Outside the minute category it holds the names from the last
        // minute load, or is empty if no minute load has parsed yet.
        bundle.putStringArrayList("CountriesNameList", mCountriesNameList);
        fragment.setArguments(bundle);
        mActivity._addPage(fragment, true);
    }


    /**
     * Each case starts the load for its code, sets the header from the matching tag and makes its
     * button the only selected one. Only some cases also send events or tracking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bundleMinutes:
                IntercomUtils.sendEvent("Minutes_main");
                // Sends both a _main event and the category event on the tap, and onResume sends
                // the category event again whenever the screen resumes.
                IntercomUtils.sendEvent("Minutes");
                getBundles(103);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_Minute"));

                mButtonMinute.setSelected(true);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);

                mActivity.getTracking("Bundles List Minutes_Android");
                break;
            case R.id.bundleMulti:
                IntercomUtils.sendEvent("Multi_main");
                IntercomUtils.sendEvent("Multi");
                getBundles(101);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_Multi"));
                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(true);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);
                break;
            case R.id.bundleSMS:
                IntercomUtils.sendEvent("SMS_main");
                IntercomUtils.sendEvent("SMS");
                getBundles(102);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_SMS"));
                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(true);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);

                break;
            case R.id.bundlePlus:
                IntercomUtils.sendEvent("BundlesPlus_main");
                IntercomUtils.sendEvent("BundlesPlus");
                getBundles(104);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_Plus"));

                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(true);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);
                mActivity.getTracking("Bundles List BundlesPlus_Android");

                break;
            // Plus internet sends no named events and no tracking.
            case R.id.bundlePlusInternet:
                getBundles(106);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_PlusInternet"));

                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(true);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);
                break;
            // Monthly reports only the tracking call.
            case R.id.bundleMontly:
                getBundles(107);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_Monthly"));
                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(true);
                mButtonBMGInternet.setSelected(false);
                mActivity.getTracking("Bundles List Monthly_Androids");
                break;
            // High speed reports only the tracking call.
            case R.id.bundleHighSpeed:
                getBundles(105);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_CommonInternet"));
                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(true);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);
                mActivity.getTracking("Bundles List CommonInternet_Android");
                break;
            // BMG reports only the tracking call.
            case R.id.bundleBMGInternet:
                getBundles(108);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_BMGInternet"));
                mButtonMinute.setSelected(false);
                mInternetPromo.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(true);
                mActivity.getTracking("Bundles List BMGInternet_Android");

                break;
            // Code 109 sends no events or tracking, and onResume reports nothing for it either.
            case R.id.promoInet:
                getBundles(109);
                mBundleText.setText(mActivity.getValueByTag("BUTTON_VoiceInternet"));
                mInternetPromo.setSelected(true);
                mButtonMinute.setSelected(false);
                mButtonSMS.setSelected(false);
                mButtonMulti.setSelected(false);
                mButtonPlus.setSelected(false);
                mButtonPlusInternet.setSelected(false);
                mButtonHighSpeed.setSelected(false);
                mButtonMonthly.setSelected(false);
                mButtonBMGInternet.setSelected(false);
                break;
        }
    }

    /**
     * Static method that uses the activity saved by the most recent onAttach of any instance. It
     * does nothing while no instance is attached, as onDetach clears that activity.
     */
    public static void onBackPressed() {
        if (_mActivity == null) {
            return;
        }
        // Resets the activity title to the home caption.
        _mActivity.mTitle.setText(_mActivity.getValueByTag("CAPTION_Home"));
    }

    /**
     * Clears the static reference only when it still points to this instance's activity, so a
     * detach that comes after another instance's attach does not clear the newer one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (_mActivity == mActivity) {
            _mActivity = null;
        }
    }

    /**
     * The cast requires the host to be a DefaultActivity; any other host throws ClassCastException
     * here. The same activity becomes the static reference used by onBackPressed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
        _mActivity = mActivity;
    }
}
