/*
 * Lists a branch's services for a date with a GET, sending both values in the query string.
 */
package com.orange.orangearmenia.qms.requests;

import android.net.Uri;

import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.responses.QMSServiceResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

/**
 * The services of a branch.
 */
public class QMSServiceRequest extends QMSAuthorizedRequest {
    public QMSServiceRequest(int branchId, String date) {
        // Uri.encode escapes the date, so a space becomes %20 and a character such as & cannot
        // split the query.
        super(HttpMethod.GET, "qms/Service?branchId=" + branchId + "&date=" + Uri.encode(date));
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSServiceResponse(body);
    }
}
