/*
 * Runnable posted to the UI thread by RuleResultListener that builds the loader activity's menu
 * from the listener's captured config. It checks again that the activity is alive, because the
 * activity can finish between the post and the run. It acts only when an SDK instance exists and
 * no menu has been built yet.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;

public class ShowMenuTask implements Runnable {
    public final RuleResultListener listener;

    public ShowMenuTask(RuleResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.isFinishing() || listener.activity.isDestroyed()) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: activity is destroy");
            return;
        }
        FastSDKInstance instance = listener.activity.getSDKInstance();
        if (instance == null) {
            FastLogUtils.eF("BaseLoaderActivity", "show menuview fail: instance is null");
            return;
        }
        // An existing menuView is left alone, so repeated rule results build the menu at most once
        // per activity.
        if (listener.activity.menuView == null) {
            BaseLoaderActivity
                .initMenuWithPackage(listener.displayInfo, listener.activity,
                    instance.getPackageInfo(), listener.options, listener.appInfo);
        }
    }
}
