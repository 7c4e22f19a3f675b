/*
 * execute calls onStart synchronously, then hands the argument array to FFmpegKit, which runs it
 * off the calling thread and calls back. The completion callback checks only the return code. The
 * statistics callback turns the processed time into a percentage. Both post through one
 * main-thread Handler, so listener methods may touch views.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

/**
 * Runs one FFmpeg command through FFmpegKit. onStart is called on the caller's thread before
 * the command starts; progress, success and error are posted to the main thread. Progress is
 * the percentage of durationMs that FFmpeg has processed (0-100). A cancelled or failed command
 * ends in onError.
 */
public class FFmpegTask {

    public interface FFmpegTaskListener {
        void onStart();

        void onUpdateProgress(Integer progress);

        void onSuccess();

        void onError();
    }

    private final String[] cmd;
    private final long durationMs;
    private final FFmpegTaskListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FFmpegTask(String[] cmd, long durationMs, FFmpegTaskListener listener) {
        this.cmd = cmd;
        this.durationMs = durationMs;
        this.listener = listener;
    }

    public void execute() {
        listener.onStart();
        FFmpegKit.executeWithArgumentsAsync(cmd, session -> {
            // Read on the FFmpeg thread, so the posted runnable captures only the boolean.
            boolean success = ReturnCode.isSuccess(session.getReturnCode());
            mainHandler.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
            });
        }, null, statistics -> {
            // With a zero or negative durationMs, no progress is reported at all.
            if (durationMs > 0) {
                // For example, 45,000 ms processed of a 180,000 ms input gives 25. The cap keeps
                // reports past the end of durationMs at 100.
                int percent = (int) Math.min(100, statistics.getTime() * 100 / durationMs);
                mainHandler.post(() -> listener.onUpdateProgress(percent));
            }
        });
    }
}
