package com.orange.orangearmenia.utils;

import com.orange.orangearmenia.prefs.PrefsCacheManager;

import java.util.Map;

/**
 * Keeps the server session across requests. checkSessionCookie copies the PHPSESSID value from a
 * response's Set-Cookie header into the preferences cache, and addSessionCookie adds it back as a
 * Cookie header on outgoing requests. Headers are a String-to-String map, so only one Set-Cookie
 * value per response is seen.
 */
public class CookieHandler {

    private static CookieHandler ourInstance = new CookieHandler();
    // Session Cookie key
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    // Cookie Key
    private static final String COOKIE_KEY = "Cookie";


    public static CookieHandler getInstance() {
        return ourInstance;
    }

    private CookieHandler() {
    }

    /**
     * Checks the response headers for session cookie and saves it
     * if it finds it.
     *
     * @param headers Response Headers.
     */
    public final void checkSessionCookie(Map<String, String> headers) {

        if (headers.containsKey(SET_COOKIE_KEY)
                && headers.get(SET_COOKIE_KEY).startsWith
                ("PHPSESSID")) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                // Example: for Set-Cookie "PHPSESSID=abc123; path=/", splitting on ";" gives
                // "PHPSESSID=abc123", and splitting that on "=" gives "abc123" at index 1.
                String[] splitSessionId = splitCookie[0].split("=");
                cookie = splitSessionId[1];
                PrefsCacheManager.getInstance().putInCashe("PHPSESSID", cookie);
            }
        }
    }

    /**
     * Adds session cookie to headers if exists.
     *
     * @param headers
     */
    public final void addSessionCookie(Map<String, String> headers) {
        String sessionId = PrefsCacheManager.getInstance().getStringFromCashe("PHPSESSID", "");
        if (sessionId.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("PHPSESSID");
            stringBuilder.append("=");
            stringBuilder.append(sessionId);
            // The session pair goes first and any existing Cookie value follows after "; ", so
            // cookies already in the map are kept. An empty stored id leaves the headers
            // untouched.
            if (headers.containsKey(COOKIE_KEY)) {
                stringBuilder.append("; ");
                stringBuilder.append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, stringBuilder.toString());
        }
    }
}
