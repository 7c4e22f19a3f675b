/*
 * Holds one banner view; clear() resets the shared flags, detaches the view from any parent and
 * destroys it.
 */
package ads.holder

import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import ads.AdPlace

data class BannerAdHolder(
    override var adPlace: AdPlace,
    var bannerAd: AdView? = null,
) : AdHolder() {

    override fun clear() {
        loading = false
        used = false
        bannerAd?.parent?.let { parent ->
            parent as ViewGroup
            // Any running transition is ended and the layout transition is dropped, so
            // removeView() takes the view out at once, before destroy().
            parent.endViewTransition(bannerAd)
            parent.layoutTransition = null
            parent.removeView(bannerAd)
        }
        bannerAd?.destroy()
        bannerAd = null
        impressionCount = 0
    }
}
