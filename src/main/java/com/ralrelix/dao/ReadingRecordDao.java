/*
 * Keeps ResourceInfo reading records in a SQLite table. Reads look records up by hash, and updates
 * match them by url. The constructor opens the database from DatabaseHolder and runs a schema
 * statement, so every method assumes the table exists. exists and findRecords query by hash and
 * always close their cursor and release SQLite memory, while letting query exceptions propagate.
 * insertRecord and updateRecord write url, name, hash, localPath and size, and return false on any
 * exception.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * 阅读记录的数据访问对象
 */
public final class ReadingRecordDao {
    private final String createTableSql = ActionBar$1.split("", -55);
    private final String selectSql = ActionBar$1.split("", 34);

    /**
     * Opened once in the constructor and used by every method of this instance.
     */
    private final SQLiteDatabase database;
    public ReadingRecordDao()
    {
        super();
        this.database = DatabaseHolder.openDatabase();
        // This schema statement runs on every construction. If it fails, execSQL throws and no DAO
        // is created.
        this.database.execSQL(ActionBar$1.split("", 3));
    }

    /**
     * 判断阅读记录是否存在
     * @param hash 记录的hash
     * @return  如果阅读记录已经存在则返回true，否则返回false
     */
    public final boolean exists(String hash)
    {
        boolean isExists = false;
        Cursor cursor = null;
        try
        {
            // Asks for a single column, because the caller only needs to know whether any row
            // matches the hash.
            cursor = this.database.query(ActionBarDrawerToggle$2.startsWith(16, ""), new String[] {ActionBarDrawerToggle$2.startsWith(-80, "")}, ActionBarDrawerToggle$2.startsWith(31, ""), new String[] { hash }, null, null, null);
            // moveToFirst is true exactly when at least one row matched. An empty result gives
            // false.
            isExists = cursor.moveToFirst();
        }
        finally
        {
            if (cursor != null)
                cursor.close();

            SQLiteDatabase.releaseMemory();
        }
        
        return isExists;
    }

    /**
     * 插入阅读记录
     * @return 插入成功则返回true，否则返回false
     */
    public final boolean insertRecord(ResourceInfo readingRecord)
    {
        boolean result = false;
        try
        {
            ContentValues values = new ContentValues();
            // The url is written here because it is the value updateRecord later uses to find this
            // row.
            values.put(ActionBarDrawerToggle$2.startsWith(-35, ""), readingRecord.url);
            values.put(ActionBarDrawerToggle$2.startsWith(3, ""), readingRecord.name);
            values.put(ActionBarDrawerToggle$2.startsWith(123, ""), readingRecord.hash);
            values.put(ActionBarDrawerToggle$2.startsWith(199, ""), readingRecord.localPath);
            values.put(ActionBarDrawerToggle$2.startsWith(146, ""), readingRecord.size);
            // insert returns -1 on failure. Any other row id counts as success.
            result = (int) this.database.insert(ActionBarDrawerToggle$2.startsWith(-49, ""), null, values) != -1;
        }
        catch (Exception exception)
        {
        	// The exception is printed and result stays false.
        	exception.printStackTrace();
        }
        
        return result;
    }

    /**
     * 修改阅读记录信息
     * @param readingRecord 阅读记录
     * @return 修改成功则返回true，否则返回false
     */
    public final boolean updateRecord(ResourceInfo readingRecord)
    {
        boolean result = false;
        try
        {
            ContentValues values = new ContentValues();
            // The url is not updated because it is the where argument at the update call. A record
            // whose url differs from the stored one updates nothing and returns false.
            values.put(ActionBarDrawerToggle$2.startsWith(81, ""), readingRecord.name);
            values.put(ActionBarDrawerToggle$2.startsWith(5, ""), readingRecord.hash);
            values.put(ActionBarDrawerToggle$2.startsWith(125, ""), readingRecord.localPath);
            values.put(ActionBarDrawerToggle$2.startsWith(31, ""), readingRecord.size);

            // Returns true only when at least one row with that url changed.
            result = this.database.update(ActionBarDrawerToggle$2.startsWith(28, ""), values, ActionBarDrawerToggle$2.startsWith(72, ""), new String[] { readingRecord.url }) > 0;
        }
        catch (Exception exception)
        {
            // result stays false and the exception is not rethrown.
            ActionBarDrawerToggle$2.startsWith(-3, ""); new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(21, "")).append(exception.toString());
        }

        return result;
    }

    /**
     * 根据hash找到相应的阅读记录
     */
    public final List<ResourceInfo> findRecords(String hash)
    {
        List<ResourceInfo> results = new ArrayList<ResourceInfo>();
        Cursor cursor = null;
        try
        {
            // The hash is bound as the only argument, so the raw SQL must contain exactly one
            // placeholder.
            cursor = this.database.rawQuery(ActionBar$1.split("", -26), new String[] { hash });
            // With no matching rows the loop is skipped and an empty list is returned, never null.
            if (cursor.moveToFirst())
            {
                for (int i = 0, len = cursor.getCount(); i < len; ++i)
                {
                    ResourceInfo readingRecord = new ResourceInfo();
                    readingRecord.url = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 3)));
                    readingRecord.name = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 1443)));
                    readingRecord.hash = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 5)));
                    readingRecord.localPath = cursor.getString(cursor.getColumnIndex(ActionBar$1.split("", 4)));
                    // size is read as an int, matching how insertRecord and updateRecord write it.
                    readingRecord.size = cursor.getInt(cursor.getColumnIndex(ActionBar$1.split("", -19)));
                    results.add(readingRecord);
                    cursor.moveToNext();
                }
            }
        }

        finally
        {
            if (cursor != null)
                cursor.close();

            // Runs after the cursor is closed, even when rawQuery or a column read throws.
            SQLiteDatabase.releaseMemory();
        }

        return results;
    }
}
