/*
 * Lazily creates one shared tracker and, on the first call, takes the FirebaseAnalytics instance
 * from the given context; later contexts are ignored. logEvent sends the bare event name with no
 * parameters, and does nothing until getInstance has run.
 */
package app.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        return instance;
    }

    public void logEvent(String eventName) {
        if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, null);
    }
}
