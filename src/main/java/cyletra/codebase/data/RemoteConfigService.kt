/*
 * Reads the app's Firebase Remote Config values and turns each key into a typed result: a JSON
 * string list, an ad placement list, or a config model parsed with the injected Moshi. Every
 * getter goes through one lazily configured FirebaseRemoteConfig, so whichever method runs first
 * sets it up. fetchRemoteConfig fetches and activates new values; getters called before it
 * completes see the previously activated values or the XML defaults. No parse failure reaches the
 * caller: list getters fall back to an empty list and model getters to null.
 */
package cyletra.codebase.data

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import remoteconfig.RemoteConfigKey
import com.cyrovia.videotomp3convert.R
import cyletra.codebase.data.model.AdPlaceModel
import cyletra.codebase.data.model.AppConfigModel
import cyletra.codebase.data.model.AppOpenAdConfigModel
import cyletra.codebase.data.model.InterstitialAdConfigModel
import cyletra.codebase.data.model.PreventAdClickConfigModel
import cyletra.codebase.data.model.RequestConsentConfigModel
import cyletra.codebase.data.model.RewardedAdConfigModel
import cyletra.codebase.data.model.RewardedInterstitialAdConfigModel
import cyletra.codebase.data.model.SplashScreenConfigModel
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared by every injection point, so the Remote Config setup in the lazy below
 * runs once per process.
 */
