/*
 * Holds one page's stroke record as read from the cloud; Jackson fills the public fields and the
 * getters read them back.
 */
package com.ralrelix.cloud;

/**
 * The strokes of one page as the cloud holds them: curves is the gzipped, base64 JSON of
 * FreehandCurves.
 */
public final class FreehandSData {
    public String objectId;
    public String brn;
    /**
     * Records are grouped by spineId; a pull keeps only the newest record for each page.
     */
    public String spineId;
    public String curves;
    public String platform;
    public String os;
    public double canvasWidth;
    public double canvasHeight;
    public long createTime;
    /**
     * Compared among records with the same spineId to pick the newest; copied to the saved notes
     * as their sync update time.
     */
    public long updateTime;

    public String getObjectId() {
        return objectId;
    }

    public String getBrn() {
        return brn;
    }

    public String getSpineId() {
        return spineId;
    }

    public String getCurves() {
        return curves;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOs() {
        return os;
    }

    public double getCanvasWidth() {
        return canvasWidth;
    }

    public double getCanvasHeight() {
        return canvasHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
