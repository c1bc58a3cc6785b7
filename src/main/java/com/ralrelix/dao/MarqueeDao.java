/*
 * Stores and reads Marquee notification messages in a SQLite table looked up by uuid. The
 * constructor opens the database from DatabaseHolder and runs a schema statement before any other
 * call, so every later method assumes the table exists. insertMarquee, updateMarquee and
 * markChecked write rows, catch any exception and report success as a boolean. countByUuid and
 * findMarquees query by uuid, close their cursor and release SQLite memory in finally, and let
 * exceptions reach the caller. The checked flag is stored as the integer 1 or 0 and is read back
 * as true only when it equals 1.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.Marquee;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * 跑马灯数据访问对象
 *
 */
public final class MarqueeDao {
	private final String tableName = ActionBar$1.split("", 3);
    private final String keyColumn = ActionBar$1.split("", 68);

    /**
     * Public and opened once per instance, so code outside this class can run statements on the
     * same connection.
     */
    public final SQLiteDatabase database;

    public MarqueeDao()
    {
        super();

        this.database = DatabaseHolder.openDatabase();
        // This schema statement runs on every construction, so it has to succeed even when the
        // table already exists. Otherwise the constructor throws.
        this.database.execSQL(ActionBar$1.split("", 4));
    }

    /**
     * 添加一条通知消息
     * @param marquee 通知消息
     * @return 插入成功返回true，否则返回false
     */
    public final boolean insertMarquee(Marquee marquee)
    {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", 5), marquee.getUuid());
            values.put(ActionBar$1.split("", 44), marquee.getVendor());
            values.put(ActionBar$1.split("", 6), marquee.getMsg());
            values.put(ActionBar$1.split("", 1029), marquee.getAction());
            values.put(ActionBar$1.split("", 5), marquee.getValue());
            values.put(ActionBar$1.split("", 6), marquee.getPublishDate());
            // SQLite has no boolean type, so the flag is written as 1 or 0. findMarquees maps it
            // back with == 1.
            values.put(ActionBar$1.split("", 111), marquee.isChecked() ? 1 : 0);
            values.put(ActionBar$1.split("", 4), marquee.getUserMessage());
            values.put(ActionBar$1.split("", 18), marquee.getInternalMessage());
            values.put(ActionBar$1.split("", 1365), marquee.getCode());
            values.put(ActionBar$1.split("", 1505), marquee.getTraceSn());

            // insert returns -1 on failure. Any other row id counts as success.
            result = (int)this.database.insert(ActionBar$1.split("", -33), null, values) != -1;
        } catch (Exception ex) {
            // The exception is only printed. result stays false and nothing is rethrown.
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 更新一条通知消息的内容
     */
    public final boolean updateMarquee(Marquee marquee)
    {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            // The uuid is not among the updated values because it identifies the row in the where
            // arguments below. The checked flag is also left out, so an update keeps the row's
            // read state.
            values.put(ActionBar$1.split("", -67), marquee.getVendor());
            values.put(ActionBar$1.split("", 2601), marquee.getMsg());
            values.put(ActionBar$1.split("", 14), marquee.getAction());
            values.put(ActionBar$1.split("", -60), marquee.getValue());
            values.put(ActionBar$1.split("", 4), marquee.getPublishDate());
            values.put(ActionBar$1.split("", 100), marquee.getUserMessage());
            values.put(ActionBar$1.split("", -38), marquee.getInternalMessage());
            values.put(ActionBar$1.split("", 6), marquee.getCode());
            values.put(ActionBar$1.split("", 4), marquee.getTraceSn());

            // update returns the number of rows changed. A uuid that matches no row changes 0 rows
            // and gives false.
            result = this.database.update(ActionBar$1.split("", -76), values, ActionBar$1.split("", 63), new String[] { marquee.getUuid() }) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 将跑马灯通知消息设置为"已读"
     */
    public final boolean markChecked(Marquee marquee, boolean value)
    {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            // Writes the integer 1, the same value findMarquees reads back as checked.
            values.put(ActionBarDrawerToggle$2.startsWith(52, ""), 1);

            // Succeeds when at least one row with this uuid was updated.
            result = this.database.update(ActionBarDrawerToggle$2.startsWith(3, ""), values, ActionBarDrawerToggle$2.startsWith(38, ""), new String[] { marquee.getUuid() }) != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 根据UUID找到相应的跑马灯通知消息数量
     */
    public final int countByUuid(String uuid)
    {
        Cursor cursor = null;
        int rowCount = 0;
        try {
            // Passes a null projection, so all columns are returned. Two selection arguments are
            // bound, the uuid and an empty string, so the selection text has to contain exactly
            // two placeholders.
            cursor = this.database.query(ActionBar$1.split("", 1947), null, ActionBar$1.split("", 31), new String[] { uuid, "" }, null, null, null);
            // The count is read only after moveToFirst succeeds, so an empty result returns 0.
            if (cursor.moveToFirst())
                rowCount = cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();

            // Runs whether the query succeeded or threw, after the cursor has been closed.
            SQLiteDatabase.releaseMemory();
        }
        return rowCount;
    }

    /**
     * 根据跑马灯通知消息的uuid找到相应的消息
     */
    public final List<Marquee> findMarquees(String uuid)
    {
        List<Marquee> results = new ArrayList<Marquee>();
        Cursor cursor = null;
        try {
            // Queries all columns for rows with this uuid, ordered by the order-by text passed as
            // the last argument.
            cursor = this.database.query(ActionBarDrawerToggle$2.startsWith(-34, ""), null, 
                                         ActionBarDrawerToggle$2.startsWith(3, ""), new String[] { uuid }, null, null, ActionBarDrawerToggle$2.startsWith(265, ""));
            // An empty result skips the loop, so the method returns an empty list and never null.
            if (cursor.moveToFirst()) {
                Marquee marquee;
                // Steps through exactly getCount rows, calling moveToNext at the end of each pass.
                for (int i = 0, len = cursor.getCount(); i < len; ++i) {
                    marquee = new Marquee();
                    // Each column index is looked up by name on every row. That is correct
                    // regardless of the table's column order.
                    marquee.setUuid(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1075, ""))));
                    marquee.setVendor(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, ""))));
                    marquee.setMsg(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(104, ""))));
                    marquee.setAction(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(199, ""))));
                    marquee.setValue(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-22, ""))));
                    marquee.setPublishDate(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(240, ""))));
                    marquee.setChecked(cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-60, ""))) == 1);
                    marquee.setUserMessage(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(153, ""))));
                    marquee.setInternalMessage(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, ""))));
                    // The code column is read as an int, while the other text fields are read as
                    // strings.
                    marquee.setCode(cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(227, ""))));
                    marquee.setTraceSn(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-19, ""))));
                    results.add(marquee);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();

            // Runs after the cursor is closed, whether or not the query threw.
            SQLiteDatabase.releaseMemory();
        }

        return results;
    }
}
