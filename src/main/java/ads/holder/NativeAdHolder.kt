package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.nativead.NativeAd

data class NativeAdHolder(
    override var adPlace: AdPlace,
    var nativeAd: NativeAd? = null,
) : AdHolder() {
    override fun clear() {
        loading = false
        used = false
        // destroy() runs before the reference is nulled; skipped when no ad is held.
        nativeAd?.destroy()
        nativeAd = null
        impressionCount = 0
    }
}
