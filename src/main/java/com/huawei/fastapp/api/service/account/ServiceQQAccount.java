/*
 * Exposes QQ login to fast-app JavaScript as a Weex module. getType derives the login method from
 * the app's service.qqaccount feature parameters. authorize checks the request against that method
 * and launches QQAccountActivity with request code 103. onActivityResult turns the activity's
 * result intent back into a call on the original JS callback, rebuilt from the instanceId and
 * callbackId that the request carried. Failures detected before launch are reported to the
 * callback directly through AccountCallbackHelper.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.service.share.utils.ShareAvailability;
import com.huawei.fastapp.core.FastAppInstance;
import com.huawei.fastapp.utils.AppLogger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * qqAccount Extend Module
 *
 */
public class ServiceQQAccount extends WXModule {
    private static final String TAG = "ServiceQQAccount";

    /**
     * Key under which the app's feature parameters hold appId and clientId.
     */
    private static final String QQ_MODULE_NAME = "service.qqaccount";

    private static final String PACKAGE_NAME = "com.tencent.mobileqq";

    @JSMethod(uiThread = false)
    public String getType() {
        // Returns NONE when ShareAvailability reports no support, when the instance is not a
        // FastAppInstance, or when the feature has no parameters.
        if (!ShareAvailability.isSupported()) {
            return "NONE";
        }
        String result;
        if (mWXSDKInstance instanceof FastAppInstance) {
            FastAppInstance fastAppInstance = (FastAppInstance)mWXSDKInstance;
            boolean isQQAccountModuleAvailable =
                fastAppInstance.getAppInfo().getFeatureParams(QQ_MODULE_NAME) != null;
            if (isQQAccountModuleAvailable) {
                // an appId selects APP login, otherwise a clientId selects WEB login
                boolean hasAddedAppId =
                    !TextUtils.isEmpty(fastAppInstance.getAppInfo()
                        .getFeatureParams(QQ_MODULE_NAME).getString("appId"));
                // Example: an appId of "1" gives APP whatever clientId holds. An empty appId with
                // a non-empty clientId gives WEB, and both empty give NONE.
                result = (hasAddedAppId) ? "APP"
                        : (!TextUtils.isEmpty(fastAppInstance.getAppInfo()
                                .getFeatureParams(QQ_MODULE_NAME).getString("clientId")))
                        ? "WEB" : "NONE";
            } else {
                result = "NONE";
            }
        } else {
            result = "NONE";
        }
        return result;
    }

