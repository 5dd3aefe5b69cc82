/*
 * Decides whether to guide the user toward enabling notifications for the app. It presents that
 * guide either as a PermissionsGuideDialog inside an Activity or, from a Service, by launching a
 * guide activity through an Intent. Both paths use the key guide_check_notification_permission,
 * which is also the never-ask-again preference read by shouldShowNotificationGuide. The Service
 * path does nothing while PermissionsGuideCenter reports a guide already showing.
 */
package com.huawei.fastapp.api.utils.permissionguide.notification;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * 通知权限开关帮助类
 */
public class NotificationGuideHelper {
    private static final String TAG = "NotificationGuideHelper";

    public PermissionsGuideDialog createNotificationDialog(Activity activity) {
        // Returns null while a dialog is recorded under this key, so no second one is built;
        // callers must handle null.
        if (PermissionsGuideCenter.hasDialogRecord(activity,
                "guide_check_notification_permission")) {
            FastAppLog.warn(TAG, "createDialog already show one return ");
            return null;
        }
        return new PermissionsGuideDialog(activity, activity.getResources().getString(
                R.string.notification_permission_tips),
                "guide_check_notification_permission", 1);
    }

    public boolean shouldShowNotificationGuide(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastAppLog.error(TAG, "activity is destroyed return ");
                return false;
            }
        }
        // Already-enabled notifications end the check before the preference is read. The guide is
        // due only when notifications are off, the user has not opted out, and
        // PermissionsGuideHelper.isNotificationEnabled returns true.
        boolean isEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (isEnable) {
            FastAppLog.warn(TAG, "notifications enabled return ");
            return false;
        }
        // 用户已经确认永久拒绝本地提示框
        if (PermissionsGuideHelper.getBooleanPreference(context,
                "guide_check_notification_permission")) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }
        if (!PermissionsGuideHelper.isNotificationEnabled(context)) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    public void showNotificationGuide(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "service is null return ");
            return;
        }
        // Only a Service context is accepted, and starting an activity from it is why the intent
        // needs a new task.
        if (!(context instanceof Service)) {
            FastAppLog.error(TAG, "context is not a service return ");
            return;
        }
        if (PermissionsGuideCenter.isGuideShowing()) {
            FastAppLog.warn(TAG, "guide activity showing return ");
            return;
        }
        String myProcessName = ProcessUtils.getCurrentProcessName(context);
        // The guide activity class is chosen by the current process name; no class for this
        // process, or a null intent, ends the call with only a log.
        Class<?> targetActivity = PermissionsGuideHelper.getActivityClass(myProcessName);
        if (targetActivity != null) {
            FastAppLog.debug(TAG, "checkNeedShow  targetActivity:" + targetActivity
                    + "  myProcessName:" + myProcessName + " ");
            Intent intent = PermissionsGuideHelper.createIntent(context, targetActivity,
                    context.getResources().getString(R.string.notification_permission_tips),
                    "guide_check_notification_permission", 1);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity
                // context. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target by
                // finishing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A failed launch is caught and logged so it does not propagate to the caller.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    FastAppLog.error(TAG, "start activity throw");
                }
            } else {
                FastAppLog.error(TAG, "target intent is null");
            }
        } else {
            FastAppLog.error(TAG, "targetActivity is null");
        }
    }
}
