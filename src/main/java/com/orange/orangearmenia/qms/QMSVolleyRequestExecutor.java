/*
 * Turns a QMSRequest into a Volley StringRequest: it maps the HTTP method, takes the URL, body and
 * headers from the request, and adds the result to the shared request queue. A successful response
 * goes to the listener as is. A failure becomes a QMSError code: 13 for no connection, 14 for
 * other network errors or timeouts, 41 for HTTP 401 and 40 for any other status. Each request
 * allows one retry.
 */
package com.orange.orangearmenia.qms;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.utils.HttpMethod;

import java.util.Map;

public class QMSVolleyRequestExecutor implements QMSRequestExecutor {

    @Override
    public void executeRequest(final QMSRequest qmsRequest,
                               final QMSRequestExecutorListener listener) {

        RequestQueue rq = MyVolley.getRequestQueue();

        // GET and any other enum value fall through to 0, which is Volley's Request.Method.GET.
        int method = getMethodType(qmsRequest.getHTTPMethod());

        try {
            new String(qmsRequest.getBody());
        } catch (Exception e) {
        }

        // With a StringRequest the response object passed on is the body as a String.
        Response.Listener successListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (listener != null)
                    listener.onResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QMSError qmsError;
                // NoConnectionError is a subclass of Volley's NetworkError, so it has to be tested
                // first or it would be reported as 14.
                if (error instanceof NoConnectionError) {
                    qmsError = new QMSError(13);
                } else if (error instanceof NetworkError || error instanceof TimeoutError) {
                    qmsError = new QMSError(14);
                } else {
                    // All remaining errors are split only by HTTP status: 401 gives 41 and every
                    // other status gives 40.
                    if(error.networkResponse.statusCode == 401){
                        qmsError = new QMSError(41);
                    }else {
                        qmsError = new QMSError(40);
                    }
                }

                if (listener != null) {
                    listener.onError(qmsError);
                }
            }
        };

        StringRequest request = new StringRequest(method, qmsRequest.getUrl(), successListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = qmsRequest.getBody();
                new String(body);
                return body;
            }

            @Override
            public String getBodyContentType() {
                // The content type is read from the request's own "Content-Type" header, so the
                // header map is the single source for both.
                return qmsRequest.getHeaders().get("Content-Type");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return qmsRequest.getHeaders();
            }
        };


        // The first attempt times out after 20000 ms; with a backoff multiplier of 1.0 the single
        // retry gets 20000 + 20000 × 1.0 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));

        rq.add(request);
    }

    /**
     * Enum values other than POST, PUT and DELETE keep the initial 0.
     */
    private int getMethodType(HttpMethod httpMethod){
        int type = 0;
        switch (httpMethod){
            case POST:
                type = Request.Method.POST;
                break;
            case PUT:
                type = Request.Method.PUT;
                break;
            case DELETE:
                type = Request.Method.DELETE;
                break;
            default:
                break;
        }

        return type;
    }
}