    /**
     * Pull QQ to apply for user authorization
     * */
    @JSMethod(uiThread = false)
    public void authorize(String param, JSCallback callback) {
        String state = null;
        String redirectUri = null;
        String scope = null;
        // When parsing yields null, state, redirectUri and scope all stay null, and only the WEB
        // checks below reject that.
        JSONObject jsonObject = JSON.parseObject(param);
        if(jsonObject != null) {
            state = jsonObject.getString("state");
            redirectUri = jsonObject.getString("redirectUri");
            scope = jsonObject.getString("scope");
        }
        // Code 200 is used for request and setup failures, and 1000 for a missing appId or
        // clientId.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            AppLogger.debug(TAG, " SDKInstance is null");
            AccountCallbackHelper.invokeFail(callback, " SDKInstance can not null", 200);
            return;
        }
        FastAppInstance fastAppInstance = (FastAppInstance)mWXSDKInstance;
        // Without feature parameters the call fails here, before getType is consulted.
        if (fastAppInstance.getAppInfo().getFeatureParams(QQ_MODULE_NAME) == null) {
            AppLogger.debug(TAG, " PackageInfo is null");
            AccountCallbackHelper.invokeFail(callback, " get packageInfo error", 200);
            return;
        }
        String type = getType();
        // getType chooses APP by the appId entry, and the id checked and passed on here is the
        // same appId entry.
        String qqAppId = fastAppInstance.getAppInfo().getFeatureParams(QQ_MODULE_NAME).getString("appId");
        String qqClientId = fastAppInstance.getAppInfo().getFeatureParams(QQ_MODULE_NAME).getString("clientId");
        // getType returns only APP, WEB or NONE, so every call either fails in one of these
        // branches or reaches startActivity.
        if (type.equalsIgnoreCase("APP")) {
            if (TextUtils.isEmpty(qqAppId)) {
                AppLogger.debug(TAG, " appId is null");
                AccountCallbackHelper.invokeFail(callback, "qq_appId_or_clientID_null",
                        1000);
                return;
            }
        } else if (type.equalsIgnoreCase("WEB")) {
            if (TextUtils.isEmpty(qqClientId)) {
                AppLogger.debug(TAG, " clientId is null");
                AccountCallbackHelper.invokeFail(callback, "qq_appId_or_clientID_null", 1000);
                return;
            }
            // WEB login additionally requires state and redirectUri from the JS parameters; scope
            // is optional for both methods.
            if(TextUtils.isEmpty(state)) {
                AccountCallbackHelper.invokeFail(callback, "param state in qqAccount can not null", 200);
                return;
            }
            if(TextUtils.isEmpty(redirectUri)) {
                AccountCallbackHelper.invokeFail(callback, " param redirectUri in qqAccount can not null", 200);
                return;
            }
        } else if (type.equalsIgnoreCase("NONE")) {
            // NONE covers an unsupported device and a configuration with neither appId nor
            // clientId.
            AccountCallbackHelper.invokeFail(callback, " no login way support", 200);
            return;
        }
        startActivity(callback, state, redirectUri, scope, fastAppInstance, qqAppId, qqClientId);
    }

    private void startActivity(JSCallback callback, String state, String redirectUri, String scope,
        FastAppInstance fastAppInstance, String qqAppId, String qqClientId) {
        // Without a callback both ids stay null, so onActivityResult cannot rebuild a callback and
        // the outcome is dropped.
        String instanceId = null;
        String callbackId = null;
        if (callback != null) {
            instanceId = callback.getInstanceId();
            callbackId = callback.getCallbackId();
        }
        // Only an Activity context can start the login activity for a result. With any other
        // context nothing is launched and the callback is never invoked.
        if (fastAppInstance.getContext() instanceof Activity) {
            Intent qqIntent = new Intent(fastAppInstance.getContext(), QQAccountActivity.class);
            qqIntent.putExtra("instanceId", instanceId);
            qqIntent.putExtra("callbackId", callbackId);
            qqIntent.putExtra("state", state);
            qqIntent.putExtra("scope", scope);
            qqIntent.putExtra("redirectUri", redirectUri);
            // getType is evaluated again here. Its answer decides whether the appId or the
            // clientId is forwarded, alongside the matching type extra.
            if (getType().equalsIgnoreCase("APP")) {
                AppLogger.debug(TAG, " LOGIN IN WEIBO BY APP");
                qqIntent.putExtra("type", "APP");
                qqIntent.putExtra("appId", qqAppId);
            } else if (getType().equalsIgnoreCase("WEB")) {
                qqIntent.putExtra("type", "WEB");
                qqIntent.putExtra("clientId", qqClientId);
                AppLogger.debug(TAG, " LOGIN IN WEIBO BY WEB");
            }
            // Request code 103 must equal the one checked in onActivityResult.
            QQAccountActivity.launch((Activity)fastAppInstance.getContext(), qqIntent,
                    103);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, non-OK results and results without data are ignored.
        // QQAccountActivity's listener reports success, failure and cancel all with RESULT_OK.
        if (requestCode != 103 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        String callbackStatus = data.getStringExtra("callbackResult");
        String callbackId = data.getStringExtra("callbackId");
        String instanceId = data.getStringExtra("instanceId");
        String type = data.getStringExtra("type");

        JSCallback jsCallback = null;
        // Both ids must be non-empty to address the JS callback; otherwise the result is
        // discarded.
        if (!TextUtils.isEmpty(callbackId) && !TextUtils.isEmpty(instanceId)) {
            jsCallback = new SimpleJSCallback(instanceId, callbackId);
        }

        if (jsCallback == null) {
            return;
        }

        // callbackResult selects the reply, and any other value is reported as a failure with code
        // 200.
        switch (callbackStatus) {
            case "success":
                HashMap<String, String> hashMap = new HashMap<>();
                // APP results carry the token fields set by QQAccountActivity; WEB results are
                // read from the url, code and state extras.
                if (type.equalsIgnoreCase("APP")) {
                    hashMap.put("openId", data.getStringExtra("openId"));
                    hashMap.put("accessToken", data.getStringExtra("accessToken"));
                    hashMap.put("expiresIn", data.getStringExtra("expiresIn"));
                } else if (type.equalsIgnoreCase("WEB")) {
                    hashMap.put("url", data.getStringExtra("url"));
                    hashMap.put("code", data.getStringExtra("code"));
                    hashMap.put("state", data.getStringExtra("state"));
                }
                // invokeAndKeepAlive is used for every outcome, so the callback stays registered
                // after the reply.
                jsCallback.invokeAndKeepAlive(Result.builder().success(hashMap));
                break;
            case "cancel":
                jsCallback.invokeAndKeepAlive(Result.builder().cancel(""));
                break;
            case "fail":
                jsCallback.invokeAndKeepAlive(
                        Result.builder().fail(data.getStringExtra("ErrorMessage"), data.getStringExtra("ErrorCode")));
                break;
            default:
                AccountCallbackHelper.invokeFail(jsCallback, " call back from weibo fail ", 200);
                break;
        }
    }
}
