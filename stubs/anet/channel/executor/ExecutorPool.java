// Stand-in for the anet network SDK's dispatch pool, which no registry serves: waiting tasks
// run in their own order (a PrioritizedTask's priority), on two threads.
package anet.channel.executor;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ExecutorPool extends ThreadPoolExecutor {
    ExecutorPool(ThreadFactory factory) {
        super(2, 2, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), factory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new OrderedTask<T>(runnable, value);
    }

    private static final class OrderedTask<T> extends FutureTask<T> implements Comparable<OrderedTask<?>> {
        private final Runnable task;

        OrderedTask(Runnable task, T value) {
            super(task, value);
            this.task = task;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compareTo(OrderedTask<?> other) {
            return task instanceof Comparable ? ((Comparable<Object>) task).compareTo(other.task) : 0;
        }
    }
}
