/*
 * Sync record holding annotations for one EPUB spine item as a single string, together with asset
 * and annotation serial ids and a spine id, each read and written through plain accessors.
 */
package com.ralrelix.domain.epub;

import com.ralrelix.domain.SyncRecord;

/**
 *
 * 顶层annotations
 */
public class FrontEpubAnnotation extends SyncRecord {
    /**
     * Stored as one string exactly as given; this class does not parse it.
     */
    private String annotations;
    private String assetSerialId;
    private String annotationSerialId;
    private String spineId;

    public String getSpineId() {
        return spineId;
    }

    public void setSpineId(String spineId) {
        this.spineId = spineId;
    }

    public String getAnnotations() {
        return annotations;
    }

    public void setAnnotations(String annotations) {
        this.annotations = annotations;
    }

    public String getAssetSerialId() {
        return assetSerialId;
    }

    public void setAssetSerialId(String assetSerialId) {
        this.assetSerialId = assetSerialId;
    }

    public String getAnnotationSerialId() {
        return annotationSerialId;
    }

    public void setAnnotationSerialId(String annotationSerialId) {
        this.annotationSerialId = annotationSerialId;
    }
}
