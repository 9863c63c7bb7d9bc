/*
 * Builds the call that gets a QMS token: a POST to qms/Authorization whose JSON body pairs the key
 * set through setKey with the chosen language, and whose reply is read as a QMSAuthResponse.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.QMSAuthProvider;
import com.orange.orangearmenia.qms.responses.QMSAuthResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

/**
 * Asks a token for the device id (the key) in the given language.
 */
public class QMSAuthorizationRequest extends QMSRequest {
    /**
     * Extends QMSRequest rather than QMSAuthorizedRequest, so it carries no Bearer header and a 41
     * failure goes straight to the listener instead of starting another authorization.
     */
    private QMSAuthorizationRequest(String language) {
        super(HttpMethod.POST, "qms/Authorization");
        this.language = language;
    }

    public static QMSAuthorizationRequest createAuthorizationRequest(QMSAuthProvider provider, String language) {
        return new QMSAuthorizationRequest(language);
    }

    @Override
    public byte[] getBody() {
        return jsonBody("DeviceId", key, "Language", language);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSAuthResponse(body);
    }
}
