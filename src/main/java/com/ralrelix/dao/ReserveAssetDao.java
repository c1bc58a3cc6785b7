/*
 * Saves and loads ReserveAsset records in SQLite through the connection from
 * DatabaseHolder.openDatabase(), and executes a fixed SQL statement each time an instance is
 * constructed. findByFilter selects rows for a LoginRecord's userId and vendor and rebuilds each
 * ReserveAsset column by column, attaching a single fixed Format. insert writes one asset's fields
 * as a new row. Both methods catch Exception and print it, returning the list built so far or
 * false rather than throwing.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.Format;
import com.ralrelix.domain.LoginRecord;
import com.ralrelix.domain.ReserveAsset;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class ReserveAssetDao
{
  private final String tableName = ActionBarDrawerToggle$2.startsWith(126, "");
  private final String sortOrder = ActionBarDrawerToggle$2.startsWith(1927, "");
  /**
   * Opened during field initialization, before the constructor body runs its statement.
   */
  public final SQLiteDatabase database = DatabaseHolder.openDatabase();
  
  public ReserveAssetDao()
  {
    // Executed on each construction against the shared connection.
    this.database.execSQL(ActionBarDrawerToggle$2.startsWith(901, ""));
  }
  
  /**
   * Returns the assets whose rows match paramLoginRecord's userId and vendor, bound in that order
   * and sorted by the query's order clause. Those fields are read inside the try, so a null record
   * is caught and printed, and the method returns an empty list.
   */
  public final List<ReserveAsset> findByFilter(LoginRecord paramLoginRecord)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query(ActionBarDrawerToggle$2.startsWith(-74, ""), null, ActionBarDrawerToggle$2.startsWith(-6, ""), new String[] { paramLoginRecord.userId, paramLoginRecord.vendor }, null, null, ActionBarDrawerToggle$2.startsWith(377, ""));
      if (localCursor.moveToFirst())
      {
        // count is read once, and each pass maps the current row and then calls moveToNext, so the
        // loop visits each matched row once.
        int count = localCursor.getCount();
        for (int i = 0; i < count; i++)
        {
          ReserveAsset localReserveAsset = new ReserveAsset();
          localReserveAsset.setSerialId(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(72, ""))));
          localReserveAsset.setUserId(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(99, ""))));
          localReserveAsset.setVendor(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(4, ""))));
          localReserveAsset.setUuid(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-12, ""))));
          localReserveAsset.setId(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(106, ""))));
          localReserveAsset.setRefId(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, ""))));
          localReserveAsset.setType(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(60, ""))));
          localReserveAsset.setTitle(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(219, ""))));
          localReserveAsset.setCoverUrl(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(105, ""))));
          localReserveAsset.setCoverSizeW(localCursor.getInt(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(48, ""))));
          localReserveAsset.setCoverSizeH(localCursor.getInt(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1855, ""))));
          localReserveAsset.setReserveDate(localCursor.getLong(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(41, ""))));
          localReserveAsset.setEmail(localCursor.getString(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1927, ""))));
          localReserveAsset.setPriority(localCursor.getInt(localCursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(925, ""))));
          // Formats are not read from the table: every loaded asset gets a one-element list
          // holding a Format whose mimetype is the same fixed string.
          Format localFormat = new Format();
          localFormat.setMimetype(ActionBarDrawerToggle$2.startsWith(1749, ""));
          ArrayList localArrayList2 = new ArrayList();
          localArrayList2.add(localFormat);
          localReserveAsset.setFormats(localArrayList2);
          localArrayList.add(localReserveAsset);
          localCursor.moveToNext();
        }
      }
    }
    catch (Exception localException)
    {
      // After a failure the method still returns the list, which holds the assets mapped before
      // the error.
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
      SQLiteDatabase.releaseMemory();
    }
    return localArrayList;
  }
  
  /**
   * Writes thirteen ReserveAsset values as one new row. serialId is not among them, although
   * findByFilter reads it back from its own column.
   */
  public final boolean insert(ReserveAsset paramReserveAsset)
  {
    boolean bool = false;
    try
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(ActionBar$1.split("", 295), paramReserveAsset.getUserId());
      localContentValues.put(ActionBar$1.split("", 196), paramReserveAsset.getVendor());
      localContentValues.put(ActionBar$1.split("", 4), paramReserveAsset.getUuid());
      localContentValues.put(ActionBar$1.split("", 213), paramReserveAsset.getId());
      localContentValues.put(ActionBar$1.split("", -70), paramReserveAsset.getRefId());
      localContentValues.put(ActionBar$1.split("", -42), paramReserveAsset.getType());
      localContentValues.put(ActionBar$1.split("", 66), paramReserveAsset.getTitle());
      localContentValues.put(ActionBar$1.split("", 3), paramReserveAsset.getCoverUrl());
      localContentValues.put(ActionBar$1.split("", -29), Integer.valueOf(paramReserveAsset.getCoverSizeW()));
      localContentValues.put(ActionBar$1.split("", 483), Integer.valueOf(paramReserveAsset.getCoverSizeH()));
      localContentValues.put(ActionBar$1.split("", -102), Long.valueOf(paramReserveAsset.getReserveDate()));
      localContentValues.put(ActionBar$1.split("", 315), paramReserveAsset.getEmail());
      localContentValues.put(ActionBar$1.split("", 8), Integer.valueOf(paramReserveAsset.getPriority()));
      // insert() returns -1 on failure, so any other row id, including 0, counts as success.
      int i = (int)this.database.insert(ActionBar$1.split("", 5), null, localContentValues);
      if (i != -1) {
        bool = true;
      }
      return bool;
    }
    catch (Exception localException)
    {
      // Any exception, including one from a null paramReserveAsset, is printed and turned into a
      // false result.
      localException.printStackTrace();
    }
    return false;
  }
}
