package com.huawei.fastapp;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers an applet API call with a failure in the applet runtime's form: {"errno": code, "errMsg": message}
 * (as the runtime's own CallbackHandler answers), and a quick app API call through its JSCallback in the engine's
 * Result form (success / fail with a code / complete).
 */
public final class CallbackUtils {
    private static final String TAG = "CallbackUtils";

    private CallbackUtils() {
    }

    public static void onFail(int code, String message, ICallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", code);
            result.put("errMsg", message);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "build fail result failed");
        }
        callback.onFail(result);
    }

    /**
     * A failure with the engine's generic error code 200.
     */
    public static void fail(JSCallback callback, String message) {
        failWithCode(callback, message, 200);
    }

    public static void failWithCode(JSCallback callback, String message, int code) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
    }

    public static void success(JSCallback callback, com.alibaba.fastjson.JSONObject data) {
        if (callback != null) {
            callback.invoke(Result.builder().success(data));
        }
    }

    public static void success(JSCallback callback, String data) {
        if (callback != null) {
            callback.invoke(Result.builder().success(data));
        }
    }

    /**
     * A success that keeps the callback alive for later answers (a repeating event).
     */
    public static void successKeepAlive(JSCallback callback, com.alibaba.fastjson.JSONObject data) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().success(data));
        }
    }

    public static void complete(JSCallback callback, com.alibaba.fastjson.JSONObject data) {
        if (callback != null) {
            callback.invoke(Result.builder().complete(data));
        }
    }
}
