/*
 * Schedules and cancels ticket reminders through AlarmManager, each one a broadcast to
 * LocalNotificationBroadcastReceiver that carries the ticket id. The ticket id is also used as the
 * PendingIntent request code, so start and cancel for the same id refer to the same alarm.
 */
package com.orange.orangearmenia.qms.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.utils.LocalNotificationBroadcastReceiver;

public class LocalNotificationManager {
    public static final String LOCAL_NOTIFICATION_TICKET_ID = "local_notifiaction_ticket_id";

    private AlarmManager alarmManager;
    private Context mContext;

    public LocalNotificationManager(Context context) {
        mContext = context;
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static LocalNotificationManager getNotificationManager(Context context) {
        return new LocalNotificationManager(context);
    }

    public void cancel(int ticketId) {
        Intent myIntent = new Intent(mContext, LocalNotificationBroadcastReceiver.class);
        // PendingIntent matching ignores extras, so this intent without the id extra still matches
        // the one built in start with the same request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ticketId, myIntent, 0);
        alarmManager.cancel(pendingIntent);
    }

    public void start(Ticket ticket, String text) {
        // Tickets with six minutes or less left get no alarm, so any alarm that is set fires at
        // least one minute in the future.
        if (!ticket.canNotify()) {
            return;
        }

        Intent myIntent = new Intent(mContext, LocalNotificationBroadcastReceiver.class);
        myIntent.putExtra(LOCAL_NOTIFICATION_TICKET_ID, ticket.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ticket.getId(), myIntent, 0);
        // RTC_WAKEUP uses wall-clock time and wakes the device; setting again with the same
        // PendingIntent replaces the earlier alarm for that ticket.
        alarmManager.set(AlarmManager.RTC_WAKEUP, ticket.getTicketNotifyTime(), pendingIntent);
    }
}
