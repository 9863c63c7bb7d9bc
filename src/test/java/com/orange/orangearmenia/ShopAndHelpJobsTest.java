/*
 * Exercises the shops list and shop page with their map, and the Help group of the menu, as a
 * guest or signed in. Location tests feed a GPS fix through the shadow LocationManager and answer
 * the app's permission request. They wait for LocationKeeper to hold a location before relying on
 * it. Map assertions compare the camera, markers and route polylines with the fix and with a shop
 * record's coordinates. Before each test the komitas record is read and the GPS provider is
 * enabled, because fixes are simulated on that provider.
 */
package com.orange.orangearmenia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.ServiceCenterAdapter;
import com.orange.orangearmenia.fragments.AboutFragment;
import com.orange.orangearmenia.fragments.OrangeDisclaimerFragment;
import com.orange.orangearmenia.fragments.OrangeSettingsFragment;
import com.orange.orangearmenia.fragments.OrangeShopItemFragment;
import com.orange.orangearmenia.fragments.OrangeShopsFragment;
import com.orange.orangearmenia.fragments.ReserveQueFragment;
import com.orange.orangearmenia.fragments.WebViewFragment;
import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.models.ShopSection;
import com.orange.orangearmenia.utils.LocationKeeper;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import am.orange.myorangearmenia.R;
import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shops on the map, and the Help group of the menu: settings, about, terms, contact, online help. */
public class ShopAndHelpJobsTest extends AppTestBase {

    /** Near the Komitas Ave centre (shop 2), the nearest of the stand-in's shops. */
    private static final double LAT = 40.2040, LNG = 44.5170;
    /**
     * Second record of hy/shops, the shop expected to be nearest to LAT, LNG.
     */
    private Map<String, String> komitas;

