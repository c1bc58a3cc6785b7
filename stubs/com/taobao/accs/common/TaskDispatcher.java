// Stand-in for the ACCS push SDK's background executor, which no registry serves: the tasks
// run one after another on one thread.
package com.taobao.accs.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskDispatcher() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
