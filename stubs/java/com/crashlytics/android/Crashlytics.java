// Stand-in for Crashlytics: there is no crash-report server here, so it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
