/*
 * Shows a star-rating prompt: a rating of exactly 4 or 5 increments countRateApp, opens the store
 * listing and closes at once, while a lower rating arms the rate button to increment the same
 * counter and show a feedback toast. Every closing path calls dismiss first and then runs the
 * optional dismiss callback.
 */
package com.cyrovia.videotomp3convert.dialog

import android.view.View
import app.util.AppUiHelper
import com.cyrovia.videotomp3convert.R
import app.binding.RateDialogBinding
import javax.inject.Inject
import cyletra.codebase.AppPreferences
import cyletra.codebase.openPlayStoreListing
import viewbinding.viewBinding

class RateAppDialog : HiltBaseFragment(R.layout.dialog_rate_app) {
    companion object {
        val TAG: String = RateAppDialog::class.java.name
    }

    @Inject
    lateinit var appPreferences: AppPreferences

    private var onDismissListener: (() -> Unit)? = null

    private val binding by viewBinding(RateDialogBinding::bind)

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    override fun setupViews() {
        binding.ratingBar.setOnRatingChangedListener(::onRatingChanged)
        binding.cancel.setOnClickListener(::onLaterClicked)
    }

    private fun onLaterClicked(view: View) {
        dismiss()
        onDismissListener?.invoke()
    }

    private fun onFeedbackClicked(view: View) {
        appPreferences.countRateApp = appPreferences.countRateApp + 1
        AppUiHelper.showToast(activity, R.string.toast_feedback_app)
        dismiss()
        onDismissListener?.invoke()
    }

    /**
     * Only exactly 4 or 5 counts as high, so 4.5 takes the feedback path. Each low rating sets the
     * same handler again. Dropping back to 0 dims the label to 0.31 and clears the handler, so the
     * rate button does nothing.
     */
    private fun onRatingChanged(
        oldRating: Float,
        rating: Float,
    ) {
        if (rating > 0) {
            val isHighRating = rating == 4f || rating == 5f
            binding.lblRate.alpha = 1f
            if (isHighRating) {
                appPreferences.countRateApp = appPreferences.countRateApp + 1
                activity?.let {
                    it.openPlayStoreListing()
                }
                dismiss()
                onDismissListener?.invoke()
            } else {
                binding.rate.setOnClickListener(::onFeedbackClicked)
            }
        } else {
            binding.lblRate.alpha = 0.31f
            binding.rate.setOnClickListener(null)
        }
    }
}
