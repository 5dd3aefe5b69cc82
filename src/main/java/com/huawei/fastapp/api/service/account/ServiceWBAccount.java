/*
 * Exposes Weibo login to fast-app JavaScript as a Weex module. getType chooses APP when the Weibo
 * package is installed and WEB otherwise. authorize validates the request and the
 * service.wbaccount appKey, then launches WBAccountActivity with request code 101.
 * onActivityResult rebuilds the JS callback from the instanceId and callbackId echoed in the
 * result intent and replies with the token fields.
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
 * wbAccount Extend Module
 *
 */
public class ServiceWBAccount extends WXModule {
    /**
     * Package name of the Weibo app
     * */
    public static final String PACKAGE_NAME = "com.sina.weibo";

    private static final String WB_MODULE_NAME = "service.wbaccount";

    private static final String TAG = "ServiceWBAccount";

    @JSMethod(uiThread = false)
    public String getType() {
        AppLogger.debug(TAG, " call getType method ");
        if (!ShareAvailability.isSupported()) {
            return "NONE";
        }
        // Example: when ShareAvailability reports support and a context exists, an installed Weibo
        // package gives APP and its absence gives WEB. A null instance or context gives NONE.
        return (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) ?
                (AccountCallbackHelper.isAppInstalled(mWXSDKInstance.getContext(), ServiceWBAccount.PACKAGE_NAME)) ? "APP" : "WEB"
                : "NONE";
    }

    /**
     * Pull up the weibo to apply for user authorization
     * */
    @JSMethod(uiThread = false)
    public void authorize(String param, JSCallback callback) {
        String redirectUri = null;
        String scope = null;
        // When parsing yields null, redirectUri stays null and the request fails at the next
        // check.
        JSONObject jsonObject = JSON.parseObject(param);
        if(jsonObject != null) {
            redirectUri = jsonObject.getString("redirectUri");
            scope = jsonObject.getString("scope");
        }
        // Checks run in this order: redirectUri, SDK instance, feature parameters, appKey, then
        // login type. The first failure is reported and stops the call.
        if(TextUtils.isEmpty(redirectUri)) {
            AppLogger.debug(TAG, " redirectUri is null");
            AccountCallbackHelper.invokeFail(callback, "param redirectUrl in wbAccount can not null ", 200);
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            AppLogger.debug(TAG, " SDKInstance is null");
            AccountCallbackHelper.invokeFail(callback, " SDKInstance can not null", 200);
            return;
        }
        FastAppInstance fastAppInstance = (FastAppInstance)mWXSDKInstance;
        if (fastAppInstance.getAppInfo().getFeatureParams(WB_MODULE_NAME) == null) {
            AppLogger.debug(TAG, " PackageInfo is null");
            AccountCallbackHelper.invokeFail(callback, " get packageInfo error", 200);
            return;
        }
        // The configured appKey is forwarded under the intent extra "appId".
        String wbAppid = fastAppInstance.getAppInfo().getFeatureParams(WB_MODULE_NAME).getString("appKey");
        if (TextUtils.isEmpty(wbAppid)) {
            AppLogger.debug(TAG, " appId is null");
            AccountCallbackHelper.invokeFail(callback, "wb_appId_null", 1002);
            return;
        } else if (getType().equalsIgnoreCase("NONE")) {
            AccountCallbackHelper.invokeFail(callback, "no login way support ", 200);
            return;
        }
        String instanceId = null;
        String callbackId = null;
        // Without a callback both ids stay null, and onActivityResult later drops the result
        // because it cannot rebuild the callback.
        if (callback != null) {
            instanceId = callback.getInstanceId();
            callbackId = callback.getCallbackId();
        }
        // A non-Activity context launches nothing, and the callback is never invoked.
        if (fastAppInstance.getContext() instanceof Activity) {
            Intent weiBoIntent = new Intent(fastAppInstance.getContext(), WBAccountActivity.class);
            weiBoIntent.putExtra("instanceId", instanceId);
            weiBoIntent.putExtra("callbackId", callbackId);
            weiBoIntent.putExtra("appId", wbAppid);
            weiBoIntent.putExtra("redirectUri", redirectUri);
            weiBoIntent.putExtra("scope", scope);
            // getType runs again here, so the type extra reflects whether the Weibo package is
            // installed at launch time.
            if (getType().equalsIgnoreCase("APP")) {
                AppLogger.debug(TAG, " LOGIN IN WEIBO BY APP");
                weiBoIntent.putExtra("type", "APP");
            } else if (getType().equalsIgnoreCase("WEB")) {
                weiBoIntent.putExtra("type", "WEB");
                AppLogger.debug(TAG, " LOGIN IN WEIBO BY WEB");
            }
            // Request code 101 must equal the one checked in onActivityResult.
            WBAccountActivity.startAuthForResult((Activity)fastAppInstance.getContext(), weiBoIntent,
                    101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results and results without data are ignored. Outcomes are told apart by the
        // callbackResult extra, not the result code.
        if (requestCode != 101 || resultCode != Activity.RESULT_OK
                || data == null) {
            return;
        }
        String callbackStatus = data.getStringExtra("callbackResult");
        String callbackId = data.getStringExtra("callbackId");
        String instanceId = data.getStringExtra("instanceId");
        JSCallback jsCallback = null;
        // Both ids must be non-empty to address the JS callback; otherwise the result is
        // discarded.
        if (!TextUtils.isEmpty(callbackId) && !TextUtils.isEmpty(instanceId)) {
            jsCallback = new SimpleJSCallback(instanceId, callbackId);
        }
        if (jsCallback == null) {
            return;
        }
        // Unknown status values are reported as a failure with code 200.
        switch (callbackStatus) {
            case "success":
                HashMap<String, String> hashMap = new HashMap<>();
                // A success reply always has these five keys, and any extra missing from the
                // result intent is sent as a null value.
                hashMap.put("accessToken", data.getStringExtra("accessToken"));
                hashMap.put("expiresIn", data.getStringExtra("expiresIn"));
                hashMap.put("uid", data.getStringExtra("uid"));
                hashMap.put("refreshToken", data.getStringExtra("refreshToken"));
                hashMap.put("phone", data.getStringExtra("phone"));
                jsCallback.invokeAndKeepAlive(
                        Result.builder().success(hashMap));
                break;
            case "cancel":
                jsCallback.invokeAndKeepAlive(Result.builder().cancel(""));
                break;
            case "fail":
                jsCallback.invokeAndKeepAlive(
                        Result.builder().fail(data.getStringExtra("ErrorMessage"), data.getStringExtra("ErrorCode")));
                break;
            default:
                AccountCallbackHelper.invokeFail(jsCallback, " call back from weibo fail "
                        , 200);
                break;
        }
    }

}
