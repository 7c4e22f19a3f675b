/*
 * Loads and shows every ad format through the Google Mobile Ads SDK, applies AppLovin and Unity
 * privacy settings for mediation, and runs the UMP consent flow that decides how requests are
 * built. Callers pass a PlaceName, and remote config turns it into an AdPlace. An AdHolder carries
 * the loaded ad and its loading, showing and pendingShow flags between calls and SDK callbacks; it
 * is cached per place for banner and native, and per ad unit id for full-screen formats. Load and
 * show results are not returned: they are emitted on three SharedFlows (full-screen, banner/native
 * and consent) from coroutines on the main thread. A click counter kept in AppPreferences can
 * disable every place for a time, and a shared interstitial limiter spaces interstitial shows.
 */
package ads.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer

import com.applovin.mediation.AppLovinExtras
import com.applovin.mediation.ApplovinAdapter
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.unity3d.ads.metadata.MetaData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import ads.AdPlace
import ads.AdType
import ads.BannerAdPlace
import ads.BannerNativeSize
import ads.NativeAdPlace
import ads.PlaceName
import ads.RequestConsentConfig
import ads.holder.AdHolder
import ads.holder.AppOpenAdHolder
import ads.holder.BannerAdHolder
import ads.holder.InterstitialAdHolder
import ads.holder.InterstitialAdLimiter
import ads.holder.NativeAdHolder
import ads.holder.RewardedAdHolder
import ads.holder.RewardedInterstitialAdHolder
import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import ads.manager.ConsentEvent
import ads.manager.RemoteConfigRepository

import cyletra.codebase.AppPreferences
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.ConnectivityChecker
import cyletra.codebase.getCountryCode
import cyletra.codebase.nowInSeconds


import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance serves the app, so both holder maps, the consent flags and the flows are shared by
 * every screen that injects it; none of this state is synchronised, and it is touched from SDK
 * callbacks and from coroutines on scope.
 */
