/*
 * BannerNativeContainerLayout creates a subclass, adds it, and then calls setNativeAd. It calls
 * destroy just before removing the view, whenever the slot is cleared or refilled. applyStyles
 * receives AdStyles overrides.
 */
package cyletra.codebase.customviews.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

/**
 * A small native ad template: each subclass inflates its own layout and binds the ad's assets.
 */
abstract class BaseNativeTemplateView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun applyStyles(styles: AdStyles)
    abstract fun destroy()
    abstract fun setNativeAd(nativeAd: NativeAd)
}
