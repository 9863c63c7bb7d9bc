package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.responses.json.QMSJsonObjectResponse;

/**
 * Reads "Token"; a missing or empty token is error 10, so a null token is never stored.
 */
public class QMSAuthResponse extends QMSJsonObjectResponse {
    private String token;

    public QMSAuthResponse(String jsonString) {
        super(jsonString);
        if (jsonObject != null) {
            token = jsonObject.isNull("Token") ? null : jsonObject.optString("Token", null);
        }
        if (token == null || token.isEmpty()) {
            token = null;
            qmsError = new QMSError(10);
        }
    }

    public String getToken() {
        return token;
    }
}
