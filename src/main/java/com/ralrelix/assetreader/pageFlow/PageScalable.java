/*
 * Lets a page adapter rebuild its views at a new scale, then resume normal reuse.
 */
package com.ralrelix.assetreader.pageFlow;

public interface PageScalable {
    void resumeUpdates();

    void pauseUpdates(float scale);
}
