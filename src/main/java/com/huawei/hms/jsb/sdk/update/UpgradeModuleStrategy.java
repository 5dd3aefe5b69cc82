/*
 * Launches a module update intent, taken from the launching intent's update_intent extra, under
 * request code 10005. It keeps the bridge_id extra so it can be logged when the result returns.
 * The result is only logged: nothing is reported back or reinitialised.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.IntentUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

class UpgradeModuleStrategy implements UpdateStrategy {
    private String bridgeId;

    public UpgradeModuleStrategy() {
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other launches and are ignored.
        if (requestCode != 10005) {
            return;
        }
        Logger.i("SDK", "update module resultCode:" + resultCode + ", bridgeId:" + this.bridgeId);
    }

    @Override // com.huawei.hms.jsb.sdk.update.UpdateStrategy
    public void startUpdate(Activity activity, Intent intent) {
        if (activity == null) {
            // With no activity there is nothing to finish, so this path only logs.
            Logger.e("SDK", "UpgradeModuleStrategy Get activity failed: null.");
            return;
        }
        if (intent == null) {
            Logger.e("SDK", "UpgradeModuleStrategy Get request intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        try {
            this.bridgeId = intent.getStringExtra("bridge_id");
            // A null from IntentUtils.modifyIntentBehaviorsSafe, or any exception while preparing
            // or launching, finishes the host activity without waiting for a result.
            Intent modifyIntentBehaviorsSafe = IntentUtils.modifyIntentBehaviorsSafe((Intent) intent.getParcelableExtra("update_intent"));
            if (modifyIntentBehaviorsSafe == null) {
                Logger.w("SDK", "Get module updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            Logger.i("SDK", "UpgradeModuleStrategy: Ready to update module.");
            activity.startActivityForResult(modifyIntentBehaviorsSafe, 10005);
        } catch (Exception e) {
            Logger.e("SDK", "UpgradeModuleStrategy triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }
}
