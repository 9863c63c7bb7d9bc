/*
 * Screen that DisClaimerActivity opens when the SIM is not on the Ucom operator. It shows welcome
 * and info texts, English and Armenian toggle buttons and a Get Started button. Each language
 * button writes "lang" to the preference cache, reloads every label through getValueByTag and
 * leaves exactly one toggle selected. Get Started needs a connection: it logs an analytics event,
 * sets "verificationShow" and opens MainActivity for a result, and any result then closes this
 * screen. For an AIVA SIM a dialog is shown once, guarded by a cached flag.
 */
package com.orange.orangearmenia.activities;

import am.orange.myorangearmenia.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.SimItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeIconButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewLight;

public class NonOrangeUserActivity extends DefaultActivity implements View.OnClickListener {

    private MyOrangeButton mEnglish;
    private MyOrangeButton mArmenian;

    private MyOrangeTextViewLight mWelcomeToOrangeTextView;
    private MyOrangeTextView mOrangeNonUserTextInfoTextView;

    private MyOrangeIconButton mIconButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are applied before super.onCreate, and the layout is
        // set before init so its view lookups find the views.
        setTheme(R.style.Theme_Ucom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.non_orange_user);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        getTracking("Non orange user screen");
    }

    // Shown only once, to AIVA subscribers.
    private void showAivaPopup() {
        if (SimConfigManager.getInstance(getApplicationContext()).getOperator(this)
                == SimItem.AIVA) {
            // The flag is stored before the dialog appears, so the dialog is not shown again even
            // if it is dismissed or the activity is recreated.
            if (!PrefsCacheManager.getInstance().getBooleanFromCashe("is_rate_dialog_showed", false)) {
                PrefsCacheManager.getInstance().putInCashe("is_rate_dialog_showed", true);
                AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag
                                ("MTT_Title"), getValueByTag
                                ("MTT_Message"),
                        new IOneButtonListener() {
                            // Confirming does nothing further; the dialog only informs.
                            @Override
                            public void onConfirm() {
                            }
                        });
            }
        }
    }

    private void init() {
        getSupportActionBar().hide();
        mEnglish = findMyOrangeButton(R.id.english);
        mEnglish.setOnClickListener(this);

        mArmenian = findMyOrangeButton(R.id.armenian);
        mArmenian.setOnClickListener(this);

        mIconButton = findIconButton(R.id.getStarted);
        mIconButton.setOnClickListener(this);
        mIconButton.setIconPadding(10);

        mWelcomeToOrangeTextView = findMyOrangeTextViewLight(R.id.welcomeToOrange);
        mOrangeNonUserTextInfoTextView = findMyOrangeTextView(R.id.non_orange_user_text_info);

        // Any stored language other than "en", including "hy", selects the Armenian button.
        if (getCurrentLanguage().equalsIgnoreCase("en")) {
            mEnglish.setSelected(true);
        } else {
            mArmenian.setSelected(true);
        }
        setTextsByLang();
        // Runs on every onCreate, but the cached flag limits the dialog to one showing.
        showAivaPopup();
    }

    private void setTextsByLang() {
        String welcomeText = getValueByTag("WELCOME_Welcome") + "\n" + getValueByTag("WELCOME_Welcome2");
        mWelcomeToOrangeTextView.setText(welcomeText);
        mOrangeNonUserTextInfoTextView.setText(getValueByTag("WELCOME_UserMessageNO"));
        mIconButton.setText(getValueByTag("BUTTON_GetStarted"));
        mEnglish.setText(getValueByTag("SETTINGS_LangEN"));
        mArmenian.setText(getValueByTag("SETTINGS_LangAM"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getStarted:
                // Without a connection only the no-connection dialog appears, wired to the
                // iTwoButtonListener inherited from DefaultActivity.
                if (ConnectionDetector.isConnectingToInternet(NonOrangeUserActivity.this)) {
                    new EventBuilder().setAction("guest sign In_android").setCategory
                            ("Registration").build(this);

                    // Set before MainActivity is started so the flag is already cached when it
                    // launches.
                    PrefsCacheManager.getInstance().putInCashe("verificationShow", true);

                    // The request code 1001 is not checked when the result comes back.
                    startActivityForResult(new Intent(NonOrangeUserActivity.this,
                                    MainActivity.class),
                            1001);

                } else {
                    AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
                }
                break;
            case R.id.english:
                // The language is cached before the labels reload so they pick up the new value;
                // the selected state is then moved to the tapped button.
                PrefsCacheManager.getInstance().putInCashe("lang", "en");
                setTextsByLang();

                mArmenian.setSelected(false);
                mEnglish.setSelected(true);
                break;

            case R.id.armenian:
                // Same order as for English: cache "hy" first, then reload the labels and swap the
                // selected state.
                PrefsCacheManager.getInstance().putInCashe("lang", "hy");
                setTextsByLang();

                mArmenian.setSelected(true);
                mEnglish.setSelected(false);
                break;
        }
    }

    // Close this screen whenever the started activity returns.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
