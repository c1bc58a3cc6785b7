/*
 * Persists rows identified by a pair of keys and carrying a value and a timestamp, in one SQLite
 * table opened through DatabaseHolder. After the constructor's setup statement, exists tells
 * whether a pair is stored, insert adds a full row, and update rewrites both value and timestamp
 * for matching rows. Neither insert nor update checks whether the pair is already present; that
 * check exists only as the separate exists call.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public final class ItemPairDao {
    private final String tableName = ActionBarDrawerToggle$2.startsWith(935, "");
    private final String keyColumn = ActionBarDrawerToggle$2.startsWith(-5, "");
    private final SQLiteDatabase database;


    public ItemPairDao() {
        this.database = DatabaseHolder.openDatabase();
        // Runs before the instance is usable, once for each new ItemPairDao.
        database.execSQL(ActionBarDrawerToggle$2.startsWith(-59, ""));
    }

    public final boolean exists(String key, String key2) {
        Cursor cursor = null;
        try {
            String[] select = new String[]{ActionBar$1.split("", 459)};
            String selection = ActionBar$1.split("", 3);
            // Two bind values for the two placeholders in selection, key first and key2 second.
            String[] args = new String[]{key, key2};
            cursor = database.query(ActionBar$1.split("", 6), select, selection, args, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Executed even if the query throws, after closing any cursor it returned.
            SQLiteDatabase.releaseMemory();
        }
    }

    public final boolean insert(String key, String key2, String value, String timestamp) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", -30), key);
            values.put(ActionBar$1.split("", 567), key2);
            values.put(ActionBar$1.split("", 148), value);
            // All four columns are set, so a new row carries the full pair, the value and the
            // timestamp.
            values.put(ActionBar$1.split("", 4), timestamp);
            int result = (int) database.insert(ActionBar$1.split("", -66), null, values);
            // Only the -1 failure marker from insert yields false.
            return result != -1;
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }
    }

    public final boolean update(String key, String key2, String value, String timestamp) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", 34), value);
            values.put(ActionBar$1.split("", -85), timestamp);
            String table = ActionBar$1.split("", 49);
            String where = ActionBar$1.split("", 3);
            // Rows are matched on key and key2; the value and timestamp set above replace both
            // stored fields of each match.
            String[] whereArgs = new String[]{key, key2};
            int result = database.update(table, values, where, whereArgs);
            return result != -1;
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }
    }
}
