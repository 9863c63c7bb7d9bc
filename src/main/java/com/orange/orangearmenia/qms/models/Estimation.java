package com.orange.orangearmenia.qms.models;

import org.json.JSONObject;

/**
 * A proposed slot. The object is kept as received, so the next create request can send it back.
 */
public class Estimation {
    private JSONObject json;

    public Estimation(JSONObject estimationObj) {
        json = estimationObj;
    }

    /**
     * Null when the server gave no "Start".
     */
    public String getStart() {
        return json.isNull("Start") ? null : json.optString("Start");
    }

    public JSONObject toJSON() {
        return json;
    }
}
