/*
 * Mutable pair of a content id and its URL, with a ready flag that starts false.
 */
package com.jaltetix.drm.agent.request;

public final class ContentInfo {
    public String contentId;
    public String contentUrl;
    public boolean ready = false;

    public ContentInfo(String id, String url) {
        contentId = id;
        contentUrl = url;
    }
}
