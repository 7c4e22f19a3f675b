/*
 * Reads and writes LanguageConfigModel as a JSON object with one boolean key. It follows the same
 * pattern as the intro adapter: match the name by index, decode through a boxed Boolean adapter,
 * and skip anything else.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LanguageConfigModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LanguageConfigModel>() {
  /**
   * Index 0 is the only case fromJson decodes; every other name returns -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable_show_text_done")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enableShowTextDone")

  override fun fromJson(reader: JsonReader): LanguageConfigModel {
    var enableShowTextDone: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value.
        0 -> enableShowTextDone = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LanguageConfigModel(
        enableShowTextDone = enableShowTextDone,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LanguageConfigModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable_show_text_done")
    booleanAdapter.toJson(writer, value_.enableShowTextDone)
    writer.endObject()
  }

  /**
   * The capacity 41 is 21 for the prefix, 19 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("LanguageConfigModel").append(')')
  }
}
