/*
 * Persists widget recommendations in the widget_recommend_app table of a WidgetRecommendDbHelper
 * built from the given context. insertOrUpdateRecommendApps keys items by package_name, updating
 * an existing row or inserting a new one through the inherited isRecordExist, update and insert.
 * clearTable wipes the table. Reads sort by update_time ascending. getRecommendApps returns one
 * page using a SQLite limit of the form "skip,count", and getRecommendAppCount counts all rows.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.BaseDbLogic;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.WidgetRecommendDbHelper;
import com.huawei.fastapp.WidgetRecommendItem;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetDbLogic extends BaseDbLogic{
    public static final String TAG = "WidgetDbLogic";

    /**
     * Assigned once in the constructor from the given context, not from its application context.
     */
    public WidgetRecommendDbHelper dbHelper;

    public WidgetDbLogic(@NonNull Context context){
        dbHelper = new WidgetRecommendDbHelper(context);
    }

    /**
     * 清空数据库表
     */
    public void clearTable() {
        FastLogUtils.iF(TAG, "clearTable");
        if (dbHelper == null) {
            return;
        }
        try {
            // A null where clause deletes every row. An SQLException is swallowed after the entry
            // log line.
            dbHelper.getWritableDatabase().delete("widget_recommend_app", null, null);
        } catch (SQLException ex) {
            // empty
        }
    }

    /**
     * 往数据库插入或更新推荐应用
     *
     * @param myAppInfoList 推荐应用列表
     */
    public void insertOrUpdateRecommendApps(List<WidgetRecommendItem> myAppInfoList) {
        if (dbHelper == null) {
            return;
        }

        if (BooleanParser.isEmptyList(myAppInfoList)) {
            return;
        }

        // One try block covers the whole loop. A SQLiteException on any item stops the remaining
        // items from being written, while items already handled stay written.
        try {
            for (WidgetRecommendItem info : myAppInfoList) {
                if (TextUtils.isEmpty(info.getPackageName())) {
                    continue;
                }
                // An existing row with the same package_name is updated; otherwise a new row is
                // inserted.
                boolean isExist = isRecordExist(dbHelper.getReadableDatabase(), "widget_recommend_app",
                        "package_name", info.getPackageName());
                if (isExist) {
                    update(dbHelper.getWritableDatabase(), "widget_recommend_app", "package_name",
                            info.getPackageName(), info.toContentValues());
                    new StringBuilder().append("insertOrUpdateRecommendApp---update---success->")
                            .append(info.getAppName());
                } else {
                    insert(dbHelper.getWritableDatabase(), "widget_recommend_app",
                            info.toContentValues());
                    new StringBuilder().append("insertOrUpdateRecommendApp---insert---success->")
                            .append(info.getAppName());
                }
            }
        } catch (SQLiteException e) {
            FastLogUtils.eF(TAG, "insertRecommendAppList throw SQLiteException");
        }
    }

    /**
     * 数据转换
     *
     * @param cursor 数据源
     * @return 转换后集合
     */
    private List<WidgetRecommendItem> cursorToRecommendAppList(Cursor cursor) {
        // Maps the same columns as the other recommendation converters. A null or empty cursor
        // gives an empty list, and the caller closes the cursor.
        List<WidgetRecommendItem> items = new ArrayList<WidgetRecommendItem>();
        if (cursor != null && cursor.getCount() > 0) {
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
                WidgetRecommendItem info = new WidgetRecommendItem();
                info.setAppName(cursor.getString(columnAppName));
                info.setAppId(cursor.getString(columnAppId));
                info.setMemo(cursor.getString(columnMemo));
                info.setIconProcessIcon(cursor.getString(columnIconProcessIcon));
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
     * 分页获取推荐应用
     *
     * @return 推荐应用
     */
    public List<WidgetRecommendItem> getRecommendApps(int startPosition, int offset) {
        // startPosition is the number of rows to skip and offset the number to return. For
        // example, startPosition 20 and offset 10 build the limit "20,10", which gives the 21st to
        // 30th rows in update_time order. Returns an empty list for a null helper or an
        // SQLException.
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        SQLiteDatabase mDatabase = null;
        // Initialised empty, so the SQLException path still returns a list.
        List<WidgetRecommendItem> resultItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            mDatabase = dbHelper.getReadableDatabase();
            cursor = mDatabase.query("widget_recommend_app", null, null, null, null, null,
                    "update_time ASC", startPosition + "," + offset);
            resultItems = cursorToRecommendAppList(cursor);
        } catch (SQLException sQLException) {
            FastLogUtils.eF(TAG, "getRecommendApps throw SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultItems;
    }

    /**
     * Returns the number of rows in widget_recommend_app, or 0 when the query throws SQLException.
     */
    public int getRecommendAppCount() {
        SQLiteDatabase mDatabase = null;
        Cursor cursor = null;
        try {
            mDatabase = dbHelper.getReadableDatabase();
            cursor = mDatabase.query("widget_recommend_app", null, null, null, null, null,
                    "update_time ASC", "");
            return cursor.getCount();
        } catch (SQLException sQLException) {
        } finally {
            // The cursor is closed in finally, including when the count is returned from inside
            // the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
