// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: called
// with each progress report of ffmpeg (its -progress output), on the session's background thread.
// Reaches no server.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
