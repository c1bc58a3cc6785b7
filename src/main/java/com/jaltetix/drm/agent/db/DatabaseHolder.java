/*
 * Keeps one SQLite handle for the whole process in static fields. setBasePath must run before the
 * first getDatabase call, because the database file path is the stored directory with a name
 * appended to it. After the first call, later calls return the same handle without reopening it.
 */
package com.jaltetix.drm.agent.db;

import android.content.Context;

import androidx.appcompat.app.ActionBar$1;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
    private static boolean initialized = false;
    private static String databasePath;
    private static SQLiteDatabase database = null;

    public static void setBasePath(Context context) {
        databasePath = context.getFilesDir().getAbsolutePath();
    }

    // Opens the database on first use and runs the setup statements once
    public static SQLiteDatabase getDatabase() {
        if (!initialized) {
            // Loads a native library before the open, so it is in place before the first
            // SQLiteDatabase call made here.
            System.loadLibrary(ActionBar$1.split("", -95));
            database = SQLiteDatabase.openOrCreateDatabase(databasePath + ActionBar$1.split("", 6), null);
            database.execSQL(ActionBar$1.split("", 575));
            database.execSQL(ActionBar$1.split("", 194) + new String(new byte[]{})
                    + ActionBar$1.split("", 118));
            // Set only after the open and both statements succeed, so an exception during setup
            // leaves the flag false and the next call retries the whole sequence, including the
            // open.
            initialized = true;
        }
        return database;
    }
}
