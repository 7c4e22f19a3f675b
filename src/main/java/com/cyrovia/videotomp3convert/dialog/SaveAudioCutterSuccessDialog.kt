/*
 * Confirms a finished audio cut by showing a fixed caption followed by caller-supplied detail
 * text, with a banner or native ad slot below it. setupViews starts collecting the shared ad event
 * stream and then asks the ads manager to load this dialog's place. Each event for that place
 * shows, sizes, fills or hides the ad container. The ad is cleared when the view is destroyed, and
 * tapping the close icon runs the dismiss callback before dismissing.
 */
package com.cyrovia.videotomp3convert.dialog

import ads.PlaceName
import ads.manager.AdEvent
import ads.manager.AdsManager
import android.view.View
import flow.collectFlowOn
import com.cyrovia.videotomp3convert.R
import app.binding.PathItemBinding
import javax.inject.Inject
import cyletra.codebase.makeGone
import cyletra.codebase.show
import viewbinding.viewBinding

class SaveAudioCutterSuccessDialog : InjectableDialogFragment(R.layout.dialog_save_audio_cutter_success) {
    companion object {
        val TAG: String = SaveAudioCutterSuccessDialog::class.java.name
    }

    @Inject
    lateinit var adsManager: AdsManager

    private var onDismissListener: (() -> Unit)? = null
    /**
     * This is read only in setupViews, so setDetailText must be called before the view is set up.
     * Left empty, the caption ends with a bare trailing space.
     */
    private var detailText = ""

    private val binding by viewBinding(PathItemBinding::bind)

    fun setDetailText(detailText: String) {
        this.detailText = detailText
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    private fun observeUiResource() {
        collectFlowOn(adsManager.observeBannerEvents()) {
            // The stream carries events for every ad place, so each branch checks the place name
            // and ignores the rest. A failed load removes the container from layout entirely.
            when (it) {
                is AdEvent.AdSizeChanged -> {
                    // Handling when AdSizeChanged occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS) {
                        binding.layoutBannerNative.setAdSize(it.width, it.height)
                        binding.layoutBannerNative.show()
                    }
                }

                is AdEvent.AdLoadFailed -> {
                    // Handling when AdLoadFailed occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS) {
                        binding.layoutBannerNative.makeGone()
                    }
                }

                is AdEvent.AdLoaded -> {
                    // Handling when AdLoaded occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.addAdView(it.adView)
                    }
                }

                is AdEvent.NativeAdLoaded -> {
                    // Handling when NativeAdLoaded occurs
                    if (it.placeName == PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.setNativeAd(it.nativeAd, it.nativeAdPlace.bannerNativeSize)
                    }
                }
            }
        }
    }

    override fun setupViews() {
        observeUiResource()
        adsManager.loadBannerOrNative(requireActivity(), PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS)
        val message = getString(R.string.content_4_dialog_detail) + " " + detailText
        binding.tvPath.text = message
        binding.ivCancel.setOnClickListener(::onOkClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This balances the loadBannerOrNative in setupViews and is tied to the view's lifetime,
        // not the fragment's.
        adsManager.clearAd(PlaceName.ANCHORED_POPUP_SAVE_AUDIO_CUTTER_SUCCESS)
    }

    /**
     * Here the callback runs before dismiss, the reverse of the order used in the rating dialog.
     */
    private fun onOkClicked(view: View) {
        onDismissListener?.invoke()
        dismiss()
    }
}
