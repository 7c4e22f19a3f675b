// Stand-in for the Google Mobile Ads SDK (OnInitializationCompleteListener), used under
// Robolectric. It reaches no server.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
