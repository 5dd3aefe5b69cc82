package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * One share channel (WeChat, system): whether its app is there, a share from a fast app or from a smart program,
 * and the answer of its share screen.
 */
public interface ShareHandler {
    boolean shareIfInstalled(Context context, JSONObject json, String type);

    void handlerCallback(int requestCode, int resultCode, Intent data, JSCallback jsCallback);

    boolean isInstall(Context context);

    boolean share(JSONObject json, JSCallback jsCallback, FastSDKInstance instance, String type);
}
