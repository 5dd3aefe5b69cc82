/*
 * Answers a script-side capability query. canIUse parses a JSON string such as
 * {"capability":"MiniGame.NearbyPlaying"} and checks it against the one capability name it
 * recognizes. It replies through the callback with whether GameModuleExecuter reports a
 * game.nearby module. Every malformed or unknown request goes through notifyInvalidParam, which
 * logs and fails the callback.
 */
package com.huawei.quickgame.module.capability;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.module.GameModuleExecuter;

public class CapabilityModule extends QAModule {
    private static final String TAG = "CapabilityModule";
    private static final String KEY_CAPABILITY = "capability";
    private static final String CAPABILITY_NEARBY = "MiniGame.NearbyPlaying";

    /**
     * Every rejection uses the same code 202, so callers can tell the cases apart only by errMsg.
     */
    private void notifyInvalidParam(JSCallback callback, String errMsg) {
        FastLogUtils.wF(TAG, errMsg);
        callback.invoke(Result.builder().fail(errMsg, 202));
    }

    /**
     * <p>
     * canIUse
     * </p>
     *
     * param:{capability:[string]}：The capability string for query
     * @param param : string
     * @param callback : JSCallback
     */
    @JSMethod
    public void canIUse(String param, JSCallback callback) {
        // Without a callback there is no way to answer, so the request is only logged and dropped.
        if (callback == null) {
            FastLogUtils.wF(TAG, "callback null");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyInvalidParam(callback, "param is empty");
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            // A null parse result and a missing key both fail here, before getString is reached.
            if (jsonObject == null || !jsonObject.containsKey(KEY_CAPABILITY)) {
                notifyInvalidParam(callback, "No value for capability");
                return;
            }
            String capability = jsonObject.getString(KEY_CAPABILITY);
            // A key that is present but holds an empty string, as in {"capability":""}, is
            // rejected separately from a missing key.
            if (TextUtils.isEmpty(capability)) {
                notifyInvalidParam(callback, "capability is empty");
                return;
            }
            // Only the nearby-playing capability is known. For example,
            // {"capability":"MiniGame.Other"} fails with code 202 instead of succeeding with
            // false.
            if (CAPABILITY_NEARBY.equals(capability)) {
                callback.invoke(Result.builder().success(GameModuleExecuter.hasModule("game.nearby")));
            } else {
                notifyInvalidParam(callback, "use the correct capability");
            }
        } catch (Exception e) {
            // Parse errors, such as non-JSON text, end here as "Invalid Param" instead of
            // propagating to the bridge.
            notifyInvalidParam(callback, "Invalid Param");
        }
    }
}
