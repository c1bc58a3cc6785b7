/*
 * Background task that downloads the asset's freehand notes, bookmarks and reading progress; mode
 * selects which of these to fetch. It matches shelf books to the asset's vendor the same way the
 * upload task does. The running and finished flags are set in onPreExecute and cleared in
 * onPostExecute, which then notifies the listener.
 */
package com.ralrelix.cloud.sync;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.BookmarkUploader;
import com.ralrelix.cloud.FreehandSyncTask;
import com.ralrelix.cloud.ReadingProgressDownloader;
import com.ralrelix.cloud.SyncMode;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.SyncRecord.RecordFlag;

import java.util.List;

public final class SyncRunTask extends AsyncTask<Void, Object, Void> {
    private SyncParams params;
    private boolean finished = true;
    SyncListener listener;
    int mode;
    private boolean running = false;
    /**
     * Set by SyncManager.start before execution. The loop dereferences it.
     */
    Asset asset = null;

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.running = false;
        this.finished = true;
        SyncListener syncListener = this.listener;
        if (syncListener != null) {
            syncListener.onFinished();
        }
    }

    public SyncRunTask(SyncParams syncParams) {
        this.params = syncParams;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.running = true;
        this.finished = false;
    }

    @Override // android.os.AsyncTask
    protected final Void doInBackground(Void[] voidArr) {
        String bookType = Asset.getBookType(this.asset, false);
        String progressFlag = "";
        String bookmarkFlag = "";
        String freehandFlag = "";
        // The flags stay empty unless the book type equals one of two fixed values.
        if (bookType.equals(ActionBar$1.split("1?1", 2809)) || bookType.equals(ActionBar$1.split("unbb", 5))) {
            progressFlag = RecordFlag.HEJREADINGPROGRESS.value;
            bookmarkFlag = RecordFlag.HEJBOOKMARK.value;
            freehandFlag = RecordFlag.HEJFREEHAND.value;
        }
        List<BookItem> books = BookShelf.getInstance().getBooks();
        for (int i = 0; i < books.size(); i++) {
            BookItem book = books.get(i);
            if (!AppConfig.cacheDir.equals(book.bookId) && book.bookId.equals(this.asset.getVendor())) {
                // Checked before each matching book, not between the individual downloads.
                if (this.isCancelled()) {
                    return null;
                }
                // Mode ONE downloads only freehand data, and mode TWO only bookmarks. Both return
                // after the first matching book. Any other mode downloads freehand data and
                // bookmarks, plus reading progress unless the mode is THREE. These modes go on to
                // later matching books. For example, mode THREE fetches freehand data and
                // bookmarks for every match but skips progress.
                if (this.mode == SyncMode.ONE) {
                    new FreehandSyncTask(book.assetInfo.userId, book.bookId, this.params, this.asset, freehandFlag).download();
                    return null;
                }
                if (this.mode == SyncMode.TWO) {
                    new BookmarkUploader(book.assetInfo.userId, book.bookId, this.params, this.asset, bookmarkFlag).download();
                    return null;
                }
                new FreehandSyncTask(book.assetInfo.userId, book.bookId, this.params, this.asset, freehandFlag).download();
                new BookmarkUploader(book.assetInfo.userId, book.bookId, this.params, this.asset, bookmarkFlag).download();
                if (this.mode != SyncMode.THREE) {
                    new ReadingProgressDownloader(book.assetInfo.userId, book.bookId, this.params, this.asset, progressFlag).download();
                }
            }
        }
        return null;
    }
}
