/*
 * Sends HTTP requests through the shared Volley queue from MyVolley and reports each outcome to
 * one ApiListner under the caller's request code. Each of the four senders builds a StringRequest
 * with a 20-second timeout and one retry, and drops the result silently when no listener is set.
 * They differ in how a reply is judged: the config and tariff senders pass every successful body
 * to onResponse, while the generic GET and POST senders treat only bodies containing <ok as
 * success and route the rest to onErrorResponse. Transport failures go to onError with the
 * VolleyError.
 */
package com.orange.orangearmenia.webService;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import com.orange.orangearmenia.app_client.MyVolley;

import java.util.Map;

public class ApiManager {

    /**
     * Callback contract for request results; requestCode is whatever the sender was given, which
     * lets one listener tell several requests apart.
     */
    public interface ApiListner {
        void onResponse(int requestCode, String responce);
        void onError(int requestCode, VolleyError error);
        void onErrorResponse(int requestCode, String errorMessage);
    }

    /**
     * May be null; every callback checks it before use, so a null listener turns requests into
     * fire-and-forget.
     */
    protected ApiListner apiListner;

    protected Context mContext;

    public ApiManager(Context context, ApiListner apiListner) {
        mContext = context;
        this.apiListner = apiListner;
    }


    /**
     * GET whose body is passed on unchecked, so a reply without <ok still reaches onResponse.
     */
    protected void executedGonfigRequest(final int requestCode, final String url) {

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (apiListner != null) {
                            apiListner.onResponse(requestCode, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (apiListner != null) {
                    apiListner.onError(requestCode, error);
                }
            }
        });

        // 20000 ms initial timeout and one retry. With the default backoff multiplier of 1, the
        // retry's timeout grows to 20000 + 20000 × 1 = 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    protected void executedHttpGet(final int requestCode, String url) {

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (apiListner != null) {
                            // The success test is a plain substring match. A body such as <ok
                            // status="1"/> goes to onResponse, while any other body, including an
                            // empty string, goes to onErrorResponse with the raw text.
                            if(response.contains("<ok"))
                                apiListner.onResponse(requestCode, response);
                            else {
                                apiListner.onErrorResponse(requestCode,response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (apiListner != null) {
                    apiListner.onError(requestCode, error);
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Form-encoded POST. The param map is returned as-is by getParams, which Volley reads when it
     * builds the request body.
     */
    protected void executedHttpPost(final int requestCode, String requesports_mainstUrl, final Map<String, String> param) {

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requesports_mainstUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (apiListner != null) {
                            // Same <ok substring test as the GET sender.
                            if(response.contains("<ok"))
                            apiListner.onResponse(requestCode, response);
                            else {
                                apiListner.onErrorResponse(requestCode,response);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (apiListner != null) {
                            apiListner.onError(requestCode, error);
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Same handling as the config sender: any successful body goes to onResponse without the <ok
     * test.
     */
    protected void executedGetTarifPlans(final int requestCode, String url) {

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (apiListner != null) {
                            apiListner.onResponse(requestCode, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (apiListner != null) {
                    apiListner.onError(requestCode, error);
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }


}
