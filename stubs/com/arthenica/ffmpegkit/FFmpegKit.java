// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: runs the real ffmpeg
// found on PATH (Debian's /usr/bin/ffmpeg here and in CI) with the given arguments, synchronously
// (execute*) or on a background thread (execute*Async); cancel() destroys the running processes,
// whose sessions end with ReturnCode.CANCEL. Reaches no server.
package com.arthenica.ffmpegkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    private static final Map<Long, FFmpegSession> runningSessions = new ConcurrentHashMap<>();

    private static final ExecutorService asyncExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpeg-kit-async");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpegKit() {
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = start(arguments, null, null, null);
        session.run();
        return session;
    }

    public static FFmpegSession execute(String command) {
        return executeWithArguments(FFmpegKitConfig.parseArguments(command));
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
            FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(arguments, completeCallback, null, null);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
            FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
            StatisticsCallback statisticsCallback) {
        FFmpegSession session = start(arguments, completeCallback, logCallback, statisticsCallback);
        asyncExecutor.execute(session::run);
        return session;
    }

    public static FFmpegSession executeAsync(String command,
            FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), completeCallback);
    }

    public static FFmpegSession executeAsync(String command,
            FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
            StatisticsCallback statisticsCallback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), completeCallback,
                logCallback, statisticsCallback);
    }

    /** Cancels every session not yet ended. */
    public static void cancel() {
        for (FFmpegSession session : runningSessions.values()) {
            session.cancel();
        }
    }

    /** Cancels the given session if it has not ended yet. */
    public static void cancel(long sessionId) {
        FFmpegSession session = runningSessions.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    private static FFmpegSession start(String[] arguments,
            FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
            StatisticsCallback statisticsCallback) {
        FFmpegSession session =
                new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        runningSessions.put(session.getSessionId(), session);
        return session;
    }

    static void sessionEnded(FFmpegSession session) {
        runningSessions.remove(session.getSessionId());
    }
}
