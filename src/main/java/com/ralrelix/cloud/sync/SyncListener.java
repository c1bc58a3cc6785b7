/*
 * Callback that the sync tasks invoke on the main thread from onPostExecute.
 */
package com.ralrelix.cloud.sync;

public interface SyncListener {
    void onFinished();
}
