/*
 * Fills a small native ad layout with the headline, call-to-action, optional icon and optional
 * body of a Google Mobile Ads NativeAd, and restyles it from an AdStyles. The binding is created
 * on first use, so whichever of applyStyles, setNativeAd or destroy runs first inflates the
 * layout. setNativeAd registers the text views with the NativeAdView and passes the ad to it last.
 * A view can be bound again with another ad because the icon and body are reset on each bind.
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
import databinding.NativeSmallCtaRightBinding
import com.bumptech.glide.Glide
import com.cyrovia.videotomp3convert.R
import com.bumptech.glide.request.RequestOptions
import cyletra.codebase.ConnectivityChecker
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NativeSmallCtaRightTemplateView : BaseNativeTemplateView {

    /**
     * The two-argument binding call adds the layout's views as children of this view; the lazy
     * delegate delays that until some member first reads binding.
     */
    private val binding: NativeSmallCtaRightBinding by lazy {
        NativeSmallCtaRightBinding.inflate(LayoutInflater.from(context), this)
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
     * A style is applied only when present: nullable values when non-null, sizes when above 0f, so
     * the rest keep the layout's look. On the headline, backgroundColor is set first and
     * primaryTextBackgroundColor, when also given, replaces it.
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
        // The float setter reads sizes as scaled pixels, so 14f gives 14sp text, while 0f or a
        // negative value keeps the layout's size.
        if (secondaryTextSize > 0f) {
            binding.callToAction.textSize = secondaryTextSize
        }

        val primaryTextSize = styles.primaryTextSize
        if (primaryTextSize > 0f) {
            binding.headline.textSize = primaryTextSize
        }

        var callToActionBackgroundColor = styles.callToActionBackgroundColor
        if (callToActionBackgroundColor != null) {
            // The color comes as a string, e.g. "#FF0000" tints the button red; a string
            // Color.parseColor cannot read throws IllegalArgumentException, after the earlier
            // styles are already set.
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
     * Asset views and texts are set first and the ad is handed to the NativeAdView last, so every
     * registration, including the optional body view, is in place when it is bound. A null
     * headline or call-to-action leaves that text view empty.
     */
    override fun setNativeAd(nativeAd: NativeAd) {
        binding.nativeAdView.callToActionView = binding.callToAction
        binding.nativeAdView.headlineView = binding.headline
        binding.headline.text = nativeAd.headline
        binding.callToAction.text = nativeAd.callToAction
        // Hidden and emptied first so an ad without an icon, or offline, does not show an earlier
        // ad's icon.
        binding.icon.visibility = View.GONE
        binding.icon.setImageDrawable(null)
        val icon: NativeAd.Image? = nativeAd.icon
        icon?.let {
            binding.icon.visibility = View.VISIBLE
            // With no memory or disk caching, each bind fetches the icon again. Offline, no load
            // starts, but the view stays visible and empty.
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

        // Emptied first, so a null body keeps no earlier ad's text or registration.
        binding.body.text = null
        binding.nativeAdView.bodyView = null
        nativeAd.body?.let {
            binding.body.text = it
            binding.nativeAdView.bodyView = binding.body
        }

        binding.nativeAdView.setNativeAd(nativeAd)
    }

}
