/*
 * Stand-in for the SQLite Android bindings (org.sqlite.database.sqlite): the error that
 * SQLiteDatabase throws, made from android.database.sqlite's.
 */
package org.sqlite.database.sqlite;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }

    static SQLiteException from(android.database.sqlite.SQLiteException e) {
        SQLiteException error = e instanceof android.database.sqlite.SQLiteConstraintException
                ? new SQLiteConstraintException(e.getMessage()) : new SQLiteException(e.getMessage());
        error.initCause(e);
        return error;
    }
}
