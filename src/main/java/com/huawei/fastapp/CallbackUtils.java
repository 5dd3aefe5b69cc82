package com.huawei.fastapp;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers an applet API call with a failure in the applet runtime's form: {"errno": code, "errMsg": message}
 * (as the runtime's own CallbackHandler answers).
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
}
