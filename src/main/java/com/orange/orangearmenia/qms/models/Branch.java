/*
 * Builds a queue-system branch from a JSON object, with the constructor taking only the id and the
 * coordinates. Name and address are null after construction and are filled later through their
 * setters.
 */
package com.orange.orangearmenia.qms.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain fields only: branches are stored inside tickets with Gson. Name and address are set by the
 * response.
 */
public class Branch {
    private int id;
    private double latitude;
    private double longitude;
    private MultilingualString name;
    private MultilingualString address;

    /**
     * getInt and getDouble throw JSONException when "Id", "Latitude" or "Longitude" is absent or
     * not numeric, so a partial object fails construction.
     */
    public Branch(JSONObject branchObj) throws JSONException {
        id = branchObj.getInt("Id");
        latitude = branchObj.getDouble("Latitude");
        longitude = branchObj.getDouble("Longitude");
    }

    public int getId() {
        return id;
    }

    public double getLatitiude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public MultilingualString getName() {
        return name;
    }

    public void setName(MultilingualString name) {
        this.name = name;
    }

    public MultilingualString getAddress() {
        return address;
    }

    public void setAddress(MultilingualString address) {
        this.address = address;
    }
}