@Singleton
class RemoteConfigService @Inject constructor(
    private val moshi: Moshi
) {

    // Remote Config instance with its fetch settings and XML defaults applied
    private val remoteConfigLazy = lazy {
        val settings = remoteConfigSettings {
            // A fetch that takes longer than 30 seconds fails, so the callback of
            // fetchRemoteConfig receives false instead of waiting on a slow network.
            setFetchTimeoutInSeconds(30L)
            // With a one-second minimum interval, cached values older than a second count as
            // stale, so nearly every fetchRemoteConfig call asks the server again.
            setMinimumFetchIntervalInSeconds(1L)
        }
        // Firebase.remoteConfig returns the instance for the default FirebaseApp, so Firebase must
        // be initialized before the first getter or fetch runs, or this throws.
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(settings)
        // These defaults answer every read until a fetch is activated. A key missing from both the
        // defaults and the fetched values reads as blank text, which the getters below map to an
        // empty list or null.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig
    }

    /**
     * Every read goes through this lazy, so whichever method is called first triggers setup.
     * Kotlin's default lazy is synchronized, so concurrent first calls still configure the
     * instance only once.
     */
    private val firebaseRemoteConfig: FirebaseRemoteConfig
        get() = remoteConfigLazy.value

    /**
     * The callback receives only the task's success flag. It fires on failure as well, with false
     * and no exception. Play Services task listeners added without an executor run on the main
     * thread.
     */
    fun fetchRemoteConfig(onComplete: (success: Boolean) -> Unit) {
        // The task's Boolean result, which says whether fresh values were activated, is not passed
        // on. isSuccessful is also true when the fetched values equal the active ones and nothing
        // changed.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // Each fetchRemoteConfig call starts its own fetch, and each callback fires once for
            // its own task.
            onComplete(it.isSuccessful)
        }
    }





    /**
     * Parses the value as a JSON array of strings, for example ["a","b"] -> [a, b]. The result is
     * never null. A blank value, the JSON literal null, malformed JSON or a non-string element all
     * give an empty list.
     */
    fun getStringListA(): List<String> {
        return try {
            // takeIf turns a blank value into null so no parse is attempted. The inner elvis
            // covers fromJson returning null for the literal null, and the outer elvis covers the
            // skipped parse, which is why the result can never be null.
            firebaseRemoteConfig.getString(RemoteConfigKey.StringListA.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            // Catches Moshi's parse and type errors so that a bad remote value degrades to an
            // empty list instead of crashing the caller.
            emptyList()
        }
    }

    /**
     * Returns the parsed model, or null when the value is blank, is the JSON literal null, or
     * fails to parse.
     */
    fun getAppConfig(): AppConfigModel? {

        // The subject is the model class itself, not a runtime value, so the branch taken is fixed
        // by the return type. For a model class that is none of the listed primitives, only the
        // else branch applies.
        return when (AppConfigModel::class) {
            // If a primitive branch ever matched, its value would not be an AppConfigModel and the
            // trailing as? would still give null, so every path ends in a parsed model or null.
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.AppConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.AppConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.AppConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.AppConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.AppConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.AppConfig.key)

            else -> try {
                // Blank is checked before parsing because Moshi throws on empty input. With this
                // check an unset key yields null without going through the catch.
                firebaseRemoteConfig.getString(RemoteConfigKey.AppConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(AppConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                // Any parse or type mismatch turns into null, so callers must handle a missing
                // config.
                null
            }

        } as? AppConfigModel
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getAppOpenAdConfig(): AppOpenAdConfigModel? {

        return when (AppOpenAdConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.AppOpenAdConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.AppOpenAdConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.AppOpenAdConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.AppOpenAdConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.AppOpenAdConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.AppOpenAdConfig.key)

            else -> try {
                // Example: a value of only spaces is blank, so takeIf gives null and nothing is
                // parsed. A value of null parses to null. A value of [1] is an array where the
                // adapter expects an object, so it throws and the catch returns null.
                firebaseRemoteConfig.getString(RemoteConfigKey.AppOpenAdConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(AppOpenAdConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                // Any Exception from reading or parsing ends here as null; only Errors, which this
                // catch does not match, can still reach the caller.
                null
            }

        } as? AppOpenAdConfigModel
    }

    /**
     * Parses a JSON array of AdPlaceModel. Blank, null JSON or a parse failure gives an empty
     * list, never null.
     */
    fun getAdPlaceListA(): List<AdPlaceModel> {
        return try {
            // Types.newParameterizedType builds the List<AdPlaceModel> type at runtime, because
            // List::class.java alone carries no element type. A remote [] parses to an empty list,
            // which is the same result as a blank or broken value, so callers cannot tell the
            // three apart.
            firebaseRemoteConfig.getString(RemoteConfigKey.AdPlaceListA.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<AdPlaceModel>>(Types.newParameterizedType(List::class.java, AdPlaceModel::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            // One malformed element fails the whole array, so the result is empty, not partial.
            emptyList()
        }
    }

    /**
     * Same parsing and empty-list fallback as getAdPlaceListA, read from its own key.
     */
    fun getAdPlaceListB(): List<AdPlaceModel> {
        return try {
            // Nothing is cached: each call reads the active value and parses it again, so a fetch
            // activated between two calls changes what the second call returns.
            firebaseRemoteConfig.getString(RemoteConfigKey.AdPlaceListB.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<AdPlaceModel>>(Types.newParameterizedType(List::class.java, AdPlaceModel::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getInterstitialAdConfig(): InterstitialAdConfigModel? {

        return when (InterstitialAdConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.InterstitialAdConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.InterstitialAdConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.InterstitialAdConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.InterstitialAdConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.InterstitialAdConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.InterstitialAdConfig.key)

            else -> try {
                // moshi.adapter is looked up on every call, but Moshi caches adapters by type, so
                // only the first lookup for this model builds a new adapter.
                firebaseRemoteConfig.getString(RemoteConfigKey.InterstitialAdConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(InterstitialAdConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                // Unlike the list getters, failure here gives null, so callers need a null check
                // rather than an empty-collection check.
                null
            }

        } as? InterstitialAdConfigModel
    }

    /**
     * Same parsing and empty-list fallback as getStringListA, read from its own key.
     */
    fun getStringListB(): List<String> {
        // Example: ["a",{}] fails on the object element, so the whole value becomes an empty list
        // rather than a list holding only a.
        return try {
            firebaseRemoteConfig.getString(RemoteConfigKey.StringListB.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Same parsing and empty-list fallback as getStringListA, read from its own key.
     */
    fun getStringListC(): List<String> {
        // A JSON object such as {"a":1} is not an array, so the list adapter throws and the result
        // is an empty list.
        return try {
            firebaseRemoteConfig.getString(RemoteConfigKey.StringListC.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getPreventAdClickConfig(): PreventAdClickConfigModel? {

        return when (PreventAdClickConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.PreventAdClickConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.PreventAdClickConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.PreventAdClickConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.PreventAdClickConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.PreventAdClickConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.PreventAdClickConfig.key)

            else -> try {
                // A quoted string such as "on" is valid JSON but not an object, so the model
                // adapter throws and the result is null even though the key is set.
                firebaseRemoteConfig.getString(RemoteConfigKey.PreventAdClickConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(PreventAdClickConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                null
            }

        } as? PreventAdClickConfigModel
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getRequestConsentConfig(): RequestConsentConfigModel? {

        return when (RequestConsentConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.RequestConsentConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RequestConsentConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.RequestConsentConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RequestConsentConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RequestConsentConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RequestConsentConfig.key)

            else -> try {
                // Text left over after the first JSON value, as in {} {}, makes fromJson throw
                // instead of ignoring the rest, so such a value also gives null.
                firebaseRemoteConfig.getString(RemoteConfigKey.RequestConsentConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(RequestConsentConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                null
            }

        } as? RequestConsentConfigModel
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getRewardedAdConfig(): RewardedAdConfigModel? {

        return when (RewardedAdConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.RewardedAdConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RewardedAdConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.RewardedAdConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RewardedAdConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RewardedAdConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RewardedAdConfig.key)

            else -> try {
                // The value is read as text whatever type the remote parameter has, so a remote
                // number such as 5 reaches Moshi as 5, which is not an object and gives null.
                firebaseRemoteConfig.getString(RemoteConfigKey.RewardedAdConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(RewardedAdConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                null
            }

        } as? RewardedAdConfigModel
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getRewardedInterstitialAdConfig(): RewardedInterstitialAdConfigModel? {

        return when (RewardedInterstitialAdConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.RewardedInterstitialAdConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RewardedInterstitialAdConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.RewardedInterstitialAdConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RewardedInterstitialAdConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.RewardedInterstitialAdConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.RewardedInterstitialAdConfig.key)

            else -> try {
                // The result reflects the values active at call time; when called from the
                // fetchRemoteConfig callback after a true result, it sees whatever that fetch
                // activated.
                firebaseRemoteConfig.getString(RemoteConfigKey.RewardedInterstitialAdConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(RewardedInterstitialAdConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                null
            }

        } as? RewardedInterstitialAdConfigModel
    }

    /**
     * Same parsing and empty-list fallback as getAdPlaceListA, read from its own key.
     */
    fun getAdPlaceListC(): List<AdPlaceModel> {
        return try {
            // Elements come back in the same order as in the JSON array, because the list adapter
            // appends each element as it reads it.
            firebaseRemoteConfig.getString(RemoteConfigKey.AdPlaceListC.key)
                .takeIf { it.isNotBlank() }
                ?.let { str ->
                    moshi.adapter<List<AdPlaceModel>>(Types.newParameterizedType(List::class.java, AdPlaceModel::class.java))
                        .fromJson(str)
                        ?: emptyList()
                } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Same rules as getAppConfig: blank, null JSON or unparseable input gives null.
     */
    fun getSplashScreenConfig(): SplashScreenConfigModel? {

        return when (SplashScreenConfigModel::class) {
            String::class -> firebaseRemoteConfig
                .getString(RemoteConfigKey.SplashScreenConfig.key)

            Int::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.SplashScreenConfig.key)
                .toInt()

            Boolean::class -> firebaseRemoteConfig
                .getBoolean(RemoteConfigKey.SplashScreenConfig.key)

            Float::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.SplashScreenConfig.key)
                .toFloat()

            Double::class -> firebaseRemoteConfig
                .getDouble(RemoteConfigKey.SplashScreenConfig.key)

            Long::class -> firebaseRemoteConfig
                .getLong(RemoteConfigKey.SplashScreenConfig.key)

            else -> try {
                // If the XML defaults lack this key, it reads as blank until a fetch supplies it,
                // so the splash config stays null on a launch with no activated fetch yet.
                firebaseRemoteConfig.getString(RemoteConfigKey.SplashScreenConfig.key)
                    .takeIf { it.isNotBlank() }
                    ?.let { str ->
                        moshi.adapter(SplashScreenConfigModel::class.java).fromJson(str)
                    }

            } catch (_: Exception) {
                null
            }

        } as? SplashScreenConfigModel
    }


    companion object {

    }

}
