/*
 * Converts AppOpenAdConfigModel to and from a JSON object with snake_case keys. fromJson matches
 * each name against options, reads both values with one nullable Long adapter, and leaves any
 * absent key as null. toJson writes the two fields in the same order as options.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppOpenAdConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppOpenAdConfigModel>() {
  /**
   * The index of each name here is the branch number in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time_millis_delay_before_show",
      "time_interval")

  /**
   * Reads both fields, since both are Long?.
   */
  private val longAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timeMillisDelayBeforeShow")

  override fun fromJson(reader: JsonReader): AppOpenAdConfigModel {
    var timeMillisDelayBeforeShow: Long? = null
    var timeInterval: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the matching name, or -1. Example:
      // {"time_interval":60000,"x":true} sets timeInterval to 60000, skips x, and leaves
      // timeMillisDelayBeforeShow null.
      when (reader.selectName(options)) {
        0 -> timeMillisDelayBeforeShow = longAdapter.fromJson(reader)
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        1 -> timeInterval = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppOpenAdConfigModel(
        timeMillisDelayBeforeShow = timeMillisDelayBeforeShow,
        timeInterval = timeInterval
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppOpenAdConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time_millis_delay_before_show")
    longAdapter.toJson(writer, value_.timeMillisDelayBeforeShow)
    writer.name("time_interval")
    longAdapter.toJson(writer, value_.timeInterval)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AppOpenAdConfigModel)"
}
