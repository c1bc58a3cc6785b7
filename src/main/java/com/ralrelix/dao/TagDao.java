/*
 * Stores and looks up TextTriple records in one SQLite database obtained from DatabaseHolder. The
 * constructor opens the database and runs one SQL statement before any other call, so every method
 * works against a database already prepared that way. The read methods close their cursor and call
 * releaseMemory in a finally block even when the query throws, while insert and update catch
 * exceptions and report failure as false instead of throwing.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.TextTriple;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class TagDao {
    private final String nameColumn;
    private final String cacheKey;
    private final SQLiteDatabase database;

    public TagDao() {
        this.nameColumn = ActionBarDrawerToggle$2.startsWith(5, "");
        this.cacheKey = ActionBarDrawerToggle$2.startsWith(-2, "");
        this.database = DatabaseHolder.openDatabase();
        database.execSQL(ActionBarDrawerToggle$2.startsWith(3599, ""));
    }

    /**
     * Returns true when the query, with str bound as the sole selection argument, yields at least
     * one row, because moveToFirst is false on an empty result. Query errors are not caught and
     * reach the caller after the cleanup in finally.
     */
    public final boolean exists(String str) {
        Cursor cursor = null;
        try {
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(154, ""), new String[] { ActionBarDrawerToggle$2.startsWith(-14, "") }, ActionBarDrawerToggle$2.startsWith(17, ""), new String[] {
                    str
            }, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.releaseMemory();
        }
    }

    /**
     * The third value is parsed with Integer.valueOf, so a non-numeric value such as "abc" throws
     * NumberFormatException, which is caught and yields false; SQLiteDatabase.insert returns -1 on
     * failure, which also gives false.
     */
    public final boolean insert(TextTriple textTriple) {
        boolean result = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-101, ""), textTriple.first);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(5, ""), textTriple.second);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-83, ""), Integer.valueOf(textTriple.third));
            result = (int) database.insert(ActionBarDrawerToggle$2.startsWith(70, ""), null, contentValues) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches rows by first and rewrites second and third; the result is true only when at least
     * one row changed, so a key with no row gives false just like a failure.
     */
    public final boolean update(TextTriple textTriple) {
        boolean result = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBarDrawerToggle$2.startsWith(48, ""), textTriple.second);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(465, ""), Integer.valueOf(textTriple.third));
            result = database.update(ActionBarDrawerToggle$2.startsWith(2079, ""), contentValues, ActionBarDrawerToggle$2.startsWith(1457, ""),
                    new String[] { textTriple.first }) > 0;
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(252, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(-32, ""))
                    .append(e.toString());
        }
        return result;
    }

    public final List<TextTriple> findByKey(String str) {
        List<TextTriple> textTriples = new ArrayList<TextTriple>();
        String sql = ActionBarDrawerToggle$2.startsWith(142, "");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[] {str});
            if (cursor.moveToFirst()) {
                // Walks exactly getCount rows, advancing with moveToNext at the end of each pass;
                // an empty result skips the loop and returns an empty list, never null.
                for (int i = 0, len = cursor.getCount(); i < len; i++) {
                    TextTriple triple = new TextTriple();
                    triple.first = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)));
                    triple.second = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 63)));
                    // The integer column is turned back into text, e.g. a stored 7 becomes "7",
                    // matching the string form insert accepts.
                    triple.third = String.valueOf(cursor.getInt(cursor.getColumnIndex(ActionBar$1.split("", 80))));
                    textTriples.add(triple);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.releaseMemory();
        }
        return textTriples;
    }
}
