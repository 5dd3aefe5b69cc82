package com.huawei.hms.mlkit.sdk.quick;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.api.common.Result;
import com.huawei.hms.mlsdk.common.MLApplication;

/**Parameter helpers for the ML Kit quick app modules.
 *
 */
public class ParamUtils {

    /**
     * Prefixed to the host package name before it is passed to MLApplicationSetting.
     */
    public static final String PRO_PACKAGE_NAME = "quickapp_";

    /**
     * When true, every module skips its runtime permission request.
     */
    public static final Boolean TEST_SWITCH = false;

    /**
     * verify param
     *
     * @param paramsAll param
     * @param key       key
     * @return verify result
     */
    public static String paramVerify(String paramsAll, String key) {
        // Parses the whole JSON on every call. A missing or empty value falls back to
        // defaultValue, so an absent "language" gives null and an absent "certFingerprint" gives
        // "unCertFingerprint".
        if (!TextUtils.isEmpty(paramsAll)) {
            JSONObject paramObj = JSON.parseObject(paramsAll);
            if (!TextUtils.isEmpty(paramObj.getString(key))) {
                return paramObj.getString(key);
            } else {
                return defaultValue(key);
            }
        } else {
            return defaultValue(key);
        }

    }

    private static String defaultValue(String key) {
        String defaultValue = null;
        if("certFingerprint".equals(key)){
            defaultValue = "unCertFingerprint";
        }
        return defaultValue;
    }


    /**
     * Check apiKey and accessToken and set them on the application.
     *
     * @param jsonParam JSON parameters holding apiKey and accessToken
     * @param callback  callback notified when both are missing
     * @param type      error code reported on failure
     * @return whether the auth was set
     */
    public static Boolean setAuth(String jsonParam, JsCallback callback, int type) {
        final String apiKey = ParamUtils.paramVerify(jsonParam, "apiKey");
        final String accessToken = ParamUtils.paramVerify(jsonParam, "accessToken");
        // Fails only when both are empty. Either one alone is enough, and both are set when both
        // are given.
        if (TextUtils.isEmpty(apiKey) &&
                TextUtils.isEmpty(accessToken)) {
            // At least one of apiKey and accessToken must be specified.
            callback.invoke(Result.builder().fail("At least one of apiKey and accessToken must be specified.", type));
            return false;
        }

        if (!TextUtils.isEmpty(apiKey)) {
            //Set the apiKey for the application.
            MLApplication.getInstance().setApiKey(apiKey);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            // Set Token information.
            MLApplication.getInstance().setAccessToken(accessToken);
        }
        return true;
    }
}
