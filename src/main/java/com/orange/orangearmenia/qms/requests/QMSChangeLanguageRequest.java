/*
 * Asks the server, with a PUT to qms/ChangeLanguage, to switch the session language, sending it as
 * {"Language": language}.
 */
package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.qms.responses.QMSChangeLanguageResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

public class QMSChangeLanguageRequest extends QMSAuthorizedRequest {
    public QMSChangeLanguageRequest(String language) {
        super(HttpMethod.PUT, "qms/ChangeLanguage");
        // Setting the inherited field also puts this language's short form in the URL, since an
        // explicit language is preferred over the provider's; "ru-RU" gives "ru".
        this.language = language;
    }

    @Override
    public byte[] getBody() {
        return jsonBody("Language", language);
    }

    @Override
    protected QMSResponse createResponse(String body) {
        return new QMSChangeLanguageResponse(body);
    }
}
