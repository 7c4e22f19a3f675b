package ads.holder

import ads.AdPlace
import h3.a_2

data class InterstitialAdHolder(
    override var adPlace: AdPlace,
    var interstitialAd: a_2? = null,
) : AdHolder() {
    /**
     * Drops the ad reference and resets loading, used and impression count.
     */
    override fun clear() {
        loading = false
        used = false
        interstitialAd = null
        impressionCount = 0
    }
}
