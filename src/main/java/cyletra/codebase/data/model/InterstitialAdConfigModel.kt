/*
 * Holds the interstitial ad settings read from JSON. Every field is nullable, so a key that is
 * absent leaves its property null instead of failing the parse.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterstitialAdConfigModel(
    @Json(name = "is_wait_load_to_show")
    val isWaitLoadToShow: Boolean?,
    @Json(name = "ads_per_session")
    val adsPerSession: Int?,
    @Json(name = "time_per_session")
    val timePerSession: Long?,
    @Json(name = "time_interval")
    val timeInterval: Long?
)
