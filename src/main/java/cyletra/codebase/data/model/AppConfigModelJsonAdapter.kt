/*
 * Reads and writes AppConfigModel as JSON, matching keys against a fixed table and handing each
 * value to a shared Boolean, String or Int adapter. Every key may be absent or null except the Int
 * one. A null there throws while it is read, and a missing one throws after the object closes.
 * Unknown keys are skipped, and writing emits the five keys in table order.
 */
package cyletra.codebase.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class AppConfigModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfigModel>() {
    /**
     * Positions 0 to 4 here are the branch numbers in fromJson; keep the two in step when editing
     * either.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_hide_navigation_bar",
            "link_privacy_policy",
            "show_feature_convert_multi_videos_according_to_num_of_success_convert",
            "is_display_language_intro_app", "is_display_intro_app")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "isHideNavigationBar")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "linkPrivacyPolicy")

    /**
     * Asks for the primitive int adapter because the target property is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
            "showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AppConfigModel {
        var isHideNavigationBar: Boolean? = null
        var linkPrivacyPolicy: String? = null
        // Kept nullable during the read so the code can tell afterwards whether the key was ever
        // seen.
        var showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert: Int? = null
        var isDisplayLanguageAndIntroScreen: Boolean? = null
        var isDisplayIntroApp: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isHideNavigationBar = booleanAdapter.fromJson(reader)
                1 -> linkPrivacyPolicy = stringAdapter.fromJson(reader)
                // A null value for this key is rejected as soon as it is read, with an error
                // naming both the property and the JSON key.
                2 ->
                    showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                                "showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert",
                                "show_feature_convert_multi_videos_according_to_num_of_success_convert", reader)
                3 -> isDisplayLanguageAndIntroScreen = booleanAdapter.fromJson(reader)
                4 -> isDisplayIntroApp = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the required key never appeared, Util.missingProperty throws instead of building the
        // model. For example, an object holding only is_display_intro_app fails here, while adding
        // the Int key yields a model whose three other nullable properties are null.
        return AppConfigModel(
            isHideNavigationBar = isHideNavigationBar,
            linkPrivacyPolicy = linkPrivacyPolicy,
            showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert =
                    showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert ?: throw Util.missingProperty(
                            "showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert",
                            "show_feature_convert_multi_videos_according_to_num_of_success_convert", reader),
            isDisplayLanguageAndIntroScreen = isDisplayLanguageAndIntroScreen,
            isDisplayIntroApp = isDisplayIntroApp
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppConfigModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_hide_navigation_bar")
        booleanAdapter.toJson(writer, value_.isHideNavigationBar)
        writer.name("link_privacy_policy")
        stringAdapter.toJson(writer, value_.linkPrivacyPolicy)
        writer.name("show_feature_convert_multi_videos_according_to_num_of_success_convert")
        intAdapter.toJson(writer, value_.showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert)
        writer.name("is_display_language_intro_app")
        booleanAdapter.toJson(writer, value_.isDisplayLanguageAndIntroScreen)
        writer.name("is_display_intro_app")
        booleanAdapter.toJson(writer, value_.isDisplayIntroApp)
        writer.endObject()
    }

    /**
     * 36 is the exact length: 21 characters of prefix, 14 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AppConfigModel").append(')')
    }
}
