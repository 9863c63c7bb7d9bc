/*
 * Turns the ticket-history JSON array into a list of OldTicket objects, exposed as Ticket. When
 * the superclass failed to parse the body, jsonArray is null, the loop condition fails at once,
 * and the list stays empty alongside the superclass's error 10.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.OldTicket;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.responses.json.QMSJsonArrayResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QMSGetTicketHistoryResponse extends QMSJsonArrayResponse {
    private ArrayList<Ticket> tickets = new ArrayList<>();

    public QMSGetTicketHistoryResponse(String jsonString) {
        super(jsonString);
        try {
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject ticketJSON = jsonArray.getJSONObject(i);
                Ticket ticket = new OldTicket(ticketJSON);
                tickets.add(ticket);
            }
        } catch (JSONException e) {
            qmsError = new QMSError(10);
            e.printStackTrace();
        }
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
