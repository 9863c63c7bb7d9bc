package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.orangearmenia.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import am.orange.myorangearmenia.R;
import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, started once per JVM in the same process. The app's
 * activities are followed as the app starts them: {@link #current} is the last one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** MCC+MNC of the operator's SIM and of another operator's. */
    protected static final String OPERATOR_SIM = "28310", OTHER_SIM = "28301";
    /** Singletons living as long as the app's process: each test is a new one. */
    private static final String[] PER_PROCESS = {"utils.SimConfigManager", "utils.AlertDialogManager",
            "utils.CommonHandler", "utils.ConfigKeeper", "utils.LocationKeeper", "fragments.OrangeShopsFragment",
            "fragments.OrangeShopItemFragment", "fragments.UcomActiveTicketFragment", "fragments.ReserveQueFragment",
            "fragments.TicketInfoFragment"};

    protected static BackendServer server;
    protected Application app;
    protected Activity current;
    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents the app started for other apps (store, settings). */
    protected final List<Intent> external = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = BackendServer.start(0);
            }
        }
        System.setProperty("myorange.server", server.baseUrl());
        EventBus.getDefault().removeAllStickyEvents();
        for (String name : PER_PROCESS) {
            Class<?> c = Class.forName("com.orange.orangearmenia." + name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                    Object fresh = null;
                    try {
                        fresh = f.getType() == c ? ReflectionHelpers.callConstructor(c) : null;
                    } catch (RuntimeException builtFromAContext) {
                    }
                    f.setAccessible(true);
                    f.set(null, fresh);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Sets the SIM's operator (MCC+MNC). */
    protected void sim(String operator) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Launches the manifest's MAIN/LAUNCHER activity as the launcher does. */
    protected Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity open(Intent intent) {
        if (current != null) {
            last().pause().stop();
            if (current.isFinishing()) {
                started.remove(started.size() - 1).destroy();
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        started.add(c);
        current = c.get();
        c.setup();
        return current;
    }

    private ActivityController<? extends Activity> last() {
        return started.get(started.size() - 1);
    }

    /** A finished activity gives way to the one below it, which gets its result as on a device. */
    private void back() {
        boolean resumed = true;
        while (current.isFinishing() && started.size() > 1) {
            ActivityController<? extends Activity> c = started.remove(started.size() - 1);
            Activity done = (resumed ? c.pause().stop() : c).destroy().get();
            current = last().get();
            try {
                shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code
            }
            resumed = !current.isFinishing();
            if (resumed) {
                last().restart().resume();
            }
        }
    }

    /** Runs the main looper, following started activities, until the condition holds (10 s at most). */
    protected void pump(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    external.add(next);
                } else {
                    open(next);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            back();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out on " + (current == null ? "no activity" : current.getClass().getSimpleName())
                        + ", dialog: " + (dialog() == null ? "none" : texts(dialog().getWindow().getDecorView())));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Pumps until the current activity is of the class, and returns it. */
    protected <T extends Activity> T await(Class<T> cls) {
        pump(() -> cls.isInstance(current) && !current.isFinishing());
        return cls.cast(current);
    }

    /** Pumps until a dialog shows, and returns its texts. */
    protected String awaitDialog() {
        pump(() -> dialog() != null);
        return texts(dialog().getWindow().getDecorView());
    }

    /** The dialog showing, or null. */
    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the view with the id in the showing dialog, else in the current activity. */
    protected void click(int id) {
        View v = dialog() == null ? null : dialog().findViewById(id);
        (v == null ? current.findViewById(id) : v).performClick();
    }

    protected void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    /** The texts of the visible TextViews under a view, one per line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                b.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    b.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return b.toString();
    }

    /** From the launcher through the disclaimer to the welcome screen the SIM decides. */
    protected Activity welcome(String simOperator) {
        sim(simOperator);
        grant(Manifest.permission.READ_PHONE_STATE);
        launch();
        pump(() -> current.getClass().getSimpleName().equals("DisClaimerActivity"));
        click(R.id.acceptButton);
        pump(() -> current.getClass().getSimpleName().matches("(Non)?OrangeUserActivity"));
        return current;
    }

    /** The main screen as it first opens: its hint overlay is dismissed ("got it"). */
    protected MainActivity home() {
        pump(() -> current.getClass().getSimpleName().equals("TransparentActivity"));
        click(R.id.transparent_ok_button);
        return await(MainActivity.class);
    }

    /** A guest (another operator's SIM): welcome screen, Get started, the main screen. */
    protected MainActivity guest() {
        welcome(OTHER_SIM);
        click(R.id.getStarted);
        return home();
    }

    /** Signs in as a test subscriber ("055123401") with the code the stand-in sent, to the main screen. */
    protected MainActivity signedIn(String areaCodeAndNumber) {
        welcome(OPERATOR_SIM);
        type(R.id.area_code, areaCodeAndNumber.substring(0, 3));
        type(R.id.number_editText, areaCodeAndNumber.substring(3));
        click(R.id.verifyGetStarted);
        pump(() -> current.getClass().getSimpleName().equals("OrangeUserActivateActivity"));
        type(R.id.number_editText, server.state.smsCodes.get(areaCodeAndNumber.substring(1)));
        click(R.id.getStarted);
        return home();
    }
}
