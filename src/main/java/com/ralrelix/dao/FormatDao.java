/*
 * Stores and reads format records, keyed by asset serial id and MIME type, in one SQLite table on
 * the database handle supplied by DatabaseHolder. The constructor opens that database and runs a
 * setup statement before any other method uses it. findFormat reads one row into a Format.
 * insertFormat calls findFormat first and refuses a second row for the same pair. updateFormat and
 * updateTimestamp change columns of the rows chosen by that same pair of selection arguments.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.Format;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class FormatDao {
    private final String tableName = ActionBarDrawerToggle$2.startsWith(110, "");
    private final String initSql = ActionBarDrawerToggle$2.startsWith(5, "");

    /**
     * Set once by the constructor. Every query and write in this class goes through this handle.
     */
    public SQLiteDatabase database;

    public FormatDao() {
        database = DatabaseHolder.openDatabase();
        database.execSQL(ActionBarDrawerToggle$2.startsWith(-75, ""));
    }

    /**
     * Returns a Format built from the first matching row, or null when no row matches. The asset
     * serial id and MIME type are bound as selection arguments in that order.
     */
    public Format findFormat(String assetSerialId, String mimeType){
        Cursor cursor = this.database.query(ActionBar$1.split("", 67),
                new String[]{
                        ActionBar$1.split("", 777),
                        ActionBar$1.split("", 1833),
                        ActionBar$1.split("", 4),
                        ActionBar$1.split("", 27),
                        ActionBar$1.split("", 119)
                },
                ActionBar$1.split("", 161),
                new String[]{String.valueOf(assetSerialId), mimeType},
                null, null, null);
        if (cursor.moveToFirst()){
            Format ret = new Format();
            // The MIME type is copied from the argument rather than read back from the row.
            ret.setMimetype(mimeType);
            // Columns are read by position, so positions 0 to 4 must stay in the same order as the
            // projection above.
            ret.setAssetSerialId(cursor.getString(0));
            ret.setSize(cursor.getInt(1));
            ret.setDownloadedItem(cursor.getInt(2));
            ret.setTotalItemOrSize(cursor.getInt(3));
            // The flag is stored as an integer. Only 1 reads as true; 0 or any other value gives
            // false.
            ret.setHasNewFile( cursor.getInt(4) == 1);
            // The cursor is closed on both branches before returning.
            cursor.close();
            return ret;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Writes size, total and downloaded count to the rows chosen by the format's asset serial id
     * and MIME type. Returns the number of rows changed, which is 0 when no row matches. The
     * has-new-file flag is not written here.
     */
    public int updateFormat(Format format) {
        ContentValues values = new ContentValues();
        values.put(ActionBarDrawerToggle$2.startsWith(140, ""), (long) format.getSize());
        values.put(ActionBarDrawerToggle$2.startsWith(5, ""), (long) format.getTotalItemOrSize());
        values.put(ActionBarDrawerToggle$2.startsWith(1353, ""), (long) format.getDownloadedItem());
        return this.database.update(
                ActionBarDrawerToggle$2.startsWith(247, ""),
                values,
                ActionBarDrawerToggle$2.startsWith(24, ""),
                new String[]{format.getAssetSerialId(), format.getMimetype()}
        );
    }

    /**
     * Returns false in three cases: a row for the same asset serial id and MIME type already
     * exists, the lookup or insert throws, or no positive row id comes back. Only a fresh pair
     * with a successful insert returns true.
     */
    public boolean insertFormat(Format format) {
        long ret;
        try {
            Format d = this.findFormat(format.getAssetSerialId(), format.getMimetype());
            if (d != null){
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(ActionBar$1.split("", 4), format.getAssetSerialId());
            values.put(ActionBar$1.split("", -17), format.getMimetype());
            values.put(ActionBar$1.split("", 5), (long) format.getDownloadedItem());
            values.put(ActionBar$1.split("", 1003), (long) format.getSize());
            values.put(ActionBar$1.split("", 987), (long) format.getTotalItemOrSize());
            values.put(ActionBar$1.split("", 85), format.isHasNewFile());
            ret = this.database.insertOrThrow(ActionBar$1.split("", 5), null, values);

        } catch (Exception | Error e) {
            return false;
        }
        if (ret > 0){
            return true;
        } else {
            return false;
        }

    }

    /**
     * Stamps the matching rows with the current wall-clock time in milliseconds. The changed-row
     * count is discarded, so a missing row goes unnoticed.
     */
    public void updateTimestamp(String asssetSerialId, String mimetype) {
        ContentValues values = new ContentValues();
        values.put(ActionBarDrawerToggle$2.startsWith(1113, ""), System.currentTimeMillis());
        this.database.update(ActionBarDrawerToggle$2.startsWith(-28, ""),
                values,
                ActionBarDrawerToggle$2.startsWith(-71, ""),
                new String[]{asssetSerialId, mimetype});
    }
}
