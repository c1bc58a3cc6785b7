/*
 * Holds the two lazily created pools that PrioritizedTask dispatches into. The primary pool starts
 * with 2 core threads, grows to 6 and queues at most 8 tasks, so it rejects work when full; the
 * secondary pool keeps 2 threads behind an unbounded queue. Creating the primary pool also
 * registers the network listeners that later resize its core count.
 */
package anet.channel.executor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import anet.channel.monitor.NetworkMonitor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class WorkerPools {

    private static volatile ThreadPoolExecutor primaryPool;
    private static volatile ThreadPoolExecutor secondaryPool;

    static ThreadPoolExecutor getPrimaryPool() {

        if (primaryPool == null) {
            // Locks on ThreadPools.class, so this creation is serialized with the executors built
            // in ThreadPools.
            synchronized (ThreadPools.class) {
                if (primaryPool == null) {
                    // Threads above the two core threads start only once the queue of 8 is full;
                    // with 6 threads busy and 8 tasks queued, a further submit is rejected.
                    primaryPool = new ThreadPoolExecutor(2, 6, 60,
                            TimeUnit.SECONDS, new ArrayBlockingQueue(8),
                            new ThreadPools.NamedThreadFactory(ActionBar$1.split("", 1911)));
                    // With a 60-second keep-alive, idle core threads also exit after a minute.
                    primaryPool.allowCoreThreadTimeOut(true);
                    // Done inside the lock on first creation, so the listeners are registered only
                    // once.
                    NetworkMonitor.getInstance().addListener(new NetworkQualityListener(), new NetworkChangeListener());
                }
            }
        }
        return primaryPool;
    }

    static ThreadPoolExecutor getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (ThreadPools.class) {
                if (secondaryPool == null) {
                    // The unbounded LinkedBlockingDeque never fills, so this pool never grows past
                    // 2 threads and never rejects for lack of room.
                    secondaryPool = new ThreadPoolExecutor(2, 2, 60,
                            TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
                            new ThreadPools.NamedThreadFactory(ActionBarDrawerToggle$2.startsWith(3, "")));
                    secondaryPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return secondaryPool;
    }
}
