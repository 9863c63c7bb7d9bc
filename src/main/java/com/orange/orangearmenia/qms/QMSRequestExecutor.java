/*
 * Sends one request and reports its outcome to the listener.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.requests.QMSRequest;

public interface QMSRequestExecutor {
    void executeRequest(QMSRequest request, QMSRequestExecutorListener listener);
}
