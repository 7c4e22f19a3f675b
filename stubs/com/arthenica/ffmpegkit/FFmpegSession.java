// A stand-in for FFmpegKit (com.arthenica.ffmpegkit) used under Robolectric: one run of the real
// ffmpeg found on PATH, as a child process, with the session's arguments. stderr lines go to the
// log callback and to getOutput(); "-progress pipe:1" on stdout feeds the statistics callback; the
// return code is ffmpeg's exit code, or CANCEL (255) after cancel(). Reaches no server.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong sessionIdGenerator = new AtomicLong(1);

    private final long sessionId = sessionIdGenerator.getAndIncrement();
    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final StringBuilder output = new StringBuilder();

    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private Process process;
    private boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
            LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments.clone();
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    public String getCommand() {
        return String.join(" ", arguments);
    }

    public SessionState getState() {
        return state;
    }

    /** Null until the session ends, and for a session that failed to run. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Everything ffmpeg wrote to stderr so far, one line per log. */
    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    /** The stack trace of the error that kept ffmpeg from running, else null. */
    public String getFailStackTrace() {
        return failStackTrace;
    }

    /** Runs ffmpeg to its end on the calling thread, then calls the complete callback. */
    void run() {
        state = SessionState.RUNNING;
        try {
            int exitCode = runProcess();
            boolean wasCancelled;
            synchronized (this) {
                wasCancelled = cancelled;
                process = null;
            }
            returnCode = new ReturnCode(wasCancelled ? ReturnCode.CANCEL : exitCode);
            state = SessionState.COMPLETED;
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            state = SessionState.FAILED;
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } finally {
            FFmpegKit.sessionEnded(this);
        }
        if (completeCallback != null) {
            completeCallback.apply(this);
        }
    }

    /** Stops the ffmpeg process (at once if running, or before it starts). */
    void cancel() {
        Process running;
        synchronized (this) {
            cancelled = true;
            running = process;
        }
        if (running != null) {
            running.destroy();
        }
    }

    private int runProcess() throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(findFfmpeg());
        command.add("-nostdin");
        if (!Arrays.asList(arguments).contains("-progress")) {
            command.add("-progress");
            command.add("pipe:1");
        }
        command.addAll(Arrays.asList(arguments));

        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        Process started;
        synchronized (this) {
            if (cancelled) {
                return ReturnCode.CANCEL;
            }
            started = builder.start();
            process = started;
        }

        Thread stderrReader = new Thread(() -> readLogs(started.getErrorStream()),
                "ffmpeg-session-" + sessionId + "-stderr");
        stderrReader.setDaemon(true);
        stderrReader.start();
        readProgress(started.getInputStream());

        boolean exited = started.waitFor(10, TimeUnit.SECONDS);
        if (!exited) {
            // stdout closed but the process lingers: it is ending; make sure it does
            started.destroyForcibly();
        }
        int exitCode = started.waitFor();
        stderrReader.join();
        return exitCode;
    }

    /** stderr: ffmpeg ends its status lines with \r, the others with \n; each is one log. */
    private void readLogs(InputStream stderr) {
        try (InputStreamReader reader = new InputStreamReader(stderr, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        log(line.toString());
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                log(line.toString());
            }
        } catch (IOException ignored) {
            // the process was destroyed
        }
    }

    private void log(String message) {
        synchronized (output) {
            if (output.length() > 0) {
                output.append('\n');
            }
            output.append(message);
        }
        if (logCallback != null) {
            logCallback.apply(new Log(sessionId, message));
        }
    }

    /**
     * stdout: "-progress pipe:1" blocks of key=value lines, each ended by "progress=...".
     * out_time_us (and out_time_ms, which ffmpeg also gives in microseconds) is the time done.
     */
    private void readProgress(InputStream stdout) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stdout, StandardCharsets.UTF_8))) {
            double timeMs = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (key.equals("out_time_us") || key.equals("out_time_ms")) {
                    try {
                        timeMs = Long.parseLong(value) / 1000.0;
                    } catch (NumberFormatException ignored) {
                        // N/A before the first frame
                    }
                } else if (key.equals("progress") && statisticsCallback != null) {
                    statisticsCallback.apply(new Statistics(sessionId, Math.max(0, timeMs)));
                }
            }
        } catch (IOException ignored) {
            // the process was destroyed
        }
    }

    private static String findFfmpeg() throws IOException {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir.isEmpty() ? "." : dir, "ffmpeg");
                if (candidate.isFile() && candidate.canExecute()) {
                    return candidate.getAbsolutePath();
                }
            }
        }
        throw new IOException("ffmpeg not found on PATH");
    }

    @Override
    public String toString() {
        return "FFmpegSession{sessionId=" + sessionId + ", state=" + state
                + ", returnCode=" + returnCode + ", command='" + getCommand() + "'}";
    }
}
