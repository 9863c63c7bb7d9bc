/*
 * Shows the account's current language, offers the available languages in a Spinner and sends a
 * change request once the user confirms. onCreateView wires the views and calls getLanguages,
 * whose reply goes to parseData to fill the label and the spinner. onItemSelected stores the
 * chosen id and name and enables the Change button only when the choice differs from the label.
 * onClick asks for confirmation, then activateLang sends the stored id, and on success the button
 * is disabled again.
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
import com.orange.orangearmenia.adapters.LanguageSpinnerAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Language;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrangeLanguageFragment extends DefaultFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private MyOrangeButton mChangeButton;
    private MyOrangeTextViewBold mLangValue;
    private Spinner mLangSpinner;
    private DefaultActivity mActivity;
    /**
     * Name of the spinner's current choice; it is written into the label when the change is
     * confirmed.
     */
    private String mSelectedLang;
    /**
     * Id sent by activateLang; it stays 0 until the spinner reports a selection.
     */
    private int mLangId = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume.
        mActivity.getTracking("Orange language screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orange_language, container, false);
        mChangeButton = (MyOrangeButton) view.findViewById(R.id.changeButton);
        mLangValue = (MyOrangeTextViewBold) view.findViewById(R.id.langValue);
        MyOrangeTextView mLangYour = (MyOrangeTextView) view.findViewById(R.id.yourCurrentLang);
        // All visible texts come from the activity's tag lookup, not from string resources.
        mLangYour.setText(mActivity.getValueByTag("LANGUAGE_CurrentLanguageMsg"));
        MyOrangeTextView mLangSelect = (MyOrangeTextView) view.findViewById(R.id.changeLangTo);
        mLangSelect.setText(mActivity.getValueByTag("LANGUAGE_SelectLanguageMsg"));
        mLangSpinner = (Spinner) view.findViewById(R.id.langSpinner);
        mChangeButton.setText(mActivity.getValueByTag("BUTTON_Change"));
        // Registered here so that selections made after parseData installs the adapter reach
        // onItemSelected.
        mLangSpinner.setOnItemSelectedListener(this);
        mChangeButton.setOnClickListener(this);

        // Called last because parseData writes to mLangValue and mLangSpinner, which must already
        // be assigned.
        getLanguages();
        return view;
    }

    private void getLanguages() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // Asks the server for language info ("get_info", service "lang") in the current UI
        // language.
        String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&service=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "get_info", "lang",
                mActivity.getCurrentLanguage());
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
                if (error instanceof NetworkError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else if (error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("LANGUAGE_FailureMessage"), new IOneButtonListener() {

                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                }
            }
        });
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(sr);
    }

    private void parseData(String response) {

        // Maps language id to name so that the numeric current_lang in the reply can be shown as a
        // name.
        Map<Integer, String> langs = new HashMap<Integer, String>();

        // A reply containing "<error" is not parsed; confirming the dialog leaves the page.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("LANGUAGE_FailureMessage"), new IOneButtonListener() {

                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser parser = new XmlMGParser(response);

            ArrayList<Language> mLangs = new ArrayList<Language>();
            // Each <lang> element feeds both the spinner list and the id-to-name map.
            for (XmlMGParser lang : parser.optChild("all_languages").children("lang")) {
                Language language = new Language();
                language.setId(lang.optInteger("id"));
                language.setName(lang.optString("name"));
                mLangs.add(language);

                langs.put(lang.optInteger("id"), lang.optString("name"));
            }

            // current_lang must be numeric or parseInt throws; for example, with current_lang "2"
            // and a lang of id 2 named "English", the label becomes "English", and an id missing
            // from the map gives null text.
            mLangValue.setText(langs.get(Integer.parseInt(parser.optChild("current_lang").content())));

            LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(mActivity, mLangs);
            mLangSpinner.setAdapter(adapter);
        }
    }

    private void activateLang() {
        mActivity.showProgressDialog();
        RequestQueue queue = MyVolley.getRequestQueue();
        // Sends mLangId as lang_id; if the spinner never reported a selection, 0 is sent.
        String url = String.format("https://selfcare.example/api4/billing.php?method=%1$s&lang_id=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "change_lang",
                mLangId, mActivity.getCurrentLanguage());
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // Success is judged only by the absence of "<error" in the reply; the failure
                // dialog has no callback, so the page stays open.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("LANGUAGE_FailureMessage"));
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("LANGUAGE_SuccessMessage"));
                    // Disabled so the same language is not submitted twice; onItemSelected enables
                    // it again when a different language is picked.
                    mChangeButton.setEnabled(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Network failures show the no-internet dialog; other failures show a server-error
                // dialog whose confirm leaves the page.
                if (error instanceof NetworkError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else if (error instanceof NoConnectionError) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {

                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(sr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changeButton) {
            // Only the confirm button acts; cancel leaves the label and the selection unchanged.
            AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("LANGUAGE_ChangeWarning"),
                    mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {

                        @Override
                        public void onConfirm() {
                            // The label is set to the chosen name before the request goes out.
                            mLangValue.setText(mSelectedLang);
                            activateLang();

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Language objects, the same ones parseData built.
        Language language = (Language) parent.getAdapter().getItem(position);
        mLangId = language.getId();
        mSelectedLang = language.getName();
        // The comparison ignores case, so a label "English" and a choice "english" count as the
        // same language and keep the button disabled.
        if (mLangValue.getText().toString().equalsIgnoreCase(mSelectedLang))
            mChangeButton.setEnabled(false);
        else
            mChangeButton.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DefaultActivity, otherwise this cast throws ClassCastException.
        mActivity = (DefaultActivity) activity;
    }

    /**
     * With nothing selected, the previous mLangId and mSelectedLang are kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