    @Before
    public void data() {
        komitas = server.data.records("hy/shops").get(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The device's location provider reports a fix. */
    private void locate() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        l.setTime(System.currentTimeMillis());
        // Simulated on the GPS provider, which data() enables before each test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The user answers the app's permission request (location), as the system's dialog would. */
    private void answerLocation(boolean grant) {
        // Fails if the pending request asks for anything besides fine location.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), answerPermissions(grant));
    }

    private RecyclerView shops() {
        menu(601);
        RecyclerView list = awaitPage(OrangeShopsFragment.class).getView().findViewById(R.id.listView);
        // Returns only once at least one row is laid out, so callers can read view holders.
        pump(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * A tolerance of 1e-5 degrees, about a metre, absorbs double rounding in the map coordinates.
     */
    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    /** The main screen asks for location as it starts; the fix it gets orders the list. */
    @Test
    public void shopsListOpensAtTheNearestOnceLocationIsGranted() {
        guest();
        // Answers the main screen's start-up request, so the fix that follows can order the list
        // by distance.
        answerLocation(true);
        locate();
        pump(() -> LocationKeeper.getInstance().getMyLocation() != null);
        RecyclerView list = shops();
        assertEquals(dictionary("BUTTON_HomeIcon8"), title());
        // The first visible row is expected to be the nearest shop, checked by its address.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(komitas.get("address"), texts(list.findViewHolderForAdapterPosition(first).itemView).trim());
        // A fresh fix while the list is open; the camera is then expected on LAT, LNG at zoom 16.
        locate();
        GoogleMap map = map();
        pump(() -> map.getCameraPosition() != null);
        assertAt(LAT, LNG, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void shopPageDrawsTheRouteAndBooksAQueueTicket() {
        // Granted in advance, so this test answers no request.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        guest();
        locate();
        pump(() -> LocationKeeper.getInstance().getMyLocation() != null);
        RecyclerView list = shops();
        list.findViewHolderForAdapterPosition(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition())
                .itemView.performClick();
        awaitPage(OrangeShopItemFragment.class);
        assertEquals(dictionary("CAPTION_ShopInfo"), title());
        // The page text starts with address and city on one line, then the description, then the
        // queue caption.
        assertTrue(pageTexts(), pageTexts().startsWith(komitas.get("address") + " " + komitas.get("city") + "\n"
                + komitas.get("description") + "\n" + dictionary("CAPTION_qmsguide_hasqms")));
        double lat = Double.parseDouble(komitas.get("latitude")), lng = Double.parseDouble(komitas.get("longitude"));
        GoogleMap map = map();
        // The walking route starts at the fix and ends at the shop.
        pump(() -> !map.getPolylines().isEmpty());
        assertAt(lat, lng, map.getMarkers().get(0).getPosition());
        List<LatLng> walk = map.getPolylines().get(0).getPoints();
        assertAt(LAT, LNG, walk.get(0));
        assertAt(lat, lng, walk.get(walk.size() - 1));

        click(R.id.btn_car_mode);
        // The driving route is told apart from the walking one by having more points.
        pump(() -> !map.getPolylines().isEmpty() && map.getPolylines().get(0).getPoints().size() > walk.size());
        List<LatLng> drive = map.getPolylines().get(0).getPoints();
        // Halfway along the drive, the point sits at the shop's latitude and the fix's longitude.
        assertAt(lat, LNG, drive.get(drive.size() / 2));
        assertAt(lat, lng, drive.get(drive.size() - 1));
        // Switching mode redraws the route but keeps a single marker.
        assertEquals(1, map.getMarkers().size());

        click(R.id.qms_shop_open_reserve_ticket);
        // The reserve page receives the shop's qmsBranchId as an int argument.
        assertEquals(Integer.parseInt(komitas.get("qmsBranchId")),
                awaitPage(ReserveQueFragment.class).getArguments().getInt(OrangeShopItemFragment.QMS_BRANCH_ID));
    }

    /** Location refused on the list, then granted on a shop page without queue booking: the route follows the fix. */
    @Test
    public void shopPageAsksForLocationItself() {
        guest();
        // Refused at the main screen's start.
        answerLocation(false);
        RecyclerView list = shops();
        // The list asks again and is refused again, which brings up a dialog; button2, the
        // negative button, dismisses it.
        answerLocation(false);
        assertTrue(awaitDialog().contains("Permission required"));
        click(android.R.id.button2);
        // Third shop record, which is expected to have no queue booking.
        Map<String, String> shop = server.data.records("hy/shops").get(2);
        List<ShopSection> rows = ((ServiceCenterAdapter) list.getAdapter()).mData;
        int row = 0;
        // The adapter data mixes section entries with Shop entries. The loop skips non-Shop
        // entries and matches by address, and throws IndexOutOfBoundsException if nothing matches.
        while (!(rows.get(row) instanceof Shop) || !((Shop) rows.get(row)).getAddress().equals(shop.get("address"))) {
            row++;
        }
        int at = row;
        // Scrolling brings the row into layout, so a view holder exists to click.
        list.scrollToPosition(at);
        pump(() -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        OrangeShopItemFragment page = awaitPage(OrangeShopItemFragment.class);
        assertEquals(View.GONE, page.getView().findViewById(R.id.qms_shop_open_reserve_ticket).getVisibility());
        GoogleMap map = map();
        // The shop page asks on its own. Granting puts the shop marker on the map, but no route is
        // drawn before a fix arrives.
        answerLocation(true);
        pump(() -> !map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
        locate();
        pump(() -> LocationKeeper.getInstance().getMyLocation() != null);
        // Walking mode is picked after the fix, and the route is then drawn from it.
        click(R.id.btn_walking_mode);
        pump(() -> !map.getPolylines().isEmpty());
        List<LatLng> walk = map.getPolylines().get(0).getPoints();
        assertAt(LAT, LNG, walk.get(0));
        assertAt(Double.parseDouble(shop.get("latitude")), Double.parseDouble(shop.get("longitude")), walk.get(walk.size() - 1));

        // Back returns to the list, which must rebuild with the same entry count.
        current.onBackPressed();
        RecyclerView again = awaitPage(OrangeShopsFragment.class).getView().findViewById(R.id.listView);
        pump(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == rows.size());
    }

    @Test
    public void settingsSwitchLanguageAndRateTheApp() {
        MainActivity m = signedIn("055123401");
        menu(104);
        awaitPage(OrangeSettingsFragment.class);
        assertEquals(dictionary("CAPTION_Settings"), title());
        click(R.id.english);
        // The success text is looked up in the English dictionary, so the switch applies straight
        // away.
        assertTrue(awaitDialog().contains(dictionary("en", "LANGUAGE_SuccessMessage")));
        click(R.id.posButton);
        assertTrue(pageTexts(), pageTexts().contains(dictionary("en", "SETTINGS_LangEN").toLowerCase()));
        click(R.id.rate_app);
        // Rate the app starts an external VIEW intent whose data is the English RATE_url_android.
        pump(() -> !external.isEmpty());
        Intent store = external.get(external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(dictionary("en", "RATE_url_android"), store.getDataString());

        current.onBackPressed();
        // Back lands on a MainActivity other than the one from sign-in, titled in English.
        pump(() -> current != m && current instanceof MainActivity);
        assertEquals(dictionary("en", "CAPTION_Home"), title());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() {
        guest();
        menu(117);
        awaitPage(AboutFragment.class);
        assertEquals(dictionary("CAPTION_About"), title());
        // The version is shown as 1.0, followed by the company info line.
        assertTrue(pageTexts(), pageTexts().contains(dictionary("CAPTION_appversion") + " 1.0\n" + dictionary("CAPTION_companyinfo")));
        click(R.id.terms_and_condition);
        awaitPage(OrangeDisclaimerFragment.class);
        assertEquals(dictionary("DISCLAIMER_MESSAGE"), pageTexts().trim());
        assertEquals(dictionary("CAPTION_Terms"), title());
    }

    @Test
    public void contactOpensTheFaqPage() {
        guest();
        menu(808);
        WebView web = (WebView) awaitPage(WebViewFragment.class).getView();
        // The FAQ URL is built on the test server's base URL with the hy path.
        assertEquals(server.baseUrl() + "/faq/hy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpOpensTheMessenger() {
        guest();
        int before = Intercom.client().getMessengerRequests();
        String title = title();
        menu(103);
        // The condition is true at once, so only what pump runs before its first check happens.
        pump(() -> true);
        assertEquals(before + 1, Intercom.client().getMessengerRequests());
        // The title is unchanged, so the messenger request leaves the current page in place.
        assertEquals(title, title());
    }
}
