package Volley.src.com.android.volley;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells the registered listener, on the main thread, that the backend answered a request with
 * HTTP 401 (the session is no longer valid).
 */
public final class VolleyUnauthorizedHandler {

    public interface OnAuthorizatationFailer {
        void onAuthError();
    }

    private static final VolleyUnauthorizedHandler INSTANCE = new VolleyUnauthorizedHandler();

    private volatile OnAuthorizatationFailer mListener;
    private boolean mPending;

    private VolleyUnauthorizedHandler() {
    }

    public static VolleyUnauthorizedHandler getInstance() {
        return INSTANCE;
    }

    public void setListener(OnAuthorizatationFailer listener) {
        mListener = listener;
    }

    /**
     * Called from the network threads; 401s that arrive before the listener has run (a retry of
     * the same request, parallel requests) are reported once.
     */
    public synchronized void onUnauthorized() {
        if (mPending) {
            return;
        }
        mPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (VolleyUnauthorizedHandler.this) {
                    mPending = false;
                }
                OnAuthorizatationFailer listener = mListener;
                if (listener != null) {
                    listener.onAuthError();
                }
            }
        });
    }
}
