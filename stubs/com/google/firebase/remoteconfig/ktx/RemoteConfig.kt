// A stand-in for the Firebase Remote Config ktx extensions (com.google.firebase.remoteconfig.ktx)
// used under Robolectric: Firebase.remoteConfig gives the FirebaseRemoteConfig stand-in, and
// remoteConfigSettings { } builds its settings. Reaches no server.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(
    init: FirebaseRemoteConfigSettings.Builder.() -> Unit
): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}
