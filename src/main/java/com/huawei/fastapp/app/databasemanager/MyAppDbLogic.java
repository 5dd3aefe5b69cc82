/*
 * Reads and writes the my_app_info SQLite table through DBHelper, with each row keyed by
 * app_package_name. Writes check each item with the BaseDbLogic isExisted helper and then call
 * update, insert or delete for that package. When the caller asks, they send one change
 * notification on MyAppInfoColumns.CONTENT_URI per batch, and only if at least one item was
 * written. Queries pass their cursor to fillItemsFromCursor, which turns each row into a
 * MyAppItem, and always close the cursor. Single-item methods wrap the item in a one-element list
 * and call the matching batch method.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.database.DBHelper;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的大桌面数据库管理类
 */
public class MyAppDbLogic extends BaseDbLogic {
    public static final String TAG = "MyAppDbLogic";

    /**
     * Null when the constructor got a null context, and set to null by close(). Methods that test
     * it then return early or return an empty result.
     */
    public DBHelper dbHelper;

    /**
     * The application context. It is used only to send change notifications through its
     * ContentResolver.
     */
    public Context context;

    /**
     * Whether the user's own order of the my-apps list is on (MyAppManager.setSortEnabled); nothing
     * in this tree reads it yet: queryAllMyAppOrderByPosition always sorts by position.
     */
    public volatile boolean sortEnabled = true;

    /**
     * 构造初始化
     *
     * @param context context
     */
    public MyAppDbLogic(Context context) {
        // A null context leaves both context and dbHelper null.
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        dbHelper = new DBHelper(this.context.getApplicationContext());
    }

    /**
     * fillItemsFromCursor 将游标转成应用信息
     *
     * @param cursor Cursor
     * @param items  List<MyAppItem>
     */
    private void fillItemsFromCursor(Cursor cursor, @NonNull List<MyAppItem> items) {
        // A null or empty cursor leaves items unchanged.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }

        // Column indexes are resolved once before the loop. getColumnIndex returns -1 for a
        // missing column, and only the service-type and league-id columns are checked for that
        // below.
        int packageColumn = cursor.getColumnIndex("app_package_name");
        int fromColumn = cursor.getColumnIndex("from_type");
        int idColumn = cursor.getColumnIndex("app_id");
        int nameColumn = cursor.getColumnIndex("app_name");
        int certColumn = cursor.getColumnIndex("app_certificate_hash");
        int iconColumn = cursor.getColumnIndex("app_icon");
        int iconProcessColumn = cursor.getColumnIndex("app_icon_process");
        int rpkTypeColumn = cursor.getColumnIndex("rpk_type");
        int notifyColumn = cursor.getColumnIndex("notify_count");
        int positionColumn = cursor.getColumnIndex("position");
        int pathColumn = cursor.getColumnIndex("path");
        int pathHashColumn = cursor.getColumnIndex("path_hash");
        int iconUrlColumn = cursor.getColumnIndex("icon_url");
        int urlColumn = cursor.getColumnIndex("url");
        int appTypeColumn = cursor.getColumnIndex("app_type");
        int appDetailTypeColumn = cursor.getColumnIndex("app_detail_type");
        int showDetailUrlColumn = cursor.getColumnIndex("app_show_detail_url");
        int authTypeColumn = cursor.getColumnIndex("app_exemption_type");
        int gameColumn = cursor.getColumnIndex("app_service_type");
        int channelColumn = cursor.getColumnIndex("hw_fapp_channel_id");
        // Despite the variable name, this index is for the callback column, and it feeds
        // setCallback.
        int appNameColumn = cursor.getColumnIndex("callback");
        int unionAppIdIndex = cursor.getColumnIndex("league_app_id");
        // Each row is read inside its own try. A row that throws IllegalStateException is dropped,
        // and the loop goes on with the next row.
        while (cursor.moveToNext()) {
            try {
                MyAppItem appItem = new MyAppItem();
                appItem.setPkgName(cursor.getString(packageColumn));
                appItem.setFromType(cursor.getInt(fromColumn));
                appItem.setAppId(cursor.getString(idColumn));
                appItem.setAppName(cursor.getString(nameColumn));
                appItem.setCertificate(cursor.getString(certColumn));
                appItem.setIconString(cursor.getString(iconColumn));
                appItem.setIconProcessString(cursor.getString(iconProcessColumn));
                appItem.setRpkType(cursor.getInt(rpkTypeColumn));
                appItem.setNotifyCount(cursor.getInt(notifyColumn));
                appItem.setPosition(cursor.getInt(positionColumn));
                appItem.setPath(cursor.getString(pathColumn));
                appItem.setPathHash(cursor.getString(pathHashColumn));
                appItem.setIconUrl(cursor.getString(iconUrlColumn));
                appItem.setUrl(cursor.getString(urlColumn));
                appItem.setAppType(cursor.getString(appTypeColumn));
                appItem.setDetailType(cursor.getInt(appDetailTypeColumn));
                appItem.setShowDetailUrl(cursor.getString(showDetailUrlColumn));
                appItem.setExemptionType(cursor.getInt(authTypeColumn));
                appItem.setChannelId(cursor.getString(channelColumn));
                appItem.setCallback(cursor.getString(appNameColumn));
                // The service-type and league-id columns are read only when present, so a table
                // without them still yields items with those fields unset.
                if (gameColumn != -1) {
                    appItem.setGame(cursor.getInt(gameColumn));
                }
                if (unionAppIdIndex != -1) {
                    appItem.setUnionAppId(cursor.getString(unionAppIdIndex));
                }
                items.add(appItem);
            } catch (IllegalStateException ignore) {
                // 无日志
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (dbHelper != null) {
            // dbHelper is set to null only after close() succeeds. If close throws, the field
            // keeps the helper.
            try {
                dbHelper.close();
                dbHelper = null;
            } catch (Exception ignore) {
                //no handle
            }
        }
    }

    /**
     * 清空table数据
     *
     * @param sendNotification 是否发送通知
     */
    public void clearMyAppTable(boolean sendNotification) {
        if (dbHelper == null) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // A null where-clause deletes every row in the table.
                db.delete("my_app_info", null, null);
            }
            // The notification goes out whenever it is requested, even if the table was already
            // empty.
            if (context != null && sendNotification) {
                context.getContentResolver().notifyChange(
                        DatabaseContract.MyAppInfoColumns.CONTENT_URI, null);
            }
        } catch (SQLException ignore) {
            //no handle
        }
    }

