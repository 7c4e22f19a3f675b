/*
 * Applies an audio file as the system's default ringtone, notification or alarm sound, then
 * reports the result in a full-screen, non-cancelable dialog with an ad slot. The caller sets the
 * URI, type and display name before the view is built. setupViews makes the window full screen,
 * starts ad handling the same way as the audio cutter success dialog, writes the chosen URI
 * through RingtoneManager, and fills in the title and text. For ringtones it first records the
 * previous system default in preferences. The ad place is cleared when the view is destroyed.
 */
package com.cyrovia.videotomp3convert.dialog

import ads.PlaceName
import ads.manager.AdEvent
import ads.manager.AdsManager
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import flow.collectFlowOn
import com.cyrovia.videotomp3convert.R
import app.binding.ContentDialogBinding
import javax.inject.Inject
import cyletra.codebase.AppPreferences
import cyletra.codebase.makeGone
import cyletra.codebase.show
import viewbinding.viewBinding

class SetRingtoneSuccessDialog : Hilt_SetRingtoneSuccessDialog(R.layout.dialog_set_ringtone_success) {
    companion object {
        val TAG: String = SetRingtoneSuccessDialog::class.java.name
    }

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * When this is null, no system sound is changed and the dialog still shows the default
     * ringtone title and text.
     */
    private var ringtoneUri: Uri? = null

    // 1: notification, 2: ringtone, 3: alarm
    private var ringtoneType = 2
    /**
     * The name is appended after a colon in the message, so an empty name leaves the text ending
     * in ": ".
     */
    private var ringtoneName: String = ""

    private val binding by viewBinding(ContentDialogBinding::bind)

    fun setRingtoneName(ringtoneName: String) {
        this.ringtoneName = ringtoneName
    }

    fun setRingtoneType(ringtoneType: Int) {
        this.ringtoneType = ringtoneType
    }

    fun setRingtoneUri(ringtoneUri: Uri?) {
        this.ringtoneUri = ringtoneUri
    }

    private fun observeUiResource() {
        // Events for other ad places share this stream and are skipped by the place-name checks. A
        // failed load removes the container from layout.
        collectFlowOn(adsManager.observeBannerEvents()) {
            when (it) {
                is AdEvent.AdSizeChanged -> {
                    // Handling when AdSizeChanged occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS) {
                        binding.layoutBannerNative.setAdSize(it.width, it.height)
                        binding.layoutBannerNative.show()
                    }
                }

                is AdEvent.AdLoadFailed -> {
                    // Handling when AdLoadFailed occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS) {
                        binding.layoutBannerNative.makeGone()
                    }
                }

                is AdEvent.AdLoaded -> {
                    // Handling when AdLoaded occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.addAdView(it.adView)
                    }
                }

                is AdEvent.NativeAdLoaded -> {
                    // Handling when NativeAdLoaded occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.setNativeAd(it.nativeAd, it.nativeAdPlace.bannerNativeSize)
                    }
                }
            }
        }
    }

    /**
     * Tapping this icon is the only way to close the dialog, because makeFullScreen turns off
     * cancelling by back press or outside touch. This dialog has no dismiss callback.
     */
    private fun onOkClicked(view: View) {
        dismiss()
    }

    /**
     * Clears the window background and stretches the window to match the parent in both
     * directions. If the dialog or its window is null, the whole block is skipped.
     */
    private fun makeFullScreen() {
        try {
            dialog?.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                dialog?.setCancelable(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        makeFullScreen()
        observeUiResource()
        adsManager.loadBannerOrNative(requireActivity(), PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS)
        // These defaults match the ringtone branch, so a null URI or a type other than 1, 2 or 3
        // still shows the ringtone wording.
        var title = getString(R.string.default_ringtone_success_message_1)
        var message = getString(R.string.default_ringtone) + ": " + ringtoneName
        ringtoneUri?.let { uri ->
            when (ringtoneType) {
                2 -> {
                    title = getString(R.string.default_ringtone_success_message_1)
                    message = getString(R.string.default_ringtone) + ": " + ringtoneName
                    var oldUri: Uri?
                    try {
                        // The old value is read before the write below. If the read throws, oldUri
                        // is null and nothing is saved, so the stored default stays empty until a
                        // later read succeeds.
                        oldUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)
                    } catch (_: Exception) {
                        oldUri = null
                    }
                    // Only the first replaced ringtone is kept. Once ringtoneDefault is
                    // non-empty, later changes never overwrite it.
                    if (oldUri != null && appPreferences.ringtoneDefault == "") {
                        appPreferences.ringtoneDefault = oldUri.toString()
                    }
                    // Write failures are swallowed, so the title and message are set the same way
                    // whether or not the system setting changed.
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri)
                    } catch (_: Exception) {
                    }
                }

                1 -> {
                    title = getString(R.string.default_notification_success_message)
                    message = getString(R.string.current_notification) + ": " + ringtoneName
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, uri)
                    } catch (_: Exception) {
                    }
                }

                3 -> {
                    title = getString(R.string.default_notification_success_alarm)
                    message = getString(R.string.tone_notification) + ": " + ringtoneName
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, uri)
                    } catch (_: Exception) {
                    }
                }
            }
        }
        binding.tvTitle.text = title
        binding.tvContent.text = message
        binding.ivCancel.setOnClickListener(::onOkClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This balances the load in setupViews and runs each time the view is destroyed.
        adsManager.clearAd(PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS)
    }
}
