/*
 * Shows a status notification that opens MainActivity on the QMS screen for a ticket, triggered
 * either by a pushed NotificationItem or by a local reminder. Both methods build the same intent
 * and notification. They differ only in where the ticket id and the title text come from.
 */
package com.orange.orangearmenia.qms.notification;

import am.orange.myorangearmenia.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.orange.orangearmenia.activities.MainActivity;

import java.util.Random;

public class NotificationHandler {
    public static void notifyQmsMessage(Context context, NotificationItem notificationItem) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("navigate_to_qms", true);
        // The item holds the ticket id as text; a non-numeric value throws NumberFormatException
        // before anything is shown.
        int ticketId = Integer.parseInt(notificationItem.getTicketId());
        notificationItem.getStatus();
        intent.putExtra("ticketId", ticketId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces the value set just above, so the intent ends up carrying exactly
        // CLEAR_TOP and SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP );
        // The request code is random in 1000..9998, so separate notifications usually get separate
        // PendingIntents. FLAG_UPDATE_CURRENT then rewrites another ticket's extras only when two
        // draws collide.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (new Random().nextInt(8999) + 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when it is tapped, ongoing stops it from being
        // swiped away, and the default notification sound plays.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationItem.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSound(soundUri)
                .build();

        // The notification id is a separate random draw in 1000..9998, so each call posts a new
        // notification instead of replacing an earlier one, unless the ids collide.
        notificationManager.notify(new Random().nextInt(8999) + 1000,  notification);
    }

    /**
     * Works the same as notifyQmsMessage, but takes the ticket id as an int and uses the status
     * text as the title.
     */
    public static void notifyLocalMessage(Context mContext, int ticketId, String status) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("navigate_to_qms", true);
        intent.putExtra("ticketId", ticketId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                (new java.util.Random().nextInt(8999) + 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(status)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSound(soundUri)
                .build();

        notificationManager.notify(new Random().nextInt(8999) + 1000,  notification);
    }
}
