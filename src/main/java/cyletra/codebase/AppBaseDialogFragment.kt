package cyletra.codebase

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import ads.manager.RemoteConfigRepository
import com.cyrovia.videotomp3convert.R
import javax.inject.Inject

abstract class AppBaseDialogFragment(
    @LayoutRes private val layoutId: Int
) : DialogFragment(layoutId) {

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDialogWindow()
        setupViews()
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
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setBackgroundDrawableResource(R.drawable.dialog_bg)
            setLayout(screenWidth - horizontalMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    abstract fun setupViews()
}
