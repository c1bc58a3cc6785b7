package com.ralrelix.dao;

import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The page reader's bookmarks: the pages (spine ids) of a book that are marked, with their sync
 * state. Table and column names are hidden strings like those of the DAOs beside this one.
 */
public final class BookmarkDao {
    private final String table = ActionBar$1.split("", 0);
    private final String assetColumn = ActionBar$1.split("", 0);
    private final String pageColumn = ActionBar$1.split("", 0);
    private final String statusColumn = ActionBar$1.split("", 0);
    private final SQLiteDatabase db;

    public BookmarkDao() {
        db = DatabaseHolder.openDatabase();
    }

    // the marked pages of a book, once each
    public List<String> findActiveIds(String assetSerialId) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query(table, new String[]{pageColumn}, assetColumn + "=? AND " + statusColumn + "=?",
                new String[]{assetSerialId, SyncStatus.ACTIVE.getValue()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (!ids.contains(cursor.getString(0))) {
                    ids.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
