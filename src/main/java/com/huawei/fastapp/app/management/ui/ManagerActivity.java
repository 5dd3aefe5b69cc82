/*
 * Acts as a routing activity for launcher, shortcut and deep-link intents: it opens another screen
 * and then finishes. onCreate marks the class initialized, applies a translucent theme and strips
 * the add-shortcut extra. If the user agreement is pending, it shows the agreement instead of
 * routing. Otherwise the deep link's target type picks the route: 8 opens the custom widget
 * manager after a startup request, 7 the mine page, 5 a single app's HistoryAppInfoActivity, and
 * every other value goes through dispatchIntent to the center or trial-mode main activity.
 * needsRedirect decides when a confirmation dialog replaces navigation, and buildSourceIntent tags
 * the activity's own intent with a source_packagename extra.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AppLifecycleTracker;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.CustomWidgetCommonUtil;
import com.huawei.fastapp.DeepLinkManager;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.ShortcutSourceResolver;
import com.huawei.fastapp.StartUpRequester;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.AbstractCollection;

import org.jetbrains.annotations.NotNull;

public class ManagerActivity extends SafeActivity {
    public static final String TAG = "ManagerActivity";
    public static final String KEY_THIRD_INVOKE = "key_third_invoke";
    public static final String SEARCH_CONTENT = "searchContent";
    /**
     * Set to true in onCreate. volatile makes the static flag's latest value visible to other
     * threads.
     */
    public static volatile boolean initialized = false;

    /**
     * responseBean must be a DistStartupResponse, because it is cast without a check. A non-zero
     * response code or rtnCode logs and returns without saving; otherwise params are saved only
     * when the response did not come from cache.
     */
    public static void onStartupResponse(RequestBean requestBean, ResponseBean responseBean) {
        FastLogUtils.iF(TAG, "onStartupResponse");
        DistStartupResponse startupResponse = (DistStartupResponse) responseBean;
        if (startupResponse.getResponseCode() != 0 || startupResponse.getRtnCode_() != 0) {
            FastLogUtils.eF(TAG,
                "onStartupResponse| onStartupResponse| notifyResult err ="
                    + startupResponse.getResponseCode());
            return;
        }

        String sign = startupResponse.getSign_();
        new StringBuilder().append("sign: ").append(sign);
        if (startupResponse.getResponseType() != ResponseBean.ResponseDataType.FROM_CACHE) {
            FastLogUtils.iF(TAG, "save sign");
            startupResponse.saveParams(requestBean);
        }
    }

    /**
     * Finishes every listed activity that is in this task, not already finishing, and not a
     * ManagerActivity or BaseFastAppCenterActivity. It runs just before the center starts, so the
     * center lands on a cleared task.
     */
    public final void closeSecondaryPages() {
        int taskId = getTaskId();
        for (Activity activity : ActivityMgr.INST.getActivities()) {
            FastLogUtils.iF(TAG, "closeActivities:" + activity);
            if (activity == null
                || activity.isFinishing()
                || activity instanceof ManagerActivity
                || activity instanceof BaseFastAppCenterActivity
                || taskId != activity.getTaskId()) {
                continue;
            }
            FastLogUtils.iF(TAG, "closeSecondPage: " + activity.getLocalClassName());
            activity.finish();
        }
    }

    /**
     * 打开自定义微件管理页
     */
    public final void openCustomWidgetManager(DeepLinkManager deepLinkMange) {
        // DeepLink跳转到自定义微件管理页时需要弹窗
        showWidgetManagerPage(this, deepLinkMange);
    }

    /**
     * Opens FastAppCenterActivity with the mine action and jump_for_bloom set to true, then
     * finishes this router.
     */
    public final void openMinePage() {
        Intent intent = new Intent(this, FastAppCenterActivity.class);
        intent.setAction("com.huawei.fastapp.ACTION_MINE");
        intent.putExtra("jump_for_bloom", true);
        ActivityNavigator.startActivity(this, intent);
        finish();
    }

    /**
     * A link that needs the confirm dialog stops here and keeps the activity open. A package not
     * found in the installed-app database finishes without navigating. The extra keys below match
     * HistoryAppInfoActivity's constants.
     */
    public final void openSingleAppManager(DeepLinkManager deepLinkManage) {
        if (needsRedirect(deepLinkManage)) {
            showConfirmDialog();
            return;
        }
        String packageName = deepLinkManage.getDeepLinkInfo().getPackageName();
        InstalledAppItem installedAppItem =
            FastAppDBManager.getInstance(this).getInstalledAppByPkg(packageName);
        if (installedAppItem == null) {
            FastLogUtils.wF(TAG, "installedAppItem is null");
            finish();
            return;
        }
        Intent intent = new Intent(this, HistoryAppInfoActivity.class);
        intent = AppUtils3.putDetailExtras(intent, installedAppItem.getDetailType(),
            installedAppItem.getShowDetailUrl(), installedAppItem.getExemptionType());
        intent.putExtra("app_package_name", installedAppItem.getPackageName());
        intent.putExtra("app_icon", installedAppItem.getIconString());
        intent.putExtra("app_name", installedAppItem.getName());
        intent.putExtra("app_type", installedAppItem.getAppType());
        // is_game receives the installed item's service type.
        intent.putExtra("is_game", installedAppItem.getServiceType());
        ActivityNavigator.startActivity(this, intent);
        finish();
    }

    public static void setInitialized(boolean initialized) {
        ManagerActivity.initialized = initialized;
    }

    /**
     * A null intent finishes at once. The shortcut adaptation runs before the action is read, so
     * ACTION_MAIN can already have been rewritten to the SHORTCUT action.
     */
    public final void dispatchIntent(Intent intent) {
        if (intent == null) {
            FastLogUtils.wF(TAG, "getIntent is null, finish and return");
            finish();
            return;
        }
        Intent handleIntent = adaptShortcutIntent(intent);

        Intent jumpIntent = null;
        // A null action becomes "", because switching on a null String would throw a
        // NullPointerException.
        String action = handleIntent.getAction() == null ? "" : handleIntent.getAction();
        switch (action) {
            case "com.huawei.fastapp.app.manager.action.SHORTCUT":
                // When a live center instance is brought to the front, the router finishes;
                // otherwise the case falls through and is handled like the manager action.
                if (bringCenterToFront(ManagerActivity.this, handleIntent)) {
                    finish();
                    return;
                }
                // 后台无快应用中心实例时，按管理入口处理
            case "com.huawei.fastapp.ACTION_MANAGER":
                // Copies the intent and adds CLEAR_TOP|SINGLE_TOP, so an existing target instance
                // in the task is reused instead of stacked.
                jumpIntent = new Intent(handleIntent);
                jumpIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                // Deep-link data is read from getIntent. No link info leaves jumpIntent null and
                // finishes; a link that needs redirecting shows the dialog and returns without
                // finishing.
                DeepLinkManager deepLinkManage = new DeepLinkManager(getIntent().getData());
                if (deepLinkManage.getDeepLinkInfo() == null) {
                    FastLogUtils.wF(TAG, "deepLinkManage.getDeepLink() is null");
                } else if (needsRedirect(deepLinkManage)) {
                    showConfirmDialog();
                    return;
                } else {
                    jumpIntent = buildThirdInvokeIntent();
                }
                break;
        }

        if (jumpIntent == null) {
            FastLogUtils.wF(TAG, "jumpIntent is null, finish and return");
            finish();
            return;
        }

        // The target class is set after the switch, so every branch goes to the trial-mode or
        // center activity that matches the current run mode.
        Class<?> targetActivity = getTargetActivityClass(this);
        jumpIntent.setClass(this, targetActivity);
        reportLaunchIfNeeded();
        // 快应用中心启动时，关闭同一任务中的其他二级页面
        closeSecondaryPages();
        ActivityNavigator.startActivity(this, jumpIntent);
        finish();
    }

    /**
     * Rewrites the intent only when DeviceInfoUtil2's device check is false or the is_360_device
     * resource is true. The result is a fresh intent carrying only the action, with extras and
     * data dropped, and ACTION_MAIN becomes the SHORTCUT action. Otherwise the original intent is
     * returned unchanged.
     */
    public final Intent adaptShortcutIntent(Intent intent) {
        if (!DeviceInfoUtil2.isHuaweiOrHonor() || getResources().getBoolean(R.bool.is_360_device)) {
            String action = intent.getAction();
            Intent copyIntent = new Intent();
            copyIntent.setAction(action);
            if (Intent.ACTION_MAIN.equals(action)) {
                copyIntent.setAction("com.huawei.fastapp.app.manager.action.SHORTCUT");
            }
            return copyIntent;
        } else {
            return intent;
        }
    }

    /**
     * Scans FastActivityManager's stack for a live instance of the exact target class. The first
     * match gets updateOpenSource if it is a FastAppCenterActivity, and its task is moved to the
     * front, giving true. When ActivityManager is null the scan goes on, and the result can end as
     * false.
     */
    public final boolean bringCenterToFront(Context context, Intent intent) {
        // 查找后台是否有快应用中心实例，有则置于前台即可
        AbstractCollection<Activity> stack = FastActivityManager.getInstance().getActivityStack();
        Class<?> targetActivity = getTargetActivityClass(context);
        for (Activity activity : stack) {
            boolean isValid =
                activity != null && !activity.isFinishing() && activity.getClass().equals(
                    targetActivity);
            if (isValid) {
                if (activity instanceof FastAppCenterActivity) {
                    ((FastAppCenterActivity) activity).updateOpenSource(intent);
                }
                ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    FastLogUtils.iF(TAG, "center instance exists, moveTaskToFront");
                    am.moveTaskToFront(activity.getTaskId(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from buildSourceIntent, so it mutates and returns the activity's own intent, now
     * marked as a third-party invoke rather than a deep link.
     */
    @NotNull
    public final Intent buildThirdInvokeIntent() {
        // 标识为第三方调用跳转Center页
        Intent intent = buildSourceIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_THIRD_INVOKE, true);
        bundle.putBoolean("key_from_deeplink", false);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Static wrappers that let the anonymous callbacks below reach instance and static members
     * through an explicit ManagerActivity reference.
     */
    public static void handleStartupResponse(RequestBean requestBean,
                                             ResponseBean responseBean) {
        onStartupResponse(requestBean, responseBean);
    }

    public static boolean canHandleDeepLink(ManagerActivity managerActivity, DeepLinkManager deepLinkMange) {
        return managerActivity.needsRedirect(deepLinkMange);
    }

    public static void openConfirmDialog(ManagerActivity managerActivity) {
        managerActivity.showConfirmDialog();
    }

    public static Intent getLaunchIntent(ManagerActivity managerActivity) {
        return managerActivity.buildSourceIntent();
    }

    /**
     * 判断是否符合跳转条件
     *
     * @return true:不需要跳转；false:符合跳转条件
     */
    public final boolean needsRedirect(DeepLinkManager deepLinkMange) {
        // Navigation goes ahead (false) for a null manager, full mode, missing link info, the
        // historyListWidget channel, or target type 0. The customWidget channel, and every other
        // target type, return true, and callers then show the confirm dialog. Because the channel
        // is checked first, customWidget with target type 0 still returns true.
        if (deepLinkMange == null) {
            FastLogUtils.wF(TAG, "deepLinkMange is null");
            return false;
        }
        // 判断是否为完整模式
        if (RunModeManager2.getInstance().isFullMode(this)) {
            FastLogUtils.iF(TAG, "is full mode");
            return false;
        }
        DeepLinkManager.DeepLinkInfo info = deepLinkMange.getDeepLinkInfo();
        if (info == null) {
            FastLogUtils.wF(TAG, "deepLinkInfo is null");
            return false;
        }

        String channelStr = info.getChannel();
        // 在历史管理微件上的跳转不需要弹窗
        if (TextUtils.equals(channelStr, "historyListWidget")) {
            return false;
        }

        // 判断是否是新版自定义微件，新版自定义微件需要弹窗
        if (TextUtils.equals(channelStr, "customWidget")) {
            return true;
        }

        // 判断是否是精简模式主屏幕跳转
        int targetType = deepLinkMange.getTargetType();
        if (targetType == 0) {
            FastLogUtils.iF(TAG, "deepLink to home");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, " onCreate");
        // 开始处理deeplink，根据deeplink类型，打开不同界面
        setInitialized(true);
        applyTranslucentTheme();
        removeShortcutExtra();

        // With the agreement pending, the agreement receives the tagged source intent and onCreate
        // returns without routing or finishing.
        if (AgreementUtils.needShowAgreement(this)) {
            AgreementUtils.showAgreement(this, buildSourceIntent(), false);
            AppLifecycleTracker.INSTANCE.onAgreementRequired();
            return;
        }

        SafeIntent intent = new SafeIntent(getIntent());

        DeepLinkManager deepLinkMange = new DeepLinkManager(intent.getData());
        int targetType = deepLinkMange.getTargetType();
        // Only target types 8, 7 and 5 have their own route; every other value, including a link
        // that cannot be parsed, goes to dispatchIntent.
        switch (targetType) {
            default:
                FastLogUtils.iF(TAG, "jump To AppCenterPage");
                dispatchIntent(intent);
                break;
            case 8:
                FastLogUtils.iF(TAG, "deepLink To custom widget manager");
                openCustomWidgetManager(deepLinkMange);
                break;
            case 7:
                FastLogUtils.iF(TAG, "deepLink To mine activity");
                openMinePage();
                break;
            case 5:
                FastLogUtils.iF(TAG, "deepLink To SingleAppManager");
                openSingleAppManager(deepLinkMange);
                break;
        }
    }

    /**
     * Strips the add-shortcut extra from the activity's intent, so later uses of it (source
     * tagging, agreement and dispatch) do not carry it. Any Throwable from reading extras is
     * ignored.
     */
    public final void removeShortcutExtra() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT")) {
                intent.removeExtra("com.huawei.fastapp.INTENT_ADD_SHORT_CUT");
            }
        } catch (Throwable ex) {
            // 读取intent参数可能抛出异常，忽略
        }
    }

    /**
     * Mutates and returns getIntent itself, which may be null; without link info it comes back
     * unchanged. For this package's own source, the channels historyListWidget, customWidget or
     * unifiedmenu_commonlyused_* are stored as they are. Another non-empty source gives source +
     * "_" + scheme, e.g. "com.example.launcher" with scheme "hap" gives
     * "com.example.launcher_hap". An empty source gives the scheme alone.
     */
    public final Intent buildSourceIntent() {
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            DeepLinkManager deepLinkMange = new DeepLinkManager(getIntent().getData());
            if (deepLinkMange.getDeepLinkInfo() != null) {
                String deepLinkScheme = deepLinkMange.getDeepLinkInfo().getScheme();

                String sourcePackage = ShortcutSourceResolver.getSourcePackage(this);
                String channel = deepLinkMange.getDeepLinkInfo().getChannel();
                if (!TextUtils.isEmpty(sourcePackage)) {
                    if (TextUtils.equals(sourcePackage, getPackageName())
                        && TextUtils.equals(channel, "historyListWidget")) {
                        // 从历史管理微件进入
                        launchIntent.putExtra("source_packagename", "historyListWidget");
                    } else if (TextUtils.equals(sourcePackage, getPackageName())
                        && TextUtils.equals(channel, "customWidget")) {
                        // 从新版自定义微件进入
                        launchIntent.putExtra("source_packagename", "customWidget");
                    } else if (TextUtils.equals(sourcePackage, getPackageName())
                        && !TextUtils.isEmpty(channel)
                        && channel.startsWith("unifiedmenu_commonlyused_")) {
                        // 从统一菜单常用区进入
                        launchIntent.putExtra("source_packagename", channel);
                    } else {
                        launchIntent.putExtra("source_packagename", sourcePackage + "_" + deepLinkScheme);
                    }
                } else {
                    launchIntent.putExtra("source_packagename", deepLinkScheme);
                }
            }
        }
        return launchIntent;
    }

    /**
     * Trial mode targets TrialModeMainActivity and every other mode targets FastAppCenterActivity;
     * dispatch and bringCenterToFront both use this choice.
     */
    public final Class<?> getTargetActivityClass(Context context) {
        boolean isSimpleMode = RunModeManager2.getInstance().isTrialMode(context);
        return isSimpleMode ? TrialModeMainActivity.class : FastAppCenterActivity.class;
    }

    /**
     * The launch is reported only outside trial mode.
     */
    public final void reportLaunchIfNeeded() {
        boolean isSimpleMode = RunModeManager2.getInstance().isTrialMode(this);
        if (!isSimpleMode) {
            AppLifecycleTracker.INSTANCE.reportLaunch();
        }
    }

    /**
     * Sends a startup request without authorization. handleStartupResponse only logs or saves and
     * never stops the callback, so every result then either shows the confirm dialog or opens the
     * custom widget manager with the desktop-widget source and finishes.
     */
    public final void showWidgetManagerPage(Context context, final DeepLinkManager deepLinkMange) {
        StartUpRequester startUpRequester = new StartUpRequester(context,
            new StartUpRequester.StartUpCallback() {
                @Override
                public void onResult(RequestBean requestBean, ResponseBean responseBean) {
                    ManagerActivity.handleStartupResponse(requestBean, responseBean);

                    if (canHandleDeepLink(ManagerActivity.this, deepLinkMange)) {
                        openConfirmDialog(ManagerActivity.this);
                    } else {
                        // 打开自定义微件管理页，设置跳转来源为桌面微件
                        Intent intent = new Intent();
                        intent.putExtra("intent_key_page_src", "page_src_desktop_widget");
                        CustomWidgetCommonUtil.openCustomWidgetManager(ManagerActivity.this, intent);
                        ManagerActivity.this.finish();
                    }
                }
            });
        startUpRequester.requestWithoutAuthorization();
    }

    /**
     * Looks up a system theme by name. A result of 0 means it was not found, and the current theme
     * is kept.
     */
    public final void applyTranslucentTheme() {
        int resId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (resId != 0) {
            setTheme(resId);
        }
    }

    /**
     * Cancel finishes the router, and confirm opens the agreement with the tagged source intent.
     * Dismiss does nothing, so a dismissed dialog leaves the activity open.
     */
    public final void showConfirmDialog() {
        RpkLauncher.showDialog(this, new RpkLauncher.DialogCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                Intent intent = getLaunchIntent(ManagerActivity.this);
                AgreementUtils.showAgreement(ManagerActivity.this, intent, true);
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
