package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.fragments.ActivatedBundlesFragment;
import com.orange.orangearmenia.fragments.NewUcomTarifPlansFragment;
import com.orange.orangearmenia.fragments.OrangeBundleDescFragment;
import com.orange.orangearmenia.fragments.OrangeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeHomeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeTariffPlanFragment;
import com.orange.orangearmenia.fragments.OrangeTariffPlansFragment;
import com.orange.orangearmenia.fragments.OrangeUnLimitedFragment;
import com.orange.orangearmenia.fragments.OrangeUnlimDescFragment;
import com.orange.orangearmenia.fragments.UcomTariffPlansFragment;
import com.orange.orangearmenia.fragments.WebViewFragment;
import com.orange.orangearmenia.models.MyMenuItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Bundles, unlimited offers and tariff plans (issue 13). */
public class BundleJobsTest extends AppTestBase {

    @Test
    public void bundleFromHomeIsBoughtAndShownAmongActiveOnes() throws Exception {
        signedIn("055123401");
        int before = 3000;
        setBalance("55123401", before);
        tap(R.id.home_bundles);
        OrangeHomeBundlesFragment home = page(OrangeHomeBundlesFragment.class);
        assertEquals(names("get_bundles_min"), rows(list(home, R.id.listView)));
        tap(R.id.bundleSMS);
        pump(() -> rows(list(home, R.id.listView)).equals(names("get_bundles_sms")));
        list(home, R.id.listView).performItemClick(null, 0, 0);
        View desc = page(OrangeBundleDescFragment.class).getView();
        Map<String, String> sms = bundles("get_bundles_sms").get(0);
        assertTrue(texts(desc.findViewById(R.id.layout_container))
                .contains(sms.get("SMS") + "\n" + dictionary("BUNDLE_PRICE") + "\n" + sms.get("Price") + "\n"));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith(before + " "));
        tap(R.id.activateBundle);
        awaitMessage(dictionary("BONUSPOINTS_SpentWarning"));
        click(R.id.posButton);
        int after = before - Integer.parseInt(sms.get("Price"));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith(after + " "));
        awaitMessage(dictionary("BONUSPOINTS_SuccessMessage"));
        assertEquals(after, balance("55123401"));
        click(R.id.posButton);
        menu(309);
        View active = page(ActivatedBundlesFragment.class).getView();
        pump(() -> texts(active).contains(sms.get("Name")));
        assertTrue(texts(active).contains(sms.get("SMS") + " SMS"));
    }

    @Test
    public void everyCategoryListsItsBundles() throws Exception {
        signedIn("055123402");
        tap(R.id.home_bundles);
        OrangeHomeBundlesFragment home = page(OrangeHomeBundlesFragment.class);
        int[] buttons = {R.id.bundleMulti, R.id.bundleSMS, R.id.bundleMinutes, R.id.bundlePlus, R.id.bundleHighSpeed,
                R.id.bundlePlusInternet, R.id.bundleMontly, R.id.promoInet};
        String[] lists = {"get_bundles_multi", "get_bundles_sms", "get_bundles_min", "plus_bundles",
                "highspeed_bundles", "plus_internet_bundles", "monthly_bundles", "voice_inet_bundles"};
        rows(list(home, R.id.listView));
        for (int i = 0; i < buttons.length; i++) {
            String list = lists[i];
            tap(buttons[i]);
            pump(() -> rows(list(home, R.id.listView)).equals(names(list)));
        }
        assertEquals(View.GONE, home.getView().findViewById(R.id.bundleBMGInternet).getVisibility());
        AdapterView<?> promo = list(home, R.id.listView);
        promo.performItemClick(null, 1, 0);
        View desc = page(OrangeBundleDescFragment.class).getView();
        assertEquals(dictionary("Bundle_voice_internet_promo_mess"), text(desc, R.id.bundleBusinessText));
        assertTrue(texts(desc.findViewById(R.id.layout_container)).contains(bundles("voice_inet_bundles").get(1).get("MB")));
    }

    @Test
    public void bundleDearerThanTheBalanceIsRefused() throws Exception {
        signedIn("055123401");
        setBalance("55123401", 1000);
        menu(303);
        OrangeBundlesFragment multi = page(OrangeBundlesFragment.class);
        assertEquals(names("get_bundles_multi"), rows(list(multi, R.id.listView)));
        list(multi, R.id.listView).performItemClick(null, 0, 0);
        View desc = page(OrangeBundleDescFragment.class).getView();
        Map<String, String> b = bundles("get_bundles_multi").get(0);
        String rows = texts(desc.findViewById(R.id.layout_container));
        for (String key : new String[]{"MB", "SMS", "MMS"}) {
            assertTrue(rows.contains(dictionary("BUNDLE_" + key) + "\n" + b.get(key) + "\n"));
        }
        assertTrue(rows.indexOf(b.get("data").split("\\|")[0]) < rows.indexOf(dictionary("BUNDLE_PRICE")));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith("1000 "));
        tap(R.id.activateBundle);
        awaitMessage(dictionary("BONUSPOINTS_SpentWarning"));
        click(R.id.posButton);
        awaitMessage(dictionary("BONUSPOINTS_FailureMessage"));
        assertEquals(1000, balance("55123401"));
    }

    @Test
    public void unlimitedOfferIsBoughtAndATooDearOneIsRefused() throws Exception {
        signedIn("055123407");
        setBalance("55123407", 5000);
        menu(701);
        List<Map<String, String>> offers = bundles("get_unlim_bundles_onnet");
        assertEquals(names("get_unlim_bundles_onnet"), rows(list(page(OrangeUnLimitedFragment.class), R.id.listView)));
        list(page(OrangeUnLimitedFragment.class), R.id.listView).performItemClick(null, 0, 0);
        View desc = page(OrangeUnlimDescFragment.class).getView();
        assertTrue(texts(desc).contains(dictionary("BUNDLE_PRICE") + "\n" + offers.get(0).get("Price") + "\n"));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith("5000 "));
        tap(R.id.activateBundle);
        awaitMessage(dictionary("BONUSPOINTS_SpentWarning"));
        click(R.id.posButton);
        awaitMessage(dictionary("BONUSPOINTS_SuccessMessage"));
        int left = 5000 - Integer.parseInt(offers.get(0).get("Price"));
        assertEquals(left, balance("55123407"));
        click(R.id.posButton);
        pump(() -> list(page(OrangeUnLimitedFragment.class), R.id.listView).getCount() == offers.size());
        list(page(OrangeUnLimitedFragment.class), R.id.listView).performItemClick(null, 1, 0);
        View dear = page(OrangeUnlimDescFragment.class).getView();
        pump(() -> text(dear, R.id.personalAccountBalanceValue).startsWith(left + " "));
        tap(R.id.activateBundle);
        awaitMessage(dictionary("BONUSPOINTS_SpentWarning"));
        click(R.id.posButton);
        awaitMessage(dictionary("WARNING_CANT_BUY_BUNDLE"));
        assertEquals(left, balance("55123407"));
    }

    @Test
    public void currentPlanIsChangedByTheUssdCall() throws Exception {
        MainActivity main = signedIn("055123401");
        answerPermissions(main, false);
        menu(203);
        OrangeTariffPlanFragment plan = page(OrangeTariffPlanFragment.class);
        pump(() -> text(plan.getView(), R.id.yourTarrifPlanValue).equals("U 1000"));
        Spinner plans = plan.getView().findViewById(R.id.tariffSpinner);
        plans.setSelection(2);
        pump(() -> plan.getView().findViewById(R.id.changeButton).isEnabled());
        tap(R.id.changeButton);
        awaitMessage(dictionary("TARIFF_PLAN_TariffChangeMessage"));
        click(R.id.posButton);
        pump(() -> answerPermissions(main, true).contains(Manifest.permission.CALL_PHONE));
        pump(() -> external.stream().anyMatch(i -> Intent.ACTION_CALL.equals(i.getAction())));
        Intent call = external.stream().filter(i -> Intent.ACTION_CALL.equals(i.getAction())).findFirst().get();
        assertEquals("tel:*111*13%23", call.getDataString());
        shadowOf(main).receiveResult(call, Activity.RESULT_OK, null);
        pump(() -> main.isFinishing() && current instanceof MainActivity && current != main);
    }

    @Test
    public void planListOpensThePlanPage() throws Exception {
        signedIn("055123402");
        menu(604);
        OrangeTariffPlansFragment plans = page(OrangeTariffPlansFragment.class);
        AdapterView<?> list = list(plans, R.id.tariff_plans_listView);
        assertEquals(plan(0, "title"), rows(list).get(0));
        tap(R.id.tariff_plans_prepaid_button);
        pump(() -> rows(list).get(0).equals(plan(4, "title")));
        list.performItemClick(null, 1, 0);
        WebView page = (WebView) page(WebViewFragment.class).getView();
        assertEquals(plan(5, "url"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void mobileVoiceAndInternetPlans() throws Exception {
        guest();
        tap(R.id.home_tariffs);
        page(UcomTariffPlansFragment.class);
        tap(R.id.rv_mobile_voice);
        RecyclerView voice = page(NewUcomTarifPlansFragment.class).getView().findViewById(R.id.mRecyclerTarif);
        assertEquals(dictionary("CAPTION_Mobilevoice"), ((MainActivity) current).mTitle.getText().toString());
        assertEquals(8, voice.getAdapter().getItemCount());
        assertTrue(texts(voice).startsWith(plan(-1, "title") + "\n" + plan(0, "title") + "\n"));
        pump(() -> voice.findViewHolderForAdapterPosition(1) != null);
        voice.findViewHolderForAdapterPosition(1).itemView.performClick();
        WebView page = (WebView) page(WebViewFragment.class).getView();
        assertEquals(plan(0, "url"), shadowOf(page).getLastLoadedUrl());
        menu(902);
        RecyclerView inet = page(NewUcomTarifPlansFragment.class).getView().findViewById(R.id.mRecyclerTarif);
        assertEquals(4, inet.getAdapter().getItemCount());
        assertEquals(dictionary("CAPTION_Mobileinet"), ((MainActivity) current).mTitle.getText().toString());
    }

    private void awaitMessage(String message) {
        pump(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(message));
    }

    /** Answers the system's permission dialogs the activity has opened, granting or denying all; their permissions. */
    private List<String> answerPermissions(Activity activity, boolean grant) {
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
                shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            }
        }
        return asked;
    }

    private static List<Map<String, String>> bundles(String list) {
        return server.data.records("hy/bundles").stream().filter(r -> list.equals(r.get("list")))
                .collect(Collectors.toList());
    }

    /** The names of a category as the list shows them (the part after " - "). */
    private static List<String> names(String list) {
        return bundles(list).stream().map(r -> r.get("Name").replaceFirst("^.*?\\s+-\\s+", "")).collect(Collectors.toList());
    }

    /** A record of the tariff plans file, -1 the first group. */
    private static String plan(int record, String key) {
        return server.data.records("hy/tplans").get(record + 1).get(key);
    }

    private static String dictionary(String tag) {
        return server.data.map("hy/dictionary").get(tag);
    }

    private static int balance(String msisdn) {
        return (Integer) server.state.subscribers.get(msisdn).get("balance");
    }

    private static void setBalance(String msisdn, int amd) {
        server.state.subscribers.get(msisdn).put("balance", amd);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, once the server's answer has filled it. */
    private List<String> rows(AdapterView<?> list) {
        pump(() -> list.getAdapter() != null && list.getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private AdapterView<?> list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private Fragment top() {
        return ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        pump(() -> cls.isInstance(top()) && top().getView() != null);
        return cls.cast(top());
    }

    /** Taps the shown view with that id (the home screen has one set of buttons per kind of user). */
    private void tap(int id) {
        View v = shown(current.getWindow().getDecorView(), id);
        if (v == null) {
            fail("no shown view " + id);
        }
        v.performClick();
    }

    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the drawer's menu item with that id; the drawer then closes (its animation does not run here). */
    private void menu(int id) {
        DrawerLayout drawer = current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListView menu = current.findViewById(R.id.expandable_left_drawer);
        ExpandableListAdapter a = menu.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((MyMenuItem) a.getChild(g, c)).getId() == id) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    drawer.closeDrawer(GravityCompat.START, false);
                    return;
                }
            }
        }
        fail("no menu item " + id);
    }
}
