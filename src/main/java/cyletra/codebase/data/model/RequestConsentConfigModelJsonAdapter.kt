/*
 * Converts RequestConsentConfigModel to and from JSON. Keys are matched by position in the options
 * list, and values are delegated to a Boolean adapter or a List<String> adapter. fromJson accepts
 * keys in any order, skips unknown ones, and leaves missing ones null. toJson writes all three
 * keys in a fixed order.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RequestConsentConfigModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RequestConsentConfigModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_enable", "debug_is_eea",
      "debug_list_test_device_hashed_id")

  /**
   * One Boolean? adapter serves both is_enable and debug_is_eea, because the two properties share
   * a type.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEnable")

  /**
   * The element type is built with Types.newParameterizedType so that Moshi resolves an adapter
   * for List<String> rather than a raw List.
   */
  private val debugListTestDeviceHashedIdAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "debugListTestDeviceHashedId")

  override fun fromJson(reader: JsonReader): RequestConsentConfigModel {
    var isEnable: Boolean? = null
    var debugIsEEA: Boolean? = null
    var debugListTestDeviceHashedId: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Cases 0, 1 and 2 follow the order of names in options; any other key returns -1 and is
      // skipped along with its whole value.
      when (reader.selectName(options)) {
        0 -> isEnable = booleanAdapter.fromJson(reader)
        1 -> debugIsEEA = booleanAdapter.fromJson(reader)
        2 -> debugListTestDeviceHashedId =
            debugListTestDeviceHashedIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing debug_list_test_device_hashed_id gives null, not an empty list, so callers must
    // handle both.
    return RequestConsentConfigModel(
        isEnable = isEnable,
        debugIsEEA = debugIsEEA,
        debugListTestDeviceHashedId = debugListTestDeviceHashedId
    )
  }

  override fun toJson(writer: JsonWriter, value_: RequestConsentConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_enable")
    booleanAdapter.toJson(writer, value_.isEnable)
    writer.name("debug_is_eea")
    booleanAdapter.toJson(writer, value_.debugIsEEA)
    writer.name("debug_list_test_device_hashed_id")
    debugListTestDeviceHashedIdAdapter.toJson(writer, value_.debugListTestDeviceHashedId)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RequestConsentConfigModel)"
}
