/*
 * UI contract for showing progress and messages; syncAssets calls showProgress.
 */
package com.ralrelix.assetboxbasic;

public interface AssetBoxView {

    void showProgress(String msg);

    void showMessage(String title, String msg);

    void hideProgress();
}
