/*
 * Stores and reads epub annotation rows for an item through an SQLite database obtained from
 * DatabaseHolder. The constructor opens the database and runs one SQL statement that embeds the
 * ACTIVE sync status value. The insert and update methods copy FrontEpubAnnotation fields into
 * ContentValues. The list and find methods turn each result row into an annotation through
 * readAnnotation and keep only ACTIVE ones. Each public method catches its exceptions and returns
 * false, the rows collected so far, or null, and calls SQLiteDatabase.releaseMemory on every path.
 */
package com.ralrelix.dao.annotation;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.epub.FrontEpubAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AnnotationDao2 {

    private final String tableName = ActionBarDrawerToggle$2.startsWith(60, "");
    private final String spineColumn = ActionBarDrawerToggle$2.startsWith(675, "");
    /**
     * SQL text made of two fixed parts with SyncStatus.ACTIVE.getValue() spliced between them; the
     * constructor runs it once.
     */
    private final String activeFilter = ActionBarDrawerToggle$2.startsWith(1015, "")
            + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(132, "");

    /**
     * Assigned once in the constructor and shared by every method; this class opens it but never
     * closes it.
     */
    private SQLiteDatabase database;

    public AnnotationDao2() {

        database = DatabaseHolder.openDatabase();
        // This runs outside any try, so a failure here makes the constructor throw instead of
        // returning an object with a half-set-up database.
        database.execSQL(activeFilter);
    }

    /**
     * Returns true only when insertOrThrow yields a row id other than -1. Any exception, including
     * a null sync status that makes getValue() throw, ends in false.
     */
    public final boolean insertAnnotation(String itemId, FrontEpubAnnotation annotation) {
        boolean isSuccess = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBar$1.split("", -17), itemId);
            cv.put(ActionBar$1.split("", -99), annotation
                    .getSpineId());
            cv.put(ActionBar$1.split("", 49), annotation
                    .getAnnotations());
            cv.put(ActionBar$1.split("", 10), annotation.getSyncCreateTime());
            cv.put(ActionBar$1.split("", 239), annotation.getSyncUpdateTime());
            cv.put(ActionBar$1.split("", 30), annotation.getSyncTime());
            cv.put(ActionBar$1.split("", 555), annotation.getSyncStatus().getValue());
            // A null sync object id leaves that column out of the insert, so the table's own
            // default applies to it.
            if (null != annotation.getSyncObjectId()) {
                cv.put(ActionBar$1.split("", -50), annotation.getSyncObjectId());
            }
            long result = database.insertOrThrow(ActionBar$1.split("", 43), null, cv);
            if (result == -1) {
                // the decoded texts are not used
                ActionBar$1.split("", 175);
                ActionBar$1.split("", 3465);
                isSuccess = false;
            } else {
                isSuccess = true;
                ActionBar$1.split("", 158);
                new StringBuilder().append(ActionBar$1.split("", 2193))
                        .append(annotation.getSpineId());
            }
        } catch (Exception e) {
            // Constraint violations, such as a duplicate key, skip this branch, but they still
            // return false like every other exception.
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBar$1.split("", 3477);
                ActionBar$1.split("", 5);
            }

        } finally {
            // Runs on success and on failure, after the return value is already settled.
            SQLiteDatabase.releaseMemory();
        }
        return isSuccess;
    }

    /**
     * Matches rows by the annotation's serial id, passed as the only bind argument. The item id is
     * not written. Returns true when at least one row changed, and false when none matched or an
     * exception was thrown.
     */
    public final boolean updateAnnotation(FrontEpubAnnotation annotation) {
        boolean isSuccess = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(ActionBar$1.split("", 1479), annotation.getSpineId());
            cv.put(ActionBar$1.split("", 391), annotation.getAnnotations());
            cv.put(ActionBar$1.split("", 3), annotation.getSyncUpdateTime());
            cv.put(ActionBar$1.split("", 125), annotation.getSyncStatus().getValue());
            cv.put(ActionBar$1.split("", 3), annotation.getSyncTime());
            if (null != annotation.getSyncObjectId()) {
                cv.put(ActionBar$1.split("", 189), annotation.getSyncObjectId());
            }

            int count = database.update(ActionBar$1.split("", 4), cv, ActionBar$1.split("", 3),
                    new String[]{annotation.getAnnotationSerialId()});

            if (count > 0) {
                ActionBar$1.split("", 2115);
                ActionBar$1.split("", 1071);
                isSuccess = true;
            } else {
                ActionBar$1.split("", 4);
                ActionBar$1.split("", 50);
                isSuccess = false;
            }
            ActionBar$1.split("", 189);
            new StringBuilder().append(ActionBar$1.split("", -57)).append(count);
        } catch (Exception e) {
            ActionBar$1.split("", 25);
            new StringBuilder().append(ActionBar$1.split("", 4)).append(e.toString());
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        return isSuccess;

    }

    /**
     * Returns ACTIVE annotations for the item in the query's sort order, with at most one per
     * spine id. An empty result or an early exception gives an empty list or the rows gathered so
     * far.
     */
    public final List<FrontEpubAnnotation> listAnnotations(String itemId) {
        List<FrontEpubAnnotation> results = new ArrayList<FrontEpubAnnotation>();
        Cursor cursor = null;
        try {
            cursor = database.query(ActionBar$1.split("", 6), null,
                    ActionBar$1.split("", 795), new String[]{itemId},
                    null, null, ActionBar$1.split("", 61));
            // moveToFirst is false for an empty cursor, so the loop never runs and the list stays
            // empty.
            if (cursor.moveToFirst()) {

                // keeps only the first row seen for each spine id
                List<String> tempList = new ArrayList<>();
                FrontEpubAnnotation readAnnotation = null;
                for (int i = 0; i < cursor.getCount(); i++) {
                    readAnnotation = readAnnotation(cursor);
                    // Only the first row of each spine id is judged, so a non-ACTIVE first row
                    // hides later ACTIVE rows with that id. For example, rows (A, non-ACTIVE), (A,
                    // ACTIVE), (B, ACTIVE) give only B.
                    if (!tempList.contains(readAnnotation.getSpineId())) {
                        tempList.add(readAnnotation.getSpineId());
                        if (readAnnotation.getSyncStatus() == SyncStatus.ACTIVE) {
                            results.add(readAnnotation);
                        }
                    }

                    // Advances the cursor on every pass, including passes for duplicate spine ids;
                    // otherwise the loop would reread the same row.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ActionBar$1.split("", 2793);
            new StringBuilder().append(ActionBar$1.split("", 3))
                    .append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }

        return results;

    }


    /**
     * Returns the first ACTIVE row, in query order, for this item and spine id pair. Returns null
     * when there are no rows, none are ACTIVE, or the query throws.
     */
    public final FrontEpubAnnotation findAnnotation(String itemId, String spineId) {

        Cursor cursor = null;
        try {
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(-7, ""), null,
                    ActionBarDrawerToggle$2.startsWith(1485, ""),
                    new String[]{itemId, spineId}, null, null, ActionBarDrawerToggle$2.startsWith(70, ""));
            if (cursor.moveToFirst()) {
                FrontEpubAnnotation readAnnotation = null;
                for (int i = 0; i < cursor.getCount(); i++) {
                    readAnnotation = readAnnotation(cursor);
                    if (readAnnotation.getSyncStatus() == SyncStatus.ACTIVE) {
                        // Returning here still runs the finally block, which closes the cursor;
                        // the annotation is already fully copied out, so it stays usable.
                        return readAnnotation;
                    }


                    cursor.moveToNext();
                }
            }


        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(189, "");
            new StringBuilder()
                    .append(ActionBarDrawerToggle$2.startsWith(8, "")).append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            SQLiteDatabase.releaseMemory();
        }

        return null;
    }


    /**
     * Copies the cursor's current row into a new FrontEpubAnnotation without moving the cursor, so
     * callers must advance it. The three times are read as longs, and the status string is mapped
     * through SyncStatus.getStatus.
     */
    private static FrontEpubAnnotation readAnnotation(Cursor cursor) {

        FrontEpubAnnotation epubAnnotation = new FrontEpubAnnotation();

        epubAnnotation.setAnnotationSerialId(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", 6))));
        epubAnnotation.setAssetSerialId(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", 5))));
        epubAnnotation.setSpineId(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", 70))));
        epubAnnotation.setAnnotations(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", 102))));
        epubAnnotation.setSyncObjectId(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", 6))));
        epubAnnotation.setSyncCreateTime(cursor.getLong(cursor
                .getColumnIndex(ActionBar$1.split("", 4))));
        epubAnnotation.setSyncUpdateTime(cursor.getLong(cursor
                .getColumnIndex(ActionBar$1.split("", 3))));
        epubAnnotation.setSyncTime(cursor.getLong(cursor.getColumnIndex(ActionBar$1.split("", 247))));
        epubAnnotation.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor
                .getColumnIndex(ActionBar$1.split("", -2)))));

        return epubAnnotation;
    }

}
