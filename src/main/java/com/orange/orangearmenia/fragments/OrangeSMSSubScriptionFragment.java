/*
 * Lists SMS subscription offers from the server, each category as a header row followed by its
 * subcategory rows, with a button per category that scrolls the list to it. getSMSList sends the
 * request, and parseData builds SMSService lists and rows through categoryItem, which adds a
 * button for each header, before installing the adapter. Tapping a subcategory row opens
 * OrangeSMSSubScribeDescFragment with that Category. The static _mActivity mirrors the attached
 * host so the static onBackPressed can reset the host's title.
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
import com.orange.orangearmenia.adapters.CategorySMSAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Category;
import com.orange.orangearmenia.models.SMSService;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;
import java.util.List;

public class OrangeSMSSubScriptionFragment extends DefaultFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private DefaultActivity mActivity;
    private CategorySMSAdapter mCategorySMSAdapter;
    private LinearLayout mButtonsLayout;
    /**
     * This is static so the static onBackPressed can reach the host. It is set in onAttach and
     * cleared in onDetach; onBackPressed does nothing while it is unset.
     */
    private static DefaultActivity _mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_subscription, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        mButtonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
        // Each view creation fetches the list again and fills the newly inflated button layout.
        getSMSList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen goes to two trackers on every resume.
        mActivity.getTracking("Orange sms subscription  screen");
        IntercomUtils.sendEvent("SMSSubscription");
    }

    private void getSMSList() {
        // The dialog is hidden again in both callbacks below.
        mActivity.showProgressDialog();
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // Only %1$s is filled, with the current language; the device and app parameters are
        // appended to the pattern first.
        String url = String.format("https://api.operator.example/api4/sms_services.php?lang=%1$s" + Utils.createDeviceAppParamsUrl(mActivity), mActivity.getCurrentLanguage());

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
                // Connectivity failures get the offline dialog; other failures get a warning that
                // navigates back on confirmation.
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
        // Volley waits 20000 ms, then retries once with the timeout grown by the 1.0 multiplier to
        // 40000 ms, about 60 seconds in all before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        requestQueue.add(request);
    }

    private void parseData(String response) {
        // A response containing "<error" anywhere is a failure, and confirming it finishes the
        // activity.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("SMS_SUBSCRIPTION_failureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.finish();
                        }
                    });
        } else {
            XmlMGParser xml = new XmlMGParser(response);
            List<Category> list = new ArrayList<Category>();
            // Expected shape is category > subcategory > service. A category X with subcategories
            // A (two services) and B (one service) gives rows X, A, B. A carries a two-item
            // service list, B a one-item list, and both carry X's title and price.
            for (XmlMGParser itemsSnapShot : xml.children("category")) {
                list.add(categoryItem(null, itemsSnapShot, null, true, false));
                for (XmlMGParser itemLabSnapshots : itemsSnapShot.children("subcategory")) {
                    // A fresh list per subcategory keeps services from spreading into the next
                    // subcategory's row.
                    List<SMSService> smsServiceList = new ArrayList<>();

                    for (XmlMGParser computerLabSnapshot : itemLabSnapshots.children("service")) {
                        SMSService smsService = new SMSService();
                        // Each service's title is its subcategory's title, not a value from the
                        // service node.
                        smsService.setTitle(itemLabSnapshots.optString("title"));
                        smsService.setSmsPeriod(computerLabSnapshot.optString("sms_period"));
                        smsService.setSmsShortNumber(computerLabSnapshot.optString("sms_short_number"));
                        smsService.setCommand(computerLabSnapshot.optString("command"));
                        smsServiceList.add(smsService);
                    }
                    list.add(categoryItem(itemsSnapShot, itemLabSnapshots, smsServiceList, false, true));
                }

            }
            mCategorySMSAdapter = new CategorySMSAdapter(mActivity, list);
            mListView.setAdapter(mCategorySMSAdapter);
        }
    }

    /**
     * section picks the branch. Headers read title and price from their own node and ignore
     * itemsSnapShot and smsServiceList, which callers pass as null. Subcategory rows take the
     * parent title and price from the category node, plus their own title and the service list.
     * Both callers pass action as the opposite of section.
     */
    private Category categoryItem(XmlMGParser itemsSnapShot, XmlMGParser itemLabSnapshots, List<SMSService> smsServiceList, boolean section, boolean action) {
        Category category = new Category();
        if (section) {
            category.setTitle(itemLabSnapshots.optString("title"));
            category.setPrice(itemLabSnapshots.optInteger("price"));
            // Buttons are added as headers are built, so they follow the categories' document
            // order.
            createButtons(category.getTitle());
        } else {
            category.setParentTitle(itemsSnapShot.optString("title"));
            category.setPrice(itemsSnapShot.optInteger("price"));
            category.setTitle(itemLabSnapshots.optString("title"));
            category.setServiceList(smsServiceList);
        }
        category.setSection(section);
        category.setAction(action);
        return category;
    }

    private void createButtons(String text) {
        MyOrangeButton button = new MyOrangeButton(mActivity);
        button.setText(text);
        // The tag repeats the title so the click handler can find the header row.
        button.setTag(text);
        mButtonsLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(getAdapterItemPosition(((MyOrangeButton) v).getTag().toString()));
            }
        });
    }

    /**
     * Returns the first case-insensitive match on the adapter's item name, or 0 when none matches,
     * which scrolls to the top.
     */
    private int getAdapterItemPosition(String name) {
        for (int i = 0; i < mCategorySMSAdapter.getCount(); i++) {
            if (mCategorySMSAdapter.getItemName(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Category category = (Category) adapterView.getAdapter().getItem(i);
        // Only subcategory rows are actions; the Category passed on carries the service list that
        // the description page turns into buttons.
        if (category.isAction()) {
            OrangeSMSSubScribeDescFragment frag = new OrangeSMSSubScribeDescFragment();
            mActivity.mCurrentFragmentId = 3314;
            Bundle bundle = new Bundle();
            bundle.putParcelable("category", category);
            frag.setArguments(bundle);
            mActivity._addPage(frag, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _mActivity = mActivity = (DefaultActivity) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference only while it still points at this fragment's host, so this
        // detach does not erase a different host that another instance attached later.
        if (_mActivity == mActivity) {
            _mActivity = null;
        }
    }

    public static void onBackPressed() {
        // With no attached instance this call does nothing.
        if (_mActivity == null) {
            return;
        }
        // Resets the host title to the text stored under "CAPTION_Home".
        _mActivity.mTitle.setText(_mActivity.getValueByTag("CAPTION_Home"));
    }
}
