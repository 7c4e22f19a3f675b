package ads

/**
 * Adds the native template size and the CTA background colour to the shared AdPlace fields.
 */
data class NativeAdPlace(
    val bannerNativeSize: BannerNativeSize,
    val backgroundCta: String,
    override val placeName: PlaceName,
    override val adId: String,
    override val isEnable: Boolean,
    override val adType: AdType,
    override val isAutoLoadAfterDismiss: Boolean,
    override val isIgnoreInterval: Boolean
) : AdPlace()
