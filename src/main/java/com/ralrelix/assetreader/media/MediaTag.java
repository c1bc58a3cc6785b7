package com.ralrelix.assetreader.media;

import java.io.Serializable;

/**
 * A single media item attached to a marker.
 */
public final class MediaTag implements Serializable {

    public boolean visible = true;
    public String name;
    String path;
    public String type;
    String coverUrl;
    String previewUrl;

    /**
     * @param url Media location
     * @param name Name
     * @param type Type
     */
    public MediaTag(String url, String name, String type) {
        this.name = name;
        // The url argument is kept in path; coverUrl and previewUrl stay null here.
        this.path = url;
        this.type = type;
    }

}
