/*
 * Lazily creates one process-wide SQLite connection. The first openDatabase call loads the native
 * library, opens or creates the file at filesDirPath followed by vendorTag, runs two setup
 * statements and caches the handle; later calls return the cached handle unchanged.
 */
package com.ralrelix.dao;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AppConfig;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
    private static boolean initialized = false;
    private static SQLiteDatabase database;

    // loads the native SQLite library and opens the database only on the first call
    public static SQLiteDatabase openDatabase() {
        if (!initialized) {
            // The native library must be loaded before any SQLiteDatabase call, so this comes
            // before opening the file.
            System.loadLibrary(ActionBarDrawerToggle$2.startsWith(205, ""));
            database = SQLiteDatabase.openOrCreateDatabase(
                    AppConfig.filesDirPath + "" + AppConfig.vendorTag,
                    null
            );
            database.execSQL(ActionBarDrawerToggle$2.startsWith(5, ""));
            database.execSQL(ActionBarDrawerToggle$2.startsWith(1425, "") + new String(new byte[0]) + ActionBarDrawerToggle$2.startsWith(247, ""));
            // Set only after opening and both setup statements succeed, so if any of them throws,
            // the next call runs the whole sequence again.
            initialized = true;
        }
        return database;
    }
}
