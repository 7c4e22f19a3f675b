/*
 * Holds four nullable flags decoded from JSON keys; a key missing from the input leaves its
 * property null rather than false.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntroConfigModel(
    @Json(name = "enable_button_skip") val enableButtonSkip: Boolean?,
    @Json(name = "is_show_native_ad_page_1") val showNativeAdPage1: Boolean?,
    @Json(name = "is_show_native_ad_page_2") val showNativeAdPage2: Boolean?,
    @Json(name = "is_show_native_ad_page_3") val showNativeAdPage3: Boolean?
)
