/*
 * Holds three string values for one element (an id, its rects and its text), set and read through
 * plain getters and setters with no checks, so any may be null.
 */
package com.ralrelix.epub.domain;

public class EpubElementInfo {

    private String tagId;
    private String rects;
    private String text;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getRects() {
        return rects;
    }

    public void setRects(String rects) {
        this.rects = rects;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
