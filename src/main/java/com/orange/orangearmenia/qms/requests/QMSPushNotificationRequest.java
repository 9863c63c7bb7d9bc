package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

/**
 * Registers the push token (may be null) for the device; the reply body is not read.
 */
public class QMSPushNotificationRequest extends QMSAuthorizedRequest {
    private String token;

    public QMSPushNotificationRequest(String token) {
        super(HttpMethod.POST, "qms/PushNotification");
        this.token = token;
    }

    @Override
    public byte[] getBody() {
        return jsonBody("PushToken", token);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSResponse();
    }
}
