/*
 * Builds the union menu view on the UI thread, using the config, action bar state and app info
 * held by the callback.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Show menu view async
 *
 */
public class ShowMenuViewTask implements Runnable {
    public final RuleResultCallback callback;

    public ShowMenuViewTask(RuleResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity may have finished between posting and running, so this check is repeated
        // here.
        if (callback.activity.isFinishing() || callback.activity.isDestroyed()) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: activity is destroy");
            return;
        }

        FastSDKInstance instance = callback.activity.getSDKInstance();
        if (instance == null) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: instance is null");
            return;
        }

        // Skips creation when a menu view already exists, so repeated rule results do not build a
        // second one.
        if (callback.activity.menuView == null) {
            BaseLoaderActivity.createMenuView(callback.config, instance.getPackageInfo(), callback.activity,
                callback.actionBarState, callback.appInfo);
        }
    }
}
