/*
 * Keeps rights objects in one SQLite table, matched by domain and asset id. valuesOf maps every
 * RightObject field to a column for inserts and updates, while findRight reads back only the data,
 * signature and timestamp columns. getSignatureParts builds on findRight. The database handle is
 * taken once, in the constructor, from DatabaseHolder. Table and column names come from a helper
 * call made as each store is built.
 */
package com.jaltetix.drm.agent.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.rights.RightObject;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The rights objects of each domain. The schema is the program's own: its table and column
 * names are hidden strings like those of RecordStore beside it.
 */
public final class RightsStore {
    public DrmAgent agent = null;
    public SQLiteDatabase db;
    private final String tableName = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String domainColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String assetColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String signatureColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String timestampColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String dataColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String packageColumn = ActionBarDrawerToggle$2.startsWith(0, "");
    private final String updateColumn = ActionBarDrawerToggle$2.startsWith(0, "");

    public RightsStore() {
        this.db = DatabaseHolder.getDatabase();
    }

    private ContentValues valuesOf(RightObject ro) {
        ContentValues values = new ContentValues();
        values.put(domainColumn, ro.getIdentifier());
        values.put(assetColumn, ro.getAsset_id());
        values.put(signatureColumn, ro.getDs());
        values.put(timestampColumn, ro.getTs());
        values.put(dataColumn, ro.getData());
        values.put(packageColumn, ro.getPackageName());
        values.put(updateColumn, ro.getUpdateTime());
        return values;
    }

    public final void insertRight(RightObject ro) {
        // insertOrThrow raises an SQLException instead of returning -1 when the insert fails.
        db.insertOrThrow(tableName, null, valuesOf(ro));
    }

    public final void replaceRight(RightObject ro) {
        // Rewrites every column of the rows whose domain and asset id match. Where none match,
        // nothing is written and no row is added, so a new right must go through insertRight.
        db.update(tableName, valuesOf(ro), domainColumn + "=? AND " + assetColumn + "=?",
                new String[]{ro.getIdentifier(), ro.getAsset_id()});
    }

    public final int removeRight(String domain, String assetId) {
        // Returns how many rows were deleted: 0 when the pair was not stored.
        return db.delete(tableName, domainColumn + "=? AND " + assetColumn + "=?", new String[]{domain, assetId});
    }

    public final RightObject findRight(String domain, String assetId) {
        // Only data, signature and timestamp are read. The returned object takes its domain and
        // asset id from the arguments and leaves package name and update time null. If several
        // rows match, the first row from the cursor is used.
        Cursor cursor = db.query(tableName, new String[]{dataColumn, signatureColumn, timestampColumn},
                domainColumn + "=? AND " + assetColumn + "=?", new String[]{domain, assetId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RightObject ro = new RightObject(domain);
            ro.setAsset_id(assetId);
            ro.setData(cursor.getString(0));
            ro.setDs(cursor.getString(1));
            ro.setTs(cursor.getString(2));
            return ro;
        } finally {
            cursor.close();
        }
    }

    // the signature and the timestamp of a stored rights object
    public final String[] getSignatureParts(String domain, String assetId) {
        RightObject ro = findRight(domain, assetId);
        // Null when no right is stored; otherwise a two-element array, ds first and then ts.
        return ro == null ? null : new String[]{ro.getDs(), ro.getTs()};
    }
}
