// Stand-in for the Google Mobile Ads SDK (RewardedInterstitialAdLoadCallback), used under
// Robolectric. It reaches no server.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
