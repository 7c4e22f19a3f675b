// Stand-in for the Google Mobile Ads SDK (AdLoadCallback), used under Robolectric: the base of
// the full-screen load callbacks. Stand-in loads only ever call onAdFailedToLoad. It reaches no
// server.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
