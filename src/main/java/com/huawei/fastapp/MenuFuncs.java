package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ShareBISrc;
import com.huawei.fastapp.app.msgbox.ui.MessageManagerListActivity;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.ui.menuview.activity.MenuHotServiceMoreActivity;
import com.huawei.fastapp.app.ui.menuview.activity.MenuRecentServiceMoreActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * The actions of the union menu (UnionMenuManager, UnionMenuFactory, the menu's "more" pages): each opens the page or
 * runs the step its item names, through the host's activity routers (FastAppConfig.getActivityRouterMap, which
 * FastApplicationBase/FastApplication register), the app market config, the store jumps of ActivityNavigator and the
 * rpk launch task.
 */
public class MenuFuncs {
    private static final String TAG = "MenuFuncs";

    private static final String SOURCE_INSTALLED = "unifiedmenu_installed_pannel";

    private static final int ACTION_AG_GUARD = 3;

    private static final int ACTION_LOTTERY = 4;

    private Activity activity;

    public MenuFuncs(Activity activity) {
        this.activity = activity;
    }

    /**
     * Functions that lead out of the running app (its about/detail page) are off while the device restricts all
     * content or runs in child mode.
     */
    public static boolean isFuncDisabled(Activity activity, String function) {
        if (activity == null) {
            return true;
        }
        PlatformInfo options = HookManager.getInstance().getPrimaryHookOptions();
        boolean disabled = options != null && (options.isRestricted() || options.isChildMode());
        if (disabled) {
            FastLogUtils.iF(TAG, "function disabled: " + function);
        }
        return disabled;
    }

    public boolean isFunctionSupported(String function) {
        return getRouter(function) != null;
    }

    public void openManager(FastAppInfo3 appInfo) {
        route("fastAppCenterRouter");
    }

    public void openRecentUserCard() {
        route("recentUseRouter");
    }

    public void openGameCenter() {
        route("MiniGameMenuRouter");
    }

    public void openFeedback(String packageName) {
        route("gotoFeedback");
    }

    public void reopenApp(FastAppInfo3 appInfo) {
        if (activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).reopenCallback.onReopen(new WeakReference<>(activity));
        } else if (appInfo != null) {
            launchRecent(appInfo.getPackageName(), null, appInfo.getSource());
        }
    }

    public void share(FastAppInfo3 appInfo, PageConfig pageConfig, boolean isGame) {
        if (activity == null || appInfo == null) {
            return;
        }
        ShareDialogActivity.startForMenuBar(activity, appInfo.getPackageName(), 0, null, ShareBISrc.MENU_INDEX,
            pageConfig, isGame);
    }

    public void addToDesktop(FastAppInfo3 appInfo) {
        if (activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).createShortcut();
        }
    }

    public boolean canAddWidget(Activity activity) {
        AppMarketConfig config = getAppMarketConfig();
        return activity != null && config != null && config.isSupportAddWidget(activity);
    }

    public void addWidget(Activity activity) {
        AppMarketConfig config = getAppMarketConfig();
        if (activity != null && config != null) {
            config.onAddWidgetClick(activity);
        }
    }

    public void openMessageBox(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        MessageManagerListActivity.startAppMessageList(activity);
        FastAppReporter.getInstance().reportMessageBoxActionAsync(activity, "msgBoxEnter", packageName, "unionMenu",
            "", "");
    }

    public void openInstalledApp(InstalledAppItem item) {
        if (item != null) {
            launchRecent(item.getPackageName(), null, SOURCE_INSTALLED);
        }
    }

    public void openRecentService(String packageName, String path, String source) {
        launchRecent(packageName, path, source);
    }

    public void openHotService(AppInfoBean3 service, String source) {
        if (service != null) {
            launchRecent(service.getPackageName(), null, source);
        }
    }

    public void openRecentMenuCard() {
        if (activity != null) {
            ActivityNavigator.startActivity(activity, new Intent(activity, MenuRecentServiceMoreActivity.class));
        }
    }

    /**
     * The "more" of the small lantern card (the hot service card, MenuHotServiceCard) opens the hot services page,
     * which lists the services that the card stored (CardRegistry), titled as the card.
     */
    public void openLanternCard(Activity activity, String title, boolean isGame) {
        if (activity == null) {
            return;
        }
        ActivityNavigator.startActivity(activity, new Intent(activity, MenuHotServiceMoreActivity.class)
            .putExtra(MenuHotServiceMoreActivity.EXTRA_TITLE, title)
            .putExtra(MenuHotServiceMoreActivity.EXTRA_IS_GAME, isGame));
    }

    public void launchRecent(String packageName, String path, String source) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(RpkKeys.LOAD_PACKAGE, packageName);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(RpkKeys.LOAD_PATH, path);
        }
        intent.putExtra(RpkKeys.LOAD_SOURCE, source);
        new LaunchActivityTask(activity).execute(intent);
    }

    /**
     * The AG guard item: leaves for the app market's guard page.
     */
    public void removeNow() {
        ActivityNavigator.goToAgGuard(activity, ActivityNavigator.AG_GUARD_DEEPLINK);
    }

    /**
     * The lottery item: the app market's lottery page. No lottery address is configured in this host, so
     * ActivityNavigator declines the jump (logged).
     */
    public void clearNow() {
        ActivityNavigator.goToAgLottery(activity, "");
    }

    /**
     * The user acted on an item whose red dot was shown: the dot is cleared and the action reported.
     */
    public void reportRemoveAction(int action) {
        if (action == ACTION_AG_GUARD) {
            new RedDotProxy().clearRedDotState();
        } else if (action == ACTION_LOTTERY) {
            new RedDotProxy().resetMessageRedDot();
        }
        if (activity != null) {
            AppOperationReporter.getInstance().reportMenuActionSimple(activity, activity.getPackageName(),
                action == ACTION_AG_GUARD ? "agGuard" : "lottery", "redDot");
        }
    }

    public void release() {
        activity = null;
    }

    private AppMarketConfig getAppMarketConfig() {
        FastAppConfig config = FastAppManager.getInstance().getConfig();
        return config == null ? null : config.getAppMarketConfig();
    }

    private ResultCallback4<Activity> getRouter(String name) {
        FastAppConfig config = FastAppManager.getInstance().getConfig();
        if (config == null || config.getActivityRouterMap() == null) {
            return null;
        }
        return config.getActivityRouterMap().get(name);
    }

    private void route(String name) {
        ResultCallback4<Activity> router = getRouter(name);
        if (router == null || activity == null) {
            FastLogUtils.wF(TAG, "no router: " + name);
            return;
        }
        router.accept(activity);
    }
}
