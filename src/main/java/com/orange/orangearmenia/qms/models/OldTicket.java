/*
 * Builds a ticket from a server JSON object by adding queue time and creation date to the id that
 * Ticket reads. It then derives the display status from the deletion flag, the status id and the
 * check-in flag.
 */
package com.orange.orangearmenia.qms.models;

import org.json.JSONException;
import org.json.JSONObject;

public class OldTicket extends Ticket{

    public OldTicket(JSONObject ticketObj) throws JSONException {
        super(ticketObj);

        queueTime = ticketObj.getString("QueueTime");
        createDate = ticketObj.getString("CreatedDate");

        initTicketStatus(ticketObj);
    }

    @Override
    public String getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(String queueTime) {
        this.queueTime = queueTime;
    }

    /**
     * Deleted, finished (4) or missed (5) tickets become HISTORY. Otherwise a checked-in ticket is
     * INPROGRESS, and a ticket that is not checked in is NEW only when its status id is 1. For
     * example, IsDeleted false, TicketStatusId 2 and CheckIn false give INPROGRESS.
     */
    private void initTicketStatus(JSONObject ticketObj) throws JSONException {
        boolean isDeleted = ticketObj.getBoolean("IsDeleted");
        int ticketStatus = ticketObj.getInt("TicketStatusId");
        boolean checkIn = ticketObj.getBoolean("CheckIn");

        if (isDeleted || ticketStatus == IS_FINISHED || ticketStatus == IS_MISSED) {
            status = Ticket.TicketStatus.HISTORY;
        } else {
            if (checkIn) {
                status = Ticket.TicketStatus.INPROGRESS;
            } else {
                if (ticketStatus == IS_NEW) {
                    status = Ticket.TicketStatus.NEW;
                } else {
                    status = Ticket.TicketStatus.INPROGRESS;
                }
            }
        }
    }
}
