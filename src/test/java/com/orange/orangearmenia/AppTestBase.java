package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.activities.SplashActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import am.orange.myorangearmenia.R;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // A device with an id; the QMS client as the new process's start sets it up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f2b9c3d4e67");
        ReflectionHelpers.setStaticField(QMSService.class, "_instance", null);
        ReflectionHelpers.callInstanceMethod(app, "initQMS");
    }

    /** The process ends: its activities stop (and stop hearing EventBus), its requests in flight are dropped. */
    @After
    public void endProcess() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            (i == started.size() - 1 ? c.pause().stop() : c).destroy();
        }
        started.clear();
        current = null;
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped with the process
        }
        MyVolley.getRequestQueue().cancelAll(request -> true);
    }

    /** The app's process ends and the launcher starts it again; its stored data stays. */
    protected void restart() throws Exception {
        endProcess();
        freshProcess();
        launch();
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

    /** Runs the main looper, following started activities, until the condition holds (30 s at most). */
    protected void pump(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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
                        + (page() == null ? "" : " showing " + page().getClass().getSimpleName())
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

    /** Pumps until a showing dialog holds the text, and returns it. */
    protected Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        pump(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
                .findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Answers the showing dialog that holds the text with its first button (yes, ok). */
    protected void confirm(String text) {
        dialogWith(text).findViewById(R.id.posButton).performClick();
    }

    /** Answers the system's permission dialogs the app has opened, granting or denying all; their permissions. */
    protected List<String> answerPermissions(boolean grant) {
        List<String> asked = new ArrayList<>();
        for (Intent dialog : new ArrayList<>(external)) {
            String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null) {
                external.remove(dialog);
                asked.addAll(Arrays.asList(names));
                int[] results = new int[names.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    grant(names);
                }
                shadowOf(current).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            }
        }
        return asked;
    }

    /** Pumps until the app has started another app with an intent that matches, and returns the last such. */
    protected Intent awaitExternal(Predicate<Intent> match) {
        pump(() -> external.stream().anyMatch(match));
        return external.stream().filter(match).reduce((first, last) -> last).get();
    }

    /** Clicks the view with the id in the showing dialog, else in the current activity. */
    protected void click(int id) {
        View v = dialog() == null ? null : dialog().findViewById(id);
        (v == null ? current.findViewById(id) : v).performClick();
    }

    /** Taps the shown view with that id (the home screen has one set of buttons per kind of user). */
    protected void tap(int id) {
        View v = shown(current.getWindow().getDecorView(), id);
        assertNotNull("no shown view " + id, v);
        v.performClick();
    }

    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = v.getId() == id ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shown(((ViewGroup) v).getChildAt(i), id);
        }
        return found;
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

    /** The main screen's page (the fragment in its content frame), or null. */
    protected Fragment page() {
        return current instanceof MainActivity
                ? ((MainActivity) current).getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
    }

    /** Pumps until the main screen shows a page of the class, resumed with its view, and returns it. */
    protected <T extends Fragment> T awaitPage(Class<T> cls) {
        pump(() -> cls.isInstance(page()) && page().isResumed() && page().getView() != null);
        return cls.cast(page());
    }

    protected String pageTexts() {
        return texts(page().getView());
    }

    /** The view with the id on the page. */
    protected <T extends View> T view(int id) {
        return page().getView().findViewById(id);
    }

    /** The main screen's title. */
    protected String title() {
        return ((MainActivity) current).mTitle.getText().toString();
    }

    /** The page's map, once its MapView has it ready. */
    protected GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        pump(() -> map[0] != null);
        return map[0];
    }

    /** Taps the drawer's menu item with that id; the drawer then closes (its animation does not run here). */
    protected void menu(int id) {
        DrawerLayout drawer = current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListView list = current.findViewById(R.id.expandable_left_drawer);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((MyMenuItem) a.getChild(g, c)).getId() == id) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    drawer.closeDrawer(GravityCompat.START, false);
                    return;
                }
            }
        }
        fail("no menu item " + id);
    }

    /** Opens a myorange:// link as the system does (to the activity whose filter takes it), up to the main screen. */
    protected void openLink(String host) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myorange://" + host));
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), target);
        app.startActivity(link.setClassName(app, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump(() -> current instanceof MainActivity && host.equals(current.getIntent().getStringExtra("host")));
    }

    /** The stand-in dictionary's text of the tag in the app's language (Armenian until changed). */
    protected static String dictionary(String tag) {
        return dictionary(PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy"), tag);
    }

    protected static String dictionary(String lang, String tag) {
        return server.data.map(lang + "/dictionary").get(tag);
    }

    /** The stand-in's state of a test subscriber ("55123401"). */
    protected static Map<String, Object> subscriber(String msisdn) {
        return server.state.subscribers.get(msisdn);
    }
}
