/*
 * Runs work on a shared scheduled pool, with an optional delay and one-at-a-time running per key.
 * enqueueTask schedules a ScheduledTask at once unless a queued task already holds the same key.
 * Tracked tasks, those with a name or key, are kept in pendingTasks. When a run ends, finishTask
 * removes the task and, under the class lock, enqueues the first waiting task with the same key,
 * cutting its delay to what is left until its deadline. During doWork, the thread's ThreadLocal
 * holds the task's key.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskScheduler {

    /**
     * Twice the core count, so 4 cores give 8 threads. It is a ScheduledExecutorService behind the
     * Executor type, which delayed tasks rely on.
     */
    public static final Executor threadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    /**
     * The executor scheduleTask uses. Any delay above 0 needs a ScheduledExecutorService here, or
     * scheduling throws IllegalArgumentException.
     */
    private static Executor currentExecutor = threadPool;

    
    /**
     * Holds tasks that are queued and tasks waiting for their key. It is guarded by the
     * TaskScheduler class lock, which enqueueTask and finishTask both take.
     */
    private static final List<ScheduledTask> pendingTasks = new ArrayList<>();
    /**
     * The key of the task running on each pool thread, set just before doWork and cleared in
     * finishTask.
     */
    private static final ThreadLocal<String> threadTaskName = new ThreadLocal<>();

    public abstract static class ScheduledTask implements Runnable {
        
        

        
        private Future<?> future;

        
        /**
         * Set once the task is handed to the executor. isTagActive counts only these, so a task
         * waiting for its key stays false.
         */
        private boolean queued;

        
        private long delayMillis;

        
        private String name;

        
        private String key;

        
        /**
         * The wall-clock due time, kept for a task that has to wait for its key. Created at t=1000
         * with a 500 ms delay, it is due at 1500.
         */
        private long deadline;

        
        /**
         * Lets run take effect only once per instance, even if the task is submitted twice.
         */
        private AtomicBoolean runGuard = new AtomicBoolean();

        
        public abstract void doWork();

        
        /**
         * An empty name or key is stored as null, which leaves the task untracked if both are
         * empty. A delay of 0 or less leaves delayMillis and deadline at 0.
         */
        public ScheduledTask(String name, long delayMillis, String key) {
            if (!"".equals(name))
                this.name = name;
            if (delayMillis > 0) {
                this.delayMillis = delayMillis;

                this.deadline = System.currentTimeMillis() + delayMillis;
            }
            if (!"".equals(key))
                this.key = key;
        }

        
        private void finishTask() {
            // Untracked tasks never entered pendingTasks and have no key to pass on.
            if (name == null && key == null) return;
            TaskScheduler.getThreadTaskName().set(null);

            synchronized (TaskScheduler.class) {
                TaskScheduler.getPendingTasks().remove(this);

                if (key != null) {
                    ScheduledTask nextTask = TaskScheduler.takePendingTask(key);
                    if (nextTask != null) {
                        // Recomputes the wait from the deadline. Due at 1500 and released at 1300,
                        // it waits 200 ms; released at 1700, it gets 0 and runs at once. A task
                        // with no delay stays at 0.
                        if (nextTask.delayMillis != 0)

                            nextTask.delayMillis = Math.max(0, nextTask.deadline - System.currentTimeMillis());
                        // enqueueTask takes the same class lock again, which Java locks allow.
                        // This task was already removed above, so it no longer blocks the key.
                        TaskScheduler.enqueueTask(nextTask);
                    }
                }
            }
        }

         
        @Override
        public void run() {
            // A second run of the same instance returns here, skipping both doWork and finishTask.
            if (runGuard.getAndSet(true))
                return;
            try {
                TaskScheduler.getThreadTaskName().set(key);
                doWork();
            } finally {
                finishTask();
            }
        }
    }

     
    static ThreadLocal getThreadTaskName() {
        return TaskScheduler.threadTaskName;
    }

    
    static List getPendingTasks() {
        return TaskScheduler.pendingTasks;
    }

    
    /**
     * Removes and returns the first pending task with this key, in insertion order, or null if
     * there is none.
     */
    static ScheduledTask takePendingTask(String key) {
        return TaskScheduler.removePendingTask(key);
    }

    
    private static Future<?> scheduleTask(Runnable run, long delayMillis) {
        Future<?> task;

        if (delayMillis > 0) {
            if (!(TaskScheduler.currentExecutor instanceof ScheduledExecutorService))
                throw new IllegalArgumentException("The executor set does not support scheduling");

            ScheduledExecutorService scheduledExecutor = (ScheduledExecutorService) TaskScheduler.currentExecutor;
            task = scheduledExecutor.schedule(run, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            // With no delay, a Future comes back only from an ExecutorService; a plain Executor
            // leaves the future null.
            if (TaskScheduler.currentExecutor instanceof ExecutorService)

                task = ((ExecutorService) TaskScheduler.currentExecutor).submit(run);
            else {
                TaskScheduler.currentExecutor.execute(run);
                task = null;
            }
        }

        return task;
    }

    
    public synchronized static void enqueueTask(ScheduledTask task) {
        Future<?> future = null;
        // Scheduled now when the task has no key, or when no queued task holds its key. Otherwise
        // it only waits in pendingTasks with queued false and a null future.
        if (task.key == null || !TaskScheduler.isTagActive(task.key)) {
            task.queued = true;

            future = scheduleTask(task, task.delayMillis);
        }

        // Only tasks with a name or key are tracked. A task that has already started on a pool
        // thread is not added.
        if ((task.name != null || task.key != null) && !task.runGuard.get()) {
            task.future = future;
            TaskScheduler.pendingTasks.add(task);
        }
    }

    
    private static boolean isTagActive(String tag) {
        for (ScheduledTask task : TaskScheduler.pendingTasks)

            if (task.queued && tag.equals(task.key))
                return true;

        return false;
    }

    
    private static ScheduledTask removePendingTask(String key) {
        for (int i = 0, size = TaskScheduler.pendingTasks.size(); i < size; i++)

            if (key.equals(TaskScheduler.pendingTasks.get(i).key))
                return TaskScheduler.pendingTasks.remove(i);

        return null;
    }
}
