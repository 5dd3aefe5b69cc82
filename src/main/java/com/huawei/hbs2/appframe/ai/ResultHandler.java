package com.huawei.hbs2.appframe.ai;

import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;

/**
 * Reads the AI engine's result JSON and answers JS through Result payloads.
 */
public final class ResultHandler {
    private static final String RESULT_CODE_KEY = "resultCode";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_UNKNOWN = -1;

    private ResultHandler() {
    }

    /**
     * The engine's "resultCode"; a missing result or code counts as unknown (-1).
     */
    public static int getResultCode(JSONObject result) {
        if (result == null) {
            return CODE_UNKNOWN;
        }
        return result.optInt(RESULT_CODE_KEY, CODE_UNKNOWN);
    }

    public static boolean isSuccessCode(int code) {
        return code == CODE_SUCCESS;
    }

    /**
     * The string under key, or null when the result lacks it.
     */
    public static String getStringParam(JSONObject result, String key) {
        if (result == null || !result.has(key) || result.isNull(key)) {
            return null;
        }
        return result.optString(key);
    }

    /**
     * Moves the value under oldKey to newKey; nothing changes when oldKey is absent.
     */
    public static void renameKey(com.alibaba.fastjson.JSONObject json, String oldKey, String newKey) {
        if (json != null && json.containsKey(oldKey)) {
            json.put(newKey, json.remove(oldKey));
        }
    }

    public static void sendResult(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(Result.create().success(data));
        }
    }

    public static void sendErrorResult(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.create().fail(message, code));
        }
    }
}
