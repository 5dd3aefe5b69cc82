/*
 * Decides whether to show a risk-warning notification for the running quick app and throttles how
 * often it appears. checkRiskWarning records the app name and requires a Deeplink or JSJump start
 * and a due time before it asks the rule engine. Only a status of 1 leads on to
 * sendNotificationIfAllowed. When notifications are off, the code either requests the notification
 * permission or shows a guide dialog, and either path can set isDenied so that notifyIfPending
 * retries when the app finishes. Each shown notification pushes the next due time further out
 * through values kept in SettingsStore.
 */
package com.huawei.fastapp;

import androidx.core.app.NotificationManagerCompat;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * RpkRiskWarningManager
 *
 */
public class RpkRiskWarningManager {
    public static final String TAG = "RpkRiskWainingManager";
    public static final String RPK_RISK_WARNING_NOTIFICATION_TIME_KEY = "rpk_risk_waining_notification_time";
    public static final String RPK_RISK_WARNING_INVALIDATE_COUNT = "number_of_invalidate_notification";
    public static final String NOTIFY_IF_RPK_RISK = "1";
    /**
     * Interval units in milliseconds: a day is 86,400,000 and a week 604,800,000, and ONE_MONTH is
     * four weeks, 2,419,200,000, not a calendar month.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    public static final long ONE_MONTH = 4 * ONE_WEEK;
    /**
     * Shared by every call. checkRiskWarning sets it and notifyIfPending reads it, so the pending
     * retry uses the last checked name.
     */
    public static String rpkName;
    // true when the notification is still pending and is retried when the rpk finishes
    public static boolean isDenied = false;

    /**
     * Gathers the app id, package name, start source and country code from their singletons and
     * tags the info as a send-notification action of the risk-warning kind.
     */
    public static NotificationInfo buildRiskBean() {
        String appId = AppOperationReporter.getInstance().getAppId();
        String currentPackageName = QuickAppInfo2.getInstance().getPackageName();
        String startSource = AppOperationReporter.getInstance().buildStartSource(true);
        String countryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setAppId(appId);
        notificationInfo.setAppPackageName(currentPackageName);
        notificationInfo.setStartSrc(startSource);
        notificationInfo.setCountryCode(countryCode);
        notificationInfo.setAction("sendNoti");
        notificationInfo.setExtra(NotificationExtras.Kind.RISK_WARNING);
        return notificationInfo;
    }

