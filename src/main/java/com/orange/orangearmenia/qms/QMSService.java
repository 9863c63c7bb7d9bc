/*
 * Singleton entry point that sends QMS requests through a Volley-backed executor, giving each the
 * device id as its key and giving authorized requests the auth provider and this service as their
 * unauthorized handler. When a request reports it is unauthorized, the service queues it, marks
 * the token invalid and starts at most one authorization request at a time. On success it stores
 * the new token and re-executes the queued requests; on failure it passes the error to each of
 * them. setQmsAuthorizationProvider must be called before setLanguage or any unauthorized
 * callback, since both dereference the provider.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.requests.QMSAuthorizationRequest;
import com.orange.orangearmenia.qms.requests.QMSAuthorizedRequest;
import com.orange.orangearmenia.qms.requests.QMSChangeLanguageRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.responses.QMSAuthResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;

import java.util.LinkedList;
import java.util.Queue;

public class QMSService implements UnauthorizedRequestHandler {
    private static QMSService _instance;

    private QMSAuthProvider qmsAuthorizationProvider;

    /**
     * Requests waiting for a fresh token; emptied by executePendingRequests or clearQue.
     */
    private Queue<QMSRequest> pendingRequests = new LinkedList<QMSRequest>();

    /**
     * Non-null only while an authorization is in flight, so several rejections in a row share one
     * authorization request.
     */
    private QMSAuthorizationRequest authorizationRequest;

    private QMSRequestExecutor executor;
    private String device_id;

    private QMSService() {
        executor = new QMSVolleyRequestExecutor();
    }

    public static QMSService getInstance() {
        if (_instance == null) {
            _instance = new QMSService();
        }
        return _instance;
    }

    public void setDeviceID(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Acts only on a change: with "en" stored, passing "hy" stores "hy" and, if a token is valid,
     * sends a change-language request, while passing "en" again does nothing. The language is
     * stored even when no token is valid.
     */
    public void setLanguage(String lang) {
        String currentLanguage = qmsAuthorizationProvider.getLaguage();
        if (currentLanguage == null || !currentLanguage.equals(lang)) {
            qmsAuthorizationProvider.setLanguage(lang);
            if (qmsAuthorizationProvider.isAuthorized()) {
                QMSRequest request = new QMSChangeLanguageRequest(lang);
                sendRequest(request);
            }
        }
    }

    public void setQmsAuthorizationProvider(QMSAuthProvider provider) {
        qmsAuthorizationProvider = provider;
    }

    public void sendRequest(QMSRequest request) {
        if (request instanceof QMSAuthorizedRequest) {
            QMSAuthorizedRequest r = (QMSAuthorizedRequest) request;
            r.setAuthProvider(qmsAuthorizationProvider);
            r.setUnauthorizedRequestHandler(this);
        }
        // Until setDeviceID has been called, the key passed here is null.
        request.setKey(device_id);
        request.execute(executor);

    }


    @Override
    public void requestUnauthorized(QMSRequest request) {
        // The request is queued before the in-flight check, so it is replayed even when another
        // request already started the authorization.
        pendingRequests.add(request);
        qmsAuthorizationProvider.invalidateAuth();
        if (authorizationRequest == null) {
            String language = qmsAuthorizationProvider.getLaguage();
            authorizationRequest = QMSAuthorizationRequest.createAuthorizationRequest(qmsAuthorizationProvider, language);

            authorizationRequest.setResponseListener(new QMSRequest.QMSResponseListener() {
                @Override
                public void onSuccess(QMSResponse response) {
                    // Cleared before the replay, so a replayed request that is rejected again can
                    // start a fresh authorization instead of being queued with no request in
                    // flight.
                    authorizationRequest = null;
                    QMSAuthResponse qmsAuthResponse = (QMSAuthResponse) response;
                    qmsAuthorizationProvider.setAuth(qmsAuthResponse);
                    executePendingRequests();
                }

                @Override
                public void onError(QMSError error) {
                    authorizationRequest = null;
                    // Every queued request receives this same error, and the queue ends up empty.
                    clearQue(error);
                }
            });
            authorizationRequest.setKey(device_id);
            authorizationRequest.execute(executor);
        }
    }

    private void clearQue(QMSError error) {
        while (true) {
            // poll returns null once the queue is empty, which ends the loop.
            QMSRequest request = pendingRequests.poll();
            if (request == null) {
                break;
            }

            request.onError(error);
        }
    }

    private void executePendingRequests() {
        while (true) {
            QMSRequest request = pendingRequests.poll();
            if (request == null) {
                break;
            }

            // Each queued request runs again on the same executor that ran it the first time.
            request.execute(executor);
        }
    }
}
