/*
 * Shows a Google Mobile Ads NativeAd in a small layout, filling the headline, call-to-action,
 * optional icon and optional body, and restyles it from an AdStyles. The layout is inflated
 * through a lazy binding, so the first of applyStyles, setNativeAd or destroy to run creates it.
 * setNativeAd registers the text views with the NativeAdView and hands it the ad at the end.
 * Because icon and body are reset each time, the same view can be rebound to another ad.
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
import databinding.NativeSmallCtaTopBinding
import com.bumptech.glide.Glide
import com.cyrovia.videotomp3convert.R
import com.bumptech.glide.request.RequestOptions
import cyletra.codebase.ConnectivityChecker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NativeSmallCtaTopTemplateView : BaseNativeTemplateView {

    /**
     * Inflating with the parent argument puts the layout's views inside this view; the lazy
     * delegate waits until binding is first read.
     */
    private val binding: NativeSmallCtaTopBinding by lazy {
        NativeSmallCtaTopBinding.inflate(LayoutInflater.from(context), this)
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
     * Only styles that are set take effect: nullable ones when non-null, sizes when greater than
     * 0f, and anything else keeps the layout's value. The headline gets backgroundColor first,
     * then primaryTextBackgroundColor overrides it when both are given.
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
        // Text sizes use the float setter, read as scaled pixels; 14f means 14sp, and 0f or less
        // leaves the layout's size.
        if (secondaryTextSize > 0f) {
            binding.callToAction.textSize = secondaryTextSize
        }

        val primaryTextSize = styles.primaryTextSize
        if (primaryTextSize > 0f) {
            binding.headline.textSize = primaryTextSize
        }

        var callToActionBackgroundColor = styles.callToActionBackgroundColor
        if (callToActionBackgroundColor != null) {
            // The color is a string to parse, so "#FF0000" gives a red tint; unreadable input
            // makes Color.parseColor throw IllegalArgumentException, with the earlier styles
            // already applied.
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
     * Sets texts and registers asset views before the final call that gives the ad to the
     * NativeAdView, so the optional body view is already registered when it is bound. A null
     * headline or call-to-action text leaves its view empty.
     */
    override fun setNativeAd(nativeAd: NativeAd) {
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.nativeAdView.headlineView = binding.headline
        binding.headline.text = nativeAd.headline
        binding.callToAction.text = nativeAd.callToAction
        // The icon is reset to gone and emptied, so a reused view never keeps a previous ad's icon.
        binding.icon.visibility = View.GONE
        binding.icon.setImageDrawable(null)
        val icon: NativeAd.Image? = nativeAd.icon
        icon?.let {
            binding.icon.visibility = View.VISIBLE
            // Nothing is cached, so each bind fetches the icon again. Offline, the icon view is
            // still made visible, empty.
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

        // Reset first, so a null body leaves no previous text or registration.
        binding.body.text = null
        binding.nativeAdView.bodyView = null
        nativeAd.body?.let {
            binding.body.text = it
            binding.nativeAdView.bodyView = binding.body
        }

        binding.nativeAdView.setNativeAd(nativeAd)
    }

}
