/*
 * Holds the splash-screen ad timing, ad type, retry and EU-consent settings read from JSON; every
 * field is nullable, so a key missing from the payload leaves its field null instead of failing
 * the parse.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SplashScreenConfigModel(
    @Json(name = "max_time_to_wait_app_open_ad")
    val maxTimeToWaitAppOpenAd: Long?,
    @Json(name = "time_skip_app_open_ad_when_not_available")
    val timeSkipAppOpenAdWhenNotAvailable: Long?,
    @Json(name = "ad_type")
    val adType: String?,
    @Json(name = "min_time_wait_progress_before_show_ad")
    val minTimeWaitProgressBeforeShowAd: Long?,

    @Json(name = "is_enable_retry")
    val isEnableRetry: Boolean?,
    @Json(name = "max_retry_count")
    val maxRetryCount: Int?,
    @Json(name = "retry_fixed_delay")
    val retryFixedDelay: Long?,

    @Json(name = "is_load_before_eu_consent")
    val isLoadBeforeEuConsent: Boolean?,
)
