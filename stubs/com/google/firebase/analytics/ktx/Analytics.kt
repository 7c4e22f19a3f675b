// A stand-in for the Firebase Analytics ktx extension (com.google.firebase.analytics.ktx) used
// under Robolectric: Firebase.analytics gives the FirebaseAnalytics stand-in for the running
// Application. Reaches no server.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
