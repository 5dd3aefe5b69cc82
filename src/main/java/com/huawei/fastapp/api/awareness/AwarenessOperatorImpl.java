/*
 * Stores awareness barrier rows in the barrier table of AwarenessBarrierDBHelper and reads them
 * back as BarrierInfo objects. Rows are found by barrier key, by package name, or all at once.
 * saveAppInfo writes through upsertBarrier, which looks up an existing data_id for the package and
 * barrier key pair and then either updates that row or inserts a new one. Each method gets its
 * database from the helper through getReadableDatabase or getWritableDatabase, and close() closes
 * the helper.
 */
package com.huawei.fastapp.api.awareness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.AppInfoStore;
import com.huawei.fastapp.BarrierInfo;

import java.util.ArrayList;
import java.util.List;

public class AwarenessOperatorImpl implements AppInfoStore {
    public static final String TAG = "AwarenessOperateImpl";
    /**
     * Created in the constructor from the given context; every query and write here goes through
     * it.
     */
    public AwarenessBarrierDBHelper dbHelper;

    @Override
    public BarrierInfo getAppInfo(String barrierString) {
        // Returned as null when no row matches the barrier key, which callers see as no stored
        // barrier.
        BarrierInfo barrierInfo = null;
        String selection = AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + " = ?";
        String[] selectionArgs = new String[] { barrierString };
        String[] columns = new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID,
                AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY,
                AwarenessBarrierDBHelper.COLUMN_PKG_NAME,
                AwarenessBarrierDBHelper.COLUMN_NOTIFICATION};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(AwarenessBarrierDBHelper.TABLE_BARRIER, columns, selection, selectionArgs, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return barrierInfo;
        }

