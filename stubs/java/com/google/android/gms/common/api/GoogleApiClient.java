// Stand-in for Google Play services' GoogleApiClient: there is no Play services process to connect
// to; it keeps the Context its APIs work in.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
