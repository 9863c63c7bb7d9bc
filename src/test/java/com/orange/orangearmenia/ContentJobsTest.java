package com.orange.orangearmenia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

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
import com.orange.orangearmenia.fragments.Specialu41effersFragment;
import com.orange.orangearmenia.models.MyMenuItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Content pages (issue 15): cinema, mobile TV and radio, news, recommended apps, special offers, Premier. */
public class ContentJobsTest extends AppTestBase {

    @Test
    public void cinemaFilmWithCinemasThenCodesAndSms() throws Exception {
        grant(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        signedIn("055123401");
        menu(501);
        AdapterView<?> films = list(page(OrangeKinoListFragment.class), R.id.kino_list_list_view);
        assertEquals(2, films.getAdapter().getCount());
        films.performItemClick(null, 0, 0);
        View film = page(OrangeKinoDescriptionFragment.class).getView();
        assertTrue(texts(film).contains(hy("kino", 0, "name")));
        assertEquals(2, ((ViewGroup) film.findViewById(R.id.orange_kino_description_cinemas_linear_layout)).getChildCount());
        film.findViewById(R.id.kino_description_codes_button).performClick();
        page(OrangeKinoFragment.class).getView().findViewById(R.id.sendSMS).performClick();
        dialogWith("SEND_SMS_MESSAGE");
        click(R.id.posButton);
        pump(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("1212", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("KINO", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void mobileTvChannelOpensItsStream() throws Exception {
        signedIn("055123401");
        network(ConnectivityManager.TYPE_MOBILE);
        menu(502);
        AdapterView<?> grid = list(page(OrangeMobileTVFragment.class), R.id.gridview);
        dialogWith("MOBILETV_info");
        click(R.id.posButton);
        grid.performItemClick(null, 1, 0);
        assertEquals(hy("tv", 1, "url"), viewed());
    }

    @Test
    public void mobileTvNeedsMobileData() throws Exception {
        signedIn("055123401");
        network(ConnectivityManager.TYPE_WIFI);
        menu(502);
        dialogWith("MOBILETV_WifiWarning");
        assertFalse(top() instanceof OrangeMobileTVFragment);
    }

    @Test
    public void radioStationPlaysAndStops() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hy("radio", 0, "url")),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        signedIn("055123401");
        menu(507);
        OrangeRadioFragment radio = page(OrangeRadioFragment.class);
        ViewGroup stations = (ViewGroup) list(radio, R.id.listView);
        dialogWith("RADIO_CHARGE_ALERT");
        click(R.id.posButton);
        pump(() -> stations.getChildCount() > 0);
        View playStop = stations.getChildAt(0).findViewById(R.id.playStop);
        MediaPlayer player = (MediaPlayer) field(radio, "mMediaPlayer");
        playStop.performClick();
        pump(player::isPlaying);
        assertEquals(View.VISIBLE, radio.getView().findViewById(R.id.promoLayout).getVisibility());
        assertTrue(texts(radio.getView().findViewById(R.id.promoLayout)).contains(hy("radio", 0, "name")));
        playStop.performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertEquals(View.GONE, radio.getView().findViewById(R.id.promoLayout).getVisibility());
    }

    @Test
    public void newsArticleUsesTheTemplateOfTheChosenLanguage() throws Exception {
        signedIn("055123401");
        menu(602);
        list(page(OrangeNewsFragment.class), R.id.listView).performItemClick(null, 1, 0);
        WebView article = page(OrangeNewsDescFragment.class).getView().findViewById(R.id.webview);
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html lang=\"hy\">") && html.contains(hy("news", 1, "title")));
    }

    @Test
    public void recommendedAppPageAndStoreLink() throws Exception {
        signedIn("055123401");
        menu(105);
        list(page(OrangeRecommendedFragment.class), R.id.listView).performItemClick(null, 1, 0);
        View page = page(OrangeRecommendDescFragment.class).getView();
        assertTrue(texts(page).contains(hy("apps", 1, "title")));
        page.findViewById(R.id.google_play_icon).performClick();
        assertEquals(hy("apps", 1, "url_android"), viewed());
    }

    @Test
    public void mediaRoomMenuOpensItsAppPage() throws Exception {
        signedIn("055123401");
        menu(1001);
        View page = page(OrangeRecommendDescFragment.class).getView();
        assertTrue(texts(page).contains(hy("apps", 0, "title")));
    }

    @Test
    public void specialOfferPage() throws Exception {
        signedIn("055123401");
        menu(603);
        list(page(Specialu41effersFragment.class), R.id.special_offers_list).performItemClick(null, 1, 0);
        OrangePremierPartnerDescriptionFragment offer = page(OrangePremierPartnerDescriptionFragment.class);
        assertTrue(description(offer).contains("*111#"));
    }

    @Test
    public void premierCardBenefitsAndPartner() throws Exception {
        signedIn("095123406");
        visible(R.id.home_premier).performClick();
        String card = texts(page(OrangePremierMyCardFragment.class).getView());
        assertTrue(card, card.contains("7100 0000 0000 0406") && card.contains("ANNA PETROSYAN") && card.contains("12/2027"));
        visible(R.id.oprange_my_card_orange_benefits_button).performClick();
        assertEquals(2, list(page(OrangePremierBenefitsFragment.class), R.id.orange_benefits_list).getCount());
        visible(R.id.oprange_benefits_partner_benefits_button).performClick();
        list(page(OrangePremierPartnerFragment.class), R.id.oprange_partner_list).performItemClick(null, 0, 0);
        assertTrue(description(page(OrangePremierPartnerDescriptionFragment.class)).contains("15%"));
    }

    @Test
    public void premierBenefitsRefusedWithoutACard() throws Exception {
        signedIn("055123401");
        menu(603);
        list(page(Specialu41effersFragment.class), R.id.special_offers_list).performItemClick(null, 0, 0);
        page(OrangePremierPartnerDescriptionFragment.class);
        visible(R.id.oprange_partner_description_orange_benefits_button).performClick();
        page(OrangePremierBenefitsFragment.class);
        dialogWith("TARIFF_PLAN_FailureMessage");
    }

    private static String hy(String file, int record, String key) {
        return server.data.records("hy/" + file).get(record).get(key).replace("{base}", server.baseUrl());
    }

    /** Waits for a dialog showing the dictionary's text of the tag. */
    private void dialogWith(String tag) {
        String text = server.data.map("hy/dictionary").get(tag);
        pump(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text));
    }

    /** The address of the page or stream the app handed to another app. */
    private String viewed() {
        pump(() -> external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        return external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get().getDataString();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the drawer's menu item with that id. */
    private void menu(int id) {
        ((DrawerLayout) current.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ExpandableListView menu = current.findViewById(R.id.expandable_left_drawer);
        ExpandableListAdapter a = menu.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((MyMenuItem) a.getChild(g, c)).getId() == id) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
            }
        }
        fail("no menu item " + id);
    }

    private Fragment top() {
        return ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T extends Fragment> T page(Class<T> cls) {
        pump(() -> cls.isInstance(top()) && top().getView() != null);
        return cls.cast(top());
    }

    /** The page's list once the server's answer has filled it. */
    private AdapterView<?> list(Fragment page, int id) {
        AdapterView<?> list = page.getView().findViewById(id);
        pump(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private View visible(int id) {
        View v = find(current.getWindow().getDecorView(), id);
        assertTrue("no visible view " + id, v != null);
        return v;
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = v.getId() == id ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), id);
        }
        return found;
    }

    private static String description(OrangePremierPartnerDescriptionFragment page) {
        WebView w = page.getView().findViewById(R.id.oprange_partner_description_partner_description);
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
