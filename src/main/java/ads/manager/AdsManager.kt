/*
 * Declares the ad operations that screens call: consent, preloading and showing full-screen ads,
 * loading banners or natives into a place, recording clicks and disabled checks. Results are not
 * returned. They are published on three SharedFlows, which callers collect and filter by
 * PlaceName.
 */
package ads.manager

import android.app.Activity
import ads.PlaceName
import com.google.android.gms.ads.AdRequest
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's one ad facade; AdmobManager is its implementation. Callers pass only the activity and
 * the place to show/preload, so the loop flag and the collapsible flag default to false here.
 */
interface AdsManager {
    fun isAdDisabled(adPlaceName: PlaceName): Boolean
    fun clearAd(adPlaceName: PlaceName)
    fun displayConsentForm(activity: Activity, isTesting: Boolean)
    fun requestConsentEU(activity: Activity, isTesting: Boolean)
    fun showFullScreen(activity: Activity, adPlaceName: PlaceName, isLoop: Boolean = false)
    fun recordAdClick()
    fun loadCollapsibleBannerOrNative(activity: Activity, adPlaceName: PlaceName)
    fun loadBannerOrNative(activity: Activity, adPlaceName: PlaceName)
    fun preloadFullScreen(activity: Activity, adPlaceName: PlaceName, isLoop: Boolean = false)
    fun observeConsentEvents(): SharedFlow<ConsentEvent>
    fun isPrivacyOptionsRequired(): Boolean
    fun isAnyAdShowing(): Boolean
    fun observeFullScreenEvents(): SharedFlow<ActivityEvent>
    fun observeBannerEvents(): SharedFlow<AdEvent>
    /**
     * Collapsible is off unless the caller asks for it.
     */
    fun createAdRequest(isCollapsible: Boolean = false): AdRequest
}
