// Stand-in for the Google Mobile Ads SDK (RewardedAdLoadCallback), used under Robolectric. It
// reaches no server.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
