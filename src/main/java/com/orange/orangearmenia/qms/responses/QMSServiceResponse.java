/*
 * Parses the service reply object by taking its Buttons array and building a Service for each
 * entry. Each Service gets a MultilingualString name built from its ButtonText, which may hold
 * either JSON object text or plain text. Any failure while reading the array sets error 10.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.MultilingualString;
import com.orange.orangearmenia.qms.models.Service;
import com.orange.orangearmenia.qms.responses.json.QMSJsonObjectResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMSServiceResponse extends QMSJsonObjectResponse {
    public ArrayList<Service> services = new ArrayList<>();

    public QMSServiceResponse(String jsonString) {
        super(jsonString);
        try {
            // When the superclass failed to parse the body, jsonObject is null and this call
            // throws a NullPointerException, which the broad catch below turns into error 10.
            JSONArray serviceButtons = jsonObject.getJSONArray("Buttons");
            for (int i = 0; i < serviceButtons.length(); i++) {
                JSONObject serviceJSON = serviceButtons.getJSONObject(i);
                Service service = new Service(serviceJSON);
                String buttonText = serviceJSON.getString("ButtonText");
                MultilingualString name = null;
                // If ButtonText is not JSON object text, it falls back to the String constructor
                // of MultilingualString.
                try {
                    JSONObject nameJSON = new JSONObject(buttonText);
                    name = new MultilingualString(nameJSON);
                } catch (JSONException je) {
                    je.printStackTrace();
                    name = new MultilingualString(buttonText);
                }
                service.setName(name);
                services.add(service);
            }
        } catch (Exception e) {
            qmsError = new QMSError(10);
            e.printStackTrace();
        }
    }

    public ArrayList<Service> getServices() {
        return services;
    }
}
