// Stand-in for the Google Mobile Ads SDK (RewardItem), used under Robolectric. It reaches no
// server.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
