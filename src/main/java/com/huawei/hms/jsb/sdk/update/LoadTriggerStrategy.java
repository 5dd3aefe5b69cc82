/*
 * Launches a JSB kit update for result and, when it returns, either reinitialises the framework
 * and replays the queued tasks or fails all pending tasks with an error. startUpdate must run
 * first so the result arrives under request code 10002, and results with other codes are ignored.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.task.TaskQueue;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.IntentUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

public class LoadTriggerStrategy implements UpdateStrategy {
    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10002) {
            return;
        }
        // The upgrading flag is cleared whichever way the update ended.
        JSEnv.isJSBUpgrading = false;
        Logger.i("SDK", "LoadTriggerStrategy: requestCode:" + requestCode + ", resultCode:" + resultCode);
        // The error defaults to the cancel pair and is replaced only when the update succeeded but
        // reinitialisation failed. For example, resultCode 0 fails the tasks with
        // JSB_KIT_UPGRADE_CANCELED.
        Pair<Integer, String> pair = JSBError.JSB_KIT_UPGRADE_CANCELED;
        if (resultCode == -1) {
            // -1 is Activity.RESULT_OK. The flag is dropped before initJSBFramework and then set
            // from its return value, so it is true only when this reinit succeeded.
            JSEnv.isFrameworkInit = false;
            Logger.i("SDK", "Update JSB kit success, continue to init JSB framework.");
            JSEnv.isFrameworkInit = JSCore.initJSBFramework(JSEnv.cpContext);
            if (JSEnv.isFrameworkInit) {
                Logger.i("SDK", "ReInit JSB framework success, replay tasks.");
                TaskQueue.replayTasks();
                return;
            }
            pair = JSBError.JSB_FRAMEWORK_REINIT_FAILED;
        } else {
            Logger.w("SDK", "Update JSB kit canceled.");
        }
        TaskQueue.failPendingTasks(ErrorResult.createResult(pair));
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
            // The nested update_intent extra goes through IntentUtils.modifyIntentBehaviorsSafe. A
            // null result, or any exception while preparing or launching, finishes the activity
            // without launching anything.
            Intent modifyIntentBehaviorsSafe = IntentUtils.modifyIntentBehaviorsSafe((Intent) intent.getParcelableExtra("update_intent"));
            if (modifyIntentBehaviorsSafe == null) {
                Logger.e("SDK", "Get updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            Logger.i("SDK", "LoadTriggerStrategy: Ready to update jsb kit ");
            Logger.d("SDK", "updateIntent:" + modifyIntentBehaviorsSafe);
            activity.startActivityForResult(modifyIntentBehaviorsSafe, 10002);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }
}
