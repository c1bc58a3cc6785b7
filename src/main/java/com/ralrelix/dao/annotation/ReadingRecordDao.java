/*
 * Keeps reading records in their own SQLite table. insertRecord writes one row, queryCountMap
 * reads pairs of values back as a map, and deleteRecords removes the rows for one id. As with the
 * bookmark store, the constructor opens the database through DatabaseHolder and runs a creation
 * statement that embeds the value of SyncStatus.ACTIVE.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;

import java.util.HashMap;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class ReadingRecordDao {
    private SQLiteDatabase database;
    private final String tableName = ActionBar$1.split("", 6);
    private final String createTableSql = ActionBar$1.split("", 3599)
            + SyncStatus.ACTIVE.getValue() + ActionBar$1.split("", 155);

    public ReadingRecordDao() {
        this.database = DatabaseHolder.openDatabase();
        this.database.execSQL(this.createTableSql);
    }

    /**
     * Stores the seven arguments as one row, with the four int parameters boxed as Integer. It
     * returns true only for a row id other than -1. Any exception, constraint errors included, is
     * caught and leaves the result false.
     */
    public final boolean insertRecord(String id, String key, int first, int second, int third, int value, String extra) {
        boolean inserted = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBar$1.split("", 945), id);
            contentValues.put(ActionBar$1.split("", 161), key);
            contentValues.put(ActionBar$1.split("", 31), Integer.valueOf(first));
            contentValues.put(ActionBar$1.split("", 20), Integer.valueOf(second));
            contentValues.put(ActionBar$1.split("", 42), Integer.valueOf(third));
            contentValues.put(ActionBar$1.split("", -54), Integer.valueOf(value));
            contentValues.put(ActionBar$1.split("", 5), extra);
            if (this.database.insertOrThrow(ActionBar$1.split("", 175), null, contentValues) != -1) {
                inserted = true;
            } else {
                ActionBar$1.split("", -86);
                ActionBar$1.split("", 5);
            }
        } catch (Exception e) {
            ActionBar$1.split("", 7);
            new StringBuilder().append(ActionBar$1.split("", 4)).append(e.toString());
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        return inserted;
    }

    /**
     * Selects two columns from rows that match id, the three ints converted to strings, and extra.
     * Each row's string column becomes a key mapped to its int column. When two rows share a key,
     * the later row overwrites the earlier one in the HashMap. No matching rows gives an empty
     * map, and an exception returns the entries read before it.
     */
    public final Map<String, Integer> queryCountMap(String id, int first, int second, int third, String extra) {
        Map<String, Integer> hashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = this.database.query(ActionBar$1.split("", 1479), new String[]{ActionBar$1.split("", 62), ActionBar$1.split("", 3)}, ActionBar$1.split("", 79), new String[]{id, String.valueOf(first), String.valueOf(second), String.valueOf(third), extra}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    hashMap.put(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(ActionBar$1.split("", 6)))));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ActionBar$1.split("", 85);
            new StringBuilder().append(ActionBar$1.split("", 147)).append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return hashMap;
    }

    /**
     * Deletes the rows matched by id and returns true when at least one was removed. Unlike the
     * other methods it has no try block and no releaseMemory call, so database exceptions reach
     * the caller.
     */
    public final boolean deleteRecords(String id) {
        return this.database.delete(ActionBarDrawerToggle$2.startsWith(2537, ""), ActionBarDrawerToggle$2.startsWith(38, ""), new String[]{id}) != 0;
    }
}
