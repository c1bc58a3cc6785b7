/*
 * Stores, updates and reads key/value sync records for an owner in one SQLite table, tagging each
 * row with timestamps, a sync status and an optional object id. The constructor runs a setup
 * statement on the database returned by DatabaseHolder. insert and update build ContentValues from
 * a SyncRecord, and findAll and findActive query rows and turn each one back into a SyncRecord
 * through fromCursor. Every public method swallows its exceptions and reports failure by its
 * return value, then calls SQLiteDatabase.releaseMemory in a finally block.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.SyncRecord;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class SyncRecordDao {
   private final String tableName = ActionBarDrawerToggle$2.startsWith(27, "");
   private final String keyColumn = ActionBarDrawerToggle$2.startsWith(39, "");
   /**
    * The statement text has the value of SyncStatus.ACTIVE placed between two fixed pieces, so the
    * setup SQL follows whatever that enum value returns.
    */
   private final String createSql = ActionBarDrawerToggle$2.startsWith(-3, "") + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(-1, "");
   /**
    * Field initialisers run before the constructor body, so the database is already open when the
    * constructor executes createSql.
    */
   private SQLiteDatabase database = DatabaseHolder.openDatabase();

   public SyncRecordDao() {
      // The statement runs each time a SyncRecordDao is created, not once per process.
      this.database.execSQL(this.createSql);
   }

   public final boolean insert(String ownerId, SyncRecord record) {
      boolean inserted = false;

      try {
         ContentValues values = new ContentValues();
         values.put(ActionBar$1.split("", 5), ownerId);
         values.put(ActionBar$1.split("", 629), record.key);
         values.put(ActionBar$1.split("", 111), record.value);
         values.put(ActionBar$1.split("", 205), record.getSyncCreateTime());
         values.put(ActionBar$1.split("", 28), record.getSyncUpdateTime());
         values.put(ActionBar$1.split("", 37), record.getSyncTime());
         values.put(ActionBar$1.split("", 427), record.getSyncStatus().getValue());
         // With no object id the column is left out of the row, so it takes whatever default the
         // schema gives instead of an explicit null.
         if (record.getSyncObjectId() != null) {
            values.put(ActionBar$1.split("", -5), record.getSyncObjectId());
         }

         // insertOrThrow returns -1 on failure, and only any other row id sets inserted to true.
         if (this.database.insertOrThrow(ActionBar$1.split("", 41), (String)null, values) == -1L) {
            // Remnants of stripped log calls
            ActionBar$1.split("", 1377);
            ActionBar$1.split("", 203);
         } else {
            inserted = true;
            ActionBar$1.split("", 3);
            new StringBuilder().append(ActionBar$1.split("", 3)).append(record.key);
         }
      } catch (Exception e) {
         // A constraint violation, for example a duplicate unique value, lands here as an
         // exception and leaves inserted false. Every other exception also yields false.
         if (!(e instanceof SQLiteConstraintException)) {
            ActionBar$1.split("", 90);
            ActionBar$1.split("", 167);
         }
      } finally {
         SQLiteDatabase.releaseMemory();
      }

      return inserted;
   }

   /**
    * Matches the row by record.id, not by owner or key, and rewrites key, value, update time,
    * status and sync time. Create time and owner are never changed.
    */
   public final boolean update(SyncRecord record) {
      boolean updated = false;

      try {
         ContentValues values = new ContentValues();
         values.put(ActionBarDrawerToggle$2.startsWith(138, ""), record.key);
         values.put(ActionBarDrawerToggle$2.startsWith(5, ""), record.value);
         values.put(ActionBarDrawerToggle$2.startsWith(273, ""), record.getSyncUpdateTime());
         values.put(ActionBarDrawerToggle$2.startsWith(4, ""), record.getSyncStatus().getValue());
         values.put(ActionBarDrawerToggle$2.startsWith(112, ""), record.getSyncTime());
         if (record.getSyncObjectId() != null) {
            values.put(ActionBarDrawerToggle$2.startsWith(74, ""), record.getSyncObjectId());
         }

         int updatedRows = this.database.update(ActionBarDrawerToggle$2.startsWith(172, ""), values,
               ActionBarDrawerToggle$2.startsWith(-81, ""), new String[]{record.id});
         // Succeeds only if at least one row matched the id. An id with no row gives 0 rows and
         // returns false.
         if (updatedRows > 0) {
            // Remnants of stripped log calls
            ActionBarDrawerToggle$2.startsWith(1271, "");
            ActionBarDrawerToggle$2.startsWith(351, "");
            updated = true;
         } else {
            ActionBarDrawerToggle$2.startsWith(216, "");
            ActionBarDrawerToggle$2.startsWith(2583, "");
         }

         ActionBarDrawerToggle$2.startsWith(3, "");
         new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(2805, "")).append(updatedRows);
      } catch (Exception e) {
         ActionBarDrawerToggle$2.startsWith(3, "");
         new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(127, "")).append(e.toString());
      } finally {
         SQLiteDatabase.releaseMemory();
      }

      return updated;
   }

   /**
    * Returns an empty list, never null, when the owner has no rows or the query throws.
    */
   public final List<SyncRecord> findAll(String ownerId) {
      List<SyncRecord> records = new ArrayList<>();
      Cursor cursor = null;

      try {
         SQLiteDatabase db = this.database;
         String table = ActionBar$1.split("", 455);
         String selection = ActionBar$1.split("", -15);
         cursor = db.query(table, (String[])null, selection, new String[]{ownerId}, (String)null, (String)null, ActionBar$1.split("", 28));
         // moveToFirst is false for an empty result, so the loop is skipped and the list stays
         // empty.
         if (cursor.moveToFirst()) {
            // Only the first row seen for each key counts
            List<String> seenKeys = new ArrayList<>();

            for (int index = 0; index < cursor.getCount(); index++) {
               SyncRecord record = fromCursor(cursor);
               // Deduplication comes before the status check, so the first row in query order
               // decides a key. With rows (k1, non-ACTIVE) then (k1, ACTIVE), k1 is marked as seen
               // by the first row and is left out of the result entirely.
               if (!seenKeys.contains(record.key)) {
                  seenKeys.add(record.key);
                  if (record.getSyncStatus() == SyncStatus.ACTIVE) {
                     records.add(record);
                  }
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
         ActionBar$1.split("", 195);
         new StringBuilder().append(ActionBar$1.split("", -5)).append(e.toString());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

         SQLiteDatabase.releaseMemory();
      }

      return records;
   }

   /**
    * Returns the first ACTIVE row for this owner and key in the query's sort order. It returns
    * null when none exists or the query throws.
    */
   public final SyncRecord findActive(String ownerId, String key) {
      Cursor cursor = null;

      try {
         SQLiteDatabase db = this.database;
         String table = ActionBarDrawerToggle$2.startsWith(903, "");
         String selection = ActionBarDrawerToggle$2.startsWith(156, "");
         String[] selectionArgs = new String[]{ownerId, key};
         cursor = db.query(table, (String[])null, selection, selectionArgs, (String)null, (String)null, ActionBarDrawerToggle$2.startsWith(1085, ""));
         if (cursor.moveToFirst()) {
            // Rows with other statuses are skipped one by one until an ACTIVE row is found or the
            // count runs out.
            for (int index = 0; index < cursor.getCount(); index++) {
               SyncRecord record = fromCursor(cursor);
               if (record.getSyncStatus() == SyncStatus.ACTIVE) {
                  // Returning from inside try still runs the finally block, so the cursor is
                  // closed and memory released on this path too.
                  return record;
               }

               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
         ActionBarDrawerToggle$2.startsWith(55, "");
         new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(144, "")).append(e.toString());
      } finally {
         if (cursor != null) {
            cursor.close();
         }

         SQLiteDatabase.releaseMemory();
      }

      return null;
   }

   /**
    * Reads the row at the cursor's current position without moving the cursor, so the callers must
    * advance it themselves.
    */
   private static SyncRecord fromCursor(Cursor cursor) {
      SyncRecord record = new SyncRecord();
      // Each column is found by name on every call rather than by a fixed position.
      int columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(15, ""));
      record.id = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(2295, ""));
      record.ownerId = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, ""));
      record.key = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-43, ""));
      record.value = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(22, ""));
      record.setSyncObjectId(cursor.getString(columnIndex));
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, ""));
      record.setSyncCreateTime(cursor.getLong(columnIndex));
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(117, ""));
      record.setSyncUpdateTime(cursor.getLong(columnIndex));
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(70, ""));
      record.setSyncTime(cursor.getLong(columnIndex));
      columnIndex = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1311, ""));
      // The stored text is mapped back to the enum through SyncStatus.getStatus, which is the
      // reverse of the getValue calls used when writing.
      record.setSyncStatus(SyncStatus.getStatus(cursor.getString(columnIndex)));
      return record;
   }
}
