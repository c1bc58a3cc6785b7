/*
 * Persists sync records for items in SQLite on the shared DatabaseHolder database, converting
 * between ItemRecord objects and rows. The constructor runs a setup statement, built around the
 * ACTIVE status value, before any query runs. insert and update write one record. findOne and
 * findAllByKeys read rows back through fromCursor. findActiveIds lists distinct ids whose
 * first-seen row is ACTIVE. Every method except findAllByKeys catches exceptions and reports
 * failure as false, null or an empty list. Every method releases SQLite memory in a finally block.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.ItemRecord;
import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class SyncRecordDao {
    private final String tableName = ActionBarDrawerToggle$2.startsWith(-93, "");
    private final String keyColumn = ActionBarDrawerToggle$2.startsWith(17, "");
    /**
     * The ACTIVE status value is spliced into the statement text, so changing that enum value
     * changes the SQL run by the constructor.
     */
    private final String initSql = ActionBarDrawerToggle$2.startsWith(705, "")
            + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(5, "");

    private SQLiteDatabase database;

    public SyncRecordDao() {
        database = DatabaseHolder.openDatabase();
        database.execSQL(initSql);
    }

    /**
     * Returns true only when the insert yields a positive row id. Any exception, including a
     * constraint violation, leaves the result false.
     */
    public boolean insert(ItemRecord ir) {
        ContentValues values = new ContentValues();
        values.put(ActionBarDrawerToggle$2.startsWith(118, ""), ir.bookId);
        values.put(ActionBarDrawerToggle$2.startsWith(6, ""), ir.bookName);
        values.put(ActionBarDrawerToggle$2.startsWith(14, ""), ir.publisher);
        values.put(ActionBarDrawerToggle$2.startsWith(-50, ""), ir.getSyncCreateTime());
        values.put(ActionBarDrawerToggle$2.startsWith(705, ""), ir.getSyncUpdateTime());
        values.put(ActionBarDrawerToggle$2.startsWith(140, ""), ir.getSyncTime());
        values.put(ActionBarDrawerToggle$2.startsWith(6, ""), ir.getSyncStatus().getValue());
        // When the object id is null the column is left out of the insert entirely, rather than
        // being written as an explicit null.
        if (ir.getSyncObjectId() != null) {
            values.put(ActionBarDrawerToggle$2.startsWith(-83, ""), ir.getSyncObjectId());
        }
        boolean success = false;
        try{
            long ret = database.insert(ActionBarDrawerToggle$2.startsWith(6, ""), null, values);
            success = (ret > 0) ? true : false;
            // log message is built but not written
            ActionBarDrawerToggle$2.startsWith(5, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(87, "")).append(ir.bookName)
                    .append(ActionBarDrawerToggle$2.startsWith(91, "")).append(ret);
        }catch (Exception e) {
            // Constraint violations are singled out only to skip building the message.
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBarDrawerToggle$2.startsWith(6, "");
                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(899, ""))
                        .append(e.toString());
            }
        } finally {
            // Runs on both the success and failure paths, after the insert has been attempted.
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return success;
    }

    /**
     * Writes publisher, timestamps, status and, if present, the object id to rows chosen by the
     * record's title as the single selection argument. Returns true only when at least one row
     * changed. Returns false when no row matches or an exception is caught.
     */
    public boolean update(ItemRecord ir) {
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(4, ""), ir.publisher);
            values.put(ActionBarDrawerToggle$2.startsWith(5, ""), ir.getSyncUpdateTime());
            values.put(ActionBarDrawerToggle$2.startsWith(4, ""), ir.getSyncTime());
            values.put(ActionBarDrawerToggle$2.startsWith(2067, ""), ir.getSyncStatus().getValue());
            if (ir.getSyncObjectId() != null) {
                values.put(ActionBarDrawerToggle$2.startsWith(3, ""), ir.getSyncObjectId());
            }
            int ret = database.update(ActionBarDrawerToggle$2.startsWith(221, ""), values,
                    ActionBarDrawerToggle$2.startsWith(-111, ""), new String[]{ir.title});
            // log messages are built but not written
            if (ret > 0) {
                success = true;
                ActionBarDrawerToggle$2.startsWith(108, "");
                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(-70, ""))
                        .append(ir.bookName).append(ActionBarDrawerToggle$2.startsWith(-11, ""));
            } else {
                ActionBarDrawerToggle$2.startsWith(3339, "");
                ActionBarDrawerToggle$2.startsWith(131, "");
            }
            ActionBarDrawerToggle$2.startsWith(73, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(118, "")).append(ret);
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(130, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(70, ""))
                    .append(e.toString());
        }finally {
            SQLiteDatabase.releaseMemory();
        }
        return success;
    }

    /**
     * Builds a record from the matching row for the user and object id, bound in that order.
     * Returns null when nothing matches or the query throws, because ir is only assigned after
     * moveToFirst succeeds.
     */
    public com.ralrelix.domain.ItemRecord findOne(String userName, String syncObjectId) {
        ItemRecord ir = null;
        Cursor cursor = null;
        try {
            String[] paraValues = new String[2];
            paraValues[0] = userName;
            paraValues[1] = syncObjectId;
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(138, ""), null,
                    ActionBarDrawerToggle$2.startsWith(3, ""),
                    paraValues, null, null, ActionBarDrawerToggle$2.startsWith(5, ""), "");
            if(cursor.moveToFirst()){
                for (int i = 0; i < cursor.getCount(); i++) {
                    ir = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(6, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(-20, ""))
                    .append(e.toString());
        }finally {
            if(cursor != null){
                // Closed in finally so the cursor is released even if building the record throws.
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return ir;
    }

    /**
     * Walks the user's rows in the query's sort order and keeps only the first row seen for each
     * id. An id is returned only if that first row's status equals ACTIVE; later rows for the same
     * id are ignored. For example, rows (A, other), (A, ACTIVE), (B, ACTIVE) give [B].
     */
    public List<String> findActiveIds(String username) {
        List<String> idList = new ArrayList<>();
        String id, status;
        Cursor cursor = null;
        try {
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(121, ""),
                    new String[]{ActionBarDrawerToggle$2.startsWith(-77, ""),
                            ActionBarDrawerToggle$2.startsWith(231, "")},
                    ActionBarDrawerToggle$2.startsWith(-14, ""), new String[]{username},
                    null,null,ActionBarDrawerToggle$2.startsWith(6, ""));
            if(cursor.moveToFirst()){
                List<String> setList = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    id = cursor.getString(0);
                    status = cursor.getString(1);
                    // setList remembers every id already seen, active or not, so the first row
                    // decides each id.
                    if ( !setList.contains(id)) {
                        setList.add(id);
                        // A null status throws here. The catch below then returns whatever ids
                        // were collected before that row.
                        if (status.equals(SyncStatus.ACTIVE.getValue())) {
                            idList.add(id);
                        }
                    }
                    // Advancing is required here, because the loop counter alone does not move the
                    // cursor.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(78, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(35, ""))
                    .append(e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return idList;
    }

    /**
     * Returns every row matching the user, MIME type and asset serial id, bound in that order.
     * Each row is mapped by fromCursor and also given its author column. The list is empty when
     * nothing matches. This method has no catch, so query failures reach the caller, while finally
     * still closes the cursor.
     */
    public List<ItemRecord> findAllByKeys(String username, String mimetype, String assetSerialId) {
        List<ItemRecord> idList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(ActionBar$1.split("", 1989),null,
                    ActionBar$1.split("", 113),
                    new String[]{username, mimetype, assetSerialId}, null,null,null);
            if(cursor.moveToFirst()){
                for (int i = 0; i < cursor.getCount(); i++) {
                    ItemRecord ir = fromCursor(cursor);
                    ir.author = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 5)));
                    idList.add(ir);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return idList;
    }

    /**
     * Looks up each column by name, which suits callers that pass a null projection and so select
     * all columns. Reads only the current row and never moves the cursor, so callers must advance
     * it themselves.
     */
    private static ItemRecord fromCursor(Cursor cursor) {
        ItemRecord ir;
        String username = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3)));
        String mimetype = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3021)));
        ir = new ItemRecord(username, mimetype);
        ir.title = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)));
        ir.publisher = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 85)));
        ir.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 6))));
        ir.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 119))));
        ir.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", -43))));
        ir.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 87))));
        // The stored status string is turned back into a SyncStatus by SyncStatus.getStatus.
        ir.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)))));
        return ir;
    }

}
