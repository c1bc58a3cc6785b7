package com.jaltetix.hyreadcn.db;

import com.ralrelix.dao.DatabaseHolder;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The app's local database, opened through the DAOs' holder. Its schema is at version 6: init()
 * marks a database left by an older version with it.
 */
public final class LocalDbHelper {
    private static final int VERSION = 6;
    public final SQLiteDatabase database;

    public LocalDbHelper() {
        this.database = DatabaseHolder.openDatabase();
    }

    public final void init() {
        if (database.getVersion() < VERSION) {
            database.setVersion(VERSION);
        }
    }
}
