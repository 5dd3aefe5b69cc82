/*
 * Receives a rule-engine result and records its status with UnionMenuHelper. If the activity is
 * still alive and the helper says the union menu should show, it hands a ShowMenuViewTask to the
 * UI thread. The four fields are captured at construction so that task can later build the menu
 * view.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

/**
 * Rule result callback
 *
 */
public class RuleResultCallback implements com.huawei.fastapp.RuleResultCallback {
    public final BaseLoaderActivity activity;
    public final PageConfig config;
    public final ActionBarSettings actionBarState;
    public final AppInfo2 appInfo;

    public RuleResultCallback(BaseLoaderActivity activity, PageConfig config, ActionBarSettings actionBarState,
        AppInfo2 appInfo) {
        this.activity = activity;
        this.config = config;
        this.actionBarState = actionBarState;
        this.appInfo = appInfo;
    }

    @Override
    public void onResult(RuleEngineResultBean result) {
        if (result == null) {
            return;
        }
        // The status is stored before the lifecycle check, so it is recorded even when the
        // activity is already finishing.
        UnionMenuHelper.setRuleResult(result.getStatus());
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!UnionMenuHelper.shouldShowUnionMenu()) {
            return;
        }
        activity.runOnUiThread(new ShowMenuViewTask(this));
    }
}
