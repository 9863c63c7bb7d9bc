/*
 * Drives the app from the main screen through the roaming and SMS subscription pages, and checks
 * what each page shows and what it writes to the test subscriber record. Each test signs in as one
 * number and reaches a page by link or by menu id. It then waits on a condition, taps views and
 * answers dialogs by their dictionary text. Last it asserts on which views are visible and on the
 * subscriber's fields. Tests that change a subscriber field set it back in a finally block, so
 * later tests start from the same data.
 */
package com.orange.orangearmenia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.orangearmenia.fragments.NewOrangeRoamingFragment;
import com.orange.orangearmenia.fragments.OrangeRoamingFragment;
import com.orange.orangearmenia.fragments.OrangeRoamingZoneDescFragment;
import com.orange.orangearmenia.fragments.OrangeSMSSubScribeDescFragment;
import com.orange.orangearmenia.fragments.OrangeSMSSubScriptionFragment;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Roaming (on/off, countries and their tariffs) and SMS subscriptions, from the main screen. */
public class RoamingJobsTest extends AppTestBase {

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden; the paired checks below
     * use this to tell which of two controls is showing.
     */
    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        // Casts the found view, so the id must belong to a TextView or the cast throws
        // ClassCastException.
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the roaming list, then taps the first row that shows the text. */
    private void tapCountry(String text) {
        ListView list = view(R.id.roaming_country_list);
        // Rows appear only after the adapter is filled, so this first waits for the text to show
        // anywhere in the list; the loop then finds which row holds it.
        pump(() -> texts(list).contains(text));
        // Walks only the children that are laid out, so a matching row that is scrolled out of
        // view is not found and the method fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // The click goes to the row's inner layout view. The method then waits for the
                // zone description page before it returns.
                list.getChildAt(i).findViewById(R.id.roaming_root_layout).performClick();
                awaitPage(OrangeRoamingZoneDescFragment.class);
                return;
            }
        }
        // Reached when no laid-out row's own texts contain the string.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void roamingSwitchedOnAndOffFromItsLink() {
        // The finally removes the roaming field whatever happens, so a failure partway through
        // leaves no field behind for other tests.
        try {
            signedIn("055123401");
            openLink("ucom.roaming");
            awaitPage(OrangeRoamingFragment.class);
            // Starting state is roaming off, which shows as the activate button alone.
            pump(() -> visible(R.id.activateButton) && !visible(R.id.deactivateButton));
            click(R.id.activateButton);
            // Each switch shows two dialogs: first ROAMING_ChangeWarning filled with the action
            // word, then ROAMING_SuccessMessage filled with the new state.
            confirm(String.format(dictionary("ROAMING_ChangeWarning"), dictionary("ROAMING_Activate")));
            confirm(String.format(dictionary("ROAMING_SuccessMessage"), dictionary("ROAMING_Activated")));
            // The state is stored as the string "1" or "0", on the subscriber keyed by the number
            // without its leading 0.
            assertEquals("1", subscriber("55123401").get("roaming"));
            assertTrue(visible(R.id.deactivateButton) && !visible(R.id.activateButton));
            click(R.id.deactivateButton);
            confirm(String.format(dictionary("ROAMING_ChangeWarning"), dictionary("ROAMING_Deactivate")));
            confirm(String.format(dictionary("ROAMING_SuccessMessage"), dictionary("ROAMING_Deactivated")));
            assertEquals("0", subscriber("55123401").get("roaming"));
            assertTrue(visible(R.id.activateButton));
        } finally {
            subscriber("55123401").remove("roaming");
        }
    }

    @Test
    public void countriesSearchedTariffsShownAndRoamingSwitchedOff() {
        try {
            signedIn("055123402");
            menu(402);
            awaitPage(NewOrangeRoamingFragment.class);
            ListView list = view(R.id.roaming_country_list);
            // Five entries are expected: two section captions plus three countries, as the next
            // assertion spells out.
            pump(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
            assertEquals(dictionary("CAPTION_SpecialOffers") + "\nՎրաստան (Geo Cell)\n" + dictionary("CAPTION_Countries")
                    + "\nԳերմանիա (DE Telekom)\nՖրանսիա (FR Mobile)\n", texts(list));
            // Typing "fr" filters the five entries down to one, and no caption row is left.
            type(R.id.roaming_country_name, "fr");
            pump(() -> list.getAdapter().getCount() == 1 && texts(list).equals("Ֆրանսիա (FR Mobile)\n"));
            tapCountry("Ֆրանսիա");
            // This subscriber starts with roaming on, so only the deactivate control is expected
            // to show.
            pump(() -> visible(R.id.roaming_deactivation) && !visible(R.id.roaming_activation));
            assertEquals("Ֆրանսիա (FR Mobile)", text(R.id.countryName));
            assertEquals("Ռոումինգի գոտի 2. Եվրոպա։", text(R.id.description));
            // Each tariff gives two lines of the options layout, its label and then its price.
            assertEquals("Զանգեր Հայաստան\n480 դր/րոպե\nՄուտքային զանգեր\n240 դր/րոպե\nSMS\n120 դր\nGPRS\n2.5 դր/ԿԲ\n",
                    texts(view(R.id.options_layout)));
            assertFalse(visible(R.id.footnote));
            view(R.id.roaming_deactivation).performClick();
            confirm(String.format(dictionary("ROAMING_ChangeWarning"), dictionary("ROAMING_Deactivate")));
            confirm(String.format(dictionary("ROAMING_SuccessMessage"), dictionary("ROAMING_Deactivated")));
            assertEquals("0", subscriber("55123402").get("roaming"));
            assertTrue(visible(R.id.roaming_activation));
        } finally {
            // Puts roaming back to "1", the on state the test finds at the start, because the test
            // switches it off.
            subscriber("55123402").put("roaming", "1");
        }
    }

    @Test
    public void smsServiceChosenOpensADraftToItsNumber() {
        // Set before sign-in, so the device already reports telephony when the SMS page opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        signedIn("055123401");
        menu(506);
        awaitPage(OrangeSMSSubScriptionFragment.class);
        ListView list = view(R.id.listView);
        ViewGroup buttons = view(R.id.buttonsLayout);
        // Five list children are expected once the adapter is set; the category buttons live in a
        // separate layout.
        pump(() -> list.getAdapter() != null && list.getChildCount() == 5);
        assertEquals("լուրեր\nզվարճանք\n", texts(buttons));
        // Tapping the second category button moves the list selection to position 3.
        buttons.getChildAt(1).performClick();
        assertEquals(3, list.getSelectedItemPosition());
        // Position 4 is clicked, and its id is given as 4 too.
        list.performItemClick(list.getChildAt(4), 4, 4);
        awaitPage(OrangeSMSSubScribeDescFragment.class);
        assertTrue(texts(page().getView()), texts(page().getView()).startsWith("Զվարճանք - Աստղագուշակ\n30 "));
        ViewGroup services = view(R.id.smsButtonLayout);
        assertEquals("բաժանորդագրվել\nապաբաժանորդագրվել\nստանալ մեկ անգամ\n", texts(services));
        services.getChildAt(0).performClick();
        confirm(dictionary("SEND_SMS_MESSAGE"));
        // The SMS draft is recognised by the MIME type of the intent the app starts; the address
        // and body come as extras.
        Intent sms = awaitExternal(i -> "vnd.android-dir/mms-sms".equals(i.getType()));
        assertEquals("1020", sms.getStringExtra("address"));
        assertEquals("START HORO", sms.getStringExtra("sms_body"));

        // no app opens the draft, then the page is made anew while the draft waits: neither crashes
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Kept so that the finally can restore the default handler for the tests that run later.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes from any thread are collected here instead of ending the run, so the assertion
        // below can list them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // With activity checks on, starting an activity that no app can handle throws, as on a
            // device without an SMS app.
            shadowOf(app).checkActivities(true);
            services.getChildAt(0).performClick();
            confirm(dictionary("SEND_SMS_MESSAGE"));
            // Keeps the app running for 2.5 s after the send, before the checks are turned off
            // again.
            waitMs(2500);
            shadowOf(app).checkActivities(false);
            services.getChildAt(0).performClick();
            confirm(dictionary("SEND_SMS_MESSAGE"));
            // Recreates the last started activity while the draft is still pending and makes it
            // current, so later lookups use the new instance.
            current = started.get(started.size() - 1).recreate().get();
            waitMs(2500);
            // Comparing against an empty list makes a failure print the collected throwables.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Uses wall-clock time while pump keeps running the app. For example, with ms at 2500 the
     * condition turns true once the clock is more than 2.5 s past the call.
     */
    private void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        pump(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void businessNumberFromTheLinkIsSentToItsCompany() {
        signedIn("055123403");
        openLink("ucom.roaming");
        awaitPage(NewOrangeRoamingFragment.class);
        tapCountry("Վրաստան");
        pump(() -> visible(R.id.roaming_activation));
        view(R.id.roaming_activation).performClick();
        // This number gets the ROAMING_BMG_Message dialog, and no roaming field is written for it.
        confirm(dictionary("ROAMING_BMG_Message"));
        assertFalse(subscriber("55123403").containsKey("roaming"));
    }

    @Test
    public void mttNumberSeesEnglishTariffsWithoutTheSwitch() {
        try {
            // The mtt flag and the English language are both set before sign-in, so the page loads
            // with them.
            subscriber("55123402").put("mtt", "yes");
            PrefsCacheManager.getInstance().putInCashe("lang", "en");
            signedIn("055123402");
            menu(402);
            awaitPage(NewOrangeRoamingFragment.class);
            // Row texts are now in English, so the row is found by its English name.
            tapCountry("Georgia (Geo Cell)");
            assertEquals("Special offer: calls home and mobile internet at home prices.", text(R.id.description));
            // The zone layout is expected to be hidden for this subscriber.
            assertFalse(visible(R.id.roaming_zone_layout));
        } finally {
            subscriber("55123402").put("mtt", "no");
        }
    }
}
