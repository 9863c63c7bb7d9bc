// Stand-in for the Intercom SDK: without Intercom's servers there is no messenger, so the calls
// are accepted and do nothing; it counts the times the messenger was asked for.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void handlePushMessage() {
    }

    public void reset() {
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void registerUnidentifiedUser() {
    }

    private int messengerRequests;

    public void displayMessenger() {
        messengerRequests++;
    }

    public int getMessengerRequests() {
        return messengerRequests;
    }

    public void displayConversationsList() {
    }

    public void logEvent(String name, Map<String, ?> metaData) {
    }
}
