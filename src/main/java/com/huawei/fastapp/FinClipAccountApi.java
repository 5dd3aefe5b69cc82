package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.framework.bridge.JSCallback;

import org.json.JSONObject;

/**
 * The account calls of a FinClip applet (authorize, session, phone number, profile, login state,
 * password check), answered through the engine's JSCallback; the host's is FinClipAppAccountAdapter.
 */
public interface FinClipAccountApi {
    void authorize(Context context, JSONObject jsonObject, String pkgName, String path, JSCallback callback);

    void checkUserSession(Context context, JSONObject object, String pkgName, JSCallback callback);

    void getPhoneNumber(Context context, JSONObject object, String pkgName, JSCallback callback);

    void getProfile(Context context, JSONObject object, String pkgName, JSCallback callback);

    void isLogin(Context context, JSONObject object, JSCallback callback);

    void verifyPassword(Context context, JSONObject object, String path, JSCallback callback);
}
