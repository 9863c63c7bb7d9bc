/*
 * Robolectric tests that drive the app's content pages end to end. Each test signs a subscriber
 * in, opens a page by menu id and waits for the server's answer to fill a list. It then taps
 * through to a detail page and asserts on its texts, web content, sent SMS, media player state or
 * the view intent handed to another app. Expected values come from the test server's Armenian
 * records through hy(), so the assertions follow those records. The helpers at the end work on the
 * app, server and current activity fields inherited from AppTestBase.
 */
package com.orange.orangearmenia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.orange.orangearmenia.fragments.OrangeKinoDescriptionFragment;
import com.orange.orangearmenia.fragments.OrangeKinoFragment;
import com.orange.orangearmenia.fragments.OrangeKinoListFragment;
import com.orange.orangearmenia.fragments.OrangeMobileTVFragment;
import com.orange.orangearmenia.fragments.OrangeNewsDescFragment;
import com.orange.orangearmenia.fragments.OrangeNewsFragment;
import com.orange.orangearmenia.fragments.OrangePremierBenefitsFragment;
import com.orange.orangearmenia.fragments.OrangePremierMyCardFragment;
import com.orange.orangearmenia.fragments.OrangePremierPartnerDescriptionFragment;
import com.orange.orangearmenia.fragments.OrangePremierPartnerFragment;
import com.orange.orangearmenia.fragments.OrangeRadioFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendDescFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendedFragment;
import com.orange.orangearmenia.fragments.SpecialOffersFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content pages: cinema, mobile TV and radio, news, recommended apps, special offers, Premier. */
public class ContentJobsTest extends AppTestBase {

