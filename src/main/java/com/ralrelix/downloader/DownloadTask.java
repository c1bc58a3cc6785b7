/*
 * Groups an asset with an optional variant and save path for a download; the one-argument
 * constructor leaves variant and savePath null.
 */
package com.ralrelix.downloader;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.DownloadRecord;

/**
 * 下载任务
 *
 */
public final class DownloadTask {

    public Asset asset;

    public DownloadRecord.AssetVariant variant;

    public String savePath;

    /**
     * Package-private, so only code in this package can set it.
     */
    String localPath;

    public DownloadTask(Asset asset) {
        this.asset = asset;
    }

    public DownloadTask(Asset asset, DownloadRecord.AssetVariant variant, String savePath) {
        this.asset = asset;
        this.variant = variant;
        this.savePath = savePath;
    }
}
