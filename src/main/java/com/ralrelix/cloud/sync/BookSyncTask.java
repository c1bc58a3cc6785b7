/*
 * Background task that uploads the current asset's freehand notes, bookmarks and reading progress
 * to the server. doInBackground picks record flags from the asset's book type. It then walks the
 * shared BookShelf list and calls upload on the three helpers for each book matching the asset's
 * vendor. The finished flag is false from onPreExecute until onPostExecute, which also notifies
 * the listener on the main thread.
 */
package com.ralrelix.cloud.sync;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.BookmarkUploader;
import com.ralrelix.cloud.FreehandSyncTask;
import com.ralrelix.cloud.ReadingProgressDownloader;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.SyncRecord.RecordFlag;

import java.util.List;

public final class BookSyncTask extends AsyncTask<Void, Object, Void> {
    private boolean finished;
    public SyncListener listener;
    private SyncParams params;
    /**
     * Must be assigned before execute, because the constructor leaves it null and the loop
     * dereferences it.
     */
    public Asset asset;

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Void result) {
        // AsyncTask calls onCancelled instead of this method after cancel(), so the listener only
        // hears about runs that completed.
        super.onPostExecute(result);
        this.finished = true;
        SyncListener syncListener = this.listener;
        if (syncListener != null) {
            syncListener.onFinished();
        }
    }

    public BookSyncTask(SyncParams syncParams) {
        this.finished = true;
        this.asset = null;
        this.params = syncParams;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.finished = false;
    }

    @Override // android.os.AsyncTask
    protected final Void doInBackground(Void[] voidArr) {
        String bookType = Asset.getBookType(this.asset, false);
        String progressFlag = "";
        String bookmarkFlag = "";
        String freehandFlag = "";
        // The flags stay empty unless the book type equals one of two fixed values. The helpers
        // receive whichever set results.
        if (bookType.equals(ActionBar$1.split("", 6)) || bookType.equals(ActionBar$1.split("", 54))) {
            progressFlag = RecordFlag.HEJREADINGPROGRESS.value;
            bookmarkFlag = RecordFlag.HEJBOOKMARK.value;
            freehandFlag = RecordFlag.HEJFREEHAND.value;
        }
        List<BookItem> books = BookShelf.getInstance().getBooks();
        for (int i = 0; i < books.size(); i++) {
            BookItem book = books.get(i);
            // Books whose id equals the cache directory marker are skipped. Every other matching
            // book is processed, not just the first one.
            if (!AppConfig.cacheDir.equals(book.bookId) && book.bookId.equals(this.asset.getVendor())) {
                // Checked once per matching book, so a cancel takes effect between books rather
                // than between the three uploads.
                if (this.isCancelled()) {
                    return null;
                }
                new FreehandSyncTask(book.assetInfo.userId, book.bookId, this.params, this.asset, freehandFlag).upload();
                new BookmarkUploader(book.assetInfo.userId, book.bookId, this.params, this.asset, bookmarkFlag).upload();
                new ReadingProgressDownloader(book.assetInfo.userId, book.bookId, this.params, this.asset, progressFlag).upload();
            }
        }
        return null;
    }
}
