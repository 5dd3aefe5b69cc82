/*
 * Decides whether to prompt for the notification permission and shows that prompt, all under the
 * key guide_check_notification_permission. shouldShowGuide answers true only for a live,
 * foreground context whose guide is neither disabled in config nor already flagged, and which
 * lacks notify_permission. createGuide builds the dialog for an activity. showGuideFromService
 * launches the guide activity through an intent when the caller is a Service.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class NotificationGuideHelper {
    public static final String TAG = "NotificationGuideHelper";

    public boolean shouldShowGuide(Context context) {
        if (context == null) {
            return false;
        }
        // A finishing or destroyed activity cannot show the guide, so it is rejected; other
        // context types skip this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        if (ConfigManager.getInstance(context).isGuideDisabled()) {
            return false;
        }
        if (PermissionsGuideHelper.getBooleanPref(context, "guide_check_notification_permission")) {
            return false;
        }
        if (!PackageNameUtil.isCurrentProcessForeground(context)) {
            return false;
        }
        return !PermissionUtils2.hasPermission(context, "notify_permission");
    }

    public PermissionGuideDialog createGuide(Activity activity) {
        // Returns null once a record for this key exists, so callers must handle a missing dialog.
        if (DialogRecordRegistry.hasRecord(activity, "guide_check_notification_permission")) {
            return null;
        }
        String guideContent = activity.getResources().getString(1897006417);
        return new PermissionGuideDialog(activity, guideContent, "guide_check_notification_permission", 1);
    }

    public void showGuideFromService(Context context) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Service)) {
            return;
        }
        if (DialogRecordRegistry.isEnabled()) {
            return;
        }
        String myProcessName = PackageNameUtil.getCurrentProcessName(context);
        Class targetActivity = PermissionsGuideHelper.getGuideActivityClass(myProcessName);
        if (targetActivity != null) {
            StringBuilder logBuilder = new StringBuilder("checkNeedShow  targetActivity:");
            logBuilder.append(targetActivity).append("  myProcessName:").append(myProcessName).append(" ");
            Intent intent = PermissionsGuideHelper.createIntent(context, targetActivity, context.getResources().getString(1897006417), "guide_check_notification_permission", 1);
            if (intent != null) {
                // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
                // brings an existing guide activity in that task to the top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Exceptions from the launch are swallowed, so a failed start leaves no trace.
                try {
                    ActivityNavigator.startContextActivity(context, intent);
                } catch (Exception exception) {
                }
            }
        }
    }
}
