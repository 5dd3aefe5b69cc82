/*
 * Stores SceneInfo objects in the discover_scenes table, each row holding dp_package_name,
 * service_link and the object serialized as JSON in scene_json. querySceneInfos selects rows whose
 * package is in a given set and parses the JSON back into objects. Deletions go by package name or
 * by service link, or clear the whole table. insertScenes adds a row per valid item with no
 * existence check, so replacing entries means deleting them first.
 */
package com.huawei.fastapp.app.databasemanager;

import com.huawei.fastapp.BaseDbLogic;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.storage.database.PluginDBHelper;
import com.huawei.fastapp.app.storage.database.tables.DiscoverScenesTable;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对发现顶部能力进行数据库持久化存储
 *
 */
public class SceneInfoDbLogic
    extends BaseDbLogic {
    private static final String TAG = "SceneInfoDbLogic";

    private Context context;

    private PluginDBHelper dbHelper;

    public SceneInfoDbLogic(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;
        // The helper gets the context as passed, not the application context.
        dbHelper = new PluginDBHelper(this.context);
    }

    /**
     * 查询应用下所有包名下包含的能力，服务列表
     *
     * @param packageNames 应用下的包名列表
     * @return 能力服务列表
     */
    public List<SceneInfo> querySceneInfos(String[] packageNames) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        if (packageNames == null || packageNames.length == 0) {
            return Collections.emptyList();
        }

        // One placeholder per name: three names give " IN(?,?,?) ", which follows dp_package_name
        // in the where clause while the names themselves go in as arguments.
        StringBuilder sb = new StringBuilder();
        sb.append(" IN(");
        for (int i = 0; i < packageNames.length; i++) {
            sb.append("?");
            if (i != packageNames.length - 1) {
                sb.append(",");
            }
        }
        sb.append(") ");

        Cursor cursor = null;
        List<SceneInfo> result = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor =  db.query("discover_scenes", // 表名
                null, // 字段列表
                "dp_package_name" + sb, // 条件子句
                packageNames, // 参数列表
                null, // 分组子句
                null, // having条件子句
                null, // 排序方式
                null // 分页
            );
            if (cursor != null && cursor.getCount() > 0) {
                int scenInfoJsonIndex = cursor.getColumnIndex("scene_json");
                while (cursor.moveToNext()) {
                    String jsonString = cursor.getString(scenInfoJsonIndex);
                    SceneInfo item = null;
                    // A row whose JSON fails to parse is logged and skipped; the remaining rows
                    // are still read.
                    try {
                        item = JSON.parseObject(jsonString, SceneInfo.class);
                    } catch (Exception e) {
                        Logger2.error(TAG, "json parse failed");
                    }
                    if (item != null) {
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "queryAll sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 删除所有的发现信息
     */
    public void clearAll() {
        if (dbHelper == null) {
            return;
        }
        final String tableName = "discover_scenes";
        // Deletes every row; no exception is caught here.
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

    /**
     * 删除包名下的能力服务
     *
     * @param packageName 待删除的包名
     */
    public void deleteByDpPackageName(String packageName) {
        if (dbHelper == null) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final String tableName = "discover_scenes";

        // Exact match on dp_package_name; all rows of that package are removed.
        dbHelper.getWritableDatabase().delete(tableName, "dp_package_name =?", new String[] {
            packageName
        });
    }

    /**
     * 插入发现能力信息
     *
     * @param infos        信息列表
     * @param needNotifyObservers 是否需要通知联动的观察者
     */
    public void insertScenes(List<SceneInfo> infos, boolean needNotifyObservers) {
        if (dbHelper == null) {
            Logger2.error(TAG, "insert, info is empty.");
            return;
        }

        if (CollectionUtils.isEmpty(infos)) {
            Logger2.error(TAG, "insert, info is empty.");
            return;
        }

        boolean needNotify = false;

        for (SceneInfo info : infos) {
            // Items missing either the package name or the service link are logged and skipped.
            if (TextUtils.isEmpty(info.getDpPackageName()) || TextUtils.isEmpty(
                    info.getServiceLink())) {
                Logger2.error(TAG, "insert, info getDpPackageName or getServiceLink is empty.");
                continue;
            }
            // Set once any item reaches the write, before the insert itself.
            needNotify = true;
            String jsonValue = JSON.toJSONString(info);
            final String tableName = "discover_scenes";
            ContentValues contentValues = new ContentValues();
            contentValues.put("dp_package_name", info.getDpPackageName());
            contentValues.put("scene_json", jsonValue);
            contentValues.put("service_link", info.getServiceLink());
            insert(dbHelper.getWritableDatabase(), tableName, contentValues);
        }

        // Observers of DiscoverScenesTable.CONTENT_URI get one change after the loop, only when
        // the caller asked and an item was written.
        if (context != null && needNotify && needNotifyObservers) {
            context.getContentResolver().notifyChange(DiscoverScenesTable.CONTENT_URI, null);
        }
    }

    /**
     * 删除服务链接对应的能力信息
     *
     * @param link 链接要删除的页面展示链接名称
     */
    public void deleteByServiceLink(String link) {
        if (dbHelper == null) {
            return;
        }

        if (TextUtils.isEmpty(link)) {
            return;
        }
        final String tableName = "discover_scenes";

        // Exact match on service_link; every row sharing that link is removed.
        dbHelper.getWritableDatabase().delete(tableName, "service_link =?", new String[] {
            link
        });

    }
}
