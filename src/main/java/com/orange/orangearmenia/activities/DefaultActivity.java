/*
 * Base for the app's screens: builds a shared progress dialog, shows and swaps fragments in
 * R.id.content_frame, and reads session values from PrefsCacheManager. The page helpers record the
 * shown fragment in mSelectedFragment and _mSelectedFragment, and onBackPressed uses
 * _mSelectedFragment to restore the title or hand the back press to that screen. Each visible
 * instance registers itself with the VolleyUnauthorizedHandler singleton, so an authorization
 * failure ends in logout. The header views and mTitle are used by the bar methods and
 * onBackPressed, so they must be assigned before any of those runs. Screen views are reported to
 * both Google Analytics and Firebase.
 */
package com.orange.orangearmenia.activities;

import com.android.volley.VolleyError;
import Volley.src.com.android.volley.VolleyUnauthorizedHandler;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.orangearmenia.MyOrangeApplication;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.fragments.DefaultFragment;
import com.orange.orangearmenia.fragments.HomeFragment;
import com.orange.orangearmenia.fragments.NewUcomTarifPlansFragment;
import com.orange.orangearmenia.fragments.OrangeBundleDescFragment;
import com.orange.orangearmenia.fragments.OrangeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeHomeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeNewsDescFragment;
import com.orange.orangearmenia.fragments.OrangeNewsFragment;
import com.orange.orangearmenia.fragments.OrangePremierMyCardFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendDescFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendedFragment;
import com.orange.orangearmenia.fragments.OrangeSMSSubScribeDescFragment;
import com.orange.orangearmenia.fragments.OrangeSMSSubScriptionFragment;
import com.orange.orangearmenia.fragments.OrangeShopItemFragment;
import com.orange.orangearmenia.fragments.OrangeUnLimitedFragment;
import com.orange.orangearmenia.fragments.OrangeUnlimDescFragment;
import com.orange.orangearmenia.fragments.QMSConfirmTicketFragment;
import com.orange.orangearmenia.fragments.UcomActiveTicketFragment;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.models.TarifPlanType;
import com.orange.orangearmenia.parser.ApiParser;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.GATracker;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.webService.HttpCleint;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeIconButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewLight;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;

