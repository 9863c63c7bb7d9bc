/*
 * Stores the QMS auth token and language: set, check, invalidate and read the token, and set and
 * read the language.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.responses.QMSAuthResponse;

public interface QMSAuthProvider {

    public void setAuth(QMSAuthResponse authResponse);
    public boolean isAuthorized();
    public void invalidateAuth();
    public String getAuth();

    void setLanguage(String language);
    String getLaguage();
}
