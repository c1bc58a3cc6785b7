/*
 * Callback with one method, onFinished, which takes no arguments and returns nothing.
 */
package com.jaltetix.drm.agent.request;

public interface ResultCallback {
    void onFinished();
}
