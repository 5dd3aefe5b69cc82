/*
 * Builds a list of recommended quick apps as JSON objects from the local database: first the
 * user's my apps in the order saved in settings, then apps from the installed-app table, most
 * recently used first. Both stages drop no-record (blacklisted) and PWA packages; the usage stage
 * also drops plugins and apps already taken from my apps. The maxCount field caps list length for
 * both stages, negative meaning no limit. Icon strings share one budget of MAX_ICON_SIZE
 * characters: addSortedMyApps returns what it used and addUsageRecords continues from that total.
 * Icons are either a stored icon URL or a PNG data URI built by rounding a stored base64 bitmap.
 */
package com.huawei.fastapp.app.management.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppInfo7;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.storage.database.DBHelper;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the recommended app list from my apps and usage records
 *
 */
public class RecommendAppManager {
    public static final String TAG = "RecommendAppManager";
    public static final String INSTALLED_APP_TABLE = "installed_app_info";
    public static final String MY_APP_TABLE = "my_app_info";
    public static final String ORDER_BY_LAST_USE = "app_last_use_time DESC";
    public static final String APP_URL_FORMAT = "hwfastapp://%s?hw_actionbar_lock_customize=default"
        + "&&hw_actionbar_lock_status=false&&hw_shortcut_policy=none";
    /**
     * Upper bound, in characters, on the summed length of all icon strings in one result list.
     */
    public static final int MAX_ICON_SIZE = 204800;

    public Context context;
    /**
     * Set from maxAppNum on each query and read by both stages; negative means no limit.
     */
    public int maxCount = -1;

    /**
     * Constructor
     *
     * @param context Context
     */
    public RecommendAppManager(Context context) {
        this.context = context;
    }

