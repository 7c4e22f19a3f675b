/*
 * Settings screen that shows the current default ringtone and notification sound, lets the user
 * change them through the system picker, and undoes ringtone changes from a saved preference. It
 * also starts the rate, share, privacy, consent and language actions. onCreate wires every click
 * handler and starts the ad event collectors in handleObservable. Back presses go to
 * adsManager.showFullScreen, and the screen closes only when the full-screen flow later emits an
 * action event for ACTION_BACK_IN_SETTINGS. The two request-code fields tie pickRingtone to
 * onActivityResult, and the picked sound is applied there.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.SettingBinding
import ads.PlaceName
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.dialog.DialogUtils
import com.cyrovia.videotomp3convert.dialog.RateAppDialog
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject
import ads.manager.AdEvent
import ads.manager.ActivityEvent
import ads.manager.AdsManager
import ads.manager.RemoteConfigRepository
import cyletra.codebase.AppPreferences
import cyletra.codebase.admob.AppOpenAdManager
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.makeGone
import cyletra.codebase.show
import cyletra.codebase.withAppLocale
import app.util.AppUiHelper.isBlank
import app.util.AppUiHelper.isSamsung
import app.util.AppUiHelper.showToast
import app.util.AppUiHelper.toggleKeyboard

@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity() {
    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var appOpenAdManager: AppOpenAdManager

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    /**
     * Passed to pickRingtone as the sound type and used as the startActivityForResult request
     * code, so onActivityResult can tell which label and setter to use. It must stay different
     * from notificationRequestCode.
     */
    private val ringtoneRequestCode = 1

    /**
     * Any pickRingtone type other than ringtoneRequestCode selects the notification picker, so 0
     * here means notification.
     */
    private var notificationRequestCode = 0

    /**
     * Inflated on first access. setContentView in onCreate is that first access, on the main
     * thread, which is why no thread-safe lazy mode is needed.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingBinding.inflate(layoutInflater)
    }

    private var ringtonePendingSave = false

    override fun attachBaseContext(newBase: Context) {
        // Every resource and getString lookup in this screen goes through the context returned by
        // withAppLocale.
        super.attachBaseContext(newBase.withAppLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding!!.getRoot())
        ActivityWindowUtils.hideSystemBars(this)
        handleObservable()
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_SETTING_BOTTOM)
        adsManager.preloadFullScreen(
            this, PlaceName.ACTION_BACK_IN_SETTINGS
        )
        binding.rateApp.setOnClickListener() { it -> onRateAppClicked(it) }
        binding.share.setOnClickListener() { it -> onShareClicked(it) }
        binding.privacy.setOnClickListener() { it -> onBrowserClicked(it) }
        binding.imgBack.setOnClickListener() { it -> onBackClicked(it) }

        try {
            // If no default ringtone can be resolved, the null result is assigned to a non-null
            // Ringtone and throws. The catch then leaves the label with its layout text.
            val ringtone: Ringtone =
                RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE))
            if (!isBlank(ringtone.getTitle(this))) {
                binding.lblTextCurrentRt.setText(ringtone.getTitle(this))
            }
        } catch (e: Exception) {
        }

        try {
            val ringtone: Ringtone =
                RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION))
            if (!isBlank(ringtone.getTitle(this))) {
                binding.lblTextCurrentNtf.setText(ringtone.getTitle(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.lblRingtone.setOnClickListener() { it -> onRingtoneClicked(it) }

        binding.lblNtf.setOnClickListener() { it -> onNotificationClicked(it) }

        binding.lblUndoRingtone.setOnClickListener() { it -> onUndoRingtoneClicked(it) }

        // The consent row is made visible only when the ads manager reports that privacy options
        // are required.
        if (adsManager.isPrivacyOptionsRequired()) {
            binding.lineConsent.setVisibility(View.VISIBLE)
            binding.euConsent.setVisibility(View.VISIBLE)
        }

        binding.euConsent.setOnClickListener() { it -> onConsentClicked(it) }

        binding.changeLanguage.setOnClickListener() { it -> onLanguageClicked(it) }
    }

    /**
     * Each collector runs while the activity is at least CREATED and is cancelled when it is
     * destroyed. Events are filtered by placeName because these flows can carry events for other
     * placements.
     */
    private fun handleObservable() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                adsManager.observeBannerEvents().collect { event ->
                    when (event) {
                        is AdEvent.AdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_SETTING_BOTTOM) {
                                // Shown before the view is added, so a container hidden by an
                                // earlier AdLoadFailed becomes visible again.
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.addAdView(event.adView)
                            }
                        }
                        is AdEvent.AdLoadFailed -> {
                            if (event.placeName == PlaceName.ANCHORED_SETTING_BOTTOM) {
                                binding.layoutBannerNative.makeGone()
                            }
                        }
                        is AdEvent.NativeAdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_SETTING_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.setNativeAd(event.nativeAd, event.nativeAdPlace.bannerNativeSize)
                            }
                        }
                        is AdEvent.AdSizeChanged -> {
                            if (event.placeName == PlaceName.ANCHORED_SETTING_BOTTOM) {
                                binding.layoutBannerNative.setAdSize(event.width, event.height)
                                binding.layoutBannerNative.show()
                            }
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                adsManager.observeFullScreenEvents().collect { event ->
                    when (event) {
                        is ActivityEvent.ActionEvent -> {
                            // This is the only place that calls finish(). onBackPressed does not,
                            // so leaving the screen depends on the ads manager emitting this event
                            // after its full-screen step.
                            when (event.placeName) {
                                PlaceName.ACTION_BACK_IN_SETTINGS -> {
                                    finish()
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus change, so the bars are hidden again after focus comes back
        // from a dialog or another screen.
        ActivityWindowUtils.hideSystemBars(this)
    }

    override fun onDestroy() {
        // Releases the anchored ad before the activity is torn down.
        adsManager.clearAd(PlaceName.ANCHORED_SETTING_BOTTOM)
        super.onDestroy()
    }

    private fun onRateAppClicked(v: View) {
        val dialog = RateAppDialog()
        dialog.setCancelable(false)
        dialog.show(this.supportFragmentManager, RateAppDialog.TAG)
    }

    private fun onShareClicked(v: View) {
        shareApp()
    }

    private fun onBrowserClicked(v: View) {
        openBrowser()
    }

    private fun onBackClicked(v: View) {
        // Goes through the overridden onBackPressed, so the back arrow takes the same
        // ad-then-finish path as the system back key.
        this.onBackPressed()
    }

    private fun onRingtoneClicked(v: View) {
        try {
            // Setting a default sound needs the write-settings permission. Without it, the user is
            // sent to grant it and must tap again afterwards, because nothing resumes the pick.
            if (!Settings.System.canWrite(this.applicationContext)) {
                requestWriteSettingsPermission()
            } else {
                pickRingtone(ringtoneRequestCode)
            }
        } catch (e: Exception) {
        }
    }

    private fun onNotificationClicked(v: View) {
        try {
            if (!Settings.System.canWrite(this.applicationContext)) {
                requestWriteSettingsPermission()
            } else {
                pickRingtone(notificationRequestCode)
            }
        } catch (e: Exception) {
        }
    }

    // Restores the ringtone that was saved before the first change.
    private fun onUndoRingtoneClicked(v: View) {
        val prevRingtoneUri = appPreferences.ringtoneDefault
        // An empty preference means no earlier ringtone was ever saved, so the restore is skipped.
        // The toast below is still shown.
        if (prevRingtoneUri != "") {
            val previousRingtoneUri: Uri = Uri.parse(prevRingtoneUri)
            if (previousRingtoneUri != null) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        this,
                        RingtoneManager.TYPE_RINGTONE, previousRingtoneUri
                    )
                } catch (e: Exception) {
                }
                // The label is updated from the restored URI even when setActualDefaultRingtoneUri
                // threw, so it can differ from the real system setting.
                val ringtone: Ringtone = RingtoneManager.getRingtone(this, previousRingtoneUri)
                if (!isBlank(ringtone.getTitle(this))) {
                    binding.lblTextCurrentRt.setText(ringtone.getTitle(this))
                }
            }
        }
        DialogUtils.showToast(this, R.string.content_toast)
    }

    private fun onConsentClicked(v: View) {
        adsManager.displayConsentForm(this, true)
    }

    private fun onLanguageClicked(v: View) {
        startActivity(Intent(this, ChangeLanguageActivity::class.java))
    }

    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        val shareSub: String = "My App Name"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        // The shared text is a link ending in this app's packageName.
        var shareBody: String = ("https://play.google.com/store/apps/details?id=" +
                packageName)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            // The chooser is used because no share target may exist. If none does, the
            // ActivityNotFoundException is logged and nothing else happens.
            this.startActivity(Intent.createChooser(shareIntent, "Share app"))
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }

    private fun openBrowser() {
        // The URL comes from remote config on each click, so changes take effect without an app
        // update.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfigRepository.getAppConfig().linkPrivacyPolicy))
        startActivity(Intent.createChooser(intent, "Choose browser"))
    }

    override fun onBackPressed() {
        // No super call is made here. Finishing is left to the ACTION_BACK_IN_SETTINGS event
        // collected in handleObservable.
        adsManager.showFullScreen(this, PlaceName.ACTION_BACK_IN_SETTINGS)
    }

    private fun requestWriteSettingsPermission() {
        DialogUtils.showConfirmationDialog(
            this, getString(R.string.alert_title_request_permission), false,
            getString(R.string.alert_message_request_permission), false, false
        ) {
            // Runs as the dialog's callback, so the settings screen opens only after the user
            // responds.
            openWriteSettingsScreen()
        }
    }

    private fun openWriteSettingsScreen() {
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)
        // The package: URI opens the write-settings toggle for this app directly, not the list of
        // all apps.
        intent.setData(Uri.parse("package:$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled picker returns no data, and picking silent gives
        // a null picked URI, so both leave the settings and labels unchanged.
        if (requestCode == ringtoneRequestCode) {
            if (data != null) {
                val uri: Uri? = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                if (uri != null) {
                    setRingtoneSound(uri)
                    val ringtone: Ringtone = RingtoneManager.getRingtone(this, uri)
                    if (!isBlank(ringtone.getTitle(this))) {
                        binding.lblTextCurrentRt.setText(ringtone.getTitle(this))
                    }
                }
            }
        } else if (requestCode == notificationRequestCode) {
            if (data != null) {
                val uri: Uri? = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                if (uri != null) {
                    // Only the ringtone path saves an undo value. Notification changes cannot be
                    // reverted with onUndoRingtoneClicked.
                    setNotificationSound(uri)
                    val ringtone: Ringtone = RingtoneManager.getRingtone(this, uri)
                    if (!isBlank(ringtone.getTitle(this))) {
                        binding.lblTextCurrentNtf.setText(ringtone.getTitle(this))
                    }
                }
            }
        }
    }

    /**
     * type doubles as the request code. For example, pickRingtone(1) opens the ringtone picker and
     * returns with requestCode 1, while pickRingtone(0) opens the notification picker.
     */
    fun pickRingtone(type: Int) {
        try {
            val thisIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            var currentRingtone: Uri?
            if (type == ringtoneRequestCode) {
                thisIntent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE
                )
                currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(
                    this.applicationContext,
                    RingtoneManager.TYPE_RINGTONE
                )
            } else {
                thisIntent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_NOTIFICATION
                )
                currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(
                    this.applicationContext,
                    RingtoneManager.TYPE_NOTIFICATION
                )
            }
            thisIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone")
            // Passing the current default makes the picker open with it already selected. This
            // value may be null if none is set.
            thisIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone)
            this.startActivityForResult(thisIntent, type)
        } catch (e: Exception) {
        }
    }

    fun setRingtoneSound(tone: Uri) {
        // This stays null if reading the current default throws. In that case no undo value is
        // saved, but the new tone is still applied.
        var previousUri: Uri? = null
        try {
            previousUri = RingtoneManager.getActualDefaultRingtoneUri(
                this,
                RingtoneManager.TYPE_RINGTONE
            )
        } catch (e: Exception) {
        }
        try {
            // The previous ringtone is saved only while the preference is empty. Later changes
            // keep the original from before the first change, which onUndoRingtoneClicked restores.
            // With no ringtone before, nothing is saved (as AppUiHelper and SetRingtoneSuccessDialog do).
            if (previousUri != null && appPreferences.ringtoneDefault == "") {
                appPreferences.ringtoneDefault = previousUri.toString()
            }
            RingtoneManager.setActualDefaultRingtoneUri(
                this,
                RingtoneManager.TYPE_RINGTONE,
                tone
            )
            // The success toast is skipped when isSamsung() is true. The sound is set either way.
            if (!isSamsung()) {
                showToast(this, R.string.default_ringtone_success_message)
            }
        } catch (e: Exception) {
        }
    }

    fun setNotificationSound(tone: Uri) {
        try {
            // Unlike setRingtoneSound, this does not read or store the previous notification sound
            // first.
            RingtoneManager.setActualDefaultRingtoneUri(
                this,
                RingtoneManager.TYPE_NOTIFICATION,
                tone
            )
            if (!isSamsung()) {
                showToast(this, R.string.default_notification_success_message)
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        if (ringtonePendingSave) {
            toggleKeyboard(this)
            ringtonePendingSave = false
        }
        super.onPause()
    }
}
