/*
 * Builds the raw Long form of a duration. The value is shifted left one bit, and the low bit marks
 * the unit: 0 for nanoseconds and 1 for milliseconds. The result then passes through
 * Duration.validate.
 */
package time

import kotlin.time.DurationUnit

/**
 * For example, 3 ms gives (3 shl 1) + 1 = 7 before validation.
 */
fun durationOfMillis(milli: Long): Long {
    return millisToRaw(milli)
}

private fun millisToRaw(normalMillis: Long): Long {
    // Shift, then set the low bit to 1 to mark milliseconds.
    return Duration.validate((normalMillis shl 1) + 1)
}
private fun nanosToRaw(normalNanos: Long): Long {
    return Duration.validate(normalNanos shl 1)
}

fun toDuration(value: Long, unit: DurationUnit) : Long{
    // This is the nanosecond limit expressed in the caller's unit. Values inside it keep full
    // nanosecond precision.
    val maxNanos = TimeUnitConversions.convertValueUnchecked(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    // Values within the limit are stored as nanoseconds; larger ones fall back to milliseconds,
    // clamped to the range that can be encoded.
    return if (value in -maxNanos..maxNanos) {
        nanosToRaw(TimeUnitConversions.convertValueUnchecked(value, unit, DurationUnit.NANOSECONDS))
    }
    else
        millisToRaw(
            TimeUnitConversions.convertValue(value, unit, DurationUnit.MILLISECONDS).coerceIn(
                -4611686018427387903L,
                4611686018427387903L
            )
        )
}
