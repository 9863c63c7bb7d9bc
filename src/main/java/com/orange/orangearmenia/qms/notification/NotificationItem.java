/*
 * Holds the fields of one queue push message as strings. Each stays null until its setter is
 * called, and the holder does no parsing or checking of its own.
 */
package com.orange.orangearmenia.qms.notification;

/**
 * The data of a queue push message.
 */
public class NotificationItem {
    private String message;
    private String status;
    /**
     * The ticket id is kept as text here, while the ticket requests take it as an int.
     */
    private String ticketId;
    private String ticketNumber;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
