/*
 * Sends a PUT to qms/TicketDelay asking the server to move one ticket.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.responses.QMSTicketDelayResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

/**
 * Moves a ticket later by delay seconds.
 */
public class QMSTicketDelayRequest extends QMSAuthorizedRequest {
    private int ticketId;
    private int delay;

    public QMSTicketDelayRequest(int ticketId, int delay) {
        super(HttpMethod.PUT, "qms/TicketDelay");
        this.ticketId = ticketId;
        this.delay = delay;
    }

    @Override
    public byte[] getBody() {
        // Both values go as JSON numbers: ticket 12 delayed 600 seconds gives
        // {"TicketId":12,"Delay":600}. No range check is made on the delay here.
        return jsonBody("TicketId", ticketId, "Delay", delay);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSTicketDelayResponse(body);
    }
}