        try {
            // Each row replaces the previous object, so when barrier keys repeat, the last row
            // returned wins. The key is set from the argument rather than read from the cursor.
            while (cursor.moveToNext()) {
                barrierInfo = new BarrierInfo();
                int index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID);
                barrierInfo.setAppId(cursor.getString(index));
                barrierInfo.setBarrierKey(barrierString);
                index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_PKG_NAME);
                barrierInfo.setPkgName(cursor.getString(index));
                index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_NOTIFICATION);
                barrierInfo.setNotification(cursor.getString(index));
            }
            cursor.close();
        } catch (SQLException exception) {
            //ignore sql exception
        } finally {
            cursor.close();
        }
        return barrierInfo;
    }

    @Override
    public boolean containsPackage(String packageName) {
        boolean isContains = false;
        try {
            String whereClause = AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + " = ?";

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes every row whose barrier_key equals the argument, and returns true when at
            // least one row was removed; any exception leaves the result false.
            int deleteCount = db.delete(AwarenessBarrierDBHelper.TABLE_BARRIER, whereClause, new String[] { packageName });
            if (deleteCount > 0) {
                isContains = true;
            }
        } catch (Exception exception) {
            //ignore exception
        }
        return isContains;
    }

    public AwarenessOperatorImpl(Context context) {
        dbHelper = new AwarenessBarrierDBHelper(context);
    }

    @Override
    public boolean saveAppInfo(BarrierInfo barrierInfo) {
        // Returns false for a null object or for an empty app ID, package name or barrier key. The
        // notification is not checked here, but a null one on a new row fails the NOT NULL column,
        // so insert returns -1 and the result is false.
        boolean result = false;
        if (barrierInfo == null) {
            return result;
        }
        if (TextUtils.isEmpty(barrierInfo.getAppId())
                || TextUtils.isEmpty(barrierInfo.getPkgName())
                || TextUtils.isEmpty(barrierInfo.getBarrierKey())) {
            return result;
        }
        // upsertBarrier returns either an updated row count or a new row ID, and both are positive
        // on success. Updating one row gives 1 and inserting a row with ID 7 gives 7, and each
        // maps to true; a failed insert gives -1, which maps to false.
        if (upsertBarrier(barrierInfo) > 0) {
            result = true;
        }
        return result;
    }

    @Override
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public List<BarrierInfo> getAppInfosByName(String moduleName) {
        // Always returns a list, which is empty when the package has no rows. Only the app ID and
        // barrier key are read, so the notification of each item stays unset.
        List<BarrierInfo> barrierInfos = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = AwarenessBarrierDBHelper.COLUMN_PKG_NAME + " = ?";
        String[] selectionArgs = new String[] { moduleName };
        String[] columns = new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID,
                AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY };
        Cursor cursor = db.query(AwarenessBarrierDBHelper.TABLE_BARRIER, columns, selection, selectionArgs, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return barrierInfos;
        }

        try {
            while (cursor.moveToNext()) {
                BarrierInfo barrierInfo = new BarrierInfo();
                int index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID);
                barrierInfo.setAppId(cursor.getString(index));
                index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY);
                barrierInfo.setBarrierKey(cursor.getString(index));
                // The package name is copied from the argument because it is not among the queried
                // columns.
                barrierInfo.setPkgName(moduleName);
                barrierInfos.add(barrierInfo);
            }
            cursor.close();
        } catch (SQLException exception) {
            //ignore sql exception
        } finally {
            cursor.close();
        }
        return barrierInfos;
    }

    @Override
    public List<BarrierInfo> getAllAppInfos() {
        // Reads every row without the notification column; the list it returns is empty, not null,
        // when the table has no rows.
        List<BarrierInfo> barrierInfos = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[] {AwarenessBarrierDBHelper.COLUMN_APP_ID,
                AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY,
                AwarenessBarrierDBHelper.COLUMN_PKG_NAME};
        Cursor cursor = db.query(AwarenessBarrierDBHelper.TABLE_BARRIER, columns, null, null, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return barrierInfos;
        }

        try {
            while (cursor.moveToNext()) {
                BarrierInfo barrierInfo = new BarrierInfo();
                int index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_APP_ID);
                barrierInfo.setAppId(cursor.getString(index));
                index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY);
                barrierInfo.setBarrierKey(cursor.getString(index));
                index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_PKG_NAME);
                barrierInfo.setPkgName(cursor.getString(index));
                barrierInfos.add(barrierInfo);
            }
        } catch (SQLException exception) {
            //ignore sql exception
        } finally {
            cursor.close();
        }

        return barrierInfos;
    }

    public final long getDataId(String moduleName, String appName) {
        // -1 means there is no row for this package and barrier key. Row IDs that SQLite assigns
        // on insert start at 1, so upsertBarrier can test for a positive value.
        long result = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = AwarenessBarrierDBHelper.COLUMN_PKG_NAME + "=? and "
                + AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY + "=?";
        String[] selectionArgs = new String[]{moduleName, appName};
        Cursor cursor = db.query(AwarenessBarrierDBHelper.TABLE_BARRIER,
                new String[]{AwarenessBarrierDBHelper.COLUMN_DATA_ID}, selection, selectionArgs,
                null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        try {
            // If several rows share the pair, the data_id of the last one returned is used.
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex(AwarenessBarrierDBHelper.COLUMN_DATA_ID);
                result = cursor.getLong(index);
            }
            cursor.close();
        } catch (SQLException exception) {
            //ignore sql exception
        } finally {
            cursor.close();
        }
        return result;
    }

    public final long upsertBarrier(BarrierInfo barrierInfo) {
        long dataId = -1;
        ContentValues values = new ContentValues();
        // The lookup uses package name and barrier key, so saving the same pair twice rewrites the
        // first row instead of adding a second, and its app ID and notification are overwritten.
        dataId = getDataId(barrierInfo.getPkgName(), barrierInfo.getBarrierKey());
        values.put(AwarenessBarrierDBHelper.COLUMN_APP_ID, barrierInfo.getAppId());
        values.put(AwarenessBarrierDBHelper.COLUMN_PKG_NAME, barrierInfo.getPkgName());
        values.put(AwarenessBarrierDBHelper.COLUMN_BARRIER_KEY, barrierInfo.getBarrierKey());
        values.put(AwarenessBarrierDBHelper.COLUMN_NOTIFICATION, barrierInfo.getNotification());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // update returns the number of changed rows, while insert returns the new row ID, or -1 on
        // failure.
        if (dataId > 0) {
            return db.update(AwarenessBarrierDBHelper.TABLE_BARRIER, values,
                    AwarenessBarrierDBHelper.COLUMN_DATA_ID + "=?", new String[]{String.valueOf(dataId)});
        } else {
            return db.insert(AwarenessBarrierDBHelper.TABLE_BARRIER, null, values);
        }
    }

}
