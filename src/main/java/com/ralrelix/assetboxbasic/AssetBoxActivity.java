/*
 * Base activity for an asset shelf screen that turns taps on rows and dialog buttons into
 * background tasks (download, pause, delete, borrow, return, renew, reserve, sync) and opens
 * downloaded files. Row listeners read the adapter index from the R.id.asset_cover_tag view tag
 * and fetch the asset through getAdapter(). The action, detail and reservation dialogs are shown
 * as fragments, and their button listeners read the asset back from the dialog field that holds
 * them. Results come back through TaskCallback objects, many built by subclasses through abstract
 * factory methods.
 */
package com.ralrelix.assetboxbasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetboxbasic.dialog.AssetDetailDialog;
import com.ralrelix.assetboxbasic.dialog.BaseAssetDialog;
import com.ralrelix.assetboxbasic.dialog.ReserveAssetDialog;
import com.ralrelix.assetboxbasic.task.BorrowAgainTask;
import com.ralrelix.assetboxbasic.task.BorrowTask;
import com.ralrelix.assetboxbasic.task.DeleteAssetTask;
import com.ralrelix.assetboxbasic.task.DeleteTask;
import com.ralrelix.assetboxbasic.task.DownloadTask;
import com.ralrelix.assetboxbasic.task.PauseDownloadTask;
import com.ralrelix.assetboxbasic.task.RenewAssetTask;
import com.ralrelix.assetboxbasic.task.ReserveAssetTask;
import com.ralrelix.assetboxbasic.task.ReturnAssetTask;
import com.ralrelix.assetboxbasic.task.StartDownloadTask;
import com.ralrelix.assetboxbasic.task.SyncTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.assetboxbasic.task.callback.ConditionalRefreshCallback;
import com.ralrelix.assetboxbasic.task.callback.OpenAssetCallback;
import com.ralrelix.assetboxbasic.task.callback.RefreshByIdCallback;
import com.ralrelix.assetboxbasic.task.callback.RefreshCallback;
import com.ralrelix.assetboxbasic.task.callback.ToggleCallback;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.Format;
import com.ralrelix.domain.ReserveAsset;
import com.ralrelix.downloader.FileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AssetBoxActivity extends Activity implements
        AssetBoxView, DestroyAware {
    /**
     * Set in onDestroy and cleared in onResume; the final isDestroyed override returns this flag.
     */
    public boolean destroyed = false;
    /**
     * Assigned only in syncAssets here; while it is non-null, syncAssets returns at once without
     * starting another sync.
     */
    public SyncTask syncTask;
    /**
     * Dialog from the latest showActionDialog; the delete, return, renew and open listeners take
     * their asset from it, so it must still be that dialog when they run.
     */
    public BaseAssetDialog actionDialog;
    /**
     * Dialog from the latest showBookDialog; the remove and read listeners take its asset, then
     * set it to null.
     */
    public AssetDetailDialog bookDialog;
    /**
     * Dialog from showReserveDialog; cancelReserveListener reads its reservation, then dismisses
     * it and sets it to null.
     */
    protected ReserveAssetDialog reserveDialog;

    @Override
    public final boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
    }

    /**
     * 打开已下载文件
     */
    public final void openDownloadedAsset(String fullPath, Asset asset,
            BookItem book) {
        // Any exception, such as an empty format list or a null book, is printed and swallowed, so
        // a failed open shows the user nothing.
        try {
            // Only the null check matters: when no branch of resolveOpenMode matches, nothing is
            // opened and no timestamp is written.
            if (resolveOpenMode(asset) != null) {
                Format format = asset.getFormats().get(0);
                String mimetype = format.getMimetype();
                // The open timestamp for this serial id and mimetype is recorded unless the book
                // id equals AppConfig.cacheDir.
                if (!AppConfig.cacheDir.equals(book.bookId)) {
                    FormatDao formatDao = new FormatDao();
                    formatDao.updateTimestamp(asset.getSerialId(), mimetype);
                }

                // Dispatch order is the asset type first, then a mimetype substring, then the
                // default opener; the first match wins.
                if (ActionBarDrawerToggle$2.startsWith(84, "").equals(asset.getType())) {
                    openForType(fullPath, asset);
                } else if (mimetype.contains(ActionBarDrawerToggle$2.startsWith(1081, ""))) {
                    openForMimetype(fullPath, asset);
                } else {
                    openDefault(fullPath, asset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void openForType(String fullPath, Asset asset);

    protected abstract void openForMimetype(String fullPath, Asset asset);

    protected abstract void openDefault(String fullPath, Asset asset);

    /**
     * 打开资源，判断文件是否需要更新
     */
    public final void openAssetWithUpdateCheck(final Asset asset, final boolean download) {
        // The first format's mimetype decides whether the epub or the non-epub format string is
        // used to find the matching format below.
        boolean isEpub = asset.getFormats().get(0).getMimetype()
                .contains(ActionBarDrawerToggle$2.startsWith(189, ""));
        final String formatString = isEpub ? asset.getEpubFormatString()
                : asset.getNonepubFormatString();
        boolean hasNewFile = false;
        // When several formats contain the string, the last match sets hasNewFile; with no match
        // it stays false.
        for (int i = 0; i < asset.getFormats().size(); i++) {
            Format f = asset.getFormats().get(i);
            if (f.getMimetype().contains(formatString)) {
                hasNewFile = f.isHasNewFile();
            }
        }

        // When the matching format reports a new file, the user chooses: redownload deletes the
        // local copy first, while read keeps using the current file.
        if (hasNewFile) {
            new AlertDialog.Builder(this, 0)
                    .setMessage(getString(R.string.asset_box_newfiles_msg))
                    .setPositiveButton(R.string.asset_box_newfiles_redownload,
                                       new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            List<Asset> deleteAssets = new ArrayList<Asset>();
                            deleteAssets.add(asset);
                            DeleteTask deleteAssetTask = new DeleteTask(
                                    deleteAssets, AssetBoxActivity.this);
                            deleteAssetTask.addListener(new TaskCallback() {
                                @Override
                                public void onComplete() {
                                    // The asset is reloaded by serial id and format string after
                                    // the delete, so its row shows the record as it is after the
                                    // delete.
                                    Asset refreshedAsset = new AssetDao()
                                            .findAsset(asset.getSerialId(),
                                                       formatString);
                                    refreshAssetItem(refreshedAsset);

                                    // This redownload path starts a full DownloadTask with the
                                    // captured asset and isEpub for both flags, while the plain
                                    // download path goes through downloadAsset and
                                    // StartDownloadTask.
                                    if (download) {
                                        BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
                                        if (book != null) {
                                            DownloadTask dt = new DownloadTask(asset,
                                                    AssetBoxActivity.this, isEpub, isEpub, book,
                                                    false, Asset.getBookType(asset, true));
                                            dt.addListener(new ConditionalRefreshCallback(dt, AssetBoxActivity.this));
                                            dt.execute();
                                        }
                                    } else {
                                        openAsset(refreshedAsset);
                                    }
                                }
                            });
                            // Runs on the shared thread pool rather than the serial default, so it
                            // does not wait behind tasks started with execute().
                            deleteAssetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    })
                    .setNegativeButton(R.string.asset_box_newfiles_read, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (download) {
                                downloadAsset(asset);
                            } else {
                                openAsset(asset);
                            }
                        }
                    }).show();
        } else {
            if (download) {
                downloadAsset(asset);
            } else {
                openAsset(asset);
            }
        }
    }

    /**
     * 下载资源
     */
    private void downloadAsset(Asset asset) {
        // If no shelf book matches the asset's vendor, nothing happens; otherwise
        // StartDownloadTask runs and RefreshByIdCallback is given the result.
        BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
        if (book != null) {
            StartDownloadTask startDownloadTask = new StartDownloadTask(asset);
            startDownloadTask.addListener(new RefreshByIdCallback(this, startDownloadTask));
            startDownloadTask.execute();
        }
    }

    /**
     * Package-private so LendQuotaConfirmListener can call it. A successful borrow starts a forced
     * sync; a failed one does nothing here.
     */
    final void borrowAsset(final Asset asset, final AssetMeta.Copies copies) {
        BorrowTask borrowTask = new BorrowTask(AssetBoxActivity.this, asset,
                                               copies.getVendor(), copies.getRalrelixType());
        borrowTask.addListener(new TaskCallback() {
            @Override
            public void onComplete() {
                if (borrowTask.success) {
                    syncAssets(true);
                }
            }
        });
        borrowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 无可打开的内容时返回 null
    private static String resolveOpenMode(Asset asset) {
        // The checks run in order (non-epub with one marker, non-epub without another, then epub)
        // and the first that holds picks the result.
        if (asset.getNonepubDownloadStatus() != Asset.DownloadStatus.NOUSE
                && asset.getNonepubFormatString() != null
                && asset.getNonepubFormatString().contains(ActionBarDrawerToggle$2.startsWith(18, ""))) {
            return ActionBarDrawerToggle$2.startsWith(35, "");
        }

        if (asset.getNonepubDownloadStatus() != Asset.DownloadStatus.NOUSE
                && asset.getNonepubFormatString() != null
                && !asset.getNonepubFormatString().contains(ActionBarDrawerToggle$2.startsWith(113, ""))) {
            return ActionBarDrawerToggle$2.startsWith(855, "");
        }

        if (asset.getEpubDownloadStatus() != Asset.DownloadStatus.NOUSE) {
            return ActionBarDrawerToggle$2.startsWith(6, "");
        }
        return null;
    }

    /**
     * 打开资源文件
     */
    public final void openAsset(Asset asset) {
        // With no shelf book for the vendor, the tap does nothing.
        BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
        if (book == null) {
            return;
        }

        // The path joins the storage base dir, the book id, the delegate user id and the asset id
        // with a mimetype-based suffix, and ends with a separator.
        String fullPath = AppConfig.storageBaseDir + book.bookId + File.separator
                + asset.getDelegateUserId() + File.separator
                + FileNames.appendSuffix(asset.getId(),
                      asset.getFormats().get(0).getMimetype())
                + File.separator;
        //下载状态是暂停并且是可以使用的，就在打开的时候设置该资源为开始下载状态
        if (!ActionBarDrawerToggle$2.startsWith(56, "").equals(asset.getType())) {
            boolean flag = asset.getFormats().get(0).getMimetype()
                    .contains(ActionBarDrawerToggle$2.startsWith(116, ""));
            // The first format's mimetype selects whether the epub or the non-epub status is
            // checked for a paused download.
            if ((flag && asset.getEpubDownloadStatus() == Asset.DownloadStatus.PAUSE_DOWNLOAD)
                    || !flag && asset.getNonepubDownloadStatus() == Asset.DownloadStatus.PAUSE_DOWNLOAD) {
                // Here opening waits for the download to restart: OpenAssetCallback gets the path,
                // asset and book it needs, and this method returns without opening.
                StartDownloadTask startDownloadTask = new StartDownloadTask(asset);
                startDownloadTask.addListener(new OpenAssetCallback(this, fullPath, asset, book));
                startDownloadTask.execute();
                return;
            }
        }

        openDownloadedAsset(fullPath, asset, book);
    }

    public final void syncAssets(final boolean force) {
        // Skips when a sync is already running, by the global flag or by this activity's task, and
        // also when the shelf has no books.
        if (AppConfig.syncing || syncTask != null) {
            return;
        }

        if (BookShelf.getInstance().getBooks().size() == 0) {
            return;
        }

        prepareSync();

        showProgress(getString(R.string.asset_box_syncing));

        syncTask = new SyncTask(this);
        // force is copied onto the task before it is started, so the background work sees it.
        syncTask.force = force;
        syncTask.listeners.add(createSyncCallback());
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Empty hook for subclasses, called just before the sync progress message and task.
     */
    protected void prepareSync() {
    }

    public final void refreshAssetItem(final Asset newAsset) {
        // Scans rows for the first whose serial id and first-format mimetype both equal the new
        // asset's; if none matches, nothing changes.
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            if (!getAdapter().getAsset(i).getSerialId().equals(newAsset.getSerialId())
                    || !getAdapter().getAsset(i).getFormats().get(0)
                    .getMimetype().equals(newAsset.getFormats().get(0).getMimetype())) {
                continue;
            }
            // Copied into a final local so the Runnable, which runs later on the UI thread,
            // updates a fixed index.
            final int position = i;
            // runOnUiThread lets callers on any thread, such as task callbacks, trigger the row
            // update.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // An IllegalStateException from the adapter update is caught here and does
                        // not propagate on the UI thread.
                        getAdapter().updateItem(position, newAsset);
                    } catch (IllegalStateException e) {
                        ActionBar$1.split("", 735);
                        ActionBar$1.split("", 20);
                    }
                }
            });
            // Only the first matching row is updated; later rows with the same keys stay as they
            // were.
            break;
        }
    }

    public abstract AssetAdapter getAdapter();

    /**
     * 预约资源弹出框
     */
    protected final void showReserveDialog(ReserveAsset reserveAsset) {
        // Any fragment found under the lookup tag is removed in the same transaction that adds the
        // new dialog, and the transaction goes on the back stack.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev =
                getFragmentManager().findFragmentByTag(ActionBar$1.split("", 168));
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        reserveDialog = createReserveDialog();
        reserveDialog.setReserveAsset(reserveAsset);
        reserveDialog.setSize(getReserveTitleResId(), getReserveHintResId());
        // The dialog's positive button leads to cancelReserveListener, which asks the user to
        // confirm cancelling the reservation.
        reserveDialog.setPositiveListener(cancelReserveListener);

        ft.add(reserveDialog, ActionBar$1.split("", 2065));
        // While the activity is finishing the commit is skipped, so the dialog is just not shown.
        if (!isFinishing()) {
            ft.commit();
        }
    }

    protected abstract ReserveAssetDialog createReserveDialog();

    protected abstract int getReserveTitleResId();

    protected abstract int getReserveHintResId();

    /**
     * Reads the reservation before dismissing and clearing reserveDialog, then asks for
     * confirmation; on confirm ReserveAssetTask runs on the thread pool with ToggleCallback.
     */
    private View.OnClickListener cancelReserveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ReserveAsset reserveAsset =
                    reserveDialog.getReserveAsset();
            reserveDialog.dismiss();
            reserveDialog = null;

            new AlertDialog.Builder(AssetBoxActivity.this, 0).setTitle(
                    R.string.common_alert).setMessage(R.string.whether_cancel_reserve_book)
                    .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ReserveAssetTask task = new ReserveAssetTask(
                                    AssetBoxActivity.this, reserveAsset);
                            task.listeners.add(new ToggleCallback(
                                    AssetBoxActivity.this, task));
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    };

    /**
     * Row listeners are package-private so AssetAdapter can copy them. Each reads the row index
     * stored as an Integer under R.id.asset_cover_tag; a missing tag fails on unboxing.
     */
    View.OnClickListener openClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            Asset asset = (Asset) getAdapter().getAsset(position);

            openAssetWithUpdateCheck(asset, false);
        }
    };
    View.OnClickListener actionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            Asset asset = (Asset) getAdapter().getAsset(position);

            showActionDialog(asset);
        }
    };
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            Asset asset = (Asset) getAdapter().getAsset(position);
            BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
            if (book != null) {
                Format flag = asset.getFormats().get(0);
                // The first format's mimetype sets both boolean flags of DownloadTask, and
                // ConditionalRefreshCallback handles the result.
                boolean single = flag.getMimetype().contains(ActionBarDrawerToggle$2.startsWith(247, ""));
                DownloadTask dt = new DownloadTask(asset, AssetBoxActivity.this, single, single,
                        book, false, Asset.getBookType(asset, true));
                dt.addListener(new ConditionalRefreshCallback(dt, AssetBoxActivity.this));
                dt.execute();
            }
        }
    };
    /**
     * Pauses the row's download with PauseDownloadTask when a shelf book matches the vendor, then
     * refreshes through RefreshCallback.
     */
    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            Asset asset = (Asset) getAdapter().getAsset(position);
            BookItem book = BookShelf.getInstance().findBook(asset.getVendor());
            if (book != null) {
                PauseDownloadTask task = new PauseDownloadTask(asset);
                task.listeners.add(new RefreshCallback(task, AssetBoxActivity.this));
                task.execute();
            }
        }
    };
    View.OnClickListener openNewFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            Asset asset = (Asset) getAdapter().getAsset(position);

            // Passing true means that after the new-file check the asset is downloaded instead of
            // opened.
            openAssetWithUpdateCheck(asset, true);
        }
    };
    View.OnClickListener reserveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.asset_cover_tag);
            // The cast requires rows that use this listener to hold ReserveAsset items; any other
            // item type throws ClassCastException.
            ReserveAsset reserveAsset =
                    (ReserveAsset) getAdapter().getAsset(position);

            showReserveDialog(reserveAsset);
        }
    };
    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int position = (Integer) arg0.getTag(R.id.asset_cover_tag);
            // Shows the detail dialog, whose remove and read buttons are wired in showBookDialog.
            Asset asset = (Asset) getAdapter().getAsset(position);

            showBookDialog(asset);
        }
    };

    protected abstract BaseAssetDialog createActionDialog();

    protected abstract int getActionTitleResId();

    protected abstract int getActionHintResId();

    protected abstract AssetDetailDialog createBookDialog();

    protected abstract int getBookTitleResId();

    protected abstract int getBookHintResId();

    /**
     * The private listeners below act on actionDialog's asset. Open dismisses the dialog first,
     * then runs the same new-file check as a row tap.
     */
    private View.OnClickListener openListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Asset asset = actionDialog.getAsset();
            actionDialog.dismiss();

            openAssetWithUpdateCheck(asset, false);
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(AssetBoxActivity.this, 0)
                    .setTitle(R.string.common_alert)
                    .setMessage(R.string.whether_delete_book)
                    .setPositiveButton(R.string.common_delete,
                                       new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The asset is read only after the user confirms, so actionDialog must
                            // still refer to the dialog that was shown.
                            final Asset deleteAsset = actionDialog.getAsset();
                            actionDialog.dismiss();

                            List<Asset> deleteAssets = new ArrayList<Asset>();
                            deleteAssets.add(deleteAsset);
                            DeleteTask deleteAssetTask = new DeleteTask(
                                    deleteAssets, AssetBoxActivity.this);
                            // The subclass's callback is added before the task starts so it is
                            // present when the delete completes.
                            deleteAssetTask.addListener(createDeleteCallback(deleteAsset));
                            deleteAssetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    };

    private View.OnClickListener returnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(AssetBoxActivity.this, 0)
                    .setTitle(R.string.common_alert)
                    .setMessage(R.string.whether_return_book)
                    .setPositiveButton(R.string.common_return,
                                       new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Asset returnAsset = actionDialog.getAsset();
                            actionDialog.dismiss();

                            // Return and renew follow the same order: build the task, attach the
                            // subclass callback, then run on the thread pool.
                            ReturnAssetTask returnTask = new ReturnAssetTask(returnAsset, AssetBoxActivity.this);
                            TaskCallback callback = createReturnCallback(returnTask);
                            returnTask.listeners.add(callback);
                            returnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    };

    private View.OnClickListener renewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(AssetBoxActivity.this, 0)
                    .setTitle(R.string.common_alert)
                    .setMessage(R.string.whether_renew_book)
                    .setPositiveButton(R.string.common_confirm,
                                       new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Asset asset = actionDialog.getAsset();
                            actionDialog.dismiss();

                            RenewAssetTask renewTask =
                                    new RenewAssetTask(asset, AssetBoxActivity.this);
                            TaskCallback callback =
                                    createRenewCallback(renewTask);
                            renewTask.listeners.add(callback);

                            renewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    };

    public abstract TaskCallback createRenewCallback(RenewAssetTask renewTask);

    public abstract TaskCallback createReturnCallback(
            ReturnAssetTask returnTask);

    public abstract TaskCallback createDeleteCallback(final Asset asset);

    /**
     * An existing fragment under the lookup tag is removed first; the new dialog gets delete,
     * return, renew and open listeners plus the asset and sizes before it is added.
     */
    public final void showActionDialog(final Asset asset) {
        FragmentTransaction bft = getFragmentManager().beginTransaction();
        Fragment aa =
                getFragmentManager().findFragmentByTag(
                        ActionBar$1.split("", -19));
        if (aa != null) {
            bft.remove(aa);
        }
        bft.addToBackStack(null);

        actionDialog = createActionDialog();
        actionDialog.setPrimaryListener(deleteListener); //删除
        actionDialog.setSecondaryListener(returnListener); //归还
        actionDialog.setTertiaryListener(renewListener); //续借
        actionDialog.setQuaternaryListener(openListener); //打开
        actionDialog.setAsset(asset);
        actionDialog.setSize(getActionTitleResId() , getActionHintResId());

        bft.add(actionDialog, ActionBar$1.split("", 6));
        // No commit while finishing, so a late call shows nothing.
        if (!isFinishing()) {
            bft.commit();
        }
    }

    public final void showBookDialog(final Asset asset) {
        FragmentTransaction bft = getFragmentManager().beginTransaction();
        Fragment aa = getFragmentManager().findFragmentByTag(ActionBar$1.split("", 20));
        if (aa != null) {
            bft.remove(aa);
        }
        bft.addToBackStack(null);

        bookDialog = createBookDialog();
        bookDialog.setAsset(asset);
        bookDialog.setSize(getBookTitleResId(), getBookHintResId());
        // Remove and read are the two buttons of the detail dialog, in that order.
        bookDialog.setButtonListeners(removeListener, readListener);

        bft.add(bookDialog, ActionBar$1.split("", 235));
        if (!isFinishing()) {
            bft.commit();
        }
    }

    private View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The asset is captured and bookDialog cleared before the confirmation, so the later
            // delete uses the captured asset and not the field.
            final Asset asset = bookDialog.getAsset();
            bookDialog.dismiss();
            bookDialog = null;

            new AlertDialog.Builder(AssetBoxActivity.this, 0)
                    .setTitle(R.string.common_alert)
                    .setMessage(R.string.whether_remove_book)
                    .setPositiveButton(R.string.common_confirm,
                                       new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            List<Asset> deleteAssets = new ArrayList<Asset>();
                            deleteAssets.add(asset);
                            // This path uses DeleteAssetTask and createRemoveCallback, not the
                            // DeleteTask used by the action dialog's delete.
                            DeleteAssetTask task =
                                    new DeleteAssetTask(deleteAssets, AssetBoxActivity.this);
                            TaskCallback callback = createRemoveCallback();
                            task.listeners.add(callback);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    };

    private View.OnClickListener readListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Asset asset = bookDialog.getAsset();
            bookDialog.dismiss();
            bookDialog = null;

            // BorrowAgainTask looks for an available copy. On completion the copy is borrowed at
            // once or the user is asked to confirm against the lend quota.
            final BorrowAgainTask task = new BorrowAgainTask(AssetBoxActivity.this, asset);
            TaskCallback callback = new TaskCallback() {
                @Override
                public void onComplete() {
                    // If no copy was found, nothing happens. A copy whose type passes the check
                    // below is borrowed directly; otherwise a quota message is shown.
                    if (task.copyFound) {
                        if (!"".equals(task.availableCopy.getRalrelixType())
                                && !"".equals(task.availableCopy.getRalrelixType())) {
                            borrowAsset(asset, task.availableCopy);
                            return;
                        }

                        String msg = getString(
                                "".equals(task.availableCopy.getRalrelixType())
                                        ? R.string.lend_quota_msg_count
                                        : R.string.lend_quota_msg);
                        // The quota dialog is skipped if the activity is finishing, because the
                        // callback can arrive after the screen is closing.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(AssetBoxActivity.this, 0)
                                    .setTitle(R.string.common_message)
                                    .setMessage(msg)
                                    .setNegativeButton(R.string.common_cancel, null)
                                    .setPositiveButton(R.string.common_confirm,
                                            new LendQuotaConfirmListener(AssetBoxActivity.this, asset,
                                                    task.availableCopy)).show();
                        }
                    }
                }
            };
            task.listeners.add(callback);
            task.execute();
        }
    };

    public abstract TaskCallback createSyncCallback();

    public abstract TaskCallback createRemoveCallback();
}
