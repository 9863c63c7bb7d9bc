/*
 * Refreshes ticket statuses from the QMS server and writes the results into the activity's ticket
 * repo. Callers send either one ticket id or the ids of all active tickets. Each id becomes a map
 * with an "Id" key inside a history request, sent through the QMSService singleton. One shared
 * response listener stores each returned ticket, cancels reminders for tickets that are no longer
 * active and reports that the refresh ended. On errors it also shows a dialog chosen by the error
 * code.
 */
package com.orange.orangearmenia.qms.repo;

import android.content.Intent;
import android.provider.Settings;

import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.notification.LocalNotificationManager;
import com.orange.orangearmenia.qms.requests.QMSGetTicketHistoryRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.responses.QMSGetTicketHistoryResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.utils.AlertDialogManager;

import java.util.ArrayList;
import java.util.HashMap;

public class QMSTicketsUpdater {
    /**
     * Source of the repo, string lookups, dialogs and reminder cancelling.
     */
    private MainActivity activity;
    private TicketsUpdateListener listener;
    private QMSRequest.QMSResponseListener responseListener = new QMSRequest.QMSResponseListener() {
        @Override
        public void onSuccess(QMSResponse response) {
            // The response is cast to the history type and each returned ticket goes through
            // updateTicket. Tickets that are no longer NEW or INPROGRESS have their scheduled
            // reminder cancelled by id.
            for (Ticket ticket : ((QMSGetTicketHistoryResponse) response).getTickets()) {
                activity.getQMSRepo().updateTicket(ticket);
                if (!ticket.isActive()) {
                    LocalNotificationManager.getNotificationManager(activity).cancel(ticket.getId());
                }
            }

            // The listener is null after onDestroy, so a late response still updates the repo but
            // no longer notifies the screen.
            if (listener != null) {
                listener.onTicketsUpdated();
            }
        }

        @Override
        public void onError(QMSError error) {
            // The screen ends its progress with the tickets it has. Codes 10 and 40 show a
            // generic error, 14 shows no internet, and 13 offers the settings screen.
            if (listener != null) {
                listener.onTicketsUpdated();
            }
            // Any code not listed here shows no dialog.
            switch (error.getCode()) {
                case 10:
                case 40:
                    AlertDialogManager.showOneButtonAlertDialog(activity,
                            activity.getValueByTag("WARNING_Caption"),
                            activity.getValueByTag("CAPTION_qmsSomethingWentWrongError"));

                    break;
                case 14:
                    AlertDialogManager.showNoInternetDialog(activity);
                    break;
                case 13:
                    AlertDialogManager.showNoConnectionDialog(activity, new ITwoButtonListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_SETTINGS);
                            // 108 is the request code the activity receives in onActivityResult
                            // when the settings screen returns.
                            activity.startActivityForResult(intent, 108);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
            }
        }
    };

    public QMSTicketsUpdater(MainActivity activity, TicketsUpdateListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Clears both listeners. Requests already sent keep their own reference to the response
     * listener, so their callbacks still run, while requests made after this get a null listener.
     */
    public void onDestroy() {
        if (responseListener != null) {
            responseListener = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Wraps a single id in the same list-of-maps shape that updateTicketsStatuses builds for many
     * tickets.
     */
    public void updateTicketViaId(int ticketId) {
        ArrayList<HashMap<String, Object>> ticketsForUpdate = new ArrayList<>();

        HashMap<String, Object> ticketMap = new HashMap<>();
        ticketMap.put("Id", ticketId);

        ticketsForUpdate.add(ticketMap);
        QMSService service = QMSService.getInstance();

        QMSRequest request = new QMSGetTicketHistoryRequest(ticketsForUpdate);
        service.sendRequest(request);
        request.setResponseListener(responseListener);
    }

    /**
     * Asks only for active tickets; tickets already in history are not refreshed.
     */
    public void updateTicketsStatuses() {
        ArrayList<Ticket> activeTickets = activity.getQMSRepo().getActiveTickets();
        ArrayList<HashMap<String, Object>> ticketsForUpdate = new ArrayList<>();
        if (activeTickets.size() > 0) {
            for (Ticket ticket : activeTickets) {
                HashMap<String, Object> ticketMap = new HashMap<>();
                ticketMap.put("Id", ticket.getId());

                ticketsForUpdate.add(ticketMap);
            }

            if (ticketsForUpdate.size() > 0) {
                QMSService service = QMSService.getInstance();

                QMSRequest request = new QMSGetTicketHistoryRequest(ticketsForUpdate);
                service.sendRequest(request);
                request.setResponseListener(responseListener);
            }
        } else {
            // With no active tickets, no request is sent and the listener is told at once, so a
            // waiting screen still finishes.
            if (listener != null) {
                listener.onTicketsUpdated();
            }
        }
    }

    /**
     * Called when a refresh ends: after tickets are updated, after a request fails, or at once
     * when there was nothing to refresh.
     */
    public interface TicketsUpdateListener {
        void onTicketsUpdated();
    }
}
