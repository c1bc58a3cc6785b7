/*
 * Static entry point for background work. submitWithPriority wraps a Runnable in a PrioritizedTask
 * and queues it on a lazily created ExecutorPool; when the wrapper runs it forwards the real work
 * to WorkerPools, so the Future returned is the wrapper, not a pool future. A single-thread
 * scheduled executor, also created lazily, serves submit2 and schedule2 and is where rejected
 * PrioritizedTasks are retried. Both executors use double-checked locking on the ThreadPools
 * class, the same lock WorkerPools uses, and name threads through NamedThreadFactory.
 */
package anet.channel.executor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.util.ANetLog;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * Volatile so the double-checked lazy creation publishes a fully built executor to other
     * threads.
     */
    private static volatile ExecutorPool executor;
    private static volatile ScheduledExecutorService scheduledExecutor;

    /**
     * submit a task to the worker pool with priority 0
     */
    public static Future<?> submitDefault(Runnable runnable) {
        return submitWithPriority(runnable, 0);
    }

    /**
     * @param priority negative values are treated as 0
     */
    public static Future<?> submitWithPriority(Runnable runnable, int priority) {
        if (ANetLog.isLoggable(1)) {
            ANetLog.debug(ActionBar$1.split("", -109), ActionBar$1.split("", 1155), null, ActionBar$1.split("", 211), priority);
        }
        PrioritizedTask ptask = new PrioritizedTask(runnable, priority);
        // The pool's own Future is discarded; returning the wrapper lets cancel() stop a pending
        // hand-off and later reach the worker pool's future.
        getExecutor().submit(ptask);
        return ptask;
    }

    /**
     * runs the task on the single-thread scheduled executor
     */
    public static Future<?> submit2(Runnable runnable) {
        return getScheduledExecutor().submit(runnable);
    }

    /**
     * Runs on the same single scheduler thread as submit2, so a long task here delays every other
     * scheduled task, including PrioritizedTask retries.
     */
    public static Future<?> schedule2(Runnable runnable, long delay, TimeUnit timeUnit) {
        return getScheduledExecutor().schedule(runnable, delay, timeUnit);
    }

    private static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            synchronized (ThreadPools.class) {
                // The second null check inside the lock stops two racing callers from each
                // creating an executor.
                if (scheduledExecutor == null) {
                    scheduledExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(ActionBarDrawerToggle$2.startsWith(-81, "")));
                }
            }
        }
        return scheduledExecutor;
    }

    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPools.class) {
                if (executor == null) {
                    executor = new ExecutorPool(new NamedThreadFactory(ActionBar$1.split("", -33)));
                    // Idle core threads may time out, so the pool can shrink to no threads at all.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    /**
     * Gives each thread the prefix plus a counter and normal priority; each pool gets its own
     * instance, so numbering restarts per pool.
     */
    static final class NamedThreadFactory implements ThreadFactory {

        AtomicInteger counter = new AtomicInteger(0);
        String prefix;

        NamedThreadFactory(String namePrefix) {
            prefix = namePrefix;
        }

        @Override
        public final Thread newThread(Runnable r) {
            // incrementAndGet starts at 1, so the first thread is named prefix + "1".
            Thread thread = new Thread(r, prefix + counter.incrementAndGet());
            ANetLog.info(ActionBarDrawerToggle$2.startsWith(56, ""), ActionBarDrawerToggle$2.startsWith(253, ""), null, ActionBarDrawerToggle$2.startsWith(6, ""), thread.getName());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
