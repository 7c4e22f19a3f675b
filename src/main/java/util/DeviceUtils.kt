/*
 * Two static device checks that Java can call. One reads the operator country through reflection
 * and falls back to an empty string. The other gates use of the locale list on the SDK level.
 */
package util

import android.os.Build

object DeviceUtils {
    /**
     * Country of the CDMA operator, read from the "gsm.operator.iso-country" system property
     * through android.os.SystemProperties (hidden API); "" on any failure.
     */
    @JvmStatic
    fun getCdmaCountryIso(): String {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java)
            (get.invoke(null, "gsm.operator.iso-country") as? String).orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Configuration.getLocales (LocaleList) exists from API 24.
     */
    @JvmStatic
    fun isLocaleListSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}
