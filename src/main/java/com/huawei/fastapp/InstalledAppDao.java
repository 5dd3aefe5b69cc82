/*
 * Data access object for the installed-app table behind
 * DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, reached through a ContentResolver. Reads
 * run a provider query and turn the rows into InstalledAppItem objects (fillAppsFromCursor) or
 * UseServiceInfo objects (fillUseServiceInfos). Writes go through the inherited update, insert,
 * delete and exists helpers, with app_package_name as the key column. Every cursor opened here is
 * closed in a finally block or by try-with-resources. Query failures from SQLException or
 * SecurityException are logged and passed to ExceptionUtils, so callers get an empty list, zero,
 * false or null instead of an exception.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.ag.bean.UseServiceInfo;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取已安装的应用在数据库中的信息
 *
 */
public class InstalledAppDao extends BaseDbOperator {
    /**
     * Log tag passed to every FastLogUtils call in this class.
     */
    public static final String TAG = "InstallAppOperator";

    /**
     * Caps how many reportAG == 0 rows fillUseServiceInfos turns into UseServiceInfo entries; the
     * exact bound is traced at the check inside that loop.
     */
    public static final int MAX_REPORT_ROWS = 500;

    /**
     * 只查询包名列
     **/
    public static final String[] PACKAGE_NAME_COLUMNS = new String[]{
            "app_package_name"
    };

    /**
     * 构造器
     *
     * @param contentResolver ContentResolver 对象
     */
    public InstalledAppDao(ContentResolver contentResolver) {
        // The contentResolver field used by the query methods is not declared in this class, so it
        // comes from BaseDbOperator through this constructor.
        super(contentResolver);
    }

    /**
     * 按指定的列更新应用的信息
     *
     * @param updateInfoList 要更新的应用信息
     * @param columns        要更新的列名
     */
    public void updateColumns(List<InstalledAppItem> updateInfoList, ArrayList<String> columns) {
        // A null or empty list returns at once without touching the provider.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }

        // Each item leads to at most one update, keyed by its package name. Items with an empty
        // package name are skipped because they cannot select a row.
        for (InstalledAppItem appInfo : updateInfoList) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }
            ContentValues contentValues = new ContentValues();

            // Only the five column names handled in the switch are copied from the item; empty and
            // unrecognised names are ignored. For example, columns ["icon_url", "foo"] produce
            // ContentValues holding only icon_url.
            for (String column : columns) {
                if (TextUtils.isEmpty(column)) {
                    continue;
                }
                // The switch matches exact column strings, so a name that differs in case or
                // spelling falls to default and is not written.
                switch (column) {
                    case "tag_id_l2":
                        contentValues.put("tag_id_l2",
                                appInfo.getTagIdL2());
                        break;
                    case "tag_id_l3":
                        contentValues.put("tag_id_l3",
                                appInfo.getTagIdL3());
                        break;
                    case "icon_url":
                        contentValues.put("icon_url", appInfo.getIconUrl());
                        break;
                    case "app_service_type":
                        contentValues.put("app_service_type",
                                appInfo.getServiceType());
                        break;
                    case "league_app_id":
                        contentValues.put("league_app_id",
                                appInfo.getUnionAppId());
                        break;
                    default:
                        break;
                }
            }

