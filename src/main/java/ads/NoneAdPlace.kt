package ads

/**
 * Stands in when no place matches; with a blank id and type None it is always unusable.
 */
data class NoneAdPlace(
    override val placeName: PlaceName = PlaceName.NONE,
    override val adId: String = "",
    override val isEnable: Boolean = false,
    override val adType: AdType = AdType.None,
    override val isAutoLoadAfterDismiss: Boolean = false,
    override val isIgnoreInterval: Boolean = false
) : AdPlace()
