/*
 * Answers a script call with the device's current keyguard lock state. The callback receives a
 * success result whose JSON object holds the boolean under "isKeyguardLocked", or a failure result
 * when the module has no SDK instance or context from which to reach the system service.
 */
package com.huawei.fastapp.api.module.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * Module reporting whether the keyguard is currently locked.
 */
@Module(name = "system.keyguard", globalRegistration = true, registerType = BatchMode.BATCH)
public class KeyguardModule extends QAModule {
    private static final String TAG = "KeyguardModule";

    @JSMethod(uiThread = false, promise = false,
        target = "system.keyguard",
        targetType = TargetType.MODULE)
    public void getKeyguardLockedStatus(JSCallback callback) {
        // With no callback there is nobody to report to, so the call returns before touching the
        // system service.
        if (callback == null) {
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback.invoke(Result.builder().fail("mQASDKInstance is null", 200));
            return;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) mQASDKInstance
            .getContext().getSystemService(Context.KEYGUARD_SERVICE);
        JSONObject inJson = new JSONObject();
        // Script callers read this JSON key, so renaming it changes the script-facing result.
        inJson.put("isKeyguardLocked", mKeyguardManager.isKeyguardLocked());
        callback.invoke(Result.builder().success(inJson));
    }

}
