/*
 * Shows roaming tariff zones from the server as one list in which each zone's header row is
 * followed by its country rows, plus buttons that scroll the list to a zone. getZones sends the
 * request, and parseData turns the response into rows through zoneItem, which also adds a button
 * per header via createButtons, before installing the adapter. Tapping a country row opens a
 * detail page that receives the Zone as a parcelable. Each step uses mActivity, which onAttach
 * sets before onCreateView runs.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.ZoneAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Zone;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;

public class OrangeRoamingZoneFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private DefaultActivity mActivity;
    private ZoneAdapter mZoneAdapter;
    private LinearLayout mButtonsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orange_zone, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mButtonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
        // Every view creation fetches the zones again and fills the newly inflated button layout.
        getZones();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntercomUtils.sendEvent("RoamingTariff");
    }

    private void getZones() {
        mActivity.showProgressDialog();
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // The device and app parameters are appended to the pattern before formatting, so %1$s
        // takes "roaming" and %2$s the current language.
        String url = String.format("https://api.operator.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "roaming", mActivity.getCurrentLanguage());

        // Method 0 is a GET in Volley.
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        mActivity.hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connectivity failures show the offline dialog; any other failure, such as a
                // timeout or an error status, shows a warning whose confirmation navigates back.
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
                }
            }
        });
        // Volley waits 20000 ms and retries once. Before the retry it adds the timeout times the
        // 1.0 multiplier, so the retry waits 40000 ms and about 60 seconds can pass before the
        // error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        requestQueue.add(request);
    }

    private void parseData(String response) {
        // Any response containing "<error" anywhere counts as a failure, and confirming that
        // dialog finishes the whole activity instead of going back.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("ROAMING_ZONE_FailureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.finish();
                        }
                    });
        } else {
            XmlMGParser xml = new XmlMGParser(response);
            ArrayList<Zone> list = new ArrayList<Zone>();
            // Expected shape is zones > zone > country. Each zone yields a header row (sectionType
            // 0), then one row per country (sectionType 1) that also receives the zone node. For
            // example, zone A with two countries and zone B with one give rows A, A1, A2, B, B1.
            for (XmlMGParser itemsSnapShot : xml.children("zones")) {
                for (XmlMGParser itemLabSnapshots : itemsSnapShot.children("zone")) {
                    list.add(zoneItem(null, itemLabSnapshots, true, false, 0));
                    for (XmlMGParser computerLabSnapshot : itemLabSnapshots.children("country")) {
                        list.add(zoneItem(itemLabSnapshots, computerLabSnapshot, false, true, 1));

                    }
                }
            }
            mZoneAdapter = new ZoneAdapter(mActivity, list);
            mListView.setAdapter(mZoneAdapter);
            // Opens the list at the row named "Roaming zone 10", or at the top when no row has
            // that name.
            mListView.setSelection(getAdapterItemPosition("Roaming zone 10"));
        }
    }

    /**
     * Case-insensitive linear search over the adapter's item names; the first match wins, and a
     * missing name yields 0, so a lookup never fails but scrolls to the top.
     */
    private int getAdapterItemPosition(String name) {
        for (int i = 0; i < mZoneAdapter.getCount(); i++) {
            if (mZoneAdapter.getItemName(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * sectionType 0 builds a header from the zone node passed as computerLabSnapshot and does not
     * read itemLabSnapshots, which that caller passes as null. Any other value builds a country
     * row whose names and noGPRS come from the country node and whose call, SMS and GPRS rates
     * come from the zone node. onItemClick opens details only for rows whose action flag is set.
     */
    private Zone zoneItem(XmlMGParser itemLabSnapshots, XmlMGParser computerLabSnapshot, boolean section, boolean action, int sectionType) {
        Zone zone = new Zone();
        if (sectionType == 0) {
            zone.setNameEn(computerLabSnapshot.optString("name_en"));
            zone.setNameHy(computerLabSnapshot.optString("name_hy"));
            zone.setAction(action);
            zone.setSection(section);
            // A button is added as each header is built, so the buttons follow the zones' document
            // order.
            createButtons(zone);
        } else {
            zone.setNameEn(computerLabSnapshot.optChild("name_en").content());
            zone.setNameHy(computerLabSnapshot.optChild("name_hy").content());
            zone.setNoGRPS(computerLabSnapshot.optInteger("noGPRS"));
            zone.setLocalCalls(itemLabSnapshots.optString("localCalls"));
            zone.setCallsToArmenia(itemLabSnapshots.optString("callsToArmenia"));
            zone.setIncomingCalls(itemLabSnapshots.optString("incomingCalls"));
            zone.setInternationalCalls(itemLabSnapshots.optString("internationalCalls"));
            zone.setSMS(itemLabSnapshots.optString("SMS"));
            zone.setGPRS(itemLabSnapshots.optString("GPRS"));
            zone.setAction(action);
            zone.setSection(section);
        }
        return zone;
    }

    /**
     * The label uses the English name when the language is "en", otherwise the Hy name. A name
     * equal to "Roaming zone 10", ignoring case, gets the Orange label, and any other name keeps
     * only its last whitespace-separated word, so "Roaming zone 3" becomes "Zone 3". The full name
     * goes into the tag for lookup on click.
     */
    private void createButtons(Zone zone) {
        MyOrangeButton button = new MyOrangeButton(mActivity);
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
            String arr[] = zone.getNameEn().split("\\s+");
            button.setTag(zone.getNameEn());
            if (zone.getNameEn().equalsIgnoreCase("Roaming zone 10")) {
                button.setText("Orange Zone");
            } else {
                button.setText("Zone " + arr[arr.length - 1]);
            }

        } else {
            String arr[] = zone.getNameHy().split("\\s+");
            button.setTag(zone.getNameHy());
            if (zone.getNameHy().equalsIgnoreCase("Roaming zone 10")) {
                button.setText("Orange Գոտի");
            } else {
                button.setText("Գոտի " + arr[arr.length - 1]);
            }

        }
        mButtonsLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the first row whose adapter name matches the tag, or to the top when
                // none does.
                mListView.setSelection(getAdapterItemPosition(((MyOrangeButton) v).getTag().toString()));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Header rows have action false and are ignored; only country rows open the description
        // page.
        Zone zone = (Zone) adapterView.getAdapter().getItem(i);
        if (zone.isAction()) {
            mActivity.mCurrentFragmentId = 3315;
            Bundle bundle = new Bundle();
            bundle.putParcelable("zone", zone);
            OrangeRoamingZoneDescFragment frag = new OrangeRoamingZoneDescFragment();
            frag.setArguments(bundle);
            mActivity._addPage(frag, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }
}
