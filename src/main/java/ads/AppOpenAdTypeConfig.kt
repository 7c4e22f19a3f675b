/*
 * Timing for app-open ads: a delay before showing and an interval, both as Longs.
 */
package ads

data class AppOpenAdTypeConfig(
    val timeMillisDelayBeforeShow: Long,
    val timeInterval: Long
)
