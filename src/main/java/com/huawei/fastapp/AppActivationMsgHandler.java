/*
 * Turns an app-activation push notification into a launch. checkParams validates the payload in
 * pushMsgBean.param_, which the superclass fills, and reports a check event; handleNotification
 * then picks a target. An installed dpPkgName package wins and is opened by its deeplink or launch
 * intent. Otherwise pkgName is opened through the hwfastapp scheme when cType is 3, or by deeplink
 * or launch intent when it is installed, with the fast-app center home page as the fallback. The
 * static helpers send an operation report with the detail id when a jump starts, and a failed
 * launch falls back to the center.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.api.module.hwpush.bean.AppActivationParamBean;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class AppActivationMsgHandler extends PushMsgHandler<AppActivationParamBean> {

    public static final String TAG = "AppActivationMsgHandler";

    public static final String ACTIVATION_TYPE = "appActivation";

    public static final String FASTAPP_ACTIVATION_TYPE = "fastappActivation";

    public static final int TYPE_DEEPLINK_PKG = 3;

    public static final String REPORT_DEEPLINK_JUMP = "6";

    public static final String REPORT_LAUNCH_JUMP = "7";

    public static final String REPORT_DP_CHECK = "43";

    public static final String EXTRA_SCENE_CODE = "__SC__";

    public static final String PUSH_CLICK_SOURCE = "pushNotificationClick";

    public AppActivationMsgHandler() {
    }

    @Override
    public boolean checkParams() {
        Context context = ApplicationWrapper.getInstance().getContext();
        // Params are valid only when param_ names at least one of pkgName or dpPkgName; anything
        // else returns false and reports nothing.
        if (this.pushMsgBean != null && this.pushMsgBean.param_ != null) {
            if (!TextUtils.isEmpty(((AppActivationParamBean) this.pushMsgBean.param_).pkgName)
                    || !TextUtils.isEmpty(((AppActivationParamBean) this.pushMsgBean.param_).dpPkgName)) {
                String detailId = "";

                String dpPkgName = ((AppActivationParamBean) this.pushMsgBean.param_).dpPkgName;
                // The detail id follows the package that would be opened: dpDetailId when
                // dpPkgName is installed, otherwise detailId. If dpPkgName is installed but
                // dpDetailId is empty, the id stays empty rather than falling back to detailId, so
                // no report is sent.
                if (!TextUtils.isEmpty(dpPkgName) && isPackageInstalled(context, dpPkgName)) {
                    // 原生包安装时，优先使用原生包的detailId
                    if (!TextUtils.isEmpty(((AppActivationParamBean) this.pushMsgBean.param_).dpDetailId)) {
                        detailId = ((AppActivationParamBean) this.pushMsgBean.param_).dpDetailId;
                    }
                } else if (!TextUtils.isEmpty(((AppActivationParamBean) this.pushMsgBean.param_).detailId)) {
                    detailId = ((AppActivationParamBean) this.pushMsgBean.param_).detailId;
                }

                // An empty id only skips the report; the params are still accepted.
                if (!TextUtils.isEmpty(detailId)) {
                    ReportOperationUtils.reportOperationAsync(context, REPORT_DP_CHECK, detailId, 28);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void parsePushMsg(Context context, String pushMsg) {
        super.parsePushMsg(context, pushMsg);
    }

    @Override
    public int getMsgType() {
        return super.getMsgType();
    }

    @Override
    public void handleNotification(Context context) {
        super.handleNotification(context);
        // The super call runs first; without param_ there is nothing to route, so the method logs
        // and stops.
        if (this.pushMsgBean == null || this.pushMsgBean.param_ == null) {
            FastLogUtils.eF(TAG, "handleNotification params error");
            return;
        }
        String pkgName = ((AppActivationParamBean) this.pushMsgBean.param_).pkgName;
        String deeplink = ((AppActivationParamBean) this.pushMsgBean.param_).deeplink;
        String dpPkgName = ((AppActivationParamBean) this.pushMsgBean.param_).dpPkgName;
        String detailId = ((AppActivationParamBean) this.pushMsgBean.param_).detailId;
        String dpDetailId = ((AppActivationParamBean) this.pushMsgBean.param_).dpDetailId;
        int cType = ((AppActivationParamBean) this.pushMsgBean.param_).cType;
        // 原生包安装时，优先使用原生包拉起
        if (!TextUtils.isEmpty(dpPkgName) && isPackageInstalled(context, dpPkgName)) {
            // Reports with dpDetailId, matching the id checkParams chose for this case.
            jumpByDeepLinkOrLaunch(context, deeplink, dpPkgName, dpDetailId);
            return;
        }

        // With no installed dpPkgName and no pkgName there is no target, and nothing is opened,
        // not even the center.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (cType == TYPE_DEEPLINK_PKG) {
            // cType为3时，通过hwfastapp协议拉起
            jumpByPackageScheme(context, pkgName, detailId);
            return;
        }
        // Example: dpPkgName set but not installed, pkgName installed, cType not 3 gives
        // launchApp(pkgName, detailId) and the deeplink is never tried. With dpPkgName empty the
        // deeplink is tried first.
        if (isPackageInstalled(context, pkgName)) {
            if (TextUtils.isEmpty(dpPkgName)) {
                jumpByDeepLinkOrLaunch(context, deeplink, pkgName, detailId);
            } else {
                launchApp(context, pkgName, detailId);
            }
        } else {
            // pkgName is not installed, so the user lands on the fast-app center home page
            // instead.
            gotoFastCenter(context);
        }
    }

    @Override
    public void handleMessage(Context context) {

    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name counts as not installed; otherwise the package counts as installed when
        // its package info can be fetched.
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "InstallPopWindowInfo packageName is null");
            return false;
        }

        return getPackageInfoOrNull(context, packageName) != null;
    }

    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {

        try {
            // Returns null instead of throwing when the package is absent or the package manager
            // raises a runtime error.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF("AndroidApplication", "NameNotFoundException");
        } catch (RuntimeException e) {
            FastLogUtils.eF("RuntimeException.", e.getMessage());
        }

        return null;
    }

    public static void gotoFastCenter(Context context) {
        try {
            Intent intent = new Intent();
            // Limiting the intent to this app's own package keeps the hwfastcenter URI from
            // resolving to another app. NEW_TASK is required when the context is not an Activity.
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Opens the center home with the push-click channel tag.
            intent.setData(Uri.parse("hwfastcenter://center/jump?target=home&channel=" + PUSH_CLICK_SOURCE));
            ActivityLauncher2.safeStartActivity(context, intent);
        } catch (Exception e) {
            // Any failure building or starting the intent is logged and swallowed.
            FastLogUtils.eF(TAG, "gotoFastCenter setPackage error");
        }
    }

    /**
     * 查询该Intent是否有匹配的Component，如果没有匹配的Component，
     * 该方法返回false，如果有多个匹配的Component，该方法会返回true。
     *
     * @param context 上下文环境
     * @param intent 跳转对象
     * @return 是否有匹配
     */
    public static Boolean canResolveIntent(Context context, Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY matches only activities that accept CATEGORY_DEFAULT, as
            // startActivity does for implicit intents. A null or empty result gives false; if the
            // query throws, the exception is logged and true is returned.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (activities == null || activities.isEmpty()) {
                return false;
            }
        } catch (Exception e) {
            FastLogUtils.iF(TAG, "ApkReceiver query exception.");
        }

        return true;
    }

    public static boolean jumpByDeepLink(Context context, String deeplink, String detailId, boolean isRpk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            new StringBuilder().append("jumpByDeepLink ").append(deeplink);
            Uri uri = Uri.parse(deeplink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);

            // Only the hwfastapp scheme path passes isRpk, which tags the intent with a scene-code
            // extra.
            if (isRpk) {
                intent.putExtra(EXTRA_SCENE_CODE, "100003");
            }
            // The activity starts and the jump report is sent only after a match is found. The
            // boolean result lets jumpByDeepLinkOrLaunch fall back to the launch intent.
            if (canResolveIntent(context, intent).booleanValue()) {
                ActivityLauncher2.safeStartActivity(context, intent);
                ReportOperationUtils.reportOperationAsync(context, REPORT_DEEPLINK_JUMP, detailId, 28);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "jumpByDeepLink ActivityNotFoundException...");
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "jumpByDeepLink RuntimeException...");
        }

        // Reached when no activity matches or an exception is caught.
        return false;
    }

    public static void jumpByDeepLinkOrLaunch(Context context, String deeplink, String pkgName,
            String detailId) {
        // Tries the deeplink first and uses the package's launch intent when the link is empty or
        // cannot be opened.
        if (TextUtils.isEmpty(deeplink)) {
            launchApp(context, pkgName, detailId);
        } else if (!jumpByDeepLink(context, deeplink, detailId, false)) {
            launchApp(context, pkgName, detailId);
        }
    }

    public static void launchApp(Context context, String pkgName, String detailId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // A null launch intent, for a package that is missing or has no launcher activity, sends
        // the user to the center instead. The launch report is sent only when an intent exists,
        // before the activity starts.
        if (intent != null) {
            ReportOperationUtils.reportOperationAsync(context, REPORT_LAUNCH_JUMP, detailId, 28);
            ActivityLauncher2.safeStartActivity(context, intent);
        } else {
            FastLogUtils.iF(TAG, "launch intent is null");
            gotoFastCenter(context);
        }
    }

    public static void jumpByPackageScheme(Context context, String pkgName, String detailId) {
        String pkgSchemeUrl = "hwfastapp://" + pkgName;
        jumpByDeepLink(context, pkgSchemeUrl, detailId, true);
    }
}
