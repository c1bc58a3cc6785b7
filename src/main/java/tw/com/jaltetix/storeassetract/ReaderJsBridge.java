/*
 * Exposes methods to JavaScript running in a WebView through @JavascriptInterface. Of these, only
 * closeBook acts, forwarding to the BookCloseListener given at construction; reportLog and the
 * three media methods have empty bodies.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.ActionBar$1;

/**
 * JS bridge to support communication between JS and Android native
 */
public final class ReaderJsBridge {

    private final String tag = ActionBar$1.split("UfzxcRJ", 275);
    Context context;
    private BookCloseListener closeListener;

    /**
     * constructor
     */
    public ReaderJsBridge(Context context, BookCloseListener listener) {
        this.context = context;
        this.closeListener = listener;
    }

    @JavascriptInterface
    public void reportLog(String message) {
    }

    @JavascriptInterface
    public void closeBook() {
        // JavaScript calls arrive on a WebView background thread rather than the UI thread, so
        // onClose must post any UI work itself; a null listener makes the call a no-op.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @JavascriptInterface
    public void playMedia(String uri) {
    }

    @JavascriptInterface
    public void stopMedia() {
    }

    @JavascriptInterface
    public void pauseMedia() {
    }

}
