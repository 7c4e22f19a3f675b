// A stand-in for the Firebase ktx entry point (com.google.firebase.ktx.Firebase) used under
// Robolectric: the object that the ktx extension properties (Firebase.analytics,
// Firebase.remoteConfig) hang on. Reaches no server.
package com.google.firebase.ktx

object Firebase
