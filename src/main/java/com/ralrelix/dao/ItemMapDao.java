/*
 * Keeps rows identified by two keys, each with one value, in one SQLite table reached through the
 * handle DatabaseHolder.openDatabase returns. The constructor runs a setup statement before any
 * other use. exists checks for a key pair, insert adds key, key2 and value, and update replaces
 * the value of rows matching the pair. exists closes its cursor and calls
 * SQLiteDatabase.releaseMemory whatever the outcome.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public final class ItemMapDao {
    private final String tableName = ActionBar$1.split("", 3599);
    private final String keyColumn = ActionBar$1.split("", -72);
    private final SQLiteDatabase database;

    public ItemMapDao() {
        this.database = DatabaseHolder.openDatabase();
        // Executed in the constructor, so if this statement throws, construction fails and no DAO
        // is returned.
        database.execSQL(ActionBar$1.split("", 4));
    }

    public final boolean exists(String key, String key2) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{ActionBarDrawerToggle$2.startsWith(-30, "")};
            String selection = ActionBarDrawerToggle$2.startsWith(59, "");
            // key and key2 fill the two placeholders of selection in that order; swapping them
            // would match a different pair.
            String[] args = new String[]{key, key2};
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(-20, ""), columns, selection, args, null, null, null);
            // True for one or more matching rows, false for none.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
    }

    public final boolean insert(String key, String key2, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(-51, ""), key);
            values.put(ActionBarDrawerToggle$2.startsWith(1449, ""), key2);
            values.put(ActionBarDrawerToggle$2.startsWith(-64, ""), value);
            // -1 from insert marks a failed add; any other returned row id counts as success.
            int result = (int) database.insert(ActionBarDrawerToggle$2.startsWith(6, ""), null, values);
            return result != -1;
        } catch (SQLiteException e) {
            // The caught exception is replaced by a new SQLiteException whose message is its
            // toString, so callers still see the same exception type.
            throw new SQLiteException(e.toString());
        }
    }

    public final boolean update(String key, String key2, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(2793, ""), value);
            String table = ActionBarDrawerToggle$2.startsWith(1419, "");
            String where = ActionBarDrawerToggle$2.startsWith(5, "");
            // The same two-key match as in exists, here picking the rows whose value column is
            // overwritten.
            String[] whereArgs = new String[]{key, key2};
            int result = database.update(table, values, where, whereArgs);
            return result != -1;
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }
    }
}
