// A stand-in for Google Play services Tasks (com.google.android.gms.tasks) used under Robolectric:
// makes completed tasks and awaits them. Every Task of the stand-ins is complete when made, so
// await returns at once. Reaches no server.
package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task.Completed<>(result);
    }

    /**
     * Returns the task's result, or throws ExecutionException with the task's exception as cause.
     * As in Play services, it must not be called on the main thread.
     */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        // These null checks throw IllegalArgumentException here; Play services' checks throw
        // NullPointerException.
        if (task == null) {
            throw new IllegalArgumentException("Task must not be null");
        }
        if (unit == null) {
            throw new IllegalArgumentException("TimeUnit must not be null");
        }
        // This throws at once here; Play services blocks for up to the timeout before it throws
        // TimeoutException.
        if (!task.isComplete()) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
