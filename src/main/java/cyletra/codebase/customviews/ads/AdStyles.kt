package cyletra.codebase.customviews.ads

import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * Overrides for a native template; null values and sizes of zero keep the layout's own.
 */
data class AdStyles(
    val backgroundColor: Drawable? = null,
    val primaryTextBackgroundColor: Drawable? = null,
    val primaryTextTypeface: Typeface? = null,
    val secondaryTextTypeface: Typeface? = null,
    val primaryTextColor: Int? = null,
    val secondaryTextColor: Int? = null,
    val primaryTextSize: Float = 0f,
    val secondaryTextSize: Float = 0f,
    val callToActionBackgroundColor: String? = null
)
