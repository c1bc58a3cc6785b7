/*
 * Wraps SQLite access to a database file named by its path, behind one shared instance created
 * when the class loads. Each public operation opens the database through openDatabase, runs one
 * query or statement, then closes the handle through closeDatabase, so no connection is kept
 * between calls. tableExists builds on query and reports whether at least one matching row came
 * back.
 */
package com.huawei.android.pushselfshow.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;

import java.io.File;

public class DatabaseManager {
    private static DatabaseManager instance = new DatabaseManager();

    private DatabaseManager() {
    }

    /**
     * An existing file is opened with flags 0, which is SQLiteDatabase.OPEN_READWRITE; otherwise
     * missing parent directories are created first so openOrCreateDatabase can make the file.
     */
    private SQLiteDatabase openDatabase(String path) {
        File dbFile = new File(path);
        if (dbFile.exists()) {
            return SQLiteDatabase.openDatabase(path, null, 0);
        }
        File dir = dbFile.getParentFile();
        // Logs only when the parent is known, did not exist before, and mkdirs has just created
        // it.
        if (!(dir == null || dir.exists() || !dir.mkdirs())) {
            PushLogger.verbose(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(-33, ""));
        }
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    private void closeDatabase(SQLiteDatabase db) {
        db.close();
    }

    public Cursor query(String path, String tableName, String whereClause) {
        SQLiteDatabase db = openDatabase(path);
        if (db == null) {
            return null;
        }
        // Null columns select every column; a null whereClause matches every row.
        Cursor cursor = db.query(tableName, null, whereClause, null, null, null, null);
        cursor.moveToFirst();
        closeDatabase(db);
        return cursor;
    }

    public Cursor rawQuery(String path, String cmd, String[] SelectionArgs) {
        SQLiteDatabase db = openDatabase(path);
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery(cmd, SelectionArgs);
        cursor.moveToFirst();
        closeDatabase(db);
        return cursor;
    }

    public void execSql(Context context, String path, String sql) {
        SQLiteDatabase db = openDatabase(path);
        if (db != null) {
            db.execSQL(sql);
            closeDatabase(db);
        }
    }

    public void insert(Context context, String path, String tableName, ContentValues values) {
        SQLiteDatabase db = openDatabase(path);
        if (db != null) {
            db.insert(tableName, null, values);
            closeDatabase(db);
        }
    }

    public void delete(String path, String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = openDatabase(path);
        if (db != null) {
            db.delete(tableName, whereClause, whereArgs);
            closeDatabase(db);
        }
    }

    public boolean tableExists(String path, String tableName) {
        // The table name is spliced into the where clause text, so the result counts the rows that
        // match that name.
        Cursor cursor = query(path, ActionBarDrawerToggle$2.startsWith(64, ""), ActionBarDrawerToggle$2.startsWith(3, "") + tableName + ActionBarDrawerToggle$2.startsWith(6, ""));
        if (cursor == null) {
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(1045, ""), ActionBarDrawerToggle$2.startsWith(42, ""));
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        // Any row count above zero means the table exists: a count of 1 gives true and 0 gives
        // false.
        if (count > 0) {
            return true;
        }
        return false;
    }
}
