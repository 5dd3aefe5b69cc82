package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import org.json.JSONObject;

/**
 * Reads the AI engine's JSON answers and hands the outcome to the script callback: the engine puts its
 * status under "resultCode" (0 is success; -1 stands for a missing code).
 */
public final class ResultReporter {
    private static final String RESULT_CODE_KEY = "resultCode";

    private static final int CODE_SUCCESS = 0;

    private static final int CODE_UNKNOWN = -1;

    private ResultReporter() {
    }

    public static int getResultCode(JSONObject result) {
        if (result == null) {
            return CODE_UNKNOWN;
        }
        return result.optInt(RESULT_CODE_KEY, CODE_UNKNOWN);
    }

    public static boolean isSuccess(int code) {
        return code == CODE_SUCCESS;
    }

    public static String getString(JSONObject result, String key) {
        if (result == null || !result.has(key) || result.isNull(key)) {
            return null;
        }
        return result.optString(key);
    }

    public static void renameKey(com.alibaba.fastjson.JSONObject json, String oldKey, String newKey) {
        if (json != null && json.containsKey(oldKey)) {
            json.put(newKey, json.remove(oldKey));
        }
    }

    public static void callbackSuccess(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(Result.builder().success(data));
        }
    }

    public static void callbackFail(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }
}
