/*
 * Keeps at most one ad view as its child, because addAdView and setNativeAd both call clear first
 * and then add the new view at full width. clear destroys any native template before removing
 * every child. setAdSize can run before either call, so the slot keeps its size while the ad
 * loads.
 */
package cyletra.codebase.customviews.ads

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.BannerNativeSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The ad slot of a screen: reserves the size announced before the ad loads, then holds either the
 * banner's AdView or a native ad drawn by the small template that its size names.
 */
class BannerNativeContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Width and height in dp; zero or less leaves that side as the layout gives it. */
    fun setAdSize(width: Int, height: Int) {
        val density = resources.displayMetrics.density
        // When no layout params are attached yet, nothing is resized and only the minimum height
        // applies. Example: 320 by 50 dp at density 3 gives 960 by 150 px.
        layoutParams = layoutParams?.apply {
            if (width > 0) this.width = (width * density).toInt()
            if (height > 0) this.height = (height * density).toInt()
        }
        minimumHeight = (height * density).toInt()
    }

    fun addAdView(adView: AdView) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        clear()
        addView(adView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setNativeAd(nativeAd: NativeAd, size: BannerNativeSize) {
        clear()
        val template = when (size) {
            BannerNativeSize.SmallCtaRight -> NativeSmallCtaRightTemplateView(context)
            BannerNativeSize.SmallCtaTop -> NativeSmallCtaTopTemplateView(context)
            BannerNativeSize.SmallForPopup -> NativeSmallForPopupTemplateView(context)
            BannerNativeSize.SmallLong -> NativeSmallLongTemplateView(context)
            else -> NativeSmallTemplateView(context)
        }
        addView(template, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        template.setNativeAd(nativeAd)
    }

    private fun clear() {
        // Templates are destroyed before removeAllViews, because once removed these children can
        // no longer be reached from here.
        for (i in 0 until childCount) {
            (getChildAt(i) as? BaseNativeTemplateView)?.destroy()
        }
        removeAllViews()
    }
}
