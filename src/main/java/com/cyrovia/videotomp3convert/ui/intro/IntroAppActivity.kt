/*
 * Runs a three-page intro pager with an ad slot at the bottom, then hands off to the main screen.
 * Skip, and Next on the last page, never open the main screen directly. They ask the ads manager
 * to show a full-screen ad for ACTION_INTRO_OPEN_MAIN. The main screen starts only when a matching
 * action event comes back through the full-screen event stream. Banner events for
 * ANCHORED_INTRO_BOTTOM show, hide and fill the bottom layout, and onDestroy clears that ad.
 */
package com.cyrovia.videotomp3convert.ui.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.cyrovia.videotomp3convert.R
import app.binding.ActivityIntroductionBinding
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import ads.PlaceName
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.makeGone
import cyletra.codebase.setOnDebouncedClickListener
import cyletra.codebase.show
import cyletra.codebase.withAppLocale

@AndroidEntryPoint
class IntroAppActivity : Hilt_IntroAppActivity(R.layout.activity_introduction) {
    /**
     * Enables AppCompat's loading of vector drawables from resources; this is a process-wide
     * static flag, set again each time an instance is constructed.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @Inject
    lateinit var adsManager: AdsManager

    /**
     * Inflated on first access; every access is from main-thread callbacks or lifecycleScope
     * coroutines, so no locking is used.
     */
    private val bindingLazy: ActivityIntroductionBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityIntroductionBinding.inflate(layoutInflater)
    }

    /**
     * Enabled from the start and empty, so every back press is consumed and the intro cannot be
     * left with the back button.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Do nothing
        }
    }

    private fun handleObservable() {
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled on destroy,
            // so no event touches the views of a destroyed activity.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adsManager.observeBannerEvents().collect { event ->
                    when (event) {
                        is AdEvent.AdSizeChanged -> {
                            // Each branch acts only for the bottom intro place; events for any
                            // other place are ignored.
                            if (event.placeName == PlaceName.ANCHORED_INTRO_BOTTOM) {
                                bindingLazy.layoutBannerNative.setAdSize(event.width, event.height)
                                bindingLazy.layoutBannerNative.show()
                            }
                        }

                        is AdEvent.AdLoadFailed -> {
                            // A failed load hides the slot, so no empty space stays at the bottom.
                            if (event.placeName == PlaceName.ANCHORED_INTRO_BOTTOM) {
                                bindingLazy.layoutBannerNative.makeGone()
                            }
                        }

                        is AdEvent.AdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_INTRO_BOTTOM) {
                                bindingLazy.layoutBannerNative.show()
                                bindingLazy.layoutBannerNative.addAdView(event.adView)
                            }
                        }

                        is AdEvent.NativeAdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_INTRO_BOTTOM) {
                                bindingLazy.layoutBannerNative.show()
                                bindingLazy.layoutBannerNative.setNativeAd(
                                    event.nativeAd,
                                    event.nativeAdPlace.bannerNativeSize
                                )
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
                    if (event is ActivityEvent.ActionEvent) {
                        // Only an action event for this place opens the main screen; other places
                        // and event types fall through to the empty branch.
                        when (event.placeName) {
                            PlaceName.ACTION_INTRO_OPEN_MAIN -> {
                                startMainActivity()
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    private fun setupViewPager() {
        val adapter = IntroPagerAdapter(supportFragmentManager, lifecycle)
        bindingLazy.viewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every page's fragment alive, so swiping back and
        // forth never recreates a page.
        bindingLazy.viewPager.offscreenPageLimit = 3
        bindingLazy.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 2 is the last of the three pages from IntroPagerAdapter; the label
                // reads start there and next on any earlier page.
                bindingLazy.tvNext.text = if (position == 2) getString(R.string.start)
                else getString(R.string.next)
            }
        })
        bindingLazy.dotsIndicator.setViewPager(bindingLazy.viewPager)

        bindingLazy.tvSkip.setOnDebouncedClickListener {
            openMainWithAd()
        }

        bindingLazy.tvNext.setOnDebouncedClickListener {
            // On the last page Next acts like Skip; otherwise it animates one page forward, so
            // this hard-coded 2 must change with getItemCount.
            if (bindingLazy.viewPager.currentItem == 2) {
                openMainWithAd()
            } else {
                bindingLazy.viewPager.setCurrentItem(bindingLazy.viewPager.currentItem + 1, true)
            }
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task removes this intro from the back stack, so pressing back on the main
        // screen does not return here.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun openMainWithAd() {
        adsManager.showFullScreen(this, PlaceName.ACTION_INTRO_OPEN_MAIN)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context becomes the one withAppLocale returns, so the strings read here through
        // getString resolve against it.
        super.attachBaseContext(newBase.withAppLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        setContentView(bindingLazy.root)
        ActivityWindowUtils.hideSystemBars(this)
        setupViewPager()
        handleObservable()
        // Preloading at creation gives the ad for opening the main screen time to load before Skip
        // or Next is pressed.
        adsManager.preloadFullScreen(this, PlaceName.ACTION_INTRO_OPEN_MAIN)
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_INTRO_BOTTOM)
    }


    override fun onDestroy() {
        adsManager.clearAd(PlaceName.ANCHORED_INTRO_BOTTOM)
        super.onDestroy()
    }
}
