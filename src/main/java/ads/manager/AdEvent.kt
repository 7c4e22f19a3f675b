/*
 * Events of banner and native ads, each tagged with its PlaceName so that a screen can filter the
 * shared stream for its own slots. AdLoaded carries the AdView and its BannerAdPlace. The other
 * events expose width and height in dp, read straight from a BannerNativeSize.
 */
package ads.manager

import ads.AdType
import ads.BannerAdPlace
import ads.BannerNativeSize
import ads.NativeAdPlace
import ads.PlaceName
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Banner and native flow of one place. The size events come before the ad, so that the screen can
 * reserve the slot; NativeAdLoaded carries the native ad once it has loaded.
 */
sealed class AdEvent {
    abstract val placeName: PlaceName

    data class AdLoaded(
        val adView: AdView,
        override val placeName: PlaceName,
        val adPlace: BannerAdPlace
    ) : AdEvent()

    data class AdLoadFailed(override val placeName: PlaceName) : AdEvent()

    data class AdSizeChanged(
        override val placeName: PlaceName,
        val adType: AdType,
        val bannerNativeSize: BannerNativeSize
    ) : AdEvent() {
        val width get() = bannerNativeSize.width
        val height get() = bannerNativeSize.height
    }

    data class NativeAdLoaded(
        val nativeAd: NativeAd,
        override val placeName: PlaceName,
        val nativeAdPlace: NativeAdPlace
    ) : AdEvent() {
        /**
         * The size comes from the place's configured template, not from the loaded ad.
         */
        val width get() = nativeAdPlace.bannerNativeSize.width
        val height get() = nativeAdPlace.bannerNativeSize.height
    }
}
