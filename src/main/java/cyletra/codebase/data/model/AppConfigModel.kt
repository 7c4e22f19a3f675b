/*
 * Holds app-wide settings as keyed in JSON; only
 * showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert is a non-null Int, so an object
 * lacking that key cannot be read.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfigModel(
    @Json(name ="is_hide_navigation_bar") val isHideNavigationBar:Boolean?,
    @Json(name = "link_privacy_policy") val linkPrivacyPolicy:String?,
    @Json(name = "show_feature_convert_multi_videos_according_to_num_of_success_convert") val showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert:Int,
    @Json(name = "is_display_language_intro_app") val isDisplayLanguageAndIntroScreen:Boolean?,
    @Json(name = "is_display_intro_app") val isDisplayIntroApp:Boolean?,
)
