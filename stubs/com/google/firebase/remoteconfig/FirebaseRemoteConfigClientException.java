// A stand-in for Firebase Remote Config's client-side error
// (com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException) used under Robolectric.
// The stand-in's fetch never fails, so nothing throws it; callers only test for it. Reaches no
// server.
package com.google.firebase.remoteconfig;

/**
 * Extends Exception, not FirebaseRemoteConfigException as the real class does.
 */
public class FirebaseRemoteConfigClientException extends Exception {
    public FirebaseRemoteConfigClientException(String detailMessage) {
        super(detailMessage);
    }

    public FirebaseRemoteConfigClientException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
