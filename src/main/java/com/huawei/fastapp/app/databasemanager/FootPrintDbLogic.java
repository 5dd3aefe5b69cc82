/*
 * Keeps a history of viewed scenes in the foot_print table, one row per trimmed service link and
 * card type, with the whole SceneInfo stored as JSON in scene_info next to a create_time stamp.
 * saveScene deletes any row with the same link and type before inserting, so saving again moves an
 * entry to its new time. queryFootPrints purges rows older than seven days and then returns the
 * rest newest first. queryByCardType reads every row of one type past the newest 100 and deletes
 * those rows through deleteExistingScene. A null context leaves dbHelper null, and each public
 * method then returns early or empty.
 */
package com.huawei.fastapp.app.databasemanager;

import com.huawei.fastapp.BaseDbLogic;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.storage.database.PluginDBHelper;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FootPrintDbLogic
        extends BaseDbLogic {
    /**
     * Passed to queryFootPrints to drop the card_type filter and return rows of every type.
     */
    public static final int TYPE_ALL = 0;

    private static final String TAG = "FootPrintDbLogic";

    /**
     * Seven days in milliseconds, 7 × 24 × 3600 × 1000 = 604,800,000; deleteOverTimeRecords
     * removes rows whose create_time is at or before now minus this.
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 3600 * 1000L;

    /**
     * Number of rows kept per card type by queryByCardType; that method writes its offset as the
     * literal 100, so the two values must change together.
     */
    private static final int MAX_QUERY_COUNT = 100;

    /**
     * Counts all footprint rows; queryByCardType appends a card_type where clause to it.
     */
    private static final String COUNT_SQL = "select count(*) from foot_print";

    private Context context;

    private PluginDBHelper dbHelper;

    /**
     * Without a context no helper is created, so each public method sees a null dbHelper and does
     * nothing or returns an empty list.
     */
    public FootPrintDbLogic(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The helper is built from the application context, not from the caller's context.
        dbHelper = new PluginDBHelper(this.context.getApplicationContext());
    }

    /**
     * 删除创建时间超过7天的足迹数据
     *
     * @param db 数据库连接
     */
    private void deleteOverTimeRecords(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        // Cutoff timestamp: with a clock reading of 1,000,000,000,000 ms it is 999,395,200,000,
        // and every row created at or before it is deleted.
        long time = System.currentTimeMillis() - EXPIRE_MILLIS;
        // A non-positive cutoff only arises when the clock is within seven days of the epoch, and
        // then the purge is skipped.
        if (time <= 0) {
            return;
        }
        try {
            String whereClause = "create_time <= ?";
            String[] whereArgs = new String[] {String.valueOf(time)};
            db.delete("foot_print", whereClause, whereArgs);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteOverTimeLink SQLException");
        }
    }

    /**
     * 数据表中删除数据
     *
     * @param db          数据库实例
     * @param tableName   表名
     * @param whereColumn where条件字段名列表
     * @param whereValue  where条件值列表，顺序和whereColumn中顺序一致
     */
    private void deleteRecord(SQLiteDatabase db, String tableName, String[] whereColumn, String[] whereValue) {
        if (db == null) {
            return;
        }
        if (whereColumn == null || whereValue == null) {
            return;
        }
        String whereClause = null;
        StringBuffer sb = new StringBuffer();
        int validValueCount = 0;
        // Joins each non-empty column name into an equality clause; for example {shop_link,
        // card_type} gives "shop_link = ? and card_type = ?".
        for (String column : whereColumn) {
            if (!TextUtils.isEmpty(column)) {
                validValueCount++;
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(" and ");
                }
                sb.append(column);
                sb.append(" = ?");
            }
        }

        whereClause = sb.toString();

        // Placeholders must match the values one to one: with columns {shop_link, ""} and two
        // values only one placeholder is built, 1 != 2, and nothing is deleted.
        if (TextUtils.isEmpty(whereClause) || validValueCount != whereValue.length) {
            return;
        }
        try {
            // Removes all rows that meet every condition, not just the first one.
            db.delete(tableName, whereClause, whereValue);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteRecord SQLException");
        }
    }

    /**
     * 更新数据表内的记录
     *
     * @param db          数据库实例
     * @param tableName   表名
     * @param whereColumn where条件字段列表
     * @param whereValue  where条件值列表，顺序和whereColumn中的条件一致
     * @param column      更新的字段
     * @param value       更新的值
     */
    private void updateRecord(SQLiteDatabase db, String tableName, String[] whereColumn, String[] whereValue,
                              String column, String value) {
        if (db == null) {
            return;
        }
        if (whereColumn == null || whereValue == null) {
            return;
        }
        if (column == null || value == null) {
            return;
        }

        String whereClause = null;

        StringBuffer sb = new StringBuffer();
        int validValueCount = 0;
        // Same clause building as deleteRecord, so the same placeholder-count rule decides whether
        // anything is written.
        for (String col : whereColumn) {
            if (!TextUtils.isEmpty(col)) {
                validValueCount++;
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(" and ");
                }
                sb.append(col);
                sb.append(" = ?");
            }
        }

        whereClause = sb.toString();
        if (TextUtils.isEmpty(whereClause) || validValueCount != whereValue.length) {
            return;
        }
        // Only the one given column is set, to a string value; the other columns of the matched
        // rows keep their contents.
        ContentValues values = new ContentValues();
        values.put(column, value);
        try {
            db.update(tableName, values, whereClause, whereValue);
        } catch (SQLException e) {
            Logger2.error(TAG, "deleteRecord SQLException");
        }
    }

    /**
     * 从数据库中删除给定的足迹
     *
     * @param queryResult 要删除的足迹
     */
    private void removeExistingScenes(List<SceneInfo> queryResult) {
        // The list must be non-null; an empty one deletes nothing.
        if (queryResult.isEmpty()) {
            return;
        }
        for (SceneInfo queryItem : queryResult) {
            if (queryItem == null) {
                continue;
            }
            // Each item is removed by its own link and card type, through a fresh existence check
            // and delete.
            deleteExistingScene(queryItem);
        }
    }

    /**
     * 判断表内是否存在对应的记录
     *
     * @param db          数据库实例
     * @param tableName   表名
     * @param whereColumn where条件字段列表
     * @param whereValue  where条件值列表，顺序和whereColumn中的条件一致
     * @return 是否存在
     */
    private boolean isRecordExist(SQLiteDatabase db, String tableName, String[] whereColumn, String[] whereValue) {
        // Stays false on any guard failure or SQLException, so an error reads as "no such row".
        boolean bResult = false;
        if (db == null) {
            return bResult;
        }
        if (whereColumn == null || whereValue == null) {
            return bResult;
        }

        String whereClause = null;
        StringBuffer sb = new StringBuffer();
        int validValueCount = 0;
        for (String column : whereColumn) {
            if (!TextUtils.isEmpty(column)) {
                validValueCount++;
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(" and ");
                }
                sb.append(column);
                sb.append(" = ?");
            }
        }

        whereClause = sb.toString();
        if (TextUtils.isEmpty(whereClause) || validValueCount != whereValue.length) {
            return bResult;
        }
        Cursor c = null;
        try {
            // All columns of all matching rows are fetched only to test the row count.
            c = db.query(tableName, null, whereClause, whereValue, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                bResult = true;
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "isRecordExist SQLException.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bResult;
    }

    /**
     * 查询某种卡片类型下超出最大保留数量（按时间倒序第100条之后）的足迹，并将其从数据库中删除
     *
     * @param cardType 卡片类型
     * @return 被删除的足迹列表
     */
    public List<SceneInfo> queryByCardType(int cardType) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        Cursor c = null;

        List<SceneInfo> sceneInfos = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] selectionArgs = new String[] {String.valueOf(cardType)};
            // COUNT(*) yields exactly one row, so moving to it and reading column 0 gives the
            // total for this card type.
            c = db.rawQuery(COUNT_SQL + " where " + "card_type = ?", selectionArgs);
            c.moveToFirst();
            long total = c.getLong(0);
            c.close();

            // Only types with more than 100 rows are trimmed: the LIMIT "100,total" skips the
            // newest 100 rows by create_time and returns up to total more, so with 130 rows the 30
            // oldest come back; otherwise the list stays empty.
            if (total > MAX_QUERY_COUNT) {
                // 跳过最新的100条，取出其余的记录
                c = db.query("foot_print", null, "card_type = ?", selectionArgs, null, null, "create_time DESC",
                        100 + "," + total);

                if (c != null && c.getCount() > 0) {
                    int sceneInfoNameIndex = c.getColumnIndex("scene_info");
                    while (c.moveToNext()) {
                        String sceneInfoJson = c.getString(sceneInfoNameIndex);
                        // Each row's JSON is turned back into a SceneInfo; a row that parses to
                        // null is left out of the list and so is not deleted below.
                        SceneInfo item = JSON.parseObject(sceneInfoJson, SceneInfo.class);
                        if (item != null) {
                            sceneInfos.add(item);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "query good shop sql exception.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Deletion runs after the cursor is closed and looks each item up again by link and type,
        // so the caller gets the items that were targeted for removal.
        removeExistingScenes(sceneInfos);
        return sceneInfos;
    }

    /**
     * 清除数据库内的足迹数据
     */
    public void clearAll() {
        if (dbHelper == null) {
            return;
        }
        final String tableName = "foot_print";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row of foot_print; an SQLException is not caught here.
        db.delete(tableName, null, null);
    }

    /**
     * 删除已经存在的足迹卡片数据
     *
     * @param sceneInfo 要删除的足迹数据
     */
    public void deleteExistingScene(SceneInfo sceneInfo) {

        if (dbHelper == null) {
            return;
        }
        if (sceneInfo == null) {
            return;
        }
        String shopLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }

        // Rows are matched on the trimmed service link plus the card type as a string, the same
        // key saveScene writes.
        boolean exist = isRecordExist(dbHelper.getReadableDatabase(), "foot_print", new String[] {"shop_link",
                "card_type"}, new String[] {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())});

        // Deletes only when a matching row was found; the delete then removes all rows with that
        // key.
        if (exist) {
            deleteRecord(dbHelper.getWritableDatabase(), "foot_print", new String[] {"shop_link", "card_type"},
                    new String[] {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())});
        }
    }

    /**
     * 保存足迹到数据库
     *
     * @param sceneInfo 要保存的足迹
     * @param time      足迹保存的时间戳
     */
    public void saveScene(SceneInfo sceneInfo, Long time) {
        if (dbHelper == null) {
            return;
        }

        if (sceneInfo == null) {
            return;
        }

        String shopLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }
        // Removing the old row first keeps one entry per link and type, so saving a scene again
        // replaces it with the new time instead of adding a second row.
        deleteExistingScene(sceneInfo);

        String sceneInfoJsonString = JSON.toJSONString(sceneInfo);
        ContentValues value = new ContentValues();
        value.put("shop_link", shopLink.trim());
        // The caller supplies the timestamp; deleteOverTimeRecords and the newest-first ordering
        // compare against it.
        value.put("create_time", time);
        value.put("scene_info", sceneInfoJsonString);
        // card_type comes from the footprint type, which queryFootPrints and queryByCardType
        // filter on.
        value.put("card_type", sceneInfo.getFootPrintType());
        insert(dbHelper.getWritableDatabase(), "foot_print", value);
    }

    /**
     * 查询当前存在的足迹数据
     *
     * @param type 卡片类型，TYPE_ALL表示全部类型
     * @return 足迹的列表
     */
    public List<SceneInfo> queryFootPrints(int type) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        // Expired rows are purged before reading, so the result leaves out entries older than
        // seven days unless that purge fails.
        deleteOverTimeRecords(dbHelper.getWritableDatabase());

        List<SceneInfo> sceneInfos = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = null;
            String[] selectionArgs = null;
            // TYPE_ALL leaves selection and arguments null, which selects every row; any other
            // value filters on card_type.
            if (type != TYPE_ALL) {
                selection = "card_type = ?";
                selectionArgs = new String[] {String.valueOf(type)};
            }

            // Newest first, with no limit.
            c = db.query("foot_print", null, selection, selectionArgs, null, null, "create_time DESC", null);

            if (c != null && c.getCount() > 0) {
                int sceneInfoNameIndex = c.getColumnIndex("scene_info");
                while (c.moveToNext()) {
                    String sceneInfoJson = c.getString(sceneInfoNameIndex);
                    SceneInfo item = JSON.parseObject(sceneInfoJson, SceneInfo.class);
                    if (item != null) {
                        sceneInfos.add(item);
                    }
                }
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "query good shop sql exception.");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sceneInfos;
    }

    /**
     * 更新足迹数据
     *
     * @param sceneInfo 从新的内容
     */
    public void updateScene(SceneInfo sceneInfo) {
        if (dbHelper == null) {
            return;
        }
        if (sceneInfo == null) {
            return;
        }
        String shopLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }
        boolean exist = isRecordExist(dbHelper.getReadableDatabase(), "foot_print", new String[] {"shop_link",
                "card_type"}, new String[] {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())});

        // Nothing is inserted when no row matches; only existing entries are changed.
        if (!exist) {
            return;
        }

        String sceneInfoJson = JSON.toJSONString(sceneInfo);
        // Only scene_info is rewritten, so create_time and the row's place in the newest-first
        // order stay the same.
        updateRecord(dbHelper.getWritableDatabase(), "foot_print", new String[] {"shop_link", "card_type"},
                new String[] {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())}, "scene_info",
                sceneInfoJson);
    }
}
