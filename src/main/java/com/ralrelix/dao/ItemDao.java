/*
 * Stores and looks up keyed rows in one SQLite table through the handle that
 * DatabaseHolder.openDatabase returns, after the constructor has run one setup statement on it.
 * exists reads through a cursor, insert adds a key, value and timestamp row, and update rewrites
 * the timestamp of rows matching a key and value. Table, column and SQL text all come from
 * ActionBarDrawerToggle$2.startsWith or ActionBar$1.split calls, not literals.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public final class ItemDao {
    private final String tableName = ActionBarDrawerToggle$2.startsWith(150, "");
    private final String keyColumn = ActionBarDrawerToggle$2.startsWith(6, "");
    private final SQLiteDatabase database;

    public ItemDao() {
        this.database = DatabaseHolder.openDatabase();
        // Runs once per instance, right after the handle is opened, so it comes before every query
        // made through this object.
        database.execSQL(ActionBarDrawerToggle$2.startsWith(81, ""));
    }

    public final boolean exists(String key) {
        Cursor cursor = null;
        try {
            String[] select = new String[]{ActionBarDrawerToggle$2.startsWith(1225, "")};
            String selection = ActionBarDrawerToggle$2.startsWith(4, "");
            String[] args = new String[]{key};
            // The single entry in args fills the placeholder in selection, so the key is bound as
            // a parameter and not spliced into the SQL text.
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(73, ""), select, selection, args, null, null, null);
            // True when at least one row matched; an empty result gives false.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs whether the query returned or threw, after any cursor is closed, and asks
            // SQLite to free memory it does not need.
            SQLiteDatabase.releaseMemory();
        }
    }

    public final boolean insert(String key, String value, String timestamp) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(5, ""), key);
            values.put(ActionBarDrawerToggle$2.startsWith(132, ""), value);
            values.put(ActionBarDrawerToggle$2.startsWith(27, ""), timestamp);
            int result = (int) database.insert(ActionBarDrawerToggle$2.startsWith(403, ""), null, values);
            // SQLiteDatabase.insert returns -1 when the row could not be added, and that case maps
            // to false.
            return result != -1;
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }
    }

    public final boolean update(String key, String value, String timestamp) {
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", 4), timestamp);
            String table = ActionBar$1.split("", 4);
            String where = ActionBar$1.split("", -68);
            // Order matters: key fills the first placeholder of where and value the second, while
            // only the timestamp column is written.
            String[] whereArgs = new String[]{key, value};
            int result = database.update(table, values, where, whereArgs);
            return result != -1;
        } catch (SQLiteException e) {
            throw new SQLiteException(e.toString());
        }
    }
}
