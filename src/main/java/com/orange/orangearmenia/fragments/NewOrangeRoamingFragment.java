/*
 * Loads roaming data from the server and shows it as a searchable list of countries. The flow is
 * getData, then the response callback, then makeRoamingList, then setSearchNameListener.
 * makeRoamingList splits the parsed Roaming entries into a promo section and a regular section,
 * each with a header row and its countries sorted by name. The search field is wired up only after
 * a successful parse. Each non-empty edit filters the rows by keyword prefix, and clearing the
 * field restores the full list. Tapping a row hides the keyboard and opens
 * OrangeRoamingZoneDescFragment with the chosen entry and country.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.AutocompleteAdapter;
import com.orange.orangearmenia.adapters.OrangeRoamingAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOnItemClickListener;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Country;
import com.orange.orangearmenia.models.Roaming;
import com.orange.orangearmenia.models.RoamingForAdapter;
import com.orange.orangearmenia.parser.MGJsonParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrangeRoamingFragment extends DefaultFragment {

    /**
     * Assigned in onAttach, which runs before onCreateView, so init and getData can rely on it.
     */
    private DefaultActivity mActivity;
    private ListView mListView;
    private OrangeRoamingAdapter mOrangeRoamingAdapter;
    private View mView;

    /**
     * Stays null until the response is parsed; the item click listener returns early while it is
     * null or empty.
     */
    private List<Roaming> mRoamingList;
    /**
     * The full flattened row list, headers included; resetAdapterData points the adapter back at
     * it.
     */
    private List<RoamingForAdapter> mRoamingForAdapterList = new ArrayList<>();
    /**
     * Replaced with a new list on every getCountryName call, so earlier search results are never
     * mutated.
     */
    private List<RoamingForAdapter> mSearchRoamingForAdapterList;

    private AutoCompleteTextView mNameAutoComplete;
    private AutocompleteAdapter mNameAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntercomUtils.sendEvent("RoamingActivation");
        mActivity.getTracking("Orange roaming screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.new_orange_roming, container, false);

        init();

        return mView;
    }

    private void init() {

        // ADJUST_PAN pans the window to keep the focused search field visible instead of resizing
        // the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mNameAutoComplete = (AutoCompleteTextView)mView.findViewById(R.id.roaming_country_name);

        // The request is asynchronous, so mListView and mOrangeRoamingAdapter stay null until the
        // response callback runs makeRoamingList.
        getData();

        setTextAndValues();

    }

    /**
     * Each row keeps the index of its Roaming in mRoamingList. Example: entries [A promo with
     * countries [X], B regular with [Z, Y]] become header SpecialOffers, X(0), header Countries,
     * Y(1), Z(1).
     */
    private void makeRoamingList(){
        List<RoamingForAdapter> countryList = new ArrayList<>();
        List<RoamingForAdapter> promoList = new ArrayList<>();

        for (int i = 0; i < mRoamingList.size() ; i++) {
            Roaming object = mRoamingList.get(i);
            if (object.getIsPromo() == 1) {
                for (Country country : object.getCountries()) {
                    promoList.add(new RoamingForAdapter(i, country, false));
                }
            } else {
                for (Country country : object.getCountries()) {
                    countryList.add(new RoamingForAdapter(i, country, false));
                }
            }
        }

        // The comparison ignores case, so "france" and "France" compare equal; Collections.sort is
        // stable and keeps them in input order.
        Collections.sort(countryList, new Comparator<RoamingForAdapter>() {
            @Override
            public int compare(RoamingForAdapter roaming, RoamingForAdapter t1) {
                return roaming.getCountry().getName().compareToIgnoreCase(t1.getCountry().getName());
            }
        });

        Collections.sort(promoList, new Comparator<RoamingForAdapter>() {
            @Override
            public int compare(RoamingForAdapter roaming, RoamingForAdapter t1) {
                return roaming.getCountry().getName().compareToIgnoreCase(t1.getCountry().getName());
            }
        });

        Country countryPromo = new Country();
        Country country = new Country();

        countryPromo.setName(mActivity.getValueByTag("CAPTION_SpecialOffers"));
        country.setName(mActivity.getValueByTag("CAPTION_Countries"));

        // Header rows carry index -1 and the flag true. They are inserted at position 0 after
        // sorting so they always lead their section.
        RoamingForAdapter promo = new RoamingForAdapter(-1, countryPromo, true);
        RoamingForAdapter countryForAd = new RoamingForAdapter(-1, country, true);

        promoList.add(0, promo);
        countryList.add(0, countryForAd);

        // Replaces whatever the field already holds, so a recreated view does not duplicate rows.
        mRoamingForAdapterList.clear();
        mRoamingForAdapterList.addAll(promoList);
        mRoamingForAdapterList.addAll(countryList);

        // A new adapter is created on every call and replaces any earlier one on the ListView.
        initAdapter();
    }

    private void initAdapter() {
        mListView = (ListView)mView.findViewById(R.id.roaming_country_list);

        mOrangeRoamingAdapter = new OrangeRoamingAdapter(mActivity, mRoamingForAdapterList, mIOnItemClickListener);

        mListView.setAdapter(mOrangeRoamingAdapter);
    }

    private void updateAdapterData(){
        // Reached only through the search listener, which is attached after makeRoamingList has
        // created the adapter.
        mOrangeRoamingAdapter.setNewList(mSearchRoamingForAdapterList);
    }

    private void resetAdapterData(){
        mOrangeRoamingAdapter.setNewList(mRoamingForAdapterList);
    }

    private void setTextAndValues() {
        mNameAutoComplete.setHint(mActivity.getValueByTag("TARIFF_SearchCountry"));
    }

    /**
     * Attached only after a successful parse, so typing before the data arrives filters nothing.
     */
    private void setSearchNameListener(){
        mNameAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even a single space, starts a filter pass; deleting
                // everything restores the unfiltered rows.
                if (editable.toString().length() > 0) {
                    new MyTask().execute(editable.toString());
                } else {
                    resetAdapterData();
                }
            }
        });
    }

    /**
     * Builds the arguments from the Roaming at position in mRoamingList, the tapped country and
     * the home_navigation flag copied from this fragment's own arguments. Those arguments must be
     * set, or getBoolean is called on null.
     */
    private IOnItemClickListener mIOnItemClickListener = new IOnItemClickListener() {
        @Override
        public void onItemClick(int position, Country country) {
            hideKeyboard();

            if (mRoamingList == null || mRoamingList.size() <= 0) {
                return;
            }
            // The TextWatcher sees the now-empty text and calls resetAdapterData, so the list is
            // unfiltered when the user comes back.
            mNameAutoComplete.setText(null);
            mActivity.mCurrentFragmentId = 3315;

            boolean isInit = getArguments().getBoolean("home_navigation");

            Bundle bundle = new Bundle();
            // The cast needs Roaming to implement Parcelable, otherwise it throws
            // ClassCastException.
            bundle.putParcelable("roaming", (Parcelable) mRoamingList.get(position));
            bundle.putParcelable("country", country);
            bundle.putBoolean("home_navigation", isInit);

            OrangeRoamingZoneDescFragment orangeRoamingDescFragment = new OrangeRoamingZoneDescFragment();
            orangeRoamingDescFragment.setArguments(bundle);
            mActivity._addPage(orangeRoamingDescFragment, true);
        }
    };

    private void hideKeyboard(){
        View view = mActivity.getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * doInBackground only stores the query text. onPostExecute then runs getCountryName on the
     * main thread, so filtering and the adapter update happen on the UI thread. AsyncTask.execute
     * runs tasks one after another in submission order.
     */
    class MyTask extends AsyncTask<String, Void, Void > {

        private String name;

        @Override
        protected Void doInBackground(String... strings) {

            name = strings[0];
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            getCountryName(name);
        }
    }

    /**
     * A row matches when any of its country's keywords starts with the prefix, compared once in
     * lower case and once in upper case. Example: prefix "fr" with keywords ["France"] gives
     * "france".startsWith("fr"), which is true. The break adds each row at most once, and rows
     * whose keywords are null are skipped.
     */
    private void getCountryName(String prefixOfCountryName){
        mSearchRoamingForAdapterList = new ArrayList<>();
        for (RoamingForAdapter searchCountry : mRoamingForAdapterList) {
            Country country = searchCountry.getCountry();
            if(null != country.getKeywords())
            for(String countryName : country.getKeywords()) {
                String compareName = countryName.toLowerCase();
                String compareName2 = countryName.toUpperCase();
                if (compareName.startsWith(prefixOfCountryName.toLowerCase()) || compareName2.startsWith(prefixOfCountryName.toUpperCase())) {
                    mSearchRoamingForAdapterList.add(searchCountry);
                    Log.d("test", "Search Result is a  " + searchCountry.getCountry().getName());
                    break;
                }
            }
        }
        updateAdapterData();
    }

    private void getData(){

        mActivity.showProgressDialog();

        // MyVolley supplies a shared queue, and the request runs off the main thread; both
        // callbacks arrive on the main thread.
        RequestQueue mQueue =  MyVolley.getRequestQueue();
        String url = String.format("https://api.example/api4/roaming.php?lang=%1$s", mActivity.getCurrentLanguage(), "roaming");

        StringRequest request = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject json = new JSONObject(s);
                    // On a JSONException or IOException the list is never built and no search
                    // listener is attached; the server-error dialog is shown and the progress
                    // dialog is still hidden below.
                    mRoamingList = MGJsonParser.parseJsonArray(json, "data", Roaming.class);
                    makeRoamingList();
                    setSearchNameListener();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showServerErrorDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                    showServerErrorDialog();
                }

                // Runs after success and after both caught parse failures, so the spinner never
                // stays up once a response body arrives.
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                mActivity.hideProgressDialog();
                // Connectivity failures get the no-internet dialog. Timeouts and server errors get
                // the server-error dialog, which leaves the screen.
                if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    showServerErrorDialog();
                }
            }
        });

        // The initial timeout is 20000 ms, with Volley's default retry count and backoff
        // multiplier, so each retry waits longer than the previous one.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        mQueue.add(request);
    }

    /**
     * Confirming the dialog calls onBackPressed, leaving this screen because it has nothing to
     * show.
     */
    private void showServerErrorDialog() {
        AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
            @Override
            public void onConfirm() {
                mActivity.onBackPressed();
            }
        });
    }

}
