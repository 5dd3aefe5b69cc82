/*
 * Host-side implementation of the callbacks that the quick-app and applet runtimes use. It opens
 * app detail or settings pages from the installed-app record in FastAppDBManager. It sends other
 * URIs and intents through TransitActivity behind a jump dialog, and for that dialog this class is
 * also the JumpCallback, receiving confirm and cancel. It queries the rule engine under the key
 * "ag_extention" and records applet starts and launches in the same history and reports that quick
 * apps use. Most methods only forward to singletons; the class holds no fields of its own.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.commons.adapter.PackageManagerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.ui.menuview.view.UniMenuDialog;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FastAppCommonAdapter implements CommonAdapterCallback, JumpToOtherAppUtils.JumpCallback {
    /**
     * handleSettingsUri matches these paths without regard to case, under SETTINGS_HOST. The
     * permission_manager and permissions paths both open app info.
     */
    public static final String LOCATION_SOURCE_PATH = "/location_source_manager";
    public static final String FEEDBACK_PATH = "/feedback";
    public static final String TAG = "CommonAdapter";
    public static final String PERMISSION_MANAGER_PATH = "/permission_manager";
    public static final String PERMISSIONS_PATH = "/permissions";
    /**
     * Intent extra key. openUriOrTransit sets it to the host package name plus "_url".
     */
    public static final String RPK_LOAD_SOURCE = "rpk_load_source";
    public static final String SETTINGS_HOST = "settings";

    /**
     * The call is immediate here. postDelayedJump calls this after the manager's start-time delay.
     */
    public static void jumpToApp(final Context context, final String packageName, final String survival) {
        AppInsideMsgManager.getInstance().fetchMessage(context, packageName, survival, true);
    }

    /**
     * Used as the rule-engine callback by launchRuleEngine. The Copy variant below does the same
     * and is used by prepareExtension.
     */
    public static void launchRuleEngineResult(Context context, RuleEngineResultBean result) {
        UnionMenuUtils.handleRuleEngineResult(context, result, false);
    }

    public static void launchRuleEngineResultCopy(Context ctx, RuleEngineResultBean result) {
        UnionMenuUtils.handleRuleEngineResult(ctx, result, false);
    }

    @Override
    public void jumpToSettings(Context context, String pkgName) {
        // Returns silently for a null context, an empty package, or a package without an
        // installed-app record.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }

        InstalledAppItem rpkInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
        if (rpkInfo == null) {
            return;
        }
        try {
            // Uses the AppDetailNavigator page when supported, and opens nothing if it returns a
            // null intent. Otherwise it opens HistoryAppInfoActivity with the app fields as
            // extras.
            if (DeviceInfoUtil3.isHostAvailable(context)) {
                Intent intent = AppDetailNavigator.getDetailIntent(context, rpkInfo);
                if (intent != null) {
                    ActivityLauncher2.safeStartActivity(context, intent);
                }
            } else {
                Intent intent = new Intent(context, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", rpkInfo.getIconString());
                intent.putExtra("app_name", rpkInfo.getName());
                intent.putExtra("app_package_name", rpkInfo.getPackageName());
                intent.putExtra("app_type", rpkInfo.getAppType());
                // putDetailExtras returns the intent that is started below, so its result has to
                // replace the local variable.
                intent = AppUtils3.putDetailExtras(intent, rpkInfo.getDetailType(), rpkInfo.getShowDetailUrl(),
                        rpkInfo.getExemptionType());
                // This extra is the one that jumpToAppInfo does not set.
                intent.putExtra("is_game", rpkInfo.getServiceType());
                ActivityStarter.startContextForeground(context, intent,
                        "webappJumpToSetting", "");
            }
        } catch (ActivityNotFoundException e) {
            // Only a missing activity is caught and logged. Any other exception reaches the
            // caller.
            FastLogUtils.eF(TAG, "jump to settings failed,activity not found");
        }
    }

    @Override
    public boolean openUriOrTransit(Context context, String srcPkgName, Uri uri) {
        if (uri == null) {
            return false;
        }
        // Settings URIs are handled locally and return true. Anything else goes to
        // TransitActivity.
        if (handleSettingsUri(context, srcPkgName, uri)) {
            return true;
        }
        Intent intent = new Intent(context, TransitActivity.class);
        intent.setData(uri);
        try {
            // The intent is pinned to the host package and tagged with its source. For a source
            // package "com.a", __SC__ becomes "201000_com.a".
            intent.setPackage(AppContextHolder2.getPackageName());
            intent.putExtra(RPK_LOAD_SOURCE, AppContextHolder2.getPackageName() + "_url");
            intent.putExtra("__SRC_QUICKAPP_PACKAGENAME__", srcPkgName);
            intent.putExtra("__SC__", "201000_" + srcPkgName);
            // The dialog uses event id 6 with this adapter as the callback, so confirm starts the
            // intent and cancel does nothing. This path returns false even after the dialog is
            // shown.
            JumpToOtherAppUtils.getInstance()
                    .showDialogForJump(intent, context, uri, 6,
                            this);
            return false;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void prepareExtension(Context context) {
        // The request carries the caller package and sub channel from StartInfo, plus the current
        // package and kind from UserInfoHolder. The result arrives asynchronously through
        // launchRuleEngineResultCopy.
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean();
        requestBean.setChannel(StartInfo.INSTANCE.getCallerPackageName());
        requestBean.setSubChannel(StartInfo.INSTANCE.getSubChannel());
        requestBean.setRpk(UserInfoHolder.getInstance().getPackageName());
        requestBean.setKindInfo(UserInfoHolder.getInstance().getKindInfo());
        RuleEngineHolder.getEngine().queryRuleAsync("ag_extention", result -> launchRuleEngineResultCopy(context, result), requestBean);
        // The extension handler and the game launcher run right after the query is sent, without
        // waiting for its result. Each one is skipped when it is absent.
        ExtensionHandler extensionHandler = AppContextHolder2.getInstance().getConfig().getExtensionHandler();
        if (extensionHandler != null) {
            extensionHandler.handle(context, "");
        }
        if (GameServiceManager.getInstance().getService() != null) {
            GameServiceManager.getInstance().getService().getLauncher().prepare(context);
        }
    }

    @Override
    public void cancel(Context context, int eventId) {

    }

    @Override
    public void confirm(Context context, Intent intent, int eventId) {
        try {
            // The router-jump flag is set before the start, so it stays set even when the start
            // throws.
            UserInfoHolder.getInstance().setRouterJump(true);
            ActivityLauncher2.safeStartActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            // 处理intent未匹配到activity抛出的异常
            String pkg = intent.getPackage();
            // The package is added to the log only when the intent names one.
            FastLogUtils.eF(TAG, "router.push activity not found." + (TextUtils.isEmpty(pkg) ? "" : " jump package = " + pkg));
        }
    }

    @Override
    public void invokeJsCallback(Context context, String result, JSCallback callback) {
        // Only the callback is used; the result string plays no part. A null callback requests
        // nothing.
        if (callback != null) {
            DeeplinkSign.requestAgSign(context, callback);
        }
    }

    @Override
    public void postDelayedJump(Context context, String packageName, String survival) {
        // The jump runs on the main thread, after the number of milliseconds returned by
        // getStartTime.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> FastAppCommonAdapter.jumpToApp(context, packageName, survival), AppInsideMsgManager.getInstance().getStartTime());
    }

    @Override
    public String getRpkPath(Context context, String appPackageName) {
        return new PackageManagerAdapter().getAppPath(context, appPackageName);
    }

    @Override
    public int getAppType(Context context, String appPackageName) {
        // Returns -1 when the package has no installed-app record.
        InstalledAppItem rpkInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(appPackageName);
        if (rpkInfo == null) {
            return -1;
        }
        return rpkInfo.getRpkType();
    }

    @Override
    public void enterGame(Activity activity, String packageName) {
        GameLauncher.INSTANCE.enterGame(activity, packageName);
    }

    @Override
    public String getWebviewProtectStatus(Context context) {
        // Returns "value_allowed" when no value is stored for the key.
        return FastAppPreferenceManager.getInstance(context).getStringByProvider("key_webview_protect_content_status", "value_allowed");
    }

    @Override
    public void launchRuleEngine(Context context, String rpkName, String channel, String subChannel, String kindInfo) {
        // Unlike prepareExtension, the channel and package come from the arguments, not from
        // StartInfo or UserInfoHolder.
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean(channel, rpkName);
        requestBean.setSubChannel(subChannel);
        requestBean.setKindInfo(kindInfo);
        RuleEngineHolder.getEngine().queryRuleAsync("ag_extention", result -> launchRuleEngineResult(context, result), requestBean);
    }

    @Override
    public void showShareDialog(Context context, String pkgName, String url, String title, String content) {
        NotificationTool.notifyAuto(context, pkgName, url, title, content);
    }

    @Override
    public boolean isAppInstalled(Context context, String pkgName) {
        // A null context or an empty package returns false without querying the database.
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            return FastAppDBManager.getInstance(context).hasInstalledApp(pkgName);
        }

        return false;
    }

    @Override
    public void queryRedDot(Context context, String appId, ValueCallback2<Boolean> cb) {
        RedDotProxy reporter = new RedDotProxy();
        AppInfo2 appInfo = new AppInfo2();
        // Queries with appId as the package name, as an app (game flag 0). cb is called only from the
        // success listener, so a failed query never calls it.
        appInfo.setGame(0);
        appInfo.setPackageName(appId);
        reporter.checkRedDotAsync(context, appInfo).addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean showRedDot) {
                cb.accept(showRedDot);
            }
        });
    }

    @Override
    public boolean jumpWithIntent(Context context, Intent intent) {
        try {
            // The caller's intent is changed in place: its class and package become the host's
            // TransitActivity, and its data serves as the URI. Returns true once the dialog is
            // shown, and false if either exception is caught.
            intent.setClass(context, TransitActivity.class);
            intent.setPackage(AppContextHolder2.getPackageName());
            JumpToOtherAppUtils.getInstance().showDialogForJump(intent, context, intent.getData(), 6, this);
            return true;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public WindowManager getWindowManagerOf(Activity activity) {
        // For a BaseLoaderActivity whose loader agent has a dialog with a window, the manager
        // comes from that dialog's window. In every other case it comes from the activity.
        if (activity instanceof BaseLoaderActivity) {
            BaseLoaderActivity baseLoaderActivity = (BaseLoaderActivity) activity;
            if (baseLoaderActivity.getLoaderAgent() != null) {
                DialogFragment fragment = baseLoaderActivity.getLoaderAgent();
                if (fragment.getDialog() != null && fragment.getDialog().getWindow() != null) {
                    return fragment.getDialog().getWindow().getWindowManager();
                }
            }
        }

        return activity.getWindowManager();
    }

    @Override
    public void openShareDialog(Context context, String appId, String title, String path, String imageUrl, String from) {
        // Does nothing for a null context or an empty app id.
        if (context != null && !TextUtils.isEmpty(appId)) {
            ShareDialogActivity.startWithTitle(context, appId, title, path, imageUrl, from);
        }

    }

    @Override
    public void updatePermissionReasons(final Context context, final String packageName, Map<String, String> permissionReasons) {
        new StringBuilder().append("updateFinClipPermissionReasons, permissionReasons")
                .append(permissionReasons.toString());
        // 更新rpk的权限设置页
        if (context == null) {
            FastLogUtils.eF(TAG, "updateFinClipPermissionReasons fail, context is null");
            return;
        }
        // The package is looked up as given. An unknown package is logged and nothing is written.
        FastAppDBManager manager = FastAppDBManager.getInstance(context);
        InstalledAppItem info = manager.getInstalledAppByPkg(packageName);
        if (info == null) {
            FastLogUtils.eF(TAG, "not found app");
            return;
        }
        // Replaces the stored reasons and writes back this one item's whole row.
        info.setPermissionDesc(permissionReasons);
        List<InstalledAppItem> installInfos = new ArrayList<>();
        installInfos.add(info);
        manager.saveOrUpdateApps(installInfos);
    }

    @Override
    public void showUnionMenuDialog(final Context context, final String packageName) {
        // Contexts that are not activities show nothing. The dismiss callback, which refreshes the
        // package's red dot, is attached only when a module loader is registered.
        if (context instanceof Activity) {
            UniMenuDialog uniMenuDialog = new UniMenuDialog((Activity) context, false, null);
            if (ComponentModuleRegistry.getInstance().getModuleLoader() != null) {
                uniMenuDialog.setDismissCallback(new UniMenuDialog.MenuDismissCallback() {
                    @Override
                    public void onDismiss() {
                        FinClipHelper.getInstance().updateRedDotVisibility(context, packageName);
                    }
                });
            }
            uniMenuDialog.showMenu();
        }
    }

    /**
     * 根据应用的信息跳转至设置页
     *
     * @param context     上下文
     * @param srcPkgName  应用包名
     */
    /**
     * The applet is recorded as running in this process, as a quick app's loader is
     * (AppLifetimeManager.onAppStart). Nothing reads the app.json on the host side.
     */
    @Override
    public void onAppletOpen(Activity activity, String appId, String appJson) {
        AppLifetimeManager.getInstance().onAppStart(activity, appId);
    }

    /**
     * Starts the run-time measure that the exit report reads (a quick app's start does the same).
     */
    @Override
    public void onAppletStart(Context context, String appId, String packageName) {
        AppOperationReporter.getInstance().markStartTime();
    }

    /**
     * The applet goes into the same usage history as the quick apps (rpk history table), under its
     * app id, and the table is trimmed as after every quick-app record.
     */
    @Override
    public void onAppletRecord(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        // The record holds only the app id as its package and the current time.
        RpkInfo record = new RpkInfo();
        record.setPackageName(appId);
        record.setTime(System.currentTimeMillis());
        FastAppDBManager dbManager = FastAppDBManager.getInstance(context);
        dbManager.updateRpkHistories(Collections.singletonList(new RpkUsageRecord(record)));
        dbManager.deleteExpiredRpkHistory();
    }

    /**
     * The launch goes out as the quick apps' launch event ("rpklaunch"): the caller becomes the open
     * source, the sub channel the start type. The event has no field for the click id.
     */
    @Override
    public void onLaunchReport(Context context, String appId, String callerPackage, String subChannel,
                               String clickId) {
        AppOperationReporter reporter = AppOperationReporter.getInstance();
        reporter.setOpenSource(callerPackage);
        // The RpkLaunchBean's first two fields are left null, and the applet id goes into its last
        // field.
        reporter.reportRpkLaunchAsync(context, new RpkLaunchBean(null, null, subChannel, appId));
    }

    /**
     * Follows the same steps as jumpToSettings, with three differences: there is no context or
     * package check, no "is_game" extra, and a different start source. Every exception is
     * swallowed, so a failure opens nothing and leaves no trace.
     */
    public final void jumpToAppInfo(final Context context, String srcPkgName) {
        try {
            FastAppDBManager manager = FastAppDBManager.getInstance(context);
            InstalledAppItem info = manager.getInstalledAppByPkg(srcPkgName);
            if (info != null) {
                if (DeviceInfoUtil3.isHostAvailable(context)) {
                    Intent intent = AppDetailNavigator.getDetailIntent(context, info);
                    if (intent != null) {
                        ActivityLauncher2.safeStartActivity(context, intent);
                    }
                }  else {
                    Intent intent = new Intent(context, HistoryAppInfoActivity.class);
                    intent.putExtra("app_icon", info.getIconString());
                    intent.putExtra("app_name", info.getName());
                    intent.putExtra(
                            "app_package_name", info.getPackageName());
                    intent.putExtra("app_type", info.getAppType());
                    intent = AppUtils3.putDetailExtras(intent, info.getDetailType(),
                            info.getShowDetailUrl(), info.getExemptionType());
                    ActivityStarter.startContextForeground(context, intent,
                            "webappJumpToAppInfo", "");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The uri must not be null, which openUriOrTransit ensures. The scheme must pass
     * NavigationUtils.isHapScheme and the host must be "settings" in any case; otherwise this
     * returns false at once.
     */
    public final boolean handleSettingsUri(final Context context, final String srcPkgName, final Uri uri) {
        // 不认识的URI跳转继续走正常逻辑
        String scheme = uri.getScheme();
        String path1 = uri.getPath();
        boolean isSettingUri = NavigationUtils.isHapScheme(scheme)
                && SETTINGS_HOST.equalsIgnoreCase(uri.getHost());
        if (!isSettingUri) {
            return false;
        }
        if (PERMISSION_MANAGER_PATH.equalsIgnoreCase(path1)
                || PERMISSIONS_PATH.equalsIgnoreCase(path1)) {
            jumpToAppInfo(context, srcPkgName);
            return true;
        } else if (FEEDBACK_PATH.equalsIgnoreCase(path1)) {
            // The feedback page is opened by the config's "gotoFeedback" function. It runs on the
            // given activity, or on the top activity when the context is not one.
            GameConfig2 config = AppContextHolder2.getInstance().getConfig();
            if (config == null) {
                FastLogUtils.wF(TAG, "jump to feedback failed, config is null");
                return false;
            }
            FunctionCallback<Activity> function = (FunctionCallback) config.getFunctions().get("gotoFeedback");
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = FastActivityManager.getInstance().getTopActivity();
            }
            // Returns false if the function or the activity is missing, so openUriOrTransit then
            // sends the URI to TransitActivity.
            if (function != null && activity != null) {
                function.accept(activity);
                return true;
            } else {
                FastLogUtils.wF(TAG, "jump to feedback failed, function or activity is null");
                return false;
            }
        }
        // Other settings paths fall through to TransitActivity as well.
        return false;
    }
}
