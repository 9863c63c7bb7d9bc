/*
 * Receives an executor's outcome: a raw response object or a QMSError.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.errors.QMSError;

public interface QMSRequestExecutorListener {
    void onResponse(Object response);
    void onError(QMSError error);
}
