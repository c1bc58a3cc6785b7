/*
 * Persists login records in a SQLite database opened through DatabaseHolder, and stores each
 * password only as Base64 text of CipherUtil-encrypted bytes, reversing that on every read. The
 * constructor opens the database and runs a statement before any other method is used. insert and
 * update turn a LoginRecord into ContentValues, while find and findAll turn cursor rows back into
 * LoginRecord objects. Table and column keys come from ActionBar$1.split and
 * ActionBarDrawerToggle$2.startsWith calls, not from literals.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.LoginRecord;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AccountDao {
    private final SQLiteDatabase db;
    private final String createTableSql;
    private final String tableName = ActionBar$1.split("", 671);

    /**
     * Opens the database and executes one SQL statement straight away, so every new instance runs
     * that statement again; execSQL failures are not caught and escape the constructor.
     */
    public AccountDao() {
        this.createTableSql = ActionBar$1.split("", 188);
        this.db = DatabaseHolder.openDatabase();
        this.db.execSQL(ActionBar$1.split("", 60));
    }


    /**
     * Returns true when SQLiteDatabase.insert gives any row id other than -1, its failure value,
     * so an id of 7 gives true and -1 gives false. Any exception, such as a null password making
     * getBytes throw, is printed and becomes false instead of escaping.
     */
    public final boolean insert(LoginRecord record) {
        boolean result;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBarDrawerToggle$2.startsWith(5, ""), record.userName);
            cv.put(ActionBarDrawerToggle$2.startsWith(87, ""), record.userId);
            cv.put(ActionBarDrawerToggle$2.startsWith(52, ""), record.displayName);
            cv.put(ActionBarDrawerToggle$2.startsWith(-29, ""), record.clientKey);
            cv.put(ActionBarDrawerToggle$2.startsWith(32, ""), record.token);
            // The password goes through CipherUtil.encrypt as default-charset bytes and is stored
            // as a Base64 string; find and findAll undo these steps in reverse order.
            String password = record.password;
            byte[] encrypted = CipherUtil.encrypt(password.getBytes());
            cv.put(ActionBarDrawerToggle$2.startsWith(5, ""), new String(CodecHelper.Base64Codec.encode(encrypted)));
            cv.put(ActionBarDrawerToggle$2.startsWith(2491, ""), record.loginType);
            cv.put(ActionBarDrawerToggle$2.startsWith(-41, ""), record.loginTime);
            // autoLogin is put here as a boolean, while update writes 1 or 0; readers treat only a
            // stored 1 as true.
            cv.put(ActionBarDrawerToggle$2.startsWith(1029, ""), record.autoLogin);
            cv.put(ActionBarDrawerToggle$2.startsWith(201, ""), record.extraInfo);
            long id = this.db.insert(ActionBarDrawerToggle$2.startsWith(48, ""), null, cv);
            result = (int) id != -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Passes userId and clientKey as the two selection arguments and builds a record from the
     * first row only, so no match gives null. Exceptions are not caught here, but the finally
     * block still closes the cursor and releases SQLite's spare memory.
     */
    public final LoginRecord find(String userId, String clientKey) {
        LoginRecord record = null;
        Cursor cursor = null;

        try {
            cursor = this.db.query(ActionBar$1.split("", 47), null, ActionBar$1.split("", 799), new String[]{userId, clientKey}, null, null, null);
            if (cursor.moveToFirst()) {
                record = new LoginRecord();
                record.userName = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)));
                record.userId = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3)));
                record.displayName = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", -95)));
                record.token = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 1089)));
                record.clientKey = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 297)));
                String storedPassword = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3)));
                byte[] storedBytes = storedPassword.getBytes();
                // Reverses insert: Base64-decode the stored text, decrypt it with CipherUtil and
                // build a string in the default charset; a null stored value makes getBytes throw.
                record.password = new String(CipherUtil.decrypt(CodecHelper.Base64Codec.decode(storedBytes)));
                record.loginType = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)));
                record.loginTime = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", -30)));
                record.autoLogin = cursor.getInt(cursor.getColumnIndex(ActionBar$1.split("", 75))) == 1;
                record.extraInfo = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 63)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }

        return record;
    }

    /**
     * Reads every row of the table in cursor order. An empty table yields null, not an empty list,
     * so callers must check for null. For three rows the loop runs with count 0, 1 and 2 and
     * advances the cursor after each pass.
     */
    public final List<LoginRecord> findAll() {
        List<LoginRecord> result = null;
        Cursor cursor = null;

        try {
            cursor = this.db.query(ActionBarDrawerToggle$2.startsWith(2107, ""), null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                result = new ArrayList<>();

                for(int count = 0; count < cursor.getCount(); ++count) {
                    LoginRecord record = new LoginRecord();
                    record.userName = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-56, "")));
                    record.userId = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(799, "")));
                    record.displayName = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(138, "")));
                    String storedPassword = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(67, "")));
                    byte[] storedBytes = storedPassword.getBytes();
                    record.password = new String(CipherUtil.decrypt(CodecHelper.Base64Codec.decode(storedBytes)));
                    record.token = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(158, "")));
                    record.clientKey = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(70, "")));
                    record.loginType = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1197, "")));
                    record.loginTime = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(15, "")));
                    record.autoLogin = cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(2623, ""))) == 1;
                    record.extraInfo = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(817, "")));
                    result.add(record);
                    // Without this advance, each pass would map the same row again.
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // releaseMemory is static and asks SQLite to free memory it holds but does not need;
            // it runs even when the query throws.
            SQLiteDatabase.releaseMemory();
        }

        return result;
    }

    /**
     * Writes token, autoLogin as 1 or 0, extraInfo, userId, userName, the re-encrypted password
     * and displayName, with record.userId and record.clientKey as selection arguments; loginType,
     * loginTime and clientKey are not written. There is no catch here, unlike insert, so a null
     * password or a database error propagates. Returns true when at least one row changed.
     */
    public final boolean update(LoginRecord record) {
        ContentValues cv = new ContentValues();
        cv.put(ActionBarDrawerToggle$2.startsWith(4, ""), record.token);
        cv.put(ActionBarDrawerToggle$2.startsWith(5, ""), record.autoLogin ? 1 : 0);
        cv.put(ActionBarDrawerToggle$2.startsWith(-14, ""), record.extraInfo);
        cv.put(ActionBarDrawerToggle$2.startsWith(2279, ""), record.userId);
        cv.put(ActionBarDrawerToggle$2.startsWith(132, ""), record.userName);
        String password = record.password;
        byte[] encrypted = CipherUtil.encrypt(password.getBytes());
        cv.put(ActionBarDrawerToggle$2.startsWith(2145, ""), new String(CodecHelper.Base64Codec.encode(encrypted)));
        cv.put(ActionBarDrawerToggle$2.startsWith(1653, ""), record.displayName);
        return this.db.update(ActionBarDrawerToggle$2.startsWith(225, ""), cv, ActionBarDrawerToggle$2.startsWith(4, ""), new String[]{record.userId, record.clientKey}) != 0;
    }
}
