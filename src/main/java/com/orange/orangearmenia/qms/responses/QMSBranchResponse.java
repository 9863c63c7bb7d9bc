/*
 * Parses a JSON array of branch records into Branch objects, using the jsonArray that the
 * superclass constructor has already parsed. Each record's Name and Address values are strings
 * that may themselves hold JSON object text. Those values are parsed into a MultilingualString
 * when possible, and otherwise passed as plain text. A JSON failure in the outer loop sets error
 * 10 and stops filling the list.
 */
package com.orange.orangearmenia.qms.responses;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.Branch;
import com.orange.orangearmenia.qms.models.MultilingualString;
import com.orange.orangearmenia.qms.responses.json.QMSJsonArrayResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QMSBranchResponse extends QMSJsonArrayResponse {
    public ArrayList<Branch> branches = new ArrayList<>();

    public QMSBranchResponse(String jsonString) {
        super(jsonString);
        try {
            // When the superclass could not parse the body, jsonArray is null; throwing here sends
            // that case to the same catch that records error 10 instead of failing with a
            // NullPointerException on length().
            if (jsonArray == null) {
                throw new JSONException("Response is not a JSON array");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject branchJSON = jsonArray.getJSONObject(i);
                Branch branch = new Branch(branchJSON);
                String nameString = branchJSON.getString("Name");
                MultilingualString name = null;
                // If Name is not JSON object text, the JSONObject constructor throws and the raw
                // string goes to the String constructor of MultilingualString instead.
                try {
                    JSONObject nameJSON = new JSONObject(nameString);
                    name =  new MultilingualString(nameJSON);
                } catch (JSONException je) {
                    je.printStackTrace();
                    name = new MultilingualString(nameString);
                }
                branch.setName(name);
                String addressString = branchJSON.getString("Address");
                MultilingualString address = null;
                // Address gets the same fallback as Name: JSON object text first, then the plain
                // string.
                try {
                    JSONObject addressJSON = new JSONObject(addressString);
                    address = new MultilingualString(addressJSON);
                } catch (JSONException je) {
                    address = new MultilingualString(addressString);
                }
                branch.setAddress(address);
                branches.add(branch);
            }
        } catch (JSONException e) {
            qmsError = new QMSError(10);
            e.printStackTrace();
        }
    }

    public ArrayList<Branch> getBranches() {
        return branches;
    }

    public void setBranches(ArrayList<Branch> branches) {
        this.branches = branches;
    }
}
