/*
 * Binds a Google Mobile Ads NativeAd into a small layout, setting the headline, call-to-action,
 * optional icon and optional body, and applies the looks in an AdStyles. A lazy binding inflates
 * the layout the first time applyStyles, setNativeAd or destroy touches it. In setNativeAd the
 * text views are registered with the NativeAdView before the ad is passed to it as the last step.
 * Icon and body are reset on every bind, so one view can show a series of ads.
 */
package cyletra.codebase.customviews.ads

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.nativead.NativeAd
import databinding.NativeSmallForPopupBinding
import com.bumptech.glide.Glide
import com.cyrovia.videotomp3convert.R
import com.bumptech.glide.request.RequestOptions
import cyletra.codebase.ConnectivityChecker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NativeSmallForPopupTemplateView : BaseNativeTemplateView {

    /**
     * The binding's inflate call with this as parent attaches the layout's views to this view; it
     * runs lazily, on the first read of binding.
     */
    private val binding: NativeSmallForPopupBinding by lazy {
        NativeSmallForPopupBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // No extra setup; the layout is inflated lazily by the binding.
    }

    /**
     * Each style counts only when provided: non-null for nullable values, above 0f for sizes; the
     * rest of the layout stays as designed. backgroundColor sets the headline background, and
     * primaryTextBackgroundColor then replaces it when also present.
     */
    override fun applyStyles(styles: AdStyles) {
        var backgroundColor = styles.backgroundColor
        if (backgroundColor != null) {
            binding.container.background = backgroundColor
            binding.headline.background = backgroundColor
        }

        val primaryTextTypeface = styles.primaryTextTypeface

        if (primaryTextTypeface != null) {
            binding.headline.typeface = primaryTextTypeface
        }

        val secondaryTextTypeface = styles.secondaryTextTypeface

        if (secondaryTextTypeface != null) {
            binding.callToAction.typeface = secondaryTextTypeface
        }

        var primaryTextColor = styles.primaryTextColor
        if (primaryTextColor != null) {
            binding.headline.setTextColor(primaryTextColor)
        }

        var secondaryTextColor = styles.secondaryTextColor
        if (secondaryTextColor != null) {
            binding.callToAction.setTextColor(secondaryTextColor)
        }

        val secondaryTextSize = styles.secondaryTextSize
        // Sizes are given to the float setter, which treats them as scaled pixels, so 14f becomes
        // 14sp; 0f or a negative size changes nothing.
        if (secondaryTextSize > 0f) {
            binding.callToAction.textSize = secondaryTextSize
        }

        val primaryTextSize = styles.primaryTextSize
        if (primaryTextSize > 0f) {
            binding.headline.textSize = primaryTextSize
        }

        var callToActionBackgroundColor = styles.callToActionBackgroundColor
        if (callToActionBackgroundColor != null) {
            // This color is a string to parse; "#FF0000" tints the button red, while a malformed
            // string throws IllegalArgumentException from Color.parseColor after the earlier
            // styles took effect.
            binding.callToAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor(callToActionBackgroundColor))
        }

        var primaryTextBackgroundColor = styles.primaryTextBackgroundColor
        if (primaryTextBackgroundColor != null) {
            binding.headline.background = primaryTextBackgroundColor
        }

        invalidate()

        requestLayout()
    }

    override fun destroy() {
        binding.nativeAdView.destroy()
    }

    /**
     * Texts and asset views are set up before the NativeAdView receives the ad in the final call,
     * so the optional body registration is already done when it binds. A null headline or
     * call-to-action shows as empty text.
     */
    override fun setNativeAd(nativeAd: NativeAd) {
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.nativeAdView.headlineView = binding.headline
        binding.headline.text = nativeAd.headline
        binding.callToAction.text = nativeAd.callToAction
        // Starts hidden and empty so a missing or unloaded icon does not leave a stale one showing.
        binding.icon.visibility = View.GONE
        binding.icon.setImageDrawable(null)
        val icon: NativeAd.Image? = nativeAd.icon
        icon?.let {
            binding.icon.visibility = View.VISIBLE
            // Caching is off, so every bind fetches the icon again. When offline, the icon view
            // stays visible and empty with no load started.
            if (ConnectivityChecker.isConnected(context)) Glide.with(this)
                .load(it.uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCornersTransformation(
                            context.resources.getDimensionPixelSize(R.dimen.ad_icon_corner_radius), 0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                .into(binding.icon)
        }

        // Cleared first, so without a body the body view keeps no earlier text or registration.
        binding.body.text = null
        binding.nativeAdView.bodyView = null
        nativeAd.body?.let {
            binding.body.text = it
            binding.nativeAdView.bodyView = binding.body
        }

        binding.nativeAdView.setNativeAd(nativeAd)
    }

}
