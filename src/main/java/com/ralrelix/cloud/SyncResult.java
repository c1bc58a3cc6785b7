/*
 * Holds the last cloud progress that pullProgress chose to apply, shared through SyncManager.
 */
package com.ralrelix.cloud;

import com.ralrelix.domain.ContentEntry;

/**
 * 最近一次从云端拉取的阅读进度结果
 */
public final class SyncResult {
    public boolean        localExists;
    public ContentEntry   progress    = null;
    public String        bookId;
    public String        userId;
    public String         deviceName;
    long          updateTime  = 0;
}
