/*
 * Stand-in for the SQLite Android bindings (org.sqlite.database.sqlite): a compiled
 * statement, handed on to android.database.sqlite.SQLiteStatement.
 */
package org.sqlite.database.sqlite;

public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
