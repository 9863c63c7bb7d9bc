/*
 * Builds the POST to qms/CreateTicket for a branch, a service and a date. It can also carry
 * estimations, set before execute, which getBody turns into a JSON array with each one's toJSON.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.models.Estimation;
import com.orange.orangearmenia.qms.responses.QMSCreateTicketResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Books a ticket; estimations proposed by an earlier refusal are sent back as received.
 */
public class QMSCreateTicketRequest extends QMSAuthorizedRequest {
    private int branchId;
    private int serviceId;
    /**
     * The date is sent exactly as the caller gives it; no format is applied here.
     */
    private String date;
    private ArrayList<Estimation> estimations;

    public QMSCreateTicketRequest(int branchId, int serviceId, String date) {
        super(HttpMethod.POST, "qms/CreateTicket");
        this.branchId = branchId;
        this.serviceId = serviceId;
        this.date = date;
    }

    /**
     * The list is kept by reference, so changes made to it before getBody runs show up in the
     * body.
     */
    public void setEstimations(ArrayList<Estimation> estimations) {
        this.estimations = estimations;
    }

    @Override
    public byte[] getBody() {
        // Stays null when setEstimations was never called or was given null; an empty list gives
        // [] instead.
        JSONArray estimationsJSON = null;
        if (estimations != null) {
            estimationsJSON = new JSONArray();
            for (Estimation estimation : estimations) {
                estimationsJSON.put(estimation.toJSON());
            }
        }
        return jsonBody("BranchId", branchId, "ServiceId", serviceId, "Date", date, "Estimations", estimationsJSON);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSCreateTicketResponse(body);
    }
}
