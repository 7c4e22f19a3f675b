/*
 * Draws a five-pointed star as a path built from the view's size, in the empty paint underneath
 * and in the filled paint over the left part that fraction selects. The path is rebuilt only when
 * the size changes, and each new fraction triggers a redraw.
 */
package cyletra.codebase.customviews.ratingBar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * One star of a rating bar. Its tag holds its 1-based position (RatingBarHelper reads it); the
 * part of the star up to [fraction] of its width is drawn filled, the rest empty.
 */
class PartialView(context: Context) : View(context) {
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#BDBDBD") }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFC107") }
    private val starPath = Path()

    var fraction: Float = 0f
        set(value) {
            // Values outside 0..1 are clamped, so 1.5 draws a full star and -0.2 an empty one.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        starPath.reset()
        val cx = w / 2f
        val cy = h / 2f
        // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart, starting
        // straight up at -90 degrees. Example: a 100 by 80 view gives center (50, 40), outer
        // radius 40 and inner radius 16.
        val outer = min(w, h) / 2f
        val inner = outer * 0.4f
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) outer else inner
            val angle = Math.toRadians(-90.0 + i * 36.0)
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (i == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(starPath, emptyPaint)
        if (fraction > 0f) {
            canvas.save()
            // The clip starts at the view's left edge, so on a 40 px square view a fraction of 0.5
            // fills everything left of x = 20.
            canvas.clipRect(0f, 0f, width * fraction, height.toFloat())
            canvas.drawPath(starPath, filledPaint)
            canvas.restore()
        }
    }
}
