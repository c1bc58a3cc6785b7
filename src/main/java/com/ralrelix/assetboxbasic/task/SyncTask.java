/*
 * Runs one background pass over the shelf's books, asking AssetService for each book's borrowed
 * list and writing every listed asset through AssetDao under that book and its user.
 * AppConfig.syncing is set before the work on the main thread and cleared when it ends or is
 * cancelled. After clearing it, the owning AssetBoxActivity's syncTask field is reset and every
 * registered TaskCallback is told.
 */
package com.ralrelix.assetboxbasic.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.AssetVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings the bookshelf up to date: what each library's account has borrowed is written to the
 * shelf's assets. Only one runs at a time; the shelf is told when it ends.
 */
public final class SyncTask extends AsyncTask<Void, Void, Void> {
    public boolean force;
    /**
     * Called in order on the main thread after the work ends, on cancellation as well as on
     * success.
     */
    public final List<TaskCallback> listeners = new ArrayList<TaskCallback>();
    /**
     * Weak so the activity can be collected while the task runs; onPostExecute copes with it being
     * gone.
     */
    private final WeakReference<Context> contextRef;

    public SyncTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected final void onPreExecute() {
        AppConfig.syncing = true;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Gson gson = new Gson();
        AssetDao assetDao = new AssetDao();
        for (BookItem book : BookShelf.getInstance().getBooks()) {
            // Checked once per book, so a cancel stops before the next book but lets the current
            // book's writes finish.
            if (isCancelled()) {
                break;
            }
            // A book without account info has no user to store under; the book whose id equals the
            // cache directory is skipped as well.
            if (book.assetInfo == null || AppConfig.cacheDir.equals(book.bookId)) {
                continue;
            }
            AssetVO[] borrowed = new AssetService(book).listBorrowed();
            // A null list skips only that book, leaving its stored assets as they were.
            if (borrowed == null) {
                continue;
            }
            for (AssetVO page : borrowed) {
                for (AssetMeta meta : page.getAssets()) {
                    // the lending list carries each asset as the shelf keeps it
                    Asset asset = gson.fromJson(gson.toJson(meta), Asset.class);
                    // Each asset is keyed by its own uuid together with the book's id and user.
                    assetDao.updateAsset(asset.getUuid(), book.bookId, book.assetInfo.userId, asset);
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Cleared before anything else, so the flag is reset even if a callback below throws.
        AppConfig.syncing = false;
        Context context = contextRef.get();
        // instanceof is false for null, so a collected context is simply skipped.
        if (context instanceof AssetBoxActivity) {
            ((AssetBoxActivity) context).syncTask = null;
        }
        for (TaskCallback callback : listeners) {
            callback.onComplete();
        }
    }

    @Override
    protected final void onCancelled(Void result) {
        // Cancellation goes through the same end steps, so the flag, the activity's field and the
        // listeners are handled as on success.
        onPostExecute(result);
    }
}
