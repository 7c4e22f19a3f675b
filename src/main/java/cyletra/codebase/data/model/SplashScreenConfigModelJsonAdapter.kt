/*
 * Reads and writes SplashScreenConfigModel as a JSON object keyed by the snake_case names.
 * fromJson makes one pass over the object, maps each known key through its index in options to a
 * local variable, skips unknown keys, and then builds the model from what it found. toJson writes
 * the same keys back. The four typed adapters are looked up from Moshi once, at construction, and
 * each one is shared by every field of its type.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SplashScreenConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SplashScreenConfigModel>() {
  /**
   * Order matters here: selectName returns the position of the matched name in this list, and the
   * when branches in fromJson depend on those indexes 0 to 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "max_time_to_wait_app_open_ad",
      "time_skip_app_open_ad_when_not_available",
      "ad_type",
      "min_time_wait_progress_before_show_ad",
      "is_enable_retry",
      "max_retry_count",
      "retry_fixed_delay",
      "is_load_before_eu_consent")

  /**
   * Asks for the boxed Long through javaObjectType to match the nullable fields; this one instance
   * serves all four Long fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "maxTimeToWaitAppOpenAd")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "adType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "isEnableRetry")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "maxRetryCount")

  /**
   * A repeated key overwrites the earlier value, so the last one wins; a missing key leaves its
   * field null, because no required-field check runs after the loop.
   */
  override fun fromJson(reader: JsonReader): SplashScreenConfigModel {
    var maxTimeToWaitAppOpenAd: Long? = null
    var timeSkipAppOpenAdWhenNotAvailable: Long? = null
    var adType: String? = null
    var minTimeWaitProgressBeforeShowAd: Long? = null
    var isEnableRetry: Boolean? = null
    var maxRetryCount: Int? = null
    var retryFixedDelay: Long? = null
    var isLoadBeforeEuConsent: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxTimeToWaitAppOpenAd = longAdapter.fromJson(reader)
        1 -> timeSkipAppOpenAdWhenNotAvailable = longAdapter.fromJson(reader)
        2 -> adType = stringAdapter.fromJson(reader)
        3 -> minTimeWaitProgressBeforeShowAd = longAdapter.fromJson(reader)
        4 -> isEnableRetry = booleanAdapter.fromJson(reader)
        5 -> maxRetryCount = integerAdapter.fromJson(reader)
        6 -> retryFixedDelay = longAdapter.fromJson(reader)
        7 -> isLoadBeforeEuConsent = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue has to follow skipName so that the reader stops at the next name rather than
          // reading this value as a key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so a caller reading an enclosing structure carries on after this
    // object.
    reader.endObject()
    return SplashScreenConfigModel(
        maxTimeToWaitAppOpenAd = maxTimeToWaitAppOpenAd,
        timeSkipAppOpenAdWhenNotAvailable = timeSkipAppOpenAdWhenNotAvailable,
        adType = adType,
        minTimeWaitProgressBeforeShowAd = minTimeWaitProgressBeforeShowAd,
        isEnableRetry = isEnableRetry,
        maxRetryCount = maxRetryCount,
        retryFixedDelay = retryFixedDelay,
        isLoadBeforeEuConsent = isLoadBeforeEuConsent
    )
  }

  /**
   * Writes all eight keys in the same order as options; a null model is rejected instead of being
   * written.
   */
  override fun toJson(writer: JsonWriter, value_: SplashScreenConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_time_to_wait_app_open_ad")
    longAdapter.toJson(writer, value_.maxTimeToWaitAppOpenAd)
    writer.name("time_skip_app_open_ad_when_not_available")
    longAdapter.toJson(writer, value_.timeSkipAppOpenAdWhenNotAvailable)
    writer.name("ad_type")
    stringAdapter.toJson(writer, value_.adType)
    writer.name("min_time_wait_progress_before_show_ad")
    longAdapter.toJson(writer, value_.minTimeWaitProgressBeforeShowAd)
    writer.name("is_enable_retry")
    booleanAdapter.toJson(writer, value_.isEnableRetry)
    writer.name("max_retry_count")
    integerAdapter.toJson(writer, value_.maxRetryCount)
    writer.name("retry_fixed_delay")
    longAdapter.toJson(writer, value_.retryFixedDelay)
    writer.name("is_load_before_eu_consent")
    booleanAdapter.toJson(writer, value_.isLoadBeforeEuConsent)
    writer.endObject()
  }

  /**
   * 45 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 23 for the
   * model name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SplashScreenConfigModel").append(')')
  }
}
