/*
 * Interstitial placement that carries only the shared AdPlace fields and adds nothing of its own.
 */
package ads

data class InterstitialAdPlace(
    override val placeName: PlaceName,
    override val adId: String,
    override val isEnable: Boolean,
    override val adType: AdType,
    override val isAutoLoadAfterDismiss: Boolean,
    override val isIgnoreInterval: Boolean
) : AdPlace()
