/*
 * Stores records keyed by token in the shared database that DatabaseHolder opens. Each record's
 * date is protected by having the agent encrypt the token joined with the formatted date, then
 * encoding the result with Codec. The public agent field must be set before insertRecord,
 * queryRecord or updateRecord, since each calls into it. queryRecord reverses this transform and
 * keeps the date only when the decrypted text begins with the stored token. Insert and update
 * report failure by throwing.
 */
package com.jaltetix.drm.agent.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.drm.agent.DrmAgent;
import com.jaltetix.drm.agent.domain.DomainRecord;
import com.jaltetix.drm.agent.fileio.Codec;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class RecordStore {
    public DrmAgent agent = null;
    public SQLiteDatabase db;
    private final String tableName;
    private final String keyColumn;

    public RecordStore() {
        this.tableName = ActionBarDrawerToggle$2.startsWith(107, "");
        this.keyColumn = ActionBarDrawerToggle$2.startsWith(-41, "");
        // Triggers the one-time open and setup, so DatabaseHolder.setBasePath must already have
        // run.
        this.db = DatabaseHolder.getDatabase();
        // Runs on every construction, against the shared handle.
        this.db.execSQL(ActionBarDrawerToggle$2.startsWith(6, ""));
    }

    /**
     * db.insert returns -1 on failure. A caught exception also leaves result at -1, and the check
     * after the finally turns either case into a thrown Exception.
     */
    public final void insertRecord(String token, String someInfo, Date date) throws Exception {
        long result = -1L;
        ContentValues values = new ContentValues();
        values.put(ActionBarDrawerToggle$2.startsWith(1539, ""), token);
        // Puts an explicit SQL NULL in this column; the cast selects the String overload of put.
        values.put(ActionBarDrawerToggle$2.startsWith(1197, ""), (String) null);
        SimpleDateFormat sdf = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(5, ""));
        // The stored value is the encrypted token followed by the formatted date
        values.put(ActionBarDrawerToggle$2.startsWith(48, ""),
                new String(Codec.encode(this.agent.encryptString(token + sdf.format(date)))));
        try {
            result = db.insert(ActionBarDrawerToggle$2.startsWith(217, ""), null, values);
            if (result == -1) {
                ActionBarDrawerToggle$2.startsWith(54, "");
                ActionBarDrawerToggle$2.startsWith(-22, "");
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(1739, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(767, ""))
                    .append(e.getMessage());
        } finally {
            // Runs whether the insert succeeded, returned -1 or threw.
            db.releaseMemory();
        }
        if (result < 0) {
            throw new Exception(ActionBarDrawerToggle$2.startsWith(-21, ""));
        }
    }

    /**
     * Returns null when no row matches. If an exception occurs after the record is created, the
     * catch does not reset result, so the partly filled record is still returned. A row whose
     * decrypted value does not start with its token yields a record without updateDate set.
     */
    public final DomainRecord queryRecord(String token) {
        DomainRecord result = null;
        try {
            String selection = ActionBarDrawerToggle$2.startsWith(3, "");
            String[] selectionArgs = new String[]{token};
            Cursor cursor = db.query(ActionBarDrawerToggle$2.startsWith(-73, ""), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                result = new DomainRecord();
                // Iterates over all matching rows but writes into the same DomainRecord, so with
                // several matches the last row's values are the ones returned.
                for (int i = 0; i < cursor.getCount(); ++i) {
                    int idx = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(135, ""));
                    String recordId = cursor.getString(idx);
                    result.token = recordId;
                    idx = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(583, ""));
                    String someInfo = cursor.getString(idx);
                    result.data = someInfo;
                    idx = cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(1749, ""));
                    String rawValue = cursor.getString(idx);
                    rawValue = this.agent.convertString(Codec.decode(rawValue));
                    // Only accept the date if the decrypted value starts with the record id
                    if (rawValue.indexOf(recordId) == 0) {
                        // replace removes every occurrence of the token, not just the leading one.
                        // For example, token "A7" and decrypted text "A7xyz" leave "xyz" for the
                        // date parser.
                        rawValue = rawValue.replace(recordId, "");
                        SimpleDateFormat sdf = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(-43, ""));
                        // A parse failure throws into the catch below, so updateDate stays unset
                        // while token and data are already filled in.
                        Date date = sdf.parse(rawValue);
                        result.updateDate = date;
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(-44, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(91, ""))
                    .append(e.getMessage());
        } finally {
            db.releaseMemory();
        }
        return result;
    }

    /**
     * Rewrites only the encoded value for rows whose key matches record.token. It encrypts the
     * token followed by the formatted date, so the decrypted value again begins with the token,
     * which queryRecord requires before it reads a date.
     */
    public final void updateRecord(DomainRecord record) throws Exception {
        int result = 0;
        ContentValues values = new ContentValues();
        SimpleDateFormat sdf = new SimpleDateFormat(ActionBar$1.split("", 413));
        values.put(ActionBar$1.split("", 6),
                new String(Codec.encode(this.agent.encryptString(record.token + sdf.format(record.updateDate)))));
        result = this.db.update(ActionBar$1.split("", 6), values,
                ActionBar$1.split("", 2537), new String[]{record.token});
        values.clear();
        // update returns the number of rows changed, so a token with no matching row yields 0 and
        // passes this check without error.
        if (result < 0) {
            throw new Exception(ActionBar$1.split("", 57));
        }
    }
}