public class DefaultActivity extends PermissionActivity implements
        MyOrangeConstants, ApiParser,VolleyUnauthorizedHandler.OnAuthorizatationFailer {

    /**
     * Written together with mSelectedFragment by the page helpers, but onBackPressed reads only
     * this field.
     */
    public DefaultFragment _mSelectedFragment;
    public SimConfigManager simConfigManagerager;
    /**
     * Not assigned in this class, yet onBackPressed and drawCustomMenuBar write to it, so it must
     * be set before either runs.
     */
    public MyOrangeTextView mTitle;
    /**
     * listener for all navigation click services in navigation bar
     */
    public OnTopNavigationClickListener navigationClickListener;
    /**
     * One dialog per activity, built in onCreate and reused by every show and hide call.
     */
    protected Dialog mProgressDialog;
    protected FragmentManager mFragmentManager;
    public DefaultFragment mSelectedFragment;
    public ImageView imgMenu, imgActionBack, imgActionRightBtn;
    /**
     * Fully qualified class name of the last fragment passed to addFragment; getTopFragment looks
     * it up with this tag.
     */
    private String tag;

    /**
     * True only between onResume and onPause; popFragment uses it as its gate.
     */
    private boolean mVisible;
    public boolean isTariffPlanShouldNavigate = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Put into the bundle by onHandleData for request 105, so it must be set before that result
     * arrives.
     */
    public TarifPlanType type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simConfigManagerager = SimConfigManager.getInstance(this);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // From API 26 on, no orientation is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        mFragmentManager = getSupportFragmentManager();
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot dismiss it; only hideProgressDialog closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setContentView(R.layout.progress_dialog);
        // Transparent window background, so only the progress_dialog layout is visible.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initUnauthorizedHanlder();
    }

    /**
     * The handler singleton holds a single listener and each call replaces the previous one;
     * onResume calls this again.
     */
    private void initUnauthorizedHanlder() {
        VolleyUnauthorizedHandler.getInstance().setListener(this);
    }

    /**
     * Method to register listener
     *
     * @param listener Navigation listener
     */
    public void registerListener(final OnTopNavigationClickListener listener) {
        navigationClickListener = listener;
    }

    /**
     * Method to unregister listener
     */
    public void unregisterListener() {
        navigationClickListener = null;
    }

    public boolean isLoggedIn() {
        String phone = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
        // Both the stored flag and a non-empty phone are required; for example, a flag of true
        // with phone "" gives false.
        boolean isloggedIn = PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false) && phone != null && !phone.equalsIgnoreCase("");
        return isloggedIn;
    }

    protected void registerINintercom() {
        String phone = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
        boolean isloggedIn = PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false) && phone != null && !phone.equalsIgnoreCase("");
        if (simConfigManagerager.isUcomOperator(this) && isloggedIn) {
            Intercom.client().registerIdentifiedUser(Registration.create().withEmail(phone + "@operator.example"));
        } else {
            Intercom.client().registerUnidentifiedUser();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVisible = true;
        // The screen in front, not the last one created (it may have closed), handles a 401.
        initUnauthorizedHanlder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
    }

    public void popFragment() {
        // skip while the activity is not in the foreground
        if (!mVisible) {
            return;
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, not just the top
        // one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected MyOrangeIconButton findIconButton(int id) {
        // Unchecked cast: it throws ClassCastException when the view with this id is another type
        // and returns null when the id is not found; the helpers below behave the same way.
        return (MyOrangeIconButton) findViewById(id);
    }


    protected EditText findEditText(int id) {
        return (EditText) findViewById(id);
    }

    protected MyOrangeTextView findMyOrangeTextView(int id) {
        return (MyOrangeTextView) findViewById(id);
    }

    protected MyOrangeTextViewLight findMyOrangeTextViewLight(int id) {
        return (MyOrangeTextViewLight) findViewById(id);
    }

    protected MyOrangeEditText findMyOrangeEditText(int id) {
        return (MyOrangeEditText) findViewById(id);
    }


    protected MyOrangeButton findMyOrangeButton(int id) {
        return (MyOrangeButton) findViewById(id);
    }


    public void showProgressDialog() {

        // Posted to the UI thread so network callbacks on other threads can call it; the isShowing
        // check keeps it from showing twice, and a finishing activity is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowing() && !isFinishing())
                    mProgressDialog.show();

            }
        });

    }

    public void showProgressDialogSMS() {

        // Same dialog and same checks as showProgressDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowing() && !isFinishing())
                    mProgressDialog.show();

            }
        });

    }

    /**
     * Runs on the UI thread like showing, but also dismisses while the activity is finishing.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismisses only when the dialog is showing, so extra hide calls do nothing.
                if (mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs on the UI thread, so runOnUiThread runs the dismissal at once instead of
        // posting it.
        hideProgressDialog();
    }


    public void clearBackStack() {
        // Empties the whole back stack like popFragment, but without its foreground check.
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public void navigateToQms(DefaultFragment fragment, int ticketID) {
        Bundle bundle = new Bundle();
        // setArguments replaces any arguments the fragment already had with just these two keys.
        bundle.putBoolean("navigate_to_qms", true);
        bundle.putInt("ticketId", ticketID);
        fragment.setArguments(bundle);
        // addFragment puts this on the back stack unless it is a HomeFragment.
        addFragment(fragment);
    }

    public DisplayMetrics getCurrentDeviceDisplayMatrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills a new DisplayMetrics from the default display on every call.
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void replacePage(DefaultFragment fragment, boolean addToBackStack, Activity activity) {
        // Only the passed activity's isFinishing is checked; the transaction itself always uses
        // this activity's fragment manager.
        if (!activity.isFinishing()) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The back stack is cleared even when offline, so with no connection the earlier
                // pages are gone and the new one is not shown.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (ConnectionDetector.isConnectingToInternet(this)) {
                    mSelectedFragment = fragment;
                    _mSelectedFragment = fragment;
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();

                    transaction.replace(R.id.content_frame, fragment);
                    if (addToBackStack) {
                        transaction.addToBackStack(null);
                    }
                    // commitAllowingStateLoss lets the commit go through after
                    // onSaveInstanceState, but then the change can be lost if the activity state
                    // is restored.
                    transaction.commitAllowingStateLoss();
                } else {
                    AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
                }
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Same as replacePage minus the back stack clearing, the finishing check and the exception
     * catch.
     */
    public void _replacePage(DefaultFragment fragment, boolean addToBackStack) {

        if (ConnectionDetector.isConnectingToInternet(this)) {
            mSelectedFragment = fragment;
            _mSelectedFragment = fragment;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            transaction.replace(R.id.content_frame, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        } else {
            AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
        }
    }

    public void _addPage(DefaultFragment fragment, boolean addToBackStack) {
        if (ConnectionDetector.isConnectingToInternet(this)) {
            mSelectedFragment = fragment;
            _mSelectedFragment = fragment;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // add rather than replace, so the previous fragment stays in the container underneath
            // the new one.
            transaction.add(R.id.content_frame, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        } else {
            AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void removeFragment(final Fragment fragmentToRemove) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragmentToRemove);
        // A plain commit throws IllegalStateException if it runs after the activity state is
        // saved.
        transaction.commit();
        // Also pops the top back stack entry; both the removal and the pop are carried out
        // asynchronously.
        fm.popBackStack();

    }


    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A HomeFragment gets no back stack entry, so back from it does not bring back what it
        // replaced; later screens return to it.
        if (!(fragment instanceof HomeFragment)) {
            ft.addToBackStack(null);
        }

        // mSelectedFragment and _mSelectedFragment are left unchanged here, and there is no
        // connectivity check.
        tag = fragment.getClass().getName();
        ft.replace(R.id.content_frame, fragment, tag);
        ft.commit();
    }

    public void addFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Always goes on the back stack, HomeFragment included; the bundle is not passed to the
        // fragment.
        ft.addToBackStack(null);
        tag = fragment.getClass().getName();

        ft.replace(R.id.content_frame, fragment, tag);
        ft.commit();

    }

    public void addPage(DefaultFragment fragment, boolean addToBackStack) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Like replacePage it first empties the back stack, then adds instead of replacing; it
            // has no finishing check.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (ConnectionDetector.isConnectingToInternet(this)) {
                mSelectedFragment = fragment;
                _mSelectedFragment = fragment;
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(R.id.content_frame, fragment);
                if (addToBackStack) {
                    transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
            } else {
                AlertDialogManager.showNoConnectionDialog(this, iTwoButtonListener);
            }
        } catch (IllegalStateException e) {

        }
    }


    public MyOrangeApplication getMyOrangeApplication() {
        return MyOrangeApplication.get();
    }

    public String getValueByTag(String tag) {
        return ConfigKeeper.getInstance().getValueByTag(this, tag);
    }

    @Override
    public String getCurrentLanguage() {
        // Returns "hy" when no language is stored, the same default that
        // MyOrangeApplication.initQMS uses.
        return PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
    }

    public void setCurrentLanguage(String lang) {
        // Does not update the QMS service language, which the application sets from this key only
        // during its init.
        PrefsCacheManager.getInstance().putInCashe("lang", lang);
    }

    @Override
    public void onBackPressed() {

        // Only the first matching branch runs; every non-null value of the field is a
        // DefaultFragment, so any fragment not matched earlier reaches the last branch, and a null
        // field matches none of them.
        if (_mSelectedFragment instanceof OrangeShopItemFragment) {
            mTitle.setText(getValueByTag("CAPTION_OrangeShops"));
        } else if (_mSelectedFragment instanceof OrangeNewsDescFragment) {
            mTitle.setText(getValueByTag("CAPTION_News"));
        } else if (_mSelectedFragment instanceof OrangeNewsFragment) {
            // These onBackPressed calls are static calls on the fragment classes, not on the
            // selected instance.
            OrangeNewsFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof OrangeRecommendDescFragment) {
            mTitle.setText(getValueByTag("CAPTION_RECOMMENDED"));
        } else if (_mSelectedFragment instanceof OrangeRecommendedFragment) {
            OrangeRecommendedFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof OrangeBundlesFragment) {
            OrangeBundlesFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof OrangeHomeBundlesFragment) {
            OrangeHomeBundlesFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof OrangeBundleDescFragment) {
            mTitle.setText(getValueByTag("CAPTION_Bundles"));
        } else if (_mSelectedFragment instanceof OrangeUnlimDescFragment) {
            mTitle.setText(getValueByTag("CAPTION_unlimited"));
        } else if (_mSelectedFragment instanceof OrangeUnLimitedFragment) {
            OrangeUnLimitedFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof OrangeSMSSubScribeDescFragment) {
            mTitle.setText(getValueByTag("CAPTION_SMS_Subscription"));
        } else if (_mSelectedFragment instanceof OrangeSMSSubScriptionFragment) {
            OrangeSMSSubScriptionFragment.onBackPressed();
        } else if (_mSelectedFragment instanceof QMSConfirmTicketFragment) {
            ((QMSConfirmTicketFragment) _mSelectedFragment).onBackPressed(this);
        } else if (_mSelectedFragment instanceof UcomActiveTicketFragment) {
            hideOrShowMenuBar(true);
            showOrHideBackButton(false);
            showOrHideLeftNavigationButton(false);
            // mCurrentFragmentId is inherited; 101 is the same value clearCache sets.
            mCurrentFragmentId = 101;
            mTitle.setText(getValueByTag("CAPTION_Home"));
        } else if (_mSelectedFragment instanceof DefaultFragment) {
            mCurrentFragmentId = 101;
            mTitle.setText(getValueByTag("CAPTION_Home"));
        }

        // Second phase: decides whether the default back handling runs after the title was set
        // above.
        if (_mSelectedFragment instanceof OrangePremierMyCardFragment) {
            OrangePremierMyCardFragment premierMyCardFragment = (OrangePremierMyCardFragment) _mSelectedFragment;
            if (premierMyCardFragment.getIsShowCard()) {
                // While the card is showing, back only animates it back and nothing is popped.
                premierMyCardFragment.myCardAnimRotationAndScaleBack();
            } else {
                super.onBackPressed();
            }

        } else if (_mSelectedFragment instanceof QMSConfirmTicketFragment) {
            // The back press is fully consumed here; the fragment's own onBackPressed(this) above
            // handles it.
            return;
        } else {
            // Pops the top back stack entry, or finishes the activity when the stack is empty.
            super.onBackPressed();
        }

    }


    public Fragment getTopFragment() {
        // Returns null whenever the back stack is empty, even when a fragment is shown, for
        // example a HomeFragment added without an entry.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void drawCustomMenuBar(final int leftIcon, final int rightIcon, final String title,
                                  final boolean isShowPrimaryNavigationIcon,
                                  final boolean showOrHidePinkBackButton,
                                  final boolean showOrHideLeftNavigationButton) {
        // The flags map to imgMenu, imgActionBack and imgActionRightBtn, and the icons go to
        // imgActionBack and imgActionRightBtn; all of these and mTitle must already be assigned.
        hideOrShowMenuBar(isShowPrimaryNavigationIcon);
        showOrHideBackButton(showOrHidePinkBackButton);
        showOrHideLeftNavigationButton(showOrHideLeftNavigationButton);
        imgActionBack.setImageResource(leftIcon);
        imgActionRightBtn.setImageResource(rightIcon);
        mTitle.setText(title);
    }

    public void hideOrShowMenuBar(boolean isVisible) {
        if (isVisible) {
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the view also gives up its layout space; the two
            // methods below do the same.
            imgMenu.setVisibility(View.GONE);
        }
    }
    public void showOrHideBackButton(boolean isVisible) {
        if (isVisible) {
            imgActionBack.setVisibility(View.VISIBLE);
        } else {
            imgActionBack.setVisibility(View.GONE);
        }
    }

    public void showOrHideLeftNavigationButton(boolean isVisible) {

        if (isVisible) {
            // Despite the method name, this toggles the right-hand button.
            imgActionRightBtn.setVisibility(View.VISIBLE);

        } else {

            imgActionRightBtn.setVisibility(View.GONE);
        }
    }

    public boolean isUserActivated() {
        // True whenever any "code" value is stored, including an empty string.
        return PrefsCacheManager.getInstance().getStringFromCashe("code", null) != null;
    }

    public boolean supportTelephonyMethods() {
        // Checks the same feature string as PackageManager.FEATURE_TELEPHONY.
        if (getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            return true;
        }
        return false;
    }

    @Override
    public void clearCache() {
        mCurrentFragmentId = 101;
        // Read before clear() and written back after it, so the flag survives; for example, a
        // stored true stays true, and a missing flag is written as false.
        Boolean disclaimerShown = PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false);
        PrefsCacheManager.getInstance().clear();
        PrefsCacheManager.getInstance().putInCashe("disclaimerShow", disclaimerShown);
    }

    public String getAuthKey() {
        return PrefsCacheManager.getInstance().getStringFromCashe("AUTH_KEY", null);
    }

    public String getMSISDN() {
        // Reads the "phoneNumber" key, while isLoggedIn reads "orange_user_phone_number_pref".
        return PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
    }

    public String getCode() {
        return PrefsCacheManager.getInstance().getStringFromCashe("code", null);
    }


    public Tracker getTracking(String name) {
        // Gets the app tracker from the GATracker singleton on each call; setScreenName stays on
        // the tracker for the hits that follow.
        Tracker tracker = GATracker.getInstance().getTracker(
                getApplicationContext(),
                GATracker.TrackerName.APP_TRACKER);
        tracker.setScreenName(name);
        // Sends a screen-view hit to Google Analytics and then reports the same name as Firebase's
        // current screen.
        tracker.send(new HitBuilders.AppViewBuilder().build());

        mFirebaseAnalytics.setCurrentScreen(this, name, null);

        return tracker;
    }

    protected void setUserProperty(String key, String value) {
        mFirebaseAnalytics.setUserProperty(key, value);
    }


    @Override
    protected void processResponse(int i, String s) {
        // Only response id 5 is parsed here, through the inherited authParser; other ids are
        // ignored.
        if (i == 5) {
            authParser.parseGetTarifs(s);
        }
    }

    @Override
    public void onHandleData(int requestID, Object responseObject) {
        // Only request 105 is handled; the raw cast means the list elements must be Parcelable
        // once the bundle is written.
        if (requestID == 105) {
            ArrayList tarifPlansFairs = (ArrayList) responseObject;
            Bundle bundle = new Bundle();

            bundle.putSerializable("tarif_plan_type", type);
            bundle.putParcelableArrayList("tarif_plan_data", tarifPlansFairs);
            NewUcomTarifPlansFragment fragment = new NewUcomTarifPlansFragment();

            fragment.setArguments(bundle);
            // replacePage clears the back stack first, so afterwards the tariff plan page sits
            // alone on the back stack.
            replacePage(fragment, true, this);
        }
    }

    @Override
    public void onHandleError(int requestID) {

    }

    @Override
    public void onAuthError() {
        // Uses the inherited logout whenever an authorization failure is reported to this
        // activity.
        logout();
    }

    @Override
    protected HttpCleint createApiManager() {
        return null;
    }

    @Override
    protected AuthParser createParser() {
        return null;
    }

    @Override
    protected void start() {

    }

    @Override
    protected void initMain() {

    }

    @Override
    protected void processErrorResponse(int i, String s) {

    }

    @Override
    protected void processError(int i, VolleyError volleyError) {

    }

    /**
     * Passed to the no-connection dialog by the page helpers.
     */
    protected ITwoButtonListener iTwoButtonListener = new ITwoButtonListener() {
        @Override
        public void onConfirm() {
            // Opens the system settings screen with request code 0; this class does not handle the
            // result.
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
        }

        @Override
        public void onCancel() {}
    };
}
