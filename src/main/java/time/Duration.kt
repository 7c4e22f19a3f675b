/*
 * A raw Long duration keeps its unit in the low bit, 0 for nanoseconds and 1 for milliseconds, and
 * its magnitude in the remaining bits, read by shifting right once.
 */
package time

sealed class Duration : Comparable<Duration> {


    companion object {
        private val ZERO: Long = validate(0L)
        private val INFINITE: Long =
            durationOfMillis(4611686018427387903L)
        private val NEG_INFINITE: Long =
            durationOfMillis(-4611686018427387903L)

        /**
         * Returns rawValue unchanged. The range checks run only if DurationJvm.assertionsEnabled
         * is true, and it is a constant false. Were they enabled, raw 7 has low bit 1, so it is
         * milliseconds with value 3, inside the denormalized band, and would throw.
         */
        fun validate(rawValue: Long) : Long {
            if (DurationJvm.assertionsEnabled) {
                if (isInNanos(rawValue)) {
                    if (unboxValue(rawValue) !in -4611686018426999999L..4611686018426999999L) {
                        throw AssertionError("${unboxValue(rawValue)} ns is out of nanoseconds range")
                    }
                } else {
                    if (unboxValue(rawValue) !in -4611686018427387903L..4611686018427387903L) {
                        throw AssertionError("${unboxValue(rawValue)} ms is out of milliseconds range")
                    }
                    if (unboxValue(rawValue) in -4611686018426L..4611686018426L) {
                        throw AssertionError("${unboxValue(rawValue)} ms is denormalized")
                    }
                }
            }
            return rawValue
        }

        private fun unboxValue(l: Long): Long {
            // shr is an arithmetic shift, so the sign is kept: raw -6 unboxes to -3.
            return l shr 1
        }

        private fun isInNanos(l: Long): Boolean {
            return (l.toInt() and 0x1) == 0
        }
    }

}
