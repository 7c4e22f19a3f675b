/*
 * Converts PreventAdClickConfigModel to and from JSON. Each key is matched against a fixed options
 * list, and each value is handed to the Moshi adapter for its boxed type. fromJson collects values
 * in local nullables while it walks the object, so keys may come in any order and missing keys
 * stay null. toJson writes the three keys in one fixed order.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PreventAdClickConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PreventAdClickConfigModel>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so any
   * reordering must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("max_ad_click_per_session",
      "time_per_session", "time_disable_ads_when_reached_max_ad_click")

  private val maxAdClickPerSessionAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "maxAdClickPerSession")

  /**
   * Both Long? fields, time_per_session and time_disable_ads_when_reached_max_ad_click, read and
   * write through this one adapter because they share a type.
   */
  private val timePerSessionAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timePerSession")

  override fun fromJson(reader: JsonReader): PreventAdClickConfigModel {
    var maxAdClickPerSession: Int? = null
    var timePerSession: Long? = null
    var timeDisableAdsWhenReachedMaxAdClick: Long? = null
    reader.beginObject()
    // If a key appears twice, the later value wins, because each branch just reassigns its local.
    while (reader.hasNext()) {
      // For example, a key such as extra returns -1, its name and value are skipped, and the loop
      // goes on to the next key.
      when (reader.selectName(options)) {
        0 -> maxAdClickPerSession = maxAdClickPerSessionAdapter.fromJson(reader)
        1 -> timePerSession = timePerSessionAdapter.fromJson(reader)
        2 -> timeDisableAdsWhenReachedMaxAdClick =
            timePerSessionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object {} yields a model with all three properties null.
    return PreventAdClickConfigModel(
        maxAdClickPerSession = maxAdClickPerSession,
        timePerSession = timePerSession,
        timeDisableAdsWhenReachedMaxAdClick = timeDisableAdsWhenReachedMaxAdClick
    )
  }

  override fun toJson(writer: JsonWriter, value_: PreventAdClickConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_ad_click_per_session")
    maxAdClickPerSessionAdapter.toJson(writer, value_.maxAdClickPerSession)
    writer.name("time_per_session")
    timePerSessionAdapter.toJson(writer, value_.timePerSession)
    writer.name("time_disable_ads_when_reached_max_ad_click")
    timePerSessionAdapter.toJson(writer, value_.timeDisableAdsWhenReachedMaxAdClick)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PreventAdClickConfigModel)"
}
