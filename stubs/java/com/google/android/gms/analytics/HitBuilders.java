// Stand-in for Google Play services' analytics HitBuilders: each builder builds the map of the
// values it is given.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder {
        final Map<String, String> map = new HashMap<>();

        HitBuilder(String type) {
            map.put("&t", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class AppViewBuilder extends HitBuilder {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        /**
         * Returns void here, unlike the real EventBuilder, whose setters return the builder for
         * chaining.
         */
        public void setCategory(String category) {
            map.put("&ec", category);
        }

        public void setAction(String action) {
            map.put("&ea", action);
        }

        public void setLabel(String label) {
            map.put("&el", label);
        }

        public void setValue(long value) {
            map.put("&ev", Long.toString(value));
        }
    }
}
