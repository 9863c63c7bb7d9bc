/*
 * Storage contract for tickets: lookup by id, creation, deletion and update, plus separate lists
 * of active and history tickets.
 */
package com.orange.orangearmenia.qms.repo;

import com.orange.orangearmenia.qms.models.Ticket;

import java.util.ArrayList;

public interface QMSTicketRepo {
    ArrayList<Ticket> getActiveTickets();
    ArrayList<Ticket> getHistoryTickets();
    void createTicket(Ticket ticket);
    void deleteTicket(int ticketId);
    void updateTicket(Ticket ticket);
    Ticket getTicket(int ticketId);
}
