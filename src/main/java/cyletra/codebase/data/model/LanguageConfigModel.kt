/*
 * Holds one nullable flag, which stays null when its JSON key is absent.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguageConfigModel(
    @Json(name = "enable_show_text_done") val enableShowTextDone: Boolean?
)
