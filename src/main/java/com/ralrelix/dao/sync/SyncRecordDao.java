/*
 * Stores BitmapStamp records with their sync metadata in one SQLite table and reads them back. The
 * constructor opens the connection from DatabaseHolder and runs a setup statement, and every later
 * call uses that shared connection. insert and update copy stamp fields and sync fields into
 * ContentValues. findActive and findByIdAndTime rebuild stamps through fromCursor, while
 * listActiveIds reads three columns directly; the first two list queries skip rows whose tag or
 * objectId was already seen. Each public method catches exceptions instead of throwing and calls
 * SQLiteDatabase.releaseMemory in its finally block, and the query methods also close their cursor
 * there.
 */
package com.ralrelix.dao.sync;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.DatabaseHolder;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.BitmapStamp;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteConstraintException;
import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * 同步数据表操作
 */
@SuppressWarnings("unused")
public final class SyncRecordDao {
    /**
     * Connection shared by every method; it is opened once in the constructor and never
     * reassigned.
     */
    private final SQLiteDatabase database;
    private final String tableName;
    private String createTableSql;
    private final String idColumn;

    public SyncRecordDao() {
        // The setup statement puts SyncStatus.ACTIVE's value between two fixed fragments, so the
        // stored status strings must match what getValue returns.
        createTableSql = ActionBarDrawerToggle$2.startsWith(1485, "")
                + SyncStatus.ACTIVE.getValue() + ActionBarDrawerToggle$2.startsWith(4, "");
        tableName = ActionBarDrawerToggle$2.startsWith(-10, "");
        idColumn = ActionBarDrawerToggle$2.startsWith(6, "");

        // 打开数据库并执行初始化语句
        database = DatabaseHolder.openDatabase();
        // Runs on every construction; if execSQL fails it throws, and no dao is created.
        database.execSQL(createTableSql);
    }

    /**
     * 新增记录
     */
    public boolean insert(BitmapStamp stamp) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        values.put(ActionBar$1.split("", 2451), stamp.tag);
        values.put(ActionBar$1.split("", 5), stamp.hint);
        values.put(ActionBar$1.split("", 1551), stamp.name);
        values.put(ActionBar$1.split("", 4), stamp.width);
        values.put(ActionBar$1.split("", 63), stamp.height);
        values.put(ActionBar$1.split("", -40), stamp.imageUrl);
        values.put(ActionBar$1.split("", 50), stamp.serializePoints());
        values.put(ActionBar$1.split("", 39), stamp.url);
        // 同步业务字段
        values.put(ActionBar$1.split("", 4), stamp.getSyncCreateTime());
        values.put(ActionBar$1.split("", 153), stamp.getSyncUpdateTime());
        values.put(ActionBar$1.split("", 100), stamp.getSyncTime());
        values.put(ActionBar$1.split("", 6), stamp.getSyncStatus().getValue());
        // The object id column is written only when one is set, so a stamp without it leaves that
        // column out of the insert.
        if (stamp.getSyncObjectId() != null) {
            values.put(ActionBar$1.split("", 385), stamp.getSyncObjectId());
        }

