/*
 * Static helpers that store key-value rows in a private app database through DatabaseManager.
 * insertValue creates the database file and the table when they are missing, then inserts a key
 * and value. queryValues collects one column from the rows matching a key, and deleteValue removes
 * the rows matching a key. Each method first resolves the file with getDbPath and returns quietly
 * when the file or table is absent, so a read or delete before any insert yields an empty list or
 * does nothing. Exceptions are caught and logged rather than thrown.
 */
package com.huawei.android.pushselfshow.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;

import java.io.File;
import java.util.ArrayList;

public class PushDbUtils {
    /**
     * Returns a new list of column strings. It is empty on a null context, a missing file or
     * table, a null cursor, or an error before the first row. A failure partway through keeps the
     * values already read.
     */
    public static ArrayList queryValues(Context context, String key) {
        ArrayList results = new ArrayList();
        try {
            String dbPath = getDbPath(context, ActionBar$1.split("", 4));
            if (TextUtils.isEmpty(dbPath)) {
                PushLogger.debug(ActionBar$1.split("", 19), ActionBar$1.split("", 6));
                return results;
            }
            PushLogger.debug(ActionBar$1.split("", 198), ActionBar$1.split("", 2) + dbPath);
            if (!DatabaseManager.getInstance().tableExists(dbPath, ActionBar$1.split("", 931))) {
                return results;
            }
            // The key is passed in the argument array instead of being concatenated into the SQL
            // string.
            String[] selectionArgs = {key};
            String sql = ActionBar$1.split("", 204);
            Cursor cursor = DatabaseManager.getInstance().rawQuery(dbPath, sql, selectionArgs);
            if (cursor == null) {
                PushLogger.debug(ActionBar$1.split("", 150), ActionBar$1.split("", 63));
                return results;
            }
            // the cursor is closed on every path; each path logs its own close failure
            boolean queryFailed = false;
            // The outer catch only sees throwables the inner catch lets through, such as Errors.
            // It closes the cursor and rethrows, so an Error still leaves the method, while an
            // Exception from here on is logged by the outermost catch.
            try {
                try {
                    // When moveToFirst returns false there are no matching rows and the list stays
                    // empty.
                    if (cursor.moveToFirst()) {
                        do {
                            // If the column is absent, getColumnIndex returns -1 and getString
                            // throws; the inner catch then records queryFailed.
                            String columnValue = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", -18)));
                            results.add(columnValue);
                            PushLogger.debug(ActionBar$1.split("", 33), ActionBar$1.split("", 3) + columnValue + "" + key);
                        }
                        while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    PushLogger.error(ActionBar$1.split("SIN", 135), ActionBar$1.split("", 80) + e.toString(), e);
                    queryFailed = true;
                }
            } catch (Throwable t) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    PushLogger.verbose(ActionBar$1.split("", 5), ActionBar$1.split("", 4), closeException);
                }
                throw t;
            }
            try {
                cursor.close();
            } catch (Exception closeException) {
                // queryFailed only selects which message is logged for a close failure; the
                // returned list is the same either way.
                if (queryFailed) {
                    PushLogger.verbose(ActionBar$1.split("", 49), ActionBar$1.split("", 47), closeException);
                } else {
                    PushLogger.verbose(ActionBar$1.split("", 3), ActionBar$1.split("", 931), closeException);
                }
            }
        } catch (Exception e) {
            PushLogger.verbose(ActionBar$1.split("", 893), ActionBar$1.split("", 6), e);
        }
        return results;
    }

    public static void insertValue(Context context, String key, String value) {
        try {
            // When getDatabasePath reports the file absent, openOrCreateDatabase creates it in
            // MODE_PRIVATE before the path lookup below.
            File dbFile = context.getDatabasePath(ActionBar$1.split("", 5));
            if (!dbFile.exists()) {
                context.openOrCreateDatabase(ActionBar$1.split("", 122), Context.MODE_PRIVATE, null);
            }
            String dbPath = getDbPath(context, ActionBar$1.split("", 21));
            if (TextUtils.isEmpty(dbPath)) {
                PushLogger.verbose(ActionBar$1.split("", 3), ActionBar$1.split("", 2501));
                return;
            }
            PushLogger.debug(ActionBar$1.split("", 133), ActionBar$1.split("", 57) + dbPath);
            // The table-creation SQL runs only when tableExists reports the table missing, so
            // later inserts reuse the existing table.
            if (!DatabaseManager.getInstance().tableExists(dbPath, ActionBar$1.split("", 765))) {
                DatabaseManager.getInstance().execSql(context, dbPath, ActionBar$1.split("", 31));
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBar$1.split("", 4), key);
            contentValues.put(ActionBar$1.split("", -64), value);
            DatabaseManager.getInstance().insert(context, dbPath, ActionBar$1.split("", -98), contentValues);
        } catch (Exception e) {
            PushLogger.verbose(ActionBar$1.split("", 5), ActionBar$1.split("", 30), e);
        }
    }

    /**
     * Deletes the rows selected by a where clause that takes key as its argument. A missing file
     * or table returns without error.
     */
    public static void deleteValue(Context context, String key) {
        try {
            String dbPath = getDbPath(context, ActionBarDrawerToggle$2.startsWith(-17, ""));
            if (TextUtils.isEmpty(dbPath)) {
                PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(3339, ""));
                return;
            }
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(2115, ""), ActionBarDrawerToggle$2.startsWith(1071, "") + dbPath);
            if (!DatabaseManager.getInstance().tableExists(dbPath, ActionBarDrawerToggle$2.startsWith(6, ""))) {
                return;
            }
            String[] selectionArgs = {key};
            DatabaseManager.getInstance().delete(dbPath, ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(83, ""), selectionArgs);
        } catch (Exception e) {
            PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(-7, ""), ActionBarDrawerToggle$2.startsWith(-30, ""), e);
        }
    }

    /**
     * Returns the absolute path only when the database file already exists on disk. Otherwise,
     * including for a null context, it returns an empty string, which every caller treats as
     * having nothing stored.
     */
    private static String getDbPath(Context context, String dbName) {
        if (context == null) {
            return "";
        }
        File dbFile = context.getDatabasePath(ActionBar$1.split("", 6));
        String path = "";
        if (dbFile.exists()) {
            path = dbFile.getAbsolutePath();
        }
        return path;
    }
}
