/*
 * Converts a Long between DurationUnits through java.util.concurrent.TimeUnit.convert. The
 * conversion truncates toward coarser units (1500 ms to seconds is 1) and saturates at
 * Long.MIN_VALUE or Long.MAX_VALUE on overflow.
 */
package time

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

object TimeUnitConversions {
    fun convertValue(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit()
            .convert(value, sourceUnit.toTimeUnit())
    }

    /**
     * Uses the same TimeUnit conversion as convertValue, so it also truncates and saturates.
     */
    fun convertValueUnchecked(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
    }
}
