/*
 * Loads a list of films over HTTP with Volley, parses the XML reply into KinoList objects and
 * shows them in a ListView, and opens a description page for whichever row is tapped. The fragment
 * arguments "url" and "isKino" drive it: onCreateView reads them and calls init, which starts the
 * request and wires the buttons and list. The reply arrives later through a callback into
 * parseData, which fills mKinoLists and installs the adapter; onItemClick then indexes that same
 * list. onAttach must run before onCreateView, because init and every callback use mActivity.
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
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.OrangeKinoListAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Cinema;
import com.orange.orangearmenia.models.KinoList;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;
import java.util.List;

public class OrangeKinoListFragment extends DefaultFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled only by parseData, in the same order as the adapter rows, so a click position indexes
     * it directly.
     */
    private ArrayList<KinoList> mKinoLists;
    private DefaultActivity mActivity;
    private View mView;
    private ListView mListView;
    private LayoutInflater mInflater;
    private MyOrangeButton mMoviesButton, mCodesButton;

    /**
     * Stays false unless the arguments say otherwise; it is passed on to the adapter and the
     * description page and decides which button shows as selected.
     */
    private boolean isKino = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = mInflater.inflate(R.layout.orange_kino_list, container, false);

        Bundle mBundle = getArguments();
        // With no arguments, init never runs, so no request is sent and the buttons and list keep
        // no listeners.
        if (mBundle != null) {
            isKino = mBundle.getBoolean("isKino");
            init(mBundle.getString("url"));
        }
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DefaultActivity, otherwise this cast throws ClassCastException.
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including when the page comes back from the back stack.
        IntercomUtils.sendEvent("EntertainmentOrangeKino");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kino_list_movies_button:
                OrangeKinoListFragment mOrangeKinoListFragment = new OrangeKinoListFragment();
                Bundle bundle = new Bundle();
                // Pushes a fresh copy of this fragment in list mode; the method "kino" and the
                // current language fill %1$s and %2$s, and the device/app parameters are joined
                // into the pattern before formatting.
                String url = String.format("https://selfcare.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "kino",
                        mActivity.getCurrentLanguage());
                bundle.putString("url", url);
                bundle.putBoolean("isKino", true);
                mOrangeKinoListFragment.setArguments(bundle);
                mActivity._addPage(mOrangeKinoListFragment, true);
                mActivity.mCurrentFragmentId = 906;
                break;
            case R.id.kino_list_codes_button:
                // The codes button opens a different fragment with no arguments.
                OrangeKinoFragment orangeKinoFragment = new OrangeKinoFragment();
                mActivity._addPage(orangeKinoFragment, true);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Safe to index by position because the adapter was built from this exact list in
        // parseData.
        KinoList _kinoList = mKinoLists.get(position);
        OrangeKinoDescriptionFragment mOrangeKinoDescription = new OrangeKinoDescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isKino", isKino);
        // The whole KinoList item is handed over as a Parcelable, together with the current mode.
        bundle.putParcelable("kino_list", _kinoList);
        mOrangeKinoDescription.setArguments(bundle);
        mActivity._addPage(mOrangeKinoDescription, true);
        mActivity.mCurrentFragmentId = 907;
    }

    private void init(String url) {
        // The request starts before the views are looked up; this works because Volley delivers
        // the reply on the main thread later, after init has assigned mListView.
        getList(url);
        mMoviesButton = (MyOrangeButton) mView.findViewById(R.id.kino_list_movies_button);
        mMoviesButton.setOnClickListener(this);
        mMoviesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_MOVIES"));
        mCodesButton = (MyOrangeButton) mView.findViewById(R.id.kino_list_codes_button);
        mCodesButton.setOnClickListener(this);
        mCodesButton.setText(mActivity.getValueByTag("ORANGE_KINO_LIST_BUTTON_CODES"));

        // The codes button is hidden unless the SIM operator check passes.
        if (!SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity()))
            mCodesButton.setVisibility(View.GONE);

        mListView = (ListView) mView.findViewById(R.id.kino_list_list_view);
        mListView.setOnItemClickListener(this);
        // In list mode the movies button is marked selected; otherwise neither button is.
        if (isKino) {
            mMoviesButton.setSelected(true);
            mCodesButton.setSelected(false);
        } else {
            mMoviesButton.setSelected(false);
            mCodesButton.setSelected(false);
        }
    }

    private void getList(String url) {
        // The progress dialog shown here is hidden in both the success and the error callback.
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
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
                // Network failures show the no-internet dialog; any other failure shows a
                // server-error dialog whose confirm leaves the page.
                if (error instanceof NetworkError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else if (error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {

                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {

                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });

                }
            }
        });
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(sr);
    }

    private void parseData(String response) {

        // Any reply containing "<error" counts as a failure and is not parsed; confirming the
        // dialog goes back.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {

                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
        } else {
            XmlMGParser parser = new XmlMGParser(response);
            mKinoLists = new ArrayList<KinoList>();
            // Each <kino> element under <kinos> becomes one KinoList.
            for (XmlMGParser kino : parser.optChild("kinos").children("kino")) {
                KinoList kinoList = new KinoList();
                kinoList.setId(kino.optInteger("id"));
                kinoList.setName(kino.optChild("name").content());
                kinoList.setDuration(kino.optChild("duration").content());
                // The description wins; review is read only when description has no content, so an
                // item carries one or the other.
                if (kino.optChild("description").content() != null) {
                    kinoList.setDescription(kino.optChild("description").content());
                } else {
                    kinoList.setReview(kino.optChild("review").content());
                }
                kinoList.setImg(kino.optChild("img").content());
                kinoList.setStart_date(kino.optString("start_date"));
                kinoList.setEnd_date(kino.optString("end_date"));
                kinoList.setImdb_rating(kino.optString("imdb_rating"));
                // hasReview defaults to 0 when the attribute is absent.
                if (kino.optString("hasReview") != null)
                    kinoList.setHasReview(kino.optInteger("hasReview"));
                else
                    kinoList.setHasReview(0);
                List<Cinema> cinemas = new ArrayList<Cinema>();

                // Any exception while reading cinemas is swallowed, so the item is still added
                // with the cinemas collected up to that point, possibly none.
                try {
                    if (!kino.optChild("cinemas").children("cinema").isEmpty()) {
                        for (XmlMGParser cinema : kino.optChild("cinemas").children("cinema")) {
                            Cinema _cinema = new Cinema();
                            _cinema.setName(cinema.optString("name"));
                            _cinema.setLogo(cinema.optString("logo"));
                            cinemas.add(_cinema);
                        }
                    }
                } catch (Exception e) {

                }
                kinoList.setCinemas(cinemas);
                mKinoLists.add(kinoList);

            }
            // An empty result clears the list and warns, but stays on the page.
            if (mKinoLists.size() > 0) {
                OrangeKinoListAdapter mAdapter = new OrangeKinoListAdapter(mActivity, mKinoLists, isKino);
                mListView.setAdapter(mAdapter);
            } else {
                mListView.setAdapter(null);

                AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                        mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"));
            }
        }
    }

}
