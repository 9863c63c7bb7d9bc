package com.orange.orangearmenia.qms.requests;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.qms.QMSRequestExecutor;
import com.orange.orangearmenia.qms.QMSRequestExecutorListener;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.HttpMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A QMS call: its URL is SERVER_URL_UCOM with the short language and the request's path. The
 * reply becomes the paired response; its error, or else the response, goes to the listener that
 * is set when the reply arrives.
 */
public abstract class QMSRequest {
    public interface QMSResponseListener {
        void onSuccess(QMSResponse response);

        void onError(QMSError error);
    }

    private HttpMethod method;
    private String path;
    protected String key;
    protected String language;
    private QMSResponseListener responseListener;

    QMSRequest(HttpMethod method, String path) {
        this.method = method;
        this.path = path;
    }

    protected abstract QMSResponse createResponse(String body);

    public void setKey(String key) {
        this.key = key;
    }

    public void setResponseListener(QMSResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public HttpMethod getHTTPMethod() {
        return method;
    }

    /**
     * Null for GET and DELETE, whose parameters are in the URL.
     */
    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (key != null) {
            headers.put("DeviceId", key);
        }
        return headers;
    }

    public String getUrl() {
        String lang = getLanguage();
        return String.format(MyOrangeConstants.SERVER_URL_UCOM, lang == null ? "hy" : lang.split("-")[0], path);
    }

    protected String getLanguage() {
        return language;
    }

    public void execute(QMSRequestExecutor executor) {
        executor.executeRequest(this, new QMSRequestExecutorListener() {
            @Override
            public void onResponse(Object body) {
                QMSResponse response = null;
                try {
                    response = createResponse((String) body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    onFailure(new QMSError(10));
                } else if (response.getError() != null) {
                    onFailure(response.getError());
                } else if (responseListener != null) {
                    responseListener.onSuccess(response);
                }
            }

            @Override
            public void onError(QMSError error) {
                onFailure(error);
            }
        });
    }

    /**
     * Errors of this request's own call; QMSAuthorizedRequest takes 41 here.
     */
    void onFailure(QMSError error) {
        onError(error);
    }

    public void onError(QMSError error) {
        if (responseListener != null) {
            responseListener.onError(error);
        }
    }

    /**
     * A JSON object body from name/value pairs; null values are sent as null.
     */
    static byte[] jsonBody(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8);
    }
}
