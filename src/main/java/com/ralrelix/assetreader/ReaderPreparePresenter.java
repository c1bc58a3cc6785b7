/*
 * Drives the reader's loading overlay while a book is prepared. show2 binds the overlay views from
 * the activity's layout, blocks touches behind it, resets and tints the progress bar, starts the
 * waiting animation and shows the cover image if it exists on disk. onProgress, the
 * DownloadProgressListener hook, moves to the UI thread and either shows an error dialog for a
 * known ReaderErrorCode or moves the bar; the dialog's button calls the subclass's onClickBackBtn.
 * cancel sets a flag that silences later error dialogs, and hide stops the animation and releases
 * the views.
 */
package com.ralrelix.assetreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetreader.loader.DownloadProgressListener;
import com.ralrelix.assetreader.loader.ReaderErrorCode;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.Format;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class ReaderPreparePresenter implements DownloadProgressListener {

    /** 活動節點 **/
    final WeakReference<Activity> activityRef;

    /** 等待圖示 **/
    protected ImageView prepareImage;

    /** 模糊背景圖 **/
    protected ImageView blurImage;

    /** 進度條 **/
    public ProgressBar progressBar;
    /** 進度 **/
    public TextView prepareText;
    /** 介面相對排版 **/
    public RelativeLayout prepareLayout;
    /**
     * Only ever set to true, by cancel; showError checks it so no dialog appears after loading was
     * cancelled.
     */
    protected boolean cancelled = false;

    /**
     * Returning true consumes every touch on the overlay, so views underneath cannot be tapped
     * while loading.
     */
    static final class TouchBlocker implements View.OnTouchListener {
        /**
         * 攔截背景觸控事件
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // return true 時事件終止
            return true;
        }
    }

    public ReaderPreparePresenter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public abstract void onClickBackBtn(View view);

    /**
     * Must run before progress arrives, because onProgress writes to progressBar, which is
     * assigned only here; the activity must still be alive and its layout must contain these ids.
     */
    public final void show2(Asset asset) {
        // 相對排版
        this.prepareLayout = ((RelativeLayout) this.activityRef.get().findViewById(R.id.reader_prepare_layout));
        this.prepareLayout.setVisibility(View.VISIBLE);

        // 攔截背景觸控事件
        this.prepareLayout.setOnTouchListener(new TouchBlocker());

        // 下載載入進度
        this.prepareText = ((TextView) this.activityRef.get().findViewById(R.id.reader_prepare_text));


        // 等待圖示
        this.prepareImage = ((ImageView) this.activityRef.get().findViewById(R.id.reader_prepare_image));

        // 書籍封面模糊檔
        this.blurImage = ((ImageView) this.activityRef.get().findViewById(R.id.reader_prepare_blur_image));

        // 進度條
        this.progressBar = ((ProgressBar) this.activityRef.get().findViewById(R.id.reader_prepare_bar));

        // 讀取中進度條顏色
        this.progressBar.getProgressDrawable().setColorFilter(Color.parseColor(ActionBarDrawerToggle$2.startsWith(3, "")), PorterDuff.Mode.SRC_IN);

        // Each show starts the bar from zero regardless of earlier progress.
        this.progressBar.setProgress(0);

        ((AnimationDrawable) this.prepareImage.getDrawable()).start();

        // 廠商資訊 - BookItem
        BookItem vendorHandler = BookShelf.getInstance().findBook(asset.getVendor());

        // The cover path joins the storage base dir, the vendor's bookId, the delegate user id,
        // the asset id with a suffix chosen from the first format's mimetype, and a fixed tail
        // string; the asset needs at least one format and a vendor known to BookShelf.
        String filePath = AppConfig.storageBaseDir + vendorHandler.bookId + "" + asset.getDelegateUserId() + "" + FileNames.appendSuffix(asset.getId(), ((Format) asset.getFormats().get(0)).getMimetype()) + ActionBarDrawerToggle$2.startsWith(54, "");

        if (new File(filePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            this.blurImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Each view is null-checked and then nulled, so a second call, or a call before show2, skips
     * the parts already released.
     */
    public final void hide() {
        ActionBarDrawerToggle$2.startsWith(5, "");
        ActionBarDrawerToggle$2.startsWith(124, "");
        if (this.prepareLayout != null) {
            this.prepareLayout.setVisibility(View.GONE);
            this.prepareLayout.removeAllViews();
            this.prepareLayout = null;
            // The Crashlytics breadcrumb is logged only when the overlay layout was still present.
            FirebaseCrashlytics.getInstance().log(ActionBarDrawerToggle$2.startsWith(6, ""));
        }
        if (this.blurImage != null) {
            if (this.blurImage.getDrawable() != null) {
                // Detaching the drawable callbacks and clearing the images drops the views'
                // references to the bitmap and the animation.
                this.blurImage.getDrawable().setCallback(null);
            }
            this.blurImage.setImageBitmap(null);
            this.blurImage.setImageDrawable(null);
            this.blurImage.setImageResource(0);
            this.blurImage = null;
        }

        if (this.prepareImage != null) {
            if (this.prepareImage.getDrawable() != null) {
                this.prepareImage.getDrawable().setCallback(null);
                ((AnimationDrawable) this.prepareImage.getDrawable()).stop();
            }
            this.prepareImage.setImageBitmap(null);
            this.prepareImage.setImageDrawable(null);
            this.prepareImage.setImageResource(0);
            this.prepareImage = null;
        }
    }

    /**
     * Progress values share one channel with error codes: a value equal to a ReaderErrorCode
     * status code shows that error, and any other value, such as 40 when no code uses it, sets the
     * bar to 40.
     */
    @Override
    public final void onProgress(int progress) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Views are touched only on the UI thread, so the update is posted there whatever thread
        // reported it.
        activity.runOnUiThread(new Runnable(){
            @Override
            public final void run() {
                if (progress == ReaderErrorCode.NETWORK_ERROR.getStatusCode()) {
                    // 網路異常
                    showError(activityRef.get().getString(R.string.reader_loader_network_error));
                } else if (progress == ReaderErrorCode.OPF_ERROR.getStatusCode()) {
                    // OPF 錯誤
                    showError(activityRef.get().getString(R.string.reader_loader_opf_error));
                } else if (progress == ReaderErrorCode.DCF_INSTALL_ERROR.getStatusCode()) {
                    // DCF 安裝錯誤
                    showError(activityRef.get().getString(R.string.reader_loader_dcf_install_error));
                } else if (progress == ReaderErrorCode.DCF_CHECK_ERROR.getStatusCode()) {
                    // DCF 檢查錯誤
                    showError(activityRef.get().getString(R.string.reader_loader_dcf_check_error));
                } else if (progress == ReaderErrorCode.GEN_DOWNLOAD_ITEM_ERROR.getStatusCode()) {
                    // 產生下載項目錯誤
                    showError(activityRef.get().getString(R.string.reader_loader_gen_download_item_error));
                } else {
                    // 更新進度條
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so its confirm button, which calls onClickBackBtn with a null
     * view, is the only way out and subclasses must accept a null view; nothing is shown if the
     * activity is finishing or loading was cancelled.
     */
    public final void showError(String message) {
        if (!activityRef.get().isFinishing() && !this.cancelled) {
            new AlertDialog.Builder(activityRef.get()).setMessage(message).setCancelable(false).setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    onClickBackBtn(null);
                }
            }).show();
        }
    }

    /* 是否已取消 */
    public final boolean isCancelled() {
        return this.cancelled;
    }

    /* 取消載入 */
    public final void cancel() {
        this.cancelled = true;
    }
}
