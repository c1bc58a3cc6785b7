/*
 * Holds one reading position record from the cloud; the public fields are filled from outside and
 * read back through the getters.
 */
package com.ralrelix.cloud;

/**
 * A reading position as the cloud holds it.
 */
public final class ReadingProgressSData {
    public String objectId;
    public String domainId;
    public String spineId;
    /**
     * The position is kept as text next to the numeric progress.
     */
    public String position;
    public double progress;
    public long updateTime;

    public String getObjectId() {
        return objectId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getSpineId() {
        return spineId;
    }

    public String getPosition() {
        return position;
    }

    public double getProgress() {
        return progress;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
