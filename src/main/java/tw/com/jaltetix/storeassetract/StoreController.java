package tw.com.jaltetix.storeassetract;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The store screen's loads under way; they are stopped when the screen is left.
 */
public final class StoreController {
    private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

    public final void add(AsyncTask<?, ?, ?> task) {
        tasks.add(task);
    }

    public final void onLeave() {
        for (AsyncTask<?, ?, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
