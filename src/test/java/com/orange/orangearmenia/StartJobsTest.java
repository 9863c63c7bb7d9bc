/*
 * Drives the app from its launcher start through the first screens under Robolectric and asserts
 * which activity or dialog appears and which dictionary texts it shows. The tests use the
 * inherited helpers to launch or restart, wait for screens and dialogs, click and type. They read
 * the server's state to get SMS codes or clear sessions, and they read the cached preferences to
 * check what a step kept. offerVersion edits the shared update record for the length of one job
 * and resets it afterwards. Language checks compare against dictionary entries for "hy" or "en".
 */
package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.orange.orangearmenia.activities.DisClaimerActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.activities.NonOrangeUserActivity;
import com.orange.orangearmenia.activities.OrangeUserActivateActivity;
import com.orange.orangearmenia.activities.OrangeUserActivity;
import com.orange.orangearmenia.activities.SplashActivity;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs: launcher flow, disclaimer, guest entry, sign in, later starts and session expiry. */
public class StartJobsTest extends AppTestBase {

    /**
     * Rebuilt on every call from whatever activity is current, so a check made after a screen
     * change never sees the previous screen's texts.
     */
    private String screen() {
        return texts(current.getWindow().getDecorView());
    }

    /** Serves an app version from the update data (the app is version 1) for the test's duration. */
    private void offerVersion(String current, String minimum, ThrowingRunnable job) throws Exception {
        // The first update record is changed in place, so the changed versions are visible only
        // while job runs; the finally block puts both back to "1" even when an assertion inside
        // job fails, so later tests start without an update prompt.
        Map<String, String> update = server.data.records("update").get(0);
        try {
            update.put("current", current);
            update.put("minimum", minimum);
            job.run();
        } finally {
            update.put("current", "1");
            update.put("minimum", "1");
        }
    }

