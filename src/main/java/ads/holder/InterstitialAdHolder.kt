/*
 * Holds one interstitial ad; clear() drops the reference and resets loading, used and
 * impressionCount, but leaves expired, showing and pendingShow as they are.
 */
package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.interstitial.InterstitialAd

data class InterstitialAdHolder(
    override var adPlace: AdPlace,
    var interstitialAd: InterstitialAd? = null,
) : AdHolder() {
    override fun clear() {
        loading = false
        used = false
        interstitialAd = null
        impressionCount = 0
    }
}
