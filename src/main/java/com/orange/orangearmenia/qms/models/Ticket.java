/*
 * Base ticket model. It holds the id read from JSON and fields filled by subclasses or setters,
 * and it tracks a NEW, INPROGRESS or HISTORY status. It also computes reminder timing: the parsed
 * creation date plus an accumulated delay gives the time left, and the notify checks work from
 * that sum.
 */
package com.orange.orangearmenia.qms.models;

import com.orange.orangearmenia.qms.utils.QMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ticket {
    /**
     * Server status ids compared against TicketStatusId; OldTicket treats any other id on a ticket
     * that is not deleted as in progress.
     */
    public static final int IS_NEW = 1;
    public static final int IS_FINISHED = 4;
    public static final int IS_MISSED = 5;

    public enum TicketStatus {
        NEW,
        INPROGRESS,
        HISTORY
    }

    protected int id;
    protected Branch branch;
    protected Service service;
    protected TicketStatus status;
    protected String pin;
    protected String number;
    protected String queueTime;
    protected long delay;
    protected String createDate;

    /**
     * Only the id is read here; the status starts as NEW until a subclass or updateStatus sets it.
     */
    public Ticket(JSONObject ticketObj) throws JSONException {
        id = ticketObj.getInt("Id");
        status = TicketStatus.NEW;
    }

    public boolean isActive() {
        return status == TicketStatus.NEW || status == TicketStatus.INPROGRESS;
    }

    public boolean canDelay() {
        return status == TicketStatus.NEW;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Branch getBranch() {
        return branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * Calls accumulate: two calls with 60 leave a delay of 120000 ms.
     */
    public void updateDelay(long newTimeToWait) {
        this.delay = this.delay + (newTimeToWait * 1000); //add seconds to delay, in milliseconds
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Creation time in epoch milliseconds plus the delay; the result depends on createDate being
     * text that QMSUtils.convertStringToDate can parse.
     */
    public long getTimeLeft() {
        return QMSUtils.convertStringToDate(createDate).getTimeInMillis() + delay;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public TicketStatus getStatus() {
        return status;
    }

    /**
     * Copies only status and queue time; id, branch, service, delay and creation date keep their
     * current values.
     */
    public void update(Ticket updatedTicket) {
        this.status = updatedTicket.status;
        this.queueTime = updatedTicket.queueTime;
    }

    /**
     * "Missed" or "Finished" give HISTORY and "New" gives NEW; any other text, including unknown
     * values, gives INPROGRESS.
     */
    public void updateStatus(String statusStr) {
        if (statusStr.equals("Missed") || statusStr.equals("Finished")) {
            status = TicketStatus.HISTORY;
        } else if (statusStr.equals("New")) {
            status = TicketStatus.NEW;
        } else {
            status = TicketStatus.INPROGRESS;
        }
    }

    /**
     * True only when the time left is more than six minutes (360000 ms) after now, so the reminder
     * five minutes before it is still at least one minute away.
     */
    public boolean canNotify() {
        if (getTimeLeft() - System.currentTimeMillis() > 6 * 60 * 1000) {
            return true;
        }

        return false;
    }

    /**
     * The reminder is due five minutes (300000 ms) before getTimeLeft.
     */
    public long getTicketNotifyTime() {
        return getTimeLeft() - 5 * 60 * 1000;
    }

    public String getNumber() {
        return number;
    }

    public String getQueueTime() {
        return queueTime;
    }

    public String getPin() {
        return pin;
    }
}
