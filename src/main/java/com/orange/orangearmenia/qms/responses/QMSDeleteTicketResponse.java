/*
 * Reads a plain true/false body with Boolean.parseBoolean, which treats anything but a
 * case-insensitive "true", including null, as false and so sets error 12.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;

public class QMSDeleteTicketResponse extends QMSResponse {
    private boolean isDeleted;

    public QMSDeleteTicketResponse(String booleanString) {
        isDeleted = Boolean.parseBoolean(booleanString);
        if (isDeleted == false) {
            qmsError = new QMSError(12);
        }
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
