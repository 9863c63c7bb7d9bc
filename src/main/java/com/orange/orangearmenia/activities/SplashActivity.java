/*
 * Runs the app's start-up checks on the splash screen and then opens the next screen. A chain of
 * requests drives the flow, one after another: the app config (request type 1), then an update
 * check (type 2), and sometimes a login (type 3). processResponse hands each raw response to
 * authParser, and the parsed result comes back through onHandleData (types 101, 102, 103), which
 * starts the next step. Network failures retry the same request. Server errors either offer a
 * retry or skip ahead. The cached flags "disclaimerShow", "is_logged_in" and "verificationShow"
 * then decide whether the user goes to the disclaimer, the phone-number entry, activation or
 * MainActivity.
 */
package com.orange.orangearmenia.activities;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.orange.orangearmenia.MyOrangeApplication;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.AppUpdate;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.parser.models.LoginItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.TypeFaceProvider;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.webService.HttpCleint;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends DefaultActivityForSplash implements MyOrangeConstants, EasyPermissions.PermissionCallbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and the no-title feature are set before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Crashlytics is started here, before init issues any request.
        Fabric.with(this, new Crashlytics());
        init();
    }

    /**
     * Sets up the networking and preference singletons, shows the splash layout, preloads fonts,
     * and starts the request chain only when a connection is available.
     */
    public void init() {
        // Both singletons must be initialised before getConfig sends a request and before any
        // PrefsCacheManager read later in the flow.
        MyVolley.init(this);
        PrefsCacheManager.getInstance().Initialize(this);
        setContentView(am.orange.myorangearmenia.R.layout.splash);
        getFonts();
        if (ConnectionDetector.isConnectingToInternet(this)) {
            getConfig();
        } else {
            // With no connection nothing is requested; cancelling leaves the splash screen idle
            // with no retry.
            AlertDialogManager.showNoConnectionDialog(this, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    // Request code 108 makes onActivityResult call getConfig when the user comes
                    // back from system settings.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 108);
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    /**
     * Optional-update dialog. The isFinishing guard stops the dialog from being shown on a closing
     * activity, which would fail.
     */
    private void showUpdateDialog(final AppUpdate appUpdate) {
        if (!isFinishing()) {
            AlertDialogManager.showTwoButtonAlertDialog(this, getValueByTag("UPDATE_title"), appUpdate.getUpdate(), getValueByTag("UPDATE_Button_title"),
                    getValueByTag("no"), new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            getTracking("Orange new version available Update");
                            // Request code 1005 makes onActivityResult re-run check() about a
                            // second after the user returns from the update link.
                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getUrl())),1005);
                        }

                        @Override
                        public void onCancel() {
                            getTracking("Orange new version available Later");
                            // After a one-second delay, users who have not seen the disclaimer go
                            // to DisClaimerActivity, and all others go through startApplication.
                            Handler han = new Handler();
                            han.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!(PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false))) {
                                        finish();
                                        startActivity(new Intent(SplashActivity.this, DisClaimerActivity.class));
                                    } else {
                                        startApplication();
                                    }
                                }
                            }, 1000);

                        }
                    });
        }

    }

    /**
     * Forced update, with no way to continue: the only button opens the update URL and closes the
     * splash screen.
     */
    private void showUpdateDialogForce(final AppUpdate appUpdate) {
        AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("UPDATE_title"), appUpdate.getUpdate(), new IOneButtonListener() {
            @Override
            public void onConfirm() {
                getTracking("Orange new version available Update");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getUrl())));
                finish();
            }
        });
    }

    /**
     * Sends request type 2 with the device/app parameters, the current language and the numeric
     * version code, so the server can decide whether an update is offered.
     */
    private void checkUpdate() {
        String url = Utils.createDeviceAppParamsUrl(this);
        ((HttpCleint) apiManager).checkAppUpdate(2, url, getCurrentLanguage(),
                getVersion());
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup throws NameNotFoundException.
     */
    public int getVersion() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = null;
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    private void parseUpdateData(String data) {
        if (data.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(this,
                    getValueByTag("WARNING_Caption"), getValueByTag("TARIFF_PLAN_FailureMessage"), new IOneButtonListener() {

                        @Override
                        public void onConfirm() {
                            onBackPressed();
                        }
                    });
        } else {
            XmlMGParser xmlMGParser = new XmlMGParser(data);
            if (xmlMGParser.optChild("update").content() != null) {
                AppUpdate appUpdate = new AppUpdate();
                appUpdate.setForce_update(xmlMGParser.optChild("update")
                        .optInteger("force_update"));
                appUpdate.setUrl(xmlMGParser.optChild("update").optString("url"));
                appUpdate.setUpdate(xmlMGParser.optChild("update").content());
                if (appUpdate.getForce_update() == 0) {
                    showUpdateDialog(appUpdate);
                } else {
                    showUpdateDialogForce(appUpdate);
                }
            } else {
                if (!(PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false))) {
                    finish();
                    startActivity(new Intent(this, DisClaimerActivity.class));
                } else {
                    startApplication();
                }
            }
        }
    }


    /**
     * Same connectivity gate as init. It is used after returning from the update link so that the
     * whole chain restarts from getConfig.
     */
    private void check() {
        if (ConnectionDetector.isConnectingToInternet(SplashActivity.this)) {
            getConfig();
        } else {
            AlertDialogManager.showNoConnectionDialog(this, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 108);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


    /**
     * 1004 closes the splash screen, 1005 restarts the checks after a one-second delay, and 108
     * (back from settings) calls getConfig directly without testing connectivity first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            finish();
        } else if (requestCode == 1005) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            }, 1000);

        } else if (requestCode == 108) {
            getConfig();
        }
    }

    /**
     * The returned typefaces are discarded; the calls are made only so TypeFaceProvider loads the
     * four weights at start-up.
     */
    private void getFonts() {
        TypeFaceProvider.getInstance().getTypeFace(this, "Bold");
        TypeFaceProvider.getInstance().getTypeFace(this, "Book");
        TypeFaceProvider.getInstance().getTypeFace(this, "Light");
        TypeFaceProvider.getInstance().getTypeFace(this, "Medium");

    }

    /**
     * Chooses the first real screen and always finishes the splash screen afterwards.
     */
    public void startApplication() {
        Intent intent = null;
        // When "verificationShow" is set, the user counts as logged in only if "is_logged_in" is
        // true and the stored phone number is non-null and not empty. For example,
        // is_logged_in=true with an empty phone string still leads to OrangeUserActivity.
        if (PrefsCacheManager.getInstance().getBooleanFromCashe("verificationShow", false)) {
            String orangeUserPhone = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
            boolean orangeUserIsLoggedIn = PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false)
                    && orangeUserPhone != null
                    && !orangeUserPhone.equalsIgnoreCase("");
            if (!orangeUserIsLoggedIn) {
                intent = new Intent(this, OrangeUserActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, MainActivity.class);
                // A launching deep-link URI passes only its host on to MainActivity, as the "host"
                // extra.
                if (getIntent() != null) {
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        String host = uri.getHost();
                        intent.putExtra("host", host);
                    }
                }
            }
            startActivity(intent);
        } else {
            // Without the verification flag, the cached "phoneNumber" decides: null or empty
            // starts phone entry, and any other value goes to activation.
            String phoneNumber = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
            if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
                startActivity(new Intent(this, OrangeUserActivity.class));
            } else {
                // The local number (the msisdn less its area code), as OrangeUserActivity passes it.
                startActivity(new Intent(this, OrangeUserActivateActivity.class)
                        .putExtra("orange_user_phone_number", phoneNumber.substring(2)));
            }
        }
        // Runs after every branch, so back navigation never returns to the splash screen.
        finish();
    }

    @Override
    public MyOrangeApplication getMyOrangeApplication() {
        return MyOrangeApplication.get();
    }

    /**
     * First step of the chain: request type 1. Its success arrives in processResponse case 1.
     */
    private void getConfig() {
        String url = Utils.createDeviceAppParamsUrl(this);
        ((HttpCleint) apiManager).getConfig(1, url);
        Log.d("UCOMCJSC", "Call Get App Config");
    }

    /**
     * Forwards the result of a permission request to {@link EasyPermissions}.
     *
     * @param requestCode  The request code passed in {@link EasyPermissions easyPermissions}
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see ActivityCompat.OnRequestPermissionsResultCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called when the requested permissions are granted.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * Callback methode if you deny some permissions or all.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }


    /**
     * Rebuilds the login request entirely from cached values. Any of msisdn, code or authKey may
     * be null, and HashMap stores the null value as-is. deviceType is "android_tablet" or
     * "android" depending on Utils.isTablet.
     */
    private void login() {
        String deviceType = Utils.isTablet(SplashActivity.this) ? "android_tablet" : "android";
        String applicationVersion = Utils.getAppVersionName(SplashActivity.this);
        String systemVersion = Utils.getDeviceVersion();

        String msisdn = PrefsCacheManager.getInstance().getStringFromCashe("phoneNumber", null);
        String code = PrefsCacheManager.getInstance().getStringFromCashe("code", null);
        String authKey = PrefsCacheManager.getInstance().getStringFromCashe("AUTH_KEY", null);

        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("code", code);
        params.put("authKey", authKey);
        params.put("deviceType", deviceType);
        params.put("applicationVersion", applicationVersion);
        params.put("systemVersion", systemVersion);

        ((HttpCleint) apiManager).executeLogin(3, params);
    }

    /**
     * Only parses here. Each parser reports back through onHandleData with 101, 102 or 103, where
     * the flow continues.
     */
    @Override
    protected void processResponse(int requestType, String data) {
        switch (requestType) {
            case 1: {
                Log.d("UCOMCJSC", "Success Get App Config");
                Log.d("UCOMCJSC", "Parsing  App Config");
                authParser.parsConfig(data);
                break;
            }
            case 2: {
                Log.d("UCOMCJSC", "Success check update");
                Log.d("UCOMCJSC", "Parsing  check update");
                authParser.parseUpdate(data);
                break;
            }
            case 3: {
                Log.d("UCOMCJSC", "Success login");
                Log.d("UCOMCJSC", "Parsing  login");
                authParser.parseLogin(data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Connectivity-level failures only. Other VolleyError types, such as timeouts or server
     * errors, return false and are not retried.
     */
    public boolean isNetworkError(VolleyError volleyError) {
        return (volleyError instanceof NetworkError) || (volleyError instanceof NoConnectionError);
    }


    /**
     * Each network failure re-sends the same request at once, with no counter or delay. Errors
     * that are not network errors are dropped, and the flow stops.
     */
    @Override
    protected void processError(int requestType, VolleyError error) {
        switch (requestType) {
            case 1: {
                if (isNetworkError(error)) {
                    Log.d("UCOMCJSC", "Network Error Get app config");
                    getConfig();
                }
                break;
            }
            case 2: {
                if (isNetworkError(error)) {
                    Log.d("UCOMCJSC", "Network Error check update");
                    checkUpdate();
                }
                break;
            }
            case 3: {
                if (isNetworkError(error)) {
                    Log.d("UCOMCJSC", "Network Error check update");
                    login();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles error responses from the server by request type: config offers a retry, the update
     * check is skipped, and login logs the user out.
     */
    @Override
    protected void processErrorResponse(int requestType, String data) {
        switch (requestType) {
            case 1: {
                String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
                Log.d("UCOMCJSC", "Server Error get config");
                // The retry dialog appears only when no config directory exists yet. With an
                // earlier download present, the error is ignored and the chain stops here.
                boolean isDownloaded = ConfigKeeper.getInstance().isDirExist(this);
                String message = null;
                String title = null;
                String positiveButton = null;
                String negativeButton = null;
                // Only "hy" (the default) and "en" are matched for the dialog texts.
                switch (lang) {
                    case "hy":
                        message = getResources().getString(am.orange.myorangearmenia.R.string.error_message_hy);
                        title = getResources().getString(am.orange.myorangearmenia.R.string.error_message_hy);
                        positiveButton = getResources().getString(am.orange.myorangearmenia.R.string.positiv_button_text_hy);
                        negativeButton = getResources().getString(am.orange.myorangearmenia.R.string.negativ_button_text_hy);
                        break;
                    case "en":
                        message = getResources().getString(am.orange.myorangearmenia.R.string.error_message_en);
                        title = getResources().getString(am.orange.myorangearmenia.R.string.error_message_en);
                        positiveButton = getResources().getString(am.orange.myorangearmenia.R.string.positiv_button_text_en);
                        negativeButton = getResources().getString(am.orange.myorangearmenia.R.string.negativ_button_text_en);
                        break;
                }

                // Confirm retries getConfig, and cancel closes the app's splash screen.
                if (!isDownloaded) {
                    AlertDialogManager.showMyAlertDiallog(this, title, message, positiveButton, negativeButton, new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            getConfig();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
                break;
            }
            // A failed update check does not block start-up: the user continues as if no update
            // were offered.
            case 2: {
                Log.d("UCOMCJSC", "Server Error check update");
                if (!(PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false))) {
                    finish();
                    startActivity(new Intent(this, DisClaimerActivity.class));
                } else {
                    startApplication();
                }
                break;
            }
            case 3: {
                Log.d("UCOMCJSC", "Server Error login");
                // A server-side login error ends the saved session through the inherited logout.
                logout();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns an HttpCleint, the type that getConfig, checkUpdate and login cast apiManager to.
     */
    @Override
    protected HttpCleint createApiManager() {
        return new HttpCleint(this, this);
    }

    /**
     * Continues the chain after each parser finishes: a parsed config triggers the update check, a
     * parsed update result picks the next screen or login, and a parsed login opens the app.
     */
    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 101: {
                Log.d("UCOMCJSC", "Success Parsing  App Config");
                checkUpdate();
                break;
            }
            case 102: {
                Log.d("UCOMCJSC", "Success Parsing check update");
                // A non-null result is an AppUpdate. A force_update of 0 shows the optional
                // dialog, and any other value shows the forced one.
                if (data != null) {
                    AppUpdate appUpdate = (AppUpdate) data;
                    if (appUpdate.getForce_update() == 0) {
                        showUpdateDialog(appUpdate);
                    } else {
                        showUpdateDialogForce(appUpdate);
                    }
                } else {
                    // Same login test as in startApplication: the "is_logged_in" flag plus a
                    // non-empty cached user phone.
                    String orangeUserPhone = PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null);
                    boolean orangeUserIsLoggedIn = PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false)
                            && orangeUserPhone != null
                            && !orangeUserPhone.equalsIgnoreCase("");
                    // The disclaimer is shown only when it was never shown and the user is not
                    // logged in. For example, disclaimerShow=false and logged in leads straight to
                    // login(), skipping the disclaimer.
                    if (!(PrefsCacheManager.getInstance().getBooleanFromCashe("disclaimerShow", false)) && !(orangeUserIsLoggedIn)) {
                        finish();
                        startActivity(new Intent(this, DisClaimerActivity.class));
                    } else {
                        // Unlike startApplication, this branch ignores "verificationShow".
                        if (!orangeUserIsLoggedIn) {
                            finish();
                            startActivity(new Intent(this, OrangeUserActivity.class));
                        } else {
                            login();
                        }
                    }
                }
                break;
            }
            case 103: {
                Log.d("UCOMCJSC", "Success Parsing login");
                LoginItem loginItem = (LoginItem) data;
                // The flag is stored before startApplication reads it. The LoginItem is posted as
                // a sticky event, so screens started just before it can still receive it after
                // they register.
                PrefsCacheManager.getInstance().putInCashe("is_logged_in", true);
                startApplication();
                EventBus.getDefault().postSticky(loginItem);
                break;
            }
        }
    }

    /**
     * The activity is passed to the parser as both arguments, and onHandleData is where parsed
     * results arrive.
     */
    @Override
    protected AuthParser createParser() {
        return new AuthParser(this, this);
    }

    @Override
    public void onHandleError(int type) {
    }
}
