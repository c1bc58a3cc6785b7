package com.ralrelix.cloud;

/**
 * A reading report as the cloud holds it.
 */
public final class ReportSData {
    public String objectId;

    public String getObjectId() {
        return objectId;
    }
}
