/*
 * Holds the settings for one ad placement as keyed in JSON; every property is nullable, so a key
 * that is absent or set to null simply yields null.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use AdPlaceModelJsonAdapter for this class instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class AdPlaceModel(
    @Json(name ="place_name") val adPlace:String?,
    @Json(name = "ad_id") val adId:String?,
    @Json(name = "ad_type") val adType:String?,
    @Json(name = "is_enable") val isEnable:Boolean?,
    @Json(name = "is_auto_load_after_dismiss") val isAutoLoadAfterDismiss:Boolean?,
    @Json(name = "is_ignore_interval") val isIgnoreInterval:Boolean?,
    @Json(name = "banner_type") val bannerType:String?,
    @Json(name = "is_collapsible") val isCollapsible:Boolean?,
    @Json(name = "native_template_size") val nativeTemplateSize:String?,
    @Json(name = "background_cta") val backgroundCta:String?,
    @Json(name = "limit_show") val limitShow:Int?,
)
