/*
 * Holds the assertion switch read by Duration.validate and four per-thread DecimalFormat slots.
 */
package time

import java.text.DecimalFormat

object DurationJvm {
    val assertionsEnabled = false
    private val decimalFormatCache = Array(4) { ThreadLocal<DecimalFormat>() }

}
