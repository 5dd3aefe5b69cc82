/*
 * Implements the host side of ModuleLoader for quick apps: routing and deep-link URIs, settings
 * and feedback shortcuts, installed-app lookups, window-manager choice, sharing and preference
 * reads. Navigation requests go through JumpToOtherAppUtils.showDialogForJump with this object as
 * the JumpCallback, so the launch itself happens later in confirm, while cancel does nothing. URIs
 * are first offered to handleSettingsUri, and only if it declines are they wrapped in a
 * TransitActivity intent. Installed-app data comes from FastAppDBManager, and openAppInfo and
 * openAppSettings choose between a detail intent and HistoryAppInfoActivity based on
 * DeviceInfoUtil3.isHostAvailable.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class CommonAdapter implements ModuleLoader, JumpToOtherAppUtils.JumpCallback {
    public static final String TAG = "CommonAdapter";

    /**
     * Extra key for the load-source tag that handleUri attaches, whose value is the host package
     * name followed by "_url".
     */
    public static final String RPK_LOAD_SOURCE_KEY = "rpk_load_source";

    /**
     * The host and path constants below are matched case-insensitively in handleSettingsUri, so
     * "Settings" or "/Permissions" match as well.
     */
    public static final String SETTINGS_HOST = "settings";

    public static final String PERMISSION_MANAGER_PATH = "/permission_manager";

    public static final String PERMISSIONS_PATH = "/permissions";

    public static final String LOCATION_SOURCE_MANAGER_PATH = "/location_source_manager";

    public static final String FEEDBACK_PATH = "/feedback";

    @Override
    public void invokeCallback(Context context, String params, JSCallback callback) {
        if (callback != null) {
            DeeplinkSign.requestAgSign(context, callback);
        }
    }

    @Override
    public boolean routeTransit(Context context, Intent intent) {
        try {
            // Whatever component the caller set is replaced by TransitActivity inside the host
            // package, so the jump lands on the transit screen once the user agrees in the dialog
            // opened next; the dialog reports back to confirm or cancel on this object.
            intent.setClass(context, TransitActivity.class);
            intent.setPackage(FastAppManager.getPackageName());
            JumpToOtherAppUtils.getInstance().showDialogForJump(intent, context, intent.getData(),
                6, this);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // Only failures thrown while preparing or showing the dialog return false; a failure
            // at launch time is handled later in confirm.
            return false;
        }
        return true;
    }

    @Override
    public void confirm(Context context, final Intent intent, int requestId) {
        try {
            // The router-jump flag is set before the launch so it is already on when the target
            // starts; a missing activity is logged, with the target package when one is set, and
            // is not rethrown.
            UserInfoHolder.getInstance().setRouterJump(true);
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException ex) {
            final String intentPkg = intent.getPackage();
            final String msg = "router.push activity not found."
                + (TextUtils.isEmpty(intentPkg) ? "" : " jump package = " + intentPkg);
            FastLogUtils.eF(TAG, msg);
        }
    }

    @Override
    public void cancel(Context context, int requestId) {
    }

    @Override
    public boolean handleUri(Context context, String srcPkgName, Uri uriObj) {
        // Returns true only when handleSettingsUri consumed the URI; the dialog path below ends in
        // false.
        if (uriObj == null) {
            return false;
        }
        if (handleSettingsUri(context, srcPkgName, uriObj)) {
            return true;
        }
        Intent intent = new Intent(context, TransitActivity.class);
        intent.setData(uriObj);
        try {
            intent.setPackage(FastAppManager.getPackageName());
            // These extras tag the launch source; for a source package "com.example.demo" the
            // "__SC__" extra becomes "201000_com.example.demo".
            intent.putExtra(RPK_LOAD_SOURCE_KEY, FastAppManager.getPackageName() + "_url");
            intent.putExtra("__SRC_QUICKAPP_PACKAGENAME__", srcPkgName);
            intent.putExtra("__SC__", "201000_" + srcPkgName);
            // 显示对话框询问用户是否同意打开其他应用
            JumpToOtherAppUtils.getInstance().showDialogForJump(intent, context, uriObj,
                6, this);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {

        }
        return false;
    }

    /**
     * Does nothing when the package is not in the installed-app table; any exception during lookup
     * or launch is swallowed, so callers get no failure signal.
     */
    public final void openAppInfo(Context context, String srcPkgName) {
        try {
            InstalledAppItem installAppRpkItem =
                FastAppDBManager.getInstance(context).getInstalledAppByPkg(srcPkgName);
            if (installAppRpkItem == null) {
                return;
            }
            // With the host available, AppDetailNavigator builds the detail intent, which is
            // skipped when null; otherwise HistoryAppInfoActivity is started in the foreground
            // with icon, name, package and type extras plus the detail extras added by AppUtils3.
            if (DeviceInfoUtil3.isHostAvailable(context)) {
                Intent intent = AppDetailNavigator.getDetailIntent(context, installAppRpkItem);
                if (intent != null) {
                    ActivityStarter.startContextActivity(context, intent);
                }
            } else {
                Intent intent = new Intent(context, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", installAppRpkItem.getIconString());
                intent.putExtra("app_name", installAppRpkItem.getName());
                intent.putExtra("app_package_name", installAppRpkItem.getPackageName());
                intent.putExtra("app_type", installAppRpkItem.getAppType());
                ActivityStarter.startContextForeground(context,
                    AppUtils3.putDetailExtras(intent, installAppRpkItem.getDetailType(),
                        installAppRpkItem.getShowDetailUrl(), installAppRpkItem.getExemptionType()),
                    "webappJumpToAppInfo", "");
            }
        } catch (Exception ignore) {
        }
    }

    public final boolean handleSettingsUri(Context context, String srcPkgName, Uri uriObj) {
        // Needs a non-null uriObj, which handleUri checks first. Only URIs whose scheme passes
        // isHapScheme and whose host is settings are considered; the permission paths return true
        // even when openAppInfo found nothing to open.
        String scheme = uriObj.getScheme();
        String path = uriObj.getPath();
        if (NavigationUtils.isHapScheme(scheme) && SETTINGS_HOST.equalsIgnoreCase(uriObj.getHost())) {
            if (PERMISSION_MANAGER_PATH.equalsIgnoreCase(path) || PERMISSIONS_PATH.equalsIgnoreCase(path)) {
                openAppInfo(context, srcPkgName);
                return true;
            } else if (FEEDBACK_PATH.equalsIgnoreCase(path)) {
                // Feedback opens through the "gotoFeedback" entry of the config's activity router
                // map, given the context when it is an Activity or else the current top activity;
                // a missing config, entry or activity returns false, so handleUri goes on to the
                // transit path.
                FastAppConfig config = FastAppManager.getInstance().getConfig();
                if (config == null) {
                    FastLogUtils.wF(TAG, "jump to feedback failed, config is null");
                    return false;
                }
                ResultCallback4<Activity> feedback =
                    (ResultCallback4<Activity>) config.getActivityRouterMap().get("gotoFeedback");
                Activity topActivity;
                if (context instanceof Activity) {
                    topActivity = (Activity) context;
                } else {
                    topActivity = FastActivityManager.getInstance().getTopActivity();
                }
                if (feedback == null || topActivity == null) {
                    FastLogUtils.wF(TAG, "jump to feedback failed, function or activity is null");
                    return false;
                }
                feedback.accept(topActivity);
                return true;
            }
        }
        return false;
    }

    @Override
    public String resolveAppPath(Context context, String packageName) {
        return AppUtils3.getAppName(context, packageName);
    }

    @Override
    public int getInstallStatus(Context context, String packName) {
        // Returns -1 for a package absent from the installed-app table, otherwise its stored rpk
        // type.
        InstalledAppItem installedAppItem =
            FastAppDBManager.getInstance(context).getInstalledAppByPkg(packName);
        if (installedAppItem == null) {
            return -1;
        }
        return installedAppItem.getRpkType();
    }

    @Override
    public WindowManager resolveWindowManager(Activity activity) {
        // When the activity is a loader activity whose loader dialog fragment has a live dialog
        // window, that window's manager is returned; in every other case the activity's own
        // manager is used.
        if (activity instanceof BaseLoaderActivity) {
            BaseLoaderActivity loaderActivity = (BaseLoaderActivity) activity;
            if (loaderActivity.getLoaderAgent() != null) {
                androidx.fragment.app.DialogFragment holder = loaderActivity.getLoaderAgent();
                if (holder.getDialog() != null && holder.getDialog().getWindow() != null) {
                    return holder.getDialog().getWindow().getWindowManager();
                }
            }
        }
        return activity.getWindowManager();
    }

    @Override
    public void openAppSettings(Context context, String pkgName) {
        // A null context or empty package name returns without doing anything.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        InstalledAppItem installedAppItem = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
        new StringBuilder().append("queryRpkInstallItem pkgName=").append(pkgName).append(" result is null == ")
            .append(installedAppItem == null);
        if (installedAppItem != null) {
            try {
                if (DeviceInfoUtil3.isHostAvailable(context)) {
                    Intent intent = AppDetailNavigator.getDetailIntent(context, installedAppItem);
                    if (intent != null) {
                        ActivityStarter.startContextActivity(context, intent);
                    }
                } else {
                    // Same fallback as openAppInfo, plus an "is_game" extra taken from the service
                    // type and a different foreground source tag; unlike openAppInfo, only
                    // ActivityNotFoundException is caught here.
                    Intent newIntent = new Intent(context, HistoryAppInfoActivity.class);
                    newIntent.putExtra("app_icon", installedAppItem.getIconString());
                    newIntent.putExtra("app_name", installedAppItem.getName());
                    newIntent.putExtra("app_package_name", installedAppItem.getPackageName());
                    newIntent.putExtra("app_type", installedAppItem.getAppType());
                    Intent defaultIntent = AppUtils3.putDetailExtras(newIntent, installedAppItem.getDetailType(),
                        installedAppItem.getShowDetailUrl(), installedAppItem.getExemptionType());
                    defaultIntent.putExtra("is_game", installedAppItem.getServiceType());
                    ActivityStarter.startContextForeground(context, defaultIntent, "webappJumpToSetting",
                        "");
                }
            } catch (ActivityNotFoundException ex) {
                FastLogUtils.eF(TAG, "jump to settings failed,activity not found");
            }
        }
    }

    @Override
    public void openGameSettings(Activity activity, String gamePackageName) {
        GameSettingsHelper.INSTANCE.openGameSettings(activity, gamePackageName);
    }

    @Override
    public String getWebviewProtectStatus(Context context) {
        FastAppPreferenceManager pro = FastAppPreferenceManager.getInstance(context);
        // Reads the protect status through the preference provider, with "value_allowed" passed as
        // the second argument next to the key.
        return pro.getStringByProvider("key_webview_protect_content_status",
            "value_allowed");
    }

    @Override
    public void shareContent(Context context, String packageName, String url, String title,
        String content) {
        NotificationTool.notifyAuto(context, packageName, url, title, content);
    }

    @Override
    public void openShareDialog(Context context, String pkgName, String title, String path, String imageUrl,
        String from) {
        // A null context or empty package name opens nothing; title, path, image URL and source
        // are passed on unchecked.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        ShareDialogActivity.startWithTitle(context,
                pkgName,
                title,
                path,
                imageUrl,
                from);
    }
}
