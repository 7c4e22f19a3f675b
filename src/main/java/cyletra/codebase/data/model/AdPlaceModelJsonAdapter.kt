/*
 * Converts AdPlaceModel to and from JSON by walking the token stream directly. Reading matches
 * each key against a fixed name table and hands the value to one of three shared adapters by type,
 * then builds the model from whatever was seen. Unknown keys are skipped, and because every
 * property is nullable, absent keys never raise an error. Writing emits the eleven keys in the
 * same order as the table.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class AdPlaceModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdPlaceModel>() {
    /**
     * An index in this table is the branch number in fromJson, so adding or reordering a name
     * means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("place_name", "ad_id", "ad_type", "is_enable",
            "is_auto_load_after_dismiss", "is_ignore_interval", "banner_type", "is_collapsible",
            "native_template_size", "background_cta", "limit_show")

    /**
     * Shared by all six String fields, just as booleanAdapter serves the four Boolean fields and
     * integerAdapter the single Int.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "adPlace")

    /**
     * javaObjectType asks for the boxed Boolean adapter, so a JSON null reads as null rather than
     * failing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEnable")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "limitShow")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdPlaceModel {
        // Each local starts as null and stays so unless its key appears; if a key occurs twice,
        // the last value read wins.
        var adPlace: String? = null
        var adId: String? = null
        var adType: String? = null
        var isEnable: Boolean? = null
        var isAutoLoadAfterDismiss: Boolean? = null
        var isIgnoreInterval: Boolean? = null
        var bannerType: String? = null
        var isCollapsible: Boolean? = null
        var nativeTemplateSize: String? = null
        var backgroundCta: String? = null
        var limitShow: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                0 -> adPlace = stringAdapter.fromJson(reader)
                1 -> adId = stringAdapter.fromJson(reader)
                2 -> adType = stringAdapter.fromJson(reader)
                3 -> isEnable = booleanAdapter.fromJson(reader)
                4 -> isAutoLoadAfterDismiss = booleanAdapter.fromJson(reader)
                5 -> isIgnoreInterval = booleanAdapter.fromJson(reader)
                6 -> bannerType = stringAdapter.fromJson(reader)
                7 -> isCollapsible = booleanAdapter.fromJson(reader)
                8 -> nativeTemplateSize = stringAdapter.fromJson(reader)
                9 -> backgroundCta = stringAdapter.fromJson(reader)
                10 -> limitShow = integerAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised key is dropped together with its value, so the loop moves on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appeared pass through as null, which the constructor accepts for every
        // property.
        return AdPlaceModel(
            adPlace = adPlace,
            adId = adId,
            adType = adType,
            isEnable = isEnable,
            isAutoLoadAfterDismiss = isAutoLoadAfterDismiss,
            isIgnoreInterval = isIgnoreInterval,
            bannerType = bannerType,
            isCollapsible = isCollapsible,
            nativeTemplateSize = nativeTemplateSize,
            backgroundCta = backgroundCta,
            limitShow = limitShow
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdPlaceModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("place_name")
        stringAdapter.toJson(writer, value_.adPlace)
        writer.name("ad_id")
        stringAdapter.toJson(writer, value_.adId)
        writer.name("ad_type")
        stringAdapter.toJson(writer, value_.adType)
        writer.name("is_enable")
        booleanAdapter.toJson(writer, value_.isEnable)
        writer.name("is_auto_load_after_dismiss")
        booleanAdapter.toJson(writer, value_.isAutoLoadAfterDismiss)
        writer.name("is_ignore_interval")
        booleanAdapter.toJson(writer, value_.isIgnoreInterval)
        writer.name("banner_type")
        stringAdapter.toJson(writer, value_.bannerType)
        writer.name("is_collapsible")
        booleanAdapter.toJson(writer, value_.isCollapsible)
        writer.name("native_template_size")
        stringAdapter.toJson(writer, value_.nativeTemplateSize)
        writer.name("background_cta")
        stringAdapter.toJson(writer, value_.backgroundCta)
        writer.name("limit_show")
        integerAdapter.toJson(writer, value_.limitShow)
        writer.endObject()
    }

    /**
     * The capacity is the exact length built: 21 characters of prefix, 12 for the class name and 1
     * for the closing parenthesis make 34.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AdPlaceModel").append(')')
    }
}
