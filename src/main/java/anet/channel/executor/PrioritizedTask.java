/*
 * Wraps a Runnable with a priority so a priority queue can order it, and on run hands the real
 * work to a worker pool: priority 6 or lower goes to the primary pool, higher goes to the
 * secondary pool. The wrapper itself serves as the caller's Future. cancel sets a flag that stops
 * a pending hand-off and also cancels the inner pool future once it exists. If a pool rejects the
 * work, the priority is raised and the wrapper is rescheduled on the ThreadPools scheduler.
 */
package anet.channel.executor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class PrioritizedTask implements Comparable, Runnable, Future {

    Runnable task = null;
    int priority = 0;
    long createTime = System.currentTimeMillis();
    volatile boolean cancelled = false;
    /**
     * Stays null until run() has handed the task to a worker pool; cancel() may read it from
     * another thread.
     */
    volatile Future<?> future = null;

    public PrioritizedTask(Runnable runnable, int priority) {
        this.task = runnable;
        // Negative priorities clamp to 0, e.g. -3 becomes 0 and is routed to the primary pool.
        this.priority = priority < 0 ? 0 : priority;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            return future.cancel(mayInterruptIfRunning);
        }
        // With no inner future yet, the flag alone keeps run() from dispatching, so cancellation
        // reports success.
        return true;
    }

    @Override
    public final int compareTo(Object o) {
        PrioritizedTask other = (PrioritizedTask) o;
        // Orders ascending by priority value; on a tie the later-created task sorts first, e.g.
        // this at 1200 and other at 1000 gives 1000 - 1200 = -200.
        if (this.priority != other.priority){
            return this.priority - other.priority;
        }
        return (int)(other.createTime - this.createTime);
    }

    /**
     * Both get overloads throw, so callers can cancel or check this Future but never wait on it.
     */
    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        throw new RuntimeException(ActionBar$1.split("", 5));
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException(ActionBarDrawerToggle$2.startsWith(6, ""));
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final boolean isDone() {
        return false;
    }

    @Override
    public final void run() {
        try {
            if (!cancelled) {
                // Priorities 0 to 6 use the primary pool, whose queue of 8 can fill and reject; 7
                // and above use the secondary pool with its unbounded queue.
                if (priority <= 6) {
                    this.future = WorkerPools.getPrimaryPool().submit(task);
                } else {
                    this.future = WorkerPools.getSecondaryPool().submit(task);
                }
            }
        } catch (RejectedExecutionException e) {
            // On rejection, the retry delay is (priority + 1) * 500 ms after the bump, e.g.
            // priority 6 becomes 7, waits 4000 ms, then routes to the secondary pool.
            this.priority++;
            ThreadPools.schedule2(this, (priority + 1) * 500, TimeUnit.MILLISECONDS);
        }

    }
}
