/*
 * Parses the raw body into a JSONArray for subclasses. On malformed input, jsonArray stays null
 * and error 10 is set, so subclasses must check jsonArray for null before use.
 */
package com.orange.orangearmenia.qms.responses.json;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.responses.QMSResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class QMSJsonArrayResponse extends QMSResponse {
    protected JSONArray jsonArray;

    public QMSJsonArrayResponse(String jsonString) {
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            qmsError = new QMSError(10);
            e.printStackTrace();
        }
    }
}
