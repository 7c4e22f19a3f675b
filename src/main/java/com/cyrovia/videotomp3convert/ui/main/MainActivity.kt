/*
 * Home screen of the converter. It routes taps on four entries to other screens and gates three of
 * them behind a storage permission check and a check that the conversion service is not running.
 * When permission is missing it records the wanted screen in pendingActivity, so the callback
 * registered in onCreate can open that screen after a grant. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, switches the header between a converted-file
 * count and a completed icon. Ad events are collected for the life of the activity, but only the
 * main bottom place drives this screen's ad container.
 */
package com.cyrovia.videotomp3convert.ui.main

import ads.manager.AdEvent
import ads.manager.AdsManager
import ads.manager.RemoteConfigRepository
import ads.PlaceName
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.dialog.RateAppDialog
import com.cyrovia.videotomp3convert.permission.OnRequestStorageDelegation
import com.cyrovia.videotomp3convert.permission.OnRequestStorageDelegationImpl
import com.cyrovia.videotomp3convert.service.ConvertService
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityMainBinding
import kotlinx.coroutines.launch
import app.util.PermissionUtils
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.AppPreferences
import cyletra.codebase.admob.AppOpenAdManager
import cyletra.codebase.makeGone
import cyletra.codebase.show
import cyletra.codebase.withAppLocale
import app.util.AnalyticsTracker
import app.util.AppUiHelper
import app.util.ViewDebouncer
import javax.inject.Inject
import kotlin.system.exitProcess

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), OnRequestStorageDelegation by OnRequestStorageDelegationImpl() {

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    @Inject
    lateinit var appOpenAdManager: AppOpenAdManager

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Non-synchronized lazy is enough because the binding is only touched from main-thread
     * callbacks. The first access, in setContentView, inflates the layout.
     */
    private val binding: ActivityMainBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityMainBinding.inflate(layoutInflater)
    }

    // Screen to open once the storage permission has been granted
    private var pendingActivity: String = ""
    /**
     * The last count received from a broadcast. It is 0 when the extra is absent.
     */
    private var quantityConverted = 0

    /**
     * A broadcast with status false and count 3 hides the icon and shows "3". A later broadcast
     * with status true hides the text and shows the icon.
     */
    private val convertStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                // A missing status extra defaults to false, so such a broadcast is treated as
                // still converting.
                val isCompleted = it.getBooleanExtra("status_convert", false)
                quantityConverted = it.getIntExtra("quantity_files_convert_complete", 0)
                if (isCompleted) {
                    showCompletedState()
                } else {
                    if (binding.imgConverting.visibility == View.VISIBLE) {
                        binding.imgConverting.isVisible = false
                    }
                    // Each broadcast sets the count text; a count of 0 keeps the earlier text.
                    if (binding.txtQuantityFiles.visibility == View.GONE) {
                        binding.txtQuantityFiles.isVisible = true
                    }
                    if (quantityConverted != 0)
                        binding.txtQuantityFiles.text = quantityConverted.toString()
                }
            }
        }
    }

    /**
     * Tags compared in the permission callback. An empty pendingActivity matches none of them, so
     * a grant with no pending tap opens nothing.
     */
    companion object {
        private const val ACTIVITY_AUDIO_DEVICE = "ActivityListAudioDevice"
        private const val ACTIVITY_VIDEO_LIST = "ActivityListVideo"
        private const val ACTIVITY_MY_FILES = "ActivityCreatedFiles"
    }

    /**
     * exitProcess ends the whole process right after finish, so no code after this call runs. Both
     * back-press paths end here.
     */
    private fun terminateApp() {
        finish()
        exitProcess(0)
    }

    /**
     * The flow is obtained once. repeatOnLifecycle(CREATED) keeps collecting from onCreate until
     * the activity is destroyed. Events for any place other than ANCHORED_MAIN_BOTTOM, including
     * the places requested in onCreate, are ignored here.
     */
    private fun handleObservable() {
        val events = adsManager.observeBannerEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                events.collect {
                    when (it) {
                        is AdEvent.AdSizeChanged -> {
                            if (it.placeName == PlaceName.ANCHORED_MAIN_BOTTOM) {
                                binding.layoutBannerNative.setAdSize(it.width, it.height)
                                binding.layoutBannerNative.show()
                            }
                        }
                        is AdEvent.AdLoadFailed -> {
                            if (it.placeName == PlaceName.ANCHORED_MAIN_BOTTOM) {
                                // A failed load collapses the container so no empty space is left
                                // at the bottom.
                                binding.layoutBannerNative.makeGone()
                            }
                        }
                        is AdEvent.AdLoaded -> {
                            if (it.placeName == PlaceName.ANCHORED_MAIN_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.addAdView(it.adView)
                            }
                        }
                        is AdEvent.NativeAdLoaded -> {
                            if (it.placeName == PlaceName.ANCHORED_MAIN_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.setNativeAd(it.nativeAd, it.nativeAdPlace.bannerNativeSize)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding.lblAudioCutter.setOnClickListener { onAudioDeviceClick(it) }
        binding.setting.setOnClickListener { onSettingClick(it) }
        binding.convert.setOnClickListener { onVideoListClick(it) }
        binding.txtMyFiles.setOnClickListener { onFilesClick(it) }
    }

    /**
     * Analytics is logged before the permission check, so denied taps are counted too. Audio and
     * My Files check with false, and the video list with true, matching the flag each passes to
     * requestPermission.
     */
    private fun onAudioDeviceClick(view: View) {
        AnalyticsTracker.getInstance(this).logEvent("click_item_cut_menu_home")
        if (!PermissionUtils.isPermissionGranted(this, false)) {
            pendingActivity = ACTIVITY_AUDIO_DEVICE
            requestPermission(false)
        } else {
            // The running-service check only happens once permission is granted.
            if (ConvertService.getRunning()) {
                AppUiHelper.showToast(this, R.string.toast_converting)
                return
            }
            startActivity(Intent(this, ListAudioDeviceActivity::class.java))
        }
    }

    private fun onSettingClick(view: View) {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    private fun onVideoListClick(view: View) {
        if (!PermissionUtils.isPermissionGranted(this, true)) {
            pendingActivity = ACTIVITY_VIDEO_LIST
            requestPermission(true)
        } else {
            if (ConvertService.getRunning()) {
                AppUiHelper.showToast(this, R.string.toast_converting)
                return
            }
            openVideoList()
        }
    }

    private fun onFilesClick(view: View) {
        // The view is disabled before anything else so a double tap cannot start two screens.
        // ViewDebouncer re-enables it on every path, including the permission and toast paths.
        binding.txtMyFiles.isEnabled = false
        ViewDebouncer.reenableViewAfterDelay(binding.txtMyFiles)
        if (!PermissionUtils.isPermissionGranted(this, false)) {
            pendingActivity = ACTIVITY_MY_FILES
            requestPermission(false)
        } else {
            if (ConvertService.getRunning()) {
                AppUiHelper.showToast(this, R.string.toast_converting)
                return
            }
            onMyFilesClick()
        }
    }

    /**
     * Only the direct tap path adds is_move_from_main. The post-permission path in onCreate starts
     * MyFilesActivity through startActivityClass without this extra.
     */
    private fun openMyFiles() {
        Intent(this, MyFilesActivity::class.java).also {
            it.putExtra("is_move_from_main", true)
            startActivity(it)
        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is reused and
     * the activities above it are closed, instead of a new copy being stacked.
     */
    private fun startActivityClass(activityClass: Class<*>) {
        val intent = Intent(applicationContext, activityClass)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun showCompletedState() {
        if (binding.imgConverting.visibility == View.GONE) {
            binding.imgConverting.isVisible = true
        }
        if (binding.txtQuantityFiles.visibility == View.VISIBLE) {
            binding.txtQuantityFiles.isVisible = false
        }
    }

    private fun openVideoList() {
        startActivity(Intent(this, ListVideoActivity::class.java))
    }

    private fun onMyFilesClick() {
        AnalyticsTracker.getInstance(this).logEvent("click_myfile_home")
        openMyFiles()
    }

    override fun onBackPressed() {
        // For example, openAppCount 1 with countRateApp 1 shows the rating dialog. openAppCount 2
        // exits at once.
        if (appPreferences.openAppCount < 2 && appPreferences.countRateApp > 0) {
            val dialog = RateAppDialog()
            dialog.setOnDismissListener {
                terminateApp()
            }
            // The dialog cannot be cancelled by back or an outside tap, so closing it always runs
            // the dismiss listener and terminates the app.
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, RateAppDialog.TAG)
        } else {
            terminateApp()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app locale before any resources are loaded, so
        // layouts inflate in the chosen language.
        super.attachBaseContext(newBase.withAppLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback acts only on a grant. It opens the screen stored in pendingActivity, which
        // keeps its value afterwards. On this path the video list and My Files use the clear-top
        // flags, while the audio screen starts plainly.
        checkStoragePermission(this, appPreferences) { result ->
            if (result) {
                when (pendingActivity) {
                    ACTIVITY_VIDEO_LIST -> startActivityClass(ListVideoActivity::class.java)
                    ACTIVITY_MY_FILES -> startActivityClass(MyFilesActivity::class.java)
                    ACTIVITY_AUDIO_DEVICE -> startActivity(Intent(this, ListAudioDeviceActivity::class.java))
                }
            }
        }
        setContentView(binding.root)
        ActivityWindowUtils.hideSystemBars(this)
        setupClickListeners()
        handleObservable()
        // Banner or native ads for other screens are requested here ahead of time. The main bottom
        // place is requested in onResume instead.
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_AUDIO_LIST_BOTTOM)
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_SETTING_BOTTOM)
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_VIDEO_LIST_BOTTOM)
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_MY_FILE_BOTTOM)
        // The receiver is registered after setContentView, so onReceive can safely touch views
        // that are already inflated.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            convertStatusReceiver,
            IntentFilter("status_convert_by_list")
        )
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(convertStatusReceiver)
        // Only the main bottom place is cleared here. The places requested in onCreate are left to
        // their own screens.
        adsManager.clearAd(PlaceName.ANCHORED_MAIN_BOTTOM)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // An app-open ad is fetched on each resume only while the permission checked with true is
        // still missing.
        if (!PermissionUtils.isPermissionGranted(this, true)) {
            appOpenAdManager.fetchAd(this, PlaceName.APP_REOPEN)
        }
        // This request runs on every resume. Results reach the screen through the collector
        // started in handleObservable.
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_MAIN_BOTTOM)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars are hidden again on every focus change, for example after a dialog closes,
        // not only once in onCreate.
        ActivityWindowUtils.hideSystemBars(this)
    }
}
