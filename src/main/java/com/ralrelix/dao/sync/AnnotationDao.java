/*
 * Stores each drawn stroke (Note) as a row holding its page and spine, stroke style, canvas size,
 * points packed as text, payload and sync fields. All writes build their values in one helper, and
 * all reads rebuild notes in one query that orders rows by spine id and chooses a LineStroke or
 * CurveStroke from the stored type. loadDirtyNotes selects the rows still to post, clearDirty
 * writes a post's sync time and object id across the note's page, and markSynced deletes a page's
 * rows.
 */
package com.ralrelix.dao.sync;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.CurveStroke;
import com.ralrelix.domain.draw.HyPointF;
import com.ralrelix.domain.draw.LineStroke;
import com.ralrelix.domain.draw.Note;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The strokes drawn on the pages of a book, one row each, with their sync state. A stroke is
 * dirty (to be posted) until its sync time passes its update time. Table and column names are
 * hidden strings like those of the DAOs beside this one.
 */
public final class AnnotationDao {
    public SQLiteDatabase db;
    private final String table = ActionBar$1.split("", 0);
    private final String uuidColumn = ActionBar$1.split("", 0);
    private final String assetColumn = ActionBar$1.split("", 0);
    private final String pageColumn = ActionBar$1.split("", 0);
    private final String spineColumn = ActionBar$1.split("", 0);
    private final String typeColumn = ActionBar$1.split("", 0);
    private final String colorColumn = ActionBar$1.split("", 0);
    private final String widthColumn = ActionBar$1.split("", 0);
    private final String alphaColumn = ActionBar$1.split("", 0);
    private final String canvasWidthColumn = ActionBar$1.split("", 0);
    private final String canvasHeightColumn = ActionBar$1.split("", 0);
    private final String pointsColumn = ActionBar$1.split("", 0);
    private final String payloadColumn = ActionBar$1.split("", 0);
    private final String objectIdColumn = ActionBar$1.split("", 0);
    private final String statusColumn = ActionBar$1.split("", 0);
    private final String createTimeColumn = ActionBar$1.split("", 0);
    private final String updateTimeColumn = ActionBar$1.split("", 0);
    private final String syncTimeColumn = ActionBar$1.split("", 0);

    public AnnotationDao() {
        this.db = DatabaseHolder.openDatabase();
    }

    public final boolean save(Note note) {
        // Each call inserts a new row; changes to a stored note go through update, which matches
        // by uuid.
        return db.insert(table, null, values(note)) != -1;
    }

    // a note's state (deleted, shown again) after an edit or an undo
    public final boolean update(Note note) {
        // Every column is rewritten from the note, points and sync times included; false when no
        // row has the note's uuid.
        return db.update(table, values(note), uuidColumn + "=?", new String[]{note.uuid}) > 0;
    }

    // the note of a page that was made at a time, as stored
    public final Note find(String assetId, String pageId, long createTime) {
        List<Note> notes = query(assetColumn + "=? AND " + pageColumn + "=? AND " + createTimeColumn + "=?",
                new String[]{assetId, pageId, String.valueOf(createTime)});
        return notes.isEmpty() ? null : notes.get(0);
    }

    // the pages (spine ids) of a book that hold notes, once each
    public final List<String> listIds(String assetId) {
        List<String> ids = new ArrayList<String>();
        for (Note note : query(assetColumn + "=? AND " + statusColumn + "=?",
                new String[]{assetId, SyncStatus.ACTIVE.getValue()})) {
            if (!ids.contains(note.getSpineId())) {
                ids.add(note.getSpineId());
            }
        }
        return ids;
    }

    private ContentValues values(Note note) {
        ContentValues values = new ContentValues();
        values.put(uuidColumn, note.uuid);
        values.put(assetColumn, note.assetId);
        values.put(pageColumn, note.pageId);
        values.put(spineColumn, note.getSpineId());
        values.put(typeColumn, note.getType().name());
        values.put(colorColumn, note.getStrokeColor());
        values.put(widthColumn, note.getStrokeWidth());
        values.put(alphaColumn, note.getStrokeAlpha());
        values.put(canvasWidthColumn, note.getCanvasWidth());
        values.put(canvasHeightColumn, note.getCanvasHeight());
        StringBuilder points = new StringBuilder();
        for (HyPointF point : note.getPoints()) {
            // Each point becomes x, y and width separated by spaces and closed by ';', so two
            // points give "x1 y1 w1;x2 y2 w2;", the form query splits again.
            points.append(point.x).append(' ').append(point.y).append(' ').append(point.width).append(';');
        }
        values.put(pointsColumn, points.toString());
        values.put(payloadColumn, note.payload);
        values.put(objectIdColumn, note.getSyncObjectId());
        values.put(statusColumn, note.getSyncStatus().getValue());
        values.put(createTimeColumn, note.getSyncCreateTime());
        values.put(updateTimeColumn, note.getSyncUpdateTime());
        values.put(syncTimeColumn, note.getSyncTime());
        return values;
    }

