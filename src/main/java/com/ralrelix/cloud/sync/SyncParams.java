/*
 * Holds the identifiers passed through the sync tasks to their helpers.
 */
package com.ralrelix.cloud.sync;

public final class SyncParams {
    public String deviceId;
    public String userId;
    public String vendor;
}
