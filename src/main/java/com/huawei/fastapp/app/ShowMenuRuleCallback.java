/*
 * Takes a rule-engine result, records its status with UnionMenuHelper, and, if the activity is
 * still alive and the helper says the union menu should show, posts a ShowMenuRunnable to the UI
 * thread carrying the page, action bar and app data held here.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

public class ShowMenuRuleCallback implements RuleResultCallback {
    public final BaseLoaderActivity activity;
    public final PageConfig displayInfo;
    public final ActionBarSettings options;
    public final AppInfo2 appInfo;
    
    public ShowMenuRuleCallback(BaseLoaderActivity activity, PageConfig displayInfo, ActionBarSettings options,
        AppInfo2 appInfo) {
        this.activity = activity;
        this.displayInfo = displayInfo;
        this.options = options;
        this.appInfo = appInfo;
    }

    @Override
    public void onResult(RuleEngineResultBean result) {
        if (result == null) {
            return;
        }
        // The status is stored before the activity checks, so it is recorded even when the
        // activity is finishing or destroyed.
        UnionMenuHelper.setRuleResult(result.getStatus());
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!UnionMenuHelper.shouldShowUnionMenu()) {
            return;
        }
        // Posted to the UI thread so the menu view is built there.
        activity.runOnUiThread(new ShowMenuRunnable(this));
    }
}