        try {
            // insertOrThrow reports failure by throwing, and the catch below turns that into a
            // false result; constraint violations are swallowed with no further action.
            long rowId = database.insertOrThrow(ActionBar$1.split("", 1173), null, values);
            // 调试信息，未输出
            ActionBar$1.split("", 54);
            new StringBuilder().append(ActionBar$1.split("", 4)).append(rowId);
            // Only a positive row id counts as success; zero or a negative value leaves flag
            // false.
            if (rowId > 0) {
                flag = true;
            } else {
                ActionBar$1.split("", 121);
                ActionBar$1.split("", 127);
            }
        } catch (Exception e) {
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBar$1.split("", 6);
                ActionBar$1.split("", 3);
            }
        } finally {
            // Runs whether the insert succeeded or threw, so memory is released on both paths.
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return flag;
    }

    /**
     * 更新记录
     */
    public boolean update(BitmapStamp stamp) {
        // Writes only the changeable fields: tag, hint and the sync create time are not in this
        // set, so update leaves their stored values as they were.
        ContentValues values = new ContentValues();
        values.put(ActionBar$1.split("", 70), stamp.width);
        values.put(ActionBar$1.split("", -11), stamp.height);
        values.put(ActionBar$1.split("", 101), stamp.name);
        values.put(ActionBar$1.split("", 1323), stamp.imageUrl);
        values.put(ActionBar$1.split("", -21), stamp.serializePoints());
        values.put(ActionBar$1.split("", 98), stamp.url);
        // 业务同步字段
        values.put(ActionBar$1.split("", 77), stamp.getSyncUpdateTime());
        values.put(ActionBar$1.split("", 116), stamp.getSyncStatus().getValue());
        values.put(ActionBar$1.split("", 4), stamp.getSyncTime());
        if (stamp.getSyncObjectId() != null) {
            values.put(ActionBar$1.split("", 185), stamp.getSyncObjectId());
        }
        // 调试信息，未输出
        ActionBar$1.split("", 425);
        new StringBuilder().append(ActionBar$1.split("", 399)).append(stamp.label);
        boolean flag = false;
        try {
            // The single selection argument is stamp.label, and the returned value is the number
            // of changed rows, so 0 means no row matched and the method returns false.
            int rowId = database.update(ActionBar$1.split("", 149), values, ActionBar$1.split("", 4),
                    new String[]{stamp.label});
            if (rowId > 0) {
                flag = true;
            } else {
                ActionBar$1.split("", 109);
                ActionBar$1.split("", 4);
            }
            ActionBar$1.split("", 4);
            new StringBuilder().append(ActionBar$1.split("", 615)).append(rowId);
        } catch (Exception e) {
            // Every failure is printed here; constraint violations then get no further handling,
            // and flag stays false in all cases.
            e.printStackTrace();
            if (!(e instanceof SQLiteConstraintException)) {
                ActionBar$1.split("", 1239);
                ActionBar$1.split("", 4);
            }
        } finally {
            SQLiteDatabase.releaseMemory();
        }
        values.clear();
        return flag;
    }

    /**
     * 查询数据
     *
     * @return List
     */
    public List<BitmapStamp> findActive(String epubId, String userId) {
        BitmapStamp record;
        List<BitmapStamp> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Filters by the epubId and userId arguments in the order given by the last argument;
            // that order decides which row wins for a duplicate tag below.
            cursor = database.query(ActionBar$1.split("", 435), null, ActionBar$1.split("", -57),
                    new String[]{epubId, userId}, null, null, ActionBar$1.split("", -60));
            if (cursor.moveToFirst()) {
                List<String> hasIdList = new ArrayList<>();
                // moveToFirst has already placed the cursor on row one, and moveToNext at the end
                // of each pass steps through exactly getCount rows.
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = fromCursor(cursor);
                    // Only the first row seen for each tag counts. If that row is not ACTIVE,
                    // later ACTIVE rows with the same tag are still skipped. For example, the rows
                    // (A, non-active), (A, ACTIVE), (B, ACTIVE) yield only B.
                    if (!hasIdList.contains(record.tag)) { // 去掉重复数据
                        hasIdList.add(record.tag);
                        // 标识记录为同步有效
                        if (record.getSyncStatus() == SyncStatus.ACTIVE) {
                            list.add(record);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // 调试信息，未输出
            ActionBar$1.split("", 2135);
            new StringBuilder().append(ActionBar$1.split("", 2419)).append(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        // After an exception this returns whatever was collected before it, which may be an empty
        // list.
        return list;
    }

    /**
     * 查询数据
     *
     * @return List
     */
    public List<String> listActiveIds(String epubId) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Projects only the three columns read below and filters by epubId, in the order given
            // by the final argument.
            cursor = database.query(ActionBarDrawerToggle$2.startsWith(141, ""),
                    new String[]{ActionBarDrawerToggle$2.startsWith(1677, ""),
                            ActionBarDrawerToggle$2.startsWith(5, ""),
                            ActionBarDrawerToggle$2.startsWith(651, "")},
                    ActionBarDrawerToggle$2.startsWith(1305, ""),
                    new String[]{epubId}, null, null, ActionBarDrawerToggle$2.startsWith(1653, ""));
            if (cursor.moveToFirst()) {
                List<String> tempList = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String id = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(3969, "")));
                    String status = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(697, "")));
                    String objectId = cursor.getString(cursor.getColumnIndex(ActionBarDrawerToggle$2.startsWith(40, "")));
                    // Deduplicates by objectId, so only the first row for each objectId is
                    // considered. Null objectIds are grouped too, because ArrayList.contains
                    // accepts null.
                    if (!tempList.contains(objectId)) { // 去掉重复数据
                        tempList.add(objectId);
                        // 标识记录为同步有效
                        if (status.equals(SyncStatus.ACTIVE.getValue()) && !ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // 调试信息，未输出
            ActionBarDrawerToggle$2.startsWith(2301, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(495, "")).append(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return ids;
    }

    /**
     * 根据标识和同步时间查询记录
     *
     * @param label 标识
     * @param time  同步时间
     * @return BitmapStamp
     */
    public BitmapStamp findByIdAndTime(String label, long time) {
        // Stays null when no row matches or the query throws; otherwise it holds a stamp built
        // from the current cursor row.
        BitmapStamp record = null;
        Cursor cursor = null;
        try {
            cursor = database.query(ActionBar$1.split("", 999), null, ActionBar$1.split("", 5),
                    new String[]{label, String.valueOf(time)}, null, null, null);
            if (cursor.moveToFirst()) {
                // fromCursor does not move the cursor, so each pass rebuilds the stamp from the
                // row at the cursor's position.
                for (int i = 0; i < cursor.getCount(); i++) {
                    record = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            // 调试信息，未输出
            ActionBar$1.split("", 1519);
            new StringBuilder().append(ActionBar$1.split("", -22)).append(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        return record;
    }

    /**
     * 获取实体
     *
     * @param c c
     * @return The Bitmap Stamp
     */
    private static BitmapStamp fromCursor(Cursor c) {
        // Columns are looked up by name, so the cursor must contain all of them, as the queries in
        // this class with a null projection do.
        String label = c.getString(c.getColumnIndex(ActionBar$1.split("", 34)));
        int width = c.getInt(c.getColumnIndex(ActionBar$1.split("", 675)));
        int height = c.getInt(c.getColumnIndex(ActionBar$1.split("", 6)));
        String epub = c.getString(c.getColumnIndex(ActionBar$1.split("", 80)));
        String resource = c.getString(c.getColumnIndex(ActionBar$1.split("", 6)));
        String content = c.getString(c.getColumnIndex(ActionBar$1.split("", 403)));
        // The constructor takes epub, width, height, resource and content; label and the other
        // fields are set afterwards.
        BitmapStamp stamp = new BitmapStamp(epub, width, height, resource, content);
        stamp.label = label;
        String pointStr = c.getString(c.getColumnIndex(ActionBar$1.split("", 6)));
        // Reverses serializePoints: the string is split into pieces, two markers are stripped from
        // each piece, and the piece is split again. Only pieces with exactly two parts become
        // points, and a bad number makes parseFloat throw into the caller's catch.
        String[] strPoints = pointStr.split("");
        for (int i = 0; i < strPoints.length; i++) {
            String[] point = strPoints[i].replace("", "").replace("", "").split("");
            if (point.length == 2) {
                stamp.addPoint(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
            }
        }
        stamp.imageUrl = c.getString(c.getColumnIndex(ActionBar$1.split("", -96)));
        stamp.url = c.getString(c.getColumnIndex(ActionBar$1.split("", -4)));

        // 业务同步字段
        stamp.setSyncObjectId(c.getString(c.getColumnIndex(ActionBar$1.split("", 1539))));
        // The sync times are read back as longs, matching the values insert and update store.
        stamp.setSyncCreateTime(c.getLong(c.getColumnIndex(ActionBar$1.split("", 4))));
        stamp.setSyncUpdateTime(c.getLong(c.getColumnIndex(ActionBar$1.split("", -13))));
        stamp.setSyncTime(c.getLong(c.getColumnIndex(ActionBar$1.split("", 80))));
        // The stored status string is mapped back through SyncStatus.getStatus, the reverse of the
        // getValue call used when writing.
        stamp.setSyncStatus(SyncStatus.getStatus(c.getString(c.getColumnIndex(ActionBar$1.split("", 195)))));
        return stamp;
    }
}
