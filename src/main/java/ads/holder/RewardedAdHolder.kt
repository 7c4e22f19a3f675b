package ads.holder

import ads.AdPlace
import o3.c_2

data class RewardedAdHolder(
    override var adPlace: AdPlace,
    var rewardedAd: c_2? = null,
    var isEarnedReward: Boolean = false,
    var amount:Int=0
) : AdHolder() {
    /**
     * Also clears the reward flag and amount so a new ad starts unearned.
     */
    override fun clear() {
        loading = false
        used = false
        rewardedAd = null
        isEarnedReward = false
        amount = 0
        impressionCount = 0
    }

}
