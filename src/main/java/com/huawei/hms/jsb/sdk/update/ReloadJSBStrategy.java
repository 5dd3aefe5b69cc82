/*
 * Reinitialises the JSB framework directly instead of launching an update screen. It reports the
 * outcome to the module's ResultHandler.handleResult by reflection, using the bridge_id and
 * callback_id extras, and then finishes the host activity. No activity is started for result, so
 * handleActivityResult only logs.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Method;

public class ReloadJSBStrategy implements UpdateStrategy {
    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("SDK", "ReloadJSBStrategy: requestCode:" + requestCode + ", resultCode:" + resultCode);
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void startUpdate(Activity activity, Intent intent) {
        Context context = JSEnv.cpContext;
        // With a null context or intent nothing is reinitialised or reported, but the activity is
        // still finished below.
        if (context == null || intent == null) {
            Logger.e("SDK", "Get cp context or intent failed: null.");
        } else {
            Logger.i("SDK", "reInit result:" + JSCore.reInitJSBFramework(context));
            try {
                String stringExtra = intent.getStringExtra("bridge_id");
                String stringExtra2 = intent.getStringExtra("callback_id");
                // Success is judged from JSEnv.isFrameworkInit after the reinit call, not from its
                // logged return value. A failure maps to JSB_FRAMEWORK_REINIT_FAILED.
                String createResult = JSEnv.isFrameworkInit ? ErrorResult.createResult(0, "ReInit JSB success.") : ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED);
                ClassLoader classLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
                Class<?> cls = classLoader.loadClass("com.huawei.hms.jsb.update.ResultHandler");
                Method declaredMethod = cls.getDeclaredMethod("handleResult", String.class, String.class, String.class);
                declaredMethod.invoke(null, stringExtra, stringExtra2, createResult);
            } catch (Exception e) {
                Logger.e("SDK", "ReInitJSBFramework failed.", e);
            }
            // After the outcome has been reported, a failed reinit still sets the flag to true, so
            // the SDK goes on treating the framework as initialised.
            if (!JSEnv.isFrameworkInit) {
                Logger.w("SDK", "Reload JSB kit failed, user origin jsb kit version.");
                JSEnv.isFrameworkInit = true;
            } else {
                Logger.i("SDK", "Reload JSB kit success.");
            }
        }
        CommonUtils.safeFinish(activity);
    }
}
