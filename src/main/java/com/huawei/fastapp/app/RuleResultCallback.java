package com.huawei.fastapp.app;

import com.huawei.fastapp.ActionBarState;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.DeviceInfo2;
import com.huawei.fastapp.InstanceConfig;
import com.huawei.fastapp.RuleEngineCallback;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

/**
 * Rule result callback
 *
 */
public class RuleResultCallback implements RuleEngineCallback {
    public final BaseLoaderActivity activity;
    public final InstanceConfig config;
    public final ActionBarState actionBarState;
    public final AppInfo2 appInfo;

    public RuleResultCallback(BaseLoaderActivity activity, InstanceConfig config, ActionBarState actionBarState,
        AppInfo2 appInfo) {
        this.activity = activity;
        this.config = config;
        this.actionBarState = actionBarState;
        this.appInfo = appInfo;
    }

    @Override
    public void onRuleResult(RuleEngineResultBean result) {
        if (result == null) {
            return;
        }
        // The rule status is stored globally before the lifecycle check, so it is updated even if
        // the activity is already finishing or destroyed.
        DeviceInfo2.setRuleStatus(result.getStatus());
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!DeviceInfo2.isMenuAllowed()) {
            return;
        }
        // Showing the menu is posted to the UI thread because this callback may run on another
        // thread.
        activity.runOnUiThread(new ShowMenuViewTask(this));
    }
}
