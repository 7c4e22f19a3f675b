/*
 * Converts RewardedInterstitialAdConfigModel to and from JSON using the single key
 * is_wait_load_to_show. fromJson skips any other name together with its value and leaves the flag
 * null if the key never appears. toJson always writes that key inside an object and rejects a null
 * model.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RewardedInterstitialAdConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RewardedInterstitialAdConfigModel>() {
  /**
   * selectName returns this list's index 0 for the known key and -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_wait_load_to_show")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isWaitLoadToShow")

  override fun fromJson(reader: JsonReader): RewardedInterstitialAdConfigModel {
    var isWaitLoadToShow: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may come in any order among unknown ones, and a duplicate overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> isWaitLoadToShow = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With no is_wait_load_to_show key, the model holds null, not false, so callers choose their
    // own default.
    return RewardedInterstitialAdConfigModel(
        isWaitLoadToShow = isWaitLoadToShow
    )
  }

  override fun toJson(writer: JsonWriter, value_: RewardedInterstitialAdConfigModel?) {
    // A null root model throws here; callers wrap the adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_wait_load_to_show")
    booleanAdapter.toJson(writer, value_.isWaitLoadToShow)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RewardedInterstitialAdConfigModel)"
}
