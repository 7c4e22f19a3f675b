/*
 * Loads and shows app open ads for each place name, keeping one holder per place that tracks its
 * loaded ad, whether a load is in flight, and its retry count. The manager registers itself for
 * activity callbacks and for process lifecycle events. This lets it remember the current activity
 * and show the reopen ad when the app returns to the foreground, unless skipOpenOnStart is set.
 * Outcomes reach the UI as AppOpenEvent values on the events flow, emitted from a main-thread
 * scope. Failed loads are retried after a delay from remote config, and each dismissal or failed
 * show starts a fresh APP_REOPEN load. A remote-config cooldown limits how often ads are shown.
 */
package cyletra.codebase.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import ads.AdPlace
import ads.PlaceName
import ads.holder.AppOpenAdHolder
import ads.manager.AdsManager
import ads.manager.AppOpenEvent
import ads.manager.RemoteConfigRepository
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import cyletra.codebase.ActivityWindowUtils
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppOpenAdManager @Inject constructor(
    private val context: Context,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val adManager: AdsManager
) : LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Updated only in onActivityStarted while no ad is showing, and read by onStart to pick where
     * the reopen ad appears.
     */
    private var currentActivity: Activity? = null
    /**
     * Wall-clock milliseconds of the last cooldown check that passed; it starts at 0 so the first
     * check passes.
     */
    private var lastAdTime = 0L
    private var isShowingAd = false
    /**
     * SupervisorJob keeps one failed coroutine, such as an emit or a delayed retry, from
     * cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * No replay or buffer, so events emitted while nothing collects are dropped.
     */
    private val mutableEvents = MutableSharedFlow<AppOpenEvent>()
    /**
     * To notify your Activity to make action
     * */
    val events: SharedFlow<AppOpenEvent> = mutableEvents.asSharedFlow()
    private val adStates = linkedMapOf<PlaceName, AppOpenAdHolder>()
    /**
     * Reuses the stored holder only if its ad type matches the new config; otherwise a fresh
     * holder replaces it. Either way, the holder gets the latest AdPlace.
     */
    private fun getOrCreateAdState(adPlace: AdPlace) = (adStates[adPlace.placeName]?.let {
        if (it.adPlace.adType == adPlace.adType) it else null
    } ?: AppOpenAdHolder(adPlace)).apply {
        adStates[adPlace.placeName] = this
        this.adPlace = adPlace
    }

    /**
     * When true, [onStart] does not show the app open ad.
     **/
    var skipOpenOnStart = true

    /**
     * The injected context must be the Application, or this cast throws during construction.
     */
    init {
        (context as Application).registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The config interval is in seconds; for example, 30 gives 30000 ms. A passing check also
     * restarts the cooldown, even if the show later fails.
     */
    private fun isCooldownElapsed(): Boolean {
        val cooldown = remoteConfigRepository.getAppOpenAdConfig().timeInterval * 1000L
        val currentTime = Date().time
        val isElapsed = currentTime - lastAdTime >= cooldown
        if (isElapsed)
            lastAdTime = Date().time
        return isElapsed
    }

    /**
     * Each notify method emits in its own coroutine, so callers never suspend.
     */
    private fun notifyAdNotValidOrLoadFailed(adPlaceName: PlaceName) {
        coroutineScope.launch {
            mutableEvents.emit(AppOpenEvent.NotValid(adPlaceName))
        }
    }

    private fun notifyAdOpenAppDismissed(adPlaceName: PlaceName) {
        coroutineScope.launch {
            mutableEvents.emit(AppOpenEvent.Dismissed(adPlaceName))
        }
    }

    private fun notifyAdOpenAppLoaded(adPlaceName: PlaceName) {
        coroutineScope.launch {
            mutableEvents.emit(AppOpenEvent.Loaded(adPlaceName))
        }
    }

    private fun notifyAdOpenAppShowing(adPlaceName: PlaceName) {
        coroutineScope.launch {
            mutableEvents.emit(AppOpenEvent.Showing(adPlaceName))
        }
    }

    /**
     * Public method to request the ad
     * */
    fun fetchAd(
        activity: Activity,
        adPlaceName: PlaceName
    ) {
        // Disabled places are ignored, and a used holder means a load is already in flight. A
        // holder with an ad already available only re-announces Loaded.
        if (adManager.isAdDisabled(adPlaceName))
            return
        val holder = getOrCreateAdState(remoteConfigRepository.getAdPlace(adPlaceName))
        if (holder.used)
            return
        if (holder.isAvailable()) {
            notifyAdOpenAppLoaded(adPlaceName)
            return
        }
        // Marked before loading so repeat calls return early; both load callbacks clear the flag.
        holder.used = true
        val callback = LoadCallback(adPlaceName, holder, this, activity)
        AppOpenAd.load(
            context, holder.adPlace.adId,
            adManager.createAdRequest(),
            callback
        )

    }

    private class LoadCallback(
        private val adPlaceName: PlaceName,
        private val holder: AppOpenAdHolder,
        private val manager: AppOpenAdManager,
        private val activity: Activity
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        /**
         * Called when an app open ad has failed to load.
         * @param loadAdError the error.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            // Cleared first so the delayed fetchAd below is not rejected as in flight.
            holder.used = false
            // Retry limits always come from the splash screen config, whatever the place. The
            // holder's impressionCount serves as the retry counter: with maxRetryCount 3, retries
            // happen at counts 0, 1 and 2, and the fourth failure reports NotValid.
            val retryConfig = manager.remoteConfigRepository.getSplashScreenConfig()
            val retryMax = retryConfig.maxRetryCount
            val retryIntervalMillis = retryConfig.retryFixedDelay
            val retryCount = holder.impressionCount
            val retryAd = retryCount in 0..<retryMax
                    && retryConfig.isEnableRetry
            if (retryAd) {
                holder.impressionCount++
                logd { "AppOpenAd retry load ${holder.impressionCount} $adPlaceName" }
                manager.coroutineScope.launch {
                    delay(retryIntervalMillis)
                    manager.fetchAd(activity, adPlaceName)
                }
            } else {
                logd { "AppOpenAd load failed $adPlaceName" }
                manager.notifyAdNotValidOrLoadFailed(adPlaceName)
                holder.clear()
            }
        }

        /**
         * Called when an app open ad has successfully loaded.
         * @param ad the loaded app open ad.
         */
        override fun onAdLoaded(ad: AppOpenAd) {
            super.onAdLoaded(ad)
            logd { "AppOpenAd loaded $adPlaceName" }
            holder.used = false
            holder.appOpenAd = ad
            holder.loadTime = Date().time
            manager.notifyAdOpenAppLoaded(adPlaceName)
            // If the holder's expired flag is set, the freshly loaded ad is shown at once and the
            // flag is reset.
            if (holder.expired) {
                manager.showAdIfAvailable(activity, adPlaceName)
                holder.expired = false
            }
        }
    }

    private class FullScreenCallback(
        private val adPlaceName: PlaceName,
        private val activity: Activity,
        private val manager: AppOpenAdManager,
        private val holder: AppOpenAdHolder
    ) : FullScreenContentCallback() {
        /**
         * Called when the ad is clicked.
         *
         */
        override fun onAdClicked() {
            super.onAdClicked()
            manager.adManager.recordAdClick()
        }

        /**
         * Called when fullscreen content is dismissed.
         */
        override fun onAdDismissedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            logd { "AppOpenAd dismissed $adPlaceName" }
            // Only reopen ads use the blocking view and the system-bar change, so only they undo
            // them.
            if (adPlaceName == PlaceName.APP_REOPEN)
                ActivityWindowUtils.removeBlockingView(activity)
            manager.isShowingAd = false
            holder.clear()
            manager.notifyAdOpenAppDismissed(adPlaceName)
            // Always preloads APP_REOPEN, whichever place was just shown.
            manager.fetchAd(activity, PlaceName.APP_REOPEN)
        }

        /**
         * Called when fullscreen content failed to show.
         * @param adError the error.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdShowedFullScreenContent()
            logd { "AppOpenAd failed to show $adPlaceName" }
            // Clearing isShowingAd lets showAdIfAvailable and onActivityStarted work normally
            // again.
            manager.isShowingAd = false
            holder.clear()
            manager.notifyAdNotValidOrLoadFailed(adPlaceName)
            // Try to load new ad
            manager.fetchAd(activity, PlaceName.APP_REOPEN)
        }

        /**
         * Called when fullscreen content is shown.
         */
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            logd { "AppOpenAd showed $adPlaceName" }
            if (adPlaceName == PlaceName.APP_REOPEN) {
                ActivityWindowUtils.showSystemBars(activity)
            }
            manager.notifyAdOpenAppShowing(adPlaceName)
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs on process-level ON_START, when the app comes to the foreground. Because
        // skipOpenOnStart starts true, nothing is shown until a caller sets it to false.
        if (skipOpenOnStart)
            return
        currentActivity?.let {
            showAdIfAvailable(it, PlaceName.APP_REOPEN)
        }
    }

    /** Shows the ad if one isn't already showing. */
    fun showAdIfAvailable(activity: Activity, adPlaceName: PlaceName) {
        // Reports NotValid when ads are disabled for this place or any other ad is on screen.
        if (adManager.isAdDisabled(adPlaceName)
            || adManager.isAnyAdShowing()
        ) {
            notifyAdNotValidOrLoadFailed(adPlaceName)
            return
        }

        // If the app open ad is already showing, do not show the ad again.
        val holder = getOrCreateAdState(remoteConfigRepository.getAdPlace(adPlaceName))
        // With no ready ad, or one already showing, a load is started if consent allows requests;
        // otherwise the caller is told NotValid.
        if (isShowingAd || !holder.isAvailable()) {
            if (UserMessagingPlatform.getConsentInformation(context).canRequestAds())
                fetchAd(activity, adPlaceName)
            else notifyAdNotValidOrLoadFailed(adPlaceName)
            return
        }
        // The cooldown is checked only after a ready ad is confirmed, so missing ads do not
        // consume it.
        if (!isCooldownElapsed()) {
            notifyAdNotValidOrLoadFailed(adPlaceName)
            return
        }
        // Set the fullScreenContentCallback and show the ad.
        val callback = FullScreenCallback(
            adPlaceName, activity,
            this, holder
        )
        // Set before show so activities started while the ad is up do not replace currentActivity.
        isShowingAd = true
        // The callback is attached before show so it receives every full-screen event for this ad.
        holder.appOpenAd?.setFullScreenContentCallback(callback)
        holder.appOpenAd?.show(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    /**
     * Only remembers activities started while no ad is showing.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!isShowingAd)
            currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}

/** Debug log of the app-open flow; the message is built only when debug logging is on. */
private inline fun logd(message: () -> String) {
    // Builds the message only when the tag is loggable at DEBUG.
    if (android.util.Log.isLoggable("AppOpenAdManager", android.util.Log.DEBUG)) {
        android.util.Log.d("AppOpenAdManager", message())
    }
}
