// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: called
// once an FFmpegSession ends (completed, failed or cancelled), on the session's background thread.
// Reaches no server.
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
