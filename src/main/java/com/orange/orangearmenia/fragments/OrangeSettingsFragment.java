/*
 * Runs the settings screen. It marks the current language, fills every label through
 * mActivity.getValueByTag, and shows the cached phone number split into groups of three
 * characters. A single onClick handles all four clickable views. The two language buttons store
 * the new language on the activity and on QMSService, relabel the screen and show a confirmation.
 * The number button records an event and then logs out. The rate image opens a URL from
 * getValueByTag. mActivity is set in onAttach, and onCreateView already needs it to read the
 * current language.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.utils.QMSUtils;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

/**
 * The fragment registers itself as the click listener for all four clickable views, so onClick
 * dispatches on the view id.
 */
public class OrangeSettingsFragment extends DefaultFragment implements View.OnClickListener {

    private MyOrangeButton mEnglish;
    private MyOrangeButton mChangeNumber;
    private MyOrangeTextView mChangeLangto;
    private MyOrangeButton mArmenian;
    /**
     * This is the host activity, cast in onAttach. A host that is not a DefaultActivity fails
     * there with a ClassCastException.
     */
    private DefaultActivity mActivity;
    private View mViewForUcom;
    private TextView mPhoneNumber;
    private TextView mRateApp;
    private ImageView imgRateApp;


    public OrangeSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        mEnglish = (MyOrangeButton) view.findViewById(R.id.english);
        mArmenian = (MyOrangeButton) view.findViewById(R.id.armenian);
        mChangeNumber = (MyOrangeButton) view.findViewById(R.id.changeNumber);
        mChangeLangto = (MyOrangeTextView) view.findViewById(R.id.changeLangTo);
        mPhoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
        mRateApp = (MyOrangeTextView) view.findViewById(R.id.rate_app_text);
        imgRateApp = (ImageView) view.findViewById(R.id.rate_app);
        imgRateApp.setOnClickListener(this);

