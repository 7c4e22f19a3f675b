/*
 * Turns millisecond positions into clock-style labels, formatted with Locale.US so the digits stay
 * ASCII whatever the device locale is.
 */
package util;

import java.util.Locale;

/**
 * Time labels for the audio cutter views.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        // Negative input clamps to zero and sub-second remainders are dropped. For example,
        // 3,725,000 ms gives 3725 s, then 1 h, 2 min and 5 s, so "1:02:05"; 65,000 ms gives
        // "01:05".
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
