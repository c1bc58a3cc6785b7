/*
 * Keeps per-user sync entries in a SQLite database from DatabaseHolder. For each entry it stores
 * content, type, create, update and sync times, a status and an optional sync object id. The
 * create statement is assembled with SyncStatus.ACTIVE's value in its middle and is executed by
 * the constructor. insert and update copy SyncEntry fields into ContentValues, while findList and
 * findOne filter on the ACTIVE value and share fromCursor to turn rows back into SyncEntry
 * objects.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.SyncEntry;
import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class SyncItemDao {
    private final String tableName = ActionBarDrawerToggle$2.startsWith(-15, "");
    private final String createTableSql;
    private final SQLiteDatabase db;

    /**
     * The executed statement text depends on SyncStatus.ACTIVE.getValue(), so changing that value
     * changes the SQL; it runs on every construction, and failures escape.
     */
    public SyncItemDao() {
        this.createTableSql = ActionBarDrawerToggle$2.startsWith(5, "") + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(1, "");
        this.db = DatabaseHolder.openDatabase();
        this.db.execSQL(this.createTableSql);
    }

    /**
     * Returns true only for a row id above zero, so -1 from a failed insert and 0 both give false;
     * exceptions are printed and mapped to false.
     */
    public final boolean insert(SyncEntry entry) {
        boolean result;

        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBarDrawerToggle$2.startsWith(11, ""), entry.itemKey);
            cv.put(ActionBarDrawerToggle$2.startsWith(3, ""), entry.userId);
            cv.put(ActionBarDrawerToggle$2.startsWith(5, ""), entry.content);
            cv.put(ActionBarDrawerToggle$2.startsWith(21, ""), entry.type);
            cv.put(ActionBarDrawerToggle$2.startsWith(14, ""), entry.getSyncCreateTime());
            cv.put(ActionBarDrawerToggle$2.startsWith(3245, ""), entry.getSyncUpdateTime());
            cv.put(ActionBarDrawerToggle$2.startsWith(130, ""), entry.getSyncTime());
            // Status is stored as the string from getValue(), which fromCursor later passes back
            // to SyncStatus.getStatus.
            cv.put(ActionBarDrawerToggle$2.startsWith(107, ""), entry.getSyncStatus().getValue());
            // A null object id is left out of the values entirely, so the column gets whatever the
            // table supplies instead of an explicit null.
            if (entry.getSyncObjectId() != null) {
                cv.put(ActionBarDrawerToggle$2.startsWith(6, ""), entry.getSyncObjectId());
            }

            long id = this.db.insert(ActionBarDrawerToggle$2.startsWith(4, ""), null, cv);
            boolean inserted;
            if ((int) id > 0) {
                inserted = true;
            } else {
                inserted = false;
            }

            result = inserted;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Writes content, update time, sync time and status, with entry.id as the only selection
     * argument; itemKey, userId, type and create time are never changed here. A null sync object
     * id leaves the stored one untouched, so this method cannot clear it.
     */
    public final boolean update(SyncEntry entry) {
        boolean result;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBar$1.split("", 171), entry.content);
            cv.put(ActionBar$1.split("", 5), entry.getSyncUpdateTime());
            cv.put(ActionBar$1.split("", 73), entry.getSyncTime());
            cv.put(ActionBar$1.split("", 1575), entry.getSyncStatus().getValue());
            if (entry.getSyncObjectId() != null) {
                cv.put(ActionBar$1.split("", 192), entry.getSyncObjectId());
            }

            int iRow = this.db.update(ActionBar$1.split("", 28), cv, ActionBar$1.split("", 155), new String[]{entry.id});

            result = (iRow > 0);
            if (!(result)) {
                ActionBar$1.split("", 6);
                ActionBar$1.split("", 5);
            }

            // the log message is built but never written out
            ActionBar$1.split("", 34);
            new StringBuilder().append(ActionBar$1.split("", 26)).append(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Passes userId, clientHostKey and SyncStatus.ACTIVE's value as selection arguments. Always
     * returns a non-null list, empty when no row matches, with entries in cursor order.
     */
    public final List<SyncEntry> findList(String userId, String clientHostKey) {
        Cursor cursor = null;
        List<SyncEntry> result = new ArrayList<>();

        try {
            cursor = this.db.query(ActionBarDrawerToggle$2.startsWith(5, ""), null, ActionBarDrawerToggle$2.startsWith(969, ""), new String[]{userId, clientHostKey, SyncStatus.ACTIVE.getValue()}, null, null, null);
            if (cursor.moveToFirst()) {
                for (int count = 0; count < cursor.getCount(); ++count) {
                    result.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }
        return result;
    }

    /**
     * Uses userId, ec, key and the ACTIVE value as selection arguments with an order-by clause,
     * and returns the entry from the first row of that ordering, or null. The loop does not
     * advance the cursor, so every pass maps that same row.
     */
    public final SyncEntry findOne(String userId, String ec, String key) {

        Cursor cursor = null;
        SyncEntry result = null;

        try {
            cursor = this.db.query(ActionBar$1.split("", 363), null, ActionBar$1.split("", 171), new String[]{userId, ec, key, SyncStatus.ACTIVE.getValue()}, null, null, ActionBar$1.split("", 146));
            if (cursor.moveToFirst()) {
                for (int count = 0; count < cursor.getCount(); ++count) {
                    result = fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }

        return result;
    }

    /**
     * Maps the cursor's current row without moving it, so callers must position the cursor first;
     * getColumnIndex returns -1 for any key the result set lacks.
     */
    private static SyncEntry fromCursor(Cursor cursor) {
        SyncEntry entry = new SyncEntry();
        entry.id = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 91)));
        entry.userId = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 1121)));
        entry.itemKey = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 60)));
        entry.content = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 61)));
        entry.type = cursor.getInt(cursor.getColumnIndex(ActionBar$1.split("", 1763)));
        entry.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 6))));
        entry.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 629))));
        entry.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", -51))));
        entry.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 26))));
        // The stored status string goes back through SyncStatus.getStatus, the counterpart of the
        // getValue() call used when writing.
        entry.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3009)))));
        return entry;
    }
}
