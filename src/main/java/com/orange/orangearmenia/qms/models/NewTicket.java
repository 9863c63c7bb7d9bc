package com.orange.orangearmenia.qms.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket just created. "CreatedDate" is the booked time; no fields of its own, since the repo
 * reloads every ticket as a plain Ticket.
 */
public class NewTicket extends Ticket {
    public NewTicket(JSONObject ticketObj) throws JSONException {
        super(ticketObj);
        createDate = ticketObj.getString("CreatedDate");
        pin = ticketObj.getString("Pin");
        number = ticketObj.getString("Number");
    }
}
