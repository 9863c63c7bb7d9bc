/*
 * Shows the list of bundles for one category, chosen by the integer "type" argument, and opens a
 * detail page when a row is tapped. onCreateView reads the type and calls getBundles. getBundles
 * builds a GET URL for that type, queues it on the shared Volley queue while a progress dialog
 * shows, and passes the response text to parseData. parseData turns each "bundle" element into a
 * Bundles object, reading the fields that match the type, and then either fills the ListView
 * through BundleAdapter or shows an alert whose confirm button goes back. onAttach must run before
 * onCreateView, because getBundles and every dialog go through mActivity.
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
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrangeBundlesFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled only for type 103, one name per bundle in the order the server sent them. This class
     * only appends to it. onItemClick compares against its first entries and forwards the whole
     * list to the detail fragment.
     */
    private ArrayList<String> mCountriesNameList = new ArrayList<>();
    /**
     * Set in onAttach; every request callback, dialog and page change in this class goes through
     * it.
     */
    private DefaultActivity mActivity;
    /**
     * This static copy of the activity exists so the static onBackPressed can reach it. It holds
     * the most recently attached activity until that instance detaches.
     */
    private static DefaultActivity _mActivity;
    /**
     * Category code from the arguments, handled here as 101 to 109. It picks the URL, the fields
     * parsed, the analytics event and the tracking label, and it is passed on to the detail
     * fragment.
     */
    private int mType;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.orange_bundles, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        // getArguments() must be set by the caller; a missing "type" key reads as 0, which matches
        // no category in getBundles.
        mType = getArguments().getInt("type");
        // The request starts only after mListView is bound, so the response callback always finds
        // the list ready to take an adapter.
        getBundles();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Events are sent only for 101 to 104, and the tracking labels below cover only 103, 104,
        // 105, 107 and 108, so the two sets overlap only partly. Types 104 and 108 report the same
        // tracking label.
        if (mType == 101) {
            IntercomUtils.sendEvent("Multi");
        } else if (mType == 103) {
            IntercomUtils.sendEvent("Minutes");
        } else if (mType == 102) {
            IntercomUtils.sendEvent("SMS");
        } else if (mType == 104) {
            IntercomUtils.sendEvent("BundlesPlus");
        }
        // This runs after the event is sent, so the event goes out even when no activity is
        // attached.
        if (mActivity == null) {
            return;
        }
        switch (mType) {
            case 103:
                mActivity.getTracking("Bundles List Minutes_Android");
                break;
            case 104:
                mActivity.getTracking("Bundles List BMGInternet_Android");
                break;
            case 105:
                mActivity.getTracking("Bundles List CommonInternet_Android");
                break;
            case 107:
                mActivity.getTracking("Bundles List Monthly_Androids");
                break;
            case 108:
                mActivity.getTracking("Bundles List BMGInternet_Android");
                break;
        }
    }

    private void getBundles() {
        // Both request callbacks hide this dialog, so it stays up until the server answers or
        // Volley gives up.
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        final String url;
        // The device parameter string is joined to the pattern before String.format runs, so any %
        // in it would be read as a format specifier. Types 101 to 103 send method=orange_bundles
        // plus a list name. For example, 102 yields
        // method=orange_bundles&list=get_bundles_sms&lang=<current language> followed by the
        // device parameters. Types 104 to 109 send only their own method name and the language.
        if (mType == 101) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_multi", mActivity.getCurrentLanguage());
        } else if (mType == 103) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_min", mActivity.getCurrentLanguage());
        } else if (mType == 102) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&list=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "orange_bundles", "get_bundles_sms", mActivity.getCurrentLanguage());
        } else if (mType == 104) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "plus_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 105) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "highspeed_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 106) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "plus_internet_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 107) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "monthly_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 108) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "bmg_bundles", mActivity.getCurrentLanguage());
        } else if (mType == 109) {
            url = String.format("https://billing.example/api4/billing.php?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "voice_inet_bundles", mActivity.getCurrentLanguage());
        } else {
            // Any type outside 101 to 109 leaves url null.
            url = null;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Parsing runs before the dialog is hidden, so the dialog also covers building the
                // adapter or showing the empty-list alert.
                parseData(response);
                mActivity.hideProgressDialog();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error nothing is parsed. Confirming the alert calls the
                // activity's back handling, which leaves this list.
                mActivity.hideProgressDialog();
                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                    @Override
                    public void onConfirm() {
                        mActivity.onBackPressed();
                    }
                });
            }

        });
        // The request uses a 20000 ms timeout, one retry and the default backoff multiplier of 1.
        // The retry's timeout grows to 20000 + 20000 × 1 = 40000 ms, so the user can wait about 60
        // s before the error alert appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Returns null when the parser reports no "additional_data" children. Otherwise it returns one
     * AdditionalData per child, with label, value and show copied as strings. Callers store the
     * result as is, null included.
     */
    private List<AdditionalData> getAdditionalData(XmlMGParser domElement) {
        if (domElement.children("additional_data") != null) {
            List<AdditionalData> data = new ArrayList<AdditionalData>();
            for (XmlMGParser element : domElement.children("additional_data")) {
                AdditionalData additionalData = new AdditionalData();
                additionalData.setLabel(element.optString("label"));
                additionalData.setValue(element.optString("value"));
                additionalData.setShow(element.optString("show"));
                data.add(additionalData);
            }
            return data;
        } else {
            return null;
        }
    }

    private void parseData(String xmlData) {
        // A plain substring test on the raw text. Any response that contains "<error" anywhere
        // gets the failure alert, and no bundles are parsed.
        if (xmlData.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {

                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            // Each branch below walks the same "bundle" children but reads a different set of
            // fields, so adding a type means adding a branch here and a URL in getBundles.
            XmlMGParser domElement = new XmlMGParser(xmlData);
            final ArrayList<Bundles> bundlesList = new ArrayList<Bundles>();
            if (mType == 101) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        // Names with a " - " separator keep only the second piece. "Multi - 5 GB"
                        // becomes "5 GB", and "A - B - C" becomes "B". A name with no separator
                        // splits into one element, so b[1] throws and the catch falls back to the
                        // full name.
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    // Only MB is guarded. If it fails to parse, the bundle keeps whatever Bundles
                    // holds by default, while a failure on the unguarded fields below leaves
                    // parseData.
                    try {
                        bundles.setMb(element.optInteger("MB"));
                    } catch (Exception e) {
                    }
                    bundles.setMms(element.optInteger("MMS"));
                    bundles.setSms(element.optInteger("SMS"));
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(element.optInteger("Validity"));
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 103) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                        // Both paths append exactly one name per bundle, so on a first load entry
                        // i of mCountriesNameList matches the adapter row i.
                        mCountriesNameList.add(b[1]);
                    } catch (Exception e) {
                        mCountriesNameList.add(element.optString("Name"));
                        bundles.setName(element.optString("Name"));
                    }
                    // Direction and Min are read only for this type; none of the branches read MB
                    // or SMS here.
                    bundles.setDirection(element.optString("Direction"));
                    bundles.setMinutes(element.optInteger("Min"));
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(element.optInteger("Validity"));
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 102) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    // The SMS branch reads no MB, MMS or minutes fields.
                    bundles.setSms(element.optInteger("SMS"));
                    bundles.setValidity(element.optInteger("Validity"));
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 104) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setMinutes(element.optInteger("Min"));
                    try {
                        // Type 104 reads megabytes from "Megabytes" rather than "MB", inside the
                        // same kind of guard as type 101.
                        bundles.setMb(element.optInteger("Megabytes"));
                    } catch (Exception e) {
                    }
                    bundles.setValidity(element.optInteger("Validity"));
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 105) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    // Types 105 to 108 never read Validity; every bundle they build stores the
                    // fixed value -1000.
                    bundles.setValidity(-1000);
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 106) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(-1000);
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 107) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(-1000);
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 108) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(-1000);
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            } else if (mType == 109) {
                for (XmlMGParser element : domElement.children("bundle")) {
                    Bundles bundles = new Bundles();
                    try {
                        String[] b = element.optString("Name").split("\\s+-\\s+");
                        bundles.setName(b[1]);
                    } catch (Exception e) {
                        bundles.setName(element.optString("Name"));
                    }
                    bundles.setServiceId(element.optInteger("ServiceId"));
                    bundles.setPrice(element.optInteger("Price"));
                    bundles.setValidity(element.optInteger("Validity"));
                    try {
                        bundles.setMb(element.optInteger("MB"));
                    } catch (Exception e) {
                    }
                    // BundleType is read only for type 109. "1" maps to PROMO, and every other
                    // string, the empty one included, maps to DEFAULT.
                    String type = element.optString("BundleType");
                    switch (type) {
                        case "1":
                            bundles.setBundleType(Bundles.BundleType.PROMO);
                            break;
                        default:
                            bundles.setBundleType(Bundles.BundleType.DEFAULT);
                            break;
                    }
                    bundles.setAdditionalDataList(getAdditionalData(element));

                    bundlesList.add(bundles);
                }
            }
            // An empty list can come from a response with no "bundle" elements or from a type with
            // no parsing branch. Either way the user gets an alert that goes back instead of an
            // empty screen.
            if (bundlesList.size() > 0) {
                BundleAdapter adapter = new BundleAdapter(mActivity, bundlesList);
                mListView.setAdapter(adapter);
            } else {
                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_BUNDLE_MESSAGE"), new IOneButtonListener() {

                    @Override
                    public void onConfirm() {
                        mActivity.onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter set in parseData, so the cast relies on
        // BundleAdapter returning Bundles items.
        Bundles bundles = (Bundles) parent.getAdapter().getItem(position);

        // For type 103 the tapped name is compared with the collected names in order. Entry 1 is
        // read only if entry 0 did not match, and entry 2 only if neither did. At most one event
        // is sent, and a name past the third sends none.
        if (mType == 103) {
            if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(0))) {
                IntercomUtils.sendEvent("Minutes_USA&Canada");
            } else if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(1))) {
                IntercomUtils.sendEvent("Minutes_Syria");
            } else if (TextUtils.equals(bundles.getName(), mCountriesNameList.get(2))) {
                IntercomUtils.sendEvent("Minutes_Europe");
            }
        }
        // The activity's current fragment id is updated before the detail page is added.
        mActivity.mCurrentFragmentId = 3312;
        Bundle bundle = new Bundle();
        // The detail fragment gets the tapped bundle, the same type, which=1, the caller's
        // home_navigation flag and the country name list collected above.
        bundle.putParcelable("bundles", bundles);
        bundle.putInt("type", mType);
        bundle.putInt("which", 1);
        bundle.putBoolean("home_navigation", getArguments().getBoolean("home_navigation"));
        bundle.putStringArrayList("CountriesNameList", mCountriesNameList);
        OrangeBundleDescFragment fragment = new OrangeBundleDescFragment();
        fragment.setArguments(bundle);
        mActivity._addPage(fragment, true);
    }


    /**
     * This does nothing unless an instance is attached, because _mActivity is set in onAttach and
     * cleared in onDetach.
     */
    public static void onBackPressed() {
        if (_mActivity == null) {
            return;
        }
        // Resets the shared title view to the text for the "CAPTION_Home" tag.
        _mActivity.mTitle.setText(_mActivity.getValueByTag("CAPTION_Home"));
    }

    @Override
    public void onDetach() {
        // The static reference is cleared only if it still points at this instance's activity. A
        // newer instance attached later keeps its own reference when an older one detaches.
        if (_mActivity == mActivity) {
            _mActivity = null;
        }
        super.onDetach();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields get the same activity. The static one always reflects the latest attach,
        // whichever instance that was.
        _mActivity = mActivity = (DefaultActivity) activity;
    }
}
