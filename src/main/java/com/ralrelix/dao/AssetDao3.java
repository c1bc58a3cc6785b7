/*
 * Reads and writes ContentEntry rows in SQLite through the connection returned by
 * DatabaseHolder.openDatabase(), and executes a SQL statement built around SyncStatus.ACTIVE's
 * value each time an instance is constructed. The read methods map rows through fromCursor, which
 * builds the entry from three columns and then fills its remaining fields and sync metadata;
 * findAllMatching also sets hash. insert and update build ContentValues from an entry and report
 * success as a boolean. The two single-row finders return null on no match or on error, while
 * findAllMatching lets exceptions propagate. insert, update and the three finders each end with
 * SQLiteDatabase.releaseMemory() in a finally block.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AssetType;
import com.ralrelix.domain.ContentEntry;
import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AssetDao3 {
    private final String tableName = ActionBar$1.split("", 22);
    private final String sortOrder = ActionBar$1.split("", 93);
    /**
     * Built from three parts with SyncStatus.ACTIVE's value in the middle, and read only by the
     * constructor.
     */
    private String createSql = ActionBar$1.split("", 25) + SyncStatus.ACTIVE.getValue() + ActionBar$1.split("", 4);
    /**
     * Field initializers run before the constructor body, so the connection is already open when
     * createSql is executed.
     */
    private SQLiteDatabase database = DatabaseHolder.openDatabase();
    
    public AssetDao3() {
        super();
        // Runs on every construction, so each new AssetDao3 executes the statement again against
        // the shared connection.
        this.database.execSQL(this.createSql);
    }
    
    /**
     * Maps the row the cursor currently points at and never moves it, so callers must position the
     * cursor first. The constructor receives the second, third and fourth values read, with the
     * third converted by AssetType.getAssetType; the other values are assigned afterward as fields
     * or through the sync setters.
     */
    private static ContentEntry fromCursor(final Cursor cursor) {
        final String string = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(969, "")));
        final String string2 = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(5, "")));
        final String string3 = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(93, "")));
        final String string4 = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(61, "")));
        final ContentEntry contentEntry = new ContentEntry(string2, AssetType.getAssetType(string3), string4);
        contentEntry.title = string;
        contentEntry.path = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-23, "")));
        contentEntry.size = cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, "")));
        contentEntry.progress = cursor.getFloat(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(93, "")));
        contentEntry.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(100, ""))));
        contentEntry.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(209, ""))));
        contentEntry.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(305, ""))));
        contentEntry.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(5, ""))));
        // The stored string is turned back into a status by SyncStatus.getStatus, while insert and
        // update write getValue().
        contentEntry.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(88, "")))));
        return contentEntry;
    }
    
    /**
     * Writes one entry as a new row and returns true only when the returned row id is positive; a
     * failed insert yields -1 and takes the else branch. Sync status and object id are added only
     * when non-null, so rows inserted without them leave those columns to the table's default.
     */
    public final boolean insert(final ContentEntry contentEntry) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(ActionBarDrawerToggle$2.startsWith(4, ""), contentEntry.bookId);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(-96, ""), contentEntry.path);
        // contentEntry.format is dereferenced here, before the try, so a null format throws to the
        // caller instead of returning false.
        contentValues.put(ActionBarDrawerToggle$2.startsWith(186, ""), contentEntry.format.getType());
        contentValues.put(ActionBarDrawerToggle$2.startsWith(6, ""), contentEntry.mimeType);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(4, ""), contentEntry.size);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(6, ""), contentEntry.progress);
        contentValues.put(ActionBarDrawerToggle$2.startsWith(58, ""), contentEntry.getSyncCreateTime());
        contentValues.put(ActionBarDrawerToggle$2.startsWith(201, ""), contentEntry.getSyncUpdateTime());
        contentValues.put(ActionBarDrawerToggle$2.startsWith(56, ""), contentEntry.getSyncTime());
        if (contentEntry.getSyncStatus() != null) {
            contentValues.put(ActionBarDrawerToggle$2.startsWith(5, ""), contentEntry.getSyncStatus().getValue());
        }
        if (contentEntry.getSyncObjectId() != null) {
            contentValues.put(ActionBarDrawerToggle$2.startsWith(5, ""), contentEntry.getSyncObjectId());
        }
        boolean b;
        try {
            b = false;
            try {
                if (this.database.insert(ActionBarDrawerToggle$2.startsWith(-17, ""), (String)null, contentValues) > 0L) {
                    b = true;
                }
                else {
                    ActionBarDrawerToggle$2.startsWith(1763, "");
                    ActionBarDrawerToggle$2.startsWith(5, "");
                }
                ActionBarDrawerToggle$2.startsWith(6, "");
                final StringBuilder sb = new StringBuilder();
                sb.append(ActionBarDrawerToggle$2.startsWith(399, "")).append(b);
            }
            catch (Exception ex) {
                // b stays false whatever the exception is, and nothing is rethrown, so a
                // constraint failure and any other error both return false.
                if (!(ex instanceof SQLiteConstraintException)) {
                    ActionBarDrawerToggle$2.startsWith(3, "");
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append(ActionBarDrawerToggle$2.startsWith(14, "")).append(ex.toString());
                }
            }
        }
        finally {
            // releaseMemory runs whether or not the insert succeeded.
            SQLiteDatabase.releaseMemory();
        }
        contentValues.clear();
        return b;
    }
    
    /**
     * Binds two caller values plus SyncStatus.ACTIVE, in that order, to the selection's three
     * placeholders. The loop maps the row at the cursor's first position on every pass because the
     * cursor is never advanced. The result is therefore the first row in the query's sort order,
     * or null when nothing matches.
     */
    public final ContentEntry findByNameAndStatus(final String s, final String s2) {
        ContentEntry contentEntry = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String startsWith = ActionBarDrawerToggle$2.startsWith(3, "");
            final String startsWith2 = ActionBarDrawerToggle$2.startsWith(207, "");
            final String[] array = new String[3];
            array[0] = s;
            array[1] = s2;
            array[2] = SyncStatus.ACTIVE.getValue();
            cursor = database.query(startsWith, (String[])null, startsWith2, array, (String)null, (String)null, ActionBarDrawerToggle$2.startsWith(4, ""), "");
            if (cursor.moveToFirst()) {
                for (int n = 0; n < cursor.getCount(); n++) {
                    contentEntry = fromCursor(cursor);
                }
            }
        }
        catch (Exception ex) {
            // The exception is absorbed here, so a failed query returns null, the same as no
            // match.
            ActionBarDrawerToggle$2.startsWith(19, "");
            ActionBarDrawerToggle$2.startsWith(4, "");
        }
        finally {
            // cursor is still null when query() itself threw, hence the check before close().
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return contentEntry;
    }
    
    /**
     * Follows the same flow as findByNameAndStatus with its own table, selection and order
     * strings. Two caller values plus SyncStatus.ACTIVE are the arguments, and the result is the
     * first row in sort order, or null for no match or failure.
     */
    public final ContentEntry findByIdAndStatus(final String s, final String s2) {
        ContentEntry contentEntry = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = this.database;
            final String split = ActionBar$1.split("", 1711);
            final String split2 = ActionBar$1.split("", 399);
            final String[] array = new String[3];
            array[0] = s;
            array[1] = s2;
            array[2] = SyncStatus.ACTIVE.getValue();
            cursor = database.query(split, (String[])null, split2, array, (String)null, (String)null, ActionBar$1.split("", 1377), "");
            if (cursor.moveToFirst()) {
                for (int n = 0; n < cursor.getCount(); n++) {
                    contentEntry = fromCursor(cursor);
                }
            }
        }
        catch (Exception ex) {
            ActionBar$1.split("", 5);
            ActionBar$1.split("", 1485);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return contentEntry;
    }
    
    /**
     * Collects every row whose four placeholders match s, s2, s3 and s4 in that order, advancing
     * with moveToNext after each mapping. No order clause is passed, so rows come in whatever
     * order SQLite yields them. There is no catch, so query or mapping errors reach the caller
     * after the cursor is closed and memory released. No match gives an empty list.
     */
    public final List<ContentEntry> findAllMatching(final String s, final String s2, final String s3, final String s4) {
        final ArrayList<ContentEntry> list = new ArrayList<ContentEntry>();
        Cursor query = null;
        try {
            final SQLiteDatabase database = this.database;
            final String startsWith = ActionBarDrawerToggle$2.startsWith(53, "");
            final String startsWith2 = ActionBarDrawerToggle$2.startsWith(43, "");
            final String[] array = new String[4];
            array[0] = s;
            array[1] = s2;
            array[2] = s3;
            array[3] = s4;
            query = database.query(startsWith, (String[])null, startsWith2, array, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                for (int n = 0; n < query.getCount(); n++) {
                    final ContentEntry fromCursor = fromCursor(query);
                    // fromCursor does not fill hash, so only entries loaded through this method
                    // carry it.
                    fromCursor.hash = query.getString(query.getColumnIndex(ActionBarDrawerToggle$2.startsWith(58, "")));
                    list.add(fromCursor);
                    query.moveToNext();
                }
            }
        }
        finally {
            if (query != null) {
                query.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return list;
    }
    
    /**
     * Updates the rows selected by contentEntry.title and returns true when at least one row
     * changed. Size, progress, path, update time and sync time are always written, status and
     * object id only when non-null, and all other columns keep their stored values.
     */
    public final boolean update(final ContentEntry contentEntry) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(ActionBar$1.split("", -24), contentEntry.size);
        contentValues.put(ActionBar$1.split("", 2013), contentEntry.progress);
        contentValues.put(ActionBar$1.split("", 3), contentEntry.path);
        contentValues.put(ActionBar$1.split("", 825), contentEntry.getSyncUpdateTime());
        if (contentEntry.getSyncStatus() != null) {
            contentValues.put(ActionBar$1.split("", 5), contentEntry.getSyncStatus().getValue());
        }
        contentValues.put(ActionBar$1.split("", 6), contentEntry.getSyncTime());
        if (contentEntry.getSyncObjectId() != null) {
            contentValues.put(ActionBar$1.split("", 6), contentEntry.getSyncObjectId());
        }
        boolean b2;
        try {
            b2 = false;
            try {
                // update() returns the number of affected rows, so a title that matches no row
                // gives 0 and the method returns false.
                if (this.database.update(ActionBar$1.split("", 1035), contentValues, ActionBar$1.split("", 5), new String[] { contentEntry.title }) > 0L) {
                    b2 = true;
                }
                else {
                    ActionBar$1.split("", 1827);
                    ActionBar$1.split("", -21);
                }
            }
            catch (Exception ex) {
                // Any exception leaves b2 false and is not rethrown, so callers see it the same
                // way as an unmatched title.
                if (!(ex instanceof SQLiteConstraintException)) {
                    ActionBar$1.split("", 51);
                    ActionBar$1.split("", -93);
                }
            }
        }
        finally {
            SQLiteDatabase.releaseMemory();
        }
        contentValues.clear();
        return b2;
    }
}
