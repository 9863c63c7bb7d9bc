/*
 * Robolectric tests of the main activity's own navigation. They cover the left drawer's menu
 * groups for prepaid, postpaid and guest users, the drawer's bottom icon row, the home tiles and
 * promo slider, deep links, the first-run hint, the language switch and the prompts shown at
 * start-up. Each test signs in or enters as guest through AppTestBase, acts on views of the
 * current activity and waits for the expected fragment or dialog. The helpers read the drawer
 * through its ExpandableListAdapter and treat its last group as the bottom icon row, not a menu
 * group. They also make the drawer slide by idling the main looper and drawing the decor view.
 */
package com.orange.orangearmenia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.activities.TransparentActivity;
import com.orange.orangearmenia.fragments.AboutFragment;
import com.orange.orangearmenia.fragments.HomeFragment;
import com.orange.orangearmenia.fragments.NewOrangeRoamingFragment;
import com.orange.orangearmenia.fragments.OrangeAccountRechargeFragment;
import com.orange.orangearmenia.fragments.OrangeBalanceFragmentMix;
import com.orange.orangearmenia.fragments.OrangeBundleDescFragment;
import com.orange.orangearmenia.fragments.OrangeHomeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeMercyFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendDescFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendedFragment;
import com.orange.orangearmenia.fragments.OrangeRoamingZoneDescFragment;
import com.orange.orangearmenia.fragments.OrangeSettingsFragment;
import com.orange.orangearmenia.fragments.OrangeShopsFragment;
import com.orange.orangearmenia.fragments.RechargeViaUpayFragment;
import com.orange.orangearmenia.fragments.UcomActiveTicketFragment;
import com.orange.orangearmenia.fragments.UcomTariffPlansFragment;
import com.orange.orangearmenia.fragments.WebViewFragment;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.models.Promo;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import am.orange.myorangearmenia.R;
import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's own jobs: drawer menu, home tiles and banners, deep links, prompts. */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * Passed to sim() before a restart, so that start-up sees a SIM of another operator and shows
     * the MTT popup.
     */
    private static final String AIVA_SIM = "25042";

    private ExpandableListView drawerList() {
        return current.findViewById(R.id.expandable_left_drawer);
    }

    /** Ids of the drawer's groups, and of each group's items after a ':'. */
    private List<String> drawer() {
        // The last group is skipped because bottom() treats it as the icon row. Each entry is the
        // group id, a colon and the child ids separated by spaces: group 200 with children 201 and
        // 202 gives "200:201 202" after trim, and a group without children gives "101:".
        ExpandableListAdapter a = drawerList().getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount() - 1; g++) {
            StringBuilder b = new StringBuilder().append(((MyMenuItem) a.getGroup(g)).getId()).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                b.append(((MyMenuItem) a.getChild(g, c)).getId()).append(' ');
            }
            ids.add(b.toString().trim());
        }
        return ids;
    }

    /** Lets the drawer slide: it moves as it is drawn. */
    private boolean drawerOpen() {
        // The 320 by 480 bitmap is only a drawing target. Ten rounds of 50 ms idle followed by a
        // draw give the drawer 500 ms of looper time, since it advances its slide while it is
        // drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            current.getWindow().getDecorView().draw(canvas);
        }
        return ((DrawerLayout) current.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /** Taps an icon of the drawer's bottom row. */
    private void bottom(int id) {
        ExpandableListAdapter a = drawerList().getExpandableListAdapter();
        // getGroupView builds the last group's view afresh, with no view to recycle, and the click
        // goes to the icon with the given id in that new view.
        a.getGroupView(a.getGroupCount() - 1, false, null, drawerList()).findViewById(id).performClick();
    }

    private void backToHome() {
        // Back is expected to return to the home page before the next tile or banner is tried.
        current.onBackPressed();
        awaitPage(HomeFragment.class);
    }

    private boolean rateShows() {
        // True only while a dialog is up and its text holds the rate description; any other dialog
        // gives false.
        return dialog() != null && texts(dialog().getWindow().getDecorView()).contains(dictionary("RATE_description"));
    }

    @Test
    public void drawerMenuOpensPagesAndSetsTitles() {
        signedIn("055123401");
        // The expected groups and items for a prepaid subscriber, in drawer order; the bottom icon
        // row is not part of this list.
        assertEquals(List.of("101:", "200:201 202 102 206 205 203 207 204", "300:309 308 303 301 302 311 304 306 307",
                "400:402 401", "500:603 501 502 507 506 505 106", "1000:105 1001 1002", "900:604 901 902", "600:602 601",
                "800:103 808 801 117 104"), drawer());
        click(R.id.menu);
        assertTrue(drawerOpen());
        // Flat positions shift when a group expands: position 1 opens group 200, after which
        // position 2 is its first child.
        drawerList().performItemClick(null, 1, 0); // the group 200
        drawerList().performItemClick(null, 2, 0); // its first item, 201
        awaitPage(OrangeBalanceFragmentMix.class);
        // Choosing the item sets the balance page's title in the top bar, and the drawer closes
        // after the choice.
        assertEquals("Հաշվեկշիռ", title());
        assertFalse(drawerOpen());

        // The messenger request count is read before and after, so only the chat icon's own
        // request is measured.
        int chats = Intercom.client().getMessengerRequests();
        bottom(R.id.chat);
        assertEquals(chats + 1, Intercom.client().getMessengerRequests());
        bottom(R.id.about);
        awaitPage(AboutFragment.class);
        bottom(R.id.service_center);
        awaitPage(OrangeShopsFragment.class);
        bottom(R.id.settings);
        awaitPage(OrangeSettingsFragment.class);
        assertEquals(dictionary("CAPTION_Settings"), title());
    }

    @Test
    public void topBarBackGoesBack() {
        signedIn("055123401");
        tap(R.id.home_qms);
        awaitPage(UcomActiveTicketFragment.class);
        click(R.id.action_right_button);
        // The right button leaves the ticket page. The top bar's back button must then be visible,
        // and pressing it returns to the ticket page.
        pump(() -> !(page() instanceof UcomActiveTicketFragment));
        assertEquals(View.VISIBLE, current.findViewById(R.id.action_back).getVisibility());
        click(R.id.action_back);
        awaitPage(UcomActiveTicketFragment.class);
    }

    @Test
    public void menuFollowsSimAndTariff() {
        // A guest gets only groups 101, 1000, 900, 600 and 800.
        guest();
        assertEquals(List.of("101:", "1000:105 1001 1002", "900:604 901 902", "600:602 601", "800:103 808 801 117 104"),
                drawer());
    }

    @Test
    public void postpaidMenuHasSharedInternetButNoPrepaidItems() {
        signedIn("055123402");
        // Compared with the prepaid list, group 200 lacks 206 and 205, and group 300 lacks 304,
        // 306 and 307 but holds 305.
        assertEquals(List.of("101:", "200:201 202 102 203 207 204", "300:309 308 303 301 302 311 305", "400:402 401",
                "500:603 501 502 507 506 505 106", "1000:105 1001 1002", "900:604 901 902", "600:602 601",
                "800:103 808 801 117 104"), drawer());
    }

    @Test
    public void homeTilesOpenTheirPages() {
        signedIn("055123401");
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.ll_home_menu_general).getVisibility());
        // Each pair is a home tile id and the page it must open. After each pair, back returns
        // home so the next tile is on screen.
        Object[][] tiles = {{R.id.home_balance, OrangeBalanceFragmentMix.class},
                {R.id.home_accountRecharge, OrangeAccountRechargeFragment.class},
                {R.id.home_bonusPoints, OrangeMercyFragment.class},
                {R.id.home_bundles, OrangeHomeBundlesFragment.class}, {R.id.home_roaming, NewOrangeRoamingFragment.class},
                {R.id.home_uapps, OrangeRecommendedFragment.class}, {R.id.home_shop, OrangeShopsFragment.class}};
        for (Object[] t : tiles) {
            tap((Integer) t[0]);
            awaitPage((Class<? extends Fragment>) t[1]);
            backToHome();
        }
        // The help tile opens the messenger instead of a page, and is counted the same way as the
        // drawer's chat icon.
        int chats = Intercom.client().getMessengerRequests();
        tap(R.id.home_help);
        assertEquals(chats + 1, Intercom.client().getMessengerRequests());
    }

    @Test
    public void guestHomeHasTheGuestTiles() {
        guest();
        // Guests get the guest tile block, whose tariffs tile opens the tariff plans page.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.ll_home_menu_guest_1).getVisibility());
        tap(R.id.home_tariffs);
        awaitPage(UcomTariffPlansFragment.class);
    }

    @Test
    public void promoBannersOpenTheirTargets() {
        guest();
        // targets[i] is the page that promo record i must open, so the server data needs at least
        // four promos for this loop.
        Class<?>[] targets = {WebViewFragment.class, OrangeRecommendDescFragment.class, RechargeViaUpayFragment.class,
                UcomActiveTicketFragment.class};
        for (int i = 0; i < targets.length; i++) {
            // Each home view asks for the promos again; its slider has no slide until they come.
            SliderLayout slider = page().getView().findViewById(R.id.slider);
            // The slider's adapter is read by reflection to know when slides exist.
            SliderAdapter slides = ReflectionHelpers.getField(slider, "mSliderAdapter");
            pump(() -> slides.getCount() > 0);
            // Jumps to slide i without animation. It then checks the slide's Promo parcel against
            // promo record i's caption before clicking the slide's view.
            slider.setCurrentPosition(i, false);
            assertEquals(server.data.records("hy/promo").get(i).get("caption"), ((Promo) slider.getCurrentSlider()
                    .getBundle().getParcelable("slider_item")).getCaption());
            slider.getCurrentSlider().getView().performClick();
            awaitPage((Class<? extends Fragment>) targets[i]);
            backToHome();
        }
    }

    @Test
    public void hintShowsOnTheFirstHomeOnly() {
        // A first start with another SIM shows the get-started screen. Its button leads to the
        // hint in TransparentActivity, and the hint's OK returns to MainActivity.
        welcome(OTHER_SIM);
        click(R.id.getStarted);
        pump(() -> current instanceof TransparentActivity);
        String hint = texts(current.getWindow().getDecorView());
        assertTrue(hint, hint.contains(dictionary("HINT_HeaderMessage")) && hint.contains(dictionary("HINT_BodyMessage")));
        click(R.id.transparent_ok_button);
        await(MainActivity.class);
        click(R.id.menu);
        assertTrue(drawerOpen());
        // Drawer position 0 is group 101. Choosing it must build a new, resumed home page inside
        // the same MainActivity, without the hint showing again.
        drawerList().performItemClick(null, 0, 0);
        Fragment first = page();
        pump(() -> page() != first && page() instanceof HomeFragment && page().isResumed());
        assertTrue(current instanceof MainActivity);
    }

    @Test
    public void languageChangeTellsTheServerAndRestarts() {
        // signedIn returns the started activity, kept here to check later that it finishes.
        MainActivity first = signedIn("055123401");
        bottom(R.id.settings);
        awaitPage(OrangeSettingsFragment.class);
        // After the English choice is confirmed and back leaves settings, the app restarts into a
        // new MainActivity. The server's subscriber record, keyed without the leading 0 of the
        // number, must hold service_lang "1", and the new home's title must be English.
        click(R.id.english);
        awaitDialog();
        click(R.id.posButton);
        current.onBackPressed();
        pump(() -> current != first && current instanceof MainActivity);
        assertTrue(first.isFinishing());
        assertEquals("1", server.state.subscribers.get("55123401").get("service_lang"));
        awaitPage(HomeFragment.class);
        assertEquals("Home", title());
    }

    @Test
    public void deepLinkOpensItsPageOverHome() {
        signedIn("055123403");
        // The roaming page opens from the link, and row 0 of its country list is a header. The two
        // backs leave the zone page and then the roaming page and land on home, which shows the
        // link page was opened over home.
        openLink("ucom.roaming");
        ListView countries = awaitPage(NewOrangeRoamingFragment.class).getView().findViewById(R.id.roaming_country_list);
        pump(() -> countries.getChildCount() > 1);
        countries.getChildAt(1).findViewById(R.id.roaming_root_layout).performClick(); // [0] is a header
        awaitPage(OrangeRoamingZoneDescFragment.class);
        current.onBackPressed();
        current.onBackPressed();
        awaitPage(HomeFragment.class);
    }

    @Test
    public void bundlesDeepLinkPageCanOpenABundle() {
        signedIn("055123401");
        // The bundles link opens the home bundles page, and its first bundle must open the bundle
        // description page.
        openLink("ucom.bundles");
        ListView bundles = awaitPage(OrangeHomeBundlesFragment.class).getView().findViewById(R.id.listView);
        pump(() -> bundles.getCount() > 0);
        bundles.performItemClick(null, 0, 0);
        awaitPage(OrangeBundleDescFragment.class);
    }

    @Test
    public void deepLinkToAnItemTheNumberLacksSaysSo() {
        signedIn("055123402");
        // This number's menu lacks the linked item. A dialog formats the failure text with the
        // item's Armenian name, and the home page stays.
        openLink("ucom.mtransfer");
        String message = awaitDialog();
        assertTrue(message, message.contains(String.format(dictionary("OPEN_MENU_ITEM_FailureMessage"), "Գումարի փոխանցում")));
        assertTrue(page() instanceof HomeFragment);
    }

    @Test
    public void ratePromptAfterSixteenStarts() throws Exception {
        signedIn("055123401");
        // With the stored opened count at 15, the next start shows no prompt and the one after
        // does. After its positive button sends out the store url, a later start shows no prompt
        // again.
        PrefsCacheManager.getInstance().putInCashe("app_opened_times", 15);
        restart();
        await(MainActivity.class);
        assertFalse(rateShows());
        restart();
        await(MainActivity.class);
        assertTrue(rateShows());
        click(R.id.posButton);
        pump(() -> !external.isEmpty());
        // The last external intent must carry the rate url; the whole list of external intents
        // serves as the failure message.
        assertEquals(external.toString(), Uri.parse(dictionary("RATE_url_android")), external.get(external.size() - 1).getData());
        restart();
        await(MainActivity.class);
        assertFalse(rateShows());
    }

    @Test
    public void otherOperatorsSimGetsItsPopup() throws Exception {
        signedIn("055123401");
        // The SIM changes after sign-in and takes effect on the restart, whose start-up must show
        // the popup with the MTT title and message.
        sim(AIVA_SIM);
        restart();
        await(MainActivity.class);
        String popup = awaitDialog();
        assertTrue(popup, popup.contains(dictionary("MTT_Title")) && popup.contains(dictionary("MTT_Message")));
    }
}
