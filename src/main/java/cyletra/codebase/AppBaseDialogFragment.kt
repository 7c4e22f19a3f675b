package cyletra.codebase

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import javax.inject.Inject
import remoteconfig.RemoteConfigRepository
import util.applyDialogStyle

abstract class AppBaseDialogFragment(
    @LayoutRes private val layoutId: Int
) : BaseDialogFragment(layoutId) {

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository
    /**
     * Read once per fragment, on first use in onViewCreated, after injection has set
     * remoteConfigRepository.
     */
    private val remoteFlagLazy = lazy {
        remoteConfigRepository.getRemoteConfig().isDialogStyleEnabled()
    }

    private val isRemoteFlagEnabled: Boolean
        get() = remoteFlagLazy.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDialogWindow()
        // Content is set up before the optional style is applied to the dialog.
        setupContent()

        if (isRemoteFlagEnabled) {
            applyDialogStyle(requireDialog())
        }
    }

    private fun setupDialogWindow() {
        // The smaller display side gives the same width in either orientation, so 1080x2340 gives
        // 1080 minus the margin.
        val screenWidth = minOf(
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        )

        val horizontalMargin =
            requireContext().resources.getDimensionPixelOffset(R.dimen.margin_4xl)

        requireDialog().window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
            setLayout(screenWidth - horizontalMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    abstract fun setupContent()
}
