/*
 * Adapts FinClip account requests onto HwAccount's string-based methods. Each override first
 * writes the FinClip flag, context and, where given, package name and path into inherited fields,
 * and then delegates. These fields are overwritten by every call, so a method that does not set
 * one leaves the value from an earlier call in place. authorize and getPhoneNumber fill missing
 * request keys before the JSON is serialized and passed on.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.content.Context;

import com.huawei.fastapp.FinClipAccountApi;
import com.huawei.fastapp.FinClipAdapters;
import com.huawei.fastapp.FinClipAppInfoAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FinClipAppAccountAdapter extends HwAccount implements FinClipAccountApi {
    private static final String TAG = "FinClipAppAccountAdapter";
    private static final String DEFAULT_TYPE = "token";
    private static final String DEFAULT_SCOPE = "scope.baseId";
    private static final String APPID = "appid";
    private static final String TYPE = "type";
    private static final String SCOPE = "scope";

    @Override
    public void authorize(Context context, JSONObject jsonObject, String pkgName, String path,
                          JSCallback callback) {
        // State is set before defaults are filled and the call is delegated.
        isFinClipApp = true;
        finClipContext = context;
        finClipPackageName = pkgName;
        finClipPath = path;
        try {
            // Each default is added only when its key is absent, and appid only when an app-info
            // adapter exists. For example, {} becomes
            // {"appid":<id>,"type":"token","scope":"scope.baseId"}, while a caller's own "scope"
            // is kept.
            if (!jsonObject.has(APPID)) {
                FinClipAppInfoAdapter provider = FinClipAdapters.getAppInfoAdapter();
                if (provider != null) {
                    jsonObject.put(APPID, provider.getAppId(context, pkgName));
                }
            }
            if (!jsonObject.has(TYPE)) {
                jsonObject.put(TYPE, DEFAULT_TYPE);
            }
            if (!jsonObject.has(SCOPE)) {
                jsonObject.put(SCOPE, DEFAULT_SCOPE);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "authorize catch a JSONException");
        }
        super.authorize(jsonObject.toString(), callback);
    }

    @Override
    public void checkUserSession(Context context, JSONObject object,
                                 String pkgName, JSCallback callback) {
        isFinClipApp = true;
        finClipContext = context;
        finClipPackageName = pkgName;
        super.checkUserSession(object.toString(), callback);
    }

    @Override
    public void getPhoneNumber(Context context, JSONObject object, String pkgName,
                               JSCallback callback) {
        isFinClipApp = true;
        finClipContext = context;
        finClipPackageName = pkgName;
        try {
            // Only appid is defaulted here; type and scope are left as the caller sent them.
            if (!object.has(APPID)) {
                FinClipAppInfoAdapter provider = FinClipAdapters.getAppInfoAdapter();
                if (provider != null) {
                    object.put(APPID, provider.getAppId(context, pkgName));
                }
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getPhoneNumber catch a JSONException");
        }
        super.getPhoneNumber(object.toString(), callback);
    }

    @Override
    public void getProfile(Context context, JSONObject object, String pkgName,
                           JSCallback callback) {
        isFinClipApp = true;
        finClipContext = context;
        finClipPackageName = pkgName;
        super.getProfile(object.toString(), callback);
    }

    @Override
    public void isLogin(Context context, JSONObject object, JSCallback callback) {
        isFinClipApp = true;
        finClipContext = context;
        super.isLogin(callback);
    }

    @Override
    public void verifyPassword(Context context, JSONObject object, String path,
                               JSCallback callback) {
        isFinClipApp = true;
        finClipContext = context;
        finClipPath = path;
        super.verifyPassword(callback);
    }
}
