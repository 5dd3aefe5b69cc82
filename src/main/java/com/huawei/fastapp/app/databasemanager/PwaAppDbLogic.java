/*
 * Stores and reads PWA app records in the pwa_app table through a DBHelper created from the
 * application context. insertOrUpdateApps keys each record by its manifest URL and either updates
 * the matching row or inserts a new one, using the inherited isRecordExist, update and insert.
 * Reads always load the whole table ordered by update_time ascending and convert it with
 * cursorToAppList. The lookups by package name or manifest URL then scan that list in memory. If
 * the constructor gets a null context, dbHelper stays null, and insertOrUpdateApps and getAllApps
 * return early.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.app.storage.database.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PWA应用记录数据处理类
 *
 */
public class PwaAppDbLogic extends BaseDbLogic{
    public static final String TAG = "PwaAppDbLogic";
    /**
     * Stays null when the constructor receives a null context; insertOrUpdateApps and getAllApps
     * test it before touching the database.
     */
    public DBHelper dbHelper = null;
    public Context context = null;

    public PwaAppDbLogic(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        dbHelper = new DBHelper(this.context.getApplicationContext());
    }

    public void insertOrUpdateApps(List<PwaAppInfo> myAppInfoList) {
        if (dbHelper == null) {
            return;
        }

        if (BooleanParser.isEmptyList(myAppInfoList)) {
            return;
        }

        // Records without a manifest URL are skipped, because the manifest URL is the key that
        // decides between update and insert.
        for (PwaAppInfo info : myAppInfoList) {
            if (TextUtils.isEmpty(info.getManifestUrl())) {
                continue;
            }

            // Looks for a pwa_app row whose manifest_url equals this record's. A match means that
            // row is updated; otherwise a new row is inserted.
            boolean isExist = isRecordExist(dbHelper.getReadableDatabase(), "pwa_app",
                    "manifest_url", info.getManifestUrl());
            if (isExist) {
                update(dbHelper.getWritableDatabase(), "pwa_app", "manifest_url", info.getManifestUrl(),
                        info.toContentValues());
                new StringBuilder().append("insertOrUpdateMyApp---update---success->").append(info.getAppName());
            } else {
                insert(dbHelper.getWritableDatabase(), "pwa_app", info.toContentValues());
                new StringBuilder().append("insertOrUpdateMyApp---insert---success->").append(info.getAppName());
            }
        }
    }

    /**
     * Converts every remaining row of the cursor into a PwaAppInfo. A null or empty cursor gives
     * an empty list, never null. The cursor is not closed here, so the caller owns it.
     */
    public final List<PwaAppInfo> cursorToAppList(Cursor cursor) {
        List<PwaAppInfo> items = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up once by name before the loop, so the mapping does not
            // depend on the column order the query returns.
            int columnName = cursor.getColumnIndex("manifest_url");
            int columnWebPageUrl = cursor.getColumnIndex("web_page_url");
            int columnPackageName = cursor.getColumnIndex("package_name");
            int columnAppName = cursor.getColumnIndex("app_name");
            int columnIconUrl = cursor.getColumnIndex("icon");
            int columnVersion = cursor.getColumnIndex("app_version");
            int columnHostApkName = cursor.getColumnIndex("host_apk_name");
            int columnHostApkVersion = cursor.getColumnIndex("host_apk_version");
            int columnUpdateTime = cursor.getColumnIndex("update_time");
            int manifestJson = cursor.getColumnIndex("manifest_json");
            while (cursor.moveToNext()) {
                PwaAppInfo info = new PwaAppInfo();
                info.setManifestUrl(cursor.getString(columnName));
                info.setWebPageUrl(cursor.getString(columnWebPageUrl));
                info.setManifestJson(cursor.getString(manifestJson));
                info.setPackageName(cursor.getString(columnPackageName));
                info.setAppName(cursor.getString(columnAppName));
                info.setIcon(cursor.getString(columnIconUrl));
                info.setAppVersion(cursor.getInt(columnVersion));
                info.setHostApkName(cursor.getString(columnHostApkName));
                info.setHostApkVersion(cursor.getString(columnHostApkVersion));
                info.setUpdateTime(cursor.getLong(columnUpdateTime));
                info.setAppName(cursor.getString(columnAppName));
                items.add(info);
            }
        }
        return items;
    }

    /**
     * Loads the whole table through getAllApps and returns the first app whose package name
     * matches. Rows come sorted by update_time ascending, so when several rows match, the oldest
     * one wins. Returns null for an empty argument, for no match, or when getAllApps returns null.
     */
    public PwaAppInfo getAppByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<PwaAppInfo> appList = getAllApps();
        PwaAppInfo curApp = null;
        if (appList != null && !appList.isEmpty()) {
            for (PwaAppInfo app : appList) {
                // Rows without a manifest URL are ignored in both lookups.
                if (TextUtils.isEmpty(app.getManifestUrl())) {
                    continue;
                }
                if (app.getPackageName().equals(packageName)) {
                    curApp = app;
                    break;
                }
            }
        }
        return curApp;
    }

    /**
     * Same scan as getAppByPackageName, but it matches the manifest URL, the key that
     * insertOrUpdateApps writes by.
     */
    public PwaAppInfo getAppByManifestUrl(String manifestUrl) {
        if (TextUtils.isEmpty(manifestUrl)) {
            return null;
        }
        List<PwaAppInfo> appList = getAllApps();
        PwaAppInfo curApp = null;
        if (appList != null && !appList.isEmpty()) {
            for (PwaAppInfo app : appList) {
                if (TextUtils.isEmpty(app.getManifestUrl())) {
                    continue;
                }
                if (app.getManifestUrl().equals(manifestUrl)) {
                    curApp = app;
                    break;
                }
            }
        }
        return curApp;
    }

    /**
     * Returns every row of pwa_app, oldest update_time first. It returns an empty list when
     * dbHelper is null but null when the query throws SQLException, so callers must handle both.
     */
    public List<PwaAppInfo> getAllApps() {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        SQLiteDatabase mDatabase = null;
        Cursor cursor = null;
        List<PwaAppInfo> result = null;
        try {
            mDatabase = dbHelper.getReadableDatabase();
            cursor = mDatabase.query("pwa_app", null, null,
                    null, null, null, "update_time ASC", null);
            result = cursorToAppList(cursor);
        } catch (SQLException ex) {
            result = null;
        } finally {
            // The cursor is closed in finally even when the query or the conversion fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
