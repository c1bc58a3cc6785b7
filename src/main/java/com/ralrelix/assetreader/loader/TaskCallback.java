/*
 * Callback with no arguments, run when a background task has completed.
 */
package com.ralrelix.assetreader.loader;

public interface TaskCallback {
    void onComplete();
}
