/*
 * Interstitial limits: a wait-for-load flag, an ads-per-session count and two time values.
 */
package ads

data class InterstitialAdTypeConfig(
    val isWaitLoadToShow: Boolean,
    val adsPerSession: Int,
    val timePerSession: Long,
    val timeInterval: Long
)
