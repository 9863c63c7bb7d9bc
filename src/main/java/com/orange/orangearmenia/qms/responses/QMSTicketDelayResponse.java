/*
 * Parses the delay reply as an integer status, where 2 and 3 set errors 15 and 16 and other values
 * set none. A non-numeric body makes Integer.parseInt throw NumberFormatException out of the
 * constructor.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;

public class QMSTicketDelayResponse extends QMSResponse {
    private int status;

    public QMSTicketDelayResponse(String statusString) {
        status = Integer.parseInt(statusString);
        if (status == 2) {
            qmsError = new QMSError(15);
        } else if (status == 3) {
            qmsError = new QMSError(16);
        }
        this.status = status;
    }
}
