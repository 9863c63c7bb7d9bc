/*
 * Posts a list of tickets to qms/GetTicketHistory and reads the reply as a
 * QMSGetTicketHistoryResponse.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSGetTicketHistoryResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The current state of the tickets given as {"Id": ticketId} maps.
 */
public class QMSGetTicketHistoryRequest extends QMSAuthorizedRequest {
    /**
     * Each map becomes one JSON object, so tickets 5 and 7 give the body [{"Id":5},{"Id":7}]; an
     * empty list sends [].
     */
    private ArrayList<HashMap<String, Object>> tickets;

    public QMSGetTicketHistoryRequest(ArrayList<HashMap<String, Object>> tickets) {
        super(HttpMethod.POST, "qms/GetTicketHistory");
        // The list is kept by reference and is serialized only when getBody runs.
        this.tickets = tickets;
    }

    @Override
    public byte[] getBody() {
        return new JSONArray(tickets).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSGetTicketHistoryResponse(body);
    }
}
