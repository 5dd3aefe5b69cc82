/*
 * Turns one host answer into at most one call on the applet callback. invoke reads the payload's
 * method name and arguments, then picks onSuccess, the shared failure helper or onCancel, and
 * ignores any other name. invokeAndKeepAlive takes the same path, so a kept-alive callback behaves
 * like a one-shot one. The wrapper keeps no state beyond its callback and reports no instance or
 * callback id.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the host account's answers (quick app Results: success with data, fail with message and code, cancel) to
 * the FinClip applet's callback: success data as a JSON object (a value that is no object under "data"), a failure
 * in the applet runtime's {"errno", "errMsg"} form, a cancel as onCancel.
 */
public class AccountCallbackWrapper implements JSCallback {
    private static final String TAG = "AccountCallbackWrapper";

    private static final int DEFAULT_ERROR_CODE = 200;

    private final ICallback callback;

    public AccountCallbackWrapper(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void invoke(Object object) {
        // Without a callback or a Payload there is nobody to tell or nothing to read, so the call
        // is dropped without a trace.
        if (callback == null || !(object instanceof Result.Payload)) {
            return;
        }
        Result.Payload payload = (Result.Payload) object;
        Object[] arguments = payload.getArguments();
        if ("success".equals(payload.getMethod())) {
            callback.onSuccess(toJson(arguments.length > 0 ? arguments[0] : null));
        } else if ("fail".equals(payload.getMethod())) {
            String message = arguments.length > 0 ? String.valueOf(arguments[0]) : "";
            // DEFAULT_ERROR_CODE is used when the second argument is missing or is not a Number:
            // ("timeout") and ("timeout", "7") both give 200, while ("timeout", 7) gives 7.
            int code = arguments.length > 1 && arguments[1] instanceof Number
                ? ((Number) arguments[1]).intValue() : DEFAULT_ERROR_CODE;
            CallbackUtils.onFail(code, message, callback);
        } else if ("cancel".equals(payload.getMethod())) {
            callback.onCancel();
        }
    }

    @Override
    public void invokeAndKeepAlive(Object object) {
        invoke(object);
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public String getCallbackId() {
        return null;
    }

    private static JSONObject toJson(Object data) {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        JSONObject result = new JSONObject();
        if (data == null) {
            return result;
        }
        try {
            // A String is used as it stands and any other value goes through fastjson first. Text
            // opening with a brace is parsed as an object, so a Map comes back with its keys while
            // 5 becomes {"data":5}. Malformed brace text ends in the catch and returns the empty
            // object.
            String text = data instanceof String ? (String) data : JSON.toJSONString(data);
            if (text.trim().startsWith("{")) {
                return new JSONObject(text);
            }
            result.put("data", data);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "convert account result fail");
        }
        return result;
    }
}
