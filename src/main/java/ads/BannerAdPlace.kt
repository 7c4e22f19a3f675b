/*
 * Banner placement that adds a BannerType and a collapsible flag to the shared AdPlace fields and
 * getters.
 */
package ads

data class BannerAdPlace(
    val bannerType: BannerType,
    val isCollapsible: Boolean,
    override val placeName: PlaceName,
    override val adId: String,
    override val isEnable: Boolean,
    override val adType: AdType,
    override val isAutoLoadAfterDismiss: Boolean,
    override val isIgnoreInterval: Boolean
) : AdPlace()
