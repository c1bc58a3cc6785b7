/*
 * Checked exception with an optional message passed straight to Exception.
 */
package com.jaltetix.drm.agent.exception;

public final class DrmException extends Exception {

    public DrmException() {
        super();
    }

    public DrmException(String msg) {
        super(msg);
    }
}
