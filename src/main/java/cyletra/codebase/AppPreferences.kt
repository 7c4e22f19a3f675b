package cyletra.codebase

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * All properties share the "private_shared" file, and the singleton keeps one set of delegates for
 * the whole process.
 */
@Singleton
class AppPreferences @Inject constructor(
    @ApplicationContext
    private val applicationContext: Context
) {

    companion object {
        /**
         * These strings are the stored keys. Changing one makes existing installs read the default
         * value again.
         */
        private const val KEY_NUMBER_OF_REQUEST_VIDEO_STORAGE_PERMISSION =
            "KEY_NUMBER_OF_REQUEST_VIDEO_STORAGE_PERMISSION"

        private const val KEY_NUMBER_OF_REQUEST_AUDIO_STORAGE_PERMISSION =
            "KEY_NUMBER_OF_REQUEST_AUDIO_STORAGE_PERMISSION"

        private const val KEY_NUMBER_OF_REQUEST_STORAGE_STORAGE_PERMISSION =
            "KEY_NUMBER_OF_REQUEST_STORAGE_STORAGE_PERMISSION"

        private const val KEY_REMOTE_CONFIG_STALE = "KEY_REMOTE_CONFIG_STALE"

        private const val KEY_USER_PAID_TO_REMOVE_ADS = "KEY_USER_PAID_TO_REMOVE_ADS"

        private const val KEY_OPEN_APP_SECOND_TIME = "KEY_OPEN_APP_SECOND_TIME"

        private const val KEY_COUNT_CONVERT_COMPLETE = "KEY_COUNT_CONVERT_COMPLETE"

        private const val KEY_RATED_APP = "KEY_RATED_APP"
        private const val KEY_RINGTONE_DEFAULT = "KEY_RINGTONE_DEFAULT"
        private const val KEY_COUNT_RATE_APP = "KEY_COUNT_RATE_APP"
    }

    // Must be initialized before the delegated properties below, which read from it.
    private val sharedPreferences: SharedPreferences =
        applicationContext.getSharedPreferences("private_shared", Context.MODE_PRIVATE)

    var numberOfRequestVideoStoragePermission: Int by sharedPreferences.intPreference(0) {
        KEY_NUMBER_OF_REQUEST_VIDEO_STORAGE_PERMISSION
    }

    var numberOfRequestAudioStoragePermission: Int by sharedPreferences.intPreference(0) {
        KEY_NUMBER_OF_REQUEST_AUDIO_STORAGE_PERMISSION
    }

    var numberOfRequestStoragePermission: Int by sharedPreferences.intPreference(0) {
        KEY_NUMBER_OF_REQUEST_STORAGE_STORAGE_PERMISSION
    }

    /**
     * With no key lambda, these two are stored under the property name, so renaming the property
     * loses the saved value.
     */
    var timeOfFirstAdClicked: Long by sharedPreferences.longPreference(0L)
    var adClickedCount: Int by sharedPreferences.intPreference(0)

    var isRemoteConfigStale: Boolean by sharedPreferences.booleanPreference(
        false
    ) { KEY_REMOTE_CONFIG_STALE }

    var isUserPaidToRemoveAds: Boolean by sharedPreferences.booleanPreference(
        false
    ) { KEY_USER_PAID_TO_REMOVE_ADS }

    /**
     * Persisted under KEY_OPEN_APP_SECOND_TIME. The key, not the property name, decides what is
     * read back.
     */
    var openAppCount: Int by sharedPreferences.intPreference(0) { KEY_OPEN_APP_SECOND_TIME }
    var convertCompleteCount: Int by sharedPreferences.intPreference(0) { KEY_COUNT_CONVERT_COMPLETE }
    var isUserRated: Boolean by sharedPreferences.booleanPreference(false) { KEY_RATED_APP }

    var ringtoneDefault: String by sharedPreferences.stringPreference("") { KEY_RINGTONE_DEFAULT }
    var countRateApp: Int by sharedPreferences.intPreference(0) { KEY_COUNT_RATE_APP }
}
