/*
 * Keeps recommended-app records in the recommend_app table. insertRecommendApps inserts each item
 * that has a package name without looking for an existing row. updateRecommendApp rewrites the
 * rows matching one package name, and clearTable deletes every row. getAllRecommendApps reads the
 * whole table sorted by update_time ascending and turns it into RecommendItem objects via
 * cursorToRecommendAppList. A null context leaves dbHelper null, and each method that uses it then
 * returns early.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.RecommendItem;
import com.huawei.fastapp.app.storage.database.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推荐应用数据处理类
 *
 */
public class RecommentAppDbLogic extends BaseDbLogic {
    public static final String TAG = "RecommentAppDbLogic";
    /**
     * Null when constructed with a null context; each public method that touches the database
     * checks it first.
     */
    public DBHelper dbHelper = null;
    public Context context = null;
    /**
     * Used as the row-count threshold: the cursor must hold more than zero rows to be converted.
     */
    public static final int DEFAULT_VALUE = 0;

    public RecommentAppDbLogic(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        dbHelper = new DBHelper(this.context.getApplicationContext());
    }

    /**
     * 清空数据库表
     */
    public void clearTable() {
        if (dbHelper == null) {
            return;
        }
        try {
            // Null for the where clause and its arguments deletes all rows. An SQLException is
            // swallowed, so the caller cannot tell whether the table was emptied.
            dbHelper.getWritableDatabase().delete("recommend_app", null, null);
        } catch (SQLException ex) {
            // empty
        }
    }

    // 只保存 本次请求的记录， 之前请求的记录 暂不删除
    public void insertRecommendApps(List<RecommendItem> myAppInfoList) {
        if (dbHelper == null) {
            return;
        }

        if (BooleanParser.isEmptyList(myAppInfoList)) {
            return;
        }

        // Items with an empty package name are skipped. The rest are inserted one by one, with no
        // check here for an existing row with the same package name.
        for (RecommendItem info : myAppInfoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                continue;
            }

            insert(dbHelper.getWritableDatabase(), "recommend_app", info.toContentValues());
            new StringBuilder().append("insertRecommendAppList---insert---success->").append(info.getAppName());
        }
    }

    public void updateRecommendApp(RecommendItem myAppInfo) {
        if (dbHelper == null || myAppInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(myAppInfo.getPackageName())) {
            return;
        }

        // Targets only rows whose package_name equals this item's. This method never inserts when
        // none match.
        update(dbHelper.getWritableDatabase(), "recommend_app", "package_name",
                myAppInfo.getPackageName(), myAppInfo.toContentValues());
        new StringBuilder().append("updateRecommendApp---insert---success->").append(myAppInfo.getAppName());
    }

    /**
     * 数据转换
     *
     * @param cursor 数据源
     * @return 转换后集合
     */
    public final List<RecommendItem> cursorToRecommendAppList(Cursor cursor) {
        // Returns an empty list, never null, for a null or empty cursor. The cursor stays open for
        // the caller to close.
        List<RecommendItem> items = new ArrayList<RecommendItem>();
        if (cursor != null && cursor.getCount() > DEFAULT_VALUE) {
            int columnPackageName = cursor.getColumnIndex("package_name");
            int columnAppName = cursor.getColumnIndex("app_name");
            int columnAppId = cursor.getColumnIndex("app_id");
            int columnMemo = cursor.getColumnIndex("memo");
            int columnIconProcessIcon = cursor.getColumnIndex("icon_process_icon");
            int columnIconUrl = cursor.getColumnIndex("icon_url");
            int columnComment = cursor.getColumnIndex("comment");
            int columnDownUrl = cursor.getColumnIndex("down_url");
            int columnUpdateTime = cursor.getColumnIndex("update_time");
            while (cursor.moveToNext()) {
                RecommendItem info = new RecommendItem();
                info.setAppName(cursor.getString(columnAppName));
                info.setAppId(cursor.getString(columnAppId));
                info.setMemo(cursor.getString(columnMemo));
                info.setIconProcessString(cursor.getString(columnIconProcessIcon));
                info.setPackageName(cursor.getString(columnPackageName));
                info.setIconUrl(cursor.getString(columnIconUrl));
                info.setComment(cursor.getString(columnComment));
                info.setDownUrl(cursor.getString(columnDownUrl));
                info.setUpdateTime(cursor.getLong(columnUpdateTime));
                info.setAppName(cursor.getString(columnAppName));
                items.add(info);
            }
        }
        return items;
    }

    /**
     * 获取所有的推荐应用
     *
     * @return 推荐应用
     */
    public List<RecommendItem> getAllRecommendApps() {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        SQLiteDatabase mDatabase = null;
        // Starts as an empty list, so a swallowed SQLException still returns an empty list rather
        // than null.
        List<RecommendItem> resultItems = new ArrayList<RecommendItem>();
        Cursor cursor = null;
        try {
            mDatabase = dbHelper.getReadableDatabase();
            cursor = mDatabase.query("recommend_app", null, null, null, null, null,
                    "update_time ASC", null);
            resultItems = cursorToRecommendAppList(cursor);
        } catch (SQLException sQLException) {
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultItems;
    }
}
