/*
 * Transparent host activity that picks an update strategy from the launching intent's trigger_type
 * extra, hands itself and the intent to that strategy, and finishes once the strategy's activity
 * result has been passed back. The chosen strategy is kept in a field so that the later
 * onActivityResult callback reaches the same instance that started the update.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

public class JsbKitUpdateStubActivity extends Activity {
    private UpdateStrategy strategy;

    private void startUpdateStrategy() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.w("SDK", "Get request intent failed.");
            CommonUtils.safeFinish(this);
            return;
        }
        try {
            // A missing trigger_type reads as 0. Any Throwable from the factory leaves strategy
            // null, and the check below turns that into finishing the activity.
            strategy = TriggerStrategyFactory.getStrategy(intent.getIntExtra("trigger_type", 0));
        } catch (Throwable th) {
            Logger.w("SDK", "Get trigger strategy failed with Throwable.", th);
        }
        UpdateStrategy updateStrategy = strategy;
        if (updateStrategy != null) {
            updateStrategy.startUpdate(this, intent);
        } else {
            Logger.w("SDK", "Get trigger strategy failed.");
            CommonUtils.safeFinish(this);
        }
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("SDK", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        this.strategy.handleActivityResult(requestCode, resultCode, data);
        // Finishing right after delegating means each launch of this activity serves a single
        // result round trip.
        CommonUtils.safeFinish(this);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        try {
            Logger.i("SDK", "setTheme Theme_Translucent_NoTitleBar.");
            // The theme is set before super.onCreate so the window is created translucent and
            // without a title bar.
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        } catch (Exception e) {
            Logger.w("SDK", "setTheme Theme_Translucent_NoTitleBar exception.", e);
        }
        super.onCreate(bundle);
        startUpdateStrategy();
    }
}
