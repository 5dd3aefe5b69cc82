package com.huawei.quickgame.quickmodule.api.service.share.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * IShareHandlerHelper
 *
 */
public interface IShareHandlerHelper {
    /**
     * is Installed.
     *
     * @param context : context
     * @return return true is Install;otherwise not Install
     */
    boolean isInstall(Context context);

    /**
     * call ShareUI.
     *
     * @param jsonObject :messageShared
     * @param jscallback :jscallback
     * @param fastSDKInstance :instance
     * @param platform :platform
     */
    boolean share(JSONObject jsonObject, JSCallback jscallback, FastSDKInstance fastSDKInstance, String platform);

    /**
     * handler Callback.
     *
     * @param requestCode :requestCode
     * @param resultCode : resultCode
     * @param data : data
     * @param jsCallback : jsCallback
     */
    void handlerCallback(int requestCode, int resultCode, Intent data, JSCallback jsCallback);
}
