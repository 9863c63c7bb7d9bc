/*
 * Disclaimer screen with Accept and Decline buttons and a link that switches language. changeLang
 * flips "lang" between "en" and "hy" and stores the opposite value in
 * "disclaymer_change_language"; setText reads that key so the link always offers the other
 * language. All labels are then reloaded through getValueByTag. Accept first requires
 * READ_PHONE_STATE. Once it is granted, start records that the disclaimer was shown, picks
 * OrangeUserActivity or NonOrangeUserActivity by SIM operator and finishes this screen. Decline
 * simply closes it.
 */
package com.orange.orangearmenia.activities;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewLight;

public class DisClaimerActivity extends DefaultActivity implements View.OnClickListener {

    private static final int REQUEST_PHONE_STATE = 125;
    private MyOrangeTextView changeLanguage;
    private MyOrangeButton mAcceptButton;
    private MyOrangeButton mDeclineButton;

    private MyOrangeTextView mDisclaimerMessage;
    private MyOrangeTextViewLight mWelcomeMessage;

    private String mLang = "hy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are set before super.onCreate; requestWindowFeature
        // has to run before any content is added, and init adds the content later.
        setTheme(R.style.Theme_Ucom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(R.layout.disclaimer);
        Log.d("test", "onCreate DisClaimerActivity");
        getSupportActionBar().hide();
        mAcceptButton = findMyOrangeButton(R.id.acceptButton);
        mDeclineButton = findMyOrangeButton(R.id.declineButton);
        changeLanguage = findMyOrangeTextView(R.id.changeDisclaymerLang);

        mDisclaimerMessage = findMyOrangeTextView(R.id.disclaimerMessage);
        mWelcomeMessage = findMyOrangeTextViewLight(R.id.welcomeToOrange);

        mAcceptButton.setOnClickListener(this);
        mDeclineButton.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);

        // Runs only after every view field is assigned, because both methods dereference them.
        setTextsByLang();
        setText();
    }

    @Override
    public void onResume() {
        super.onResume();
        getTracking("DisClaimer screen");
    }

    private void setTextsByLang() {
        // The two welcome keys are joined with a newline so they show on two lines.
        String welcomeText = getValueByTag("WELCOME_Welcome") + "\n" + getValueByTag("WELCOME_Welcome2");
        mWelcomeMessage.setText(welcomeText);
        mAcceptButton.setText(getValueByTag("BUTTON_ACCEPT"));
        mDeclineButton.setText(getValueByTag("BUTTON_DECLINE"));
        mDisclaimerMessage.setText(getValueByTag("DISCLAIMER_MESSAGE"));
    }

    public void setText() {
        // Example: after changeLang sets "lang" to "hy", this key holds "en", so the link reads
        // BUTTON_changeToEnglish; if the key is absent it defaults to "en" as well.
        if (PrefsCacheManager.getInstance().getStringFromCashe("disclaymer_change_language", "en")
                .equalsIgnoreCase("en")) {
            SpannableString content = new SpannableString(getValueByTag("BUTTON_changeToEnglish"));
            // The underline covers the whole label so it looks like a link.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            changeLanguage.setText(content);
        } else {
            SpannableString content = new SpannableString(getValueByTag("BUTTON_changeToArmenian"));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            changeLanguage.setText(content);
        }
    }

    @Override
    public void start() {
        Intent intent;
        // Written before leaving so the flag is already cached when this activity finishes.
        PrefsCacheManager.getInstance().putInCashe("disclaimerShow", true);
        // A Ucom SIM leads to OrangeUserActivity; every other result leads to
        // NonOrangeUserActivity.
        if (simConfigManagerager.isUcomOperator(this)) {
            intent = new Intent(this, OrangeUserActivity.class);
        } else {
            intent = new Intent(this, NonOrangeUserActivity.class);
        }

        startActivity(intent);
        // Finishing removes the disclaimer from the back stack, so Back does not return to it.
        finish();
    }

    @AfterPermissionGranted(REQUEST_PHONE_STATE)
    public boolean checkAppPhonePermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Returns true only when the permission is already held; otherwise it starts the system
        // request and returns false, so that tap does not call start.
        if (EasyPermissions.hasPermissions(this, permissions[0])) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, null, REQUEST_PHONE_STATE, false, permissions);
        }
        return false;
    }

    private void changeLang() {
        // "lang" is read with a default of "hy". Example: with "lang" at "en", it becomes "hy" and
        // the link key becomes "en".
        if (PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy")
                .equalsIgnoreCase("en")) {
            PrefsCacheManager.getInstance().putInCashe("lang", "hy");
            PrefsCacheManager.getInstance().putInCashe("disclaymer_change_language", "en");

        } else {
            PrefsCacheManager.getInstance().putInCashe("lang", "en");
            PrefsCacheManager.getInstance().putInCashe("disclaymer_change_language", "hy");

        }
        // Both refreshes run after the cache writes so they pick up the new values.
        setText();
        setTextsByLang();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.acceptButton:
                // When permission is missing, this tap only asks for it; start runs on a later tap
                // once the permission is held.
                if (checkAppPhonePermission()) {
                    start();
                }
                break;
            case R.id.declineButton:
                finish();
                break;
            case R.id.changeDisclaymerLang:
                changeLang();
                break;
        }

    }

}
