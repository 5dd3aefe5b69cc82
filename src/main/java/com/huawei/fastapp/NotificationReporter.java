package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

/**
 * Reports, for an app launched with the default source, whether the host may post notifications
 * (FeatureGate2's switch), as a maintenance event for that package.
 */
public class NotificationReporter {
    public void report(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean enabled = FeatureGate2.isEnabled(context);
        MaintainDataReporter.getInstance().reportCustomEvent(context, "notificationStatus",
            packageName + ":" + (enabled ? 1 : 0));
    }
}
