/*
 * Stores Collect objects as rows of a SQLite table on the database handed out by DatabaseHolder,
 * and reads them back. The constructor runs a fixed statement first, so it must succeed before any
 * insert or query. insertCollect flattens a Collect into ContentValues, using pickFormats to
 * reduce its formats to at most one mime type per kind, and files the kept types under two
 * columns. queryCollects rebuilds Collect objects from the rows that match two arguments. Both
 * methods print exceptions instead of throwing: the insert then returns false, and the query
 * returns the rows read so far.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.Collect;
import com.ralrelix.domain.Format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class CollectDao
{
    private final String ignoredText = ActionBar$1.split("", 1);
    private final String ignoredSql = ActionBar$1.split("", 75);
    /**
     * Opened through DatabaseHolder for each new CollectDao. The field is public, so callers can
     * run their own statements on this same database object.
     */
    public final SQLiteDatabase database = DatabaseHolder.openDatabase();

    /**
     * Runs a fixed SQL statement each time a CollectDao is created. execSQL throws SQLException on
     * failure and nothing here catches it, so the error leaves the constructor.
     */
    public CollectDao() {
        this.database.execSQL(ActionBar$1.split("", -101));
    }

    // keeps at most one mime type of each kind, chosen by the preferred patterns
    private static Map<String, Long> pickFormats(final Map<String, Long> map) {
        // Holds at most two entries: one key of the marked kind and one of the other kind, each
        // mapped to its size from the input.
        final HashMap picked = new HashMap();
        // All keys are joined with an empty separator, so one contains() per marker tells whether
        // any key carries it. The markers found here decide which patterns the second loop looks
        // for.
        String joinedKeys = "";
        final Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            joinedKeys = joinedKeys + iterator.next() + "";
        }
        final String primaryPattern = joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(186, "")) ? ActionBarDrawerToggle$2.startsWith(55, "") : null;
        String secondaryPattern;
        // The branches are tried in order, so an earlier pair wins. If the keys match both the
        // first and the second pair, only the first branch's pattern is used.
        if (joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(589, "")) || joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(315, ""))) {
            secondaryPattern = ActionBarDrawerToggle$2.startsWith(35, "");
        }
        else if (joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(25, "")) || joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(-45, ""))) {
            secondaryPattern = ActionBarDrawerToggle$2.startsWith(77, "");
        }
        else {
            secondaryPattern = null;
            if (joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(-39, "")) || joinedKeys.contains(ActionBarDrawerToggle$2.startsWith(4, ""))) {
                secondaryPattern = ActionBarDrawerToggle$2.startsWith(495, "");
            }
        }
        // Each stays null until a key of its kind is picked, and later keys of that kind are then
        // ignored. The winner is the first match in the HashMap's iteration order, not the first
        // format in the Collect.
        String primaryKey = null;
        String secondaryKey = null;
        final Iterator<String> iterator2 = map.keySet().iterator();
        while (iterator2.hasNext()) {
            final String key = iterator2.next();
            String nextSecondaryKey;
            String nextPrimaryKey;
            // Keys with this marker compete only for the primary slot, and all other keys compete
            // for the secondary one. A null key would throw here, and insertCollect's catch turns
            // that into a false return.
            if (key.contains(ActionBarDrawerToggle$2.startsWith(1, ""))) {
                nextSecondaryKey = secondaryKey;
                nextPrimaryKey = primaryKey;
                if (primaryKey == null) {
                    nextSecondaryKey = secondaryKey;
                    nextPrimaryKey = primaryKey;
                    if (primaryPattern != null) {
                        nextSecondaryKey = secondaryKey;
                        nextPrimaryKey = primaryKey;
                        if (key.contains(primaryPattern)) {
                            picked.put(key, map.get(key));
                            nextPrimaryKey = key;
                            nextSecondaryKey = secondaryKey;
                        }
                    }
                }
            }
            else {
                nextPrimaryKey = primaryKey;
                nextSecondaryKey = secondaryKey;
                if (secondaryKey == null) {
                    nextPrimaryKey = primaryKey;
                    nextSecondaryKey = secondaryKey;
                    if (secondaryPattern != null) {
                        nextSecondaryKey = secondaryKey;
                        nextPrimaryKey = primaryKey;
                        // Both checks test the same containment. A key without the secondary
                        // pattern moves on to the next key and leaves both slots unchanged.
                        if (!key.contains(secondaryPattern + "")) {
                            nextSecondaryKey = secondaryKey;
                            nextPrimaryKey = primaryKey;
                            if (!key.contains("" + secondaryPattern)) {
                                continue;
                            }
                        }
                        picked.put(key, map.get(key));
                        nextSecondaryKey = key;
                        nextPrimaryKey = primaryKey;
                    }
                }
            }
            primaryKey = nextPrimaryKey;
            secondaryKey = nextSecondaryKey;
        }
        return picked;
    }

    /**
     * Returns true only when the insert yields a row id other than -1. An exception, such as a
     * null formats list, is printed and gives false.
     */
    public final boolean insertCollect(final Collect collect) {
        boolean success = false;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ActionBar$1.split("", 793), collect.getVendor());
            contentValues.put(ActionBar$1.split("", 136), collect.getUserId());
            contentValues.put(ActionBar$1.split("", 43), collect.getUuid());
            contentValues.put(ActionBar$1.split("", 156), collect.getCoverUrl());
            contentValues.put(ActionBar$1.split("", 3), collect.getTitle());
            contentValues.put(ActionBar$1.split("", 675), collect.getId());
            contentValues.put(ActionBar$1.split("", 6), collect.getCoverSizeW());
            contentValues.put(ActionBar$1.split("", 100), collect.getCoverSizeH());
            contentValues.put(ActionBar$1.split("", 999), collect.getCollectedDate());
            contentValues.put(ActionBar$1.split("", 6), collect.getType());
            // Maps mime type to size. A duplicate mime type keeps the later format's size, and the
            // size only serves as a presence check below.
            final HashMap<String, Long> map = new HashMap<String, Long>();
            for (final Format format : collect.getFormats()) {
                map.put(format.getMimetype(), format.getSize());
            }
            final Map<String, Long> pickFormats = pickFormats(map);
            for (final Format format2 : collect.getFormats()) {
                // Formats that pickFormats did not keep are skipped. So is a kept type whose size
                // is null, because get then also returns null.
                if (pickFormats.get(format2.getMimetype()) == null) {
                    continue;
                }
                // An exact match on one mime type fills one column. Otherwise the type must
                // contain one of two substrings to fill the other column, and the rest are
                // dropped. When several formats land on one column, ContentValues keeps the last
                // put.
                if (format2.getMimetype().equals(ActionBar$1.split("", -58))) {
                    contentValues.put(ActionBar$1.split("", 57), format2.getMimetype());
                }
                else {
                    if (!format2.getMimetype().contains(ActionBar$1.split("", 130))
                            && !format2.getMimetype().contains(ActionBar$1.split("", 84))) {
                        continue;
                    }
                    contentValues.put(ActionBar$1.split("", 589), format2.getMimetype());
                }
            }
            if ((int)this.database.insert(ActionBar$1.split("", 183), (String)null, contentValues) != -1) {
                success = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Builds a new Collect for each row matching the selection filled with the two arguments, in
     * the cursor's order. An empty result means either no match or a failure on the first row.
     */
    public final List<Collect> queryCollects(final String firstArg, final String secondArg) {
        Cursor cursor = null;
        final ArrayList<Collect> list = new ArrayList<Collect>();
        try {
            try {
                final SQLiteDatabase database = this.database;
                final String table = ActionBarDrawerToggle$2.startsWith(3, "");
                final String selection = ActionBarDrawerToggle$2.startsWith(6, "");
                final String[] selectionArgs = { firstArg, secondArg };
                final String groupBy = null;
                final String having = null;
                final String orderBy = null;
                cursor = database.query(table, (String[])null, selection, selectionArgs, groupBy, having, orderBy);
                if (cursor.moveToFirst()) {
                    // Walks exactly getCount() rows. moveToFirst places the cursor on the first
                    // row, and moveToNext at the end of each pass advances it.
                    for (int count = cursor.getCount(), i = 0; i < count; ++i) {
                        final Collect collect = new Collect();
                        // A failed read jumps to the catch, and the Collect objects already added
                        // stay in the returned list.
                        collect.setVendor(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(124, ""))));
                        collect.setUserId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(4, ""))));
                        collect.setUuid(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(-27, ""))));
                        collect.setTitle(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(125, ""))));
                        collect.setCoverUrl(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(81, ""))));
                        collect.setType(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(119, ""))));
                        collect.setId(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(153, ""))));
                        collect.setCoverSizeH(cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(187, ""))));
                        collect.setCoverSizeW(cursor.getInt(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(221, ""))));
                        collect.setCollectedDate(cursor.getLong(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(6, ""))));
                        collect.setEpubFormatString(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(111, ""))));
                        collect.setNonepubFormatString(cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3, ""))));
                        list.add(collect);
                        cursor.moveToNext();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finally {
            // Runs on success and failure alike. The cursor is closed, and releaseMemory asks
            // SQLite to free memory it can spare.
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return list;
    }
}
