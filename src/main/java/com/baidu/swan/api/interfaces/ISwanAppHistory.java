/*
 * Contract for the history store: it builds content URIs per frame type and returns Cursors over
 * history rows, whose column names are listed in Columns.
 */
package com.baidu.swan.api.interfaces;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ISwanAppHistory {
    /**
     * Upper count of 200 history records, shared as an interface constant.
     */
    int MAX_HISTORY_COUNT = 200;

    /**
     * Column keys for reading history rows from the returned Cursors.
     */
    interface Columns {
        String APP_ID = "app_id";
        String APP_NAME = "app_name";
        String APP_ICON = "app_icon";
        String APP_TYPE = "app_type";
        /**
         * 访问时间
         */
        String VISIT_TIME = "visit_time";
        String APP_FRAME_TYPE = "frame_type";
    }

    /**
     * 创建查询历史的基础uri
     * @param frameType 框架类型
     * @return Uri
     */
    @NonNull
    Uri buildBaseSwanHistoryUri(int frameType, @Nullable String hintLabel);

    @NonNull
    Uri buildCompleteSwanHistoryUri(int frameType);

    /**
     * 根据名称查询历史
     * @param word 名称
     * @return obj
     */
    Cursor querySwanHistoryByTitle(String word);

    /**
     * 按访问时间查询全部历史
     */
    Cursor queryAllHistoryOrderByTime();

    void updateHistoryDataFromServerAsync();
}
