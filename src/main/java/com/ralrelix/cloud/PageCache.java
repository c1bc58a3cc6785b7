package com.ralrelix.cloud;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Stores a long value for each string key in a local database table.
 */
public final class PageCache
{
   private final String tableName = ActionBar$1.split("", 6);
   
   private final String keyColumn = ActionBar$1.split("", -43);
   
   private SQLiteDatabase database;
   
   public PageCache()
   {
      database = DatabaseHolder.openDatabase();
      
      String sql = ActionBar$1.split("", -27);
      database.execSQL(sql);
   }
   
   /**
    * Returns the value stored for the key, or 0 when none is found.
    * @param key
    * @return
    */
   public final long lookup(String key) {
      Cursor cursor =  null;
      long result =  0;
      
      try {
         cursor =  database.query(
            ActionBar$1.split("", 135),
            new String[] { ActionBar$1.split("", 84) },
             ActionBar$1.split("", 77), new String[] {key},
            null, null, null);
        cursor.moveToFirst();
        for (int i =  0; i < cursor.getCount(); ++i) {
           result =  cursor.getLong(0);
           cursor.moveToNext();
        }
     } catch (Exception e) {
        // error details are built but not logged
        ActionBar$1.split("", 6);
        new StringBuilder().append(ActionBar$1.split("", 6)).append(e.toString());
     } finally {
        if (cursor !=  null) {
           cursor.close();
        }
        SQLiteDatabase.releaseMemory();
     }
      
      return result;
   }

   /**
    * Inserts a new key/value row; constraint violations are ignored.
    *
    * @param key
    * @param pointer
    */
   public final void insert(String key, long pointer)
   {
     ContentValues newValues = new ContentValues();
     // Assign values for each row.
     newValues.put(ActionBarDrawerToggle$2.startsWith(130, ""), key);
     newValues.put(ActionBarDrawerToggle$2.startsWith(5, ""), pointer);
     
     try {
       long rowId = database.insertOrThrow(ActionBarDrawerToggle$2.startsWith(2451, ""), null, newValues);
       if (rowId == -1) {
         // error details are built but not logged
         ActionBarDrawerToggle$2.startsWith(-6, "");
         ActionBarDrawerToggle$2.startsWith(67, "");
       }
     } catch (Exception e) {
         if (!(e instanceof SQLiteConstraintException)) {
           ActionBarDrawerToggle$2.startsWith(4, "");
           new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(5, ""))
             .append(e.toString());
         }
      } finally {
         SQLiteDatabase.releaseMemory();
      } 
       
      newValues.clear();
   }

   public final void update(String key, long pointer)
   {
     ContentValues values = new ContentValues();
     values.put(ActionBar$1.split("", -5), pointer);
     try {
       int result = database.update(ActionBar$1.split("", 5), values, ActionBar$1.split("", 11), new String[]{key});
      if(result == -1) {
         // error details are built but not logged
         ActionBar$1.split("", 627);
         ActionBar$1.split("", 6);
      }
     } catch(Exception e) {
         if(!(e instanceof SQLiteConstraintException)) {
             ActionBar$1.split("", 149);
             new StringBuilder().append(ActionBar$1.split("", 3)).append(e.toString());
         }
      } finally {
         SQLiteDatabase.releaseMemory();
      } 
 
      values.clear();
    }
}
