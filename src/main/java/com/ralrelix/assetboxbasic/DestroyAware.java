/*
 * Lets holders ask whether the activity has been marked destroyed.
 */
package com.ralrelix.assetboxbasic;

public interface DestroyAware {
    boolean isDestroyed();
}
