/*
 * Handles activation push messages. When the user taps the notification, it chooses one target to
 * open: an installed deep-link app, a merchant fast app, an installed merchant app, or the fast
 * app center as a fallback. handleNotification reads the parsed param_ fields from the inherited
 * pushBean and picks one route. launchApp tries a deep link first and falls back to
 * launchAppByPkgName, which in turn falls back to gotoFastCenter when the package has no launch
 * intent. isShowNotification is consulted before the notification is shown and queues an operation
 * report as a side effect.
 */
package com.huawei.fastapp.api.module.hwpush.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.api.module.hwpush.bean.AppActivationParamBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushMsgBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushParamBean;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * App activation message handler
 *
 */
public class AppActivationMsgHandler extends BasePushMsgHandler<AppActivationParamBean> {
    /**
     * push command handled by this handler
     */
    public static final String COMMAND = "appActivation";

    /**
     * push command handled by this handler
     */
    public static final String NEW_COMMAND = "fastappActivation";

    /**
     * cType 3 means it's fast app
     */
    private static final int TYPE_FAST_APP = 3;

    private static final String TAG = "AppActivationMsgHandler";

    public static final String SUB_CHANNEL = "__SC__";

    private static final String OPER_SEND_PUSH_MSG = "43";

    private static final String PUSH_NOTIFICATION_CLICK = "pushNotificationClick";

    private static final String FAST_DEEP_LINK = "6";

    private static final String FAST_APP_OPEN = "7";

