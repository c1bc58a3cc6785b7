/*
 * Checks how Asset maps a format's mimetype and the asset's type to a book type, and how format
 * strings are routed into the epub and non-epub slots. It also checks how stored codes convert to
 * download and read states, and the defaults that SyncRecord.newSData sets.
 */
package com.ralrelix.domain;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class AssetTest {

    /**
     * Builds an asset with a single format, so the first format is the only one.
     */
    private static Asset assetOf(String mimetype, String type) {
        Format format = new Format();
        format.setMimetype(mimetype);
        Asset asset = new Asset();
        asset.setFormats(Collections.singletonList(format));
        asset.setType(type);
        return asset;
    }

    @Test
    public void bookTypeFollowsTheFirstFormatAndVideoOverridesIt() {
        assertEquals("epub", Asset.getBookType(assetOf("application/epub+zip", "book"), true));
        // The boolean changes the name given: phej gives "phej" when false and "pdf" when true,
        // and hej gives "hej" or "jpg".
        assertEquals("phej", Asset.getBookType(assetOf("application/phej", "book"), false));
        assertEquals("pdf", Asset.getBookType(assetOf("application/phej", "book"), true));
        assertEquals("hej", Asset.getBookType(assetOf("application/hej", "book"), false));
        assertEquals("jpg", Asset.getBookType(assetOf("application/hej", "book"), true));
        // A mimetype it does not know gives an empty string.
        assertEquals("", Asset.getBookType(assetOf("text/plain", "book"), false));
        // The type video wins over an epub format.
        assertEquals("video", Asset.getBookType(assetOf("application/epub+zip", "video"), false));
    }

    @Test
    public void eachFormatStringGoesToItsOwnSlot() {
        Asset asset = new Asset();
        asset.setFormatString("application/epub+zip");
        // Set in turn, each string lands in its own slot, so the second does not overwrite the
        // first.
        asset.setFormatString("application/phej");
        assertEquals("application/epub+zip", asset.getEpubFormatString());
        assertEquals("application/phej", asset.getNonepubFormatString());
    }

    @Test
    public void storedCodesMapToStatesAndUnknownOnesFallBack() {
        assertEquals(Asset.DownloadStatus.PAUSE_DOWNLOAD, Asset.DownloadStatus.statusOfValue(2));
        // Code 9 gives NOUSE and code 7 gives RETURNED.
        assertEquals(Asset.DownloadStatus.NOUSE, Asset.DownloadStatus.statusOfValue(9));
        assertEquals(Asset.ReadStatus.EXPIRED, Asset.ReadStatus.typeOfValue(-2));
        assertEquals(Asset.ReadStatus.RETURNED, Asset.ReadStatus.typeOfValue(7));
    }

    @Test
    public void newSyncDataIsActiveAndUnsynced() {
        SyncRecord record = new SyncRecord();
        record.newSData();
        assertEquals(SyncStatus.ACTIVE, record.getSyncStatus());
        assertEquals(0, record.getSyncTime());
        assertEquals(record.getSyncCreateTime(), record.getSyncUpdateTime());
    }
}