    /**
     * Runnable cannot throw checked exceptions, and the job bodies run helpers that are declared
     * to throw.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void firstStartLoadsTheConfigAndOpensTheDisclaimer() {
        launch();
        await(DisClaimerActivity.class);
        assertTrue(screen().contains(dictionary("hy", "DISCLAIMER_MESSAGE")));
        assertTrue(screen().contains(dictionary("hy", "BUTTON_ACCEPT").toLowerCase()));
    }

    @Test
    public void optionalUpdateOpensTheStoreOrLetsTheUserGoOnLater() throws Exception {
        // Current "2" is above the app's version 1 while minimum "1" is not, so the update is
        // optional and the dialog offers both buttons.
        offerVersion("2", "1", () -> {
            Activity splash = launch();
            assertTrue(awaitDialog().contains(dictionary("hy", "UPDATE_title")));
            click(R.id.posButton);
            // The store is opened by an outside intent, which shows up in external rather than as
            // a started activity.
            pump(() -> !external.isEmpty());
            Intent store = external.get(0);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://store.example/apps/selfcare", store.getDataString());
            // Back from the store without updating: the splash checks again a second later.
            shadowOf(splash).receiveResult(store, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The second prompt carries the lowercased "no" text, the button that puts the update
            // off.
            assertTrue(awaitDialog().contains(dictionary("hy", "no").toLowerCase()));
            click(R.id.negButton);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            await(DisClaimerActivity.class);
        });
    }

    @Test
    public void forcedUpdateOnlyOpensTheStore() throws Exception {
        // Minimum "2" is above version 1, so the update is forced: the put-off button is hidden
        // and accepting finishes the splash.
        offerVersion("2", "2", () -> {
            launch();
            awaitDialog();
            assertEquals(View.GONE, dialog().findViewById(R.id.negButton).getVisibility());
            click(R.id.posButton);
            pump(() -> current.isFinishing());
            assertEquals(Intent.ACTION_VIEW, external.get(0).getAction());
            // Only the splash was ever started inside the app, so a forced update leads nowhere
            // but the store.
            assertTrue(started.size() == 1 && current instanceof SplashActivity);
        });
    }

    @Test
    public void noConnectionShowsTheDialogAndRetriesAfterTheSettings() throws Exception {
        launch();
        await(DisClaimerActivity.class);
        // The active network is saved so it can be put back later; setting it to null makes the
        // restarted app find no connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        restart();
        assertTrue(awaitDialog().contains(dictionary("hy", "WARNING_NO_CONNECTION_Message")));
        // In this dialog the negative button opens the device settings instead of closing the
        // dialog.
        click(R.id.negButton);
        pump(() -> !external.isEmpty());
        assertEquals(Settings.ACTION_SETTINGS, external.get(0).getAction());
        // The network comes back before the settings result is delivered, so the retry that the
        // result starts finds a connection and can go on to the disclaimer.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(current).receiveResult(external.get(0), Activity.RESULT_CANCELED, null);
        await(DisClaimerActivity.class);
    }

    @Test
    public void disclaimerAsksForThePhoneStateAndOpensTheWelcomeOfTheSim() {
        sim(OPERATOR_SIM);
        launch();
        DisClaimerActivity disclaimer = await(DisClaimerActivity.class);
        // After the language switch the disclaimer is in English and offers a button to change
        // back to Armenian.
        click(R.id.changeDisclaymerLang);
        assertTrue(screen().contains(dictionary("en", "DISCLAIMER_MESSAGE")));
        assertTrue(screen().contains(dictionary("en", "BUTTON_changeToArmenian")));
        click(R.id.acceptButton);
        // Accepting asks for READ_PHONE_STATE first; granting it does not deliver the answer under
        // Robolectric, so the result is passed to onRequestPermissionsResult by hand with the
        // recorded request code.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(disclaimer).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.READ_PHONE_STATE);
        disclaimer.onRequestPermissionsResult(shadowOf(disclaimer).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(OrangeUserActivity.class);
        // The welcome comes up in English, so the language picked on the disclaimer is kept.
        assertTrue(screen().contains(dictionary("en", "WELCOME_UserMessageO1")));
    }

    @Test
    public void declineClosesTheApp() {
        launch();
        await(DisClaimerActivity.class);
        click(R.id.declineButton);
        pump(() -> current.isFinishing());
        // Declining finishes the splash flow without starting any further activity or outside
        // intent.
        assertTrue(started.size() == 1 && external.isEmpty());
    }

    @Test
    public void guestChoosesALanguageAndGetsStarted() {
        assertTrue(welcome(OTHER_SIM) instanceof NonOrangeUserActivity);
        click(R.id.english);
        assertTrue(screen().contains(dictionary("en", "WELCOME_UserMessageNO")));
        click(R.id.getStarted);
        MainActivity main = home();
        assertTrue(screen(), screen().contains(dictionary("en", "CAPTION_TariffPlans")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_menu_guest_1).getVisibility());
    }

    @Test
    public void signInRefusesBadInputAndResendsTheCodeAfterTheCountdown() {
        welcome(OPERATOR_SIM);
        // "055" plus "12340" gives only five digits after the area code, one short, so the number
        // is refused.
        type(R.id.area_code, "055");
        type(R.id.number_editText, "12340");
        click(R.id.verifyGetStarted);
        assertTrue(awaitDialog().contains(dictionary("hy", "WARNING_INVALID_NUMBER_Message")));
        click(R.id.posButton);
        type(R.id.number_editText, "123401");
        click(R.id.verifyGetStarted);
        await(OrangeUserActivateActivity.class);
        // The server's SMS codes are keyed by the area code without its leading 0 followed by the
        // number: "055" and "123401" give "55123401".
        String first = server.state.smsCodes.get("55123401");
        // Submitting without a code gets the invalid-verification warning.
        click(R.id.getStarted);
        assertTrue(awaitDialog().contains(dictionary("hy", "WARNING_INVALID_VERIFICATION_NUM")));
        click(R.id.posButton);
        View resend = current.findViewById(R.id.resendSms);
        // The resend button stays disabled for 30 seconds: still off at 29, on at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Waits for a new code on the server, which shows that the resend asked for one; the old
        // code is not used again.
        pump(() -> !first.equals(server.state.smsCodes.get("55123401")));
        type(R.id.number_editText, server.state.smsCodes.get("55123401"));
        click(R.id.getStarted);
        home();
        assertTrue(screen().contains(dictionary("hy", "BUTTON_HomeIcon2")));
        // The number cached for the user is only the six digits, without the area code.
        assertEquals("123401", PrefsCacheManager.getInstance().getStringFromCashe("orange_user_phone_number_pref", null));
    }

    @Test
    public void nextStartLogsInSilently() throws Exception {
        signedIn("055123402");
        // The old session id is kept so the test can show that the restart got a new one without
        // passing through the code screen.
        String session = PrefsCacheManager.getInstance().getStringFromCashe("PHPSESSID", "");
        restart();
        await(MainActivity.class);
        assertNotEquals(session, PrefsCacheManager.getInstance().getStringFromCashe("PHPSESSID", ""));
        // The tariff kind is cached again after the silent login on restart.
        assertEquals("2", PrefsCacheManager.getInstance().getStringFromCashe("pref_current_tp_type", null));
    }

    @Test
    public void codeScreenReachedOnAStartKeepsTheNumberForLaterStarts() throws Exception {
        welcome(OPERATOR_SIM);
        type(R.id.area_code, "055");
        type(R.id.number_editText, "123403");
        click(R.id.verifyGetStarted);
        await(OrangeUserActivateActivity.class);
        // The app is closed on the code screen; its next start offers an update, which the user puts off.
        offerVersion("2", "1", () -> {
            restart();
            awaitDialog();
            click(R.id.negButton);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The start returns to the code screen and not to the welcome, so the number typed
            // before the restart was kept.
            await(OrangeUserActivateActivity.class);
        });
        type(R.id.number_editText, server.state.smsCodes.get("55123403"));
        click(R.id.getStarted);
        home();
        restart();
        await(MainActivity.class);
    }

    @Test
    public void expiredSessionLogsTheUserOut() {
        MainActivity main = signedIn("055123401");
        // With every server session gone, the balance request made by the next click is refused
        // and the app signs the user out.
        server.state.sessions.clear();
        main.findViewById(R.id.ll_home_menu_general).findViewById(R.id.home_balance).performClick();
        await(OrangeUserActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(PrefsCacheManager.getInstance().getBooleanFromCashe("is_logged_in", false));
    }
}
