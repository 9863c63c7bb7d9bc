/*
 * Shows one roaming zone's details for a country passed in the fragment arguments, and lets the
 * user switch roaming on or off. onAttach stores the hosting DefaultActivity first, because
 * onCreateView calls init, which fills the views and relies on that activity for localized
 * strings, layout inflation and the progress dialog. init ends by asking the billing API for the
 * current roaming state, and parseDataForActivation then shows one of the two buttons. Button
 * clicks open a confirmation dialog whose confirm calls activateRoaming or deActivateRoaming. On
 * success, each of those swaps the visible button so the screen matches the new state without
 * another status request.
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
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Country;
import com.orange.orangearmenia.models.Options;
import com.orange.orangearmenia.models.Roaming;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.CommonHandler;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

/**
 * Reads the "roaming", "country" and "home_navigation" arguments, so the caller must put all three
 * in the Bundle before the fragment is created.
 */
public class OrangeRoamingZoneDescFragment extends DefaultFragment {

    /**
     * Set in onAttach and used by every other method for strings, dialogs and network parameters.
     */
    private DefaultActivity mActivity;
    private Roaming mRoaming;
    private Country mCountry;
    /**
     * Only one of this button and mDeActivation is visible after a status or switch response, so
     * the pair mirrors whether roaming is on.
     */
    private MyOrangeButton mActivation;
    private MyOrangeButton mDeActivation;
    /**
     * Wraps both buttons; hidden as a whole when the shared handler reports an MTT status of
     * "yes".
     */
    private View mActivationContainer;
    private View mView;
    @Override
    public void onResume() {
        super.onResume();
        // The activity's tracking is called with this screen name each time the fragment comes
        // back to the foreground, not just on first display.
        mActivity.getTracking("Orange roaming zone description screen");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Sends a "finish_activity" broadcast through the activity, so any receiver registered for
        // that action is triggered when this fragment is destroyed.
        closeLoginActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mView because init and initOptionLayout look up every child
        // view through it.
        mView = inflater.inflate(R.layout.orange_roaming_zone_desc, container, false);
        init();
        return mView;
    }

