/*
 * Placement for app-open ads that adds a limitShow count to the fields every AdPlace carries.
 */
package ads

data class AppOpenAdPlace(
    val limitShow: Int,
    override val placeName: PlaceName,
    override val adId: String,
    override val isEnable: Boolean,
    override val adType: AdType,
    override val isAutoLoadAfterDismiss: Boolean,
    override val isIgnoreInterval: Boolean
) : AdPlace()
