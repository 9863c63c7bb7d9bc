/*
 * Parses the raw body into a JSONObject for subclasses. On malformed input, jsonObject stays null
 * and error 10 is set, so subclasses must handle a null jsonObject.
 */
package com.orange.orangearmenia.qms.responses.json;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.responses.QMSResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QMSJsonObjectResponse extends QMSResponse {
    protected JSONObject jsonObject;

    public QMSJsonObjectResponse(String jsonString) {
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            qmsError = new QMSError(10);
            e.printStackTrace();
        }
    }
}
