/*
 * Builds a webPage_jump row for a package that only needs its openData stored: the listed flag
 * columns are zero, choice_result and inLocalList are empty or zero, and openData is copied from
 * the source values. It is reached through a lazily created singleton, using double-checked
 * locking on a volatile field.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.ContentValues;

/**
 * openData更新帮助类
 *
 */
public class UpdateOpenDataHelper {
    /**
     * 日志TAG
     */
    public static final String LOG_TAG = "UpdateOpenDataHelper";

    /**
     * 值为0
     */
    public static final int VALUE_ZERO = 0;

    /**
     * 值为1
     */
    public static final int VALUE_ONE = 1;

    /**
     * 单例模式的实例
     */
    public volatile static UpdateOpenDataHelper instance;

    /**
     * 获取单例
     *
     * @return UpdateOpenDataHelper
     */
    public static UpdateOpenDataHelper getInstance() {
        if (instance == null) {
            synchronized (UpdateOpenDataHelper.class) {
                if (instance == null) {
                    instance = new UpdateOpenDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 构建数据
     *
     * @param sourceValues 数据
     * @param packageName 包名
     * @return ContentValues
     */
    public ContentValues buildOpenDataValues(ContentValues sourceValues, String packageName) {
        // When the source has no openData or holds a non-String value, the row gets "" instead.
        // Such a row has an empty choice, zero allow flag and zero inLocalList, so clearDirtyData
        // keeps it only when its openData is non-empty.
        Object openObj = sourceValues.get("openData");
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("jumpBlockeds", VALUE_ZERO);
        values.put("vipRpks", VALUE_ZERO);
        values.put("jumpPrompts", VALUE_ZERO);
        values.put("jumpChannelPrompts", VALUE_ZERO);
        values.put("choice_result", "");
        values.put("jumpChannelAllows", VALUE_ZERO);
        values.put("inLocalList", VALUE_ZERO);
        if (openObj instanceof String) {
            values.put("openData", (String) sourceValues.get("openData"));
        } else {
            values.put("openData", "");
        }

        return values;
    }
}
