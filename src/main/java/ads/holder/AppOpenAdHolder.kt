/*
 * Holds one app-open ad and when it was loaded; isAvailable() accepts it only while an ad is held
 * and was loaded under four hours ago.
 */
package ads.holder

import ads.AdPlace
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

data class AppOpenAdHolder(
    override var adPlace: AdPlace,
    var appOpenAd: AppOpenAd? = null,
    var loadTime: Long = 0L
) : AdHolder() {
    private fun isFresh(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numSecondsPerHour: Long = 3600
        val numMilliSecondsPerSecond: Long = 1000
        val numMilliSecondsPerHour = numHours * (numMilliSecondsPerSecond * numSecondsPerHour)
        // For example, an ad loaded 3h59m ago gives 14,340,000 < 14,400,000 and is fresh, while
        // exactly four hours is stale.
        return dateDifference < numMilliSecondsPerHour
    }

    fun isAvailable(): Boolean {
        return appOpenAd != null && isFresh(4L)
    }

    override fun clear() {
        loading = false
        used = false
        appOpenAd = null
        impressionCount = 0
    }

}
