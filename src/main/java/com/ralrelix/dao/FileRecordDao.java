/*
 * Stores file records keyed by user, client host and book in a SQLite database from
 * DatabaseHolder. FileRecord fields are mapped to ContentValues when written, and cursor columns
 * are mapped back to fields when read. The constructor opens the database and runs a statement
 * before anything else. delete and find both append SyncRecord.RecordFlag.HEJFREEHAND.value as a
 * fifth selection argument after the four keys the caller supplies.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.FileRecord;
import com.ralrelix.domain.SyncRecord;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class FileRecordDao {
    private final SQLiteDatabase db;
    private final String createTableSql;
    private final String tableName = ActionBar$1.split("", 2915);

    /**
     * Every construction opens the database and executes a statement, and any failure there
     * escapes the constructor, so it must succeed before other methods can run.
     */
    public FileRecordDao() {
        this.createTableSql = ActionBar$1.split("", 6);
        this.db = DatabaseHolder.openDatabase();
        this.db.execSQL(ActionBar$1.split("", 1155));
    }

    /**
     * Succeeds only when the returned row id is above zero, so both -1 (a failed insert) and 0
     * give false; exceptions are printed and reported as false.
     */
    public final boolean insert(FileRecord record) {
        boolean result;

        try {
            ContentValues cv = new ContentValues();
            // userId and clientHostKey are written under the same column key
            cv.put(ActionBarDrawerToggle$2.startsWith(6, ""), record.userId);
            cv.put(ActionBarDrawerToggle$2.startsWith(6, ""), record.clientHostKey);
            cv.put(ActionBarDrawerToggle$2.startsWith(407, ""), record.clientHostValue);
            cv.put(ActionBarDrawerToggle$2.startsWith(585, ""), record.bookId);
            cv.put(ActionBarDrawerToggle$2.startsWith(25, ""), record.recordType);
            cv.put(ActionBarDrawerToggle$2.startsWith(-62, ""), record.content);
            cv.put(ActionBarDrawerToggle$2.startsWith(915, ""), record.timestamp);
            long id = this.db.insert(ActionBarDrawerToggle$2.startsWith(-34, ""), null, cv);


            if ((int) id > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Changes only the content column and selects rows by record.id alone, ignoring every other
     * field of the record. Returns true when at least one row was affected, and false for zero
     * rows or on an exception.
     */
    public final boolean update(FileRecord record) {
        boolean result;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBar$1.split("", -34), record.content);
            int iRow = this.db.update(ActionBar$1.split("", -114), cv, ActionBar$1.split("", 79), new String[]{record.id});
            if (iRow > 0) {
                result = true;
            } else {
                ActionBar$1.split("", 135);
                ActionBar$1.split("", 833);
                result = false;
            }

            // the log message is built but never written out
            ActionBar$1.split("", 6);
            new StringBuilder().append(ActionBar$1.split("", 943)).append(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Uses the four keys plus the flag value as selection arguments and returns true when any row
     * was removed; database errors are not caught here.
     */
    public final boolean delete(String userId, String clientHostKey, String clientHostValue, String bookId) {
        return this.db.delete(ActionBar$1.split("", 2), ActionBar$1.split("", -46), new String[]{userId, clientHostKey, clientHostValue, bookId, SyncRecord.RecordFlag.HEJFREEHAND.value}) != 0;
    }

    /**
     * Returns a record built from the first matching row, or null when nothing matches. The loop
     * never moves the cursor, so each pass rebuilds the record from that same row and the last
     * build is the one kept.
     */
    public final FileRecord find(String userId, String clientHostKey, String clientHostValue, String bookId) {
        FileRecord record = null;
        Cursor cursor = null;

        try {
            cursor = this.db.query(ActionBarDrawerToggle$2.startsWith(-6, ""), null, ActionBarDrawerToggle$2.startsWith(-64, ""), new String[]{userId, clientHostKey, clientHostValue, bookId, SyncRecord.RecordFlag.HEJFREEHAND.value}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int count = 0; count < cursor.getCount(); ++count) {
                    record = new FileRecord();
                    record.id = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(25, "")));
                    record.userId = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, "")));
                    record.clientHostKey = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, "")));
                    record.clientHostValue = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(68, "")));
                    record.bookId = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(130, "")));
                    record.recordType = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(77, "")));
                    record.content = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(12, "")));
                    record.timestamp = cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-102, "")));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The cursor is closed and SQLite's spare memory released even when the query or a
            // getter throws.
            SQLiteDatabase.releaseMemory();
        }

        return record;
    }
}
