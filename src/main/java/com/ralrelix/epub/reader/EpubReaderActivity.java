/*
 * Shows an EPUB book once its content is on the device. If the asset's EPUB download is already
 * complete, it starts reading at once. Otherwise it shows a preparation layout. When nothing has
 * been downloaded yet, it also starts a download loader. The activity registers with
 * DownloadManager2 in onCreate and unregisters in onFinish. Between those calls, download
 * callbacks update a progress bar and switch to reading when the status becomes COMPLETED. Loader
 * ids decide both which loader onCreateLoader builds and which branch handleLoaderResult takes.
 */
package com.ralrelix.epub.reader;

import android.content.Loader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.ReaderPreparePresenter;
import com.ralrelix.assetreader.loader.BookLoader;
import com.ralrelix.assetreader.loader.DownloadLoader;
import com.ralrelix.assetreader.loader.DrmStatusLoader;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.DownloadRecord;
import com.ralrelix.domain.Format;
import com.ralrelix.downloader.DownloadListener;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.DownloadTask;
import com.ralrelix.frontepub.BaseEpubActivity;
import com.ralrelix.util.AppManager;
import com.jaltetix.drm.agent.db.DatabaseHolder;

public class EpubReaderActivity extends BaseEpubActivity implements DownloadListener {
    /**
     * Passed into every BookLoader that onCreateLoader builds for the OPF id.
     */
    public boolean dcfChecked = false;
    private DownloadLoader contentLoader;
    /**
     * The ids 1, 2 and 5 must match between onCreateLoader and handleLoaderResult, because both
     * methods branch on them.
     */
    private final int loaderIdDownload = 1;
    private final int loaderIdOpf = 2;
    private final int loaderIdDevice = 5;
    private ReaderPreparePresenter readerView;
    /**
     * The last percentage drawn, so the bar is only redrawn when the whole-number percent changes.
     * It starts at 0, so a first 0% update draws nothing.
     */
    private int lastProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppConfig.init(getApplicationContext());
        DatabaseHolder.setBasePath(getApplicationContext());

        // add download observer
        DownloadManager2.getInstance().addListener(this);
        // The asset's serial id is set as the manager's current key, and onFinish resets it to
        // null.
        DownloadManager2.getInstance().currentKey = currentAsset.getSerialId();
        setContentView(R.layout.epub_reader);
        // The presenter's back-button click is forwarded to the activity's own handler.
        readerView = new ReaderPreparePresenter(this) {
            @Override
            public final void onClickBackBtn(View view) {
                EpubReaderActivity.this.onClickBackBtn(view);
            }
        };
        loadingText = findViewById(R.id.frontLoading);
        readerView.prepareLayout = findViewById(R.id.reader_prepare_layout);
        if (currentAsset.getEpubDownloadStatus() == Asset.DownloadStatus.COMPLETED) {
            // contentLoader is still null on this path, so release only hides the preparation view
            // before reading starts.
            release();
            startReading();
        } else {
            readerView.show2(currentAsset);
            // Only UN_DOWNLOAD starts a loader; any other unfinished status just shows the
            // preparation view and waits for DownloadManager2 callbacks.
            if (currentAsset.getEpubDownloadStatus() == Asset.DownloadStatus.UN_DOWNLOAD) {
                contentLoader = ((DownloadLoader) getLoaderManager().initLoader(loaderIdDownload, null, this));
                contentLoader.addListener(readerView);
                // forceLoad starts the load right away, rather than waiting for a start request
                // from the loader manager.
                contentLoader.forceLoad();
            }
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();
    }

    /**
     * Null-safe. The presenter is detached before cancelling, so a cancelled load no longer drives
     * the preparation view.
     */
    private void stopLoading() {
        if (contentLoader != null) {
            contentLoader.removeListener(readerView);
            contentLoader.cancelLoadInBackground();
        }
    }

    @Override
    public final void release() {
        stopLoading();
        readerView.hide();
        super.release();
    }

