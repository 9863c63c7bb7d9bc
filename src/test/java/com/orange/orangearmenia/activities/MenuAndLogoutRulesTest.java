/*
 * Checks which drawer groups and items each tariff kind and plan gets, one home tile that a kind
 * may not use, and that changing the number signs out while keeping the accepted disclaimer.
 * drawer writes the tariff kind, plan and international-minutes flag into the cached preferences,
 * has MainActivity rebuild its menu, and flattens the drawer's adapter into one comparable string.
 * The expected strings are given in adapter order.
 */
package com.orange.orangearmenia.activities;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.orange.orangearmenia.AppTestBase;
import com.orange.orangearmenia.fragments.OrangeSettingsFragment;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.CommonHandler;

import org.junit.Test;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What each kind of subscriber may open, and what a change of number keeps. */
public class MenuAndLogoutRulesTest extends AppTestBase {

    /** The drawer rebuilt for a tariff kind and plan: the operator's groups (200-500, 700) and their items. */
    private String drawer(MainActivity main, int type, int plan, boolean intMinutes) {
        // The three values are written before setNewMenu, so the rebuilt menu can reflect them.
        PrefsCacheManager prefs = PrefsCacheManager.getInstance();
        prefs.putInCashe("pref_current_tp_type", type);
        prefs.putInCashe("pref_current_tp_id", plan);
        prefs.putInCashe("has_int_minutes", intMinutes);
        main.setNewMenu();
        ExpandableListAdapter a = ((ExpandableListView) main.findViewById(R.id.expandable_left_drawer)).getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            int id = ((MyMenuItem) a.getGroup(g)).getId();
            // Only groups 200 to 700 are kept and 600 is skipped; a kept group lists all its
            // children, even ids outside that range such as 102 under 200 or 106 under 500.
            if (id >= 200 && id <= 700 && id != 600) {
                // "|" goes only between groups and ":" after each group id, giving for example
                // "200: 201 207 204|300: ...".
                b.append(b.length() > 0 ? "|" : "").append(id).append(':');
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    b.append(' ').append(((MyMenuItem) a.getChild(g, c)).getId());
                }
            }
        }
        return b.toString();
    }

    /**
     * Group 500 as it appears for several kinds; some expectations add " 106" to it and one leaves
     * out 505.
     */
    private static final String FUN = "|500: 603 501 502 507 506 505";

    @Test
    public void drawerAndHomeFollowTheTariffKindAndPlan() {
        MainActivity main = signedIn("055123401");
        assertEquals("200: 201 207 204|300: 309 308 303 301 302|400: 402 401" + FUN, drawer(main, 3, 1102, false));
        // For kind 3 the bonus-points tile on home opens a warning that the points cannot be used.
        tap(R.id.home_bonusPoints);
        assertTrue(awaitDialog().contains(dictionary("WARNING_BMG_CANT_USE_MESSAGE")));
        click(R.id.posButton);
        assertEquals("200: 201 202 102 203 207 204|300: 309 308 301 302 304|400: 402 401" + FUN + " 106", drawer(main, 4, 1738, false));
        assertTrue(drawer(main, 4, 1739, false).startsWith("200: 201 202 102 203 207 204|300: 309 308 301 302|"));
        assertEquals("200: 201 202 102 203 207 204|300: 309 308 301|400: 402|500: 603 501 502 507 506", drawer(main, 5, 1811, true));
        assertTrue(drawer(main, 5, 1811, false).contains("|300: 309 308|"));
        assertEquals("200: 201 202 102 206 205 203 207 204|300: 309 308 303 301 302 311 304 306 307|700: 701 702 703 704 705"
                + "|400: 402 401" + FUN + " 106", drawer(main, 1, 1705, false));
        assertTrue(drawer(main, 1, 1481, false).startsWith("200: 201 202 102 205 203 207 204|300: 309 308 303 301 302 311 304 306|400:"));
        // With the MTT status "yes", group 400 for plan 977 holds only 401.
        CommonHandler.getInstance().setmMttStatus("yes");
        assertTrue(drawer(main, 1, 977, false).contains("|400: 401|"));
    }

    @Test
    public void changeOfNumberSignsOutButKeepsTheAcceptedDisclaimer() throws Exception {
        signedIn("055123401");
        menu(104);
        awaitPage(OrangeSettingsFragment.class);
        click(R.id.changeNumber);
        confirm(dictionary("LOGOUT_CONFIRM"));
        await(OrangeUserActivity.class);
        PrefsCacheManager prefs = PrefsCacheManager.getInstance();
        // Code, session id and logged-in flag are cleared, while disclaimerShow stays true.
        assertNull(prefs.getStringFromCashe("code", null));
        assertNull(prefs.getStringFromCashe("PHPSESSID", null));
        assertFalse(prefs.getBooleanFromCashe("is_logged_in", false));
        assertTrue(prefs.getBooleanFromCashe("disclaimerShow", false));
        // Because the disclaimer stays accepted, a restart goes straight to the welcome screen.
        restart();
        await(OrangeUserActivity.class);
    }
}
