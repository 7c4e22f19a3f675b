/*
 * Puts a Google Mobile Ads NativeAd into a small layout: headline, call-to-action, an optional
 * icon and an optional body, with looks taken from an AdStyles. The layout comes from a lazy
 * binding, built by whichever of applyStyles, setNativeAd or destroy runs first. setNativeAd
 * registers the text views with the NativeAdView and only then passes the ad to it. Since icon and
 * body are reset on each call, a view can be rebound to new ads.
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
import databinding.NativeSmallLongBinding
import com.bumptech.glide.Glide
import com.cyrovia.videotomp3convert.R
import com.bumptech.glide.request.RequestOptions
import cyletra.codebase.ConnectivityChecker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NativeSmallLongTemplateView : BaseNativeTemplateView {

    /**
     * Passing this as parent to the binding's inflate adds the layout's views to this view; being
     * lazy, it runs when binding is first accessed.
     */
    private val binding: NativeSmallLongBinding by lazy {
        NativeSmallLongBinding.inflate(LayoutInflater.from(context), this)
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
     * A style changes the view only when it is set: non-null values, or sizes above 0f; unset ones
     * keep the layout's defaults. The headline background is first set from backgroundColor and
     * then from primaryTextBackgroundColor when that is given too.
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
        // The float setter treats sizes as scaled pixels, so 14f is 14sp text; a size of 0f or
        // below keeps the layout's own.
        if (secondaryTextSize > 0f) {
            binding.callToAction.textSize = secondaryTextSize
        }

        val primaryTextSize = styles.primaryTextSize
        if (primaryTextSize > 0f) {
            binding.headline.textSize = primaryTextSize
        }

        var callToActionBackgroundColor = styles.callToActionBackgroundColor
        if (callToActionBackgroundColor != null) {
            // The color is parsed from a string, so "#FF0000" means a red tint; a string
            // Color.parseColor rejects throws IllegalArgumentException once the earlier styles are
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
     * Texts and asset views are set before the last call hands the ad to the NativeAdView, so the
     * optional body view is registered by the time it binds. If the headline or call-to-action is
     * null, that text view shows nothing.
     */
    override fun setNativeAd(nativeAd: NativeAd) {
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.nativeAdView.headlineView = binding.headline
        binding.headline.text = nativeAd.headline
        binding.callToAction.text = nativeAd.callToAction
        // Reset first so an ad with no icon, or an icon not loaded, hides an earlier icon.
        binding.icon.visibility = View.GONE
        binding.icon.setImageDrawable(null)
        val icon: NativeAd.Image? = nativeAd.icon
        icon?.let {
            binding.icon.visibility = View.VISIBLE
            // Memory and disk caching are off, so the icon reloads on every bind. When offline,
            // the icon view is shown empty with no load.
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

        // Cleared first, so a null body keeps no earlier text or registration.
        binding.body.text = null
        binding.nativeAdView.bodyView = null
        nativeAd.body?.let {
            binding.body.text = it
            binding.nativeAdView.bodyView = binding.body
        }

        binding.nativeAdView.setNativeAd(nativeAd)
    }

}
