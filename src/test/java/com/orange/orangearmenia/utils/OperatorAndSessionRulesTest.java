/*
 * Checks how SimConfigManager picks the operator from the active subscriptions and the SIM's
 * operator code, and how CookieHandler keeps only the PHPSESSID cookie and puts it first in a
 * request's Cookie header.
 */
package com.orange.orangearmenia.utils;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.orange.orangearmenia.AppTestBase;
import com.orange.orangearmenia.models.SimItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which operator the phone's SIM is, and the session cookie every request carries. */
public class OperatorAndSessionRulesTest extends AppTestBase {

    private static SubscriptionInfo sub(String mcc, String mnc) {
        return ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setDisplayName("SIM 1")
                .setMcc(mcc).setMnc(mnc).buildSubscriptionInfo();
    }

    @Test
    public void theActiveSubscriptionsDecideBeforeTheSimOperatorAndWithoutPermissionItIsAGuest() {
        ShadowSubscriptionManager subs = shadowOf(app.getSystemService(SubscriptionManager.class));
        SimConfigManager manager = SimConfigManager.getInstance(app);
        // With the other operator's SIM, the active subscription decides, and the UCOM result is
        // also stored as IS_UCOM_USER.
        sim(OTHER_SIM);
        subs.setActiveSubscriptionInfos(sub("283", "10"));
        assertEquals(SimItem.UCOM, manager.getOperator(app));
        assertTrue(manager.readValue(SimConfigManager.IS_UCOM_USER, false));
        subs.setActiveSubscriptionInfos(sub("250", "42"));
        assertEquals(SimItem.AIVA, manager.getOperator(app));
        // No subscription of the operator: the SIM's code decides.
        sim(OPERATOR_SIM);
        subs.setActiveSubscriptionInfos(sub("283", "1"));
        assertEquals(SimItem.UCOM, manager.getOperator(app));
        // With the phone-state permission withdrawn the user is not UCOM, and IS_UCOM_USER reads
        // false despite the true default, so false was written.
        subs.setReadPhoneStatePermission(false);
        assertFalse(manager.isUcomOperator(app));
        assertFalse(manager.readValue(SimConfigManager.IS_UCOM_USER, true));
    }

    @Test
    public void onlyTheSessionCookieIsKeptAndItGoesBeforeOtherCookies() {
        CookieHandler cookies = CookieHandler.getInstance();
        Map<String, String> headers = new HashMap<>();
        // No session is stored yet, so the headers stay empty.
        cookies.addSessionCookie(headers);
        assertTrue(headers.isEmpty());
        cookies.checkSessionCookie(Collections.singletonMap("Set-Cookie", "PHPSESSID=abc123; path=/"));
        // Carries no PHPSESSID, so it is ignored and the stored session stays abc123.
        cookies.checkSessionCookie(Collections.singletonMap("Set-Cookie", "lb=node2; path=/"));
        assertEquals("abc123", PrefsCacheManager.getInstance().getStringFromCashe("PHPSESSID", ""));
        headers.put("Cookie", "lb=node2");
        // The session goes in front of the existing Cookie value, joined by a semicolon and a
        // space.
        cookies.addSessionCookie(headers);
        assertEquals("PHPSESSID=abc123; lb=node2", headers.get("Cookie"));
    }
}
