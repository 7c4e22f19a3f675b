// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: one progress
// report of the ffmpeg process, read from its "-progress pipe:1" output; time is the output time
// processed so far, in milliseconds. Reaches no server.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    private final double time;

    public Statistics(long sessionId, double time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Output time processed so far, in milliseconds. */
    public double getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{sessionId=" + sessionId + ", time=" + time + "}";
    }
}
