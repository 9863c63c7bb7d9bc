package com.orange.orangearmenia.app_client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.orange.orangearmenia.utils.CookieHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import Volley.src.com.android.volley.VolleyUnauthorizedHandler;

/**
 * The app's one Volley queue and image loader. Its HTTP stack carries the backend's session
 * cookie and reports an HTTP 401 of the backend to VolleyUnauthorizedHandler.
 */
public final class MyVolley {

    /**
     * System property with a base URL such as "http://127.0.0.1:8080". When set, every request is
     * sent there: scheme, host and port of its URL are replaced, path and query kept. Unset, the
     * URLs stand.
     */
    public static final String SERVER_PROPERTY = "myorange.server";

    private static Context sContext;
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;

    private MyVolley() {
    }

    /**
     * Builds the queue once per application; a call from another application (a new process)
     * replaces it.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (sRequestQueue != null) {
            if (sContext == app) {
                return;
            }
            sRequestQueue.stop();
        }
        sContext = app;
        sRequestQueue = Volley.newRequestQueue(app, new SessionStack());
        sImageLoader = new ImageLoader(sRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    public static RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            throw new IllegalStateException("MyVolley.init was not called");
        }
        return sRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            throw new IllegalStateException("MyVolley.init was not called");
        }
        return sImageLoader;
    }

    /**
     * The URL sent to the base of SERVER_PROPERTY when it is set, e.g.
     * "https://selfcare.example/api4/?method=config" to "http://127.0.0.1:8080/api4/?method=config";
     * otherwise the URL itself.
     */
    public static String rewriteUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        int start = url == null ? -1 : url.indexOf("://");
        if (base == null || base.isEmpty() || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base.replaceAll("/+$", "") + url.substring(end);
    }

    private static class SessionStack extends HurlStack {

        SessionStack() {
            super(new UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return MyVolley.rewriteUrl(originalUrl);
                }
            });
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            Map<String, String> headers = new HashMap<>(additionalHeaders);
            CookieHandler.getInstance().addSessionCookie(headers);
            HttpResponse response = super.executeRequest(request, headers);
            for (Header header : response.getHeaders()) {
                // Header names may come in any case ("Set-cookie"); CookieHandler looks up "Set-Cookie".
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    CookieHandler.getInstance().checkSessionCookie(
                            Collections.singletonMap("Set-Cookie", header.getValue()));
                }
            }
            // Requests with headers of their own (the queue service's token) handle a 401 themselves.
            if (response.getStatusCode() == 401 && request.getHeaders().isEmpty()) {
                VolleyUnauthorizedHandler.getInstance().onUnauthorized();
            }
            return response;
        }
    }
}
