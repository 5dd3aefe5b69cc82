/*
 * Completes an unsubscribe on the UI thread. When the manager has no plugins left it sets the
 * "key_fastapp_find_guided" preference to false, then reports an "unsubscribe" event with no
 * status.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;

class UnsubscribeTask implements Runnable {
    final UnsubscribeCallback callback;

    UnsubscribeTask(UnsubscribeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (CollectionUtils.isEmpty(callback.activity.pluginInfoManager.getPluginInfos())) {
            FastAppPreferenceManager.getInstance(callback.activity)
                    .putBoolean("key_fastapp_find_guided", false);
        }
        callback.activity.reportSubscribe("unsubscribe", callback.pluginInfo.getPackageName(), null);

        // Only the adapter update depends on a live activity; the preference change and report
        // above run either way.
        if (ActivityUtils.isActivityInvalid(callback.activity)) {
            return;
        }
        callback.activity.adapter.removePlugin(callback.pluginInfo);
    }
}
