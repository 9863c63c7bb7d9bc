/*
 * Parses the create-ticket reply object into a ticket, a list of estimations and an estimation
 * status, then maps that status to an error. Each of the three fields is read in its own try
 * block, so a missing or malformed one is logged and skipped without stopping the others.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSCreateTicketError;
import com.orange.orangearmenia.qms.models.Estimation;
import com.orange.orangearmenia.qms.models.NewTicket;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.responses.json.QMSJsonObjectResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSCreateTicketResponse extends QMSJsonObjectResponse {
    private int estimationStatus;
    private Ticket ticket;
    private ArrayList<Estimation> estimations = new ArrayList<>();
    public QMSCreateTicketResponse(String jsonString) {
        super(jsonString);
        // If the superclass could not parse the body, its error 10 stands and every field keeps
        // its default: a null ticket, an empty list and status 0.
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject ticketJSON = jsonObject.getJSONObject("Ticket");
            ticket = new NewTicket(ticketJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray estimationsJSON = jsonObject.getJSONArray("Estimations");
            for (int i = 0; i < estimationsJSON.length(); i++) {
                JSONObject estimationJSON = estimationsJSON.getJSONObject(i);
                Estimation estimation = new Estimation(estimationJSON);
                estimations.add(estimation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing EstimationResultStatus leaves estimationStatus at 0, which matches none of
            // the branches below.
            estimationStatus = jsonObject.getInt("EstimationResultStatus");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Status 2 passes the parsed estimations into the error, while 3 and 4 give codes 17 and
        // 18. Any other value leaves qmsError as the superclass set it, which is null after a
        // successful parse.
        if (estimationStatus == 2) {
            qmsError = new QMSCreateTicketError(estimations, 11);
        }
        else if (estimationStatus == 3) {
            qmsError = new QMSCreateTicketError(17);
        }
        else if (estimationStatus == 4) {
            qmsError = new QMSCreateTicketError(18);
        }
    }

    public Ticket getTicket() {
        return ticket;
    }

    public ArrayList<Estimation> getEstimations() {
        return estimations;
    }
}
