/*
 * Common base holding the error that subclasses set; null means no error was recorded.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;

public class QMSResponse {
    protected QMSError qmsError;

    public QMSError getError() {
        return qmsError;
    }
}
