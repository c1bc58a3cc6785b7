/*
 * SQLiteOpenHelper at schema version 1, handed out as a lazily created process-wide singleton,
 * with a second singleton slot for a caller-chosen file name. The framework calls onCreate for a
 * database with no version yet. If a known table is already present, onCreate treats the file as
 * older data and routes to onUpgrade with old version 0, which blanks a column in every row of a
 * table. Otherwise it runs the two creation statements. Downgrades are only logged.
 */
package com.huawei.android.pushselfshow.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;

public class PushDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call with a fixed file name and never reset, so the first
     * caller's context is the one handed to the helper.
     */
    private static PushDatabaseHelper instance;
    /**
     * Separate slot used only by getNamedInstance.
     */
    private static PushDatabaseHelper namedInstance;

    private PushDatabaseHelper(Context cxt) {
        super(cxt, ActionBarDrawerToggle$2.startsWith(98, ""), null, 1);
        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(75, ""), ActionBarDrawerToggle$2.startsWith(-73, ""));
    }

    private PushDatabaseHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, 1);
        PushLogger.debug(ActionBar$1.split("", 14), ActionBar$1.split("", 58));
    }

    /**
     * Synchronized on the class so concurrent first calls cannot build two helpers.
     */
    public static synchronized PushDatabaseHelper getInstance(Context context) {
        PushDatabaseHelper helper;
        if (instance != null) {
            helper = instance;
        } else {
            instance = new PushDatabaseHelper(context);
            helper = instance;
        }
        return helper;
    }

    /**
     * Same lazy pattern for namedInstance: getNamedInstance(ctx, "a.db") followed by
     * getNamedInstance(ctx, "b.db") returns the a.db helper both times.
     */
    public static synchronized PushDatabaseHelper getNamedInstance(Context fineLocCxt, String dbFileName) {
        PushDatabaseHelper helper;
        if (namedInstance != null) {
            helper = namedInstance;
        } else {
            namedInstance = new PushDatabaseHelper(fineLocCxt, dbFileName);
            helper = namedInstance;
        }
        return helper;
    }

    /**
     * Writes the bytes of a single space, encoded with the named charset, into one column. The
     * update has no where clause, so every row of the table is overwritten. A failure is logged
     * and leaves the rows unchanged.
     */
    private void clearData(SQLiteDatabase db) {
        PushLogger.debug(ActionBar$1.split("", 8), ActionBar$1.split("", -30));
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", 287), " ".getBytes(ActionBar$1.split("", 21)));
            db.update(ActionBar$1.split("", 42), values, null, null);
        } catch (Exception e) {
            PushLogger.error(ActionBar$1.split("", 28), e.toString(), e);
        }
    }

    /**
     * Runs a query whose selection is built around tableName and reports true when at least one
     * row comes back. A null db, a null cursor or any exception yields false. The cursor is closed
     * in finally on every path.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return false;
        }
        String selection = ActionBar$1.split("", 73) + tableName + ActionBar$1.split("", 100);
        Cursor cursor = null;
        boolean exists = false;
        try {
            cursor = db.query(ActionBar$1.split("", 6), null, selection, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                exists = true;
            }
            return exists;
        } catch (Exception e) {
            PushLogger.error(ActionBar$1.split("", 1645), e.toString(), e);
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PushLogger.debug(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(161, ""));
        if (tableExists(db, ActionBarDrawerToggle$2.startsWith(2397, ""))) {
            PushLogger.debug(ActionBarDrawerToggle$2.startsWith(14, ""), ActionBarDrawerToggle$2.startsWith(-29, ""));
            // Passing version 0 makes onUpgrade take its clearData branch, so existing rows are
            // blanked instead of the tables being created.
            onUpgrade(db, 0, 1);
            return;
        }
        try {
            // Both statements share one try block: if the first fails, the second is skipped and
            // the error is only logged.
            db.execSQL(ActionBarDrawerToggle$2.startsWith(3, ""));
            db.execSQL(ActionBarDrawerToggle$2.startsWith(-7, ""));
        } catch (SQLException e) {
            PushLogger.error(ActionBarDrawerToggle$2.startsWith(195, ""), e.toString(), e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PushLogger.debug(ActionBar$1.split("", 90), ActionBar$1.split("", 21) + oldVersion + ActionBar$1.split("", 3) + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PushLogger.debug(ActionBar$1.split("", 3), ActionBar$1.split("", 567) + oldVersion + ActionBar$1.split("", 233) + newVersion);
        // SQLiteOpenHelper never calls onUpgrade with version 0 itself, so this branch runs only
        // when onCreate routes here.
        if (oldVersion == 0) {
            clearData(db);
        }
    }
}