@Singleton
class AdmobManager @Inject constructor(
    private val context: Context,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val appPref: AppPreferences,
) : AdsManager {
    companion object {
        /**
         * Hashed test device id added to every consent request in requestConsentEU, alongside the
         * ids that remote config lists.
         */
        private const val TEST_DEVICE_ID = "B91DB4B64CC7220D8F8A9342B45A779B"
    }

    /* ------------------- Consent ------------------- */
    // Set when the consent form has loaded, cleared when loading it fails
    private var isConsentFormShowing = false

    /**
     * Written only by applyConsentSettings; until then it is false, and createAdRequest adds the
     * rdp extra to every request.
     */
    private var hasUserConsent = false

    // Prevent concurrent EU consent requests
    private var isEuRequestInProgress = false

    /* ------------------- Coroutines & State Flows ------------------- */

    private var clickBlockTimer: CountDownTimer? = null
    /**
     * Each event emission runs in its own coroutine here, so SDK callbacks never suspend. The
     * SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Main runs
     * each emission on the main thread after the current callback returns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * True while a click block is in force; written only by startClickBlockTimer and by its
     * timer's onFinish.
     */
    private val clickBlockStateFlow = MutableStateFlow(false)
    private val clickBlockState: StateFlow<Boolean> = clickBlockStateFlow.asStateFlow()
    /**
     * A MutableSharedFlow with no replay and no buffer: emit waits until every current collector
     * takes the event, and an event emitted while nobody collects is lost. Screens must therefore
     * be collecting before they request ads.
     */
    private val bannerEvents = MutableSharedFlow<AdEvent>()
    private val bannerEventFlow = bannerEvents.asSharedFlow()
    /**
     * Same delivery rules as bannerEvents; carries load, show, dismissal and completion events for
     * interstitial and rewarded formats.
     */
    private val fullScreenAdEvent = MutableSharedFlow<ActivityEvent>()
    private val fullScreenEventFlow = fullScreenAdEvent.asSharedFlow()

    /**
     * Same delivery rules; observeConsentEvents exposes only the read-only view.
     */
    private val consentEvents = MutableSharedFlow<ConsentEvent>()
    private val consentEventFlow = consentEvents.asSharedFlow()

    /**
     * Banner, native and app-open holders, one per place name, so each slot on screen keeps its
     * own AdView or NativeAd.
     */
    private val adHolderByPlace = mutableMapOf<PlaceName, AdHolder>()
    /**
     * Full-screen holders keyed by ad unit id, so places that share an id share one loaded ad and
     * one loading flag. Each request overwrites the holder's adPlace, and callbacks read it when
     * they fire, so their events carry the most recent place name.
     */
    private val adHolderById = mutableMapOf<String, AdHolder>()
    /**
     * Fetched on first use; every consent check below reads the live status from this object
     * rather than a stored copy.
     */
    private val consentInformation: ConsentInformation by lazy { UserMessagingPlatform.getConsentInformation(context) }

    /**
     * Runs once per process: sets the fixed mediation privacy flags, seeds the interstitial
     * limiter from remote config and resumes any click block stored in preferences.
     */
    init {
        // Initialize AppLovin SDK for mediation
        AppLovinSdk
            .getInstance(
                "YOUR_APPLOVIN_SDK_KEY",
                AppLovinSdkSettings(context),
                context
            ).initializeSdk()

        // Fixed AppLovin flags set before any consent answer exists; applyConsentSettings later
        // adds the user's own consent.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)
        AppLovinPrivacySettings.setDoNotSell(true, context)

        // Set Unity consent metadata
        MetaData(context).apply {
            set("privacy.consent", true)
            commit()
        }

        // Gives the limiter its minimum interval before any interstitial is shown; the dismissal
        // callback in loadInterstitial sets it again after each show, so later config changes take
        // effect.
        InterstitialAdLimiter.setMinInterval(remoteConfigRepository.getInterstitialAdConfig())

        // timeOfFirstAdClicked persists across restarts, so a block that began in an earlier run
        // is published again here and keeps the same end time.
        startClickBlockTimer()
    }

    /**
     * Shows the cached ad, or hands the request to showOrLoadFullScreen when none is loaded. The
     * reward flag is reset before show so a reward from an earlier showing is not reported again;
     * the listener sets it with the amount, and the dismissal callback in loadRewardedInterstitial
     * puts both into FullScreenDismissed.
     */
    private fun showRewardedInterstitial(activity: Activity, holder: RewardedInterstitialAdHolder) {
        val rewardedInterstitialAd = holder.rewardedInterstitialAd
        if (rewardedInterstitialAd != null) {
            holder.isEarnedReward = false
            // Marked showing before the SDK confirms, so isAnyAdShowing turns true at once;
            // onAdShowedFullScreenContent sets it again.
            holder.showing = true
            rewardedInterstitialAd.show(activity) { rewardItem ->
                holder.isEarnedReward = true
                holder.amount = rewardItem.amount
            }
        } else {
            showOrLoadFullScreen(activity, holder)
        }
    }

    /**
     * Same flow as showRewardedInterstitial, for RewardedAd; loadRewarded's dismissal callback
     * reports isEarnedReward and amount.
     */
    private fun showRewarded(activity: Activity, holder: RewardedAdHolder) {
        val rewardedAd = holder.rewardedAd
        if (rewardedAd != null) {
            holder.isEarnedReward = false
            holder.showing = true
            rewardedAd.show(activity) { rewardItem ->
                holder.isEarnedReward = true
                holder.amount = rewardItem.amount
            }
        } else {
            showOrLoadFullScreen(activity, holder)
        }
    }

    /**
     * Publishes the click block on clickBlockStateFlow. While a block is active,
     * timeOfFirstAdClicked holds its end in seconds, and the timer runs for the rest of it before
     * flipping the flag back. Example: end 730 and now 700 give (730 - 700) * 1000 = 30000 ms.
     */
    private fun startClickBlockTimer() {
        // Ads are not blocked: just emit false
        if (!isClickBlockActive()) {
            clickBlockStateFlow.value = false
            return
        }

        // Emit true while ads stay blocked
        clickBlockStateFlow.value = true

        // Reset timer
        clickBlockTimer?.cancel()
        // A new block replaces any running timer, so only one onFinish can clear the flag.
        clickBlockTimer = null

        // Positive because isClickBlockActive returned true just above; seconds are turned into
        // milliseconds for CountDownTimer.
        val remainingMillis = (appPref.timeOfFirstAdClicked - nowInSeconds()) * 1000L

        clickBlockTimer =
            object : CountDownTimer(remainingMillis, 1000L) {
                // Only the end of the block matters, so ticks do nothing; the one-second interval
                // passed to the constructor only sets how often they fire.
                override fun onTick(tick: Long) {
                }

                override fun onFinish() {
                    // Emit false only after timer ends
                    clickBlockStateFlow.value = false
                }
            }

        // The timer lives only in this process; init calls this method again on the next start and
        // builds a new one from the stored end time.
        clickBlockTimer?.start()
    }

    /**
     * Returns the holder cached for the place name. A new one is built when none exists or when
     * remote config now gives the place a different ad type, so later casts to BannerAdHolder or
     * NativeAdHolder match the current type. adPlace is refreshed on each call, so loads read the
     * current config.
     */
    private fun getOrCreateHolderByPlace(adPlace: AdPlace): AdHolder {
        var holder = adHolderByPlace[adPlace.placeName]

        if (holder == null || holder.adPlace.adType != adPlace.adType) {
            holder =
                when (adPlace.adType) {
                    AdType.Banner -> BannerAdHolder(adPlace)
                    AdType.Native -> NativeAdHolder(adPlace)
                    AdType.AppOpen -> AppOpenAdHolder(adPlace)
                    else -> RewardedAdHolder(adPlace)
                }

            adHolderByPlace[adPlace.placeName] = holder
        }

        holder.adPlace = adPlace
        return holder
    }

    /**
     * Unlike the place map, an existing holder is kept whatever the requested ad type, so the
     * caller's cast relies on an ad id never changing format. adPlace is refreshed on each call,
     * which changes the place name that callbacks of an earlier load report.
     */
    private fun getOrCreateHolderById(adPlace: AdPlace): AdHolder {
        var holder = adHolderById[adPlace.adId]

        if (holder == null) {
            holder =
                when (adPlace.adType) {
                    AdType.Interstitial -> InterstitialAdHolder(adPlace)
                    AdType.RewardedInterstitial -> RewardedInterstitialAdHolder(adPlace)
                    AdType.Rewarded -> RewardedAdHolder(adPlace)
                    else -> RewardedAdHolder(adPlace)
                }

            adHolderById[adPlace.adId] = holder
        }

        holder.adPlace = adPlace
        return holder
    }

    /**
     * Handles a show request when no ad is cached. pendingShow tells whether the caller waits for
     * the ad. If it does, a loading view covers the screen, and the load callback later removes
     * it, shows the ad and sends Completed. If it does not, Completed goes out now and the ad
     * loads in the background for a later call.
     */
    private fun showOrLoadFullScreen(
        activity: Activity,
        holder: AdHolder,
    ) {
        val adPlaceName = holder.adPlace.placeName
        // A load is already running, so no second request is made; its onAdLoaded or
        // onAdFailedToLoad serves this caller too.
        if (holder.loading) {
            if (holder.pendingShow) {
                ActivityWindowUtils.showLoadingView(activity)
            } else {
                notifyAdFullScreenCompleted(adPlaceName)
            }
        } else {
            // isLoop false keeps the pendingShow that showFullScreen set. preloadFullScreen also
            // returns without loading when the place is disabled.
            preloadFullScreen(activity, adPlaceName, false)
            if (holder.pendingShow) {
                if (ConnectivityChecker.isConnected(context)) {
                    ActivityWindowUtils.showLoadingView(activity)
                } else {
                    // Offline, a waiting caller would sit behind the loading view with no callback
                    // to come, so it is completed and the holder is reset.
                    notifyAdFullScreenCompleted(adPlaceName)
                    holder.clear()
                }
            } else {
                notifyAdFullScreenCompleted(adPlaceName)
            }
        }
    }

    // ==================== Public API ====================

    private fun isBlockedByRemoteConfig(): Boolean {
        // The device's country code is matched exactly against the remote list; an empty list
        // blocks no country.
        val blockedCountries = remoteConfigRepository.getAdBlockedCountries()
        val currentCountry = context.getCountryCode()
        return blockedCountries.contains(currentCountry)
    }

    /**
     * Any one of four reasons disables a place: paid ad removal, a blocked country, an active
     * click block, or a place that remote config marks unusable. The click-block check compares
     * stored time with now, so it holds even when no timer is running.
     */
    override fun isAdDisabled(adPlaceName: PlaceName): Boolean {
        if (appPref.isUserPaidToRemoveAds) {
            return true
        }

        if (isBlockedByRemoteConfig()) return true

        if (isClickBlockActive()) {
            return true
        }

        if (remoteConfigRepository.getAdPlace(adPlaceName).isUnusable) return true
        return false
    }

    /**
     * Resets only the holder in the place map; full-screen holders live in adHolderById and are
     * not touched here.
     */
    override fun clearAd(adPlaceName: PlaceName) {
        val adPlace = remoteConfigRepository.getAdPlace(adPlaceName)
        val holder = getOrCreateHolderByPlace(adPlace)
        holder.clear()
    }

    /**
     * On a form load error both flags are cleared, so a later requestConsentEU is not rejected as
     * still in progress, and the consent flow completes as when no form is available.
     */
    override fun displayConsentForm(
        activity: Activity,
        isTesting: Boolean,
    ) {
        // On success the form goes to showConsentForm, which clears the in-progress flag itself.
        UserMessagingPlatform.loadConsentForm(
            context,
            { consentForm ->
                showConsentForm(isTesting, activity, consentForm)
            },
            { formError ->
                onEuConsentComplete()
                isConsentFormShowing = false
            },
        )
    }

    /**
     * Testing mode also shows the form when consent is already OBTAINED, so it can be seen again.
     * In normal mode the form shows only when status is REQUIRED; any other status completes at
     * once and applies the stored choice.
     */
    private fun showConsentForm(
        isTesting: Boolean,
        activity: Activity,
        consentForm: ConsentForm,
    ) {
        // Cleared before the form is shown, so another requestConsentEU is accepted while the form
        // is on screen.
        isEuRequestInProgress = false
        isConsentFormShowing = true
        if (isTesting) {
            if (consentInformation.consentStatus == ConsentStatus.REQUIRED || consentInformation.consentStatus == ConsentStatus.OBTAINED) {
                // FormShowing is emitted before show; Completed follows when the form is
                // dismissed, whether or not formError is set.
                scope.launch {
                    consentEvents.emit(ConsentEvent.FormShowing)
                }
                consentForm.show(activity) { formError ->
                    scope.launch {
                        consentEvents.emit(ConsentEvent.Completed)
                    }
                }
            }
            return
        }

        if (consentInformation.consentStatus == ConsentStatus.REQUIRED) {
            scope.launch {
                consentEvents.emit(ConsentEvent.FormShowing)
            }
            consentForm.show(activity) { formError ->
                scope.launch {
                    consentEvents.emit(ConsentEvent.Completed)
                }
            }
        } else {
            scope.launch {
                consentEvents.emit(ConsentEvent.Completed)
            }
            // This is the only path that sets hasUserConsent and the mediation consent flags; the
            // paths that show a form end with the Completed event alone.
            applyConsentSettings()
        }
    }

    /**
     * Starts the consent chain: a consent info update, then onConsentFormReady, then either the
     * form or onEuConsentComplete. Each path ends by clearing isEuRequestInProgress, through
     * onEuConsentComplete on error or when no form is shown, or through showConsentForm when a
     * form loads.
     */
    override fun requestConsentEU(
        activity: Activity,
        isTesting: Boolean,
    ) {
        val configuration = remoteConfigRepository.getRequestConsentConfig()

        // A repeat call while a request is running returns without emitting anything.
        if (isEuRequestInProgress) return
        isEuRequestInProgress = true

        // RequestEu tells collectors that the consent chain has started.
        scope.launch {
            consentEvents.emit(ConsentEvent.RequestEu)
        }

        val builder = ConsentDebugSettings.Builder(context)

        // The debug geography and the test ids apply only on devices registered as test devices;
        // remote config picks which of the two geography values is used.
        if (configuration.isDebugGeographyEea) {
            builder.setDebugGeography(1)
        } else {
            builder.setDebugGeography(2)
        }

        configuration.testDeviceIds.forEach {
            builder.addTestDeviceHashedId(it)
        }

        builder.addTestDeviceHashedId(TEST_DEVICE_ID)

        val params =
            ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(builder.build())
                .build()

        // Both outcomes lead on. A failed update still ends in MobileAds.initialize, so ads can
        // load, with hasUserConsent left false.
        consentInformation.requestConsentInfoUpdate(activity, params, {
            onConsentFormReady(configuration, activity, isTesting)
        }) { onConsentRequestError ->
            onEuConsentComplete()
        }
    }

    /**
     * Remote config can switch the form off entirely; otherwise the form loads only when UMP
     * reports that one is available.
     */
    private fun onConsentFormReady(
        configuration: RequestConsentConfig,
        activity: Activity,
        isTesting: Boolean,
    ) {
        if (!configuration.isShowConsentForm) {
            onEuConsentComplete()
            return
        }

        if (consentInformation.isConsentFormAvailable) {
            displayConsentForm(activity, isTesting)
        } else {
            onEuConsentComplete()
        }
    }

    /**
     * Show full-screen ad.
     */
    override fun showFullScreen(
        activity: Activity,
        adPlaceName: PlaceName,
        isLoop: Boolean,
    ) {
        val adPlace = remoteConfigRepository.getAdPlace(adPlaceName)
        // A disabled place gets Completed at once, and no holder is created or changed.
        if (isAdDisabled(adPlaceName)) {
            notifyAdFullScreenCompleted(adPlaceName)
            return
        }

        val holder = getOrCreateHolderById(adPlace)

        // pendingShow decides whether the caller waits behind a loading view for an ad that is not
        // loaded yet. Rewarded formats take it from their autoShow config; interstitials wait when
        // configured to or when called in a loop.
        if (adPlace.isRewarded) {
            holder.pendingShow = remoteConfigRepository.getRewardedAdConfig().autoShow
            holder.adPlace = adPlace
            // The cast relies on isRewarded matching the type the holder was built with in
            // getOrCreateHolderById; the same holds for the two casts below.
            showRewarded(activity, holder as RewardedAdHolder)
        } else if (adPlace.isRewardedInterstitial) {
            holder.pendingShow = remoteConfigRepository.getRewardedInterstitialAdConfig().autoShow
            holder.adPlace = adPlace
            showRewardedInterstitial(activity, holder as RewardedInterstitialAdHolder)
        } else if (adPlace.isInterstitial) {
            holder.pendingShow = remoteConfigRepository.getInterstitialAdConfig().isWaitLoadToShow || isLoop
            holder.adPlace = adPlace
            showInterstitial(activity, holder as InterstitialAdHolder)
        }
    }

    /**
     * Once recordAdClick moves timeOfFirstAdClicked into the future, it doubles as the block's
     * end; during an ordinary click window it lies in the past, so this is false.
     */
    private fun isClickBlockActive(): Boolean = nowInSeconds() < appPref.timeOfFirstAdClicked

    /**
     * Count an ad click and block ads once too many clicks happen within the configured interval.
     */
    override fun recordAdClick() {
        val preventAdClickConfig = remoteConfigRepository.getPreventAdClickConfig()
        val currentSec = nowInSeconds()

        // A window starts at its first click; a click clickInterval seconds or more after that
        // starts a new window with count 1. After a block, the stored time is the block's end, so
        // a click at 740 after an end of 730 (10 < 60) raises the zeroed count to 1 within the
        // same window.
        if (currentSec - appPref.timeOfFirstAdClicked >= preventAdClickConfig.clickInterval) {
            appPref.adClickedCount = 1
            appPref.timeOfFirstAdClicked = currentSec
        } else {
            appPref.adClickedCount = appPref.adClickedCount + 1
        }

        // Example with clickInterval 60, maxClicks 3 and blockDuration 600: clicks at 100, 120 and
        // 130 give counts 1, 2 and 3, so adClickTime becomes 730 and every place reports disabled
        // until then. The count is zeroed so the block starts fresh, and the timer publishes the
        // block through clickBlockStateFlow.
        if (appPref.adClickedCount >= preventAdClickConfig.maxClicks) {
            appPref.timeOfFirstAdClicked = currentSec + preventAdClickConfig.blockDuration
            appPref.adClickedCount = 0
            startClickBlockTimer()
        }
    }

    /**
     * Same dispatch as loadBannerOrNative, except that banners go to loadCollapsibleBanner, which
     * drops places not marked collapsible.
     */
    override fun loadCollapsibleBannerOrNative(
        activity: Activity,
        adPlaceName: PlaceName,
    ) {
        val adPlace = remoteConfigRepository.getAdPlace(adPlaceName)
        val holder = getOrCreateHolderByPlace(adPlace)
        if (adPlace.isNative) {
            loadNative(activity, holder as NativeAdHolder)
        } else if (adPlace.isBanner) {
            loadCollapsibleBanner(activity, holder as BannerAdHolder)
        }
    }

    /**
     * The place type picks the loader; a place that is neither native nor banner is ignored.
     */
    override fun loadBannerOrNative(
        activity: Activity,
        adPlaceName: PlaceName,
    ) {
        val adPlace = remoteConfigRepository.getAdPlace(adPlaceName)
        val holder = getOrCreateHolderByPlace(adPlace)

        if (adPlace.isNative) {
            loadNative(activity, holder as NativeAdHolder)
        } else if (adPlace.isBanner) {
            loadBanner(activity, holder as BannerAdHolder)
        }
    }

    /**
     * Preload ad.
     */
    override fun preloadFullScreen(
        activity: Activity,
        adPlaceName: PlaceName,
        isLoop: Boolean,
    ) {
        val adPlace = remoteConfigRepository.getAdPlace(adPlaceName)

        // Emitted before the disabled check, so collectors hear of every preload, including ones
        // that load nothing.
        notifyAdFullScreenRequestShowing(adPlace)
        val holder = getOrCreateHolderById(adPlace)
        // A looped preload never shows on its own; a non-loop call keeps whatever pendingShow
        // showFullScreen set.
        if (isLoop) {
            holder.pendingShow = false
        }

        when {
            // Each branch checks isAdDisabled before loading; the load methods themselves return
            // early when an ad is cached or a load is running.
            adPlace.isRewarded -> {
                if (isAdDisabled(adPlaceName)) return
                loadRewarded(activity, holder as RewardedAdHolder)
            }

            adPlace.isRewardedInterstitial -> {
                if (isAdDisabled(adPlaceName)) return
                loadRewardedInterstitial(activity, holder as RewardedInterstitialAdHolder)
            }

            adPlace.isInterstitial -> {
                if (isAdDisabled(adPlaceName)) return
                loadInterstitial(activity, holder as InterstitialAdHolder)
            }
        }
    }

    override fun observeConsentEvents(): SharedFlow<ConsentEvent> = consentEventFlow

    override fun isPrivacyOptionsRequired(): Boolean = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Scans both holder maps and returns at the first holder marked showing.
     */
    override fun isAnyAdShowing(): Boolean {
        adHolderByPlace.values.forEach { holder ->
            if (holder.showing) return true
        }

        adHolderById.values.forEach { holder ->
            if (holder.showing) return true
        }
        return false
    }

    override fun observeFullScreenEvents(): SharedFlow<ActivityEvent> = fullScreenEventFlow

    override fun observeBannerEvents(): SharedFlow<AdEvent> = bannerEventFlow

    // ==================== Ad Loading Implementations ====================
    private fun showInterstitial(
        activity: Activity,
        holder: InterstitialAdHolder,
    ) {
        // With no cached ad the request goes to showOrLoadFullScreen, and onAdLoaded calls back
        // into this method once the ad arrives.
        val interstitialAd = holder.interstitialAd
        if (interstitialAd != null) {
            // The skip check is true while the minimum interval since the last interstitial has
            // not elapsed. In that case the ad stays cached and the caller is completed without a
            // show.
            if (shouldSkipInterstitial(holder.adPlace)) {
                notifyAdFullScreenCompleted(holder.adPlace.placeName)
            } else {
                // Marked showing before the SDK confirms, as in showRewarded.
                holder.showing = true
                interstitialAd.show(activity)
            }
        } else {
            showOrLoadFullScreen(activity, holder)
        }
    }

    // Returns true when the interval rule makes this place skip the interstitial.
    fun shouldSkipInterstitial(adPlace: AdPlace): Boolean {
        // Places flagged to ignore the interval always show; every other place asks the shared
        // limiter with the current remote config.
        if (adPlace.isIgnoreInterval) {
            return false
        }
        return InterstitialAdLimiter.shouldBlock(remoteConfigRepository.getInterstitialAdConfig())
    }

    private fun loadInterstitial(
        activity: Activity,
        holder: InterstitialAdHolder,
    ) {
        // A cached ad or a running load makes this return early, so repeated preloads send a
        // single request.
        if (holder.interstitialAd != null) return
        if (holder.loading) return
        holder.loading = true

        // The show callbacks are built per load and attached in onAdLoaded. They capture this
        // activity, so the loading views they add and remove belong to the activity that started
        // the load.
        val adFullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    // Each click counts toward the click block; enough clicks inside the window
                    // disable every place.
                    recordAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    // Showing ends first, so isAnyAdShowing is false before listeners react. The
                    // limiter counts this impression in its session, takes the current interval
                    // and is stamped with this dismissal, which starts the next minimum gap.
                    holder.showing = false
                    InterstitialAdLimiter.startSessionTimer(remoteConfigRepository.getInterstitialAdConfig().timePerSession)
                    InterstitialAdLimiter.incrementImpressions()
                    InterstitialAdLimiter.setMinInterval(remoteConfigRepository.getInterstitialAdConfig())
                    InterstitialAdLimiter.markLastAdTime()
                    // Removes the loading view that onAdShowedFullScreenContent put up.
                    ActivityWindowUtils.removeLoadingView(activity)
                    holder.clear()
                    // The reload starts after clear and before the events go out, so the next ad
                    // is requested as soon as this one closes.
                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadInterstitial(activity, holder)
                    }

                    // Interstitials grant nothing, so dismissal reports true with amount 0;
                    // Completed follows so callers resume after the dismissal event.
                    notifyAdFullScreenDismissed(adPlaceName, true, 0)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    val adPlaceName = holder.adPlace.placeName

                    // Only a waiting caller has a loading view to remove here.
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                    }
                    holder.clear()
                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadInterstitial(activity, holder)
                    }
                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    // A loading view is put up while the ad is on screen and removed again on
                    // dismissal.
                    holder.showing = true
                    ActivityWindowUtils.showLoadingView(activity)
                    notifyAdFullScreenSucceedToShow(adPlaceName)
                }
            }

        val adLoadCallback =
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    super.onAdFailedToLoad(p0)
                    val adPlaceName = holder.adPlace.placeName
                    // Failure is always reported, but Completed only for a waiting caller, because
                    // showOrLoadFullScreen already completed a caller that did not wait.
                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        notifyAdFullScreenCompleted(adPlaceName)
                    }
                    holder.clear()
                }

                override fun onAdLoaded(p0: InterstitialAd) {
                    super.onAdLoaded(p0)
                    val adPlaceName = holder.adPlace.placeName
                    // loading is cleared and the ad stored before pendingShow is read, so
                    // showInterstitial finds the ad and later load calls see it cached.
                    holder.loading = false
                    holder.interstitialAd = p0
                    holder.interstitialAd?.setFullScreenContentCallback(adFullScreenContentCallback)
                    notifyAdFullScreenLoaded(adPlaceName)
                    // A waiting caller gets the ad now. pendingShow is cleared first so a later
                    // reload does not show on its own. showInterstitial still applies the interval
                    // rule and may complete without showing.
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        holder.pendingShow = false
                        showInterstitial(activity, holder)
                    }
                }
            }

        InterstitialAd.load(
            activity,
            holder.adPlace.adId,
            createAdRequest(),
            adLoadCallback,
        )
    }

    private fun loadRewarded(
        activity: Activity,
        holder: RewardedAdHolder,
    ) {
        // A cached ad or a running load returns early, as in loadInterstitial.
        if (holder.rewardedAd != null) return
        if (holder.loading) return
        holder.loading = true

        val fullScreenCallback =
            object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    recordAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    // Unlike interstitials, the limiter is not touched, so rewarded shows neither
                    // count toward nor wait for the interstitial interval.
                    holder.showing = false
                    holder.clear()

                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadRewarded(activity, holder)
                    }

                    ActivityWindowUtils.removeLoadingView(activity)
                    // The reward flag and amount come from the listener passed to show in
                    // showRewarded.
                    notifyAdFullScreenDismissed(adPlaceName, holder.isEarnedReward, holder.amount)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    val adPlaceName = holder.adPlace.placeName

                    holder.clear()
                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadRewarded(activity, holder)
                    }

                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    holder.showing = true
                    ActivityWindowUtils.showLoadingView(activity)
                    notifyAdFullScreenSucceedToShow(adPlaceName)
                }
            }

        val loadCallback =
            object : RewardedAdLoadCallback() {
                // Same reporting as the interstitial loader: failure always, Completed only for a
                // waiting caller.
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    super.onAdFailedToLoad(p0)
                    val adPlaceName = holder.adPlace.placeName
                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        notifyAdFullScreenCompleted(adPlaceName)
                    }
                    holder.clear()
                }

                override fun onAdLoaded(p0: RewardedAd) {
                    super.onAdLoaded(p0)
                    val adPlaceName = holder.adPlace.placeName
                    holder.loading = false
                    holder.rewardedAd = p0
                    holder.rewardedAd?.setFullScreenContentCallback(fullScreenCallback)
                    notifyAdFullScreenLoaded(adPlaceName)
                    // A waiting caller is shown the ad at once; there is no interval check on this
                    // path.
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        holder.pendingShow = false
                        showRewarded(activity, holder)
                    }
                }
            }

        RewardedAd.load(
            activity,
            holder.adPlace.adId,
            createAdRequest(),
            loadCallback,
        )
    }

    private fun loadRewardedInterstitial(
        activity: Activity,
        holder: RewardedInterstitialAdHolder,
    ) {
        // Mirrors loadRewarded for RewardedInterstitialAd; the reward data come from the listener
        // in showRewardedInterstitial.
        if (holder.rewardedInterstitialAd != null) return
        if (holder.loading) return
        holder.loading = true

        val fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    recordAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    holder.showing = false
                    holder.clear()

                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadRewardedInterstitial(activity, holder)
                    }

                    ActivityWindowUtils.removeLoadingView(activity)

                    notifyAdFullScreenDismissed(adPlaceName, holder.isEarnedReward, holder.amount)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    val adPlaceName = holder.adPlace.placeName
                    holder.clear()

                    if (holder.adPlace.isAutoLoadAfterDismiss) {
                        loadRewardedInterstitial(activity, holder)
                    }

                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    notifyAdFullScreenCompleted(adPlaceName)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    val adPlaceName = holder.adPlace.placeName

                    holder.showing = true

                    ActivityWindowUtils.showLoadingView(activity)
                    notifyAdFullScreenSucceedToShow(adPlaceName)
                }
            }

        val adLoadCallback =
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    super.onAdFailedToLoad(p0)
                    val adPlaceName = holder.adPlace.placeName
                    notifyAdFullScreenNotValidOrLoadFailed(adPlaceName)
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        notifyAdFullScreenCompleted(adPlaceName)
                    }
                    holder.clear()
                }

                override fun onAdLoaded(p0: RewardedInterstitialAd) {
                    super.onAdLoaded(p0)
                    val adPlaceName = holder.adPlace.placeName
                    holder.loading = false
                    holder.rewardedInterstitialAd = p0
                    holder.rewardedInterstitialAd?.setFullScreenContentCallback(fullScreenContentCallback)
                    notifyAdFullScreenLoaded(adPlaceName)
                    if (holder.pendingShow) {
                        ActivityWindowUtils.removeLoadingView(activity)
                        holder.pendingShow = false
                        showRewardedInterstitial(activity, holder)
                    }
                }
            }

        // The request is built when the load starts, so it carries the consent state of that
        // moment.
        val adRequest = createAdRequest()
        RewardedInterstitialAd.load(
            activity,
            holder.adPlace.adId,
            adRequest,
            adLoadCallback,
        )
    }

    // ==================== Event Notifications ====================
    private fun notifyAdFullScreenCompleted(adPlaceName: PlaceName) {
        // ActionEvent marks a show request as over, whether the ad was shown and dismissed,
        // skipped, disabled or failed.
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.ActionEvent(adPlaceName))
        }
    }

    private fun notifyAdFullScreenDismissed(
        adPlaceName: PlaceName,
        isEarnedReward: Boolean,
        amount: Int,
    ) {
        // Carries the reward data read at dismissal; interstitials always pass true and 0.
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.FullScreenDismissed(adPlaceName, isEarnedReward, amount))
        }
    }

    private fun notifyAdFullScreenLoaded(adPlaceName: PlaceName) {
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.FullScreenLoaded(adPlaceName))
        }
    }

    private fun notifyAdFullScreenNotValidOrLoadFailed(adPlaceName: PlaceName) {
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.FullScreenLoadFailed(adPlaceName))
        }
    }

    /**
     * Carries the whole AdPlace, not only its name; emitted at the start of each preloadFullScreen
     * call.
     */
    private fun notifyAdFullScreenRequestShowing(adPlace: AdPlace) {
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.FullScreenShowing(adPlace))
        }
    }

    private fun notifyAdFullScreenSucceedToShow(adPlaceName: PlaceName) {
        scope.launch {
            fullScreenAdEvent.emit(ActivityEvent.FullScreenShown(adPlaceName))
        }
    }

    /**
     * Hands the AdView itself to collectors to attach. Once it is attached, its parent is set, and
     * the banner loaders stop reusing it.
     */
    private fun notifyBannerLoaded(
        adView: AdView,
        adPlace: BannerAdPlace,
    ) {
        scope.launch {
            val adPlaceName = adPlace.placeName
            bannerEvents.emit(AdEvent.AdLoaded(adView, adPlaceName, adPlace))
        }
    }

    private fun notifyBannerNativeFailedToLoad(adPlaceName: PlaceName) {
        scope.launch {
            bannerEvents.emit(AdEvent.AdLoadFailed(adPlaceName))
        }
    }

    /**
     * Emitted before a load starts and also when one is already running, so collectors get the
     * slot size even when no new request is made.
     */
    private fun notifyBannerNativeLoading(
        adPlaceName: PlaceName,
        adType: AdType,
        bannerNativeSize: BannerNativeSize,
    ) {
        scope.launch {
            bannerEvents.emit(AdEvent.AdSizeChanged(adPlaceName, adType, bannerNativeSize))
        }
    }

    /**
     * Hands the NativeAd to collectors together with its NativeAdPlace, so they can read the
     * place's settings.
     */
    private fun notifyNativeLoaded(
        nativeAd: NativeAd,
        nativeAdPlace: NativeAdPlace,
    ) {
        scope.launch {
            val adPlaceName = nativeAdPlace.placeName
            bannerEvents.emit(AdEvent.NativeAdLoaded(nativeAd, adPlaceName, nativeAdPlace))
        }
    }

    /* ------------------- Ads Initialization ------------------- */

    private fun onEuConsentComplete() {
        // The consent paths that show no form end here. The flag is cleared at once, while
        // Completed waits until MobileAds.initialize reports back.
        isEuRequestInProgress = false
        MobileAds.initialize(context) { status ->
            scope.launch {
                consentEvents.emit(ConsentEvent.Completed)
            }
        }
    }

    /* ------------------- Native Helpers ------------------- */

    private fun loadNative(
        activity: Activity,
        holder: NativeAdHolder,
    ) {
        // Checks run in order: disabled place, cached ad, destroyed activity or no network, then a
        // running load. Each early exit reports the cached ad or a failure, except the running
        // load, which only reports the size.
        val adPlaceName = holder.adPlace.placeName
        if (isAdDisabled(adPlaceName)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        // The cast relies on the place's type matching NativeAdHolder, which
        // getOrCreateHolderByPlace keeps in step.
        val adPlace = holder.adPlace as NativeAdPlace

        val nativeAd = holder.nativeAd
        if (nativeAd != null) {
            // The cached native ad is handed out again on each call; nothing here tracks whether
            // it is already on screen.
            notifyNativeLoaded(nativeAd, adPlace)
            return
        }

        if (activity.isDestroyed || !ConnectivityChecker.isConnected(activity)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        notifyBannerNativeLoading(adPlaceName, AdType.Native, adPlace.bannerNativeSize)

        if (holder.loading) {
            return
        }
        holder.loading = true

        val adLoader =
            AdLoader
                .Builder(activity, holder.adPlace.adId)
                .forNativeAd { ad ->
                    holder.nativeAd = ad
                    // The ad is stored before collectors hear of it, so a call made in the
                    // meantime reuses it instead of loading again.
                    notifyNativeLoaded(ad, adPlace)
                }.withAdListener(
                    object : AdListener() {
                        override fun onAdFailedToLoad(p0: LoadAdError) {
                            super.onAdFailedToLoad(p0)
                            notifyBannerNativeFailedToLoad(adPlaceName)
                            holder.clear()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            recordAdClick()
                        }
                    },
                ).withNativeAdOptions(
                    NativeAdOptions
                        .Builder()
                        .setRequestCustomMuteThisAd(true)
                        .setAdChoicesPlacement(1)
                        .build(),
                ).build()
        // Native requests never get the collapsible extra; the rdp extra depends on hasUserConsent
        // at this moment.
        adLoader.loadAd(createAdRequest())
    }

    /* ------------------- Banner Helpers ------------------- */

    private fun loadCollapsibleBanner(
        activity: Activity,
        holder: BannerAdHolder,
    ) {
        val adPlaceName = holder.adPlace.placeName
        if (isAdDisabled(adPlaceName)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        val adPlace = holder.adPlace as BannerAdPlace
        // Non-collapsible places are cleared and get no event; loadBanner serves them.
        if (!adPlace.isCollapsible) {
            holder.clear()
            return
        }

        val bannerAd = holder.bannerAd
        // A View can have only one parent, so a cached banner is reused only while detached; an
        // attached one stays where it is, and a new AdView is built below.
        if (bannerAd != null && bannerAd.parent == null) {
            notifyBannerLoaded(bannerAd, adPlace)
            return
        }

        if (activity.isDestroyed || !ConnectivityChecker.isConnected(activity)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        notifyBannerNativeLoading(adPlaceName, AdType.Banner, BannerNativeSize.Inline)

        if (holder.loading) {
            return
        }
        holder.loading = true

        // Anchored adaptive size for the screen width in dp in the current orientation; the SDK
        // picks the height.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, ActivityWindowUtils.getScreenWidthDp(activity))

        // The holder takes the new AdView before it loads; while loading stays true, later calls
        // only emit the size event.
        holder.bannerAd =
            AdView(activity).apply {
                adUnitId = holder.adPlace.adId
                setAdSize(adSize)
                adListener =
                    object : AdListener() {
                        // Every collapsible banner clears its holder when closed, so the next call
                        // builds a fresh one.
                        override fun onAdClosed() {
                            super.onAdClosed()
                            holder.clear()
                        }

                        override fun onAdFailedToLoad(p0: LoadAdError) {
                            super.onAdFailedToLoad(p0)
                            notifyBannerNativeFailedToLoad(adPlaceName)
                            holder.clear()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            recordAdClick()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            // loading is cleared before the view goes out, so a later call can
                            // reuse the banner while it is detached.
                            holder.loading = false
                            notifyBannerLoaded(this@apply, adPlace)
                        }
                    }
            }
        // isCollapsible is always true at this point, so the request always carries the
        // collapsible extra.
        holder.bannerAd?.loadAd(createAdRequest(adPlace.isCollapsible))
    }

    private fun loadBanner(
        activity: Activity,
        holder: BannerAdHolder,
    ) {
        val adPlaceName = holder.adPlace.placeName

        // Same checks as loadCollapsibleBanner, but any banner place is accepted, collapsible or
        // not.
        if (isAdDisabled(adPlaceName)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        val adPlace = holder.adPlace as BannerAdPlace

        val bannerAd = holder.bannerAd
        if (bannerAd != null && bannerAd.parent == null) {
            notifyBannerLoaded(bannerAd, adPlace)
            return
        }

        if (activity.isDestroyed || !ConnectivityChecker.isConnected(activity)) {
            notifyBannerNativeFailedToLoad(adPlaceName)
            holder.clear()
            return
        }

        notifyBannerNativeLoading(adPlaceName, AdType.Banner, BannerNativeSize.Inline)

        if (holder.loading) {
            return
        }
        holder.loading = true

        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, ActivityWindowUtils.getScreenWidthDp(activity))

        holder.bannerAd =
            AdView(activity).apply {
                adUnitId = holder.adPlace.adId
                setAdSize(adSize)
                adListener =
                    object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            // Here only non-collapsible banners are cleared when closed;
                            // collapsible ones keep their view.
                            if (!adPlace.isCollapsible) holder.clear()
                        }

                        override fun onAdFailedToLoad(p0: LoadAdError) {
                            super.onAdFailedToLoad(p0)
                            notifyBannerNativeFailedToLoad(adPlaceName)
                            holder.clear()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            recordAdClick()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            holder.loading = false
                            notifyBannerLoaded(this@apply, adPlace)
                        }
                    }
            }
        // A collapsible place loaded through this method still gets the collapsible extra.
        holder.bannerAd?.loadAd(createAdRequest(adPlace.isCollapsible))
    }

    /**
     * A fresh request is built for each load, so consent state and placement are read at load
     * time; the AdMob bundle and the AppLovin extras each go to their own adapter.
     */
    override fun createAdRequest(isCollapsible: Boolean): AdRequest {
        val extras = Bundle()
        // Extras go to the AdMob adapter: rdp 1 while hasUserConsent is not set, and collapsible
        // bottom for collapsible placements. AppLovin requests are always muted.
        if (!hasUserConsent) extras.putInt("rdp", 1)
        if (isCollapsible) extras.putString("collapsible", "bottom")

        val adRequest =
            AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .addNetworkExtrasBundle(
                    ApplovinAdapter::class.java,
                    AppLovinExtras
                        .Builder()
                        .setMuteAudio(true)
                        .build(),
                ).build()

        return adRequest
    }

    private fun applyConsentSettings() {
        // OBTAINED (3) or NOT_REQUIRED (1): the user's choice allows personalised ads.
        hasUserConsent = consentInformation.consentStatus == ConsentStatus.OBTAINED || consentInformation.consentStatus == ConsentStatus.NOT_REQUIRED
        // Builds on the current request configuration so other settings are kept; the
        // child-directed and under-age tags and the MA rating cap are set whatever the consent
        // answer.
        val requestConfiguration =
            MobileAds
                .getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(0)
                .setTagForUnderAgeOfConsent(1)
                .setMaxAdContentRating("MA")
                .build()
        MobileAds.setRequestConfiguration(requestConfiguration)

        // The same answer goes to AppLovin and, below, to Unity as gdpr.consent, so the mediated
        // networks follow the AdMob setting.
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)

        // Update Unity metadata
        MetaData(context).apply {
            set("gdpr.consent", hasUserConsent)
            commit()
        }
    }
}
