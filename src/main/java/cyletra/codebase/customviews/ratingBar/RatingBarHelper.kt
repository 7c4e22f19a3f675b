/*
 * Static helpers for a star rating bar. They turn a touch position into a rating snapped to the
 * step size, bound a minimum star count, and decide whether a touch was a tap. All number
 * formatting goes through one lazily created DecimalFormat held by the companion object.
 */
package cyletra.codebase.customviews.ratingBar

import android.view.MotionEvent
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class RatingBarHelper {
    companion object {
        private var decimalFormat: DecimalFormat? = null

        /**
         * Created on first use and then reused. English symbols with a '.' separator make the
         * formatted text parse with toFloat whatever the device locale is.
         */
        private fun getOrCreateDecimalFormat(): DecimalFormat {
            var format = decimalFormat
            if (format == null) {
                val symbols = DecimalFormatSymbols(
                    Locale.ENGLISH
                )
                symbols.decimalSeparator = '.'
                format = DecimalFormat("#.##", symbols)
                decimalFormat = format
            }
            return format
        }

        // Converts a touch position on a star view into a rating snapped to the step size
        fun calculateRating(partialView: PartialView, stepSize: Float, eventX: Float): Float {
            val decimalFormat: DecimalFormat = getOrCreateDecimalFormat()
            // This is the touch's fraction of the star's width, rounded to two decimals. For
            // example, eventX 30, left 10 and width 40 give 0.5.
            val starPosition = decimalFormat.format(((eventX - partialView.left) / partialView.width).toDouble())
                ?.toFloat() ?: 0f
            // Snaps to the nearest step. With stepSize 0.5, a starPosition of 0.6 gives 1.2, which
            // rounds to 1 and yields 0.5.
            val rating = (starPosition / stepSize).roundToInt() * stepSize
            val integerPart = partialView.tag as Int
            // The star's Int tag gives the whole part. For example, tag 3 with rating 0.5 gives 3
            // - (1 - 0.5) = 2.5.
            val decimalPart = integerPart - (1 - rating)
            return decimalFormat.format(decimalPart.toDouble())!!.toFloat()
        }

        fun clampToStep(minimumStars: Float, numStars: Int, stepSize: Float): Float {
            var clamped = minimumStars
            if (clamped < 0) {
                clamped = 0f
            }
            if (clamped > numStars) {
                clamped = numStars.toFloat()
            }

            // A value that is not a multiple of the step is replaced by the step itself. For
            // example, 1.3 with step 0.5 returns 0.5.
            return if (clamped % stepSize == 0f) {
                clamped
            } else {
                stepSize
            }
        }

        fun isTapGesture(startX: Float, startY: Float, event: MotionEvent): Boolean {
            val timeDiff = (event.eventTime - event.downTime).toFloat()
            // Held longer than 200 ms since the down event, or moved more than 5 on either axis,
            // and it is not a tap.
            if (timeDiff > 200) {
                return false
            }

            val dX = abs((startX - event.x).toDouble()).toFloat()
            val dY = abs((startY - event.y).toDouble()).toFloat()
            return !(dX > 5 || dY > 5)
        }
    }
}
