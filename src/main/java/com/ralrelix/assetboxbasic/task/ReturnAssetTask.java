/*
 * Returns a redeemed asset to its vendor off the UI thread and removes the local copy.
 * onPreExecute shows a waiting message; doInBackground runs jobs, which checks device DRM
 * authorization, pauses the download workers until all are idle, calls AssetService.returnAsset,
 * and on a 200 response deletes the asset's database row and files before restarting the workers.
 * An unauthorized device instead publishes progress 0, which onProgressUpdate turns into a
 * network-error dialog. onPostExecute reads the result field written by jobs, shows the server
 * message or a default one, then notifies each registered listener.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.assetboxbasic.util.FileUtils;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.vo.AssetMessageVO;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 归还兑换书籍 AsyncTask
 */

public final class ReturnAssetTask extends AsyncTask {

    // listener 清單
    public List<TaskCallback> listeners = new ArrayList<>();

    // 歸還完成事件訊息
    public AssetMessageVO result;

    // asset
    private Asset asset;

    // 店家節點
    private BookItem vendorHandler;

    // 裝置是否已認證
    private boolean drmChecked;

    // db 存取物件
    private AssetDao dao;

    /**
     * Held weakly so the task does not keep the screen alive; the UI steps cast it to Activity,
     * DestroyAware and AssetBoxView, so the context passed in must be all three.
     */
    private final WeakReference<Context> contextRef;

    private FirebaseCrashlytics crashlytics;

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] status = (Integer[]) values;
        // The dialog appears only for status 0 and only while the activity is still reachable, not
        // finishing and not destroyed, so no dialog is attached to a closing window.
        if ((contextRef.get() != null) && (status[0] == 0) && !((Activity) contextRef.get()).isFinishing() && !((DestroyAware) contextRef.get()).isDestroyed()) {
            new AlertDialog.Builder(contextRef.get(), 0).setTitle(contextRef.get().getResources().getText(R.string.common_error).toString()).setMessage(contextRef.get().getResources().getText(R.string.returning_error_network).toString()).setPositiveButton(R.string.common_confirm, null).show();
        }
    }

    public ReturnAssetTask(Asset asset, Context context) {
        this.contextRef = new WeakReference<>(context);
        this.asset = asset;
        this.dao = new AssetDao();
        // The vendor entry is looked up once here and reused for the service call, the Crashlytics
        // keys and the publisher name in messages.
        this.vendorHandler = BookShelf.getInstance().findBook(asset.getVendor());
        this.crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    protected final void onPreExecute() {
        ((AssetBoxView)contextRef.get()).showMessage(contextRef.get().getString(R.string.common_wait), contextRef.get().getString(R.string.returning) + ActionBarDrawerToggle$2.startsWith(42, ""));
    }

    private Void jobs() {
        // 檢查裝置是否已認證
        drmChecked = DrmAgent2.getInstance().isAuthorized();

        if (drmChecked) {
            // 停止下載並等待所有 worker 停止
            DownloadManager2.getInstance().interruptWorkers();
            DownloadManager2.getInstance().stopWorkers();
            // Polls every 500 ms until allIdle reports true; an interrupt of this thread is
            // printed and the wait continues, so the return call waits for the workers to settle.
            while (!DownloadManager2.getInstance().allIdle()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                // 嘗試歸還書
                result = new com.ralrelix.service.AssetService(this.vendorHandler).returnAsset(this.asset.getRefId(), this.asset.getUuid());

                // Only a 200 response removes the database row and the files in the vendor and
                // delegate user folder whose names contain the asset id; any other code keeps
                // them, though the response is still shown.
                if (this.result != null && this.result.getResponseCode() == 200) {
                    // 刪除 SQLite
                    this.dao.deleteBySerialId(this.asset.getSerialId());

                    // 刪除資料夾下的檔案
                    FileUtils.deleteFilesContaining(AppConfig.storageBaseDir + this.asset.getVendor() + "" + this.asset.getDelegateUserId() + "", this.asset.getId());
                }

            } catch (Exception e) {
                // Tags the report with the vendor id, ref id, uuid and asset id before recording
                // it; the exception is not rethrown, and result stays null if returnAsset itself
                // threw.
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(6, ""), vendorHandler.bookId);
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(18, ""), asset.getRefId());
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(825, ""), asset.getUuid());
                crashlytics.setCustomKey(ActionBarDrawerToggle$2.startsWith(170, ""), asset.getId());
                crashlytics.recordException(e);
            }

            // Reached whether the return succeeded or threw an Exception, so the workers paused
            // above are restarted on the authorized path.
            DownloadManager2.getInstance().startWorkers();

        } else {
            // Progress 0 is the status onProgressUpdate reacts to; result stays null, so
            // onPostExecute follows with the default error message as well.
            publishProgress(new Integer[] {0});
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return jobs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // When the activity is gone, finishing or destroyed, all UI work is skipped and the
        // listeners are not notified either.
        if ((contextRef.get() != null) && !((Activity) contextRef.get()).isFinishing() && !((DestroyAware) contextRef.get()).isDestroyed()) {

            // 隱藏滾輪
            ((AssetBoxView) contextRef.get()).hideProgress();

            // 顯示歸還完成後的簡訊內容
            if (this.result != null) {
                // 提取 server 回傳的資訊
                String msg = this.result.getUserMessage();

                // 回傳訊息中是否含有 error key
                if ((msg != null) && msg.contains(ActionBar$1.split("", 6))) {
                    // A server message containing the key from ActionBar$1.split is replaced by
                    // the localized error naming the vendor's publisher.
                    msg = contextRef.get().getString(R.string.asset_box_incorrect_error, vendorHandler.publisher);
                }

                new AlertDialog.Builder(contextRef.get(), 0).setMessage(msg).setPositiveButton(R.string.common_confirm, null).show();

            // 沒有回傳訊息則用預設
            } else {
                new AlertDialog.Builder(contextRef.get(), 0).setMessage(contextRef.get().getString(R.string.asset_box_incorrect_error, vendorHandler.publisher)).setPositiveButton(R.string.common_confirm, null).show();
            }

            // 呼叫 listener 的歸還完成後回調
            for (TaskCallback listener : listeners) {
                listener.onComplete();
            }
        }
    }
}
