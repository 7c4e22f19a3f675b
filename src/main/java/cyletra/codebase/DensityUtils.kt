/*
 * Uses the system display density and truncates the result: at density 2.75, 10 dp gives 27 px.
 */
package cyletra.codebase

import android.content.res.Resources

/**
 * dp to pixels with the device's display density, for code that has no Context at hand.
 */
object DensityUtils {
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
