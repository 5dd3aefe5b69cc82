/*
 * Adapts button-triggered and login account requests from JavaScript into the parameter form that
 * the inherited authorize, getPhoneNumber and getProfile calls receive. Each method parses its
 * JSON string with fastjson, renames the caller's appId key to appid, adds fixed fields where
 * needed, and forwards the request as a JSON string with the same callback. login can fall back to
 * an app id read by reflection from the host's extra data.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class HwAccountPlus extends HwAccount {
    private static final String TAG = HwAccountPlus.class.getSimpleName();

    /**
     * Set only when the module's instance is a HostComponent and never cleared, so once set it
     * keeps its value for later calls.
     */
    private HostComponent appInstance;

    // reads the "appId" field of the host's extra data by reflection
    private static String getAppId() {
        // Returns null when the host has no extra data or that object declares no appId field. The
        // field is made accessible inside a privileged block before it is read.
        try {
            Object extraData = HostComponent.getInstance().getExtraData();
            if (extraData != null) {
                Field field = extraData.getClass().getDeclaredField("appId");
                AccessController.doPrivileged(
                        (PrivilegedAction<Void>) () -> {
                            field.setAccessible(true);
                            return null;
                        });
                return (String) field.get(extraData);
            }
            return null;

        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    @JSMethod
    public void authorizeFromButton(String jsonObj, JSCallback cb) {

        String scope = null;
        String appid = null;

        // An empty argument leaves both scope and appid null, and the request still goes out with
        // a null appid.
        if (!TextUtils.isEmpty(jsonObj)) {
            com.alibaba.fastjson.JSONObject authObj = com.alibaba.fastjson.JSON.parseObject(jsonObj);
            scope = authObj.getString("scope");
            appid = authObj.getString("appId");
        }

        if (mQASDKInstance instanceof HostComponent) {
            appInstance = (HostComponent) mQASDKInstance;
        }

        // Without a host instance the call returns and the callback is never invoked.
        if (appInstance == null) {
            return;
        }

        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
        obj.put("appid", appid);
        obj.put("type", "token");
        if (!TextUtils.isEmpty(scope)) {
            obj.put("scope", scope);
        }

        // Button requests use the string state "fromButton", while login sends the number 5.
        obj.put("state", "fromButton");

        this.authorize(obj.toJSONString(), cb);
    }

    @JSMethod
    public void getPhoneNumberFromButton(String params, JSCallback callback) {
        // Only token and appId are copied, with appId renamed to appid; any other keys in params
        // are dropped. Empty params fail at once, without calling the account service.
        if (!TextUtils.isEmpty(params)) {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(params);
            String accessToken = json.getString("token");
            String appId = json.getString("appId");

            com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
            request.put("token", accessToken);
            request.put("appid", appId);

            this.getPhoneNumber(request.toJSONString(), callback);
        } else {
            callback.invoke(Result.builder().fail("authorize fail, cannot get access token."));
        }
    }

    @JSMethod
    public void getUserInfoFromButton(String params, JSCallback callback) {
        // Same translation as getPhoneNumberFromButton, forwarded to getProfile instead.
        if (!TextUtils.isEmpty(params)) {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(params);
            String accessToken = json.getString("token");
            String appId = json.getString("appId");

            com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
            request.put("token", accessToken);
            request.put("appid", appId);

            this.getProfile(request.toJSONString(), callback);
        } else {
            callback.invoke(Result.builder().fail("authorize fail, cannot get access token."));
        }
    }

    /**
     * scope, type and state always overwrite any values the caller passed. The caller's appId is
     * sent as "appid"; it comes from the host only when the caller gave none, and may still be null.
     */
    @JSMethod
    public void login(String jsonOptions, JSCallback jsCallback) {
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(jsonOptions);
        // When parsing yields null, an empty object is used so the fixed fields can still be set.
        if (obj == null) {
            obj = new com.alibaba.fastjson.JSONObject();
        }
        obj.put("scope", "scope.baseId");
        obj.put("type", "token");
        obj.put("state", 5);

        // the account service reads the app id as "appid", as authorizeFromButton sends it
        obj.put("appid", obj.containsKey("appId") ? obj.remove("appId") : getAppId());

        this.authorize(obj.toJSONString(), jsCallback);
    }
}
