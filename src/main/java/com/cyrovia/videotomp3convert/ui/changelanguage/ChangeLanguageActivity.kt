/*
 * Shows the list of app languages, lets the user pick one and applies it as the app locale on
 * Continue, while also showing an ad anchored at the bottom of this screen. onCreate sets up the
 * views and the adapter, starts the ad-event collector, fills the list and then requests the ad;
 * onDestroy clears that ad. The chosen language lives in the isSelected flag of the LanguageItem
 * objects, which onContinueClick reads back from the adapter's list. When the screen is reached
 * from the splash flow, Continue replaces the task with the intro or main screen; otherwise it
 * only closes.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage

import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChangeLanguageBinding
import ads.PlaceName
import ads.admob.AdmobManager
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.intro.IntroAppActivity
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import ads.manager.AdEvent
import ads.manager.RemoteConfigRepository
import util.AppExecutors
import cyletra.codebase.getCountryCode
import cyletra.codebase.getSelectedLanguage
import cyletra.codebase.ActivityWindowUtils
import viewbinding.autoClearedValue
import cyletra.codebase.makeGone
import cyletra.codebase.setOnDebouncedClickListener
import cyletra.codebase.show
import cyletra.codebase.withAppLocale
import model.LanguageItem
import java.util.Locale
import javax.inject.Inject
import decoration.LanguageItemDecoration

@AndroidEntryPoint
class ChangeLanguageActivity :
    Hilt_ChangeLanguageActivity(R.layout.activity_change_language) {

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    @Inject
    lateinit var adsManager : AdmobManager

    @Inject
    lateinit var appExecutors: AppExecutors

    init {
        // Allows vector drawables to be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private val isOpenFromSplash by lazy {
        // A missing extras bundle or a missing key both give false, so the screen acts as not
        // opened from the splash.
        intent.extras?.getBoolean("KEY_IS_OPEN_FROM_SPLASH", false) ?: false
    }
    /**
     * Lazy without locking, because it is only used from main-thread lifecycle callbacks and click
     * handlers; setContentView in onCreate forces the inflation.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ChangeLanguageBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in setupViews, and initLanguages and onContinueClick read it, so setupViews has to
     * run first.
     */
    private var supportedLanguageAdapter by autoClearedValue<SupportedLanguageAdapter>()

    /**
     * Enabled from creation, so the system back action never closes the screen on its own and goes
     * through the check below instead.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Clicking back button only accepted when language has set
            if(!getSelectedLanguage(this@ChangeLanguageActivity).isBlank()){
                finish()
            }
        }
    }
    /**
     * On API 33+ the platform LocaleManager stores the per-app locale; older versions (AppCompat
     * 1.3 has no per-app locales) only set the process default.
     */
    private fun setAppLocale(item: LanguageItem){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val localeManager =
                this.getSystemService(LocaleManager::class.java)

            localeManager.applicationLocales = LocaleList.forLanguageTags(item.code)
        } else {
            LocaleList.setDefault(LocaleList.forLanguageTags(item.code))
        }
    }
    private fun initLanguages() {
        // With no saved language, or when opened from the splash, the back arrow is hidden and
        // Continue is the only way forward; the start padding keeps the toolbar content off the
        // edge once the arrow is gone.
        if(getSelectedLanguage(this).isBlank() || isOpenFromSplash){
            binding.ivLeft.makeGone()
            binding.layoutToolbarParent.setPadding(resources.getDimensionPixelSize(R.dimen._12sdp),0,0,0)
        }
        val rows =listOf(
            LanguageItem.English,
            LanguageItem.Hindi,
            LanguageItem.Urdu,
            LanguageItem.Arabic,
            LanguageItem.Bengali,
            LanguageItem.Spanish,
            LanguageItem.Portuguese,
            LanguageItem.French,
            LanguageItem.German,
            LanguageItem.Italian,
            LanguageItem.Russian,
            LanguageItem.Turkish,
            LanguageItem.Indonesian,
            LanguageItem.Malay,
            LanguageItem.Vietnamese,
            LanguageItem.Thai,
            LanguageItem.Filipino,
            LanguageItem.Japanese,
            LanguageItem.Korean,
            LanguageItem.ChineseSimplified,
            LanguageItem.Persian,
            LanguageItem.Polish,
            LanguageItem.Dutch,
            LanguageItem.Ukrainian,
        ).onEach {
            // Clears any isSelected flag left on these entries, so that only the match found below
            // ends up selected.
            it.isSelected = false
        }
        // Only the bare language part of the default locale is compared, so an item matches only
        // when its code equals it exactly, e.g. "fr".
        val lang = Locale.getDefault().language
        // An insertion-ordered set puts the matching item first, and adding all rows afterwards
        // skips it as a duplicate: with a French default the list reads French, English, Hindi,
        // Urdu and so on, with French listed once.
        val languages = linkedSetOf<LanguageItem>()
        for (i in rows) {
            if (i.code == lang) {
                languages.add(i)
                i.isSelected = true
            }
        }
        languages.addAll(rows)
        // When nothing matches, e.g. an unlisted default language, English is marked selected but
        // keeps its usual first position.
        if (languages.firstOrNull { it.isSelected } == null) {
            LanguageItem.English.isSelected = true
        }
        supportedLanguageAdapter.submitList(languages.toList())
    }

    private fun observeBannerState() {
        lifecycleScope.launch {
            // CREATED is left only on destroy, so this collects from creation until the activity
            // is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Events for every placement arrive on this stream, so each branch checks the
                // place name and ignores the rest.
                adsManager.observeBannerEvents().collect { event ->
                    when (event) {
                        is AdEvent.AdLoaded -> if (event.placeName == PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM) {
                            binding.layoutBannerNative.show()
                            binding.layoutBannerNative.addAdView(event.adView)
                        }

                        is AdEvent.AdLoadFailed -> if (event.placeName == PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM) {
                            binding.layoutBannerNative.makeGone()
                        }

                        is AdEvent.AdSizeChanged -> if (event.placeName == PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM) {
                            // A size change resizes the container and shows it again, which also
                            // undoes an earlier hide caused by a failed load.
                            binding.layoutBannerNative.setAdSize(event.width, event.height)
                            binding.layoutBannerNative.show()
                        }
                        is AdEvent.NativeAdLoaded -> if (event.placeName == PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM) {
                            binding.layoutBannerNative.show()
                            binding.layoutBannerNative.setNativeAd(event.nativeAd, event.nativeAdPlace.bannerNativeSize)
                        }

                        else -> {}
                    }
                }

            }
        }
    }

    private fun setupViews() {
        binding.ivLeft.setOnDebouncedClickListener {
            finish()
        }
        binding.ivRight.setOnClickListener {
            onContinueClick()
        }
        supportedLanguageAdapter = SupportedLanguageAdapter(appExecutors)
        // The ids come from the adapter's getItemId, which uses a hash of each language code.
        supportedLanguageAdapter.setHasStableIds(true)
        with(binding.rvLanguage){
            setHasFixedSize(true)
            adapter = supportedLanguageAdapter
            layoutManager = LinearLayoutManager(this@ChangeLanguageActivity)
            addItemDecoration(LanguageItemDecoration(
                resources.getDimensionPixelSize(R.dimen._12sdp),
                resources.getDimensionPixelSize(R.dimen._12sdp)
            ))
            itemAnimator = DefaultItemAnimator()
        }
    }


    override fun attachBaseContext(newBase: Context) {
        // The base context goes through withAppLocale before the activity uses it, so this
        // screen's resources are resolved from the returned context.
        super.attachBaseContext(newBase.withAppLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityWindowUtils.hideSystemBars(this)
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        setContentView(binding.root)
        setupViews()
        observeBannerState()
        // This must follow setupViews, because it submits to the adapter created there.
        initLanguages()
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM)

    }


    override fun onDestroy() {
        adsManager.clearAd(PlaceName.ANCHORED_CHANGE_LANGUAGE_BOTTOM)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again on every focus change, because they can reappear while the
        // window is not focused.
        ActivityWindowUtils.hideSystemBars(this)
    }

    private fun onContinueClick() {
        // Applies the locale of the item that is marked selected; if none is marked, the locale
        // stays unchanged and the screen still moves on.
        supportedLanguageAdapter.currentList.firstOrNull { it.isSelected }?.let { setAppLocale(it)  }

        if (isOpenFromSplash) {
            val nextIntent = if (shouldShowIntro()) {
                Intent(applicationContext, IntroAppActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, this
                    // one included, so the next screen becomes the task root.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            } else {
                Intent(applicationContext, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
            startActivity(nextIntent)
            finish()
        } else {
            finish()
        }
    }

    private fun shouldShowIntro(): Boolean {
        // Exclusion overrides both ways of enabling the intro, so a country in both the excluded
        // and the included list gives false; otherwise the global config flag or membership in the
        // included list turns the intro on.
        val isInExcludedCountries = remoteConfigRepository.getIntroExcludedList().contains(getCountryCode())
        if (isInExcludedCountries) {
            return false
        }

        return remoteConfigRepository.getAppConfig().isDisplayIntroApp ||
            remoteConfigRepository.getIntroIncludedList().contains(getCountryCode())
    }

    companion object


}
