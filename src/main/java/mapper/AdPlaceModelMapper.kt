/*
 * Converts one remote ad place model into the matching AdPlace. The shared fields are defaulted
 * first, and then the ad type chooses the subclass and its extra fields.
 */
package mapper

import ads.AdPlace
import ads.AdType
import ads.AppOpenAdPlace
import ads.BannerAdPlace
import ads.BannerNativeSize
import ads.BannerType
import ads.InterstitialAdPlace
import ads.NativeAdPlace
import ads.NoneAdPlace
import ads.PlaceName
import cyletra.codebase.data.model.AdPlaceModel
import javax.inject.Inject

/**
 * Picks the AdPlace subclass by ad_type; an unknown type gives a NoneAdPlace under the parsed name.
 * Missing flags are false, a missing id or text is empty.
 */
class AdPlaceModelMapper @Inject constructor() {
    fun map(model: AdPlaceModel): AdPlace {
        val placeName = PlaceName.find(model.adPlace.orEmpty())
        val adId = model.adId.orEmpty()
        val isEnable = model.isEnable ?: false
        val adType = AdType.find(model.adType.orEmpty())
        val isAutoLoadAfterDismiss = model.isAutoLoadAfterDismiss ?: false
        val isIgnoreInterval = model.isIgnoreInterval ?: false
        // Each branch passes the same six shared values after its own fields. Banners add the
        // banner type and collapsible (false if unset), natives add the template size and CTA
        // background, and app-open adds limitShow (0 if unset). Interstitial, rewarded and
        // rewarded-interstitial share InterstitialAdPlace and differ only by adType. Any other
        // type keeps only the place name and drops the id and flags.
        return when (adType) {
            AdType.Banner -> BannerAdPlace(
                BannerType.find(model.bannerType.orEmpty()), model.isCollapsible ?: false,
                placeName, adId, isEnable, adType, isAutoLoadAfterDismiss, isIgnoreInterval
            )
            AdType.Native -> NativeAdPlace(
                BannerNativeSize.find(model.nativeTemplateSize.orEmpty()), model.backgroundCta.orEmpty(),
                placeName, adId, isEnable, adType, isAutoLoadAfterDismiss, isIgnoreInterval
            )
            AdType.AppOpen -> AppOpenAdPlace(
                model.limitShow ?: 0,
                placeName, adId, isEnable, adType, isAutoLoadAfterDismiss, isIgnoreInterval
            )
            AdType.Interstitial, AdType.Rewarded, AdType.RewardedInterstitial -> InterstitialAdPlace(
                placeName, adId, isEnable, adType, isAutoLoadAfterDismiss, isIgnoreInterval
            )
            else -> NoneAdPlace(placeName = placeName)
        }
    }
}
