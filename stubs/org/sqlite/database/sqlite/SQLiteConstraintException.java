/*
 * Stand-in for the SQLite Android bindings (org.sqlite.database.sqlite): a broken constraint.
 */
package org.sqlite.database.sqlite;

public class SQLiteConstraintException extends SQLiteException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