        // The language is compared case-insensitively with "en". Any other value, including "hy",
        // selects the Armenian button instead.
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
            mEnglish.setSelected(true);
        } else {
            mArmenian.setSelected(true);
        }
        mEnglish.setOnClickListener(OrangeSettingsFragment.this);
        mArmenian.setOnClickListener(OrangeSettingsFragment.this);
        mChangeNumber.setOnClickListener(this);
        setTextsByLang();
        // initView runs after setTextsByLang and fills the number row and the isUcomOperator-only
        // section.
        initView(view);
        return view;
    }


    private void initView(View view) {

        mViewForUcom = view.findViewById(R.id.viewForUcomUser);
        SimConfigManager simConfigManager = SimConfigManager.getInstance(getActivity());
        // The section is visible only when both checks pass. Every other combination hides it with
        // GONE, so it takes no layout space.
        if (simConfigManager.isUcomOperator(getActivity()) && !UIHelper.isUcomGuestUser(getActivity())) {
            mViewForUcom.setVisibility(View.VISIBLE);
        } else {
            mViewForUcom.setVisibility(View.GONE);
        }

        // The default is null, so when no number is cached mPhoneNumber keeps whatever text the
        // layout gives it.
        String phone = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
        // Guests of either kind never see a number, even if one is cached.
        boolean isPhoneNumeAvaialbelForTakeTarrif = !UIHelper.isUcomGuestUser(getActivity()) && !UIHelper.isGuestUser(getActivity());
        if (phone != null && isPhoneNumeAvaialbelForTakeTarrif) {
            // replace changes every occurrence, not just a prefix. For example, "37491234567"
            // becomes "091234567", and the loop then yields "091 234 567 ", ending with a space.
            phone = phone.replace("374", "0");
            // Insert a space after every third character
            String space = "";
            int i = 0;
            for (char c : phone.toCharArray()) {
                i++;
                if (i % 3 == 0) {
                    space += c + " ";
                } else {
                    space += c;
                }
            }
            mPhoneNumber.setText(space);
        }
    }

    /**
     * The title sits on the host's shared mTitle and is set here rather than in onCreateView, so
     * it is reapplied each time this fragment resumes.
     */
    public void onResume() {
        super.onResume();
        mActivity.getTracking("Orange settings screen");
        IntercomUtils.sendEvent("Settings");
        DefaultActivity activity = (DefaultActivity) getActivity();
        activity.mTitle.setText(activity.getValueByTag("CAPTION_Settings"));
    }


    /**
     * This is called from onCreateView and again after each language tap, so the labels switch to
     * the new language without the view being rebuilt.
     */
    private void setTextsByLang() {
        mChangeLangto.setText(mActivity.getValueByTag("LANGUAGE_SelectLanguageMsg"));
        mEnglish.setText(mActivity.getValueByTag("SETTINGS_LangEN"));
        mArmenian.setText(mActivity.getValueByTag("SETTINGS_LangAM"));
        mRateApp.setText(mActivity.getValueByTag("RATE_aboutview"));

        // Guests get the add-number caption and other users the change-number caption, and both go
        // on the same button.
        if (!UIHelper.isUcomGuestUser(getActivity())) {
            mChangeNumber.setText(mActivity.getValueByTag("BUTTON_ChangeNumber"));
        } else {
            mChangeNumber.setText(mActivity.getValueByTag("CAPTION_AddNumber"));
        }

        // The button is only ever hidden here, never made visible again, so for non-isUcomOperator
        // users it stays GONE.
        if (!SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity())) {
            mChangeNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.english:
                IntercomUtils.sendEvent("Settings_English");
                // The is_changed_settings flag is stored only when the language really changes.
                // Tapping the already active language still resets the selection, QMS language and
                // labels, and still shows the dialog.
                if (!mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
                    PrefsCacheManager.getInstance().putInCashe("is_changed_settings", true);
                    mActivity.setCurrentLanguage("en");
                }
                mEnglish.setSelected(true);
                mArmenian.setSelected(false);
                // QMSUtils.getLanguageCode turns the two-letter code into the form
                // QMSService.setLanguage takes.
                String language = QMSUtils.getLanguageCode("en");
                QMSService.getInstance().setLanguage(language);
                setTextsByLang();
                showDialog();
                break;
            case R.id.armenian:
                IntercomUtils.sendEvent("Settings_Armenian");
                if (!mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
                    PrefsCacheManager.getInstance().putInCashe("is_changed_settings", true);
                    mActivity.setCurrentLanguage("hy");
                }
                mEnglish.setSelected(false);
                mArmenian.setSelected(true);
                String language1 = QMSUtils.getLanguageCode("hy");
                QMSService.getInstance().setLanguage(language1);
                setTextsByLang();
                showDialog();

                break;
            case R.id.changeNumber:
                // Non-guests and guests are tracked with different events, but both go on to
                // logout.
                if (!UIHelper.isUcomGuestUser(getActivity())) {
                    new EventBuilder().setAction("change number_android")
                            .setCategory("Registration").build(getActivity());
                } else {
                    mActivity.getTracking("Add number_Android");
                }
                logout();
                break;
            case R.id.rate_app:
                EventBuilder builder = new EventBuilder();
                builder.setAction("Rate App")
                        .setCategory("Settings_Rate app_android").setLabel("from left menu  taps on  rate  app").build(mActivity);
                // The store URL is itself a localized value, so it is looked up by tag and not
                // hard-coded.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getValueByTag("RATE_url_android")));
                startActivity(intent);
                break;

        }
    }

    /**
     * Non-guests must confirm first, and only onConfirm logs out; cancelling does nothing. Guests
     * are logged out at once with no dialog.
     */
    private void logout() {
        if (!UIHelper.isUcomGuestUser(getActivity())) {
            AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("LOGOUT_CONFIRM"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"), new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    IntercomUtils.sendEvent("Settings_ChangeTheNumber");
                    mActivity.logout();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            mActivity.logout();
        }
    }

    /**
     * Both onAttach overloads assign mActivity, so it is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (DefaultActivity) context;
    }

    /**
     * The dialog only reports success. Its confirm handler is empty, because the language has
     * already been applied before the dialog opens.
     */
    private void showDialog() {
        AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("LANGUAGE_SuccessMessage"), new IOneButtonListener() {
            @Override
            public void onConfirm() {

            }
        });
    }
}
