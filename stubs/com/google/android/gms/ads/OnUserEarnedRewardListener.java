// Stand-in for the Google Mobile Ads SDK (OnUserEarnedRewardListener), used under Robolectric.
// Stand-in ads never show, so it is never called. It reaches no server.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
