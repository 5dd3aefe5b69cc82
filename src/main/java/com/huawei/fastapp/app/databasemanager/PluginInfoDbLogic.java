/*
 * Keeps PluginInfo records in the discovery_plugins table, keyed by package_name. Reads build
 * PluginInfo objects row by row through iterateCursor. Writes take a list, skip items with an
 * empty package name, check each one with the inherited existence test, and then update, insert or
 * delete it. Single-item methods wrap their argument in a one-element list and hand it to the list
 * version. After the loop, observers of DiscoveryPluginsTable.CONTENT_URI are notified once when
 * the caller asked for it and an item qualified. A null context leaves dbHelper null, so reads
 * return an empty list and writes do nothing.
 */
package com.huawei.fastapp.app.databasemanager;

import com.huawei.fastapp.BaseDbLogic;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.storage.database.PluginDBHelper;
import com.huawei.fastapp.app.storage.database.tables.DiscoveryPluginsTable;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务数据信息表操作
 *
 */
public class PluginInfoDbLogic
    extends BaseDbLogic {
    private Context context;

    private PluginDBHelper dbHelper;

    private static final String TAG = "PluginInfoDbLogic";

    public PluginInfoDbLogic(Context context) {
        if (context == null) {
            return;
        }

        // The application context is kept and is also used for the helper and for change
        // notifications.
        this.context = context.getApplicationContext();
        dbHelper = new PluginDBHelper(this.context.getApplicationContext());

    }

    /**
     * method only appears in the log line; the result is a new list, and a null or empty cursor
     * gives an empty one.
     */
    private List<PluginInfo> iterateCursor(String method, Cursor cursor) {
        List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
        if (cursor != null && cursor.getCount() > 0) {

            // Column positions are looked up once by name and reused for every row.
            int packageNameIndex = cursor.getColumnIndex("package_name");

            int nameIndex = cursor.getColumnIndex("plugin_name");

            int iconIndex = cursor.getColumnIndex("plugin_icon");

            int oneSentenceIndex = cursor.getColumnIndex("plugin_one_sentence");

            int servicePackageNameIndex = cursor.getColumnIndex("service_provider_package_name");

            int weightIndex = cursor.getColumnIndex("weight");

            int supportPageAreaIndex = cursor.getColumnIndex("support_page_area");

            int pluginTypeIndex = cursor.getColumnIndex("plugin_type");

            // The index of today_remain is held here and feeds setTodayRemain.
            int needRedeploy = cursor.getColumnIndex("today_remain");

            int desc = cursor.getColumnIndex("plugin_desc");

            while (cursor.moveToNext()) {
                PluginInfo item = new PluginInfo();
                item.setPackageName(cursor.getString(packageNameIndex));
                item.setPluginName(cursor.getString(nameIndex));
                item.setPluginIcon(cursor.getString(iconIndex));
                item.setOneSentence(cursor.getString(oneSentenceIndex));
                item.setServiceProviderPackageName(cursor.getString(servicePackageNameIndex));
                item.setWeight(cursor.getInt(weightIndex));
                item.setSupportPageArea(cursor.getString(supportPageAreaIndex));
                item.setPluginType(cursor.getString(pluginTypeIndex));
                item.setTodayRemain(cursor.getInt(needRedeploy));
                item.setPluginDesc(cursor.getString(desc));
                // Every row becomes a new PluginInfo, added in cursor order.
                pluginInfos.add(item);
            }
        } else {
            Logger2.error(TAG, "iteratorAllCursor the cursor is empty " + method);
        }
        return pluginInfos;
    }

    /**
     * 查询所有服务信息列表
     * 
     * @return 服务信息列表，查询异常时为null
     */
    public List<PluginInfo> queryAll() {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        // Stays null if the query throws, so callers get null on an SQLException but an empty list
        // when there is no helper.
        List<PluginInfo> result = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // No selection, order or limit: every row of the table is read.
            cursor = db.query("discovery_plugins", // 表名
                null, // 字段列表
                null, // 条件子句
                null, // 参数列表
                null, // 分组子句
                null, // having条件子句
                null, // 排序方式
                null // 分页
            );
            result = iterateCursor("queryAll", cursor);
        } catch (SQLException e) {
            Logger2.error(TAG, "queryAll sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 根据应用商店返回的package_name查询展示包名列表
     *
     * @param packageName 从应用商店获取的包名
     * @return 返回该包名下展示的应用列表
     */
    public List<PluginInfo> queryByPackageName(String packageName) {
        // An empty package name returns an empty list without touching the database.
        if (TextUtils.isEmpty(packageName)) {
            return Collections.emptyList();
        }
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        Cursor cursor = null;
        // As in queryAll, null is returned only when the query throws.
        List<PluginInfo> result = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Exact match on package_name.
            cursor = db.query("discovery_plugins", // 表名
                null, // 字段列表
                "package_name=?", // 条件子句
                new String[] {
                    packageName
                }, // 参数列表
                null, // 分组子句
                null, // having条件子句
                null, // 排序方式
                null // 分页
            );

            result = iterateCursor("queryByPackageName", cursor);
        } catch (SQLException e) {
            Logger2.error(TAG, "queryAll sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 删除该包名下的应用信息
     * 
     * @param info 要删除的应用详情
     */
    public void deletePluginInfo(PluginInfo info, boolean notify) {
        if (dbHelper == null) {
            return;
        }

        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }

        // Wrapped in a list so the batch path applies the same checks and notification.
        List<PluginInfo> infos = new ArrayList<PluginInfo>();
        infos.add(info);

        deletePluginInfos(infos, notify);
    }

    /**
     * 删除包名列表下的应用信息
     * 
     * @param infos 待删除的应用信息列表
     */
    public void deletePluginInfos(List<PluginInfo> infos, boolean notify) {
        if (dbHelper == null) {
            Logger2.error(TAG, "deletePluginInfoBean, info is empty.");
            return;
        }

        // Both a missing helper and an empty list are logged and ignored.
        if (CollectionUtils.isEmpty(infos)) {
            Logger2.error(TAG, "deletePluginInfoBean, info is empty.");
            return;
        }

        // Set only when at least one row is found and deleted.
        boolean needNotify = false;

        for (PluginInfo item : infos) {
            if (TextUtils.isEmpty(item.getPackageName())) {
                Logger2.error(TAG, "deletePluginInfoBean, ignore this app item.");
                continue;
            }
            // Existence is checked first so needNotify reflects a real deletion.
            boolean exist =
                isRecordExist(dbHelper.getReadableDatabase(), "discovery_plugins", "package_name",
                    item.getPackageName());

            if (exist) {
                needNotify = true;
                deleteByColumn(dbHelper.getWritableDatabase(), "discovery_plugins", "package_name",
                    item.getPackageName());
            }
        }

        // Notification needs a context, at least one deletion and the caller's notify flag.
        if (context != null && needNotify && notify) {
            context.getContentResolver().notifyChange(DiscoveryPluginsTable.CONTENT_URI, null);
        }
    }

    /**
     * 增加或更新插入应用信息
     * 
     * @param info 要更新的应用的信息
     * @param notify 是否通过contentResolver发送更新消息
     */
    public void insertOrUpdatePluginInfo(PluginInfo info, boolean notify) {
        if (info == null) {
            return;
        }
        List<PluginInfo> infos = new ArrayList<PluginInfo>();
        infos.add(info);
        insertOrUpdatePluginInfos(infos, notify);
    }

    /**
     * 增加或更新包名列表下的应用信息
     * 
     * @param infos 要更新的应用信息信息列表
     * @param notify 是否发送更新消息
     */
    public void insertOrUpdatePluginInfos(List<PluginInfo> infos, boolean notify) {
        if (dbHelper == null) {
            Logger2.error(TAG, "insertOrUpdate, info is empty.");
            return;
        }

        if (CollectionUtils.isEmpty(infos)) {
            Logger2.error(TAG, "insertOrUpdate, info is empty.");
            return;
        }

        boolean needNotify = false;

        for (PluginInfo info : infos) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                Logger2.error(TAG, "insertOrUpdate, ignore this app item.");
                continue;
            }

            // Set for every item with a package name, before the write, so any such item leads to
            // a notification when notify is true.
            needNotify = true;
            boolean exist =
                isRecordExist(dbHelper.getReadableDatabase(), "discovery_plugins", "package_name",
                    info.getPackageName());

            // For an existing package, its row is overwritten with all fields from
            // toContentValues; otherwise a new row is inserted.
            if (exist) {
                updateByColumn(dbHelper.getWritableDatabase(), "discovery_plugins", "package_name",
                    info.getPackageName(), info.toContentValues());
                Logger2.debug(TAG, "insertOrUpdate update " + info.getPackageName());
            } else {
                insert(dbHelper.getWritableDatabase(), "discovery_plugins", info.toContentValues());
                Logger2.debug(TAG, "insertOrUpdate insert " + info.getPackageName());
            }
        }

        if (context != null && needNotify && notify) {
            context.getContentResolver().notifyChange(DiscoveryPluginsTable.CONTENT_URI, null);
        }
    }

    /**
     * 更新包名下的应用信息
     * 
     * @param info 要更新的应用信息
     * @param notify 是否发送更新消息
     */
    public void updatePluginInfo(PluginInfo info, boolean notify) {
        if (info == null) {
            return;
        }
        List<PluginInfo> infos = new ArrayList<PluginInfo>();
        infos.add(info);
        updatePluginInfos(infos, notify);
    }

    /**
     * 更新包名列表下的应用信息
     * 
     * @param infos 要更新的包名列表
     * @param notify 是否发送更新信号
     */
    public void updatePluginInfos(List<PluginInfo> infos, boolean notify) {
        if (dbHelper == null) {
            Logger2.error(TAG, "insertOrUpdate, info is empty.");
            return;
        }

        if (CollectionUtils.isEmpty(infos)) {
            Logger2.error(TAG, "insertOrUpdate, info is empty.");
            return;
        }

        boolean needNotify = false;

        for (PluginInfo info : infos) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                Logger2.error(TAG, "insertOrUpdate, ignore this app item.");
                continue;
            }
            // Set before the existence check, so observers are notified even if none of the
            // packages had a row.
            needNotify = true;

            boolean exist =
                isRecordExist(dbHelper.getReadableDatabase(), "discovery_plugins", "package_name",
                    info.getPackageName());
            // Unlike insertOrUpdatePluginInfos, a package without a row is skipped, not inserted.
            if (exist) {
                updateByColumn(dbHelper.getWritableDatabase(), "discovery_plugins", "package_name",
                    info.getPackageName(), info.toContentValues());
                Logger2.debug(TAG, "update " + info.getPackageName());
            }
        }

        if (context != null && needNotify && notify) {
            context.getContentResolver().notifyChange(DiscoveryPluginsTable.CONTENT_URI, null);
        }
    }
}
