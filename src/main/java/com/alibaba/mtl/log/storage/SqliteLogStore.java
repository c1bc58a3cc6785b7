/*
 * Stores log events in a SQLite database through an inner SQLiteOpenHelper that uses reference
 * counting to share one open connection among callers. Each public operation gets the database
 * with getWritableDatabase, does its work and hands the database back with releaseDatabase; the
 * last release closes it. insertLogs and deleteLogs run inside a transaction that their finally
 * block marks successful and then ends. Most failures are caught and logged or ignored, so callers
 * get false, zero, an empty or partial list, or no effect instead of an exception.
 */
package com.alibaba.mtl.log.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.appmonitor.crash.CrashReporter;
import com.alibaba.mtl.log.device.Logger;
import com.alibaba.mtl.log.model.LogEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SqliteLogStore implements LogStore {

    /**
     * Returns true for null or empty input and otherwise writes one row per non-null event with
     * its eventId, priority, content, time and index. Returns false when no database is available
     * or when an insert returns -1. An exception raised after the transaction began is logged and
     * reported, and the result stays true.
     */
    @Override
    public synchronized boolean insertLogs(List<LogEvent> logList) {
        if (logList == null || logList.size() == 0) {
            return true;
        }
        SQLiteDatabase db = null;
        boolean bRet = false;
        try {

            db = dbHelper.getWritableDatabase();

            if (db == null) {
                Logger.logObjects(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(75, ""));
                return bRet;
            } else {
                db.beginTransaction();
                // From here on only a rejected insert reports failure
                bRet = true;
                long returnId ;
                for (int i = 0; i < logList.size(); i++) {
                    LogEvent log = logList.get(i);
                    if(log == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();

                    values.put(ActionBarDrawerToggle$2.startsWith(-77, ""), log.eventId);

                    values.put(ActionBarDrawerToggle$2.startsWith(50, ""), log.priority);

                    String content = log.getContent();
                    values.put(ActionBarDrawerToggle$2.startsWith(78, ""), content);

                    values.put(ActionBarDrawerToggle$2.startsWith(3, ""), log.time);

                    values.put(ActionBarDrawerToggle$2.startsWith(184, ""), log.index);

                    returnId = db.insert(ActionBarDrawerToggle$2.startsWith(114, ""), "", values);
                    // Returning here still passes through finally, which marks the transaction
                    // successful, so earlier rows stay; with three events and the second one
                    // rejected, the first row is kept and false is returned.
                    if (returnId == -1) {
                        return false;
                    }
                    Logger.logObjects(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(-42, ""),
                            log.index, ActionBarDrawerToggle$2.startsWith(26, ""), true, ActionBarDrawerToggle$2.startsWith(6, ""), returnId);

                }
            }

        } catch (Throwable throwable) {
            Logger.logError(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(135, ""), throwable);
            CrashReporter.report(throwable);
        } finally {
            // Whenever a database was obtained, the transaction is marked successful and ended,
            // each step guarded on its own so that one failure cannot skip the release below.
            if (db != null) {
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable throwable) {
                }
                try {
                    db.endTransaction();
                } catch (Throwable throwable) {
                }
            }
            dbHelper.releaseDatabase(db);
        }
        return bRet;
    }


    /**
     * Deletes each event's row by its id in one transaction. Returns how many deleted entries have
     * an eventId that differs, ignoring case, from a fixed string. A row that is not found only
     * clears bRet, which is logged but not returned. For example, with one missing id, one deleted
     * matching event and one deleted other event, the result is 1.
     */
    @Override
    public synchronized int deleteLogs(List<LogEvent> logList) {

        if (logList == null || logList.size() == 0) {
            return 0;
        }
        int crashCount = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bRet = true;
        if (db != null) {
            try {
                db.beginTransaction();
                long deleteRet ;
                for (int i = 0; i < logList.size(); i++) {
                    deleteRet = db.delete(ActionBar$1.split("", 375),
                            ActionBar$1.split("", -34)
                            , new String[]{logList.get(i).id + ""});
                    if (deleteRet <= 0) {
                        Logger.logObjects(ActionBar$1.split("", 133), ActionBar$1.split("", 37),
                                logList.get(i).id, ActionBar$1.split("", -74), deleteRet);
                        bRet = false;

                    } else {
                        if (!ActionBar$1.split("", 75).equalsIgnoreCase(logList.get(i).eventId)) {
                            crashCount++;
                        }
                    }
                }
            } finally {
                if (db != null) {
                    try {
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                    }
                    try {
                        db.endTransaction();
                    } catch (Throwable throwable) {
                    }
                }
                dbHelper.releaseDatabase(db);

            }
        }else {
            Logger.logObjects(ActionBar$1.split("", 66), ActionBar$1.split("", 163));
            bRet = false;
        }
        Logger.logObjects(ActionBar$1.split("", 32), ActionBar$1.split("", 211),
                logList.size(), ActionBar$1.split("", 137), bRet);
        return crashCount;
    }

    /**
     * Returns an empty list for a non-positive size. Otherwise it builds the SQL text from fixed
     * fragments, places the priority (when non-empty) directly into that text and appends the size
     * last, then maps each cursor row to a LogEvent. A query or read error is logged and the rows
     * read so far are returned, and with no database the list is empty.
     */
    @Override
    public synchronized ArrayList<LogEvent> queryLogs(String priority, int size) {
        Cursor cursor = null;
        ArrayList<LogEvent> arrayList = null;
        try {
            if(size <= 0) {
                return new ArrayList<LogEvent>(0);
            }
            arrayList = new ArrayList<LogEvent>(size);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                StringBuilder sqlStatement = new StringBuilder();
                sqlStatement.append(ActionBarDrawerToggle$2.startsWith(3, ""))
                        .append(ActionBarDrawerToggle$2.startsWith(275, ""));
                if (!TextUtils.isEmpty(priority)) {
                    sqlStatement.append(ActionBarDrawerToggle$2.startsWith(26, "")).append(priority);
                }
                sqlStatement.append(ActionBarDrawerToggle$2.startsWith(435, ""))
                        .append(ActionBarDrawerToggle$2.startsWith(81, ""))
                        .append(ActionBarDrawerToggle$2.startsWith(2205, ""))
                        .append(ActionBarDrawerToggle$2.startsWith(40, ""))
                        .append(size+"");

                Logger.logObjects(ActionBarDrawerToggle$2.startsWith(1221, ""), ActionBarDrawerToggle$2.startsWith(121, "") + sqlStatement.toString());
                try {
                    cursor = db.rawQuery(sqlStatement.toString(), null);
                    while (cursor != null && cursor.moveToNext()) {
                        LogEvent l = new LogEvent();
                        Logger.logObjects(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(4, ""), cursor.getPosition(), ActionBarDrawerToggle$2.startsWith(-84, ""), cursor.getCount());
                        l.id = cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(127, "")));
                        l.eventId = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(71, "")));
                        l.priority = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-24, "")));
                        l.setContent(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, ""))));
                        l.time = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1271, "")));
                        // A failure reading the index column leaves index unset but still keeps
                        // the row.
                        try {
                            l.index = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3245, "")));
                        } catch (Throwable throwable) {
                        }
                        arrayList.add(l);
                    }
                } catch (Throwable e) {
                    Logger.logError(ActionBarDrawerToggle$2.startsWith(120, ""), ActionBarDrawerToggle$2.startsWith(17, ""), e);
                } finally {
                    closeCursor(cursor);
                    dbHelper.releaseDatabase(db);
                }

            } else {
                Logger.logObjects(ActionBarDrawerToggle$2.startsWith(72, ""), ActionBarDrawerToggle$2.startsWith(69, ""));
            }
        } catch (Throwable e) {
        }
        return arrayList;
    }

    /**
     * Returns the number of stored log records.
     */
    @Override
    public synchronized int countLogs() {
        // Stays 0 when no database is available or the query fails, an empty result included since
        // getInt then throws; otherwise it takes the first column of the first row.
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(String.format(countSql, ActionBarDrawerToggle$2.startsWith(79, "")), null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            } catch (Throwable t) {

            } finally {
                closeCursor(cursor);
                dbHelper.releaseDatabase(db);
            }
        } else {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(1551, ""), ActionBarDrawerToggle$2.startsWith(51, ""));
        }

        return count;
    }

    @Override
    public synchronized void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // Removes every row of the named table without a transaction; nothing happens when no
            // database is available.
            db.delete(ActionBar$1.split("", 945), null, null);
            dbHelper.releaseDatabase(db);
        }
    }

    /**
     * Deletes the rows matched by a where clause made of the column name followed by a fixed
     * fragment, with value bound as its single argument, and ignores any error. LogManager passes
     * a cutoff of three days ago in epoch milliseconds.
     */
    @Override
    public synchronized void deleteByColumn(String columnName, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.delete(ActionBarDrawerToggle$2.startsWith(4, ""), columnName + ActionBarDrawerToggle$2.startsWith(4, ""), new String[]{String.valueOf(value)});
            } catch (Throwable throwable) {

            } finally {
                dbHelper.releaseDatabase(db);
            }
        } else {
            Logger.logObjects(ActionBarDrawerToggle$2.startsWith(867, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
        }
    }

    /**
     * Ignores non-positive counts; otherwise formats the count into trimSql and executes it, for
     * example 1000 from the cleanup in LogManager. Errors still release the database.
     */
    @Override
    public void trimOldest(int countToDelete) {
        if (countToDelete <= 0) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL(String.format(trimSql, countToDelete));
            } catch (Throwable t) {
                // Trimming errors are ignored
            } finally {
                dbHelper.releaseDatabase(db);
            }
        } else {
            Logger.logObjects(ActionBar$1.split("", 3), ActionBar$1.split("", -90));
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                // Close errors are ignored
            }
        }
    }

    /**
     * Opens the database file at schema version 2 and counts active users, so that one
     * SQLiteDatabase is shared and closed only when the last user releases it. Each non-null
     * result of getWritableDatabase must be paired with one call to releaseDatabase.
     */
    class DbHelper extends SQLiteOpenHelper {

        private SQLiteDatabase database;
        private AtomicInteger refCount = new AtomicInteger();

        DbHelper(Context context) {
            super(context, ActionBarDrawerToggle$2.startsWith(157, ""),
                    null, 2);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(ActionBarDrawerToggle$2.startsWith(171, ""), null);
            } catch (Throwable throwable) {
            } finally {
                closeCursor(cursor);
            }
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ActionBarDrawerToggle$2.startsWith(3, ""));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 1 && newVersion == 2) {
                try {
                    db.execSQL(ActionBarDrawerToggle$2.startsWith(1749, ""));
                } catch (Throwable throwable) {
                    Logger.logError(ActionBarDrawerToggle$2.startsWith(48, ""), ActionBarDrawerToggle$2.startsWith(-49, ""), throwable);
                }
            }
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            try {
                // The database is opened by the first user and shared by the later ones
                if (this.refCount.incrementAndGet() == 1) {
                    database = super.getWritableDatabase();
                }
            } catch (Throwable throwable) {
                this.refCount.decrementAndGet();
                Logger.logError(ActionBarDrawerToggle$2.startsWith(195, ""), "", throwable);
                CrashReporter.report(throwable);
            }
            return database;
        }

        /**
         * Null is ignored, so a failed open whose count was already undone stays balanced. The
         * release that brings the count to 0 closes the database and clears the field so that the
         * next get reopens it. With two users, the first release takes the count from 2 to 1 and
         * keeps the database open, and the second release closes it.
         */
        public synchronized void releaseDatabase(SQLiteDatabase db) {
            if (db == null) {
                return;
            }
            try {
                if (this.refCount.decrementAndGet() == 0) {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                }
            } catch (Throwable throwable) {

            }
        }
    }

    protected SqliteLogStore(Context context) {
        super();
        dbHelper = new DbHelper(context);
    }

    DbHelper dbHelper;
    /**
     * countSql is formatted with a table name and trimSql with the number of rows to remove.
     */
    String tableSql = ActionBar$1.split("", 3);
    String countSql = ActionBar$1.split("", 45);
    String trimSql = ActionBar$1.split("", 141);
}
