/*
 * Names every ad placement in the app and pairs each with the text key used to look it up, and
 * find turns a key back into its constant, falling back to NONE.
 */
package ads

enum class PlaceName(val key: String) {

    /**
     * NONE is the constant that find returns when no key matches.
     */
    NONE(""),
    ANCHORED_MAIN_BOTTOM("anchored_main_bottom"),
    ANCHORED_MY_FILE_BOTTOM("anchored_my_file_bottom"),
    ANCHORED_SETTING_BOTTOM("anchored_setting_bottom"),

    ANCHORED_AUDIO_LIST_BOTTOM("anchored_audio_list_bottom"),
    ANCHORED_VIDEO_LIST_BOTTOM("anchored_video_list_bottom"),

    ANCHORED_VIDEO_CONVERT_BOTTOM("anchored_video_convert_bottom"),

    ANCHORED_CONVERT_SUCCESS_BOTTOM("anchored_convert_success_bottom"),
    ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS("anchored_popup_save_audio_cutter_success"),
    ANCHORED_POPUP_SET_RINGTONE_SUCCESS("anchored_popup_set_ringtone_success"),

    ANCHORED_CHANGE_LANGUAGE_BOTTOM("anchored_change_language_bottom"),
    ANCHORED_INTRO_BOTTOM("anchored_intro_bottom"),

    /**
     * Keys do not always mirror constant names: ACTION_OPEN_APP uses "action_app_open" and
     * APP_OPEN uses "open_app", so look places up by key rather than by name.
     */
    ACTION_OPEN_APP("action_app_open"),
    ACTION_INTRO_OPEN_MAIN("action_intro_open_main"),

    ACTION_SAVE_AUDIO_CUTTER_SUCCESS("action_save_audio_cutter_success"),
    ACTION_SAVE_AS_RINGTONE_SUCCESS("action_save_as_ringtone_success"),
    ACTION_VIDEO_CONVERT_SUCCESS("action_video_convert_success"),
    ACTION_CLICK_ITEM_VIDEO("action_click_item_video"),

    ACTION_OPEN_MY_FILE_IN_CONVERT_SUCCESS("action_open_my_file_in_convert_success"),
    ACTION_OPEN_MAIN_IN_CONVERT_SUCCESS("action_open_main_in_convert_success"),

    ACTION_BACK_IN_MY_FILES("action_back_in_my_files"),
    ACTION_BACK_IN_SETTINGS("action_back_in_settings"),
    ACTION_BACK_IN_VIDEO_LIST("action_back_in_video_list"),
    ACTION_BACK_IN_AUDIO_LIST("action_back_in_audio_list"),
    ACTION_BACK_IN_VIDEO_CONVERT("action_back_in_video_convert"),
    ACTION_BACK_IN_AUDIO_CUTTER("action_back_in_audio_cutter"),
    ACTION_BACK_IN_CONVERT_SUCCESS("action_back_in_convert_success"),

    APP_OPEN("open_app"),
    APP_REOPEN("reopen_app");

    companion object Lookup {
        /**
         * Scans values() in declaration order and returns the first exact, case-sensitive key
         * match, so an unmatched key such as "Open_App" gives NONE, as does any exception thrown
         * during the scan.
         */
        fun find(key: String): PlaceName = try {
            values().find { it.key == key } ?: NONE
        } catch (e: Exception) {
            NONE
        }
    }
}
