package ads

/**
 * Ad click limits: at most maxClicks clicks within clickInterval seconds, then ads are blocked for
 * blockDuration seconds.
 */
data class PreventAdClickConfig(
    val maxClicks: Int,
    val clickInterval: Long,
    val blockDuration: Long
)
