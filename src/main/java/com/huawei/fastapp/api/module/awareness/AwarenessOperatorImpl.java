/*
 * Persists awareness barrier records as rows of the barrier table and reads them back as AppRecord
 * objects. Every operation opens a readable or writable database from the single
 * AwarenessBarrierDBHelper created in the constructor, and close releases that helper after the
 * other calls. Saving is an upsert keyed on package name plus barrier key: queryDataId finds an
 * existing row id, and saveItem either updates that row or inserts a new one. Reads look rows up
 * by barrier key, by package name or over the whole table.
 */
package com.huawei.fastapp.api.module.awareness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.AppRecord;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class used to insert/update/query/delete barrier record.
 *
 */
public class AwarenessOperatorImpl implements AwarenessOperator {

    private static final String TAG = "AwarenessOperateImpl";

    /**
     * Shared by every method; close is the only place it is closed.
     */
    private AwarenessBarrierDBHelper dbHelper = null;

    public AwarenessOperatorImpl(Context context) {
        dbHelper = new AwarenessBarrierDBHelper(context);
    }

    /**
     * Returns the data_id of the row matching both package name and barrier key, or -1 when none
     * matches. If several rows match, the loop keeps the last id it reads. On a SQLException the
     * value read so far, or -1, is returned.
     */
    private long queryDataId(String packageName, String barrierKey) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(AwarenessBarrierDBHelper.TABLE_NAME,
            new String[] {AwarenessBarrierDBHelper.COLUMN_DATA_ID},
            AwarenessBarrierDBHelper.COLUMN_PKG_NAME + "=? and " + AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + "=?",
            new String[] {packageName, barrierKey}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        long dataId = -1;
        try {
            while (cursor.moveToNext()) {
                dataId = cursor.getLong(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_DATA_ID));
            }
            cursor.close();
        } catch (SQLException e) {
            Logger2.error(TAG, "query data_id fail");
        } finally {
            cursor.close();
        }
        return dataId;
    }

    private long saveItem(AppRecord item) {
        ContentValues values = new ContentValues();
        long existItemID = queryDataId(item.getPkgName(), item.getBarrierKey());
        values.put(AwarenessBarrierDBHelper.COLUMN_APP_ID, item.getAppId());
        values.put(AwarenessBarrierDBHelper.COLUMN_PKG_NAME, item.getPkgName());
        values.put(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY, item.getBarrierKey());
        values.put(AwarenessBarrierDBHelper.COLUMN_NOTIFICATION, item.getNotification());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result;
        // A positive id means a row already exists for this package and key, so it is overwritten
        // in place and its app id and notification are replaced; update then returns the number of
        // rows changed. Otherwise insert returns the new row id, or -1 when SQLite rejects the
        // row.
        if (existItemID > 0) {
            result = db.update(AwarenessBarrierDBHelper.TABLE_NAME, values,
                AwarenessBarrierDBHelper.COLUMN_DATA_ID + "=?", new String[] {String.valueOf(existItemID)});
        } else {
            result = db.insert(AwarenessBarrierDBHelper.TABLE_NAME, null, values);
        }

        return result;
    }

    @Override
    public AppRecord getItemByKey(String barrierKey) {
        AppRecord item = null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(AwarenessBarrierDBHelper.TABLE_NAME,
            new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID, AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY,
                AwarenessBarrierDBHelper.COLUMN_PKG_NAME, AwarenessBarrierDBHelper.COLUMN_NOTIFICATION},
            AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + " = ?", new String[] {barrierKey}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.error(TAG, "getValueFromData error data is null!");
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            // When several rows share the key, each pass replaces item, so the last row read is
            // returned. The barrier key is copied from the argument rather than read from the
            // cursor.
            while (cursor.moveToNext()) {
                item = new AppRecord();
                item.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID)));
                item.setBarrierKey(barrierKey);
                item.setPkgName(cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_PKG_NAME)));
                item.setNotification(
                    cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_NOTIFICATION)));
            }
            cursor.close();
        } catch (SQLException e) {
            Logger2.error(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }
        return item;
    }

    @Override
    public List<AppRecord> getAllItems() {
        List<AppRecord> itemResult = new ArrayList<>();
        AppRecord item;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Notification is not in the projection, so records returned here leave it unset.
        Cursor cursor = database.query(AwarenessBarrierDBHelper.TABLE_NAME,
            new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID, AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY,
                AwarenessBarrierDBHelper.COLUMN_PKG_NAME}, null, null, null, null, null);
        // No rows gives an empty list, never null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            Logger2.error(TAG, "getValueFromData error data is null!");
            return itemResult;
        }
        // A SQLException stops the loop; records read before it are still returned.
        try {
            while (cursor.moveToNext()) {
                item = new AppRecord();
                item.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID)));
                item.setBarrierKey(
                    cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY)));
                item.setPkgName(cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_PKG_NAME)));
                itemResult.add(item);
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }

        return itemResult;
    }

    @Override
    public boolean addItem(AppRecord item) {
        // Rejects a null record and one whose app id, package name or barrier key is empty; the
        // notification is not checked here.
        if (item == null) {
            Logger2.error(TAG, "add data fail cause param illegal");
            return false;
        }
        if (TextUtils.isEmpty(item.getAppId()) || TextUtils.isEmpty(item.getPkgName())
            || TextUtils.isEmpty(item.getBarrierKey())) {
            Logger2.error(TAG, "add data fail cause param illegal");
            return false;
        }

        // Both branches of saveItem signal success with a positive value: a changed-row count of
        // at least 1 or a new row id.
        return saveItem(item) > 0;
    }

    @Override
    public List<AppRecord> getItemsByPackage(String pkgName) {
        List<AppRecord> itemResult = new ArrayList<>();
        AppRecord item;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Only app id and barrier key are read; the package name comes from the argument and
        // notification stays unset.
        Cursor cursor = database.query(AwarenessBarrierDBHelper.TABLE_NAME,
            new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID, AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY},
            AwarenessBarrierDBHelper.COLUMN_PKG_NAME + " = ?", new String[] {pkgName}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            Logger2.error(TAG, "getValueFromData error data is null!");
            return itemResult;
        }
        try {
            while (cursor.moveToNext()) {
                item = new AppRecord();
                item.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID)));
                item.setBarrierKey(
                    cursor.getString(cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY)));
                item.setPkgName(pkgName);
                itemResult.add(item);
            }
            cursor.close();
        } catch (SQLException e) {
            Logger2.error(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }

        return itemResult;
    }

    @Override
    public boolean deleteItemByKey(String barrierKey) {
        int ret;
        try {
            SQLiteDatabase index = dbHelper.getWritableDatabase();
            // Removes every row with the given key, not just one.
            ret = index
                .delete(AwarenessBarrierDBHelper.TABLE_NAME, AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + " = ?",
                    new String[] {barrierKey});
        } catch (Exception e) {
            Logger2.error(TAG, "deleteBarrierItemByKey Exception");
            // Any exception, including failure to open the database, is logged and reported as
            // false.
            return false;
        }

        // True when at least one row was removed; a key with no rows gives false.
        return ret > 0;
    }

    @Override
    public void close() {
        // Closes the shared helper; later calls on this object reopen it through
        // getReadableDatabase or getWritableDatabase.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
