/*
 * Stores download records in a SQLite table and reads them back, serving as the persistence side
 * of AssetDao2. The constructor takes the shared connection from DatabaseHolder and runs a schema
 * statement, so every other method assumes that table exists. insertAll writes a batch in one
 * transaction, stamping each row with a batch number one above a value read first. The delete
 * methods and bumpPageIndex match rows by bound arguments. The two finders query rows and convert
 * each through pageTypeOf and readRecord, returning the first record whose vendor is not in a
 * caller-supplied exclusion list.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteStatement;

public final class AssetDatabaseDao implements AssetDao2 {
    /**
     * Schema statement run once per instance by the constructor; the methods below query, insert
     * into, update and delete from tables without checking that they exist.
     */
    private String createTableSql = ActionBar$1.split("", 202);
    private final String tablePrefix;
    /**
     * Holds the same handle that DatabaseHolder caches, so every instance of this class shares one
     * connection.
     */
    public SQLiteDatabase database;

    public AssetDatabaseDao() {
        this.tablePrefix = "";
        this.database = DatabaseHolder.openDatabase();
        // Runs before any read or write so the table is in place when the first query arrives.
        this.database.execSQL(this.createTableSql);
    }

    @Override
    public void insertAll(List<DownloadRecord> records) {
        ContentValues values = new ContentValues();
        // A single-value statement: its result plus one becomes the batch value written into every
        // row of this call, so records inserted together share one number.
        SQLiteStatement stmt = this.database.compileStatement(ActionBar$1.split("", -77));
        long maxId = stmt.simpleQueryForLong();
        stmt.close();
        // All inserts commit together; if any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        this.database.beginTransaction();
        try {
            for (int i = 0; i < records.size(); i++) {
                values.put(ActionBar$1.split("", 1311), records.get(i).userId);
                values.put(ActionBar$1.split("", -9), records.get(i).assetId);
                values.put(ActionBar$1.split("", 160), Long.valueOf(maxId + 1));
                values.put(ActionBar$1.split("", 5), records.get(i).vendor);
                // Stores the record's position within the list as text, e.g. the third record of a
                // batch gets "2".
                values.put(ActionBar$1.split("", 689), String.valueOf(i));
                values.put(ActionBar$1.split("", 3), records.get(i).bookId);
                values.put(ActionBar$1.split("", 1947), records.get(i).variant.value);
                values.put(ActionBar$1.split("", 351), records.get(i).assetPath);
                values.put(ActionBar$1.split("", 153), records.get(i).fileName);
                values.put(ActionBar$1.split("", 287), Boolean.valueOf(records.get(i).complete));
                values.put(ActionBar$1.split("", 3), String.valueOf(records.get(i).pageNum));
                this.database.insert(ActionBar$1.split("", 957), null, values);
                // The same ContentValues is reused across iterations, so clearing it keeps one
                // record's values from leaking into the next insert.
                values.clear();
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        // Reached only when no exception escapes the transaction block.
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Deletes rows matching six bound arguments taken from the record, in this order; any
     * exception is caught here, so the caller is not told whether the delete ran.
     */
    public void deleteRecord(DownloadRecord record) {
        try {
            this.database.delete(
                    ActionBar$1.split("", 297),
                    ActionBar$1.split("", 6),
                    new String[]{record.userId, record.assetId, record.vendor, record.bookId, record.assetPath, record.variant.value}
            );
        } catch (Exception e) {
            // the log message is built but never emitted
            ActionBar$1.split("", 5);
            new StringBuilder().append(ActionBar$1.split("", 21)).append(e.getMessage());
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    @Override
    public void removeAsset(Asset asset) {
        try {
            // Unlike deleteRecord, an exception from delete propagates to the caller, but the
            // finally block still asks SQLite to release memory.
            this.database.delete(
                    ActionBar$1.split("", 1833),
                    ActionBar$1.split("", 158),
                    new String[]{asset.getUserId(), asset.getId(), asset.getVendor(), ""}
            );
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    @Override
    public void removeAssetRecords(Asset asset) {
        try {
            // Binds the same four arguments as removeAsset but uses a different table and where
            // clause.
            this.database.delete(
                    ActionBarDrawerToggle$2.startsWith(66, ""),
                    ActionBarDrawerToggle$2.startsWith(4, ""),
                    new String[]{asset.getUserId(), asset.getId(), asset.getVendor(), ""}
            );
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    @Override
    public synchronized DownloadRecord findFirstUnlisted(String record, String bookId, List<String> assetIds) {
        Cursor cursor;
        String str = "";
        List<String> booksIds = new ArrayList<>();

        for (BookItem item : BookShelf.getInstance().getBooks()) {
            String str2 = item.assetInfo.userId;
            str = str + ActionBarDrawerToggle$2.startsWith(225, "");
            booksIds.add(str2);
            booksIds.add(item.bookId);
        }

        // An empty shelf yields no fragments, so the method returns null without running a query.
        if (str.length() == 0) {
            return null;
        }

        // Cuts the text off at the last occurrence of the separator fragment, so the trailing
        // separator left by the loop is not part of the selection.
        String substring = str.substring(0, str.lastIndexOf(ActionBarDrawerToggle$2.startsWith(2565, "")));
        if (bookId != null) {
            booksIds.add(bookId);
        }
        String[] strArr = new String[booksIds.size()];
        booksIds.toArray(strArr);

        // Two query shapes: bookId decides the table, columns, clause and ordering, and strArr
        // carries the extra argument only when bookId was added.
        if (bookId == null) {
            cursor = this.database.query(
                    ActionBarDrawerToggle$2.startsWith(3, ""),
                    new String[]{
                            ActionBarDrawerToggle$2.startsWith(5, ""),
                            ActionBarDrawerToggle$2.startsWith(39, ""),
                            ActionBarDrawerToggle$2.startsWith(43, ""),
                            ActionBarDrawerToggle$2.startsWith(6, ""),
                            ActionBarDrawerToggle$2.startsWith(3, ""),
                            ActionBarDrawerToggle$2.startsWith(133, ""),
                            ActionBarDrawerToggle$2.startsWith(149, ""),
                            ActionBarDrawerToggle$2.startsWith(5, ""),
                            ActionBarDrawerToggle$2.startsWith(-14, ""),
                            ActionBarDrawerToggle$2.startsWith(2205, "")
                    },
                    "" + substring + ActionBarDrawerToggle$2.startsWith(3, "") +
                            record + ActionBarDrawerToggle$2.startsWith(101, "") +
                            record + ActionBarDrawerToggle$2.startsWith(19, "") + "",
                    strArr,
                    null,
                    null,
                    ActionBarDrawerToggle$2.startsWith(29, "")
            );
        } else {
            cursor = this.database.query(
                    ActionBarDrawerToggle$2.startsWith(-4, ""),
                    new String[]{
                            ActionBarDrawerToggle$2.startsWith(-123, ""),
                            ActionBarDrawerToggle$2.startsWith(10, ""),
                            ActionBarDrawerToggle$2.startsWith(18, ""),
                            ActionBarDrawerToggle$2.startsWith(483, ""),
                            ActionBarDrawerToggle$2.startsWith(10, ""),
                            ActionBarDrawerToggle$2.startsWith(1155, ""),
                            ActionBarDrawerToggle$2.startsWith(28, ""),
                            ActionBarDrawerToggle$2.startsWith(119, ""),
                            ActionBarDrawerToggle$2.startsWith(4, ""),
                            ActionBarDrawerToggle$2.startsWith(4, "")
                    },
                    "" + substring + ActionBarDrawerToggle$2.startsWith(287, "") +
                            record + ActionBarDrawerToggle$2.startsWith(119, "") +
                            record + ActionBarDrawerToggle$2.startsWith(5, "") + "",
                    strArr,
                    null,
                    null,
                    ActionBarDrawerToggle$2.startsWith(51, "")
            );
        }

        // Walks rows in query order; column 4 holds the variant text that pageTypeOf maps to an
        // enum value.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                DownloadRecord downloadRecord = readRecord(
                        cursor,
                        pageTypeOf(cursor.getString(4))
                );
                // Rows whose vendor appears in assetIds are skipped; the first row not in the list
                // is returned and the cursor is closed before returning.
                if (!assetIds.contains(downloadRecord.vendor)) {
                    cursor.close();
                    return downloadRecord;
                } else {
                    cursor.moveToNext();
                }
            }
            // Every row was excluded, so the result is null, the same as when the query finds
            // nothing.
            cursor.close();
            return null;
        } else {
            // the log message is built but never emitted
            ActionBarDrawerToggle$2.startsWith(2079, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(6, ""))
                    .append(Thread.currentThread().getName());
            cursor.close();
            return null;
        }
    }

    @Override
    public DownloadRecord findFirstMatch(String bookId, String assetId, List<String> assetIds) {
        Cursor cursor;
        if (assetId == null) {
            cursor = this.database.query(
                    ActionBarDrawerToggle$2.startsWith(275, ""),
                    new String[]{
                            ActionBarDrawerToggle$2.startsWith(99, ""),
                            ActionBarDrawerToggle$2.startsWith(-70, ""),
                            ActionBarDrawerToggle$2.startsWith(1083, ""),
                            ActionBarDrawerToggle$2.startsWith(6, ""),
                            ActionBarDrawerToggle$2.startsWith(-4, ""),
                            ActionBarDrawerToggle$2.startsWith(4, ""),
                            ActionBarDrawerToggle$2.startsWith(-75, ""),
                            ActionBarDrawerToggle$2.startsWith(153, ""),
                            ActionBarDrawerToggle$2.startsWith(-51, ""),
                            ActionBarDrawerToggle$2.startsWith(2, "")
                    },
                    ActionBarDrawerToggle$2.startsWith(19, ""),
                    new String[]{bookId},
                    null,
                    null,
                    ActionBarDrawerToggle$2.startsWith(-50, "")
            );
        } else {
            cursor = this.database.query(
                    ActionBarDrawerToggle$2.startsWith(70, ""),
                    new String[]{
                            ActionBarDrawerToggle$2.startsWith(1519, ""),
                            ActionBarDrawerToggle$2.startsWith(4, ""),
                            ActionBarDrawerToggle$2.startsWith(45, ""),
                            ActionBarDrawerToggle$2.startsWith(24, ""),
                            ActionBarDrawerToggle$2.startsWith(1749, ""),
                            ActionBarDrawerToggle$2.startsWith(44, ""),
                            ActionBarDrawerToggle$2.startsWith(-60, ""),
                            ActionBarDrawerToggle$2.startsWith(6, ""),
                            ActionBarDrawerToggle$2.startsWith(98, ""),
                            ActionBarDrawerToggle$2.startsWith(5, "")
                    },
                    ActionBarDrawerToggle$2.startsWith(38, ""),
                    new String[]{bookId, assetId},
                    null,
                    null,
                    ActionBarDrawerToggle$2.startsWith(-12, "")
            );
        }

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                DownloadRecord downloadRecord = readRecord(
                        cursor,
                        pageTypeOf(cursor.getString(4))
                );
                // Same exclusion rule as findFirstUnlisted: the first row whose vendor is not in
                // assetIds is returned.
                if (!assetIds.contains(downloadRecord.vendor)) {
                    cursor.close();
                    return downloadRecord;
                } else {
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return null;
        } else {
            // the log message is built but never emitted
            ActionBarDrawerToggle$2.startsWith(5, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(2, ""))
                    .append(Thread.currentThread().getName());
            cursor.close();
            return null;
        }
    }

    @Override
    public void bumpPageIndex(DownloadRecord record) {
        try {
            // Falls back to the record's own page index when the query returns no row.
            int nextPageIndex = record.pageIndex;
            // Looks up rows for this user, book and asset restricted to the PAGE variant; only the
            // first row in the query's order is read.
            Cursor c = this.database.query(
                    ActionBarDrawerToggle$2.startsWith(3, ""),
                    new String[]{ActionBarDrawerToggle$2.startsWith(66, "")},
                    ActionBarDrawerToggle$2.startsWith(5, ""),
                    new String[]{
                            record.userId, record.bookId, record.assetId, DownloadRecord.AssetVariant.PAGE.value
                    },
                    null,
                    null,
                    ActionBarDrawerToggle$2.startsWith(4, "")
            );
            if (c.moveToFirst()) {
                // Example: if the first row's value is 4, the record is updated to 5.
                nextPageIndex = c.getInt(0) + 1;
            }
            c.close();
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(-65, ""), String.valueOf(nextPageIndex));
            // Writes the new index to the rows matching all six identifying fields of the record;
            // any exception is caught below and the update is silently skipped.
            this.database.update(
                    ActionBarDrawerToggle$2.startsWith(1581, ""),
                    values,
                    ActionBarDrawerToggle$2.startsWith(52, ""),
                    new String[]{
                            record.userId, record.assetId, record.vendor, record.bookId, record.assetPath, record.variant.value
                    }
            );
        } catch (Exception e) {
            // the log message is built but never emitted
            ActionBarDrawerToggle$2.startsWith(-15, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(83, "")).append(e.getMessage());
        } finally {
            SQLiteDatabase.releaseMemory();
        }
    }

    /**
     * Maps one cursor row to a DownloadRecord: columns 0–3, 5 and 6 go to the constructor, column
     * 4 arrives already converted as variant, and column 7 is not read.
     */
    private static DownloadRecord readRecord(Cursor cursor, DownloadRecord.AssetVariant variant) {
        DownloadRecord downloadRecord = new DownloadRecord(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(5),
                cursor.getString(6),
                variant,
                cursor.getString(8).equals("")
        );
        // pageNum is set after construction because the constructor does not take it.
        downloadRecord.pageNum = cursor.getInt(9);
        return downloadRecord;
    }

    /**
     * Linear search over the enum's values; returns null when no value matches, including when the
     * column text is null, and readRecord then builds the record with a null variant.
     */
    private static DownloadRecord.AssetVariant pageTypeOf(String variant) {
        DownloadRecord.AssetVariant variant2 = null;
        DownloadRecord.AssetVariant[] values = DownloadRecord.AssetVariant.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].value.equals(variant)) {
                variant2 = values[i];
                break;
            }
        }
        return variant2;
    }
}