    public final List<Note> loadNotes(String vendor, String userId, String assetId) {
        return query(assetColumn + "=?", new String[]{assetId});
    }

    public final List<Note> loadDirtyNotes(String vendor, String userId, String assetId) {
        // Dirty means no cloud object id yet, or an update time not before the sync time; equal
        // times still count, so a note updated at 500 and synced at 500 is selected, while one
        // synced at 501 is not.
        return query(assetColumn + "=? AND (" + objectIdColumn + " IS NULL OR " + updateTimeColumn + ">=" + syncTimeColumn + ")",
                new String[]{assetId});
    }

    // the strokes drawn on one page of a book
    public final List<Note> queryNotes(String assetId, String spineId) {
        return query(assetColumn + "=? AND " + spineColumn + "=?", new String[]{assetId, spineId});
    }

    // the page's strokes are replaced by those of the cloud
    public final boolean markSynced(String assetId, String spineId) {
        // Every stroke of the page goes, dirty or not.
        return db.delete(table, assetColumn + "=? AND " + spineColumn + "=?", new String[]{assetId, spineId}) >= 0;
    }

    // the posted note is clean: the sync time and the cloud's object id are kept for the whole page
    public final boolean clearDirty(Note note) {
        ContentValues values = new ContentValues();
        values.put(syncTimeColumn, note.getSyncTime());
        values.put(objectIdColumn, note.getSyncObjectId());
        // Strokes of the page that were not in the post also take these values, and afterwards
        // loadDirtyNotes skips them when their update time is before the written sync time.
        return db.update(table, values, assetColumn + "=? AND " + spineColumn + "=?",
                new String[]{note.assetId, note.getSpineId()}) > 0;
    }

    private List<Note> query(String selection, String[] args) {
        List<Note> notes = new ArrayList<Note>();
        // Rows come back ordered by spine id, which fixes the order seen by listIds and by the
        // single-result finders.
        Cursor cursor = db.query(table, null, selection, args, null, null, spineColumn);
        try {
            while (cursor.moveToNext()) {
                int canvasWidth = cursor.getInt(cursor.getColumnIndex(canvasWidthColumn));
                int canvasHeight = cursor.getInt(cursor.getColumnIndex(canvasHeightColumn));
                String pageId = cursor.getString(cursor.getColumnIndex(pageColumn));
                String assetId = cursor.getString(cursor.getColumnIndex(assetColumn));
                // Only the STRAIGHT name gives a LineStroke; any other stored type, null included,
                // gives a CurveStroke.
                Note note = Note.CornerStyle.STRAIGHT.name().equals(cursor.getString(cursor.getColumnIndex(typeColumn)))
                        ? new LineStroke(canvasWidth, canvasHeight, pageId, assetId)
                        : new CurveStroke(canvasWidth, canvasHeight, pageId, assetId);
                note.uuid = cursor.getString(cursor.getColumnIndex(uuidColumn));
                note.setSpineId(cursor.getString(cursor.getColumnIndex(spineColumn)));
                note.setStrokeColor(cursor.getInt(cursor.getColumnIndex(colorColumn)));
                note.setStrokeWidth(cursor.getFloat(cursor.getColumnIndex(widthColumn)));
                note.setStrokeAlpha(cursor.getFloat(cursor.getColumnIndex(alphaColumn)));
                // startCurve is called once, before the stored points are replayed through
                // addPointWithWidth.
                note.startCurve();
                for (String point : cursor.getString(cursor.getColumnIndex(pointsColumn)).split(";")) {
                    String[] values = point.split(" ");
                    // Pieces that do not split into exactly three values are skipped, so an empty
                    // points string, which splits into one empty piece, adds no point.
                    if (values.length == 3) {
                        note.addPointWithWidth(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]));
                    }
                }
                note.payload = cursor.getString(cursor.getColumnIndex(payloadColumn));
                note.setSyncObjectId(cursor.getString(cursor.getColumnIndex(objectIdColumn)));
                note.setSyncStatus(SyncStatus.getStatus(cursor.getString(cursor.getColumnIndex(statusColumn))));
                note.setSyncCreateTime(cursor.getLong(cursor.getColumnIndex(createTimeColumn)));
                note.setSyncUpdateTime(cursor.getLong(cursor.getColumnIndex(updateTimeColumn)));
                note.setSyncTime(cursor.getLong(cursor.getColumnIndex(syncTimeColumn)));
                notes.add(note);
            }
        } finally {
            cursor.close();
        }
        return notes;
    }
}
