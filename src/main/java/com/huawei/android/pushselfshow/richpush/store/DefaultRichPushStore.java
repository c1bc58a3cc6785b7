/*
 * Stores and reads rich push rows in a SQLite database from PushDatabaseHelper, using the shared
 * instance or a named one depending on dbName. Every operation asks the helper for a fresh
 * database. Insert and delete close that database when they finish, while query leaves it open for
 * the cursor it returns. Inserts go through insertRow, which checks its inputs, counts the
 * existing rows and refuses to grow the table past 1000 rows.
 */
package com.huawei.android.pushselfshow.richpush.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.utils.database.PushDatabaseHelper;

public class DefaultRichPushStore implements RichPushStore {
    /**
     * Null selects PushDatabaseHelper.getInstance; any other value is passed to getNamedInstance.
     */
    private String dbName = null;

    public DefaultRichPushStore() {
        this.dbName = null;
    }

    protected DefaultRichPushStore(String dbName) {
        this.dbName = dbName;
    }

    /**
     * Bad input and database errors are logged instead of thrown, so callers never learn whether a
     * row was written. The database is closed in the finally block, so every call needs a newly
     * fetched database.
     */
    private static void insertRow(Context context, SQLiteDatabase database, String table, ContentValues contentValues) throws Exception {
        String tag;
        int messageIndex;
        if (context == null) {
            tag = ActionBar$1.split("", -71);
            messageIndex = 315;
        } else if (database == null) {
            tag = ActionBar$1.split("", 34);
            messageIndex = 38;
        } else if (TextUtils.isEmpty(table)) {
            tag = ActionBar$1.split("", 4);
            messageIndex = 110;
        } else {
            Cursor cursor = null;
            try {
                // Reads the whole table only to count its rows: with 999 rows the insert goes
                // ahead, and with 1000 it is logged and dropped.
                cursor = database.query(table, null, null, null, null, null, null);
                if (cursor == null) {
                    PushLogger.warn(ActionBar$1.split("", 83), ActionBar$1.split("", 4));
                    // The finally block still runs on this early return, so the database gets
                    // closed.
                    return;
                }
                int count = cursor.getCount();
                PushLogger.debug(ActionBar$1.split("", 4), ActionBar$1.split("", 2565) + count);
                // The table is capped at 1000 rows; further inserts are dropped
                if (count < 1000) {
                    database.insert(table, null, contentValues);
                } else {
                    PushLogger.warn(ActionBar$1.split("", 6), ActionBar$1.split("", 925));
                }
            } catch (Exception e) {
                PushLogger.error(ActionBar$1.split("", 4), e.toString(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closed even when no row was inserted, because the database was fetched for this
                // call alone.
                database.close();
            }
            return;
        }
        // Shared by the three validation branches, which each pick the tag and message index
        // above.
        PushLogger.warn(tag, ActionBar$1.split("", messageIndex));
    }

    @Override
    public Cursor query(Context context, Uri uri, String sql, String[] selectionArgs) throws Exception {
        // Returns null both when no database is available and when the SQL fails. The database
        // stays open because the returned cursor reads from it.
        SQLiteDatabase readableDatabase = getDbHelper(context).getReadableDatabase();
        if (readableDatabase == null) {
            return null;
        }
        try {
            return readableDatabase.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            PushLogger.error(ActionBar$1.split("", 73), e.toString(), e);
            return null;
        }
    }

    PushDatabaseHelper getDbHelper(Context context) {
        return this.dbName == null ? PushDatabaseHelper.getInstance(context) : PushDatabaseHelper.getNamedInstance(context, this.dbName);
    }

    @Override
    public void insert(Context context, Uri uri, String table, ContentValues contentValues) throws Exception {
        // The writable database is fetched here and closed inside insertRow.
        insertRow(context, getDbHelper(context).getWritableDatabase(), table, contentValues);
    }

    @Override
    public void delete(Context context, Uri uri, String table, String whereClause, String[] whereArgs) throws Exception {
        // A failed delete is logged and the database is still closed; nothing reports how many
        // rows were removed.
        SQLiteDatabase writableDatabase = getDbHelper(context).getWritableDatabase();
        if (writableDatabase != null) {
            try {
                writableDatabase.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                PushLogger.error(ActionBarDrawerToggle$2.startsWith(16, ""), e.toString(), e);
            } finally {
                writableDatabase.close();
            }
        }
    }
}
