/*
 * Shows international call prices per country and lets the user switch roaming on or off. On
 * creation it sends two independent Volley GET requests. The first returns XML listing countries
 * with a price and hy and en names; these are parsed into IntCalls objects and shown in a ListView
 * sorted by name. The second reads the roaming flag and decides which of the activate and
 * deactivate buttons is visible. Typing in the autocomplete field filters the full list by name
 * prefix into one result list that feeds both the suggestion dropdown and the main list. The
 * roaming buttons ask for confirmation and then send an on or off request, swapping the two
 * buttons on success.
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
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.AutocompleteIntCallsAdapter;
import com.orange.orangearmenia.adapters.OrangeIntCallsAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.IntCalls;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * All state lives in fields rather than arguments. The Volley callbacks, the listeners and
 * AsyncTask.onPostExecute all run on the main thread, and they read the views and lists that init
 * and parseData set up.
 */
public class OrangeIntCallsFragment extends DefaultFragment {

    private View mView;
    /**
     * Host activity, cast once in onAttach. It supplies the localized strings through
     * getValueByTag, the current language code and the progress dialog used by every request.
     */
    private DefaultActivity mActivity;
    private OrangeIntCallsAdapter mIntCallsAdapter;
    /**
     * Full country list built by parseData. It stays null until the first price response is
     * parsed, and an emptied search field restores it.
     */
    private List<IntCalls> mIntCallsList;
    /**
     * Holds the same list object as mIntCallsList; the main adapter is built from it.
     */
    private List<IntCalls> mAdapterDataIntCallsList;
    /**
     * Prefix-match results, cleared and refilled by getCountryName. The same object backs the
     * suggestion adapter and, after the first search, the main list adapter as well.
     */
    private List<IntCalls> mResultIntCallsList;
    private AutocompleteIntCallsAdapter mNameAdapter;
    private AutoCompleteTextView mNameAutoComplete;
    private ListView mListView;
    private MyOrangeButton mActivation, mDeActivation;
    /**
     * Set to false by onTextChanged when the text exactly matches a country name, which stops
     * afterTextChanged from filtering. It is set back to true before every edit.
     */
    private boolean shouldNameComplete = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a DefaultActivity. Every later
        // callback relies on this field.
        this.mActivity = (DefaultActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.orange_int_calls, container, false);
        // init starts the network requests, so it must run after the layout is inflated, because
        // their callbacks touch the views it looks up.
        init();
        return mView;
    }

    private void init() {
        // With pan mode the window shifts to keep the search field visible when the keyboard
        // opens, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mNameAutoComplete = (AutoCompleteTextView) mView.findViewById(R.id.int_calls_country_name);
        // With a threshold of 1, suggestions can appear after a single typed character.
        mNameAutoComplete.setThreshold(1);
        mActivation = (MyOrangeButton) mView.findViewById(R.id.int_calls_activation);
        mDeActivation = (MyOrangeButton) mView.findViewById(R.id.int_calls_deactivation);
        mListView = (ListView) mView.findViewById(R.id.int_calls_country_list);

        // The price list and roaming status are fetched concurrently. Each request shows the
        // progress dialog and hides it in its own callback.
        getData();
        setListeners();
        setTextAndValues();
        // A cached tariff type of 3 disables both roaming buttons. They can still become visible,
        // because checkRoamingStatus changes only visibility, but they cannot be clicked.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
            mActivation.setEnabled(false);
            mDeActivation.setEnabled(false);
        }
        checkRoamingStatus();
    }

    private void setListeners() {
        mNameAutoComplete.setOnItemClickListener(mOnItemClickListener);
        mActivation.setOnClickListener(mOnClickListener);
        mDeActivation.setOnClickListener(mOnClickListener);
    }

    private void setTextAndValues() {
        mNameAutoComplete.setHint(mActivity.getValueByTag("TARIFF_SearchCountry"));
        mActivation.setText(mActivity.getValueByTag("BUTTON_Activate"));
        mDeActivation.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
    }

    /**
     * Builds the main adapter over the full list and sorts it by the name in the current language:
     * name_hy when the language code equals hy in any case, name_en otherwise.
     */
    private void createList() {
        mListView = (ListView) mView.findViewById(R.id.int_calls_country_list);
        mIntCallsAdapter = new OrangeIntCallsAdapter(mActivity, mAdapterDataIntCallsList);
        mListView.setAdapter(mIntCallsAdapter);
        mIntCallsAdapter.sort(new Comparator<IntCalls>() {
            @Override
            public int compare(IntCalls lhs, IntCalls rhs) {
                // String.compareTo compares character codes, so it is case-sensitive. For example,
                // a name starting with upper-case Z sorts before one starting with lower-case a.
                if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
                    return lhs.getName_hy().compareTo(rhs.getName_hy());
                } else {
                    return lhs.getName_en().compareTo(rhs.getName_en());
                }
            }
        });
    }

    private void updateAdapterData() {
        // From here on, the main list and the suggestion dropdown display the same result list
        // object.
        mIntCallsAdapter.setCallsList(mResultIntCallsList);
        mIntCallsAdapter.notifyDataSetChanged();
    }

    private void resetAdapterData() {
        // Puts the full unfiltered list back; it is called when the search field becomes empty.
        mIntCallsAdapter.setCallsList(mIntCallsList);
        mIntCallsAdapter.notifyDataSetChanged();
    }

    private void setSearchNameListener() {
        // For each edit the callbacks run in the order before, on, after. The flag reset in
        // beforeTextChanged and possibly cleared in onTextChanged is therefore what
        // afterTextChanged of the same edit reads.
        mNameAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                shouldNameComplete = true;
            }

            // Skip filtering when the text already equals a full country name
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after a suggestion is picked the field holds Armenia exactly, the loop
                // finds that name, and the current results are left untouched. Typing Armeni
                // instead finds no exact match, so filtering goes ahead.
                for (int i = 0; i < mIntCallsList.size(); i++) {
                    if (mIntCallsList.get(i).getName_en().equalsIgnoreCase(s.toString()) || mIntCallsList.get(i).getName_hy().equalsIgnoreCase(s.toString())) {
                        shouldNameComplete = false;
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text starts a filter pass, and empty text shows the whole list again.
                // An exact-name match does neither.
                if (shouldNameComplete) {
                    if (s.toString().length() > 0) {
                        new MyTask().execute(s.toString());
                    } else {
                        resetAdapterData();
                    }
                }
            }
        });
    }

    /**
     * Carries the typed text through the background step and runs the filtering in onPostExecute.
     * AsyncTask calls that method on the main thread, so the adapters are changed only there.
     */
    class MyTask extends AsyncTask<String, Void, Void> {
        private String name;

        @Override
        protected Void doInBackground(String... params) {
            // Keeps the query so that onPostExecute, which receives only a Void result, can still
            // use it.
            this.name = params[0];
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
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getCountryName(String name) {
        // The list is refilled on each keystroke, so onItemClick always indexes the newest
        // result, which the suggestion adapter shows.
        mResultIntCallsList.clear();
        for (IntCalls mIntCalls : mIntCallsList) {
            // A country matches when name_en or name_hy starts with the query after both are
            // lower-cased, or after both are upper-cased. Example: query arm matches Armenia,
            // since armenia starts with arm, while Argentina fails at the third letter.
            if (mIntCalls.getName_en().toLowerCase().startsWith(name.toLowerCase()) || mIntCalls.getName_en().toUpperCase().startsWith(name.toUpperCase()) || mIntCalls.getName_hy().toLowerCase().startsWith(name.toLowerCase()) || mIntCalls.getName_hy().toUpperCase().startsWith(name.toUpperCase())) {
                mResultIntCallsList.add(mIntCalls);
            }
        }
        // The main list is refreshed before the suggestion adapter; both are backed by
        // mResultIntCallsList.
        updateAdapterData();
        mNameAdapter.notifyDataSetChanged();
    }

    private void getData() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // The positional specifiers fill in the method new_int_calls and the current language. The
        // device and app parameters are appended to the pattern before formatting.
        String url = String.format("https://api.carrier.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "new_int_calls", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is parsed, and may already be shown, before the progress dialog is
                // hidden.
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connectivity failures get the no-internet dialog. Any other failure shows a
                // server error and leaves the screen once it is confirmed.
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
        // The first timeout is 20 s with one retry. Volley adds timeout times multiplier after a
        // failure, so with 1.0 the retry waits up to 40 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(stringRequest);
    }

    private void parseData(String response) {
        // A response containing an error element is treated as a failure before any XML parsing.
        // The user sees the roaming failure message and is sent back.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag(
                    "ROAMING_FailureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
            return;
        }
        XmlMGParser root = new XmlMGParser(response);
        // Expects a root holding a zone child, whose country children each carry price, name_hy
        // and name_en.
        XmlMGParser zone = root.optChild("zone");
        XmlMGParser countryItem;
        IntCalls mIntCalls;
        // A new list is created on each call, so parsing a second response replaces the previous
        // data instead of appending to it.
        mIntCallsList = new ArrayList<>();
        for (Iterator<XmlMGParser> ii = zone.children("country").iterator(); ii.hasNext(); ) {
            countryItem = ii.next();
            mIntCalls = new IntCalls();
            mIntCalls.setPrice(countryItem.optInteger("price"));
            mIntCalls.setName_hy(countryItem.optChild("name_hy").content());
            mIntCalls.setName_en(countryItem.optChild("name_en").content());
            mIntCallsList.add(mIntCalls);
        }
        mAdapterDataIntCallsList = mIntCallsList;
        // The text watcher is attached only here, after mIntCallsList exists, because
        // onTextChanged iterates it. The suggestion adapter is bound to the still-empty result
        // list, which later searches fill.
        if (mIntCallsList != null) {
            createList();
            setSearchNameListener();
            mResultIntCallsList = new ArrayList<>();
            mNameAdapter = new AutocompleteIntCallsAdapter(mActivity, mResultIntCallsList);
            mNameAutoComplete.setAdapter(mNameAdapter);
        }
    }

    private void checkRoamingStatus() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // Asks the billing endpoint for the roaming service info with get_info, in the current
        // language.
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&service=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "get_info", "roaming",
                mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseDataForActivation(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    // Unlike the price list request, a server error here keeps the user on the
                    // screen, since the confirm handler does nothing.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                            new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(stringRequest);
    }

    private void parseDataForActivation(String response) {
        // An error element sends the user back, the same as a failed price list response.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag(
                    "ROAMING_FailureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
            return;
        }
        XmlMGParser root = new XmlMGParser(response);
        // The roaming element must hold an integer; Integer.parseInt throws NumberFormatException
        // otherwise.
        int roaming = Integer.parseInt(root.optChild("roaming").content());
        // A value of 0 shows only the activate button; any other value shows only the deactivate
        // button.
        if (roaming == 0) {
            mActivation.setVisibility(View.VISIBLE);
            mDeActivation.setVisibility(View.GONE);
        } else {
            mActivation.setVisibility(View.GONE);
            mDeActivation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends switch=on. On success it swaps the buttons and shows the success text with
     * ROAMING_Activated filled into its format.
     */
    private void activateRoaming() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "roaming", "on", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // A response with an error element shows the failure message with no
                // back-navigation handler, and the buttons stay as they were.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("ROAMING_FailureMessage"));
                    return;
                } else {
                    // The analytics event is sent only after a successful activation;
                    // deActivateRoaming sends none.
                    IntercomUtils.sendEvent("RoamingActivation_Activate");
                }
                mActivation.setVisibility(View.GONE);
                mDeActivation.setVisibility(View.VISIBLE);
                AlertDialogManager.showOneButtonAlertDialog(mActivity,
                        mActivity.getValueByTag("WARNING_Caption"),
                        String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"),
                                mActivity.getValueByTag("ROAMING_Activated")));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(stringRequest);
    }

    /**
     * Sends switch=off. On success it shows the activate button again and fills
     * ROAMING_Deactivated into the success text.
     */
    private void deActivateRoaming() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        String url = String.format("https://api.carrier.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "roaming", "off", mActivity.getCurrentLanguage());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // Same handling as activation: an error element shows the failure message and
                // returns before the buttons change.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("ROAMING_FailureMessage"));
                    return;
                }
                mDeActivation.setVisibility(View.GONE);
                mActivation.setVisibility(View.VISIBLE);
                AlertDialogManager.showOneButtonAlertDialog(mActivity,
                        mActivity.getValueByTag("WARNING_Caption"),
                        String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"),
                                mActivity.getValueByTag("ROAMING_Deactivated")));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(stringRequest);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns early when no filtering has produced results yet, since position indexes
            // mResultIntCallsList.
            if (mResultIntCallsList == null || mResultIntCallsList.size() <= 0) {
                return;
            }
            hideKeyboard();
            if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
                // setText triggers the text watcher. Because the text now equals a full name, no
                // new filtering runs and the current results remain.
                mNameAutoComplete.setText(mResultIntCallsList.get(position).getName_hy());
            } else {
                mNameAutoComplete.setText(mResultIntCallsList.get(position).getName_en());
            }
        }
    };

    /**
     * One listener serves both roaming buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.int_calls_activation:
                    // Nothing is sent until the user confirms; the warning has ROAMING_Activate
                    // filled into its format, and cancel does nothing.
                    AlertDialogManager.showTwoButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"), mActivity.getValueByTag("ROAMING_Activate")),
                            mActivity.getValueByTag("yes"),
                            mActivity.getValueByTag("no"),
                            new ITwoButtonListener() {
                                @Override
                                public void onConfirm() {
                                    activateRoaming();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                // Same confirmation flow, with ROAMING_Deactivate in the warning and
                // deActivateRoaming run on confirm.
                case R.id.int_calls_deactivation:
                    AlertDialogManager.showTwoButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"), mActivity.getValueByTag("ROAMING_Deactivate")),
                            mActivity.getValueByTag("yes"),
                            mActivity.getValueByTag("no"),
                            new ITwoButtonListener() {
                                @Override
                                public void onConfirm() {
                                    deActivateRoaming();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }
    };

}
