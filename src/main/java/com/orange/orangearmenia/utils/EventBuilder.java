package com.orange.orangearmenia.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fluent wrapper that collects the category, action, label and value of one analytics event. Each
 * setter passes its value straight into a HitBuilders.EventBuilder, and build(context) sends the
 * hit through GATracker's APP_TRACKER.
 */
public class EventBuilder {
    private HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

    private String action;
    private String label;
    private String category;
    private long value;

    public EventBuilder setAction(String action) {
        this.action = action;
        builder.setAction(action);
        return this;
    }

    public EventBuilder setLabel(String label) {
        this.label = label;
        builder.setLabel(label);
        return this;
    }

    public EventBuilder setValue(long value) {
        this.value = value;
        builder.setValue(value);
        return this;
    }

    public EventBuilder setCategory(String category) {
        this.category = category;
        builder.setCategory(category);
        return this;
    }

    /**
     * builder is never reset, so calling build again on the same instance sends the same fields
     * again.
     */
    public void build(Context context) {
        Tracker tracker = GATracker.getInstance().getTracker(context, GATracker.TrackerName.APP_TRACKER);
        tracker.send(builder.build());
    }

}
