// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: called
// with each line ffmpeg writes to its stderr, on the session's background thread. Reaches no
// server.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