    private void init() {
        // getParcelable returns the stored objects, and the calls below dereference them directly.
        // A missing "roaming" or "country" argument therefore fails as soon as init runs.
        mRoaming = getArguments().getParcelable("roaming");
        mCountry = getArguments().getParcelable("country");
        isHomeNavigation = getArguments().getBoolean("home_navigation");
        Spanned description;
        Spanned footnote;
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older devices use the one-argument
        // fromHtml, which applies the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description = Html.fromHtml(mRoaming.getDescription().trim(), Html.FROM_HTML_MODE_LEGACY);
            footnote = Html.fromHtml(mRoaming.getFootnote().trim(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            description = Html.fromHtml(mRoaming.getDescription().trim());
            footnote = Html.fromHtml(mRoaming.getFootnote().trim());
        }

        ((MyOrangeTextViewBold) mView.findViewById(R.id.countryName)).setText(mCountry.getName()
                + " " + "(" + mCountry.getOperator() + ")");

        // Description or footnote text that is empty after HTML parsing hides its view instead of
        // leaving a blank line. A description of "<p></p>", for example, parses to nothing, so the
        // view is set to GONE.
        if (description != null && description.length() > 0) {
            ((MyOrangeTextView) mView.findViewById(R.id.description)).setText(description.toString().trim());
        } else {
            mView.findViewById(R.id.description).setVisibility(View.GONE);
        }

        if (footnote != null && footnote.length() > 0) {
            ((MyOrangeTextView) mView.findViewById(R.id.footnote)).setText(footnote.toString().trim());
        } else {
            mView.findViewById(R.id.footnote).setVisibility(View.GONE);
        }

        // Option rows are added before the button setup, so they appear in options_layout whatever
        // the roaming status turns out to be.
        initOptionLayout();

        mActivation = (MyOrangeButton) mView.findViewById(R.id.roaming_activation);
        mDeActivation = (MyOrangeButton) mView.findViewById(R.id.roaming_deactivation);
        mActivationContainer = mView.findViewById(R.id.roaming_zone_layout);
        // Null checks on the handler and its status come before equalsIgnoreCase, so a missing
        // status falls through to the visible branch. Only a value equal to "yes" in any letter
        // case hides the buttons.
        if (CommonHandler.getInstance() != null && CommonHandler.getInstance().getmMttStatus()!=null && CommonHandler.getInstance().getmMttStatus().equalsIgnoreCase("yes")) {
            mActivationContainer.setVisibility(View.GONE);
        }else{
            mActivationContainer.setVisibility(View.VISIBLE);
        }
        mActivation.setText(mActivity.getValueByTag("BUTTON_Activate"));
        mDeActivation.setText(mActivity.getValueByTag("BUTTON_Deactivate"));
        mActivation.setOnClickListener(mOnClickListener);
        mDeActivation.setOnClickListener(mOnClickListener);
        // Both buttons keep their layout default visibility until this request answers;
        // parseDataForActivation then decides which one shows.
        checkRoamingStatus();
    }

    /**
     * Inflates one row per option of the country, in list order, and appends each row to
     * options_layout. A country with an empty list adds no rows.
     */
    private void initOptionLayout() {
        LayoutInflater inflater;
        inflater = mActivity.getLayoutInflater();
        // Each inflate below passes a null parent, so the row's root layout params are not applied
        // until addView attaches it.
        for (Options option : mCountry.getOptionsList()) {
            View v = inflater.inflate(R.layout.roaming_desc_options_item, null, false);
            ((TextView) v.findViewById(R.id.options_text)).setText(option.getTitle());
            // GPRS values are printed unrounded, and every other title uses Math.round. A value
            // carrying a fraction, such as 2.5, therefore shows as "2.5" plus its measurement for
            // GPRS but as "3" plus its measurement otherwise.
            if (option.getTitle().equalsIgnoreCase("GPRS")) {
                ((TextView) v.findViewById(R.id.options_value)).setText(String.valueOf(option.getValue()) + " " + option.getMeasurement());
            } else {
                ((TextView) v.findViewById(R.id.options_value)).setText(String.valueOf(Math.round(option.getValue()) + " " + option.getMeasurement()));
            }
            ((LinearLayout) mView.findViewById(R.id.options_layout)).addView(v);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DefaultActivity; any other activity throws
        // ClassCastException here.
        mActivity = (DefaultActivity) activity;
    }


    private void closeLoginActivity() {
        // The intent carries only the action string, with no extras or target component.
        Intent broadcast = new Intent("finish_activity");
        mActivity.sendBroadcast(broadcast);
    }

    /**
     * Shows a one-button Wi-Fi tariff warning. Confirming it replaces the current page with a new
     * HomeFragment.
     */
    private void showDialog() {
        AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("TARIFF_WIFI_warning_message"), new IOneButtonListener() {
            @Override
            public void onConfirm() {
                mActivity.replacePage(new HomeFragment(), false, mActivity);
            }
        });
    }


    /**
     * One listener serves both buttons and branches on the clicked view's id. Any other id falls
     * through the switch and does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.roaming_activation: {
                    // A cached tariff type of 3 gets an informational dialog instead of the
                    // activation prompt, so no activation request is sent for that type. The
                    // default 0 applies when nothing is cached.
                    if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
                        AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("ROAMING_BMG_Title"), mActivity.getValueByTag("ROAMING_BMG_Message"));
                    } else {
                        // ROAMING_ChangeWarning is a format string whose first placeholder
                        // receives the localized "activate" word. The same template is reused for
                        // deactivation with a different word.
                        AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"), mActivity.getValueByTag("ROAMING_Activate")), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                            @Override
                            public void onConfirm() {
                                // The request is only queued here, so the analytics event below is
                                // sent before the server has answered and whatever the outcome.
                                activateRoaming();
                                // The event action and category get an "H_" prefix when the screen
                                // was opened from home navigation and "L_" otherwise. The label is
                                // the country name.
                                if (!isHomeNavigation){
                                    new EventBuilder().setAction("L_Roaming_activation_android").setCategory("L_Roaming").setLabel(mCountry.getName()).build(mActivity);
                                }else{
                                    new EventBuilder().setAction("H_Roaming_activation_android").setCategory("H_Roaming").setLabel(mCountry.getName()).build(mActivity);
                                }
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    break;
                }
                case R.id.roaming_deactivation: {
                    AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("ROAMING_ChangeWarning"), mActivity.getValueByTag("ROAMING_Deactivate")), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Deactivation has no tariff-type check and sends no analytics event,
                            // unlike the activation branch.
                            deActivateRoaming();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                }
            }
        }
    };

    private void checkRoamingStatus() {
        // The progress dialog shown here is hidden on both the response and error paths.
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();

        // The positional placeholders are filled with method "get_info", service "roaming" and the
        // current language. The device and app parameters from Utils are appended to the pattern
        // before formatting.
        String path = String.format("https://my.operator.example/api4/billing.php?method=%1$s&service=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "get_info", "roaming", mActivity.getCurrentLanguage());


        StringRequest sr = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden only after parsing, so the buttons are already in their
                // final state when it disappears.
                parseDataForActivation(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                // Connectivity failures get the no-internet dialog; every other Volley error, such
                // as a timeout or server error, gets the generic server error message.
                if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                    AlertDialogManager.showNoInternetDialog(mActivity);

                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });

                }
            }
        });

        // Timeout of 20000 ms, one retry and a backoff multiplier of 1. Volley grows the timeout
        // by timeout times multiplier, so the retry waits 40000 ms and the worst case is about 60
        // s before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(sr);
    }


    private void parseDataForActivation(String xmlString) {

        // Any response containing "<error" counts as a failure, and confirming the dialog leaves
        // the screen through onBackPressed.
        if (xmlString.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("ROAMING_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser mAmigoXMLParser = new XmlMGParser(xmlString);
            // Reads the text of the "roaming" child, which must be an integer string. 0 means off
            // and shows Activate; any other number, such as 1, shows Deactivate.
            String activate = mAmigoXMLParser.optChild("roaming").content();
            int isActive = Integer.parseInt(activate);

            if (isActive == 0) {
                mActivation.setVisibility(View.VISIBLE);
                mDeActivation.setVisibility(View.GONE);
            } else {
                mActivation.setVisibility(View.GONE);
                mDeActivation.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Sends the switch-on request; the status is not re-queried afterwards.
     */
    private void activateRoaming() {
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();

        // Same endpoint pattern as the status call but with method "roaming" and switch "on".
        String path = String.format("https://my.operator.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "roaming", "on", mActivity.getCurrentLanguage());


        StringRequest sr = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // Failure is detected by the "<error" marker in the body, as in the status check,
                // even though the HTTP call itself succeeded.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("ROAMING_FailureMessage"));
                } else {

                    // The in-app messaging event is sent only after a successful switch. The
                    // buttons are then swapped locally to show Deactivate.
                    IntercomUtils.sendEvent("RoamingActivation_Activate");
                    mActivation.setVisibility(View.GONE);
                    mDeActivation.setVisibility(View.VISIBLE);
                    // The success template gets the localized "activated" word in its first
                    // placeholder.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"), mActivity.getValueByTag("ROAMING_Activated")));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    // The server-error dialog's confirm does nothing here, so the user stays on
                    // the screen with the buttons unchanged.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });

                }
            }
        });

        // Same 20 s timeout, single retry and multiplier as the status request.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(sr);
    }

    /**
     * Mirror of activateRoaming with switch "off"; on success it shows Activate again.
     */
    private void deActivateRoaming() {
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();

        String path = String.format("https://my.operator.example/api4/billing.php?method=%1$s&switch=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "roaming", "off", mActivity.getCurrentLanguage());


        StringRequest sr = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();
                // An "<error" body leaves both buttons as they were and only shows the failure
                // message.
                if (response.contains("<error")) {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("ROAMING_FailureMessage"));
                } else {
                    mDeActivation.setVisibility(View.GONE);
                    mActivation.setVisibility(View.VISIBLE);
                    // Success reuses the shared template with the localized "deactivated" word.
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), String.format(mActivity.getValueByTag("ROAMING_SuccessMessage"), mActivity.getValueByTag("ROAMING_Deactivated")));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                    AlertDialogManager.showNoInternetDialog(mActivity);
                } else {
                    AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Unlike activation, confirming a server-error dialog here navigates
                            // back out of the screen.
                            mActivity.onBackPressed();
                        }
                    });

                }
            }
        });

        // Retry settings match the other two requests.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(sr);
    }
}