    @Override
    public final void onFinish(boolean byUser) {
        // Undoes the listener registration and current key set in onCreate, then stops any running
        // download and hides the preparation view.
        super.onFinish(byUser);
        readerView.cancel();
        DownloadManager2.getInstance().removeListener(this);
        DownloadManager2.getInstance().currentKey = null;
        stopLoading();
        readerView.hide();
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {

    }

    /**
     * Any id other than the three loader ids gives null.
     */
    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {
        if (id == loaderIdDownload) {
            return new DownloadLoader(EpubReaderActivity.this, currentAsset, true, true, true, downloadOptions);
        }
        if (id == loaderIdOpf) {
            return new BookLoader(this, currentAsset, readerConfig, drmAgent, dcfChecked);
        }

        if (id == loaderIdDevice) {
            return new DrmStatusLoader(this, drmAgent, currentAsset);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {
        handleLoaderResult(loader);
    }

    @Override
    public final void handleLoaderResult(Loader<Void> loader) {
        // The checks run in order and the first match wins. A missing OPF reports "not found". A
        // non-null drmResult counts as success, even if the flags below are set.
        if (loader.getId() == loaderIdOpf) {
            BookLoader bookLoader = (BookLoader) loader;
            if (bookLoader.asset.getOpf() == null) {
                readerView.showError(getString(R.string.reader_asset_not_found));
            } else {
                if (bookLoader.drmResult != null) {
                    drmResult = bookLoader.drmResult;
                    // The OPF is copied onto currentAsset before prepareBook, which works from
                    // currentAsset.
                    currentAsset.setOpf(bookLoader.asset.getOpf());
                    prepareBook();
                    showBook();
                    return;
                }

                // Because this test comes first, a renewed license with DRM available reports a
                // sync error, even when isDrmReady would also be true.
                if (bookLoader.drmAvailable && bookLoader.licenseRenewed) {
                    readerView.showError(getString(R.string.reader_loader_dcf_check_sync_error));
                } else if (bookLoader.isDrmReady()) {
                    readerView.showError(getString(R.string.reader_loader_p12error));
                    FirebaseCrashlytics.getInstance().setCustomKey(ActionBarDrawerToggle$2.startsWith(2597, ""), ActionBarDrawerToggle$2.startsWith(3, ""));
                    FirebaseCrashlytics.getInstance().recordException(new Throwable(ActionBarDrawerToggle$2.startsWith(43, "")));
                } else if (!bookLoader.drmAvailable) {
                    readerView.showError(getString(R.string.reader_loader_shoud_update_right_error));
                } else {
                    readerView.showError(getString(R.string.reader_loader_dcf_check_error));
                    FirebaseCrashlytics.getInstance().recordException(new Throwable(ActionBarDrawerToggle$2.startsWith(163, "")));
                }
            }
        } else if (loader.getId() == loaderIdDevice) {
            DrmStatusLoader drmStatusLoader = ((DrmStatusLoader) loader);
            if (!drmStatusLoader.failed) {
                // The book is looked up by the asset's vendor, and its publisher name is shown in
                // the message.
                BookItem bookItem = BookShelf.getInstance().findBook(currentAsset.getVendor());
                String vendorName = bookItem.publisher;
                readerView.showError(getString(R.string.reader_loader_check_device_invalidation_msg, vendorName));
                BookShelf.getInstance().removeBook(bookItem);
            }
        }
    }

    @Override
    public void downloadSuccessful(DownloadTask task) {
        // The work is posted to the UI thread because it changes views and may start reading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Asset asset = task.asset;
                // Callbacks for other assets, matched by UUID, or for non-EPUB variants are
                // ignored.
                if (asset == null || !asset.getUuid().equals(currentAsset.getUuid())) {
                    return;
                }
                if (task.variant != DownloadRecord.AssetVariant.EPUB) {
                    return;
                }

                Format format = asset.getFormats().get(0);
                // The multiplication by 100L is done in long arithmetic before dividing. For
                // example, 37 of 120 items gives 3700 / 120 = 30 percent. Only the first format is
                // read.
                int progress = (int) ((format.getDownloadedItem() * 100L) / (format.getTotalItemOrSize()));
                if (lastProgress != progress) {
                    lastProgress = progress;
                    readerView.prepareText.setText(R.string.reader_asset_prepare_downloading);
                    readerView.progressBar.getProgressDrawable().setColorFilter(Color.parseColor(ActionBar$1.split("", 289)), PorterDuff.Mode.SRC_IN);
                    readerView.progressBar.setProgress(progress);
                }

                Asset.DownloadStatus epubStatus = asset.getEpubDownloadStatus();
                // This status comes from the task's asset. currentAsset is marked COMPLETED before
                // release and startReading, so it agrees with the download.
                if (epubStatus == Asset.DownloadStatus.COMPLETED) {
                    currentAsset.setEpubDownloadStatus(Asset.DownloadStatus.COMPLETED);
                    release();
                    startReading();
                }
            }
        });
    }
}
