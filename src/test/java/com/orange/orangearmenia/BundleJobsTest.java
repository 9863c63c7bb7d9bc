/*
 * Drives the app through its bundle, unlimited offer and tariff plan pages and checks what they
 * show against the records and subscriber state held by the backend server. Each test signs in as
 * a subscriber or enters as a guest through the base class, reaches a page by tapping a home
 * button or a drawer menu id, and pumps the main looper until the server's answers have filled
 * lists and balances. The helpers read expected values from the server's data: bundles by their
 * "list" field and tariff plans by index. They also read and write a subscriber's balance directly
 * in the server state. Every purchase goes through buy(), so each one taps the activate button and
 * confirms the spending warning.
 */
package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.fragments.ActivatedBundlesFragment;
import com.orange.orangearmenia.fragments.HomeFragment;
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

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bundles, unlimited offers and tariff plans. */
public class BundleJobsTest extends AppTestBase {

    @Test
    public void bundleFromHomeIsBoughtAndShownAmongActiveOnes() throws Exception {
        signedIn("055123401");
        // The balance is written straight into the server state before any page asks for it, so
        // the description page later shows this value.
        int before = 3000;
        setBalance("55123401", before);
        tap(R.id.home_bundles);
        OrangeHomeBundlesFragment home = awaitPage(OrangeHomeBundlesFragment.class);
        assertEquals(names("get_bundles_min"), rows(list(home, R.id.listView)));
        tap(R.id.bundleSMS);
        // A category button reloads the same list view, so the test pumps until the rows match the
        // SMS names; asserting at once could still see the minutes rows.
        pump(() -> rows(list(home, R.id.listView)).equals(names("get_bundles_sms")));
        list(home, R.id.listView).performItemClick(null, 0, 0);
        View desc = awaitPage(OrangeBundleDescFragment.class).getView();
        Map<String, String> sms = bundles("get_bundles_sms").get(0);
        assertTrue(texts(desc.findViewById(R.id.layout_container))
                .contains(sms.get("SMS") + "\n" + dictionary("BUNDLE_PRICE") + "\n" + sms.get("Price") + "\n"));
        // The balance text is the number followed by a space and a unit, so with 3000 the prefix
        // "3000 " matches, while "30000 ..." would not.
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith(before + " "));
        buy();
        // The expected balance is the old one minus the first SMS bundle's price; a price of 500,
        // for example, would give 2500.
        int after = before - Integer.parseInt(sms.get("Price"));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith(after + " "));
        dialogWith(dictionary("BONUSPOINTS_SuccessMessage"));
        // Both the shown balance and the balance stored on the server must have dropped by the
        // price.
        assertEquals(after, balance("55123401"));
        click(R.id.posButton);
        menu(309);
        View active = awaitPage(ActivatedBundlesFragment.class).getView();
        pump(() -> texts(active).contains(sms.get("Name")));
        assertTrue(texts(active).contains(sms.get("SMS") + " SMS"));

        // an accumulator without a current value is left out, the others are drawn
        ReflectionHelpers.callInstanceMethod(page(), "parseData", ReflectionHelpers.ClassParameter.from(String.class,
                "<r><accumlators><accumlator caption=\"a\" unit=\"SMS\" current=\"\" initial=\"50\"/>"
                        + "<accumlator caption=\"b\" unit=\"SMS\" current=\"20\" initial=\"50\"/></accumlators></r>"));
        assertEquals(1, ((ViewGroup) active.findViewById(R.id.activated_bundles_balance_layouts)).getChildCount());
    }

    @Test
    public void everyCategoryListsItsBundles() throws Exception {
        signedIn("055123402");
        tap(R.id.home_bundles);
        OrangeHomeBundlesFragment home = awaitPage(OrangeHomeBundlesFragment.class);
        int[] buttons = {R.id.bundleMulti, R.id.bundleSMS, R.id.bundleMinutes, R.id.bundlePlus, R.id.bundleHighSpeed,
                R.id.bundlePlusInternet, R.id.bundleMontly, R.id.promoInet};
        String[] lists = {"get_bundles_multi", "get_bundles_sms", "get_bundles_min", "plus_bundles",
                "highspeed_bundles", "plus_internet_bundles", "monthly_bundles", "voice_inet_bundles"};
        // Waits for the answer of the category the page opens with before the loop starts tapping
        // other categories.
        rows(list(home, R.id.listView));
        // buttons and lists are parallel arrays: index i pairs a category button with the server
        // list whose names it must show.
        for (int i = 0; i < buttons.length; i++) {
            String list = lists[i];
            tap(buttons[i]);
            pump(() -> rows(list(home, R.id.listView)).equals(names(list)));
        }
        assertEquals(View.GONE, home.getView().findViewById(R.id.bundleBMGInternet).getVisibility());
        AdapterView<?> promo = list(home, R.id.listView);
        // The list still holds the last category, voice_inet_bundles, so row 1 matches
        // bundles("voice_inet_bundles").get(1).
        promo.performItemClick(null, 1, 0);
        View desc = awaitPage(OrangeBundleDescFragment.class).getView();
        assertEquals(dictionary("Bundle_voice_internet_promo_mess"), text(desc, R.id.bundleBusinessText));
        assertTrue(texts(desc.findViewById(R.id.layout_container)).contains(bundles("voice_inet_bundles").get(1).get("MB")));
    }

    @Test
    public void bundleDearerThanTheBalanceIsRefused() throws Exception {
        signedIn("055123401");
        // Both the failure dialog and the unchanged balance below depend on the first multi bundle
        // costing more than 1000.
        setBalance("55123401", 1000);
        menu(303);
        OrangeBundlesFragment multi = awaitPage(OrangeBundlesFragment.class);
        assertEquals(names("get_bundles_multi"), rows(list(multi, R.id.listView)));
        list(multi, R.id.listView).performItemClick(null, 0, 0);
        View desc = awaitPage(OrangeBundleDescFragment.class).getView();
        Map<String, String> b = bundles("get_bundles_multi").get(0);
        String rows = texts(desc.findViewById(R.id.layout_container));
        for (String key : new String[]{"MB", "SMS", "MMS"}) {
            assertTrue(rows.contains(dictionary("BUNDLE_" + key) + "\n" + b.get(key) + "\n"));
        }
        // Only the part of the data field before the first "|" is looked for; "A|B", for example,
        // gives "A", which must come before the price row.
        assertTrue(rows.indexOf(b.get("data").split("\\|")[0]) < rows.indexOf(dictionary("BUNDLE_PRICE")));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith("1000 "));
        buy();
        dialogWith(dictionary("BONUSPOINTS_FailureMessage"));
        assertEquals(1000, balance("55123401"));
    }

    @Test
    public void unlimitedOfferIsBoughtAndATooDearOneIsRefused() throws Exception {
        signedIn("055123407");
        setBalance("55123407", 5000);
        menu(701);
        List<Map<String, String>> offers = bundles("get_unlim_bundles_onnet");
        assertEquals(names("get_unlim_bundles_onnet"), rows(list(awaitPage(OrangeUnLimitedFragment.class), R.id.listView)));
        list(awaitPage(OrangeUnLimitedFragment.class), R.id.listView).performItemClick(null, 0, 0);
        View desc = awaitPage(OrangeUnlimDescFragment.class).getView();
        assertTrue(texts(desc).contains(dictionary("BUNDLE_PRICE") + "\n" + offers.get(0).get("Price") + "\n"));
        pump(() -> text(desc, R.id.personalAccountBalanceValue).startsWith("5000 "));
        buy();
        dialogWith(dictionary("BONUSPOINTS_SuccessMessage"));
        int left = 5000 - Integer.parseInt(offers.get(0).get("Price"));
        assertEquals(left, balance("55123407"));
        click(R.id.posButton);
        // After the success dialog is closed, the list page comes back and is reloaded, so the
        // test pumps until it again holds every offer.
        pump(() -> list(awaitPage(OrangeUnLimitedFragment.class), R.id.listView).getCount() == offers.size());
        list(awaitPage(OrangeUnLimitedFragment.class), R.id.listView).performItemClick(null, 1, 0);
        View dear = awaitPage(OrangeUnlimDescFragment.class).getView();
        pump(() -> text(dear, R.id.personalAccountBalanceValue).startsWith(left + " "));
        // The second offer must cost more than the balance left after the first purchase, which
        // produces the warning instead of a purchase.
        buy();
        dialogWith(dictionary("WARNING_CANT_BUY_BUNDLE"));
        assertEquals(left, balance("55123407"));
    }

    @Test
    public void currentPlanIsChangedByTheUssdCall() throws Exception {
        MainActivity main = signedIn("055123401");
        // Denies the permission requests left from sign-in and removes them from external, so the
        // next answerPermissions call only sees requests made after the plan change.
        answerPermissions(false);
        menu(203);
        OrangeTariffPlanFragment plan = awaitPage(OrangeTariffPlanFragment.class);
        pump(() -> text(plan.getView(), R.id.yourTarrifPlanValue).equals("U 1000"));
        Spinner plans = plan.getView().findViewById(R.id.tariffSpinner);
        // Picking an entry other than the current plan is what lets the change button become
        // enabled, which the next line waits for.
        plans.setSelection(2);
        pump(() -> plan.getView().findViewById(R.id.changeButton).isEnabled());
        tap(R.id.changeButton);
        dialogWith(dictionary("TARIFF_PLAN_TariffChangeMessage"));
        click(R.id.posButton);
        // answerPermissions runs again on each pump round, granting whatever has been asked, until
        // one of the answered requests includes CALL_PHONE.
        pump(() -> answerPermissions(true).contains(Manifest.permission.CALL_PHONE));
        Intent call = awaitExternal(i -> Intent.ACTION_CALL.equals(i.getAction()));
        assertEquals("tel:*111*13%23", call.getDataString());
        // Reporting the call as finished makes the app finish this main screen and open a new
        // MainActivity, which the pump then waits for.
        shadowOf(main).receiveResult(call, Activity.RESULT_OK, null);
        pump(() -> main.isFinishing() && current instanceof MainActivity && current != main);
    }

    @Test
    public void planListOpensThePlanPage() throws Exception {
        signedIn("055123402");
        menu(604);
        OrangeTariffPlansFragment plans = awaitPage(OrangeTariffPlansFragment.class);
        AdapterView<?> list = list(plans, R.id.tariff_plans_listView);
        // plan(0, ...) is record 1 of the tariff plans file, because record -1 is the first group.
        assertEquals(plan(0, "title"), rows(list).get(0));
        tap(R.id.tariff_plans_prepaid_button);
        // After the prepaid button the list starts at plan 4, so row 1, clicked next, must load
        // plan 5's url.
        pump(() -> rows(list).get(0).equals(plan(4, "title")));
        list.performItemClick(null, 1, 0);
        WebView page = (WebView) awaitPage(WebViewFragment.class).getView();
        assertEquals(plan(5, "url"), shadowOf(page).getLastLoadedUrl());
        // recreate() swaps the activity instance without going through open(), so current is
        // reassigned by hand; the recreated main screen shows HomeFragment.
        current = started.get(started.size() - 1).recreate().get(); // the phone is turned: the pages are made anew
        awaitPage(HomeFragment.class);
    }

    @Test
    public void mobileVoiceAndInternetPlans() throws Exception {
        guest();
        tap(R.id.home_tariffs);
        awaitPage(UcomTariffPlansFragment.class);
        tap(R.id.rv_mobile_voice);
        RecyclerView voice = awaitPage(NewUcomTarifPlansFragment.class).getView().findViewById(R.id.mRecyclerTarif);
        assertEquals(dictionary("CAPTION_Mobilevoice"), title());
        // Adapter position 0 holds the group header plan(-1), so position 1, clicked below, is
        // plan 0.
        assertEquals(8, voice.getAdapter().getItemCount());
        assertTrue(texts(voice).startsWith(plan(-1, "title") + "\n" + plan(0, "title") + "\n"));
        // A view holder only exists once the RecyclerView has laid out its rows, so the test pumps
        // until it does.
        pump(() -> voice.findViewHolderForAdapterPosition(1) != null);
        voice.findViewHolderForAdapterPosition(1).itemView.performClick();
        WebView page = (WebView) awaitPage(WebViewFragment.class).getView();
        assertEquals(plan(0, "url"), shadowOf(page).getLastLoadedUrl());
        menu(902);
        RecyclerView inet = awaitPage(NewUcomTarifPlansFragment.class).getView().findViewById(R.id.mRecyclerTarif);
        assertEquals(4, inet.getAdapter().getItemCount());
        assertEquals(dictionary("CAPTION_Mobileinet"), title());
    }

    /** Taps the page's buy button and confirms the spending. */
    private void buy() {
        tap(R.id.activateBundle);
        confirm(dictionary("BONUSPOINTS_SpentWarning"));
    }

    private static List<Map<String, String>> bundles(String list) {
        // Records come from the Armenian file in file order, whatever language the app is using.
        return server.data.records("hy/bundles").stream().filter(r -> list.equals(r.get("list")))
                .collect(Collectors.toList());
    }

    /** The names of a category as the list shows them (the part after " - "). */
    private static List<String> names(String list) {
        // The lazy match removes everything up to the first " - ", so a name such as "Super - 100
        // SMS" shows as "100 SMS".
        return bundles(list).stream().map(r -> r.get("Name").replaceFirst("^.*?\\s+-\\s+", "")).collect(Collectors.toList());
    }

    /** A record of the tariff plans file, -1 the first group. */
    private static String plan(int record, String key) {
        // The index is shifted by one: plan(-1, ...) reads record 0.
        return server.data.records("hy/tplans").get(record + 1).get(key);
    }

    private static int balance(String msisdn) {
        // setBalance stores an int that is autoboxed to Integer, so the cast holds for any balance
        // set there.
        return (Integer) subscriber(msisdn).get("balance");
    }

    private static void setBalance(String msisdn, int amd) {
        subscriber(msisdn).put("balance", amd);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, once the server's answer has filled it. */
    private List<String> rows(AdapterView<?> list) {
        // Waits until the adapter has at least one row; a list that stays empty ends in pump's
        // 30-second failure.
        pump(() -> list.getAdapter() != null && list.getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a new view for every position, so rows that
            // are not laid out on screen are read too; trim drops the newline that texts appends.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private AdapterView<?> list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }
}
