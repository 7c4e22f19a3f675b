package cyletra.codebase

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.view.View
import util.DeviceUtils

/**
 * Tries the SIM country, then the CDMA or network country, then the locale country. The result is
 * lowercased.
 */
fun Context.getCountryCode(): String {
    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var countryCode = if (telephonyManager.simCountryIso != null && telephonyManager.simCountryIso.length == 2) {
        telephonyManager.simCountryIso
    } else if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
        DeviceUtils.getCdmaCountryIso()
    } else {
        telephonyManager.networkCountryIso
    }
    // Earlier sources may yield null, so the value is made empty before the two-letter check.
    countryCode = countryCode.orEmpty()
    if (countryCode.length != 2) {
        countryCode =
            if (DeviceUtils.isLocaleListSupported()) {
                try {
                    resources.configuration.locales[0].country
                } catch (e: Exception) {
                    ""
                }
            } else {
                resources.configuration.locale.country
            }

    }

    return countryCode.lowercase()
}

val Context.appLocaleTag
    get() = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        val localeManager: LocaleManager = getSystemService(LocaleManager::class.java)
        localeManager.applicationLocales.toLanguageTags()
    } else {
        resources.configuration.locales.toLanguageTags()
    }

/**
 * The language the user chose for the app (the per-app locale); blank while none is stored.
 */
fun Context.savedLanguage(): String = appLocaleTag

fun getSelectedLanguage(context: Context): String = context.appLocaleTag

/**
 * This context showing the stored per-app locale, for a screen's attachBaseContext: where the
 * platform does not apply the stored locale to new screens itself (Robolectric's LocaleManager only
 * stores it), each screen reads it back when it attaches. Unchanged while none is stored.
 */
fun Context.withAppLocale(): Context = savedLanguage().takeIf { it.isNotBlank() }?.let { tag ->
    createConfigurationContext(Configuration(resources.configuration).apply { setLocales(LocaleList.forLanguageTags(tag)) })
} ?: this

/**
 * The language part of the locale this context currently shows, e.g. "en".
 */
fun Context.currentLanguage(): String = resources.configuration.locales[0].language

val Context.isDebuggable
    get() = 0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE

val Context.isRtl
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL


val Context.isActivityAlive
    get() = if (this is Activity) !(this.isDestroyed || this.isFinishing) else true

fun Context.openPlayStoreListing() {
    val launchIntent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
    }
    // Start failures, such as no app handling the link, are ignored.
    try {
        startActivity(launchIntent)
    } catch (e: Exception) {
    }
}

object ConnectivityChecker {
    /**
     * True when the active network reports internet capability.
     */
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