    /**
     * 删除App数据
     *
     * @param info 应用信息
     */
    public void deleteMyAppItem(MyAppItem info, boolean sendNotification) {
        // Items with an empty package name are filtered here. The batch method filters them again
        // for callers that use it directly.
        if (dbHelper == null || info == null || TextUtils.isEmpty(info.getPkgName())) {
            return;
        }
        List<MyAppItem> items = new ArrayList<>();
        items.add(info);
        deleteMyAppItems(items, sendNotification);
    }

    /**
     * 删除App数据
     *
     * @param infoList 应用信息
     */
    public void deleteMyAppItems(List<MyAppItem> infoList, boolean sendNotification) {
        if (dbHelper == null || AppUtils2.isEmptyList(infoList)) {
            FastLogUtils.eF(TAG, "deleteMyAppItem, info is empty.");
            return;
        }
        boolean isSuccess = false;
        // Each item gets its own existence check followed by a delete, with no transaction around
        // the whole batch.
        for (MyAppItem info : infoList) {
            if (TextUtils.isEmpty(info.getPkgName())) {
                continue;
            }
            if (isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                    "app_package_name", info.getPkgName())) {
                delete(dbHelper.getWritableDatabase(), "my_app_info",
                        "app_package_name", info.getPkgName());
                // isSuccess becomes true only when a stored row was actually found and deleted.
                isSuccess = true;
            }
        }
        // At most one notification for the whole batch.
        if (context != null && isSuccess && sendNotification) {
            context.getContentResolver().notifyChange(
                    DatabaseContract.MyAppInfoColumns.CONTENT_URI, null);
        }
    }

    /**
     * Returns null once the helper is closed or was never created.
     */
    public SQLiteDatabase getWritableDb() {
        return dbHelper == null ? null : dbHelper.getWritableDatabase();
    }

    /**
     * 插入或更新
     *
     * @param info 应用信息
     */
    public void insertOrUpdateMyApp(MyAppItem info, boolean sendNotification) {
        if (info == null) {
            return;
        }
        List<MyAppItem> infoList = new ArrayList<>();
        infoList.add(info);
        insertOrUpdateMyApps(infoList, sendNotification);
    }

    /**
     * 批量插入或更新
     *
     * @param infoList 应用信息
     */
    public void insertOrUpdateMyApps(List<MyAppItem> infoList, boolean sendNotification) {
        if (dbHelper == null || AppUtils2.isEmptyList(infoList)) {
            FastLogUtils.eF(TAG, "insertOrUpdateInstalledApp, info is empty.");
            return;
        }

        boolean isSuccess = false;
        for (MyAppItem info : infoList) {
            if (TextUtils.isEmpty(info.getPkgName())) {
                continue;
            }
            // Existing packages are updated in place from the item's full ContentValues, and new
            // ones are inserted, so each package stays one logical entry.
            if (isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                    "app_package_name", info.getPkgName())) {
                update(dbHelper.getWritableDatabase(), "my_app_info",
                        "app_package_name", info.getPkgName(),
                        info.toContentValues());
            } else {
                insert(dbHelper.getWritableDatabase(), "my_app_info",
                        info.toContentValues());
            }
            // Any item with a package name counts as a success in either branch, so the
            // notification goes out for inserts as well as updates.
            isSuccess = true;
        }
        if (context != null && isSuccess && sendNotification) {
            context.getContentResolver().notifyChange(
                    DatabaseContract.MyAppInfoColumns.CONTENT_URI, null);
        }
    }

    /**
     * 判断包名是否已存在
     *
     * @param packName String
     * @return 是否存在
     */
    public boolean isMyAppExists(String packName) {
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        // Unlike most methods here, it does not test dbHelper for null before using it.
        return isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", packName);
    }

    /**
     * 获取全部应用，根据position排序
     *
     * @return 应用包信息列表
     */
    @NonNull
    public List<MyAppItem> queryAllMyAppOrderByPosition() {
        if (dbHelper == null) {
            FastLogUtils.eF(TAG, "queryAllMyAppOrderByPosition: mDBHelper is null");
            // Returns Collections.emptyList(), which cannot be modified, while the normal path
            // returns a new ArrayList. Callers should not add to the result.
            return Collections.emptyList();
        }
        List<MyAppItem> appItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads all columns, sorted by position in ascending order, with no limit.
            cursor = dbHelper.getReadableDatabase().query(
                    "my_app_info", null, null, null, null,
                    null, "position ASC", null);
            fillItemsFromCursor(cursor, appItemList);
        } catch (SQLException ignore) {
            FastLogUtils.eF(TAG, "queryAllOrderByPosition sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appItemList;
    }

    /**
     * 根据包名获取应用列表
     *
     * @param packName String
     * @return 应用包列表
     */
    public List<MyAppItem> queryMyAppsByPackage(String packName) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        List<MyAppItem> appItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns a list because several rows can share a package name. They come back in
            // position order.
            cursor = dbHelper.getReadableDatabase().query(
                    "my_app_info", null,
                    "app_package_name=?", new String[] {packName},
                    null, null, "position ASC", null);
            fillItemsFromCursor(cursor, appItemList);
        } catch (SQLException ignore) {
            // no handle
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appItemList;
    }

    /**
     * 根据包名获取应用列表，无序
     *
     * @param packName String
     * @return 应用包列表
     */
    public List<MyAppItem> queryMyAppsByPackageNoOrder(String packName) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        List<MyAppItem> appItemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same filter without ORDER BY, so rows come back in whatever order SQLite produces.
            // IllegalStateException is caught here as well.
            cursor = dbHelper.getReadableDatabase().query(
                    "my_app_info", null,
                    "app_package_name=?", new String[] {packName},
                    null, null, null);
            fillItemsFromCursor(cursor, appItemList);
        } catch (SQLException | IllegalStateException ignore) {
            // no handle
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appItemList;
    }

    /**
     * 获取存储总数量
     *
     * @return 应用数量
     */
    public int countInstalledApps() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts every row of my_app_info by fetching all columns and reading the cursor
            // count.
            cursor = dbHelper.getReadableDatabase().query(
                    "my_app_info", null, null, null, null,
                    null, null);
            // Stays 0 for an empty table or a failed query.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (SQLException ignore) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 更新指定列
     *
     * @param appItem    更新的应用信息
     * @param updateList ArrayList<String>
     */
    public void updateColumns(MyAppItem appItem, ArrayList<String> updateList) {
        if (appItem == null) {
            return;
        }
        if (TextUtils.isEmpty(appItem.getPkgName())) {
            return;
        }
        if (isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", appItem.getPkgName())) {
            ContentValues contentValues = new ContentValues();
            // Only the name app_service_type is recognised; any other name in updateList is
            // ignored. If none match, an empty ContentValues is passed to update.
            for (String appInfoColumns : updateList) {
                if (appInfoColumns.equals("app_service_type")) {
                    contentValues.put("app_service_type", appItem.getGameFlag());
                }
            }
            update(dbHelper.getWritableDatabase(), "my_app_info",
                    "app_package_name", appItem.getPkgName(),
                    contentValues);
        }

    }

    /**
     * 更新my_app表：传入一个应用进行更新
     *
     * @param appItem            应用信息
     * @param sendNotification 是否发送通知
     */
    public void updateMyApp(MyAppItem appItem, boolean sendNotification) {
        if (appItem == null) {
            return;
        }
        List<MyAppItem> infoList = new ArrayList<>();
        infoList.add(appItem);
        updateMyApps(infoList, sendNotification);
    }

    /**
     * 更新my_app表：传入应用列表进行更新
     *
     * @param infoList         应用信息列表
     * @param sendNotification 是否发送通知
     */
    public void updateMyApps(List<MyAppItem> infoList, boolean sendNotification) {
        if (dbHelper == null || AppUtils2.isEmptyList(infoList)) {
            return;
        }

        boolean isSuccess = false;
        for (MyAppItem info : infoList) {
            // Items are skipped when the package name is empty or the app name is exactly this
            // literal.
            if (TextUtils.isEmpty(info.getPkgName()) || "{{$t('message.appName')}}".equals(
                    info.getAppName())) {
                continue;
            }
            // Updates only packages that are already stored. Unknown packages are not inserted,
            // and only the rows actually updated set isSuccess.
            if (isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                    "app_package_name", info.getPkgName())) {
                update(dbHelper.getWritableDatabase(), "my_app_info",
                        "app_package_name", info.getPkgName(),
                        info.toContentValues());
                isSuccess = true;
            }
        }
        if (context != null && isSuccess && sendNotification) {
            context.getContentResolver().notifyChange(
                    DatabaseContract.MyAppInfoColumns.CONTENT_URI, null);
        }
    }

    /**
     * 更新进程Icon
     *
     * @param appItem            应用信息
     * @param sendNotification 是否更新通知
     */
    public void updateIconProcess(MyAppItem appItem, boolean sendNotification) {
        if (appItem == null) {
            return;
        }
        if (TextUtils.isEmpty(appItem.getPkgName())) {
            return;
        }
        boolean isSuccess = false;
        if (isExisted(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", appItem.getPkgName())) {
            ContentValues contentValues = new ContentValues();
            // Only the app_icon_process column is written, so the rest of the row is left as
            // stored.
            contentValues.put("app_icon_process",
                    appItem.getIconProcessString());
            update(dbHelper.getWritableDatabase(), "my_app_info",
                    "app_package_name", appItem.getPkgName(),
                    contentValues);
            isSuccess = true;
        }
        if (context != null && isSuccess && sendNotification) {
            context.getContentResolver().notifyChange(
                    DatabaseContract.MyAppInfoColumns.CONTENT_URI, null);
        }
    }

    /**
     * Only stores the flag; it does not change the order used by queryAllMyAppOrderByPosition.
     */
    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }
}
