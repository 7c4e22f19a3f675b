package cyletra.codebase

fun nowInSeconds(): Long {
    val millis = System.currentTimeMillis()
    // Integer division truncates, so 12_999 ms gives 12 seconds.
    return millis / 1000
}

/**
 * The wall clock in milliseconds, for cooldowns that outlive a screen.
 */
object TimeProvider {
    fun currentTime(): Long = System.currentTimeMillis()
}
