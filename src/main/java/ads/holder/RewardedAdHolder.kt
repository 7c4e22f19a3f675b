/*
 * Holds one rewarded ad with its earned-reward flag and amount; clear() zeroes these along with
 * the shared loading, used and impressionCount state.
 */
package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.rewarded.RewardedAd

data class RewardedAdHolder(
    override var adPlace: AdPlace,
    var rewardedAd: RewardedAd? = null,
    var isEarnedReward: Boolean = false,
    var amount:Int=0
) : AdHolder() {
    override fun clear() {
        loading = false
        used = false
        rewardedAd = null
        isEarnedReward = false
        amount = 0
        impressionCount = 0
    }

}
