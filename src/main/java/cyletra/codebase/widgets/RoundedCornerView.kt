/*
 * Paints a filled rounded rectangle with a stroked border behind a FrameLayout's children,
 * covering the view's bounds. Colors and radius come from XML attributes at construction or from
 * the setters. onSizeChanged keeps the rectangle in step with the view size, and onDraw paints the
 * fill and then the border.
 */
package cyletra.codebase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyrovia.videotomp3convert.R
import cyletra.codebase.DensityUtils

class RoundedCornerView : FrameLayout {

    /**
     * Replaced in applyAttributes by the XML value, or by 24 when the XML sets none.
     */
    private var cornerRadius = 8f
    private val fillPaint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val borderPaint: Paint = Paint().apply {
        color = Color.GRAY
        strokeWidth = DensityUtils.toPx(2).toFloat()
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    /**
     * Starts empty, so nothing shows until the first size change.
     */
    private var rect = RectF(0f, 0f, 0f, 0f)

    constructor(context: Context) : super(context) {
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // A layout skips onDraw unless it is told that it draws itself.
        setWillNotDraw(false)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedCornerView, 0, 0
        )
        try {
            fillPaint.color =
                typedArray.getColor(R.styleable.RoundedCornerView_fillColor, Color.WHITE)
            borderPaint.color =
                typedArray.getColor(R.styleable.RoundedCornerView_borderColor, Color.GRAY)
            // getDimension returns pixels, so the 24 fallback is also taken as pixels.
            cornerRadius = typedArray.getDimension(R.styleable.RoundedCornerView_cornerRadius, 24f)
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        // The border is drawn second so it sits on top of the fill.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun setBorderColor(borderColor: String) {
        borderPaint.color = Color.parseColor(borderColor)
    }

    fun setCornerRadius(radius: Int) {
        // Unlike the XML value, this radius goes through DensityUtils.toPx.
        cornerRadius = DensityUtils.toPx(radius).toFloat()
    }
}
