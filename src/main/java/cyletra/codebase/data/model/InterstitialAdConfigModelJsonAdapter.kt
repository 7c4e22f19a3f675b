/*
 * Converts InterstitialAdConfigModel to and from a JSON object with four snake_case keys. fromJson
 * starts every field at null, assigns each recognized name through a nullable Boolean, Int or Long
 * adapter, and skips all other names. toJson writes all four fields in the order of options,
 * reusing the Long adapter for both Long fields.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InterstitialAdConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterstitialAdConfigModel>() {
  /**
   * The index of each name here is the branch number in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_wait_load_to_show",
      "ads_per_session", "time_per_session", "time_interval")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isWaitLoadToShow")

  private val intAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "adsPerSession")

  /**
   * Also reads time_interval, since both fields are Long?.
   */
  private val longAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timePerSession")

  override fun fromJson(reader: JsonReader): InterstitialAdConfigModel {
    var isWaitLoadToShow: Boolean? = null
    var adsPerSession: Int? = null
    var timePerSession: Long? = null
    var timeInterval: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: {"ads_per_session":3,"time_interval":30000,"debug":1} takes branches 1 and 3,
      // skips debug through -1, and leaves isWaitLoadToShow and timePerSession null.
      when (reader.selectName(options)) {
        // A JSON null assigns null, which is the same as leaving the key out.
        0 -> isWaitLoadToShow = booleanAdapter.fromJson(reader)
        // Int values must fit in 32 bits; 3000000000 makes the Int adapter throw a
        // JsonDataException rather than wrap around.
        1 -> adsPerSession = intAdapter.fromJson(reader)
        2 -> timePerSession = longAdapter.fromJson(reader)
        3 -> timeInterval = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InterstitialAdConfigModel(
        isWaitLoadToShow = isWaitLoadToShow,
        adsPerSession = adsPerSession,
        timePerSession = timePerSession,
        timeInterval = timeInterval
    )
  }

  override fun toJson(writer: JsonWriter, value_: InterstitialAdConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_wait_load_to_show")
    booleanAdapter.toJson(writer, value_.isWaitLoadToShow)
    writer.name("ads_per_session")
    intAdapter.toJson(writer, value_.adsPerSession)
    writer.name("time_per_session")
    longAdapter.toJson(writer, value_.timePerSession)
    writer.name("time_interval")
    longAdapter.toJson(writer, value_.timeInterval)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(InterstitialAdConfigModel)"
}
