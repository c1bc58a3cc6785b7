/*
 * Stores EventLog records in a SQLite table through the org.sqlite.database SQLiteDatabase API.
 * The constructor opens the database from DatabaseHolder and runs the table-creation statement, so
 * an instance can insert as soon as it is built. insertEventLog copies each EventLog getter into
 * one ContentValues row, inserts it, and reports whether the insert produced a positive row id.
 * The table name, column names and SQL text all come from ActionBarDrawerToggle$2.startsWith at
 * run time.
 */
package com.ralrelix.dao;

import android.content.ContentValues;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.EventLog;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * 事件日志的数据访问对象
 */
public final class EventLogDao {
	private final String tableName = ActionBarDrawerToggle$2.startsWith(3, "");
    /**
     * The creation statement places the value of SyncStatus.ACTIVE between two fixed fragments, so
     * the stored SQL changes whenever that enum value changes.
     */
    private final String createTableSql = (ActionBarDrawerToggle$2.startsWith(7, "") + com.ralrelix.domain.SyncStatus.ACTIVE.getValue()) + ActionBarDrawerToggle$2.startsWith(39, "");

    /**
     * Opened once in the constructor and shared by every insert on this instance. Nothing in this
     * class closes it.
     */
    private SQLiteDatabase database;

    public EventLogDao()
    {
        super();
        // The database must be open before execSQL runs on the next line. If the statement fails,
        // execSQL throws and the DAO is never constructed.
        this.database = DatabaseHolder.openDatabase();
        this.database.execSQL(this.createTableSql);
    }

    /**
     * 将事件日志插入数据库
     * @param eventLog      需要插入的事件
     */
    public final boolean insertEventLog(EventLog eventLog)
    {
        // Stays false on every failure path, including a swallowed exception, so callers only see
        // true after a real insert.
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(ActionBarDrawerToggle$2.startsWith(-119, ""), eventLog.getEventUUID());
        values.put(ActionBarDrawerToggle$2.startsWith(9, ""), eventLog.getVendor());
        values.put(ActionBarDrawerToggle$2.startsWith(50, ""), eventLog.getUid());
        values.put(ActionBarDrawerToggle$2.startsWith(5, ""), eventLog.getBrn());
        values.put(ActionBarDrawerToggle$2.startsWith(111, ""), eventLog.getAssetUUID());
        values.put(ActionBarDrawerToggle$2.startsWith(86, ""), eventLog.getMediaType());
        values.put(ActionBarDrawerToggle$2.startsWith(-42, ""), eventLog.getEventType());
        values.put(ActionBarDrawerToggle$2.startsWith(3717, ""), eventLog.getParentUUID());
        values.put(ActionBarDrawerToggle$2.startsWith(735, ""), eventLog.getStartTime());
        values.put(ActionBarDrawerToggle$2.startsWith(17, ""), eventLog.getEndTime());
        values.put(ActionBarDrawerToggle$2.startsWith(-86, ""), eventLog.getTag());
        values.put(ActionBarDrawerToggle$2.startsWith(2809, ""), eventLog.getGlobalPages());
        values.put(ActionBarDrawerToggle$2.startsWith(3025, ""), eventLog.getGlobalRangeStart());
        values.put(ActionBarDrawerToggle$2.startsWith(1395, ""), eventLog.getGlobalRangeEnd());
        values.put(ActionBarDrawerToggle$2.startsWith(585, ""), eventLog.getLocalPages());
        values.put(ActionBarDrawerToggle$2.startsWith(4, ""), eventLog.getLocalRangeStart());
        values.put(ActionBarDrawerToggle$2.startsWith(97, ""), eventLog.getLocalRangeEnd());
        values.put(ActionBarDrawerToggle$2.startsWith(63, ""), eventLog.getSpineIndex());
        values.put(ActionBarDrawerToggle$2.startsWith(33, ""), eventLog.getRefId());
        values.put(ActionBarDrawerToggle$2.startsWith(105, ""), eventLog.getSyncCreateTime());
        values.put(ActionBarDrawerToggle$2.startsWith(67, ""), eventLog.getSyncUpdateTime());
        values.put(ActionBarDrawerToggle$2.startsWith(851, ""), eventLog.getSyncTime());
        // The EventLog, and the sync status it returns, must be non-null. These lookups run
        // outside the try, so a null throws straight to the caller instead of producing false.
        values.put(ActionBarDrawerToggle$2.startsWith(35, ""), eventLog.getSyncStatus().getValue());

        // When the sync object id is null, its column is left out of the row entirely, so the
        // table's own default applies instead of an explicit NULL.
        if (eventLog.getSyncObjectId() != null)
            values.put(ActionBarDrawerToggle$2.startsWith(57, ""), eventLog.getSyncObjectId());

        try
        {
            // insert returns the new row id, or -1 on failure. Only a positive id counts as
            // success, so -1 gives false.
            result = this.database.insert(ActionBarDrawerToggle$2.startsWith(70, ""), null, values) > 0;
            if (!result)
            {
            	ActionBarDrawerToggle$2.startsWith(-44, "");
            	ActionBarDrawerToggle$2.startsWith(-100, "");
            }
            ActionBarDrawerToggle$2.startsWith(255, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(40, "")).append(result);
        }
        catch (Exception exception)
        {
            // A constraint violation, such as a duplicate key, and any other exception both leave
            // result false and are not rethrown, so the caller cannot tell the two apart.
            if (!(exception instanceof SQLiteConstraintException))
            {
                ActionBarDrawerToggle$2.startsWith(2583, "");
                new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(111, "")).append(exception.toString());
            }
        }
        finally
        {
            // Runs after every attempt, successful or not, and asks SQLite to free heap memory it
            // holds but does not need.
            SQLiteDatabase.releaseMemory();
        }
        
        values.clear();

        return result;
    }
}
