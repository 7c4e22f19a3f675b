/*
 * Reads and writes IntroConfigModel as a JSON object with four boolean keys. fromJson walks each
 * name, matches it against options by index and decodes the value through one shared Boolean
 * adapter. It builds the model only after endObject. toJson writes the same four keys in the same
 * order.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IntroConfigModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IntroConfigModel>() {
  /**
   * The order of these names sets the indices 0 to 3 that selectName returns in fromJson, so
   * adding or moving a key must keep both in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable_button_skip",
      "is_show_native_ad_page_1", "is_show_native_ad_page_2", "is_show_native_ad_page_3")

  /**
   * Uses the boxed Boolean type, so one adapter serves all four nullable fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enableButtonSkip")

  override fun fromJson(reader: JsonReader): IntroConfigModel {
    var enableButtonSkip: Boolean? = null
    var showNativeAdPage1: Boolean? = null
    var showNativeAdPage2: Boolean? = null
    var showNativeAdPage3: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its last value wins.
      when (reader.selectName(options)) {
        0 -> enableButtonSkip = booleanAdapter.fromJson(reader)
        1 -> showNativeAdPage1 = booleanAdapter.fromJson(reader)
        2 -> showNativeAdPage2 = booleanAdapter.fromJson(reader)
        3 -> showNativeAdPage3 = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IntroConfigModel(
        enableButtonSkip = enableButtonSkip,
        showNativeAdPage1 = showNativeAdPage1,
        showNativeAdPage2 = showNativeAdPage2,
        showNativeAdPage3 = showNativeAdPage3,
    )
  }

  override fun toJson(writer: JsonWriter, value_: IntroConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written on each call, in the order of options.
    writer.beginObject()
    writer.name("enable_button_skip")
    booleanAdapter.toJson(writer, value_.enableButtonSkip)
    writer.name("is_show_native_ad_page_1")
    booleanAdapter.toJson(writer, value_.showNativeAdPage1)
    writer.name("is_show_native_ad_page_2")
    booleanAdapter.toJson(writer, value_.showNativeAdPage2)
    writer.name("is_show_native_ad_page_3")
    booleanAdapter.toJson(writer, value_.showNativeAdPage3)
    writer.endObject()
  }

  /**
   * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("IntroConfigModel").append(')')
  }
}
