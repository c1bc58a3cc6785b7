/*
 * A synced annotation on an EPUB text range. It holds the item it belongs to, a CFI string
 * locating it, the selected text, a colour, note text, two page numbers and two serial ids. Every
 * field has a plain getter and setter with no checks or conversions.
 */
package com.ralrelix.domain.epub;

import com.ralrelix.domain.SyncRecord;

public class EpubCFIAnnotation extends SyncRecord {
    private String itemId;

    private String cfi;

    private String text;

    private String color;

    private String notes;

    /**
     * Starts at -1, while pageNumberOfBook starts at 0, so an unset value here differs from a real
     * page 0.
     */
    private int pageNumber = -1;

    private int pageNumberOfBook;

    private String assetSerialId;

    /**
     * NewBTWebView compares this with the id the page script reports for a tapped note, and opens
     * the window of the annotation that matches.
     */
    private String cfiAnnoSerialId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCfi() {
        return cfi;
    }

    public void setCfi(String cfi) {
        this.cfi = cfi;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumberOfBook() {
        return pageNumberOfBook;
    }

    public void setPageNumberOfBook(int pageNumberOfBook) {
        this.pageNumberOfBook = pageNumberOfBook;
    }

    public String getAssetSerialId() {
        return assetSerialId;
    }

    public void setAssetSerialId(String assetSerialId) {
        this.assetSerialId = assetSerialId;
    }

    public String getCfiAnnoSerialId() {
        return cfiAnnoSerialId;
    }

    public void setCfiAnnoSerialId(String cfiAnnoSerialId) {
        this.cfiAnnoSerialId = cfiAnnoSerialId;
    }
}
