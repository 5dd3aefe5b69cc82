package com.huawei.fastapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.DatabaseContract.AppProcessInfoColumns;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application process information similar to the object database
 *
 */
public class ProcessInfoOperator extends BaseDbOperator {
    public static final String LOG_TAG = "AppProcessOperator";

    public SQLiteDatabase database;

    /**
     * constructors
     *
     * @param contentResolver Content analyzer reads text
     */
    public ProcessInfoOperator(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * The record based on the package name to delete it.
     *
     * @param appPkgName Application packagename
     */
    public void deleteByPackageName(String appPkgName) {
        // Rows are matched on the app_package_name column, so every process row of that package is
        // covered.
        delete(AppProcessInfoColumns.CONTENT_URI, "app_package_name", appPkgName);
    }

    /**
     * Add or update process information database
     *
     * @param processDbs Process informationlist
     */
    public synchronized void saveProcessInfos(List<AppInfoRecord> processDbs) {
        // A null or empty list does nothing.
        if (processDbs == null || processDbs.isEmpty()) {
            return;
        }
        for (AppInfoRecord processDb : processDbs) {
            // The process name is the key for the existence check and the update, so records
            // without one are skipped.
            if (TextUtils.isEmpty(processDb.getProcessName())) {
                continue;
            }
            // This is an upsert keyed by process name: an existing row is updated, otherwise a new
            // one is inserted. synchronized only orders calls made on this instance.
            if (exists(AppProcessInfoColumns.CONTENT_URI, "app_process_name", processDb.getProcessName())) {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("update process Info to [").append(processDb.getPackageName()).append(":").append(processDb.getProcessName()).append("]");
                update(AppProcessInfoColumns.CONTENT_URI
                    , "app_process_name", processDb.getProcessName(), processDb.toContentValues());
            } else {
                StringBuilder sb;
                sb = new StringBuilder();
                sb.append("insert process Info to [").append(processDb.getPackageName()).append(":").append(processDb.getProcessName()).append("]");
                insert(AppProcessInfoColumns.CONTENT_URI, processDb.toContentValues());
            }
        }
    }

    /**
     * Never returns null; a null or empty cursor gives an empty list. The caller owns the cursor
     * and closes it.
     */
    public final List<AppInfoRecord> parseCursor(Cursor cursor) {
        final List<AppInfoRecord> processDbs = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // Search all the data from the database
            int processNameIdx = cursor.getColumnIndex("app_process_name");
            int processIdIdx = cursor.getColumnIndex("app_process_id");
            int createTimeIdx = cursor.getColumnIndex("app_process_create_time");
            int loadPathIdx = cursor.getColumnIndex("app_load_path");
            int pkgNameIdx = cursor.getColumnIndex("app_package_name");
            int typeIdx = cursor.getColumnIndex("app_type");
            int dirtyIdx = cursor.getColumnIndex("app_process_dirty");
            int halfScreenIdx = cursor.getColumnIndex("half_screen");

            // Starting from before the first row, moveToNext visits every row exactly once.
            while (cursor.moveToNext()) {
                AppInfoRecord processDb = new AppInfoRecord();
                processDb.setProcessName(cursor.getString(processNameIdx));
                processDb.setProcessId(cursor.getInt(processIdIdx));
                processDb.setCreateTime(cursor.getLong(createTimeIdx));
                processDb.setLoadPath(cursor.getString(loadPathIdx));
                processDb.setPackageName(cursor.getString(pkgNameIdx));
                processDb.setAppType(cursor.getString(typeIdx));
                // The flag is stored as an int, and only 1 counts as true.
                processDb.setDirty(cursor.getInt(dirtyIdx) == 1);
                // If reading half_screen fails, the value falls back to false and the row is still
                // kept.
                try {
                    processDb.setHalfScreen(cursor.getInt(halfScreenIdx) == 1);
                } catch (IllegalStateException exception) {
                    FastLogUtils.eF(LOG_TAG, "get half screen error");
                    processDb.setHalfScreen(false);
                }
                processDbs.add(processDb);
            }
        }
        return processDbs;
    }

    /**
     * Query for all the application to create a process information.
     *
     * @return Create process list information
     */
    public synchronized List<AppInfoRecord> queryAllProcessInfos() {
        List<AppInfoRecord> appProcessDbs = null;
        Cursor cursor = null;
        try {
            // Fetches all rows, oldest creation time first.
            cursor = contentResolver.query(
                AppProcessInfoColumns.CONTENT_URI, null, null, null,
                "app_process_create_time ASC");
            appProcessDbs = parseCursor(cursor);
        } catch (SQLException | SecurityException exception) {
            // A failed query returns null, while a query with no rows returns an empty list.
            // Callers must handle both.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appProcessDbs;
    }

    /**
     * Gets the process information
     *
     * @param processName Process name
     * @return Return database for the current process information
     */
    public AppInfoRecord getByProcessName(String processName) {
        // A null or empty name returns null without querying.
        if (TextUtils.isEmpty(processName)) {
            return null;
        }
        return queryByProcessName(processName);
    }

    /**
     * Gets the package name of the program information
     *
     * @param pkgName The name of the package
     * @return Return database for the current process information
     */
    public AppInfoRecord getByPackageName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return queryByPackageName(pkgName);
    }

    /**
     * Query package database for the program information
     *
     * @param packageName The name of the package
     * @return Return database for the current process information
     */
    public synchronized AppInfoRecord queryByPackageName(String packageName) {
        List<AppInfoRecord> appProcessDbs = null;
        // try-with-resources closes the cursor even when parsing throws.
        try (Cursor cursor = contentResolver.query(
            AppProcessInfoColumns.CONTENT_URI, null, "app_package_name=?"
            , new String[]{packageName}, "app_process_create_time ASC")) {
            appProcessDbs = parseCursor(cursor);
        } catch (SQLException | SecurityException exception) {
            // keep whatever was read before the failure
        }
        // Returns null when nothing matches or the query fails. When several rows match, the
        // earliest-created one is returned because of the ASC order.
        if (appProcessDbs == null || appProcessDbs.isEmpty()) {
            return null;
        }
        return appProcessDbs.get(0);
    }

    /**
     * Query the database according to the process name process information.
     *
     * @param processName Process name
     * @return Return database for the current process information
     */
    public synchronized AppInfoRecord queryByProcessName(String processName) {
        List<AppInfoRecord> appProcessDbs = null;
        try (Cursor cursor = contentResolver.query(
            AppProcessInfoColumns.CONTENT_URI, null, "app_process_name=?"
            , new String[]{processName}, "app_process_create_time ASC")) {
            appProcessDbs = parseCursor(cursor);
        } catch (SQLException | SecurityException exception) {
            // keep whatever was read before the failure
        }
        // Returns null when nothing matches or the query fails. When several rows match, the
        // earliest-created one is returned.
        if (appProcessDbs == null || appProcessDbs.isEmpty()) {
            return null;
        }
        return appProcessDbs.get(0);
    }
}