    public static void sendNotificationIfAllowed(Activity activity, String rpkName) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            sendNotification(activity, rpkName);
        } else {
            FastLogUtils.iF(TAG, "no permission");
            checkPermissionAndNotify(activity, rpkName);
        }
    }

    public static boolean isNotificationDue(Context context) {
        // -1 stands for no stored time, which counts as due. Otherwise the stored time must be
        // strictly passed, so a time equal to now is not yet due.
        long timeToNotify = SettingsStore.getInstance(context).getLongValue(RPK_RISK_WARNING_NOTIFICATION_TIME_KEY, -1L);
        long now = System.currentTimeMillis();
        return -1L == timeToNotify || (now > timeToNotify);
    }

    public static void onRuleEngineResult(Activity activity, String rpkName, RuleEngineResultBean ruleEngineResultBean) {
        String status = ruleEngineResultBean.getStatus();
        FastLogUtils.iF(TAG, "initNeedRiskWarning status = "
            + status + " , metadataList: " + ruleEngineResultBean.getMetaDataList());
        // Any status other than the string 1, including null, ends the flow here with no
        // notification.
        if (!NOTIFY_IF_RPK_RISK.equals(status)) {
            return;
        }

        sendNotificationIfAllowed(activity, rpkName);

    }

    public static void checkRiskWarning(Activity activity, String rpkName) {
        if (TextUtils.isEmpty(rpkName)) {
            FastLogUtils.eF(TAG, "rpkRiskWarningCheck rpkName " + rpkName);
            return;
        }
        RpkRiskWarningManager.rpkName = rpkName;
        String type = StartInfo.INSTANCE.getStartType();
        // Only these two start types go on; any other type, or null, returns before the due-time
        // check.
        if (!("Deeplink".equals(type) || "JSJump".equals(type))) {
            FastLogUtils.iF(TAG, "is not js or deeplink");
            return;
        }

        if (!isNotificationDue(activity)) {
            FastLogUtils.iF(TAG, "The time limit is not up yet.");
            return;
        }
        requestRiskCheck(activity, rpkName);
    }

    public static void sendNotification(Context context, String rpkName) {
        if (TextUtils.isEmpty(rpkName)) {
            FastLogUtils.eF(TAG, "not send notification, rpkName " + rpkName);
            return;
        }
        NotificationInfo notificationInfo = buildRiskBean();
        AppOperationReporter.getInstance().reportInquiry(context, notificationInfo);
        NotificationUtil.showNotification(context, new RiskNotificationBuilder(context, rpkName, notificationInfo));
        // Runs after the notification is handed over, so each shown warning lengthens the wait
        // before the next one.
        increaseNotificationInterval(context);
    }

    /**
     * Restores the shortest wait: the count goes back to 0 and the next due time is one day from
     * now.
     */
    public static void resetNotificationTime(Context context) {
        SettingsStore.getInstance(context).saveInt(RPK_RISK_WARNING_INVALIDATE_COUNT, 0);
        SettingsStore.getInstance(context).saveLong(RPK_RISK_WARNING_NOTIFICATION_TIME_KEY, System.currentTimeMillis() + ONE_DAY);
    }

    public static void increaseNotificationInterval(Context context) {
        int count = SettingsStore.getInstance(context).getIntByProvider(RPK_RISK_WARNING_INVALIDATE_COUNT, 0);
        count = count + 1;
        SettingsStore.getInstance(context).saveInt(RPK_RISK_WARNING_INVALIDATE_COUNT, count);
        // The wait grows by a week per shown notification and stops at four weeks. Counts 1, 2 and
        // 3 give 1, 2 and 3 weeks, and count 5 gives min(5, 4), that is four weeks.
        long interval = count * ONE_WEEK;
        interval = Math.min(interval, ONE_MONTH);
        long now = System.currentTimeMillis();
        long newTime = now + interval;
        SettingsStore.getInstance(context).saveLong(RPK_RISK_WARNING_NOTIFICATION_TIME_KEY, newTime);
    }

    public static void requestNotificationPermission(Activity activity, String rpkName) {
        String permissions = Manifest.permission.POST_NOTIFICATIONS;
        // 243 is the request code that onPermissionResult matches; the callback passes it back
        // together with the grant results.
        PermissionUtils2.requestPermissions(activity, new String[] {permissions}, 243, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                RpkRiskWarningManager.onPermissionResult(activity, requestCode, grantResults, rpkName);
            }
        });
    }

    @UiThread
    public static void markNotified(PermissionGuideDialog dialog) {
        // A null dialog leaves isDenied unchanged.
        if (dialog != null) {
            dialog.show();
            FastLogUtils.iF(TAG, "set to be notified");
            isDenied = true;
        }
    }

    public static void onPermissionResult(Context context, int requestCode, int[] grantResults, String rpkName) {
        FastLogUtils.iF(TAG, "onRequestPermissionsResult");
        // This runs before the code check, so it runs for every result, not only for code 243.
        PermissionUtils2.onRequestFinished();
        switch (requestCode) {
            // request code of the notification permission request
            case 243:
                // Empty results count as denied, and a denial sets isDenied so notifyIfPending
                // tries again later.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendNotification(context, rpkName);
                } else {
                    isDenied = true;
                }
                break;
            default:
                break;
        }
    }

    public static void onDialogConfirmed(PermissionGuideDialog dialog) {
        markNotified(dialog);
    }

    public static void checkPermissionAndNotify(Activity activity, String rpkName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            FastLogUtils.iF(TAG, "more than TIRAMISU");
            requestNotificationPermission(activity, rpkName);
        } else {
            FastLogUtils.iF(TAG, "less than TIRAMISU");
            NotificationGuideHelper notificationGuideHelper = new NotificationGuideHelper();
            if (notificationGuideHelper.shouldShowGuide(activity)) {
                PermissionGuideDialog dialog = notificationGuideHelper.createGuide(activity);
                // The dialog is shown on the UI thread, which markNotified requires through its
                // annotation.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDialogConfirmed(dialog);
                    }
                });
            }
        }
    }

    public static void notifyIfPending(Activity activity) {
        FastLogUtils.iF(TAG, "check notified when rpk finish: " + isDenied);
        if (isDenied) {
            sendNotificationIfAllowed(activity, rpkName);
            // The flag is cleared only after the retry call returns, so it ends false even if that
            // call set it again on the same thread.
            isDenied = false;
        }
    }

    public static void requestRiskCheck(Activity activity, String rpkName) {
        RuleEngineHolder.getEngine().queryRuleCallback("risknotification",
            ruleEngineResultBean -> onRuleEngineResult(activity, rpkName, ruleEngineResultBean));
    }
}
