package com.ralrelix.dao;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.DownloadRecord;

import java.util.List;

/**
 * The download records of the assets: the files of each asset still to fetch.
 */
public interface AssetDao2 {
    void insertAll(List<DownloadRecord> records);

    void removeAsset(Asset asset);

    void removeAssetRecords(Asset asset);

    DownloadRecord findFirstUnlisted(String record, String bookId, List<String> assetIds);

    DownloadRecord findFirstMatch(String bookId, String assetId, List<String> assetIds);

    void bumpPageIndex(DownloadRecord record);
}
