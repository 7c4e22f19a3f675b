// Stand-in for the Google Mobile Ads SDK (FullScreenContentCallback), used under Robolectric.
// Stand-in full-screen ads only ever call onAdFailedToShowFullScreenContent. It reaches no server.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
