/*
 * Keeps the QMS token and language in the app's default SharedPreferences, plus an in-memory flag
 * that marks the token invalid without deleting it. The flag is not persisted, so a new instance
 * treats any stored token as valid until invalidateAuth is called.
 */
package com.orange.orangearmenia.qms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.orangearmenia.qms.responses.QMSAuthResponse;

public class QMSSharedPrefAuthProvider implements QMSAuthProvider {
    private Context mContext;
    private boolean isTokenInvalid;

    public QMSSharedPrefAuthProvider(Context context) {
        mContext = context;
    }

    @Override
    public void setAuth(QMSAuthResponse authResponse) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString("qms_auth_token", authResponse.getToken());
        editor.commit();
        // The flag is recomputed from the new token: a null token stays invalid, and a non-null
        // one clears an earlier invalidateAuth.
        isTokenInvalid = authResponse.getToken() == null;
    }

    @Override
    public boolean isAuthorized() {
        // After invalidateAuth, getAuth still returns the stored token, but this returns false.
        return getAuth() != null && !isTokenInvalid;
    }

    @Override
    public void invalidateAuth() {
        isTokenInvalid = true;
    }

    @Override
    public String getAuth() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("qms_auth_token", null);
    }

    @Override
    public void setLanguage(String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString("qms_language", language);
        editor.commit();
    }

    @Override
    public String getLaguage() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("qms_language", null);
    }
}
