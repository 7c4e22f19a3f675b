package ads

/**
 * Type-wide setting for rewarded interstitials: autoShow waits for the load and then shows the ad.
 */
data class RewardedInterstitialAdTypeConfig(
    val autoShow: Boolean
)
