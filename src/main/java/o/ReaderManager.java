package o;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The reader that is open, written from the EPUB 3 reader's calls: the screen that registered
 * last (held weakly) and the serial of its book.
 */
public final class ReaderManager {
    private static ReaderManager instance;
    public String serialId;
    private WeakReference<Activity> reader;

    public static synchronized ReaderManager getInstance() {
        if (instance == null) {
            instance = new ReaderManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        reader = new WeakReference<Activity>(activity);
    }
}
