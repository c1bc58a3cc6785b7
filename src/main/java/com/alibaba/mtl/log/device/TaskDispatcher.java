/*
 * Runs background work for the logging code. execute submits tasks straight to a shared thread
 * pool, and postDelayed routes them through a Handler on a dedicated HandlerThread, which submits
 * them to the same pool when due. The pool is created lazily on first use, and the dispatcher is a
 * lazy singleton; both getters are synchronized. Message what codes let callers cancel or test
 * pending delayed tasks by group.
 */
package com.alibaba.mtl.log.device;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.mtl.appmonitor.crash.CrashReporter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDispatcher {
    /**
     * Priority 1 equals Thread.MIN_PRIORITY.
     */
    private static int threadPriority = 1;
    /**
     * The pool keeps 2 core threads. Because the queue is bounded at 500, ThreadPoolExecutor adds
     * threads up to the maximum of 10 only after the queue fills. Threads beyond the core count
     * stop after 60 idle seconds.
     */
    private static int corePoolSize = 2;
    private static int maximumPoolSize = 10;
    private static int keepAliveSeconds = 60;
    private static ThreadPoolExecutor executor;
    /**
     * A counter shared by every factory, so thread names are numbered 0, 1, 2 and so on in
     * creation order across the process.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();
    public static TaskDispatcher instance;
    private HandlerThread handlerThread = new HandlerThread(ActionBar$1.split("", -89));
    private Handler mHandler;

    static class PriorityThreadFactory implements ThreadFactory {
        private int priority;

        public PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, ActionBar$1.split("", 43) + TaskDispatcher.threadCounter.getAndIncrement());
            thread.setPriority(this.priority);
            return thread;
        }
    }

    @TargetApi(9)
    private static ThreadPoolExecutor createExecutor(int priority, int coreSize, int maxSize, int keepAliveInSeconds, int queueSize) {
        BlockingQueue queue ;
        if (queueSize > 0) {
            queue = new LinkedBlockingQueue(queueSize);
        } else {
            queue = new LinkedBlockingQueue();
        }
        ThreadFactory threadFactory = new PriorityThreadFactory(priority);
        return new ThreadPoolExecutor(coreSize, maxSize, (long) keepAliveInSeconds, TimeUnit.SECONDS, queue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = createExecutor(threadPriority, corePoolSize, maximumPoolSize, keepAliveSeconds, 500);
        }
        return executor;
    }

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    private TaskDispatcher() {
        // The thread must be started first, because getLooper returns null for a thread that has
        // not started.
        this.handlerThread.start();
        // Delayed messages carry a Runnable that is handed to the thread pool when due.
        this.mHandler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Runnable r;
                try {
                    // Messages whose obj is not a Runnable are ignored, so only messages sent
                    // through postDelayed lead to work.
                    if (msg.obj != null && (msg.obj instanceof Runnable)) {
                        r = (Runnable) msg.obj;
                        TaskDispatcher.getExecutor().submit(r);
                    }
                } catch (Throwable th) {
                }
            }
        };
    }

    /**
     * delayMillis counts from now. The what code groups messages, so removeMessage(what) cancels
     * every pending task posted with that code. Failures while posting are sent to CrashReporter
     * instead of being thrown.
     */
    public final void postDelayed(int what, Runnable runnable, long delayMillis) {
        try {
            Message message = Message.obtain(this.mHandler, what);
            message.obj = runnable;
            this.mHandler.sendMessageDelayed(message, delayMillis);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public final void removeMessage(int msgWhat) {
        this.mHandler.removeMessages(msgWhat);
    }

    public final boolean hasMessage(int msgWhat) {
        return this.mHandler.hasMessages(msgWhat);
    }

    /**
     * Errors during submission are swallowed. submit wraps the task in a Future, so an exception
     * thrown by the task is kept in that Future and never reaches the caller.
     */
    public void execute(Runnable runnable) {
        try {
            getExecutor().submit(runnable);
        } catch (Throwable th) {
        }
    }
}
