/*
 * Confirm handler for the lend quota dialog: it keeps the activity, asset and copy from when the
 * dialog was built, and borrows them through borrowAsset whichever button index it gets.
 */
package com.ralrelix.assetboxbasic;

import android.content.DialogInterface;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetMeta;

final class LendQuotaConfirmListener implements DialogInterface.OnClickListener {

    final AssetBoxActivity activity;

    final Asset asset;

    final AssetMeta.Copies copies;

    LendQuotaConfirmListener(AssetBoxActivity activity, Asset asset, AssetMeta.Copies copies) {
        this.activity = activity;
        this.asset = asset;
        this.copies = copies;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.borrowAsset(asset, copies);
    }

}
