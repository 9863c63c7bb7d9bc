package com.orange.orangearmenia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orange.orangearmenia.qms.notification.NotificationHandler;

/**
 * Handles a local alarm broadcast. When the intent carries a ticket id, it posts a notification
 * for that ticket with the localized CAPTION_Qms_localnotif text. It logs the finish time either
 * way.
 */
public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String logText = "";
        if (intent != null && intent.hasExtra("local_notifiaction_ticket_id")) {
            // The default of 1 is used only when the extra is present but not stored as an int.
            int ticketID = intent.getIntExtra("local_notifiaction_ticket_id", 1);
            logText = ConfigKeeper.getInstance().getValueByTag(context, "CAPTION_Qms_localnotif");
            NotificationHandler.notifyLocalMessage(context, ticketID, logText);
        }
        Log.d("LocalAlarm", "Finished Alarm " + System.currentTimeMillis() + logText);
    }
}
