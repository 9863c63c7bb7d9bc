/*
 * Fetches the branch list with a GET to qms/GetBranches, read as a QMSBranchResponse.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSBranchResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

public class QMSGetBranchesRequest extends QMSAuthorizedRequest {
    public QMSGetBranchesRequest(String locale) {
        super(HttpMethod.GET, "qms/GetBranches");
        // The locale chooses the URL's language segment ("hy-AM" gives "hy"); a null locale falls
        // back to the provider's language.
        language = locale;
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSBranchResponse(body);
    }
}
