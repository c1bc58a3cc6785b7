package com.ralrelix.cloud;

/**
 * The answer to one entry of a batch: success holds the new object id (create) or the update
 * time (update); it is null when the entry failed.
 */
public final class SyncResponse {
    public Success success;

    public Success getSuccess() {
        return success;
    }

    public static final class Success {
        public String objectId;
        public String updatedAt;

        public String getObjectId() {
            return objectId;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