            // The update is issued even when no requested column matched, in which case
            // contentValues is empty.
            update(
                    DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName(), contentValues);
        }
    }

    /**
     * 更新应用的 leagueId
     * @param updateInfoList ：list of InstalledAppItem
     */
    public void updateLeagueAppId(List<InstalledAppItem> updateInfoList) {
        // Behaves like updateColumns called with just "league_app_id": a null or empty list does
        // nothing.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }
        for (InstalledAppItem appInfo : updateInfoList) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            // Writes only league_app_id, taken from getUnionAppId; every other column of the row
            // is left as stored.
            contentValues.put("league_app_id", appInfo.getUnionAppId());
            update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName(), contentValues);
        }
    }

    /**
     * 更新数据库中应用的名称、图标、图标处理信息和最近使用时间
     *
     * @param updateInfoList : <InstalledAppItem></>
     */
    public void updateAppInfo(List<InstalledAppItem> updateInfoList) {
        // Null or empty input does nothing; items without a package name are skipped below.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }

        for (InstalledAppItem appInfo : updateInfoList) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }
            // Overwrites exactly four columns (name, icon, icon process, last use time) and leaves
            // every other column of the row as it is.
            ContentValues values = new ContentValues();
            values.put("app_name", appInfo.getName());
            values.put("app_icon", appInfo.getIconString());
            values.put("app_icon_process", appInfo.getIconProcess());
            values.put("app_last_use_time", appInfo.getLastUseTime());
            update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName(), values);
        }
    }

    /**
     * 更新数据库中应用的图标处理信息
     *
     * @param updateInfoList : <InstalledAppItem></>
     */
    public void updateIconProcess(List<InstalledAppItem> updateInfoList) {
        // Null or empty input returns without any provider call.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }

        for (InstalledAppItem appInfo : updateInfoList) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }
            ContentValues values = new ContentValues();
            // Only app_icon_process is written, so this is the narrowest of the per-item update
            // methods.
            values.put("app_icon_process", appInfo.getIconProcess());
            update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName(), values);
        }
    }

    /**
     * 判断应用是否已经在安装表中
     *
     * @param packageName 要判断的应用包名
     * @return 是否存在
     */
    public synchronized boolean hasInstalledApp(String packageName) {
        // An empty or null package name is logged and reported as not installed, without running a
        // query.
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "packageName is null");
            return false;
        }

        Cursor cursor = null;
        boolean isAppExist = false;
        try {
            // The projection holds only the package-name column because the answer depends only on
            // the row count being greater than zero.
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    PACKAGE_NAME_COLUMNS,
                    "app_package_name=?",
                    new String[]{packageName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isAppExist = true;
            }
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppByPkgName sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            // The cursor is closed on both the success and the failure path, so no provider cursor
            // is leaked.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isAppExist;
    }

    /**
     * @param packageName 根据应用包名,删除未安装的应用
     */
    public void removeInstalledApp(String packageName) {
        // The existence check and the delete are two separate provider calls, and this method is
        // not synchronized. A row that is absent at the check is simply left alone.
        boolean isAppExist = exists(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                "app_package_name", packageName);
        if (isAppExist) {
            delete(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name", packageName);
        }
    }

    /**
     * 保存应用信息：已存在则更新，不存在则插入
     *
     * @param updateInfoList : <InstalledAppItem></>
     */
    public synchronized void saveOrUpdateApps(List<InstalledAppItem> updateInfoList) {
        // Synchronized on the DAO, so concurrent saveOrUpdateApps calls on the same instance
        // cannot both see a package as missing and insert it twice.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }

        for (InstalledAppItem appInfo : updateInfoList) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }

            // If a row with this package name exists, the item's full toContentValues() replaces
            // the stored values; otherwise a new row is inserted.
            if (exists(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName())) {
                // 数据库中存在,更新数据库
                update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                        "app_package_name",
                        appInfo.getPackageName(), appInfo.toContentValues());
            } else {
                // Only on the insert path, a name containing "${" is replaced by
                // I18nManager2.translate before toContentValues is built, so the new row stores
                // the translated name. The caller's item is changed too. On the update path the
                // name is stored as given.
                if (appInfo.getName() != null && appInfo.getName().contains("${")) {
                    appInfo.setName(I18nManager2.translate(appInfo.getName(), true));
                }
                insert(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, appInfo.toContentValues());
            }
        }
    }

    /**
     * @param cursor     : Cursor
     * @param appInfoList : <InstalledAppItem></>
     */
    public final void fillAppsFromCursor(Cursor cursor, @NonNull List<InstalledAppItem> appInfoList) {
        // A null cursor is logged and the list is left unchanged; the caller still owns any cursor
        // it passes in and must close it.
        if (cursor == null) {
            FastLogUtils.eF(TAG, "iteratorInstalledAppCursor the cursor is null");
            return;
        }

        // An empty cursor returns before any column lookup, so the list stays as the caller passed
        // it.
        if (cursor.getCount() <= 0) {
            FastLogUtils.iF(TAG, "iteratorInstalledAppCursor the cursor is empty");
            return;
        }
        // Column indices are looked up once before the loop. getColumnIndex returns -1 for a
        // column that is not in the cursor.
        int columnPackageNameIndex = cursor.getColumnIndex("app_package_name");
        int columnAppIdIndex = cursor.getColumnIndex("app_id");
        int columnAppNameIndex = cursor.getColumnIndex("app_name");
        int columnPermissionIndex = cursor.getColumnIndex("permission_reasons");

        int columnVersionCodeIndex = cursor.getColumnIndex("app_version");
        int columnShortcutIndex = cursor.getColumnIndex("app_shortcut_exist");
        int columnShortcutRemindIndex = cursor.getColumnIndex(
                "app_shortcut_is_remind_create");
        int columnLoadPathIndex = cursor.getColumnIndex("app_load_path");
        int columnCachePathIndex = cursor.getColumnIndex("app_load_cache_path");
        int columnLoadHashIndex = cursor.getColumnIndex("app_load_path_hash");
        int columnCertificateHashIndex = cursor.getColumnIndex(
                "app_certificate_hash");
        int columnLastUseTimeIndex = cursor.getColumnIndex("app_last_use_time");
        int columnRecentlyVisibleIndex = cursor.getColumnIndex(
                "app_recently_visible");
        int columnIconIndex = cursor.getColumnIndex("app_icon");

        int columnAppTopExistIndex = cursor.getColumnIndex("app_top_exist");
        int columnAppLastTopTimeIndex = cursor.getColumnIndex(
                "app_last_top_time");

        int columnAppVersionNameIndex = cursor.getColumnIndex(
                "app_version_name");

        int columnAppIconProcessIndex = cursor.getColumnIndex(
                "app_icon_process");
        int columnRpkTypeIndex = cursor.getColumnIndex(
                "rpk_type");

        int columnAppTypeIndex = cursor.getColumnIndex(
                "app_type");
        int columnIsPluginIndex = cursor.getColumnIndex(
                "is_plugin");
        int columnNeedUpdateIndex = cursor.getColumnIndex(
                "app_need_update");
        int columnShortcutUseTimesIndex = cursor.getColumnIndex(
                "app_shortcutused_times");
        int columnSignatureHash = cursor.getColumnIndex(
                "app_signature_hash");
        int columnAppDetailType = cursor.getColumnIndex(
                "app_detail_type");
        int columnAppShowDetailUrl = cursor.getColumnIndex(
                "app_show_detail_url");
        int columnAppExemptionType = cursor.getColumnIndex(
                "app_exemption_type");
        int columnMinPlatFormVersion = cursor.getColumnIndex(
                "min_platform_version");
        int columnIconUrl = cursor.getColumnIndex(
                "icon_url");
        int columnServiceType = cursor.getColumnIndex(
                "app_service_type");
        int columnCertificateValidityTime = cursor.getColumnIndex(
                "app_certificate_validity_time");
        int columnCertificateValidityIsFirst = cursor.getColumnIndex(
                "app_certificate_validity_is_first");
        int columnChannelId = cursor.getColumnIndex(
                "hw_fapp_channel_id");
        int columnCallBack = cursor.getColumnIndex(
                "callback");
        int columnUnionAppId = cursor.getColumnIndex(
                "league_app_id");

        int columnSplashAdSlotId = cursor.getColumnIndex(
                "splash_ad_slotId");

        int columnTagIdL2 = cursor.getColumnIndex("tag_id_l2");
        int columnTagIdL3 = cursor.getColumnIndex("tag_id_l3");

        int columnUpdateWriteTime = cursor
                .getColumnIndex("update_write_time");

        try {
            // Rows are read from the cursor's current position onward. A fresh query cursor starts
            // before the first row, so all rows are read.
            while (cursor.moveToNext()) {
                InstalledAppItem appInfo = new InstalledAppItem();
                appInfo.setPackageName(cursor.getString(columnPackageNameIndex));
                appInfo.setAppId(cursor.getString(columnAppIdIndex));
                appInfo.setName(cursor.getString(columnAppNameIndex));
                // permission_reasons is stored as text and parsed into a map by
                // AppUtils2.parseJsonMap.
                appInfo.setPermissionDesc(
                        AppUtils2.parseJsonMap(cursor.getString(columnPermissionIndex)));
                appInfo.setVersionCode(cursor.getInt(columnVersionCodeIndex));
                appInfo.setShortcutExist(cursor.getInt(columnShortcutIndex));
                appInfo.setShortcutRemindCreate(cursor.getInt(columnShortcutRemindIndex));
                appInfo.setLoadPath(cursor.getString(columnLoadPathIndex));
                appInfo.setLoadCachePath(cursor.getString(columnCachePathIndex));
                appInfo.setLoadPathHash(cursor.getString(columnLoadHashIndex));
                appInfo.setCertificateHash(cursor.getString(columnCertificateHashIndex));
                appInfo.setRecentlyVisible(cursor.getInt(columnRecentlyVisibleIndex));
                appInfo.setLastUseTime(cursor.getLong(columnLastUseTimeIndex));
                appInfo.setIconString(cursor.getString(columnIconIndex));
                appInfo.setTopExists(cursor.getInt(columnAppTopExistIndex));
                appInfo.setTopTimeStamp(cursor.getLong(columnAppLastTopTimeIndex));
                appInfo.setVersionName(cursor.getString(columnAppVersionNameIndex));
                appInfo.setIconProcess(cursor.getString(columnAppIconProcessIndex));
                appInfo.setRpkType(cursor.getInt(columnRpkTypeIndex));
                appInfo.setAppType(cursor.getString(columnAppTypeIndex));
                appInfo.setPlugin(cursor.getInt(columnIsPluginIndex));
                appInfo.setNeedUpdate(cursor.getInt(columnNeedUpdateIndex));
                appInfo.setShortcutUsedTimes(cursor.getInt(columnShortcutUseTimesIndex));
                appInfo.setSignatureHash(cursor.getString(columnSignatureHash));
                appInfo.setDetailType(cursor.getInt(columnAppDetailType));
                appInfo.setShowDetailUrl(cursor.getString(columnAppShowDetailUrl));
                appInfo.setExemptionType(cursor.getInt(columnAppExemptionType));
                appInfo.setMinPlatformVersion(cursor.getInt(columnMinPlatFormVersion));
                appInfo.setIconUrl(cursor.getString(columnIconUrl));
                appInfo.setCertificateValidityTime(cursor.getLong(columnCertificateValidityTime));
                appInfo.setCertificateValidityIsFirst(cursor.getInt(columnCertificateValidityIsFirst));
                appInfo.setChannelId(cursor.getString(columnChannelId));
                appInfo.setCallback(cursor.getString(columnCallBack));
                // Only service type, league app id and the two tag columns are guarded against a
                // missing column (-1). When they are absent, the item keeps its default values.
                // All other columns are read without that check.
                if (columnServiceType != -1) {
                    appInfo.setServiceType(cursor.getInt(columnServiceType));
                }
                if (columnUnionAppId != -1) {
                    appInfo.setUnionAppId(cursor.getString(columnUnionAppId));
                }
                if (columnTagIdL2 != -1) {
                    appInfo.setTagIdL2(cursor.getString(columnTagIdL2));
                }
                if (columnTagIdL3 != -1) {
                    appInfo.setTagIdL3(cursor.getString(columnTagIdL3));
                }
                // The splash slot id and the update write time are read without a -1 guard, like
                // the fields before the guarded block.
                appInfo.setSplashAdSlotId(cursor.getString(columnSplashAdSlotId));
                appInfo.setUpdateWriteTime(cursor.getLong(columnUpdateWriteTime));
                appInfoList.add(appInfo);
            }
        } catch (IllegalStateException exception) {
            FastLogUtils.iF(TAG, " request cursor value is wrong !!", exception);
        }

    }

    /**
     * @return already downloaded apps count
     */
    public synchronized int getInstalledAppCount() {
        // Counts rows by running a full-table query with every column and reading getCount.
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                null, null, null, null);
            // The count is set only when the cursor has rows; a null cursor or a failed query
            // leaves it at 0.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询 app_need_update 为 0 或 1 的应用，按最近使用时间倒序，最多 200 条
     *
     * @return List of InstalledAppItem
     */
    @NonNull
    public synchronized List<InstalledAppItem> getAppsNeedingUpdate() {
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        // The two placeholders are bound to "0" and "1", so only rows whose app_need_update equals
        // one of those values are returned.
        final String sql = "app_need_update=? or app_need_update=?";
        // "limit 200" is appended to the sort-order argument, so the ORDER BY becomes
        // app_last_use_time DESC limit 200 and at most the 200 most recently used matches come
        // back. Try-with-resources closes the cursor.
        try (Cursor cursor = contentResolver.query(
                DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                null,
                sql,
                new String[]{"0", "1"}, "app_last_use_time DESC limit 200")) {
            // fillAppsFromCursor handles a null or empty cursor itself, so appInfoList is returned
            // non-null in every case.
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception. ");
            ExceptionUtils.handle(exception);
        }
        return appInfoList;
    }

    /**
     * queryByAppId
     *
     * @param appId : rpk appId
     * @return InstalledAppItem
     */
    public synchronized InstalledAppItem queryByAppId(String appId) {
        // An empty app id returns null without running a query.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        Cursor cursor = null;
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, null,
                            "app_id=?",
                            new String[]{appId}, null);
            // Every row with the given app_id is parsed, but only the first one is returned below.
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppByAppId sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Both "no row" and "query failed" give null here, so callers must check for null.
        if (appInfoList.isEmpty()) {
            FastLogUtils.eF(TAG, "queryInstalledAppByAppId, info is empty.");
            return null;
        }
        return appInfoList.get(0);
    }

    /**
     * 获取path匹配的application
     *
     * @param path 应用路径
     * @return InstalledAppItem
     */
    public InstalledAppItem findAppByPath(String path) {
        // An empty path returns null at once, without loading any rows.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Loads every row through queryAllApps, with the lock held only during that call, and then
        // scans the list in memory.
        List<InstalledAppItem> appInfoList = queryAllApps();
        if (!appInfoList.isEmpty()) {
            for (InstalledAppItem application : appInfoList) {
                // Uses an exact, case-sensitive match on the load path and returns the first match
                // in provider order. Items with an empty load path never match.
                if (!TextUtils.isEmpty(application.getLoadPath()) && application.getLoadPath().equals(path)) {
                    return application;
                }
            }
        }
        return null;
    }

    /**
     * 根据应用包名,获取已经安装的应用扩展信息
     *
     * @param packageName 应用包名
     * @return 应用信息
     */
    public synchronized InstalledAppItem queryByPkgName(String packageName) {
        // An empty package name is logged and returns null without a query.
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "packageName is null");
            return null;
        }
        Cursor cursor = null;
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            null,
                            "app_package_name=?",
                            new String[]{packageName}, null);
            // Parsed rows are collected in a list; if more than one row shares the package name,
            // only the first is returned.
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppByPkgName sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // null means either no row or a failed query; the log line includes the package name that
        // was looked up.
        if (appInfoList.isEmpty()) {
            FastLogUtils.eF(TAG,
                    "queryInstalledAppByPkgName: " + packageName + ", info is empty.");
            return null;
        }
        return appInfoList.get(0);
    }

    /**
     * queryUseServiceInfos
     *
     * @param reportAG 要匹配的 reportAG 值
     * @return List
     */
    public synchronized List<UseServiceInfo> queryUseServiceInfos(int reportAG) {
        // Selects rows whose reportAG equals the argument, but fillUseServiceInfos keeps only rows
        // with reportAG 0. For example, queryUseServiceInfos(1) fetches rows with reportAG 1, all
        // of them are skipped, and the method returns null.
        Cursor cursor = null;
        List<UseServiceInfo> useServiceInfos = new ArrayList<>();
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            null,
                            "reportAG=?",
                            new String[]{"" + reportAG}, null);
            fillUseServiceInfos(cursor, useServiceInfos);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppByReportAG sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Unlike the other list queries, this one returns null rather than an empty list when
        // nothing matches or the query fails.
        if (useServiceInfos.isEmpty()) {
            FastLogUtils.eF(TAG, "queryInstalledAppByReportAG, info is empty.");
            return null;
        }
        return useServiceInfos;
    }

    /**
     * 查询所有应用信息
     *
     * @return List
     */
    @NonNull
    public synchronized List<InstalledAppItem> queryAllApps() {
        // No selection and no sort order, so every row comes back in whatever order the provider
        // returns it.
        Cursor cursor = null;
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                null, null, null, null);
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null; an error or an empty table gives an empty list.
        return appInfoList;
    }

    /**
     * 查询最近可见的非插件应用，按最近使用时间倒序
     *
     * @return List
     */
    @NonNull
    public synchronized List<InstalledAppItem> queryRecentlyVisibleApps() {
        Cursor cursor = null;
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        try {
            // is_plugin is bound to "0", while recently visible is the literal 1. Rows with a null
            // package name are excluded, and the result is ordered newest first by last use time.
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            null,
                            "is_plugin=? AND app_recently_visible = 1 AND app_package_name IS NOT NULL",
                            new String[]{"0"},
                            "app_last_use_time DESC");
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception.");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appInfoList;
    }

    /**
     * 查询最近使用应用
     *
     * @param count int
     * @return List
     */
    @NonNull
    public synchronized List<InstalledAppItem> queryRecentVisibleApps(int count) {
        // Same filter and ordering as queryRecentlyVisibleApps, with a row limit added.
        Cursor cursor = null;
        List<InstalledAppItem> appInfoList = new ArrayList<>();
        try {
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            null,
                            "is_plugin=? AND app_recently_visible = 1 AND app_package_name IS NOT NULL",
                            new String[]{"0"},
                            "app_last_use_time DESC LIMIT " + count);
            fillAppsFromCursor(cursor, appInfoList);
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception.");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appInfoList;
    }

    /**
     * 查询最近使用应用数量
     *
     * @return 数量
     */
    public synchronized int countRecentVisibleApps() {
        Cursor cursor = null;
        int result = 0;
        try {
            // Uses the same filter as the two recent-app queries but only counts the rows; the
            // sort order is an empty string.
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, null,
                    "is_plugin=? AND app_recently_visible = 1 AND app_package_name IS NOT NULL",
                            new String[]{"0"},
                    "");
            // A null cursor counts as 0; a thrown exception also leaves result at 0.
            result = cursor == null ? 0 : cursor.getCount();
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception.");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询所有最近使用应用的包名  queryInstalledAppPkgNameSet
     *
     * @return set
     */
    public synchronized HashSet<String> queryRecentPkgNames() {
        Cursor cursor = null;
        HashSet<String> set = new HashSet<>();
        try {
            // Only the package-name column is fetched, and the HashSet drops duplicate names.
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            PACKAGE_NAME_COLUMNS,
                            "is_plugin=? AND app_recently_visible = 1 AND app_package_name IS NOT NULL",
                            new String[]{"0"},
                            "");
            if (cursor != null && cursor.getCount() > 0) {
                int pkgNameIndex = cursor.getColumnIndex("app_package_name");
                while (cursor.moveToNext()) {
                    set.add(cursor.getString(pkgNameIndex));
                }
            }
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "queryInstalledAppPkgNameSet sql exception.");
            ExceptionUtils.handle(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return set;
    }

    /**
     * countRpkByServiceType
     *
     * @param serviceType as app_service_type
     * @return int
     */
    public synchronized int countRpkByServiceType(String serviceType) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Uses the query overload that also takes a CancellationSignal, passed as null here.
            // serviceType is bound as text and is_plugin as "0", so plugins are not counted.
            cursor = contentResolver.query(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                            null,
                            "app_service_type=? and is_plugin=?",
                            new String[]{serviceType, "0"},
                            null, null);
            // The count stays 0 for a null cursor, an empty result or a failure.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (SQLException | SecurityException exception) {
            FastLogUtils.eF(TAG, "queryInstalledRpkNum sql exception. ");
            ExceptionUtils.handle(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * @param cursor       : Cursor
     * @param infoList : <UseServiceInfo></>
     */
    public final void fillUseServiceInfos(Cursor cursor, @NonNull List<UseServiceInfo> infoList) {
        // A null cursor is logged and the list is left unchanged; closing the cursor is left to
        // the caller.
        if (cursor == null) {
            FastLogUtils.eF(TAG, "traversalInstalledAppCursor the cursor is null");
            return;
        }

        if (cursor.getCount() <= 0) {
            FastLogUtils.iF(TAG, "traversalInstalledAppCursor the cursor is empty");
            return;
        }
        int columnPackageNameIndex = cursor.getColumnIndex("app_package_name");
        int columnLastUseTimeIndex = cursor.getColumnIndex("app_last_use_time");
        // A missing reportAG column gives -1, and reading at that index can end the loop in the
        // IllegalStateException handler.
        int columnReportAGIndex = cursor.getColumnIndex("reportAG");

        try {
            int cnt = 0;
            while (cursor.moveToNext()) {
                // Rows are filtered in Java: only reportAG == 0 rows are added, and skipped rows
                // do not advance cnt.
                int reportAG = cursor.getInt(columnReportAGIndex);
                if (reportAG == 0) {
                    // The limit is checked before each add. cnt is 500 when the 501st entry is
                    // added, and the loop breaks on the next matching row, so at most 501 entries
                    // are collected.
                    if (cnt > MAX_REPORT_ROWS) {
                        break;
                    }
                    UseServiceInfo info = new UseServiceInfo();
                    info.setPkg(cursor.getString(columnPackageNameIndex));
                    info.setUseTs(cursor.getLong(columnLastUseTimeIndex));
                    infoList.add(info);
                    cnt += 1;
                }
            }
        } catch (IllegalStateException exception) {
            FastLogUtils.iF(TAG, " request cursor value is wrong !!", exception);
        }
    }

    /**
     * updateReportAG
     *
     * @param infoList : <UseServiceInfo></>
     * @param reportAG : int
     */
    public void updateReportAG(List<UseServiceInfo> infoList, int reportAG) {
        // A null or empty list does nothing; entries without a package name are skipped below.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }

        for (UseServiceInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPkg())) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            // Every listed package gets the same reportAG value, one update call per entry.
            contentValues.put("reportAG", reportAG);
            update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    info.getPkg(), contentValues);
        }

    }

    /**
     * The caller's ContentValues are written as given to the row with this package name; an empty
     * name is ignored.
     */
    public synchronized void updateAppByPkg(String packageName, ContentValues data) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        update(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                "app_package_name", packageName,
                data);
    }

    /**
     * 更新数据库中应用的图标字符串
     *
     * @param appInfos this list should have package and iconString
     */
    public void updateIcons(List<InstalledAppItem> appInfos) {
        // The items need only a package name and an icon string; a null or empty list returns
        // without any update.
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }

        for (InstalledAppItem appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                continue;
            }

            ContentValues contentValues = new ContentValues();
            // Only app_icon is written, so other columns, including app_icon_process, keep their
            // stored values.
            contentValues.put(
                    "app_icon", appInfo.getIconString());
            update(
                    DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                    "app_package_name",
                    appInfo.getPackageName(),
                    contentValues);
        }
    }
}
