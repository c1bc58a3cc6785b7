/*
 * Keeps each library (BookItem) as Gson JSON in one table, with its host, bookId and vendor name
 * as searchable columns. Rows are keyed by bookId together with host: save updates the matching
 * row or inserts one, and insert and update both go through save. Every read goes through find,
 * which parses the JSON and calls setBookId with the parsed bookId. Each method that touches the
 * table calls SQLiteDatabase.releaseMemory in a finally block, so it runs even when the query
 * throws.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltetix.drm.agent.domain.DrmInfo;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.LoginRecord;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The libraries (BookItem) the store lists, each saved under the host it belongs to. The
 * schema is the program's own: its table and column names are hidden strings like those of
 * the DAOs beside this one.
 */
public final class LibraryDao {
    // the DRM parts and the account are bound again when a book is loaded
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Fields declared with these three types are skipped both when writing and when
            // reading the JSON.
            return field.getDeclaredClass() == AbstractDRMHelper.class || field.getDeclaredClass() == DrmInfo.class
                    || field.getDeclaredClass() == LoginRecord.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is skipped; only the field types above are.
            return false;
        }
    }).create();
    private final SQLiteDatabase db;
    private final String tableName = ActionBar$1.split("", 0);
    private final String hostColumn = ActionBar$1.split("", 0);
    private final String bookIdColumn = ActionBar$1.split("", 0);
    private final String vendorColumn = ActionBar$1.split("", 0);
    private final String itemColumn = ActionBar$1.split("", 0);

    public LibraryDao() {
        this.db = DatabaseHolder.openDatabase();
    }

    public final boolean save(BookItem item) {
        ContentValues values = new ContentValues();
        // The host comes from AppConfig.hostName at the moment of saving, not from the item.
        values.put(hostColumn, AppConfig.hostName);
        values.put(bookIdColumn, item.bookId);
        values.put(vendorColumn, item.vendorName);
        values.put(itemColumn, GSON.toJson(item));
        try {
            // update returns the count of changed rows; zero means this bookId has no row under
            // the current host yet, so a new row is inserted, and insert reports failure as -1.
            if (db.update(tableName, values, bookIdColumn + "=? AND " + hostColumn + "=?",
                    new String[]{item.bookId, AppConfig.hostName}) > 0) {
                return true;
            }
            return db.insert(tableName, null, values) != -1;
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    public final boolean exists(String bookId) {
        // True when a row with this bookId exists under any host, since findBook does not filter
        // by host.
        return findBook(bookId) != null;
    }

    public final boolean insert(BookItem item) {
        return save(item);
    }

    public final boolean update(BookItem item) {
        return save(item);
    }

    // a library put into the store's library list, or taken out of it
    public final void setAdded(String bookId, boolean added) {
        Cursor cursor = null;
        try {
            // Every row with this bookId is changed, one per host; the host read back from each
            // row limits the update to that row's copy.
            cursor = db.query(tableName, new String[]{hostColumn, itemColumn}, bookIdColumn + "=?",
                    new String[]{bookId}, null, null, null);
            while (cursor.moveToNext()) {
                BookItem item = GSON.fromJson(cursor.getString(1), BookItem.class);
                item.setBookId(item.bookId);
                // Only the JSON column is rewritten; the host, bookId and vendor columns keep
                // their values.
                item.downloaded = added;
                ContentValues values = new ContentValues();
                values.put(itemColumn, GSON.toJson(item));
                db.update(tableName, values, bookIdColumn + "=? AND " + hostColumn + "=?",
                        new String[]{bookId, cursor.getString(0)});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }

    public final BookItem findBook(String bookId) {
        List<BookItem> items = find(bookIdColumn + "=?", new String[]{bookId});
        // With the bookId saved under several hosts, the first row the cursor yields is returned;
        // none gives null.
        return items.isEmpty() ? null : items.get(0);
    }

    public final BookItem findByVendor(String vendor, String host) {
        List<BookItem> items = find(vendorColumn + "=? AND " + hostColumn + "=?", new String[]{vendor, host});
        return items.isEmpty() ? null : items.get(0);
    }

    public final BookItem query(String vendor, String host) {
        return findByVendor(vendor, host);
    }

    public final List<BookItem> findLibraries(String host) {
        return find(hostColumn + "=?", new String[]{host});
    }

    // libraries saved under the other hosts
    public final List<BookItem> findAdditionalLibraries(String host) {
        // "<>" leaves out rows of the given host; a row with a null host matches neither this nor
        // findLibraries, because SQL compares null as unknown.
        return find(hostColumn + "<>?", new String[]{host});
    }

    private List<BookItem> find(String selection, String[] args) {
        List<BookItem> items = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{itemColumn}, selection, args, null, null, null);
            while (cursor.moveToNext()) {
                BookItem item = GSON.fromJson(cursor.getString(0), BookItem.class);
                item.setBookId(item.bookId);
                items.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return items;
    }
}
