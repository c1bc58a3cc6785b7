/*
 * Writes per-content reading statistics rows and reads them back as a map keyed by content id. The
 * constructor opens the database from DatabaseHolder and runs one SQL statement before either
 * method is used. insertRecord stores one row of dates, ids, counts, duration and read type.
 * queryCounts filters rows by read type, date parts and album id, then nests the values it reads.
 * Both methods swallow exceptions and call SQLiteDatabase.releaseMemory in finally.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;

import java.util.HashMap;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class StatsDao  {

    private final String createSql = ActionBarDrawerToggle$2.startsWith(16, "");

    private final String querySql = ActionBarDrawerToggle$2.startsWith(86, "");

    public SQLiteDatabase database;

    public StatsDao( ) {

        database = DatabaseHolder.openDatabase();
        database.execSQL(ActionBarDrawerToggle$2.startsWith(989, ""));
    }

    /**
     * All eight values are put unconditionally, so a null string argument is stored as NULL.
     * Returns true only for a row id other than -1; any exception gives false.
     */
    public final boolean insertRecord(String date, String contentId, String albumId, int readCount, int noteCount,
                                int markCount, int duration, String readType) {
        boolean isSuccess = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBarDrawerToggle$2.startsWith(60, ""), date);
            cv.put(ActionBarDrawerToggle$2.startsWith(1475, ""), contentId);
            cv.put(ActionBarDrawerToggle$2.startsWith(-76, ""), albumId);
            cv.put(ActionBarDrawerToggle$2.startsWith(517, ""), readCount);
            cv.put(ActionBarDrawerToggle$2.startsWith(165, ""), noteCount);
            cv.put(ActionBarDrawerToggle$2.startsWith(5, ""), markCount);
            cv.put(ActionBarDrawerToggle$2.startsWith(184, ""), duration);
            cv.put(ActionBarDrawerToggle$2.startsWith(637, ""), readType);
            long result = database.insertOrThrow(ActionBarDrawerToggle$2.startsWith(-85, ""), null, cv);
            if (result == -1) {
                // the decoded texts are not used
                ActionBarDrawerToggle$2.startsWith(6, "");
                ActionBarDrawerToggle$2.startsWith(4, "");
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(3, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(3, ""))
                    .append(e.toString());
        } finally
        {
            SQLiteDatabase.releaseMemory();
        }
        return isSuccess;
    }

    /**
     * Returns an empty map when nothing matches. If an exception occurs mid-loop, it returns the
     * entries built so far.
     */
    public final Map<String, Map<String, Integer>> queryCounts(String readType, int year, int month, int day, String albumId) {
        Map<String, Map<String, Integer>> results = new HashMap<String, Map<String, Integer>>();
        Cursor cursor = null;
        try {
            String table = ActionBarDrawerToggle$2.startsWith(3, "");
            String[] columns = new String[] { ActionBarDrawerToggle$2.startsWith(5, ""),
                    ActionBarDrawerToggle$2.startsWith(651, ""),
                    ActionBarDrawerToggle$2.startsWith(4, "") };
            String selection = ActionBarDrawerToggle$2.startsWith(18, "");
            // The order must match the selection's placeholders. Integers are bound as plain
            // decimal text, so month 3 becomes "3", not "03".
            String[] selectionArgs = new String[] { readType,
                    String.valueOf(year), String.valueOf(month),
                    String.valueOf(day), albumId };
            cursor = database.query(table, columns, selection, selectionArgs,
                    null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    String contentId = cursor.getString(cursor
                            .getColumnIndex(ActionBarDrawerToggle$2.startsWith(585, "")));
                    String rt = cursor.getString(cursor
                            .getColumnIndex(ActionBarDrawerToggle$2.startsWith(5, "")));
                    int count = cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(5, "")));

                    // Gets or creates the inner map for this content id. Rows (c1, "a", 2), (c1,
                    // "b", 5) and (c2, "a", 1) give {c1={a=2, b=5}, c2={a=1}}. A repeated content
                    // id and key pair keeps the last count read.
                    Map<String, Integer> result = results.get(contentId);
                    if (result == null) {
                        result = new HashMap<String, Integer>();
                    }
                    result.put(rt, count);
                    results.put(contentId, result);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(5, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(230, ""))
                    .append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }

        return results;

    }

}
