// A stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics) used under
// Robolectric: logEvent writes the event and its parameters to android.util.Log (tag "FA") and
// sends nothing. Reaches no server.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name and any parameters are logged as given; Firebase Analytics instead drops events
     * whose names break its naming rules.
     */
    @SuppressWarnings("deprecation") // Bundle.get(String): any value type, for the log line
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("Logging event: ").append(name);
        if (params != null) {
            line.append(" {");
            String separator = "";
            for (String key : params.keySet()) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
