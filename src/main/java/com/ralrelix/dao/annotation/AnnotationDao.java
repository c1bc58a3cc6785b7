/*
 * Keeps EPUB CFI annotations in one SQLite table and reads them back. The constructor opens the
 * database through DatabaseHolder and runs a table-creation statement before any other method uses
 * the db field. Insert and update copy an annotation's fields into ContentValues. The three
 * finders query with bound selection arguments and turn each cursor row into an annotation with
 * readAnnotation. Every database method catches its exceptions instead of throwing and calls
 * SQLiteDatabase.releaseMemory in a finally block; the finders also close their cursor there.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import com.ralrelix.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AnnotationDao {
  private final String selectAllSql;
  
  private final String deleteSql;
  
  private final String createTableSql;
  
  /**
   * Public and not final, so other code can replace the connection; each method uses whatever it
   * holds when called.
   */
  public SQLiteDatabase db;
  
  public AnnotationDao() {
    this.selectAllSql = ActionBar$1.split("", 273);
    this.deleteSql = ActionBar$1.split("", 1711);
    // The statement text has the string value of SyncStatus.ACTIVE inserted between two fixed
    // pieces.
    this.createTableSql = ActionBar$1.split("", 253) + SyncStatus.ACTIVE.getValue() + ActionBar$1.split("", 224);
    this.db = DatabaseHolder.openDatabase();
    // Runs right after the database opens, so the table is in place before any insert, update or
    // query on this instance.
    this.db.execSQL(this.createTableSql);
  }
  
  /**
   * Returns false at once for a null annotation without touching the database. The asset serial id
   * and item id come from the parameters, not from the annotation. Returns true only when
   * insertOrThrow yields a row id other than -1.
   */
  public final boolean insertAnnotation(String assetSerialId, String itemId, EpubCFIAnnotation annotation) {
    if (annotation == null)
      return false; 
    ContentValues contentValues = new ContentValues();
    contentValues.put(ActionBar$1.split("", 125), assetSerialId);
    contentValues.put(ActionBar$1.split("", 1435), itemId);
    contentValues.put(ActionBar$1.split("", 46), annotation.getCfi());
    contentValues.put(ActionBar$1.split("", 1265), annotation.getText());
    contentValues.put(ActionBar$1.split("", 54), annotation.getNotes());
    contentValues.put(ActionBar$1.split("", 5), annotation.getColor());
    // The time fields are boxed so they match ContentValues.put(String, Long).
    contentValues.put(ActionBar$1.split("", -23), Long.valueOf(annotation.getSyncCreateTime()));
    contentValues.put(ActionBar$1.split("", 160), Long.valueOf(annotation.getSyncUpdateTime()));
    contentValues.put(ActionBar$1.split("", 31), Long.valueOf(annotation.getSyncTime()));
    // The status is stored as its getValue text, and readAnnotation turns it back into a status
    // with SyncStatus.getStatus.
    contentValues.put(ActionBar$1.split("", -4), annotation.getSyncStatus().getValue());
    // When the sync object id is null, its column is left out of the insert, so the table's own
    // default applies.
    if (annotation.getSyncObjectId() != null)
      contentValues.put(ActionBar$1.split("", 15), annotation.getSyncObjectId()); 
    boolean inserted = false;
    try {
      if (this.db.insertOrThrow(ActionBar$1.split("", 343), null, contentValues) == -1L) {
        ActionBar$1.split("", 45);
        ActionBar$1.split("", 435);
      } else {
        inserted = true;
        ActionBar$1.split("", 163);
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(ActionBar$1.split("", -47)));
        stringBuilder.append(itemId);
        stringBuilder.append(ActionBar$1.split("", 6));
        stringBuilder.append(annotation.getCfi());
      }
    } catch (Exception exception) {
      // A constraint violation (row already present) is silently ignored
      if (!(exception instanceof SQLiteConstraintException)) {
        ActionBar$1.split("", 1271);
        ActionBar$1.split("", 161);
      }
    } finally {
      // In finally, so it also runs when an exception is swallowed, including a constraint
      // violation.
      SQLiteDatabase.releaseMemory();
    } 
    return inserted;
  }
  
  /**
   * Rows are matched only by the annotation's CfiAnnoSerialId. A null annotation throws inside the
   * try and ends as false. The asset serial id, CFI and create time are not written, so they keep
   * their inserted values.
   */
  public final boolean updateAnnotation(EpubCFIAnnotation annotation) {
    boolean updatedAny = false;
    try {
      ContentValues contentValues = new ContentValues();
      contentValues.put(ActionBar$1.split("", 105), annotation.getItemId());
      contentValues.put(ActionBar$1.split("", 80), annotation.getText());
      contentValues.put(ActionBar$1.split("", 146), annotation.getNotes());
      contentValues.put(ActionBar$1.split("", 6), annotation.getColor());
      contentValues.put(ActionBar$1.split("", 34), Long.valueOf(annotation.getSyncUpdateTime()));
      contentValues.put(ActionBar$1.split("", 105), annotation.getSyncStatus().getValue());
      contentValues.put(ActionBar$1.split("", 10), Long.valueOf(annotation.getSyncTime()));
      // As with insert, a null sync object id leaves the stored value unchanged instead of
      // clearing it.
      if (annotation.getSyncObjectId() != null)
        contentValues.put(ActionBar$1.split("", 17), annotation.getSyncObjectId()); 
      int updated = this.db.update(ActionBar$1.split("", 1323), contentValues, ActionBar$1.split("", 3), new String[] { annotation.getCfiAnnoSerialId() });
      // update returns the number of rows changed. For example, 2 matching rows give true, and an
      // id that matches nothing gives 0 and false.
      if (updated > 0) {
        ActionBar$1.split("", 675);
        ActionBar$1.split("", 4);
        updatedAny = true;
      } else {
        ActionBar$1.split("", -64);
        ActionBar$1.split("", -38);
      }
      ActionBar$1.split("", 4);
      new StringBuilder(String.valueOf(ActionBar$1.split("", -12))).append(updated);
    } catch (Exception exception) {
      ActionBar$1.split("", 2065);
      new StringBuilder(String.valueOf(ActionBar$1.split("", 4))).append(exception.toString());
    } finally {
      SQLiteDatabase.releaseMemory();
    } 
    return updatedAny;
  }
  
  /**
   * Returns an empty list when nothing matches. If an exception is thrown partway through the
   * loop, it returns the rows gathered up to that point.
   */
  public final List<EpubCFIAnnotation> findAnnotations(String selectionValue) {
    ArrayList<EpubCFIAnnotation> result = new ArrayList<>();
    Cursor cursor = null;
    try {
      String table = ActionBarDrawerToggle$2.startsWith(175, "");
      String selection = ActionBarDrawerToggle$2.startsWith(85, "");
      cursor = this.db.query(table, null, selection, new String[] { selectionValue }, null, null, ActionBarDrawerToggle$2.startsWith(-33, ""));
      // moveToFirst is false for an empty result, which skips the loop.
      if (cursor.moveToFirst()) {
        // Only the first row per CFI is considered; it is returned if active
        ArrayList<String> seenCfis = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
          EpubCFIAnnotation epubCFIAnnotation = readAnnotation(cursor);
          // A CFI is marked as seen even when its row is not active. For example, rows ordered as
          // A (not active), A (active), B (active) give only B, because the second A is skipped.
          // contains is a linear scan, so the cost grows with the square of the row count.
          if (!seenCfis.contains(epubCFIAnnotation.getCfi())) {
            seenCfis.add(epubCFIAnnotation.getCfi());
            if (epubCFIAnnotation.getSyncStatus() == SyncStatus.ACTIVE)
              result.add(epubCFIAnnotation); 
          } 
          // Comes after readAnnotation so each pass reads the current row before moving on. The
          // loop is bounded by getCount, not by what moveToNext returns.
          cursor.moveToNext();
        } 
      } 
    } catch (Exception exception) {
      ActionBarDrawerToggle$2.startsWith(6, "");
      new StringBuilder(String.valueOf(ActionBarDrawerToggle$2.startsWith(6, ""))).append(exception.toString());
    } finally {
      if (cursor != null)
        cursor.close(); 
      SQLiteDatabase.releaseMemory();
    }
    return result;
  }
  
  /**
   * Works like findAnnotations but binds two selection arguments, with the same ordering-dependent
   * first-row-per-CFI rule.
   */
  public final List<EpubCFIAnnotation> findAnnotationsForPair(String firstValue, String secondValue) {
    ArrayList<EpubCFIAnnotation> result = new ArrayList<>();
    Cursor cursor = null;
    try {
      String table = ActionBar$1.split("", 1247);
      String selection = ActionBar$1.split("", 170);
      cursor = this.db.query(table, null, selection, new String[] { firstValue, secondValue }, null, null, ActionBar$1.split("", 3));
      if (cursor.moveToFirst()) {
        // Only the first row per CFI is considered; it is returned if active
        ArrayList<String> seenCfis = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
          EpubCFIAnnotation epubCFIAnnotation = readAnnotation(cursor);
          if (!seenCfis.contains(epubCFIAnnotation.getCfi())) {
            seenCfis.add(epubCFIAnnotation.getCfi());
            if (epubCFIAnnotation.getSyncStatus() == SyncStatus.ACTIVE)
              result.add(epubCFIAnnotation); 
          } 
          cursor.moveToNext();
        } 
      } 
    } catch (Exception exception) {
      ActionBar$1.split("", 3);
      new StringBuilder(String.valueOf(ActionBar$1.split("", 122))).append(exception.toString());
    } finally {
      if (cursor != null)
        cursor.close(); 
      SQLiteDatabase.releaseMemory();
    }
    return result;
  }
  
  /**
   * Reads only the first matching row and does not filter by status, unlike the list finders, so
   * it can return a row that is not active. Returns null when no row matches or the query fails.
   */
  public final EpubCFIAnnotation findAnnotation(String firstValue, String secondValue, String thirdValue) {
    Cursor cursor = null;
    EpubCFIAnnotation epubCFIAnnotation = null;
    try {
      String table = ActionBar$1.split("", 64);
      String selection = ActionBar$1.split("", 43);
      cursor = this.db.query(table, null, selection, new String[] { firstValue, secondValue, thirdValue }, null, null, ActionBar$1.split("", 203), "");
      if (cursor.moveToFirst())
        epubCFIAnnotation = readAnnotation(cursor); 
    } catch (Exception exception) {
      ActionBar$1.split("", 4);
      new StringBuilder(String.valueOf(ActionBar$1.split("", -54))).append(exception.toString());
    } finally {
      if (cursor != null)
        cursor.close(); 
      SQLiteDatabase.releaseMemory();
    }
    return epubCFIAnnotation;
  }
  
  /**
   * Reads the cursor's current row without moving it. If a named column is absent from the result,
   * getColumnIndex gives -1 and the read throws; the calling finder's catch handles that.
   */
  private static EpubCFIAnnotation readAnnotation(Cursor cursor) {
    EpubCFIAnnotation epubCFIAnnotation = new EpubCFIAnnotation();
    epubCFIAnnotation.setCfiAnnoSerialId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(345, ""))));
    epubCFIAnnotation.setAssetSerialId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-44, ""))));
    epubCFIAnnotation.setItemId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1, ""))));
    epubCFIAnnotation.setColor(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(180, ""))));
    epubCFIAnnotation.setNotes(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, ""))));
    epubCFIAnnotation.setCfi(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(295, ""))));
    epubCFIAnnotation.setText(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(5, ""))));
    epubCFIAnnotation.setSyncObjectId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(4, ""))));
    epubCFIAnnotation.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3339, ""))));
    epubCFIAnnotation.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(4, ""))));
    epubCFIAnnotation.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(117, ""))));
    // Reverses the getValue conversion used when the row was written.
    epubCFIAnnotation.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(295, "")))));
    return epubCFIAnnotation;
  }
}
