/*
 * Serves read-only queries from the fast-app database to other packages through the OPEN_AUTHORITY
 * URIs. query() matches the URI, checks the calling package against a rule chosen by the matched
 * path, opens a readable database, and dispatches to one of five builders: the installed-app
 * record list, the rpk access history, the user-agreement versions, the recent-history list and
 * the my-app list. The installed-app path first backfills missing icon and version-name columns
 * through writable updates and only then builds its result. The history and my-app paths return
 * null in trial mode; otherwise they return a three-column cursor capped by the count parameter.
 * dbHelper is set in onCreate and shared by every query; insert, update, delete and getType return
 * null or -1.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppSortManager;
import com.huawei.fastapp.AppRecordFilter;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.DfxHistoryReporter;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.AppConfigParser;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecordProviderDelegate;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListProvider extends ContentProvider implements RecordProviderDelegate {
    /**
     * Differs from AppStorageContract.AUTHORITY by the ".open" suffix; only paths registered under
     * this authority in URI_MATCHER are served.
     */
    public static final String OPEN_AUTHORITY =
            AppContextHolder2.getPackageName() + ".provider.open";
    public static final String PATH_PACKAGE_RECORD_LIST = "packageRecordList";
    public static final String PATH_HISTORY_RECORD_LIST = "historyRecordList";
    public static final String PATH_MYAPP_RECORD_LIST = "myappRecordList";
    public static final String PATH_PACKAGE_ACCESS_HISTORY = "packageAccessHistoryList";
    public static final String PATH_USER_AGREEMENT_VERSION = "userAgreementVersionCode";
    public static final String TYPE_NAME_FASTGAME = "fastgame";
    public static final String TYPE_NAME_FASTAPP = "fastapp";
    public static final String TAG = "RecordListProvider";
    /**
     * Filled in the static block; any other URI matches as NO_MATCH (-1), is permission-checked
     * with the non-whitelist rule and then makes query() throw.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final int MATCH_PACKAGE_RECORD_LIST = 1;
    public static final int MATCH_PACKAGE_ACCESS_HISTORY = 2;
    public static final int MATCH_USER_AGREEMENT = 3;
    public static final int MATCH_HISTORY_RECORD = 4;
    public static final int MATCH_MYAPP_RECORD = 5;
    public static final String TABLE_INSTALLED_APP = "installed_app_info";
    public static final String TABLE_RPK_HISTORY = "rpk_process_history";
    public static final String SORT_LAST_USE_DESC = "app_last_use_time DESC";
    /**
     * Row cap used when count is missing, malformed or negative.
     */
    public static final int DEFAULT_LIMIT = 10;
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_TYPE = "type";
    /**
     * Produced by parseTypeParam and passed to AppRecordFilter.filterByType; 2 is used when the
     * type parameter is absent or unrecognized.
     */
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_FASTAPP = 0;
    public static final int TYPE_FASTGAME = 1;
    /**
     * Acts as a floor on how many history rows are fetched before filtering, not as a ceiling on
     * the result.
     */
    public static final int MAX_LIMIT = 30;
    /**
     * The order must match the columnValues array built in appendUsageRecords, since MatrixCursor
     * assigns values by position.
     */
    public static final String[] PACKAGE_RECORD_COLUMNS = {
            "app_package_name",
            "app_name",
            "app_icon_process",
            "app_version",
            "app_last_use_time",
            "app_version_name",
            "app_service_type",
            "icon_url"
    };
    /**
     * Shared by the history and my-app cursors; their rows are package name, app name and icon URL
     * in this order.
     */
    public static final String[] SIMPLE_COLUMNS = {
            "app_package_name",
            "app_name",
            "icon_url"
    };
    /**
     * Used both to build the strict projection map and as the fixed projection in
     * queryAccessHistory, so callers cannot choose other columns.
     */
    public static final String[] RPK_HISTORY_COLUMNS = {
            AppStorageContract.RpkHistoryColumns.COL_PACKAGE_NAME,
            AppStorageContract.RpkHistoryColumns.COL_NAME,
            AppStorageContract.RpkHistoryColumns.COL_LAST_USE_TIME,
            AppStorageContract.RpkHistoryColumns.COL_IS_DELETED
    };
    /**
     * Null until onCreate runs; query() refuses every request while it is null.
     */
    public SQLiteOpenHelper dbHelper;

    static {
        URI_MATCHER.addURI(OPEN_AUTHORITY, PATH_PACKAGE_RECORD_LIST, MATCH_PACKAGE_RECORD_LIST);
        URI_MATCHER.addURI(OPEN_AUTHORITY, PATH_PACKAGE_ACCESS_HISTORY, MATCH_PACKAGE_ACCESS_HISTORY);
        URI_MATCHER.addURI(OPEN_AUTHORITY, PATH_USER_AGREEMENT_VERSION, MATCH_USER_AGREEMENT);
        URI_MATCHER.addURI(OPEN_AUTHORITY, PATH_HISTORY_RECORD_LIST, MATCH_HISTORY_RECORD);
        URI_MATCHER.addURI(OPEN_AUTHORITY, PATH_MYAPP_RECORD_LIST, MATCH_MYAPP_RECORD);
    }

    /**
     * Returns false when there is no context or the caller is empty. This package itself is always
     * allowed; for any other caller the history and my-app paths require whitelist membership,
     * while every other match type, including NO_MATCH, goes through isAllowedPackage with false.
     * For example, another package asking for MATCH_MYAPP_RECORD passes only if isInWhiteList
     * accepts it.
     */
    public final boolean checkCallerPermission(String caller, int matchType) {
        if (getContext() != null && !TextUtils.isEmpty(caller)) {
            if (caller.equals(getContext().getApplicationContext().getPackageName())) {
                return true;
            }
            // Installs a new whitelist source on every check, before either PackageInstallChecker
            // call is made.
            PackageInstallChecker.setAppWhiteList(new WhitelistUtils(getContext()));
            return matchType != MATCH_HISTORY_RECORD && matchType != MATCH_MYAPP_RECORD
                    ? PackageInstallChecker.isAllowedPackage(getContext(), caller, false)
                    : PackageInstallChecker.isInWhiteList(getContext(), caller);
        }
        return false;
    }

    /**
     * Fetches recent non-plugin installed apps newest first, keeps those AppHistoryManager
     * returns, filters them by type, then adds up to limit rows. With limit 5 it fetches 30 rows;
     * with limit 50 it fetches 50; with limit -1 it fetches 30 and emits at most 10.
     */
    public final void appendHistoryRecords(
            SQLiteDatabase db, MatrixCursor result, long limit, int type) {
        // The single argument binds is_plugin to 0; the visibility and non-null package checks are
        // written inline.
        final String selection = "is_plugin=? AND app_recently_visible = 1 AND app_package_name IS NOT NULL";
        final String[] selectionArgs = {"0"};
        // load at least 30 items
        long queryLimit = limit < MAX_LIMIT ? MAX_LIMIT : limit;
        Cursor filteredCursor = null;
        try {
            filteredCursor = db.query(TABLE_INSTALLED_APP, null, selection, selectionArgs, null,
                    null, SORT_LAST_USE_DESC, String.valueOf(queryLimit));
        } catch (SQLException exp) {
            FastLogUtils.eF(TAG, "getHistoryRecord err: " + exp.getMessage());
        }
        if (filteredCursor == null || filteredCursor.getCount() == 0) {
            if (filteredCursor != null) {
                filteredCursor.close();
            }
            return;
        }
        List<InstalledAppItem> allItems = new ArrayList<>();
        int packageIndex = filteredCursor
                .getColumnIndex("app_package_name");
        int nameIndex = filteredCursor
                .getColumnIndex("app_name");
        int iconIndex = filteredCursor
                .getColumnIndex("icon_url");
        int serviceTypeIndex = filteredCursor
                .getColumnIndex("app_service_type");
        while (filteredCursor.moveToNext()) {
            String pkgName = filteredCursor.getString(packageIndex);
            String name = filteredCursor.getString(nameIndex);
            String iconUrl = filteredCursor.getString(iconIndex);
            int serviceType = filteredCursor.getInt(serviceTypeIndex);
            InstalledAppItem itemInfo = new InstalledAppItem();
            itemInfo.setPackageName(pkgName);
            itemInfo.setName(name);
            itemInfo.setIconUrl(iconUrl);
            itemInfo.setServiceType(serviceType);
            allItems.add(itemInfo);
        }
        filteredCursor.close();
        // Filters in a fixed order: AppHistoryManager selects from the collected rows first, and
        // the type filter runs on what remains.
        List<InstalledAppItem> activeItems = AppHistoryManager.getInstance()
                .getUninstallableApps(getContext(), allItems);
        activeItems = AppRecordFilter.getInstance().filterByType(activeItems, type);
        // A negative limit becomes 10, then the limit is clamped to the list size, so limit 10
        // with 4 remaining items adds 4 rows.
        if (limit < 0) {
            limit = DEFAULT_LIMIT;
        }
        if (limit > activeItems.size()) {
            limit = activeItems.size();
        }
        for (int i = 0; i < limit; i++) {
            InstalledAppItem item = activeItems.get(i);
            // Values follow SIMPLE_COLUMNS order; service type is collected above but not emitted.
            result.addRow(new Object[]{
                    item.getPackageName(),
                    item.getName(),
                    item.getIconUrl(),
            });
        }
    }

    /**
     * Returns null in trial mode, otherwise a cursor that may have no rows when the query fails or
     * everything is filtered out.
     */
    public final Cursor queryHistoryRecordCursor(SQLiteDatabase db, long limit, int type) {
        if (isServiceBlocked()) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(SIMPLE_COLUMNS);
        appendHistoryRecords(db, result, limit, type);
        return result;
    }

    /**
     * Same value as parseCountParam; callers treat a negative result as the default.
     */
    public final long getLimitFromUri(Uri uri) {
        return parseCountParam(uri);
    }

    /**
     * Queries the rpk history table with the caller's selection, arguments and sort order, but
     * always projects RPK_HISTORY_COLUMNS and applies no limit. Strict mode verifies the
     * selection; on API 29 and later, columns and grammar are also checked against the projection
     * map of _ID plus the four history columns.
     */
    private Cursor queryAccessHistory(SQLiteDatabase db, String selection, String[] selectionArgs,
                                      String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_RPK_HISTORY);
        Map<String, String> projectionMap = new HashMap<>();
        projectionMap.put(BaseColumns._ID, BaseColumns._ID);
        for (String column : RPK_HISTORY_COLUMNS) {
            projectionMap.put(column, column);
        }
        builder.setProjectionMap(projectionMap);
        builder.setStrict(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setStrictColumns(true);
            builder.setStrictGrammar(true);
        }
        return builder.query(db, RPK_HISTORY_COLUMNS, selection, selectionArgs, null, null, sortOrder, null);
    }

    /**
     * No rows are ever deleted through this provider; -1 is returned for any URI.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return -1;
    }

    /**
     * Reads the whole my-app table ordered by position, keeps rows with a valid name that are not
     * PWA packages, lets AppSortManager reorder them, then adds up to limit rows. Unlike the
     * history path there is no row floor or limit on the database query.
     */
    public final void appendMyAppRecords(SQLiteDatabase db, MatrixCursor result, long limit) {
        Cursor filteredCursor = null;
        try {
            filteredCursor = db.query(AppStorageContract.MyAppColumns.TABLE_NAME, null, null, null, null,
                    null, AppStorageContract.MyAppColumns.COL_POSITION + " ASC");
        } catch (SQLException exp) {
            FastLogUtils.eF(TAG, "getMyAppRecord err: " + exp.getMessage());
        }
        if (filteredCursor == null || filteredCursor.getCount() == 0) {
            if (filteredCursor != null) {
                filteredCursor.close();
            }
            return;
        }
        List<MyAppItem> allItems = new ArrayList<>();
        int packageIndex = filteredCursor.getColumnIndex(AppStorageContract.MyAppColumns.COL_PACKAGE_NAME);
        int nameIndex = filteredCursor.getColumnIndex(AppStorageContract.MyAppColumns.COL_APP_NAME);
        int iconIndex = filteredCursor.getColumnIndex(AppStorageContract.MyAppColumns.COL_ICON_URL);
        while (filteredCursor.moveToNext()) {
            String pkgName = filteredCursor.getString(packageIndex);
            String name = filteredCursor.getString(nameIndex);
            // The icon URL is read only for rows that pass both checks.
            if (RpkUtils.isValidAppName(name) && !ProcessUtils.isPwaPackage(pkgName)) {
                String iconUrl = filteredCursor.getString(iconIndex);
                MyAppItem itemInfo = new MyAppItem();
                itemInfo.setPkgName(pkgName);
                itemInfo.setAppName(name);
                itemInfo.setIconUrl(iconUrl);
                allItems.add(itemInfo);
            }
        }
        filteredCursor.close();
        // The sorted order replaces the position order the query returned.
        List<MyAppItem> activeItems = AppSortManager.sortAppList(allItems, getContext());
        // Same clamping as the history path: a negative limit becomes 10, then the limit is capped
        // at the list size.
        if (limit < 0) {
            limit = DEFAULT_LIMIT;
        }
        if (limit > activeItems.size()) {
            limit = activeItems.size();
        }
        for (int i = 0; i < limit; i++) {
            MyAppItem item = activeItems.get(i);
            result.addRow(new Object[]{
                    item.getPkgName(),
                    item.getAppName(),
                    item.getIconUrl(),
            });
        }
    }

    /**
     * Returns null in trial mode, like queryHistoryRecordCursor.
     */
    public final Cursor queryMyAppRecordCursor(SQLiteDatabase db, long limit) {
        if (isServiceBlocked()) {
            return null;
        }
        MatrixCursor result = new MatrixCursor(SIMPLE_COLUMNS);
        appendMyAppRecords(db, result, limit);
        return result;
    }

    /**
     * A null URI, a missing or empty count, and a non-numeric count all give 10. Any parsable
     * value is returned as is: "-5" gives -5, which the append methods turn into 10, and "100"
     * gives 100 with no upper cap.
     */
    public final long parseCountParam(Uri uri) {
        if (uri == null) {
            return DEFAULT_LIMIT;
        }
        long result = DEFAULT_LIMIT;
        try {
            String strCount = uri.getQueryParameter(PARAM_COUNT);
            if (!TextUtils.isEmpty(strCount)) {
                result = Long.parseLong(strCount);
            }
        } catch (Exception exp) {
            // a malformed count keeps the default limit
        }
        return result;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Runs in two passes over installed_app_info. The first writes back a missing app_icon_process
     * (copied from app_icon) and a missing version name (read from manifest.json) for each
     * package. The second, in appendUsageRecords, queries again so it sees those writes and builds
     * the result. The projection argument is not used.
     */
    public final Cursor queryInstalledAppCursor(SQLiteDatabase db, @Nullable String[] projection,
                                           @Nullable String selection, @Nullable String[] selectionArgs) {
        Cursor cursor = db.query(TABLE_INSTALLED_APP, null, null, null, null, null,
                SORT_LAST_USE_DESC, null);
        // A null cursor is reported as a failure and the caller gets null instead of a cursor.
        if (cursor == null) {
            if (getContext() != null) {
                DfxHistoryReporter.report(getContext().getApplicationContext(), getCallingPackage(),
                        "fail", "query fail, no db table", 0);
            }
            return null;
        }
        int processIndex = cursor
                .getColumnIndex("app_icon_process");
        int iconIndex = cursor.getColumnIndex("app_icon");
        int pkgIndex = cursor
                .getColumnIndex("app_package_name");
        int loadPathIndex = cursor
                .getColumnIndex("app_load_cache_path");

        // check icon field
        int versionNameIndex = cursor
                .getColumnIndex("app_version_name");
        while (cursor.moveToNext()) {
            String iconPath = cursor.getString(processIndex);
            String iconUrl = null;
            String versionName = cursor.getString(versionNameIndex);
            String pkgName = cursor.getString(pkgIndex);
            // Copies the raw app_icon value into app_icon_process for this package; the returned
            // path is not used further in this loop.
            if (TextUtils.isEmpty(iconPath)) {
                iconUrl = cursor.getString(iconIndex);
                iconPath = updateIconProcess(pkgName, iconUrl);
            }
            // Writes the manifest version even when it is null, so a row without a readable
            // manifest is looked up again on the next query.
            if (TextUtils.isEmpty(versionName)) {
                versionName = readVersionFromManifest(cursor.getString(loadPathIndex));
                updateVersionName(pkgName, versionName);
            }
        }
        // Closed before the second query so only one cursor on the table is open at a time.
        cursor.close();

        MatrixCursor matrixCursor = new MatrixCursor(PACKAGE_RECORD_COLUMNS);
        appendUsageRecords(db, matrixCursor, selection, selectionArgs);
        return matrixCursor;
    }

    /**
     * Skips plugin rows and rows whose app_type is finclip, re-encodes each stored icon as a
     * thumbnail, and adds rows that have a package, name and encoded icon. The service-type filter
     * applies only when selection is exactly app_service_type=?: with arguments {"1"}, only
     * service type 1 is kept, and null arguments keep all rows. A non-numeric first argument
     * throws NumberFormatException; the finally block still closes the cursor.
     */
    public final void appendUsageRecords(SQLiteDatabase db, MatrixCursor matrixCursor,
                                    String selection, String[] selectionArgs) {
        Cursor cursor = db.query(TABLE_INSTALLED_APP, null, null, null, null, null,
                SORT_LAST_USE_DESC, null);
        if (cursor == null) {
            if (getContext() != null) {
                DfxHistoryReporter.report(getContext().getApplicationContext(), getCallingPackage(),
                        "fail", "query fail, no db table", 0);
            }
            return;
        }
        int pluginIndex = cursor.getColumnIndex("is_plugin");
        int nameIndex = cursor.getColumnIndex("app_name");
        int pkgIndex = cursor.getColumnIndex("app_package_name");
        int processIndex = cursor.getColumnIndex("app_icon_process");
        int versionNameIndex = cursor.getColumnIndex("app_version_name");
        int lastUseIndex = cursor.getColumnIndex("app_last_use_time");
        int serviceTypeIndex = cursor.getColumnIndex("app_service_type");
        int iconIndex = cursor.getColumnIndex("icon_url");
        int appTypeIndex = cursor.getColumnIndex("app_type");
        // Keyed by package, so a package that appears twice counts once in the reported total.
        Map<String, Integer> callerMap = new HashMap<>();
        try {
        while (cursor.moveToNext()) {
            String rpkPkg = cursor.getString(pkgIndex);
            String rpkName = cursor.getString(nameIndex);
            String rpkIcon = cursor.getString(processIndex);
            String rpkVersionName = cursor.getString(versionNameIndex);
            long rpkLastUse = cursor.getLong(lastUseIndex);
            int appServiceType = cursor.getInt(serviceTypeIndex);
            String iconUrl = cursor.getString(iconIndex);
            int isPlugin = cursor.getInt(pluginIndex);
            if (isPlugin == 1) {
                continue;
            }
            if ("finclip".equals(cursor.getString(appTypeIndex))) {
                continue;
            }
            if ("app_service_type=?".equals(selection)) {
                if (selectionArgs != null && appServiceType != Integer.parseInt(selectionArgs[0])) {
                    continue;
                }
            }
            // The stored value is base64-decoded and re-encoded; if the result is empty, the check
            // below drops the row.
            if (rpkIcon != null) {
                rpkIcon = BitmapUtils2.encodeThumbnail(getContext(), BitmapUtil2.decodeBase64(rpkIcon));
            }
            if (!TextUtils.isEmpty(rpkPkg) && !TextUtils.isEmpty(rpkName)
                    && !TextUtils.isEmpty(rpkIcon)) {
                final Object[] columnValues = new Object[]{
                        rpkPkg,                                // package name
                        rpkName,                               // app name
                        rpkIcon,                                 // icon
                        cursor.getInt(cursor.getColumnIndex("app_version")),
                        rpkLastUse,                                 // usage time
                        rpkVersionName,     // version name
                        appServiceType,     // service type
                        iconUrl             // icon url
                };
                matrixCursor.addRow(columnValues);
                callerMap.put(rpkPkg, appServiceType);
            }
        }
        // Reports success together with the number of distinct packages added.
        if (getContext() != null) {
            DfxHistoryReporter.report(getContext().getApplicationContext(), getCallingPackage(),
                    "success", "", callerMap.size());
        }

        FastLogUtils.iF(TAG, "getUsageRecord :" + callerMap.toString());
        } finally {
            cursor.close();
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * Writes icon into app_icon_process for every row with this package and returns it, or returns
     * null without writing when there is no context or dbHelper.
     */
    public final String updateIconProcess(String packageName, String icon) {
        if (getContext() == null || dbHelper == null) {
            return null;
        }
        final ContentValues cv = new ContentValues();
        cv.put("app_icon_process", icon);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String whereClause = "app_package_name = ?";
        final String[] whereArgs = new String[]{packageName};
        db.update(TABLE_INSTALLED_APP, cv, whereClause, whereArgs);
        return icon;
    }

    /**
     * Updates every row with this package; a null versionName stores NULL.
     */
    public final void updateVersionName(String packageName, String versionName) {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final ContentValues cv = new ContentValues();
        cv.put("app_version_name", versionName);
        final String whereClause = "app_package_name = ?";
        final String[] whereArgs = new String[]{packageName};
        db.update(TABLE_INSTALLED_APP, cv, whereClause, whereArgs);
    }

    /**
     * Trial mode blocks only the history and my-app paths; the other query paths do not call this.
     */
    public final boolean isServiceBlocked() {
        return TrialModeChecker2.isTrialMode(getContext());
    }

    /**
     * Case-sensitive: "fastgame" gives 1, "fastapp" gives 0, and a null URI, a missing value or
     * any other string, such as "FastApp", gives 2.
     */
    public final int parseTypeParam(Uri uri) {
        if (uri == null) {
            return TYPE_DEFAULT;
        }

        int result;
        try {
            String strCount = uri.getQueryParameter(PARAM_TYPE);

            if (TextUtils.isEmpty(strCount)) {
                result = TYPE_DEFAULT;
            } else if (TYPE_NAME_FASTGAME.equals(strCount)) {
                result = TYPE_FASTGAME;
            } else if (TYPE_NAME_FASTAPP.equals(strCount)) {
                result = TYPE_FASTAPP;
            } else {
                result = TYPE_DEFAULT;
            }
        } catch (Exception exp) {
            result = TYPE_DEFAULT;
        }
        return result;
    }

    /**
     * Looks for manifest.json directly under loadPath; returns null for an empty path, empty file
     * content, or content that AppConfigParser cannot parse.
     */
    public final String readVersionFromManifest(String loadPath) {
        if (TextUtils.isEmpty(loadPath)) {
            return null;
        }
        String content = QAFileUtils.loadFileOrAsset(loadPath + File.separator + "manifest.json", getContext());
        if (!TextUtils.isEmpty(content)) {
            AppInfo2 appInfo = AppConfigParser.parseAppInfo(getContext(), content);
            if (appInfo != null) {
                return appInfo.getVersionName();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Every query depends on this field; the same helper serves the readable query and the
        // writable backfill updates.
        dbHelper = new DBHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        // Matched before the permission check because the whitelist rule depends on the path.
        final int matchType = URI_MATCHER.match(uri);
        // permission check
        if (dbHelper == null || !checkCallerPermission(getCallingPackage(), matchType)) {
            if (getContext() != null) {
                DfxHistoryReporter.report(getContext().getApplicationContext(), getCallingPackage(),
                        "fail", "query fail, no permission", 0);
            }
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (matchType) {
            case MATCH_PACKAGE_RECORD_LIST:
                return queryInstalledAppCursor(db, projection, selection, selectionArgs);
            case MATCH_PACKAGE_ACCESS_HISTORY:
                return queryAccessHistory(db, selection, selectionArgs, sortOrder);
            case MATCH_USER_AGREEMENT:
                // Returns two key/value rows: the agreement version stored by ProtocolStorage and
                // the current version from resources. With no context, the cursor comes back
                // empty.
                MatrixCursor result = new MatrixCursor(new String[]{"key", "value"});
                if (getContext() == null) {
                    return result;
                }
                String[] currentProtocolInfo = new String[]{"current_protocol_version",
                        getContext().getResources().getString(R.string.f_user_agreement_version_code)
                };
                result.addRow(new String[]{"user_protocol_version",
                        ProtocolStorage.getAgreementVersion(getContext())});
                result.addRow(currentProtocolInfo);
                return result;
            case MATCH_HISTORY_RECORD:
                // The count and type query parameters are parsed here; both fall back to defaults
                // when absent.
                return queryHistoryRecordCursor(db, getLimitFromUri(uri), parseTypeParam(uri));
            case MATCH_MYAPP_RECORD:
                return queryMyAppRecordCursor(db, getLimitFromUri(uri));
            default:
                // Reached only for unmatched URIs from callers that passed the isAllowedPackage
                // check.
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Updates are not supported through this provider; -1 is returned for any URI.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return -1;
    }
}
