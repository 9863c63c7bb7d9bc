/*
 * Deletes one ticket with a DELETE to qms/DeleteTicket. The id goes in the query (42 gives
 * "qms/DeleteTicket?ticketId=42"), and no body is sent because getBody is not overridden.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSDeleteTicketResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

public class QMSDeleteTicketRequest extends QMSAuthorizedRequest {
    public QMSDeleteTicketRequest(int ticketId) {
        super(HttpMethod.DELETE, "qms/DeleteTicket?ticketId=" + ticketId);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSDeleteTicketResponse(body);
    }
}
