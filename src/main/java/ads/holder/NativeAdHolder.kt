package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.nativead.a_2

data class NativeAdHolder(
    override var adPlace: AdPlace,
    var nativeAd: a_2? = null,
) : AdHolder() {
    override fun clear() {
        loading = false
        used = false
        // a() runs before the reference is nulled; skipped when no ad is held.
        nativeAd?.a()
        nativeAd = null
        impressionCount = 0
    }
}
