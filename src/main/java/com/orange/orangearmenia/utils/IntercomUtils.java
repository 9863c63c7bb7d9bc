package com.orange.orangearmenia.utils;

import io.intercom.android.sdk.Intercom;

/**
 * Logs a named event with no metadata through the Intercom client.
 */
public class IntercomUtils {
    public static void sendEvent(String event) {
        Intercom.client().logEvent(event, null);
    }
}
