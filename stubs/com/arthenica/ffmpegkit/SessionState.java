// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: the state of
// an FFmpegSession. COMPLETED means ffmpeg ran and exited (whatever its exit code); FAILED means it
// could not be run. Reaches no server.
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
