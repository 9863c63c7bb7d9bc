/*
 * Callback a request uses to report that it was rejected as unauthorized, so the handler can
 * obtain a new token.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.requests.QMSRequest;

public interface UnauthorizedRequestHandler {
    public void requestUnauthorized(QMSRequest defaultQMSRequest);
}