    /**
     * query recommend apps
     *
     * @param isRequestMyApp is needs to add MyApp shorcut apps
     * @param isLimitMaxIcon is needs to add recently used apps
     * @param maxAppNum max number of the appList, negative for no limit
     * @return recommend app list
     */
    public ArrayList<JSONObject> queryRecommendApps(boolean isRequestMyApp, boolean isLimitMaxIcon, int maxAppNum) {
        // Kept in a field because addSortedMyApps and addUsageRecords read it rather than taking a
        // parameter.
        maxCount = maxAppNum;
        DBHelper dbHelper = new DBHelper(context);
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<JSONObject> jsonList = new ArrayList<>();
            // Stays empty when my apps are not requested, so usage records then exclude nothing
            // for being a my app.
            Map<String, AppInfo7> myAppList = new HashMap<>();
            int myAppIconSize = 0;

            // add my applications
            if (isRequestMyApp) {
                myAppList = loadMyApps(db);
                myAppIconSize = addSortedMyApps(myAppList, jsonList);
            }

            // add record usages
            if (isLimitMaxIcon && (maxCount < 0 || jsonList.size() < maxCount)) {
                addUsageRecords(db, myAppList, jsonList, myAppIconSize);
            }

            return jsonList;
        } finally {
            // Closed in finally so the helper is released even when a stage throws.
            dbHelper.close();
        }
    }

    /**
     * Returns icon_url when non-empty; otherwise decodes app_icon_process, or app_icon if that is
     * empty, rounds the bitmap and re-encodes it as a PNG data URI. If encoding yields an empty
     * string the original empty icon_url comes back, which addUsageRecords treats as no icon.
     */
    public final String resolveIconData(Cursor cursor) {
        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        int iconProcessIndex = cursor.getColumnIndex("app_icon_process");
        int logoPreviewIndex = cursor.getColumnIndex("app_icon");
        String iconUrl = cursor.getString(iconUrlIndex);

        // if icon_url column is empty, build the icon from icon_process or app_icon column
        if (TextUtils.isEmpty(iconUrl)) {
            String logoDataByUncompressed = cursor.getString(iconProcessIndex);
            Bitmap bitmap;
            if (TextUtils.isEmpty(logoDataByUncompressed)) {
                String logoPreview = cursor.getString(logoPreviewIndex);
                bitmap = BitmapUtil2.decodeBase64(logoPreview);
            } else {
                bitmap = BitmapUtil2.decodeBase64(logoDataByUncompressed);
            }
            Bitmap mRoundQuickIcon = BitmapUtil2.createRoundBitmap(context, bitmap, -1, -1, 0);
            logoDataByUncompressed = BitmapUtil2.encodeToBase64(context, mRoundQuickIcon);
            if (!TextUtils.isEmpty(logoDataByUncompressed)) {
                iconUrl = "data:image/png;base64," + logoDataByUncompressed;
            }
        }

        return iconUrl;
    }

    /**
     * load MyApps
     *
     * @param db db
     * @return k: packageName, v: app info
     */
    public final Map<String, AppInfo7> loadMyApps(SQLiteDatabase db) {
        Cursor cursor = null;
        Map<String, AppInfo7> myApps = new HashMap<>();
        try {
            // Rows are read by position, but the HashMap does not keep that order; display order
            // comes from the saved list in addSortedMyApps.
            cursor = db.query(MY_APP_TABLE, null, null, null, null, null, "position ASC", null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("app_name");
                int appidIndex = cursor.getColumnIndex("app_id");
                int packageNameIndex = cursor.getColumnIndex("app_package_name");
                int iconProcessIndex = cursor.getColumnIndex("app_icon_process");
                int iconUrlIndex = cursor.getColumnIndex("icon_url");
                int appDetailTypeIndex = cursor.getColumnIndex("app_detail_type");
                List<String> blackList = WhitelistUtils.getNoRecordRpkList(context);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(appDetailTypeIndex) == 2 && PackageNameUtil
                        .isPwaPackage(cursor.getString(packageNameIndex))) {
                        continue;
                    }
                    AppInfo7 curAppInfo = new AppInfo7();
                    String packageName = cursor.getString(packageNameIndex);
                    boolean inBlackList = WhitelistUtils.isNoRecordRpk(packageName, blackList);
                    // No-record packages and PWA packages never enter the map.
                    if (inBlackList || PackageNameUtil.isPwaPackage(packageName)) {
                        continue;
                    }
                    curAppInfo.setPackageName(packageName);
                    curAppInfo.setAppid(cursor.getString(appidIndex));
                    curAppInfo.setAppName(cursor.getString(nameIndex));
                    String iconUrl = cursor.getString(iconUrlIndex);
                    // Only app_icon_process is used here, and the data URI prefix is added even if
                    // encoding returns an empty string.
                    if (TextUtils.isEmpty(iconUrl)) {
                        Bitmap mQuickIcon = BitmapUtil2.decodeBase64(cursor.getString(iconProcessIndex));
                        Bitmap mRoundQuickIcon = BitmapUtil2.createRoundBitmap(context, mQuickIcon, -1, -1, 0);
                        String iconDataByUncompressed = BitmapUtil2.encodeToBase64(context, mRoundQuickIcon);
                        curAppInfo.setIconProcess("data:image/png;base64," + iconDataByUncompressed);
                    } else {
                        curAppInfo.setIconProcess(iconUrl);
                    }
                    String deeplinkUrl = String.format(Locale.ROOT, APP_URL_FORMAT, packageName);
                    curAppInfo.setDeeplink(deeplinkUrl);
                    // Keyed by package name, so a later row with the same package replaces an
                    // earlier one.
                    myApps.put(packageName, curAppInfo);
                }
            }
        } catch (Exception exception) {
            // Any exception ends the scan; apps collected before it are still returned.
            FastLogUtils.eF(TAG, "getMyAppsList Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return myApps;
    }

    /**
     * addUsageRecords
     *
     * @param db db
     * @param myAppList myAppList
     * @param jsonList jsonList
     * @param myAppIconSize icon data size already used by my apps
     */
    public final void addUsageRecords(SQLiteDatabase db, Map<String, AppInfo7> myAppList,
        ArrayList<JSONObject> jsonList, int myAppIconSize) {
        Cursor cursor = null;
        // Starts from the my-app total so both stages draw on one icon budget.
        int iconAccSize = myAppIconSize;
        try {
            cursor = db.query(INSTALLED_APP_TABLE, null, null, null, null, null, ORDER_BY_LAST_USE, null);
            if (cursor != null) {
                int pluginIndex = cursor.getColumnIndex("is_plugin");
                int typeIndex = cursor.getColumnIndex("app_detail_type");
                int packageNameIndex = cursor.getColumnIndex("app_package_name");
                int appIdIndex = cursor.getColumnIndex("app_id");
                int appNameIndex = cursor.getColumnIndex("app_name");
                List<String> blackList = WhitelistUtils.getNoRecordRpkList(context);
                // Stops at the end of the cursor or as soon as the list reaches maxCount.
                while (cursor.moveToNext() && (maxCount < 0 || jsonList.size() < maxCount)) {
                    String packageName = cursor.getString(packageNameIndex);
                    // Skips plugins, PWA packages, no-record packages and anything already listed
                    // as a my app.
                    if (cursor.getInt(pluginIndex) == 1 || (cursor.getInt(typeIndex) == 2
                        && PackageNameUtil.isPwaPackage(packageName))
                        || WhitelistUtils.isNoRecordRpk(packageName, blackList)
                        || PackageNameUtil.isPwaPackage(packageName) || myAppList.containsKey(packageName)) {
                        continue;
                    }
                    String appName = cursor.getString(appNameIndex);
                    String iconData = resolveIconData(cursor);
                    // Rows lacking a name or any usable icon are skipped.
                    if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(iconData)) {
                        continue;
                    }
                    // Despite its name this holds the would-be running total; with 150000 used and
                    // a 60000-character icon it reaches 210000, above 204800, so that app is
                    // skipped while later smaller icons may still fit.
                    int isExceedMaxIconSize = iconData.length() + iconAccSize;
                    if (isExceedMaxIconSize > MAX_ICON_SIZE) {
                        new StringBuilder().append("icon size too large, packageName: ").append(packageName);
                        continue;
                    }
                    String deeplinkUrl = String.format(Locale.ROOT, APP_URL_FORMAT, packageName);
                    AppInfo7 curAppInfo = new AppInfo7();
                    curAppInfo.setPackageName(packageName);
                    curAppInfo.setAppid(cursor.getString(appIdIndex));
                    curAppInfo.setAppName(appName);
                    curAppInfo.setIconProcess(iconData);
                    curAppInfo.setDeeplink(deeplinkUrl);
                    jsonList.add(curAppInfo.toJsonObject());
                    // The total advances only for apps actually added.
                    iconAccSize = isExceedMaxIconSize;
                }
            }
        } catch (Exception exception) {
            // An exception stops further additions; apps already appended stay in jsonList.
            FastLogUtils.eF(TAG, "getUsageRecord Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * add my apps in the saved sort order
     *
     * @param myAppList myAppList
     * @param jsonList jsonList
     * @return myAppIconSize
     */
    public final int addSortedMyApps(Map<String, AppInfo7> myAppList, ArrayList<JSONObject> jsonList) {
        int myAppIconSize = 0;
        // Null or empty input adds nothing and reports 0 used.
        if (myAppList == null || myAppList.isEmpty()) {
            return myAppIconSize;
        }
        SettingsStore store = SettingsStore.getInstance(this.context);
        // The saved order is a JSON array of package names, defaulting to an empty array.
        String sortedShortcutListStr = store.getString("key_flag_my_app_sort", "[]");
        JSONArray myAppPackageNameList = JSON.parseArray(sortedShortcutListStr);
        if (myAppPackageNameList != null && myAppPackageNameList.size() > 0) {
            for (int i = 0; i < myAppPackageNameList.size()
                && (maxCount < 0 || jsonList.size() < maxCount); i++) {
                String mPackageName = myAppPackageNameList.getString(i);
                // Saved names missing from myAppList are ignored, and my apps absent from the
                // saved order are never added.
                if (myAppList.containsKey(mPackageName)) {
                    int tmpMyIconSize = myAppIconSize + myAppList.get(mPackageName).getIconProcess().length();
                    // An oversized icon skips only that app; the loop goes on so smaller icons
                    // later in the order can still fit.
                    if (tmpMyIconSize > MAX_ICON_SIZE) {
                        continue;
                    }
                    myAppIconSize = tmpMyIconSize;
                    jsonList.add(myAppList.get(mPackageName).toJsonObject());
                }
            }
        }

        // The returned total seeds addUsageRecords' icon budget.
        return myAppIconSize;
    }
}
