// A stand-in for Firebase core (com.google.firebase.FirebaseApp) used under Robolectric: the
// default app, whose context is the running Application (android.app.ActivityThread's
// currentApplication(), found by reflection). The other Firebase stand-ins get their Context here.
// Reaches no server.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp getInstance() {
        Context current = currentApplication();
        if (defaultApp == null || (current != null && defaultApp.applicationContext != current)) {
            if (current == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this "
                        + "process: no Application is running");
            }
            // The app is made on demand here, and replaced when the Application changes;
            // Firebase's getInstance returns only the app that initializeApp made and throws if
            // there is none.
            defaultApp = new FirebaseApp(current);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
