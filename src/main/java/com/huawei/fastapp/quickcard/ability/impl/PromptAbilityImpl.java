/*
 * Forwards three prompt calls from a card to the quick.prompt module through the instance's
 * QuickAppModuleManager. Each converts its map with getModuleMethodParams and sends the result as
 * a string from toString. showContextMenu and showDialog pass an InvokeCallback built from the
 * original map and report dispatch errors to it with code 200. showToast passes no callback, so
 * its outcome and failures appear only in the log, and every method ignores null params.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.FastModule;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.fastapp.QuickAppModuleManager;
import com.huawei.fastapp.UiQuickMethods;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.common.Result;

import android.util.Log;

import java.util.Map;

public class PromptAbilityImpl extends FastModule implements UiQuickMethods {
    public static final String TAG = "PromptAbilityImpl";

    public PromptAbilityImpl(FastSDKInstance fastSDKInstance) {
        super(fastSDKInstance);
    }

    @Override
    public void showContextMenu(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSON paramJSON = getModuleMethodParams(param);
        QuickAppModuleManager manager = instance.getLifecycleDispatcher();
        try {
            // The reply returns through an InvokeCallback tied to this instance and the caller's
            // map.
            manager.invokeModuleMethod("quick.prompt", "showContextMenu",
                    paramJSON.toString(), new InvokeCallback(instance, param));
        } catch (Exception e) {
            Log.e(TAG, "invoke showContextMenu failed", e);
            new InvokeCallback(instance, param).invoke(Result.builder().fail("invoke showContextMenu failed", 200));
        }
    }

    @Override
    public void showDialog(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSON paramJSON = getModuleMethodParams(param);
        QuickAppModuleManager manager = instance.getLifecycleDispatcher();
        try {
            manager.invokeModuleMethod("quick.prompt", "showDialog",
                    paramJSON.toString(), new InvokeCallback(instance, param));
        } catch (Exception e) {
            Log.e(TAG, "invoke showDialog failed", e);
            new InvokeCallback(instance, param).invoke(Result.builder().fail("invoke showDialog failed", 200));
        }
    }

    @Override
    public void showToast(Map<String, Object> param) {
        if (param == null) {
            return;
        }

        JSON paramJSON = getModuleMethodParams(param);
        QuickAppModuleManager manager = instance.getLifecycleDispatcher();
        try {
            // Called without a callback, so the card gets no reply for a toast.
            manager.invokeModuleMethod("quick.prompt", "showToast",
                    paramJSON.toString());
        } catch (Exception e) {
            // The failure is only logged; unlike showContextMenu and showDialog, nothing is sent
            // back to the caller.
            Log.e(TAG, "invoke showToast failed", e);
        }
    }
}
