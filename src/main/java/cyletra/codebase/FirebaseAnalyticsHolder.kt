/*
 * Injectable singleton holder whose FirebaseAnalytics instance is fetched lazily the first time
 * the private analytics property is read.
 */
package cyletra.codebase

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseAnalyticsHolder @Inject constructor() : Marker {
    private val analytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }
}