    @Test
    public void cinemaFilmWithCinemasThenCodesAndSms() throws Exception {
        // SEND_SMS is granted and the package manager reports telephony before any page opens, so
        // the SMS at the end of this flow can go out through the shadow SmsManager.
        grant(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        signedIn("055123401");
        menu(501);
        AdapterView<?> films = list(awaitPage(OrangeKinoListFragment.class), R.id.kino_list_list_view);
        // The cinema list is expected to hold two films. Position 0 is the first, whose Armenian
        // name from kino record 0 must then show on the description page.
        assertEquals(2, films.getAdapter().getCount());
        films.performItemClick(null, 0, 0);
        View film = awaitPage(OrangeKinoDescriptionFragment.class).getView();
        assertTrue(texts(film).contains(hy("kino", 0, "name")));
        // The cinema block of the description page is expected to hold two rows.
        assertEquals(2, ((ViewGroup) film.findViewById(R.id.orange_kino_description_cinemas_linear_layout)).getChildCount());
        film.findViewById(R.id.kino_description_codes_button).performClick();
        awaitPage(OrangeKinoFragment.class).getView().findViewById(R.id.sendSMS).performClick();
        // confirm answers the dialog carrying the SEND_SMS_MESSAGE text. The SMS is sent only
        // after that, so the test waits for the shadow to record it before reading its destination
        // and text.
        confirm(dictionary("SEND_SMS_MESSAGE"));
        pump(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("1212", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("KINO", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void mobileTvChannelOpensItsStream() throws Exception {
        signedIn("055123401");
        // The mobile network is made the active one before the menu opens; mobileTvNeedsMobileData
        // shows the page does not open on Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        menu(502);
        AdapterView<?> grid = list(awaitPage(OrangeMobileTVFragment.class), R.id.gridview);
        // The info dialog is answered before any channel is tapped, once the grid has been filled.
        confirm(dictionary("MOBILETV_info"));
        // Position 1 is the second channel. The VIEW intent's address must equal tv record 1's
        // url, with {base} replaced by the server address.
        grid.performItemClick(null, 1, 0);
        assertEquals(hy("tv", 1, "url"), viewed());
    }

    @Test
    public void mobileTvNeedsMobileData() throws Exception {
        signedIn("055123401");
        network(ConnectivityManager.TYPE_WIFI);
        menu(502);
        // On Wi-Fi a warning dialog comes up instead, and the current page is something other than
        // the TV grid.
        dialogWith(dictionary("MOBILETV_WifiWarning"));
        assertFalse(page() instanceof OrangeMobileTVFragment);
    }

    @Test
    public void radioStationPlaysAndStops() throws Exception {
        // Registers the station's stream with the shadow player, 600000 ms long with a preparation
        // delay of 0, so preparing completes as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hy("radio", 0, "url")),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        signedIn("055123401");
        menu(507);
        OrangeRadioFragment radio = awaitPage(OrangeRadioFragment.class);
        ViewGroup stations = (ViewGroup) list(radio, R.id.listView);
        confirm(dictionary("RADIO_CHARGE_ALERT"));
        pump(() -> stations.getChildCount() > 0);
        View playStop = stations.getChildAt(0).findViewById(R.id.playStop);
        // The fragment's player is read by reflection so its shadow state can be checked. Every
        // later check reads this same object, so the fragment is expected to keep one player
        // across plays.
        MediaPlayer player = ReflectionHelpers.getField(radio, "mMediaPlayer");
        playStop.performClick();
        // Playing shows the promo strip with the station's name. The second tap stops the player,
        // which must return to IDLE and hide the strip.
        pump(player::isPlaying);
        assertEquals(View.VISIBLE, radio.getView().findViewById(R.id.promoLayout).getVisibility());
        assertTrue(texts(radio.getView().findViewById(R.id.promoLayout)).contains(hy("radio", 0, "name")));
        playStop.performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertEquals(View.GONE, radio.getView().findViewById(R.id.promoLayout).getVisibility());

        // a station stopped while its stream is still preparing does not start later
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hy("radio", 0, "url")),
                new ShadowMediaPlayer.MediaInfo(600000, -1));
        // The same url is registered again with a delay of -1, so preparation does not complete by
        // itself. The first tap leaves the player PREPARING, and the second tap must still bring
        // it back to IDLE.
        playStop.performClick();
        pump(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING);
        playStop.performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

        // an empty station list shows an empty list
        ReflectionHelpers.callInstanceMethod(radio, "parseData",
                ReflectionHelpers.ClassParameter.from(String.class, "<radio><radio_chanels/></radio>"));
        // parseData is called directly with a channel element that has no children, so the list
        // must drop every row left from the earlier load.
        assertEquals(0, stations.getChildCount());
    }

    @Test
    public void newsArticleUsesTheTemplateOfTheChosenLanguage() throws Exception {
        signedIn("055123401");
        menu(602);
        OrangeNewsFragment news = awaitPage(OrangeNewsFragment.class);
        ViewFlipper slides = news.getView().findViewById(R.id.flipper);
        // The flipper is expected to hold two slides. The first swipe goes from x 300 to x 100, a
        // leftward drag, and must advance to child 1.
        pump(() -> slides.getChildCount() == 2);
        swipe(slides, 300, 100);
        assertEquals(1, slides.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next slide is laid out
        // From and to x are both 100, so this gesture has no movement and acts as a tap. It opens
        // the shown slide's article, which must contain news record 1's title.
        swipe(slides, 100, 100);
        WebView slide = awaitPage(OrangeNewsDescFragment.class).getView().findViewById(R.id.webview);
        assertTrue(shadowOf(slide).getLastLoadDataWithBaseURL().data.contains(hy("news", 1, "title")));
        // Back returns to the news list. Tapping its row 1 must open the same article, now also
        // checked to begin with the Armenian lang attribute.
        current.onBackPressed();
        list(awaitPage(OrangeNewsFragment.class), R.id.listView).performItemClick(null, 1, 0);
        WebView article = awaitPage(OrangeNewsDescFragment.class).getView().findViewById(R.id.webview);
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html lang=\"hy\">") && html.contains(hy("news", 1, "title")));
    }

    @Test
    public void recommendedAppPageAndStoreLink() throws Exception {
        signedIn("055123401");
        menu(105);
        // Row 1 is the second app. Its page shows apps record 1's title and a store icon built
        // from the Google Play drawable, and tapping the icon hands record 1's url_android to a
        // VIEW intent.
        list(awaitPage(OrangeRecommendedFragment.class), R.id.listView).performItemClick(null, 1, 0);
        View page = awaitPage(OrangeRecommendDescFragment.class).getView();
        assertTrue(texts(page).contains(hy("apps", 1, "title")));
        ImageView store = page.findViewById(R.id.google_play_icon);
        assertEquals(R.drawable.google_play_store, shadowOf(store.getDrawable()).getCreatedFromResId());
        store.performClick();
        assertEquals(hy("apps", 1, "url_android"), viewed());
    }

    @Test
    public void mediaRoomMenuOpensItsAppPage() throws Exception {
        signedIn("055123401");
        // Menu 1001 skips the app list and opens the page of apps record 0 directly.
        menu(1001);
        View page = awaitPage(OrangeRecommendDescFragment.class).getView();
        assertTrue(texts(page).contains(hy("apps", 0, "title")));
    }

    @Test
    public void specialOfferPage() throws Exception {
        signedIn("055123401");
        menu(603);
        // Special offers open in the Premier partner description page; row 1's web content is the
        // one checked.
        list(awaitPage(SpecialOffersFragment.class), R.id.special_offers_list).performItemClick(null, 1, 0);
        OrangePremierPartnerDescriptionFragment offer = awaitPage(OrangePremierPartnerDescriptionFragment.class);
        assertTrue(description(offer).contains("*111#"));
    }

    @Test
    public void premierCardBenefitsAndPartner() throws Exception {
        // This subscriber holds a Premier card, so the home tile opens the card page with number,
        // holder and expiry. The benefits list that follows holds two rows, and partner row 0's
        // description must mention 15%.
        signedIn("095123406");
        tap(R.id.home_premier);
        String card = texts(awaitPage(OrangePremierMyCardFragment.class).getView());
        assertTrue(card, card.contains("7100 0000 0000 0406") && card.contains("ANNA PETROSYAN") && card.contains("12/2027"));
        tap(R.id.oprange_my_card_orange_benefits_button);
        assertEquals(2, list(awaitPage(OrangePremierBenefitsFragment.class), R.id.orange_benefits_list).getCount());
        tap(R.id.oprange_benefits_partner_benefits_button);
        list(awaitPage(OrangePremierPartnerFragment.class), R.id.oprange_partner_list).performItemClick(null, 0, 0);
        assertTrue(description(awaitPage(OrangePremierPartnerDescriptionFragment.class)).contains("15%"));
    }

    @Test
    public void premierBenefitsRefusedWithoutACard() throws Exception {
        // This subscriber has no Premier card. The benefits page still opens from an offer's
        // button, but a dialog with the tariff-plan failure text follows.
        signedIn("055123401");
        menu(603);
        list(awaitPage(SpecialOffersFragment.class), R.id.special_offers_list).performItemClick(null, 0, 0);
        awaitPage(OrangePremierPartnerDescriptionFragment.class);
        tap(R.id.oprange_partner_description_orange_benefits_button);
        awaitPage(OrangePremierBenefitsFragment.class);
        dialogWith(dictionary("TARIFF_PLAN_FailureMessage"));
    }

    /**
     * Reads one field of one record from the server's Armenian data file and swaps the "{base}"
     * placeholder for the live server address, so urls compare equal to those the app received.
     * For example, hy("tv", 1, "url") is the second TV record's url.
     */
    private static String hy(String file, int record, String key) {
        return server.data.records("hy/" + file).get(record).get(key).replace("{base}", server.baseUrl());
    }

    /** The address of the page or stream the app handed to another app. */
    private String viewed() {
        // Only ACTION_VIEW intents count; getDataString gives the intent's data Uri as text.
        return awaitExternal(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString();
    }

    private void network(int type) {
        // Replaces the shadow's active network with a connected, available one of the given type
        // and subtype 0, so between tests only the type differs.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The page's list once the server's answer has filled it. */
    private AdapterView<?> list(Fragment page, int id) {
        AdapterView<?> list = page.getView().findViewById(id);
        // The adapter is checked for null before its count is read. A list that stays empty never
        // meets this condition, so the empty radio list is checked without this helper.
        pump(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static String description(OrangePremierPartnerDescriptionFragment page) {
        // Returns the HTML last given to the description WebView through loadDataWithBaseURL, as
        // the shadow recorded it.
        WebView w = page.getView().findViewById(R.id.oprange_partner_description_partner_description);
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    private static void swipe(View view, float fromX, float toX) {
        // Both events share the down time t, and the up event comes 100 ms later at the same y of
        // 50, so the view sees one horizontal drag from fromX to toX. Equal x values make it a
        // tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
