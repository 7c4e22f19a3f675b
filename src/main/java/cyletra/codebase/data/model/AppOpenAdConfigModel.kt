/*
 * Holds two nullable Long timings for app-open ads, mapped from snake_case JSON keys.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppOpenAdConfigModel(
    @Json(name ="time_millis_delay_before_show" ) val timeMillisDelayBeforeShow:Long?,
    @Json(name ="time_interval" ) val timeInterval:Long?,
)
