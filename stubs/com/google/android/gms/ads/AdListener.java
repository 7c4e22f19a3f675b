// Stand-in for the Google Mobile Ads SDK (AdListener), used under Robolectric. Stand-in loads
// only ever call onAdFailedToLoad. It reaches no server.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
