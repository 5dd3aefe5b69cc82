/*
 * Runs on the UI thread to create the activity's menu view from the data held by a
 * ShowMenuRuleCallback, after checking again that the activity is alive and has an SDK instance.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

public class ShowMenuRunnable implements Runnable {
    public final ShowMenuRuleCallback callback;

    public ShowMenuRunnable(ShowMenuRuleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Checked again because the activity may finish between posting and running.
        if (callback.activity.isFinishing() || callback.activity.isDestroyed()) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: activity is destroy");
            return;
        }
        FastSDKInstance instance = callback.activity.getSDKInstance();
        if (instance == null) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: instance is null");
            return;
        }
        BaseLoaderActivity activity = callback.activity;
        // The view is created only once, and an existing menuView is left as it is.
        if (activity.menuView == null) {
            BaseLoaderActivity.createMenuView(callback.displayInfo, instance.getPackageInfo(), callback.activity,
                callback.options, callback.appInfo);
        }
    }
}
