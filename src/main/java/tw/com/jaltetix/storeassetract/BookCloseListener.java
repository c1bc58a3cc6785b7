package tw.com.jaltetix.storeassetract;

/**
 * book close listener for JS bridge usage
 */
public interface BookCloseListener {
    /**
     * Called from ReaderJsBridge.closeBook, which is not on the UI thread.
     */
    void onClose();
}
