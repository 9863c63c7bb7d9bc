/*
 * Error for a failed ticket creation that passes an error code to QMSError and can also carry a
 * list of Estimation objects; the code-only constructor leaves that list null.
 */
package com.orange.orangearmenia.qms.errors;

import com.orange.orangearmenia.qms.models.Estimation;

import java.util.ArrayList;

public class QMSCreateTicketError extends QMSError {
    private ArrayList<Estimation> estimations;

    public QMSCreateTicketError(ArrayList<Estimation> estimations, int code) {
        super(code);
        this.estimations = estimations;
    }

    public QMSCreateTicketError(int code) {
        super(code);
    }

    public ArrayList<Estimation> getEstimations() {
        return estimations;
    }
}
