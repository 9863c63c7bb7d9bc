/*
 * Holds a name in several languages, read either from a JSON object with "am", "ru" and "en" keys
 * or given as one already-localized string. getName returns the localized string when one was set,
 * otherwise it picks a title by language code.
 */
package com.orange.orangearmenia.qms.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MultilingualString {
    private String titleAm;
    private String titleRu;
    private String titleEN;
    private String localized;

    /**
     * Each key is read in its own try, so a missing key leaves only that title null and the other
     * titles still load; the exception is printed, not rethrown.
     */
    public MultilingualString(JSONObject nameObj) throws JSONException {
        try {
            titleAm = nameObj.getString("am");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            titleRu = nameObj.getString("ru");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            titleEN = nameObj.getString("en");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MultilingualString(String localized){
        this.localized = localized;
    }

    public String getLocalized() {
        return localized;
    }

    public String getTitleAm() {
        return titleAm;
    }

    public void setTitleAm(String titleAm) {
        this.titleAm = titleAm;
    }

    public String getTitleRu() {
        return titleRu;
    }

    public void setTitleRu(String titleRu) {
        this.titleRu = titleRu;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getName(String language) {
        if (localized != null) {
            return localized;
        }

        // "hy" and any unrecognised code both fall back to the Armenian title; no case returns the
        // Russian title, so "ru" also yields Armenian.
        switch (language) {
            case "hy":
                return titleAm;
            case "en":
                return titleEN;
            default:
                return titleAm;
        }
    }
}
