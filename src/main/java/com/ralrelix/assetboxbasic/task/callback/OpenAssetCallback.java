/*
 * Listener that, on completion, asks the activity to open the downloaded asset using the id, asset
 * and vendor captured at construction.
 */
package com.ralrelix.assetboxbasic.task.callback;

import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;

import java.lang.ref.WeakReference;

/**
 * open 開啟書籍監聽 - 監聽回調
 */

public final class OpenAssetCallback
        implements TaskCallback {

    // 書籍 ID
    private final String assetId;

    // 書籍物件
    private final Asset asset;

    // 書籍廠商資訊
    private final BookItem vendor;

    /**
     * Weak so a pending task does not keep the activity alive; once it has been collected,
     * onComplete does nothing.
     */
    private final WeakReference<AssetBoxActivity> targetRef;


    public OpenAssetCallback(AssetBoxActivity target, String assetId, Asset asset, BookItem vendor) {
        this.targetRef = new WeakReference(target);
        this.assetId = assetId;
        this.asset = asset;
        this.vendor = vendor;
    }

    @Override
    public final void onComplete() {
        if (this.targetRef.get() != null)
            this.targetRef.get().openDownloadedAsset(this.assetId, this.asset, this.vendor);
    }
}
