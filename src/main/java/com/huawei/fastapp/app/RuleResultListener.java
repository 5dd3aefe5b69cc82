/*
 * Receives a rule-engine result and records its status in UnionMenuHelper. If the activity is
 * still alive and the union menu should be shown, it posts a ShowMenuTask to the UI thread, which
 * reads the page config, action bar settings and app info held here.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

public class RuleResultListener implements RuleResultCallback {
    public final BaseLoaderActivity activity;
    public final PageConfig displayInfo;
    public final ActionBarSettings options;
    public final AppInfo2 appInfo;

    public RuleResultListener(BaseLoaderActivity activity, PageConfig displayInfo,
                       ActionBarSettings options, AppInfo2 appInfo) {
        this.activity = activity;
        this.displayInfo = displayInfo;
        this.options = options;
        this.appInfo = appInfo;
    }

    @Override
    public void onResult(RuleEngineResultBean ruleResult) {
        if (ruleResult == null) {
            return;
        }

        // The status is stored even when the activity is finishing, because the liveness check
        // comes afterwards.
        UnionMenuHelper.setRuleResult(ruleResult.getStatus());

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!UnionMenuHelper.shouldShowUnionMenu()) {
            return;
        }

        this.activity.runOnUiThread(new ShowMenuTask(this));
    }
}
