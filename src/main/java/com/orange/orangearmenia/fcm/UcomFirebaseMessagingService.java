/*
 * Turns each incoming Firebase data message into a NotificationItem and hands it to
 * NotificationHandler. Fields are read from the data map by key. The TicketId also serves as the
 * local notification id, so any earlier notification for that ticket is cancelled before the new
 * one is posted. Any failure on this path is caught and logged, and that message is then not
 * shown.
 */
package com.orange.orangearmenia.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orange.orangearmenia.MyOrangeApplication;
import com.orange.orangearmenia.qms.notification.LocalNotificationManager;
import com.orange.orangearmenia.qms.notification.NotificationHandler;
import com.orange.orangearmenia.qms.notification.NotificationItem;

public class UcomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            NotificationItem item = initNotificationItem(remoteMessage);
            NotificationHandler.notifyQmsMessage(MyOrangeApplication.get().getApplicationContext(), item);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private NotificationItem initNotificationItem(RemoteMessage remoteMessage) {
        NotificationItem item = new NotificationItem();
        // A missing key gives null rather than failing; only TicketId must be present and numeric,
        // because it is parsed below.
        String ticketId = (String) remoteMessage.getData().get("TicketId");
        item.setMessage((String) remoteMessage.getData().get("alert"));
        item.setStatus((String) remoteMessage.getData().get("Status"));
        item.setTicketId(ticketId);
        item.setTicketNumber((String) remoteMessage.getData().get("TicketNumber"));
        // on every message received the previous Local Notification has to be canceled
        cancelLocalNotification(Integer.parseInt(ticketId));
        return item;
    }

    private void cancelLocalNotification(int notificationId) {
        LocalNotificationManager.getNotificationManager
                (MyOrangeApplication.get().getApplicationContext()).cancel(notificationId);
    }

    @Override
    public void onNewToken(String newToken) {
        // Only delegates to the superclass; the new token is neither stored nor sent anywhere
        // here.
        super.onNewToken(newToken);
    }
}
