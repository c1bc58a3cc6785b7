/*
 * Persists Annotation records together with their sync metadata (object id, create, update and
 * sync times, status) in a SQLite table on the DatabaseHolder database, after the constructor has
 * run a setup statement. readRecord is the row-to-object mapping that the record queries share.
 * The list queries read ordered rows and let the first row for each key claim it, and that key is
 * kept only if the claiming row is ACTIVE. The table can therefore hold several rows per key, with
 * the query order choosing which one counts. Insert and update print exceptions and return false.
 * The queries catch nothing, but they close the cursor and release SQLite memory in finally.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.Annotation;
import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class SyncRecordDao2
{
    private final String ignoredText = ActionBarDrawerToggle$2.startsWith(-98, "");
    /**
     * Built once per instance by placing the ACTIVE status value between two fixed fragments, so
     * the statement text depends on SyncStatus.
     */
    private final String createTableSql = ActionBarDrawerToggle$2.startsWith(6, "") + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(90, "");
    private final SQLiteDatabase database = DatabaseHolder.openDatabase();

    /**
     * Runs the setup statement on every construction, before any other call. A SQLException is not
     * caught and leaves the constructor.
     */
    public SyncRecordDao2() {
        database.execSQL(createTableSql);
    }

    /**
     * Reads the row the cursor is on now, without moving it, so callers must position the cursor
     * and advance it themselves. The stored status string is mapped back through
     * SyncStatus.getStatus.
     */
    private static Annotation readRecord(final Cursor cursor) {
        final Annotation record = new Annotation();
        record.id = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", -74)));
        record.vendor = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 391)));
        record.userId = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 77)));
        record.bookUuid = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", -15)));
        record.position = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 6)));
        record.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 9))));
        record.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", -9))));
        record.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 1575))));
        record.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 1995))));
        record.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3)))));
        return record;
    }

    /**
     * annotation.id is not written. Returns true only for a row id above zero, so an insert
     * failure (-1) or a caught exception, such as a null sync status, gives false.
     */
    public final boolean insertRecord(final Annotation annotation) {
        boolean success = false;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBar$1.split("", 8), annotation.vendor);
            contentValues.put(ActionBar$1.split("", 3), annotation.userId);
            contentValues.put(ActionBar$1.split("", 47), annotation.bookUuid);
            contentValues.put(ActionBar$1.split("", 589), annotation.position);
            contentValues.put(ActionBar$1.split("", 19), annotation.getSyncCreateTime());
            contentValues.put(ActionBar$1.split("", 3), annotation.getSyncUpdateTime());
            contentValues.put(ActionBar$1.split("", -45), annotation.getSyncTime());
            contentValues.put(ActionBar$1.split("", 96), annotation.getSyncStatus().getValue());
            // A null sync object id is left out of the values, so the row gets whatever the table
            // gives an omitted column.
            if (annotation.getSyncObjectId() != null) {
                contentValues.put(ActionBar$1.split("", 609), annotation.getSyncObjectId());
            }
            if ((int)this.database.insert(ActionBar$1.split("", -15), (String)null, contentValues) > 0) {
                success = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Updates the row selected by annotation.id. The sync create time is not among the values, so
     * the stored one is kept. Returns true when at least one row changed, and false when nothing
     * matched or an exception was caught.
     */
    public final boolean updateRecord(final Annotation annotation) {
        boolean success = false;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-29, ""), annotation.vendor);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(1575, ""), annotation.userId);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(174, ""), annotation.bookUuid);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-32, ""), annotation.position);
            contentValues.put(ActionBarDrawerToggle$2.startsWith(-6, ""), annotation.getSyncUpdateTime());
            contentValues.put(ActionBarDrawerToggle$2.startsWith(5, ""), annotation.getSyncTime());
            contentValues.put(ActionBarDrawerToggle$2.startsWith(4, ""), annotation.getSyncStatus().getValue());
            // As in insertRecord, a null sync object id is skipped, so an update never clears a
            // stored one.
            if (annotation.getSyncObjectId() != null) {
                contentValues.put(ActionBarDrawerToggle$2.startsWith(34, ""), annotation.getSyncObjectId());
            }
            final int update = this.database.update(ActionBarDrawerToggle$2.startsWith(169, ""), contentValues, ActionBarDrawerToggle$2.startsWith(4, ""), new String[] { annotation.id });
            if (update > 0) {
                success = true;
            }
            else {
                ActionBarDrawerToggle$2.startsWith(22, "");
                ActionBarDrawerToggle$2.startsWith(6, "");
            }
            ActionBarDrawerToggle$2.startsWith(65, "");
            final StringBuilder sb = new StringBuilder();
            sb.append(ActionBarDrawerToggle$2.startsWith(68, ""));
            sb.append(update);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the record read from the first row of the ordered result for the four arguments, or
     * null when nothing matches. The cursor stays on that first row, so each pass reads the same
     * row.
     */
    public final Annotation queryRecord(final String firstArg, final String secondArg, final String thirdArg, final String fourthArg) {
        Annotation record = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String table = ActionBarDrawerToggle$2.startsWith(-42, "");
            final String selection = ActionBarDrawerToggle$2.startsWith(99, "");
            final String[] selectionArgs = { firstArg, secondArg, thirdArg, fourthArg };
            final String orderBy = ActionBarDrawerToggle$2.startsWith(6, "");
            final String limit = "";
            cursor = database.query(table, (String[])null, selection, selectionArgs, (String)null, (String)null, orderBy, limit);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    record = readRecord(cursor);
                }
            }
        }
        finally {
            // There is no catch here: a query or read failure reaches the caller, but only after
            // the cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return record;
    }

    public final List<Annotation> queryRecords(final String firstArg, final String secondArg) {
        final ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String table = ActionBarDrawerToggle$2.startsWith(3, "");
            final String selection = ActionBarDrawerToggle$2.startsWith(6, "");
            final String[] selectionArgs = { firstArg, secondArg };
            final String groupBy = null;
            final String having = null;
            final String orderBy = ActionBarDrawerToggle$2.startsWith(-63, "");
            cursor = database.query(table, (String[])null, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                // only the first row per position counts
                final ArrayList seen = new ArrayList();
                for (int i = 0; i < cursor.getCount(); ++i) {
                    final Annotation record = readRecord(cursor);
                    if (!seen.contains(record.position)) {
                        seen.add(record.position);
                        // The status check applies to the row that claimed the position. If that
                        // row isn't ACTIVE, the position is dropped even when a later row for it
                        // is ACTIVE.
                        if (record.getSyncStatus() == SyncStatus.ACTIVE) {
                            list.add(record);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        // Sorting happens after the cursor is closed. Each position must parse as an int, or
        // NumberFormatException leaves the method. Example: claimed positions "10" then "2" come
        // back in the order 2, 10.
        Collections.sort((List<Object>)list, (Comparator<? super Object>)new Comparator() {
            @Override
            public final int compare(final Object o, final Object o2) {
                return Integer.parseInt(((Annotation)o).position) - Integer.parseInt(((Annotation)o2).position);
            }
        });
        return (List<Annotation>)list;
    }

    /**
     * Uses the same first-row-wins rule as queryRecords, applied to a single column value. Each
     * distinct value appears once, and only if its first row in the query's order has the ACTIVE
     * status string.
     */
    public final List<String> queryActiveIds(final String firstArg, final String secondArg, final String thirdArg) {
        final ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String table = ActionBarDrawerToggle$2.startsWith(33, "");
            final String selection = ActionBarDrawerToggle$2.startsWith(68, "");
            final String[] selectionArgs = { firstArg, secondArg, thirdArg };
            final String groupBy = null;
            final String having = null;
            final String orderBy = ActionBarDrawerToggle$2.startsWith(175, "");
            cursor = database.query(table, (String[])null, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                final ArrayList seen = new ArrayList();
                for (int i = 0; i < cursor.getCount(); ++i) {
                    final String value = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, "")));
                    final String status = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(50, "")));
                    if (!seen.contains(value)) {
                        seen.add(value);
                        // A NULL status in a claiming row throws at equals, and nothing here
                        // catches it.
                        if (status.equals(SyncStatus.ACTIVE.getValue())) {
                            list.add(value);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return (List<String>)list;
    }

    /**
     * Works like queryActiveIds but limits the query to the given values by adding one selection
     * argument per list entry. The list must be non-null, since its size is read first.
     */
    public final List<String> queryActiveIdsIn(final String firstArg, final String secondArg, final List<String> list) {
        final ArrayList list2 = new ArrayList<String>();
        // two fixed arguments followed by one argument per listed value
        final String[] selectionArgs = new String[list.size() + 2];
        String placeholders = "";
        // Example with list [a, b, c]: selectionArgs becomes [firstArg, secondArg, a, b, c].
        // placeholders gets the per-value fragment three times, with the separator fragment
        // between them but not after the last.
        for (int i = 0; i < selectionArgs.length; i++) {
            if (i == 0) {
                selectionArgs[i] = firstArg;
            }
            else if (i == 1) {
                selectionArgs[i] = secondArg;
            }
            else {
                selectionArgs[i] = list.get(i - 2);
                placeholders = placeholders + ActionBarDrawerToggle$2.startsWith(3, "");
                if (i != selectionArgs.length - 1) {
                    placeholders = placeholders + ActionBarDrawerToggle$2.startsWith(74, "");
                }
            }
        }
        String inClause = placeholders;
        // With an empty list the extra clause stays empty, and the selection runs with only the
        // two fixed arguments. Otherwise the joined fragments are wrapped before being appended to
        // the selection.
        if (placeholders.length() > 0) {
            inClause = ActionBarDrawerToggle$2.startsWith(50, "") + placeholders + ActionBarDrawerToggle$2.startsWith(4, "");
        }
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String table = ActionBarDrawerToggle$2.startsWith(6, "");
            final String selection = ActionBarDrawerToggle$2.startsWith(6, "");
            final String groupBy = null;
            final String having = null;
            final String orderBy = ActionBarDrawerToggle$2.startsWith(1265, "");
            cursor = database.query(table, (String[])null, selection + inClause, selectionArgs, groupBy, having, orderBy);
            // Each distinct value is claimed by its first row in the query's order and returned
            // only if that row is ACTIVE.
            final ArrayList seen = new ArrayList();
            if (cursor.moveToFirst()) {
                for (int j = 0; j < cursor.getCount(); ++j) {
                    final String value = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(169, "")));
                    final String status = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, "")));
                    if (!seen.contains(value)) {
                        seen.add(value);
                        if (status.equals(SyncStatus.ACTIVE.getValue())) {
                            list2.add(value);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return list2;
    }
}
