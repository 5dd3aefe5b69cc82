/*
 * Launches a JSB kit upgrade for result under request code 10004. It reports the outcome for the
 * bridge_id and callback_id captured from the launching intent, through the module's
 * ResultHandler.handleResult invoked by reflection. A resultCode of 1 triggers a framework reinit
 * and reports that outcome. Any other code is turned into a result string built from the code and
 * the kit_update_result extra.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.IntentUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;
import com.huawei.hms.jsb.sdk.utils.UpgradeStatusMessages;

import java.lang.reflect.Method;

public class UpgradeApiStrategy implements UpdateStrategy {
    /**
     * Both ids are set in startUpdate and read when the result arrives. A null bridgeId makes
     * handleActivityResult drop the result without notifying anyone.
     */
    private String bridgeId;
    private String callbackId;

    private String buildResultString(int resultCode, Intent intent) {
        int errCode;
        Logger.i("SDK", "Ready to make resultStr for update.");
        // -1 is RESULT_OK and is reported as success without any reinit.
        if (resultCode == -1) {
            return ErrorResult.createResult(0, "Upgrade JSB kit success.");
        }
        if (intent == null) {
            Logger.w("SDK", "Get kit_update_result failed: data is null.");
            return ErrorResult.createResult(JSBError.JSB_KIT_UPGRADE_FAILED);
        }
        // A missing extra reads as -200. Only the value 1 maps to errCode 0. For example, 1 gives
        // (0, its status message), while -200 gives (the JSB_KIT_UPGRADE_FAILED code, its status
        // message).
        int intExtra = intent.getIntExtra("kit_update_result", -200);
        Logger.i("SDK", "kit_update_result is :" + intExtra);
        String statusMessage = UpgradeStatusMessages.getStatusMessage(intExtra);
        if (intExtra != 1) {
            errCode = JSBError.JSB_KIT_UPGRADE_FAILED.first.intValue();
        } else {
            errCode = 0;
        }
        Logger.i("SDK", "errCode:" + errCode + ", resultStr is :" + statusMessage);
        return ErrorResult.createResult(errCode, statusMessage);
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10004) {
            return;
        }
        if (this.bridgeId == null) {
            Logger.w("SDK", "bridgeId is invalid: null.");
        } else {
            handleUpgradeResult(resultCode, data);
        }
    }

    private void handleUpgradeResult(int resultCode, Intent intent) {
        try {
            // Only resultCode 1 reinitialises. For example, -1 goes through buildResultString and
            // reports "Upgrade JSB kit success.", and 0 with null data reports
            // JSB_KIT_UPGRADE_FAILED.
            if (resultCode != 1) {
                notifyResult(buildResultString(resultCode, intent));
                return;
            }
            Logger.i("SDK", "reInitResult:" + JSCore.reInitJSBFramework(JSEnv.cpContext));
            // The reported outcome depends on JSEnv.isFrameworkInit after the reinit, not on the
            // logged return value.
            notifyResult(JSEnv.isFrameworkInit ? ErrorResult.createResult(0, "upgrade and reload jsb kit success.") : ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED));
        } catch (Exception e) {
            Logger.e("SDK", "handleResult failed.", e);
        }
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void startUpdate(Activity activity, Intent intent) {
        if (activity == null) {
            Logger.e("SDK", "Get activity failed: null.");
            return;
        }
        if (intent == null) {
            Logger.e("SDK", "Get request intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        try {
            // The ids are saved before the update intent is checked, so they are set even when the
            // launch is abandoned.
            this.bridgeId = intent.getStringExtra("bridge_id");
            this.callbackId = intent.getStringExtra("callback_id");
            Intent modifyIntentBehaviorsSafe = IntentUtils.modifyIntentBehaviorsSafe((Intent) intent.getParcelableExtra("update_intent"));
            if (modifyIntentBehaviorsSafe == null) {
                Logger.w("SDK", "Get updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            Logger.i("SDK", "UpgradeApiStrategy: Ready to update jsb kit");
            Logger.d("SDK", "updateIntent :" + modifyIntentBehaviorsSafe);
            activity.startActivityForResult(modifyIntentBehaviorsSafe, 10004);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }

    private void notifyResult(String result) {
        try {
            ClassLoader classLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class<?> cls = classLoader.loadClass("com.huawei.hms.jsb.update.ResultHandler");
            Method declaredMethod = cls.getDeclaredMethod("handleResult", String.class, String.class, String.class);
            // Any exception from the reflective call, including a missing class or method, is
            // logged, and the result is not delivered.
            declaredMethod.invoke(null, this.bridgeId, this.callbackId, result);
        } catch (Exception e) {
            Logger.e("SDK", "notifyResult failed.", e);
        }
    }
}
