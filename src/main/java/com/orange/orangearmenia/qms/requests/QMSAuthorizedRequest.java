/*
 * Base of every QMS call that needs a session token. execute checks the auth provider first; when
 * there is no valid token it hands the request to the unauthorized handler instead of sending it.
 * A 41 failure from the server takes the same route, while all other errors go to the listener.
 * Whenever a handler is set, the provider must be set before execute, because the check reads it.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.QMSAuthProvider;
import com.orange.orangearmenia.qms.QMSRequestExecutor;
import com.orange.orangearmenia.qms.UnauthorizedRequestHandler;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.utils.HttpMethod;

import java.util.Map;

/**
 * Carries the token as a Bearer authorization. Without a valid token, or on HTTP 401 (error 41),
 * the request goes to the handler, which authorizes and replays it.
 */
public abstract class QMSAuthorizedRequest extends QMSRequest {
    private QMSAuthProvider authProvider;
    private UnauthorizedRequestHandler unauthorizedRequestHandler;

    QMSAuthorizedRequest(HttpMethod method, String path) {
        super(method, path);
    }

    public void setAuthProvider(QMSAuthProvider authProvider) {
        this.authProvider = authProvider;
    }

    public void setUnauthorizedRequestHandler(UnauthorizedRequestHandler handler) {
        unauthorizedRequestHandler = handler;
    }

    @Override
    public void execute(QMSRequestExecutor executor) {
        if (unauthorizedRequestHandler != null && !authProvider.isAuthorized()) {
            unauthorizedRequestHandler.requestUnauthorized(this);
        } else {
            super.execute(executor);
        }
    }

    @Override
    void onFailure(QMSError error) {
        if (error.getCode() == 41 && unauthorizedRequestHandler != null) {
            unauthorizedRequestHandler.requestUnauthorized(this);
        } else {
            super.onFailure(error);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // With no provider or no token, the header is left out and the call goes out without
        // authorization.
        String token = authProvider == null ? null : authProvider.getAuth();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    @Override
    protected String getLanguage() {
        // An explicit language wins, otherwise the provider's is used. With language null and the
        // provider giving "en-US", getUrl uses "en"; with neither, null makes the URL use "hy".
        return language != null || authProvider == null ? language : authProvider.getLaguage();
    }
}