    /**
     * Returns false for an empty package name without querying. Otherwise it returns true only
     * when the package manager resolves the package, so an empty dpPkgName counts as not installed
     * in handleNotification.
     */
    public static boolean checkAppInstallStatus(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "InstallPopWindowInfo packageName is null");
            return false;
        }
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * A missing package and any runtime failure of the lookup both yield null, so callers only
     * ever see installed or not installed.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF("AndroidApplication", "NameNotFoundException");
        } catch (RuntimeException e) {
            FastLogUtils.eF("RuntimeException.", e.getMessage());
        }
        return null;
    }

    /**
     * Opens the home target of the fast app center inside this same package. NEW_TASK is needed
     * because the context may not be an activity, and CLEAR_TOP reuses an existing instance
     * instead of stacking another. Failures are logged and swallowed, so this last-resort route
     * does not throw.
     */
    private static void gotoFastCenter(Context context) {
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("hwfastcenter://center/jump?target=home&channel=" + PUSH_NOTIFICATION_CLICK));
            ActivityNavigator.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "gotoFastCenter setPackage error");
        }
    }

    /**
     * Reports whether any activity matches the intent with default-category matching. A failed
     * query returns true, so the caller still attempts the launch and relies on its own exception
     * handling.
     */
    private static Boolean isApkReceiverExist(Context context, Intent intent) {
        try {
            List<ResolveInfo> activities = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null) {
                if (activities.size() != 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            FastLogUtils.iF(TAG, "ApkReceiver query exception.");
            return true;
        }
    }

    /**
     * Returns true only after the activity was started and the deep-link report was queued. It
     * returns false when nothing resolves the link or the start throws. Callers use false to pick
     * a fallback, so the report is sent only for launches that went through.
     */
    private static boolean jumpByDeepLink(Context context, String deepLink, String reportUri, boolean isFastApp) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            new StringBuilder().append("jumpByDeepLink ").append(deepLink);
            Uri uri = Uri.parse(deepLink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // Fast app links carry a fixed sub-channel extra; plain app links do not.
            if (isFastApp) {
                intent.putExtra(SUB_CHANNEL, "100003");
            }
            // Checking first lets the method return false quietly instead of depending on
            // ActivityNotFoundException.
            if (!isApkReceiverExist(context, intent)) {
                return false;
            }
            ActivityNavigator.startContextActivity(context, intent);
            ReportOperationUtils.reportOperationAsync(context, FAST_DEEP_LINK, reportUri, 28);
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "jumpByDeepLink ActivityNotFoundException...");
            return false;
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "jumpByDeepLink RuntimeException...");
            return false;
        }
    }

    /**
     * Open the specified app.
     */
    public static void launchApp(Context context, String deeplink, String pkgName, String detailId) {
        // The short-circuit keeps an empty link from being parsed. For example, deeplink "" goes
        // straight to the package homepage, and a link that no activity handles falls back there
        // as well.
        if (TextUtils.isEmpty(deeplink) || !jumpByDeepLink(context, deeplink, detailId, false)) {
            FastLogUtils.iF(TAG, "Open app by deeplink failed, try to open app homepage.");
            launchAppByPkgName(context, pkgName, detailId);
        }
    }

    /**
     * Open the homepage of the specified app.
     */
    public static void launchAppByPkgName(Context context, String pkgName, String detailId) {
        // A package without a launcher activity yields no intent, which sends the user to the fast
        // app center instead of doing nothing.
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            ReportOperationUtils.reportOperationAsync(context, FAST_APP_OPEN, detailId, 28);
            ActivityNavigator.startContextActivity(context, launchIntent);
        } else {
            FastLogUtils.eF(TAG, "launch intent is null");
            gotoFastCenter(context);
        }
    }

    /**
     * Open the specified fast app.
     */
    public static void launchFastAppByPkgName(Context context, String pkgName, String detailId) {
        String uri = "hwfastapp://" + pkgName;
        jumpByDeepLink(context, uri, detailId, true);
    }

    /**
     * Open the target app, the merchant fast app or app, or the fast app center.
     */
    @Override
    public void handleNotification(Context context) {
        super.handleNotification(context);

        // Subclass-specific fields live in param_, which stays null when the message had no usable
        // param object.
        if (pushBean == null || pushBean.param_ == null) {
            FastLogUtils.eF(TAG, "handleNotification params error");
            return;
        }
        String pkgName = pushBean.param_.pkgName;
        String dpPkgName = pushBean.param_.dpPkgName;
        String detailId = pushBean.param_.detailId;
        String deeplink = pushBean.param_.deeplink;
        String dpDetailId = pushBean.param_.dpDetailId;
        int cType = pushBean.param_.cType;

        // First priority: if the deep-link app is installed, open it with its own deeplink and
        // dpDetailId. An empty dpPkgName counts as not installed and falls through.
        if (checkAppInstallStatus(context, dpPkgName)) {
            FastLogUtils.iF(TAG, "Open target app by deeplink.");
            launchApp(context, deeplink, dpPkgName, dpDetailId);
            return;
        }

        // From here on the merchant package drives the choice, so without it there is nothing to
        // open.
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.eF(TAG, "Both dpPkgName and pkgName are empty");
            return;
        }

        // cType 3 opens the merchant fast app by URI without any install check.
        if (cType == TYPE_FAST_APP) {
            FastLogUtils.iF(TAG, "Open merchant fastapp.");
            launchFastAppByPkgName(context, pkgName, detailId);
            return;
        }

        // When dpPkgName is present, the deeplink belongs to that other, uninstalled app, so only
        // the merchant homepage is opened. When it is absent, the deeplink is tried for the
        // merchant app itself.
        if (checkAppInstallStatus(context, pkgName)) {
            if (TextUtils.isEmpty(dpPkgName)) {
                FastLogUtils.iF(TAG, "Open merchant app by deeplink.");
                launchApp(context, deeplink, pkgName, detailId);
            } else {
                FastLogUtils.iF(TAG, "Open merchant app homepage.");
                launchAppByPkgName(context, pkgName, detailId);
            }
            return;
        }

        // Reached when the merchant is an ordinary app that is not installed.
        FastLogUtils.iF(TAG, "The merchant app is an Android application and is not installed.");
        gotoFastCenter(context);
    }

    /**
     * Keeps the base time-derived notification ID.
     */
    @Override
    public int getPushMsgNotifyId() {
        return super.getPushMsgNotifyId();
    }

    @Override
    public void handlePushMessage(Context context, String pushMessage) {
        super.handlePushMessage(context, pushMessage);
    }

    @Override
    public void onHandler(Context context) {
    }

    /**
     * Besides deciding visibility, every call that passes the checks queues a send report, so each
     * call reports once.
     */
    @Override
    public boolean isShowNotification() {
        Context context = ApplicationWrapper.getInstance().getContext();
        if (pushBean == null || pushBean.param_ == null) {
            FastLogUtils.iF(TAG, "The parameters are incorrect.");
            return false;
        } else if (TextUtils.isEmpty(pushBean.param_.pkgName) && TextUtils.isEmpty(pushBean.param_.dpPkgName)) {
            FastLogUtils.iF(TAG, "The parameters are incorrect.");
            return false;
        }

        String reportUri = "";
        // The report ID follows the same route handleNotification will take. It uses dpDetailId
        // when the deep-link app is installed and the ID is set, otherwise detailId, otherwise an
        // empty string.
        if (checkAppInstallStatus(context, pushBean.param_.dpPkgName)
                && !TextUtils.isEmpty(pushBean.param_.dpDetailId)) {
            reportUri = pushBean.param_.dpDetailId;
        } else if (!TextUtils.isEmpty(pushBean.param_.detailId)) {
            reportUri = pushBean.param_.detailId;
        } else {
            FastLogUtils.iF(TAG, "Neither dpDetailId nor detailId is available, reportUri is empty.");
        }
        ReportOperationUtils.reportOperationAsync(context, OPER_SEND_PUSH_MSG, reportUri, 28);
        return true;
    }
}
