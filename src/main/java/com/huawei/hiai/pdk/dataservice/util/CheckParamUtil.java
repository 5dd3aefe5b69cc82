/*
 * Static argument checks for lists and maps of request values: on a missing, empty or unusable
 * input they log an error and throw IllegalArgumentException, and they return nothing, so reaching
 * the next statement means the input passed.
 */
package com.huawei.hiai.pdk.dataservice.util;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * 参数校验工具类
 */
public class CheckParamUtil {
    private static final String TAG = "CheckParamUtil";

    private CheckParamUtil() {
    }

    /**
     * List列表型参数校验
     *
     * @param values 需要校验的值
     * @throws IllegalArgumentException 传入参数非法
     */
    public static void checkListValues(List<String> values) throws IllegalArgumentException {
        // One null or empty-string element rejects the whole list, with the same message as a null
        // or empty list.
        if (values == null || values.isEmpty() || values.stream().anyMatch(value -> TextUtils.isEmpty(value))) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }

    /**
     * Map类型参数校验
     *
     * @param values 需要校验的值
     * @param <T> 值类型
     * @throws IllegalArgumentException 传入参数非法
     */
    public static <T> void checkMapValues(Map<String, T> values) throws IllegalArgumentException {
        // Keys must be non-empty strings and values non-null, and any single bad entry fails the
        // call.
        if (values == null || values.isEmpty() || values.entrySet().stream().anyMatch(entry ->
                TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null)) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }
}
