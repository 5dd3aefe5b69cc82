package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Push Permission Setting Utilities.
 */
public class PushPermissionUtils {
    public static final String TAG = "PushPermissionMgrUtils";

    // This is the param key with package value for system manager to determine
    // which package need to show.
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    // This is the action for system manager setting
    public static final String NOTIFICATION_CHANNEL_ACTION =
        "huawei.intent.action.NOTIFICATIONALLCHANNELSETTINGS";

    //huawei system manager package
    public static final String HUAWEI_SYSTEM_MANAGER = "com.huawei.systemmanager";
    // Honor system manager package
    public static final String HONOR_SYSTEM_MANAGER = "com.hihonor.systemmanager";

    /**
     * jumpToPushPermission To Setting.
     */
    public static void jumpToPushPermission(Activity activity, String apkPackageName) {
        // With a null activity or an empty package, logs and returns without navigating.
        if (activity == null || TextUtils.isEmpty(apkPackageName)) {
            FastLogUtils.eF(TAG, "jumpToPushPermissionPage param error");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(NOTIFICATION_CHANNEL_ACTION);
            // Honor devices prefer the Honor manager, fall back to the Huawei one, and give up if
            // neither is installed. Other devices target the Huawei manager without checking.
            if (DeviceInfoUtil3.isHonorDevice()) {
                if (AppUtils3.isPackageInstalled(activity, HONOR_SYSTEM_MANAGER)) {
                    intent.setPackage(HONOR_SYSTEM_MANAGER);
                } else if (AppUtils3.isPackageInstalled(activity, HUAWEI_SYSTEM_MANAGER)) {
                    intent.setPackage(HUAWEI_SYSTEM_MANAGER);
                } else {
                    FastLogUtils.eF(TAG, "system manager is not install");
                    return;
                }
            } else {
                    intent.setPackage(HUAWEI_SYSTEM_MANAGER);
            }

            // The settings page reads this extra to pick the package to show.
            intent.putExtra(EXTRA_PACKAGE_NAME, apkPackageName);

            ActivityNavigator.startActivity(activity, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "jumpToPushPermissionPage exception");
        }
    }
}
