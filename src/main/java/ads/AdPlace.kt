/*
 * Shared base for ad placements: concrete place classes supply the id, flags and ad type, and the
 * getters below derive usability and kind from them.
 */
package ads

sealed class AdPlace {
    abstract val placeName: PlaceName
    abstract val adId: String
    abstract val isEnable: Boolean
    abstract val adType: AdType
    abstract val isAutoLoadAfterDismiss: Boolean
    abstract val isIgnoreInterval: Boolean


    /**
     * A blank id, a disabled place or a None type each make the place unusable on their own.
     */
    val isUnusable: Boolean
        get() = adId.isBlank() || !isEnable || adType is AdType.None



    val isBanner: Boolean
        get() = adType is AdType.Banner
    val isNative: Boolean
        get() = adType is AdType.Native
    val isInterstitial: Boolean
        get() = adType is AdType.Interstitial
    val isRewardedInterstitial: Boolean
        get() = adType is AdType.RewardedInterstitial
    val isRewarded: Boolean
        get() = adType is AdType.Rewarded
    val isNone: Boolean
        get() = adType is AdType.None
}
