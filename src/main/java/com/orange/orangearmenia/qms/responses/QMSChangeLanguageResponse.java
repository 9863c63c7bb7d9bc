/*
 * Wraps the change-language reply; JSON parsing and error 10 come entirely from
 * QMSJsonObjectResponse.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.responses.json.QMSJsonObjectResponse;

public class QMSChangeLanguageResponse extends QMSJsonObjectResponse {
    public QMSChangeLanguageResponse(String jsonString) {
        super(jsonString);
    }
}
