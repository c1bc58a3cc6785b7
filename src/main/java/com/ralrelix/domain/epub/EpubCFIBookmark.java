/*
 * Holds a bookmark's position in an EPUB book as sync data: item id, CFI string, a brn value, page
 * numbers and two serial ids. Each field is read and written through a plain getter and setter
 * with no checks.
 */
package com.ralrelix.domain.epub;

import com.ralrelix.domain.SyncRecord;

public class EpubCFIBookmark extends SyncRecord {
    private String itemId;

    /**
     * CFI text is stored as given; nothing here parses or checks it.
     */
    private String cfi;

    private String brn;

    /**
     * Starts at -1 until a page number is set.
     */
    private int pageNumber = -1;

    /**
     * Defaults to 0 and is set separately from pageNumber.
     */
    private int pageNumberOfBook;

    private String assetSerialId;

    private String cfiBookmarkSerialId;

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

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumberOfBook(int pageNumberOfBook) {
        this.pageNumberOfBook = pageNumberOfBook;
    }

    public int getPageNumberOfBook() {
        return pageNumberOfBook;
    }

    public String getBrn() {
        return brn;
    }

    public void setBrn(String brn) {
        this.brn = brn;
    }

    public String getAssetSerialId() {
        return assetSerialId;
    }

    public void setAssetSerialId(String assetSerialId) {
        this.assetSerialId = assetSerialId;
    }

    public String getCfiBookmarkSerialId() {
        return cfiBookmarkSerialId;
    }

    public void setCfiBookmarkSerialId(String cfiBookmarkSerialId) {
        this.cfiBookmarkSerialId = cfiBookmarkSerialId;
    }
}
