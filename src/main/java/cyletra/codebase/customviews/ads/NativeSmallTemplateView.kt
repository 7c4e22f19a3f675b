/*
 * Renders a Google Mobile Ads NativeAd in a small layout, filling headline, call-to-action,
 * optional icon and optional body, and restyles the layout from an AdStyles. A lazy binding
 * inflates the layout on first use by applyStyles, setNativeAd or destroy. setNativeAd registers
 * the text views with the NativeAdView and gives it the ad as its last step. Resetting icon and
 * body on each bind lets one view be reused for later ads.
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
import databinding.NativeSmallBinding
import com.bumptech.glide.Glide
import com.cyrovia.videotomp3convert.R
import com.bumptech.glide.request.RequestOptions
import cyletra.codebase.ConnectivityChecker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NativeSmallTemplateView : BaseNativeTemplateView {

    /**
     * The binding inflates the layout with this as its parent, so its views become children of
     * this view; the lazy delegate runs it on the first read of binding.
     */
    private val binding: NativeSmallBinding by lazy {
        NativeSmallBinding.inflate(LayoutInflater.from(context), this)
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
     * Only styles that are set are applied: nullable values when non-null and sizes when above 0f,
     * leaving the others as the layout defines them. On the headline, backgroundColor applies
     * first and primaryTextBackgroundColor wins when both exist.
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
        // Through the float setter a size is read as scaled pixels: 14f gives 14sp, while 0f or a
        // negative value is ignored.
        if (secondaryTextSize > 0f) {
            binding.callToAction.textSize = secondaryTextSize
        }

        val primaryTextSize = styles.primaryTextSize
        if (primaryTextSize > 0f) {
            binding.headline.textSize = primaryTextSize
        }

        var callToActionBackgroundColor = styles.callToActionBackgroundColor
        if (callToActionBackgroundColor != null) {
            // The color comes as a string; "#FF0000" tints the button red, and a value
            // Color.parseColor cannot parse throws IllegalArgumentException after the earlier
            // styles have been applied.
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
     * Asset views and texts come first and the NativeAdView gets the ad in the final call, so the
     * optional body view is registered before it binds. A null headline or call-to-action leaves
     * that view's text empty.
     */
    override fun setNativeAd(nativeAd: NativeAd) {
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.nativeAdView.headlineView = binding.headline
        binding.headline.text = nativeAd.headline
        binding.callToAction.text = nativeAd.callToAction
        // Hidden and emptied up front so an ad with no icon, or offline, does not keep a stale one.
        binding.icon.visibility = View.GONE
        binding.icon.setImageDrawable(null)
        val icon: NativeAd.Image? = nativeAd.icon
        icon?.let {
            binding.icon.visibility = View.VISIBLE
            // No caching, so every bind fetches the icon again. When offline, the icon view is
            // visible and empty, as nothing loads.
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

        // Cleared first, so if the body is null no earlier text or registration stays.
        binding.body.text = null
        binding.nativeAdView.bodyView = null
        nativeAd.body?.let {
            binding.body.text = it
            binding.nativeAdView.bodyView = binding.body
        }

        binding.nativeAdView.setNativeAd(nativeAd)
    }

}
