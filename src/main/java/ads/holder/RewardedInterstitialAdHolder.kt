/*
 * Holds one rewarded interstitial ad, whether its reward was earned and the amount; clear() drops
 * the ad and resets the reward fields and the shared loading, used and impressionCount state.
 */
package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

data class RewardedInterstitialAdHolder(
    override var adPlace: AdPlace,
    var rewardedInterstitialAd: RewardedInterstitialAd? = null,
    var isEarnedReward: Boolean = false,
    var amount:Int=0
) : AdHolder() {
    override fun clear() {
        loading = false
        used = false
        rewardedInterstitialAd = null
        isEarnedReward = false
        amount = 0
        impressionCount = 0
    }

}
