package ads

/**
 * Type-wide setting for rewarded ads: autoShow waits for the load and then shows the ad.
 */
data class RewardedAdTypeConfig(
    val autoShow: Boolean
)
