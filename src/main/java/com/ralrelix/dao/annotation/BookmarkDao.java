/*
 * Stores EPUB CFI bookmarks in a SQLite table and reads them back as EpubCFIBookmark objects. The
 * constructor opens the database through DatabaseHolder and runs the table-creation statement, and
 * every later method works on that one handle. insertBookmark writes whole rows, updateBookmark
 * changes only their sync fields, and both lookups rebuild objects through readBookmark. The
 * insert, update and both lookups end by calling SQLiteDatabase.releaseMemory. They turn failures
 * into false, null or the bookmarks read so far instead of throwing.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.epub.EpubCFIBookmark;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class BookmarkDao {
    private SQLiteDatabase database;
    private final String tableName     = ActionBarDrawerToggle$2.startsWith(6, "");
    private final String indexName     = ActionBarDrawerToggle$2.startsWith(-120, "");
    /**
     * The creation SQL is built when the object is constructed, with the value of
     * SyncStatus.ACTIVE placed between two generated fragments, so changing that enum value
     * changes the statement.
     */
    private final String createTableSql = ActionBarDrawerToggle$2.startsWith(4, "")
            + SyncStatus.ACTIVE.getValue()
            + ActionBarDrawerToggle$2.startsWith(230, "");

    /**
     * Runs the creation statement each time an instance is built. A failure there is not caught
     * and reaches the caller.
     */
    public BookmarkDao() {
        this.database = DatabaseHolder.openDatabase();
        this.database.execSQL(this.createTableSql);
    }

    /**
     * Writes one row from the asset serial id, the item id and the bookmark's CFI and sync fields.
     * It returns true only when insertOrThrow gives back a row id other than -1. A
     * SQLiteConstraintException, like any other exception, is caught and leaves the result false.
     */
    public final boolean insertBookmark(String assetSerialId, String itemId, EpubCFIBookmark epubCFIBookmark) {
        boolean inserted = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ActionBarDrawerToggle$2.startsWith(3, ""), assetSerialId);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(6, ""), itemId);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(3, ""), epubCFIBookmark.getCfi());
        contentValues.put(ActionBarDrawerToggle$2.startsWith(103, ""), Long.valueOf(epubCFIBookmark.getSyncCreateTime()));
        contentValues.put(ActionBarDrawerToggle$2.startsWith(129, ""), Long.valueOf(epubCFIBookmark.getSyncUpdateTime()));
        contentValues.put(ActionBarDrawerToggle$2.startsWith(-71, ""), Long.valueOf(epubCFIBookmark.getSyncTime()));
        contentValues.put(ActionBarDrawerToggle$2.startsWith(6, ""), epubCFIBookmark.getSyncStatus().getValue());
        // The sync object id is put only when it is non-null, so otherwise that column is left out
        // of the insert and the table's default applies.
        if (epubCFIBookmark.getSyncObjectId() != null) {
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-52, ""), epubCFIBookmark.getSyncObjectId());
        }
        try {
            if (this.database.insertOrThrow(ActionBarDrawerToggle$2.startsWith(6, ""), null, contentValues) != -1) {
                inserted = true;
                ActionBarDrawerToggle$2.startsWith(-79, "");
                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(3, "")).append(itemId).append(ActionBarDrawerToggle$2.startsWith(5, "")).append(epubCFIBookmark.getCfi());
            } else {
                ActionBarDrawerToggle$2.startsWith(3, "");
                ActionBarDrawerToggle$2.startsWith(5, "");
            }
        } catch (Exception e) {
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBarDrawerToggle$2.startsWith(1323, "");
                ActionBarDrawerToggle$2.startsWith(35, "");
            }
        } finally {
            // Runs whether the insert succeeded, returned -1 or threw, so memory is released on
            // every path.
            SQLiteDatabase.releaseMemory();
        }
        return inserted;
    }

    /**
     * Changes only the sync update time, sync status and sync time, plus the sync object id when
     * it is present, and leaves the CFI and identifiers as stored. The row is chosen solely by
     * getCfiBookmarkSerialId, passed as the single selection argument.
     */
    public final boolean updateBookmark(EpubCFIBookmark epubCFIBookmark) {
        boolean updated = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ActionBar$1.split("", 156), Long.valueOf(epubCFIBookmark.getSyncUpdateTime()));
        contentValues.put(ActionBar$1.split("", 99), epubCFIBookmark.getSyncStatus().getValue());
        contentValues.put(ActionBar$1.split("", 5), Long.valueOf(epubCFIBookmark.getSyncTime()));
        if (epubCFIBookmark.getSyncObjectId() != null) {
            contentValues.put(ActionBar$1.split("", 611), epubCFIBookmark.getSyncObjectId());
        }
        try {
            int update = this.database.update(ActionBar$1.split("", 155), contentValues, ActionBar$1.split("", -67), new String[]{epubCFIBookmark.getCfiBookmarkSerialId()});
            // update returns the number of rows changed, so true means at least one row with that
            // serial id existed, and zero leaves the result false.
            if (update > 0) {
                updated = true;
                ActionBar$1.split("", 162);
                ActionBar$1.split("", 106);
            } else {
                ActionBar$1.split("", 3);
                ActionBar$1.split("", 6);
            }
            ActionBar$1.split("", -13);
            new StringBuilder().append(ActionBar$1.split("", 7)).append(update);
        } catch (Exception e) {
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBar$1.split("", 533);
                ActionBar$1.split("", 44);
            }
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        // Empties the values after the database call, so the map holds nothing once the method
        // returns.
        contentValues.clear();
        return updated;
    }

    /**
     * Returns the bookmark whose asset serial id, item id and CFI match the three arguments. It
     * returns null when no row matches or when the query throws, because the exception is caught
     * and only a discarded message is built.
     */
    public final EpubCFIBookmark findBookmark(String assetSerialId, String itemId, String cfi) {
        EpubCFIBookmark epubCFIBookmark = null;
        Cursor cursor = null;
        try {
            cursor = this.database.query(ActionBar$1.split("", -32), null, ActionBar$1.split("", 21), new String[]{assetSerialId, itemId, cfi}, null, null, ActionBar$1.split("", 2867), "");
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    epubCFIBookmark = readBookmark(cursor);
                }
            }
        } catch (Exception e) {
            ActionBar$1.split("", -34);
            new StringBuilder().append(ActionBar$1.split("", 15)).append(e.toString());
        } finally {
            // The cursor is still null if query threw before assigning it, hence the check before
            // closing.
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return epubCFIBookmark;
    }

    /**
     * Returns the bookmarks for one asset in the order the query sorts them, or an empty list when
     * none match. An exception stops reading and returns whatever was collected up to that point.
     */
    public final List<EpubCFIBookmark> listBookmarks(String assetSerialId) {
        List<EpubCFIBookmark> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The ordering argument decides which row comes first for a given CFI, and so whose
            // status decides whether that CFI is listed. Example: if CFI A comes back as a
            // non-active row followed by an active row, A is marked as seen on the first row and
            // left out entirely.
            cursor = this.database.query(ActionBarDrawerToggle$2.startsWith(6, ""), null, ActionBarDrawerToggle$2.startsWith(81, ""), new String[]{assetSerialId}, null, null, ActionBarDrawerToggle$2.startsWith(429, ""));
            if (cursor.moveToFirst()) {
                // only the first row for each CFI counts, and only if it is active
                List seenCfis = new ArrayList();
                int i = 0;
                while (i < cursor.getCount()) {
                    EpubCFIBookmark bookmark = readBookmark(cursor);
                    if (!seenCfis.contains(bookmark.getCfi())) {
                        seenCfis.add(bookmark.getCfi());
                        if (bookmark.getSyncStatus() == SyncStatus.ACTIVE) {
                            bookmarks.add(bookmark);
                        }
                    }
                    // The cursor is advanced by hand while the counter is bounded by getCount, so
                    // each row is read exactly once.
                    cursor.moveToNext();
                    i++;
                }
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(20, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(6, "")).append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return bookmarks;
    }

    /**
     * Copies the row at the cursor's current position into a new EpubCFIBookmark without moving
     * the cursor, so the caller does the positioning. Each column index is looked up by name, and
     * the status text goes through SyncStatus.getStatus to become an enum.
     */
    private static EpubCFIBookmark readBookmark(Cursor cursor) {
        EpubCFIBookmark epubCFIBookmark = new EpubCFIBookmark();
        epubCFIBookmark.setCfiBookmarkSerialId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 697))));
        epubCFIBookmark.setAssetSerialId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 34))));
        epubCFIBookmark.setItemId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 5))));
        epubCFIBookmark.setCfi(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 1197))));
        epubCFIBookmark.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 1475))));
        epubCFIBookmark.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 1353))));
        epubCFIBookmark.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 33))));
        epubCFIBookmark.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 52))));
        epubCFIBookmark.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 697)))));
        return epubCFIBookmark;
    }
}
