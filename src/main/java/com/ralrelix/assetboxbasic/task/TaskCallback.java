/*
 * Single hook the tasks call from onPostExecute after finishing.
 */
package com.ralrelix.assetboxbasic.task;

public interface TaskCallback {
    void onComplete();
}
