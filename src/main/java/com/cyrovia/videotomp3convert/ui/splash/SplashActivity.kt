/*
 * Runs the launch screen: it waits for remote config and EU consent, loads an opening ad of the
 * configured kind, and then opens the language screen or the main screen. When the config fetch
 * completes, the timer lengths are set and consent is requested. Once consent is done, a countdown
 * starts; its ticks advance a progress bar, show the ad once it has loaded and the minimum wait
 * has passed, and keep calling navigateToNext. Ad events from two sources set the shared flags
 * that navigateToNext reads. onPause cancels a running countdown, and onResume resumes a paused
 * one or starts one once consent is done.
 */
package com.cyrovia.videotomp3convert.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.SplashBinding
import app.util.AnalyticsTracker
import ads.AdType
import ads.PlaceName
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import ads.manager.ActivityEvent
import ads.manager.AdsManager
import ads.manager.AppOpenEvent
import ads.manager.ConsentEvent
import ads.manager.RemoteConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.holder.InterstitialAdLimiter
import cyletra.codebase.AppPreferences
import cyletra.codebase.admob.AppOpenAdManager
import cyletra.codebase.currentLanguage
import cyletra.codebase.data.FetchState
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.isRtl
import cyletra.codebase.makeInvisible
import cyletra.codebase.savedLanguage
import cyletra.codebase.show
import cyletra.codebase.withAppLocale
import timer.CountDownTimer

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {
    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    @Inject
    lateinit var appOpenAdManager: AppOpenAdManager

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Flags shared by the flow collectors, the countdown callbacks and navigateToNext. All of them
     * are read and written from main-thread callbacks and lifecycleScope coroutines.
     */
    private var resumed = false
    private var consentCompleted = false
    private var adReadyToShow = false
    private var adClicked = false
    private var forceNavigate = false
    private var adShown = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds since the countdown started, recomputed on every tick. navigateToNext compares
     * it against timeoutMillis.
     */
    private var elapsedMillis = 0L
    private var timerFinished = false
    /**
     * Both stay 0 until the fetch state is Complete. They are converted from the config's seconds,
     * so 8 seconds gives 8000 here.
     */
    private var totalMillis = 0L
    private var timeoutMillis = 0L
    /**
     * NONE skips lazy locking; the binding is only touched from the main thread.
     */
    private val binding: SplashBinding by lazy(LazyThreadSafetyMode.NONE) { SplashBinding.inflate(layoutInflater) }
    /**
     * Registered with enabled set to true, so the system default of closing the activity never
     * runs while this screen is shown.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back presses are ignored on the splash screen.
        }
    }

    /**
     * Turning the bar by 180 degrees makes it fill from the right in a right-to-left layout.
     */
    private fun updateProgressRotation() {
        if (isRtl) {
            binding.linearProgressBar.rotation = 180f
        } else {
            binding.linearProgressBar.rotation = 0f
        }
    }

    /**
     * The excluded list wins. A language on it never gets the intro, even if the config flag or
     * the included list would allow it.
     */
    private fun shouldShowIntro(): Boolean {
        if (remoteConfigRepository.getIntroExcludedList().contains(currentLanguage())) return false
        return remoteConfigRepository.getAppConfig().isDisplayIntroApp || remoteConfigRepository.getIntroIncludedList().contains(
            currentLanguage()
        )
    }

    /**
     * The same test picks the target screen in navigateToNext. It is true when no language has
     * been saved yet, or when config forces the language screen.
     */
    private fun hasLanguageToChange(): Boolean {
        return savedLanguage().isBlank() || remoteConfigRepository.getAppConfig().isDisplayLanguageAndIntroScreen
    }

    /**
     * Loads ads for the screens that come next. Placements for the language and intro screens are
     * only requested when navigation will pass through them.
     */
    private fun showAnchoredAds() {
        if (hasLanguageToChange()) {
            adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM)
            if (shouldShowIntro()) {
                adsManager.preloadFullScreen(this, PlaceName.ACTION_INTRO_OPEN_MAIN)
                adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_INTRO_BOTTOM)
            }
        }
        // The main screen is reached on every path, so its bottom ad always loads.
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_MAIN_BOTTOM)
    }

    /**
     * Restarting with the current totalMillis replaces any previous countdown. The old one is
     * cancelled first, so two timers never tick at once.
     */
    private fun startCountDownTimer() {
        binding.loadingBar.makeInvisible()
        binding.linearProgressBar.show()
        // Bar units are milliseconds. With totalMillis 8000 the max is 8000, and each 10 ms tick
        // sets the progress to the elapsed time.
        binding.linearProgressBar.max = totalMillis.toInt()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        // The minimum wait comes from config in seconds, while the show delay is already in
        // milliseconds.
        val minMillis = remoteConfigRepository.getSplashScreenConfig().minTimeWaitProgressBeforeShowAd * 1000L
        val delayMillis = remoteConfigRepository.getAppOpenAdConfig().timeMillisDelayBeforeShow
        countDownTimer = object : CountDownTimer(totalMillis, 10) {

            override fun onTick(millisUntilFinished: Long) {
                // For example, totalMillis 8000 with 5000 left gives an elapsed time of 3000.
                elapsedMillis = totalMillis - millisUntilFinished
                binding.linearProgressBar.progress = elapsedMillis.toInt()
                // markAdLoaded sets this flag, so this branch runs only once the opening ad has
                // loaded. It clears the flag first so the ad call below runs at most once per
                // markAdLoaded.
                if (adReadyToShow) {
                    // Once the ad has loaded, it still waits for the minimum time. With minMillis
                    // 2000, an ad loaded at 500 ms is shown on the first tick at or after 2000 ms.
                    if (elapsedMillis >= minMillis) {
                        adReadyToShow = false
                        // The ad call waits delayMillis in a coroutine, so the main thread and the
                        // ticks go on meanwhile.
                        lifecycleScope.launch {
                            delay(delayMillis)
                            if (remoteConfigRepository.getSplashScreenConfig().adType == AdType.AppOpen) {
                                appOpenAdManager.showAdIfAvailable(this@SplashActivity, PlaceName.APP_OPEN)
                            } else {
                                adsManager.showFullScreen(this@SplashActivity, PlaceName.ACTION_OPEN_APP)
                            }
                        }
                    }
                } else {
                    // While no loaded ad is pending, every tick retries navigation, so the timeout
                    // branch fires on the first tick at or after timeoutMillis once adShown is
                    // true.
                    navigateToNext()
                }
            }

            // The countdown ran out. If a loaded ad is still pending (adReadyToShow), the
            // timerFinished branch in navigateToNext does not fire.
            override fun onFinish() {
                timerFinished = true
                navigateToNext()
            }
        }.apply { start() }
    }

    /**
     * Also called from onDestroy, so no tick touches the views after teardown.
     */
    private fun cancelCountDownTimer() {
        try {
            countDownTimer?.cancel()
            countDownTimer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Navigates to the next activity (either ChangeLanguageActivity or MainActivity).
     * The decision depends on the ad and timer state; navigating cancels the timer and clears the skip-on-start flag.
     */
    private fun navigateToNext() {
        // A failed ad navigates at once, and the timer that consent starts afterwards would
        // navigate again: once this screen is finishing, it has already navigated.
        if (isFinishing) return
        // Shared by all three branches below. NEW_TASK with CLEAR_TASK replaces the task, so back
        // from the next screen does not return here.
        val navigate = {
            countDownTimer?.cancel()
            appOpenAdManager.skipOpenOnStart = false
            val intent: Intent
            if (hasLanguageToChange()) {
                intent = Intent(this@SplashActivity, ChangeLanguageActivity::class.java)
                val bundle = Bundle()
                // Tells the language screen that it was opened from the launch flow.
                bundle.putBoolean("KEY_IS_OPEN_FROM_SPLASH", true)
                intent.putExtras(bundle)
            } else {
                intent = Intent(this@SplashActivity, MainActivity::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        when {
            (elapsedMillis >= timeoutMillis && adShown) -> {
                // An ad was dismissed and the timeout has passed. For example, with timeoutMillis
                // 5000 and a dismissal at 3000, this branch waits for the tick at 5000.
                navigate()
            }

            // markAdClicked sets adClicked to true, which blocks this path. After a click, only the
            // timeout or failure paths can navigate.
            timerFinished && !adReadyToShow && !adClicked -> {
                navigate()
            }

            // Set only by markAdFailedAndNavigate. It navigates at once, even before consent or
            // the countdown.
            forceNavigate -> {
                navigate()
            }
        }
    }

    private fun observeFlows() {
        // repeatOnLifecycle with CREATED keeps each collector active from creation until the
        // activity is destroyed, so events are still handled while paused.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                remoteConfigRepository.getFetchState().collect { state ->
                    when (state) {
                        FetchState.Loading -> {
                            binding.linearProgressBar.makeInvisible()
                            binding.loadingBar.show()
                        }

                        is FetchState.Complete -> {

                            // Set Interstitial ad min interval
                            InterstitialAdLimiter.setMinInterval(remoteConfigRepository.getInterstitialAdConfig())

                            totalMillis = remoteConfigRepository.getSplashScreenConfig().maxTimeToWaitAppOpenAd * 1000L
                            timeoutMillis = remoteConfigRepository.getSplashScreenConfig().timeSkipAppOpenAdWhenNotAvailable * 1000L
                            // Depending on config, the ad loads either here, in parallel with
                            // consent, or in the Completed branch below. It never loads in both.
                            if (remoteConfigRepository.getSplashScreenConfig().isLoadBeforeEuConsent) {
                                if (remoteConfigRepository.getSplashScreenConfig().adType == AdType.AppOpen) {
                                    appOpenAdManager.fetchAd(this@SplashActivity, PlaceName.APP_OPEN)
                                } else {
                                    adsManager.preloadFullScreen(this@SplashActivity, PlaceName.ACTION_OPEN_APP)
                                }
                            }
                            // Consent completion arrives through the second collector, which then
                            // starts the countdown.
                            adsManager.requestConsentEU(this@SplashActivity, isTesting = false)
                        }

                        else -> {}
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adsManager.observeConsentEvents().collect { event ->
                    when (event) {
                        ConsentEvent.RequestEu -> {}
                        ConsentEvent.FormShowing -> {}
                        ConsentEvent.Completed -> {
                            consentCompleted = true
                            if (!remoteConfigRepository.getSplashScreenConfig().isLoadBeforeEuConsent) {
                                if (remoteConfigRepository.getSplashScreenConfig().adType == AdType.AppOpen) {
                                    appOpenAdManager.fetchAd(this@SplashActivity, PlaceName.APP_OPEN)
                                } else {
                                    adsManager.preloadFullScreen(this@SplashActivity, PlaceName.ACTION_OPEN_APP)
                                }
                            }
                            // The timer starts here only while resumed. Otherwise onResume starts
                            // it, because consentCompleted is now true.
                            if (resumed) startCountDownTimer()
                        }
                    }
                }
            }
        }
        // The two ad sources below map onto the same three handlers. Each source only reacts to
        // its own placement: APP_OPEN for app-open ads, ACTION_OPEN_APP for full-screen ads.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                appOpenAdManager.events.collect { event ->
                    when (event) {
                        is AppOpenEvent.Loaded -> {
                            if (event.placeName == PlaceName.APP_OPEN) {
                                markAdLoaded()
                            }
                        }

                        is AppOpenEvent.Dismissed -> {
                            if (event.placeName == PlaceName.APP_OPEN) {
                                markAdDismissed()
                            }
                        }

                        is AppOpenEvent.NotValid -> {
                            if (event.placeName == PlaceName.APP_OPEN) {
                                markAdFailedAndNavigate()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adsManager.observeFullScreenEvents().collect { event ->
                    when (event) {
                        is ActivityEvent.FullScreenLoaded -> {
                            if (event.placeName == PlaceName.ACTION_OPEN_APP) {
                                markAdLoaded()
                            }
                        }

                        is ActivityEvent.FullScreenDismissed -> {
                            if (event.placeName == PlaceName.ACTION_OPEN_APP) {
                                markAdDismissed()
                            }
                        }

                        is ActivityEvent.FullScreenLoadFailed -> {
                            if (event.placeName == PlaceName.ACTION_OPEN_APP) {
                                markAdFailedAndNavigate()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Clearing adClicked and setting forceNavigate makes navigateToNext take the forceNavigate
     * branch right away.
     */
    private fun markAdFailedAndNavigate() {
        this@SplashActivity.adClicked = false
        this@SplashActivity.forceNavigate = true
        navigateToNext()
    }

    /**
     * A new load resets the outcome flags, so results from an earlier ad cannot trigger
     * navigation. The next countdown tick past minMillis then shows it.
     */
    private fun markAdLoaded() {
        this@SplashActivity.adReadyToShow = true
        this@SplashActivity.adShown = false
        this@SplashActivity.adClicked = false
        this@SplashActivity.forceNavigate = false
        showAnchoredAds()
    }

    /**
     * Marks the ad as seen. navigateToNext only leaves here once elapsedMillis has reached
     * timeoutMillis; otherwise the following ticks retry.
     */
    private fun markAdDismissed() {
        this@SplashActivity.adShown = true
        this@SplashActivity.adClicked = false
        this@SplashActivity.forceNavigate = false
        navigateToNext()
    }

    private fun markAdClicked() {
        this@SplashActivity.adShown = false
        this@SplashActivity.adClicked = true
        this@SplashActivity.forceNavigate = false
    }

    /**
     * The base context passes through withAppLocale before any view is inflated in onCreate.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withAppLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app is launched again from the launcher while a task already exists, this extra
        // copy closes at once, so the existing task comes to the front.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }

        onBackPressedDispatcher.addCallback(this, backCallback)

        setContentView(binding.root)
        ActivityWindowUtils.hideSystemBars(this)

        // Runs only on the very first launch, before the counter below is raised, so each language
        // event is logged at most once per install.
        if (appPreferences.openAppCount == 0) {
            val language = Locale.getDefault().language
            if (language.equals("hi", ignoreCase = true)) {
                AnalyticsTracker.getInstance(this).logEvent("count_users_use_lang_hi")
            } else if (language.equals("ur", ignoreCase = true)) {
                AnalyticsTracker.getInstance(this).logEvent("count_users_use_lang_ur")
            }
        }
        appPreferences.openAppCount = appPreferences.openAppCount + 1

        // Setting progress bar direction.
        updateProgressRotation()
        observeFlows()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so no further ticks or onFinish navigations happen after the
        // activity is gone.
        cancelCountDownTimer()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Stops progress while the screen is not visible.
        if (countDownTimer?.isRunning == true) {
            countDownTimer?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Only a timer that reports isPaused is resumed; a timer that has been set to null is
        // handled by the next check.
        if (countDownTimer?.isPaused == true) {
            countDownTimer?.resume()
        }
        // This covers consent finishing while the activity was not resumed, when the Completed
        // branch skipped starting the timer.
        if (countDownTimer == null && consentCompleted) {
            startCountDownTimer()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hidden again on every focus change, not only in onCreate.
        ActivityWindowUtils.hideSystemBars(this)
    }

}
