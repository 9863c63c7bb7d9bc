package com.orange.orangearmenia.qms.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service button of a branch; the name is set by the response.
 */
public class Service {
    private int id;
    private MultilingualString name;

    public Service(JSONObject serviceObj) throws JSONException {
        id = serviceObj.getInt("Id");
    }

    public int getId() {
        return id;
    }

    public MultilingualString getName() {
        return name;
    }

    public void setName(MultilingualString name) {
        this.name = name;
    }
}
