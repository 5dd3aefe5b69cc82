package com.huawei.fastapp.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.AppInfo;
import com.huawei.fastapp.AppMarketConfig;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LoadStateObserver;
import com.huawei.fastapp.LoaderReporter;
import com.huawei.fastapp.PackageInfo;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PendingLaunchStore;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.QuitGridAdManager;
import com.huawei.fastapp.RouterHistory;
import com.huawei.fastapp.RpkLoaderInfo;
import com.huawei.fastapp.RuleEngineHelper;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.UnitedAdInfo;
import com.huawei.fastapp.UnitedAdManager;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.menuview.view.FloatMenuView;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.quickgame.api.GameLifecycleHelper;
import com.taobao.weex.WXSDKInstance;
import java.util.concurrent.CountDownLatch;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final String LAUNCH_BY_DEEP_LINK_EVENT_ID = "launch_fast_app_by_deep_link_event_id";
    public static final int ANIMATION_DURATION = 750;
    public static final String APP_TEST_PACKAGE = "com.huawei.deveco.apptest.plrdtest";
    public static final String FASTGAME_BRING_TO_FRONT = "fastgame_bring_to_front";
    /**
     * This is static, so it is shared by every loader activity in the process.
     */
    public static boolean IS_DEBUGGING = false;
    public PageController mPageController;
    public Button mRetryButton;
    public View mContainerView;
    public boolean mIsDestroyedInCreate;
    public Dialog mDialog;
    public LoaderReporter mLoaderReporter;
    public PageInfo mPageInfo;
    public AlertDialog mAlertDialog;
    public View mLoadingView;
    public View mErrorView;
    public GameLifecycleHelper mGameLifecycleHelper;
    public int mRetryCount = 0;
    public AlertDialog mExitDialog = null;
    public AlertDialog mExitGameDialog = null;
    public AlertDialog mConfirmDialog = null;
    public AlertDialog mTipDialog = null;
    public boolean mForceExit = false;
    public boolean mHomeUp;
    /**
     * Declared volatile so that a loader info written on one thread is seen by others; each read
     * may observe a newer value.
     */
    public volatile RpkLoaderInfo mLoaderInfo;
    public MenuView mMenuView;
    public int mErrorCode;
    public String mIconUrl;
    public int mErrorCodeValue;
    public AppInfo mAppInfo;
    public String mLastPageUrl;
    public boolean mIsClosing;
    public TextView mErrorTitleText;
    /**
     * Volatile so that the created state set on one thread is visible to readers on other threads.
     */
    public volatile boolean mIsCreated;
    public String mAppType;
    public boolean mIsExiting;
    public CountDownLatch mLoadLatch;
    public boolean mIsAdVisible;
    public JSONObject mExtraParams;
    public JSONObject mLoaderExtraParams;
    public int mLoadState;
    public LaunchHelper mLaunchHelper;
    public boolean mIsMenuEnabled;
    public boolean mIsFullScreenMenuRequired;
    public boolean mIsFullScreen;
    public boolean mIsNavigationBarBelow;
    public PerformanceMenuListener mPerformanceMenuListener;
    public boolean mIsFirstResume;
    public View.OnLayoutChangeListener mLayoutChangeListener;
    public final LoadStateObserver.Callback mLoadStateCallback;
    public boolean mAppMessageRegistered;

    public static void bindMenuListeners(final BaseLoaderActivity activity) {
        // switch to background
        activity.mMenuView.setOnSwitchBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageInfo packageInfo = GlobalConfig.instance.getPackageInfo();
                // The switch-back action is reported only when the rule engine is enabled and
                // package info is known; the move to background happens either way.
                if (RuleEngineHelper.isEnabled() && packageInfo != null) {
                    FastAppReporter.getInstance()
                        .reportMenuActionDefaults(activity, packageInfo.getAppId(), "switchToBack", "");
                }
                switchToBackground(activity);
            }
        });

        // Whenever the rule engine is enabled the native menu is shown, in every region. Otherwise
        // an SDK instance is required, and the page's onMenuPress handler is preferred when the
        // root component declares one.
        activity.mMenuView.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = RuleEngineHelper.isEnabled();
                // Both branches show the menu when the rule engine is enabled, so the region check
                // does not change the outcome here.
                if ("CN".equals(FeatureFlags.featureSwitch.getRegion()) && enabled) {
                    showMenu(activity);
                } else {
                    if (enabled) {
                        showMenu(activity);
                        return;
                    }
                    WXSDKInstance instance = activity.getSDKInstance();
                    if (instance == null) {
                        return;
                    }
                    QAComponent rootComponent = instance.getRootComponent();
                    // Before the root component exists, the native menu is shown rather than
                    // dropping the click.
                    if (rootComponent == null) {
                        showMenu(activity);
                        return;
                    }
                    // the page handles the menu key itself
                    if (rootComponent.getDomEvents().contains("onMenuPress")) {
                        activity.getSDKInstance().M();
                    } else {
                        showMenu(activity);
                    }
                }
            }
        });
        // The market launch is attempted before the ad info check and with an empty callback, so
        // it runs even when no ad info is available.
        activity.mMenuView.setOnAdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.mMenuView == null) {
                    FastLogUtils.eF("BaseLoaderActivity", "activity.mMenuView is null");
                    return;
                }
                UnitedAdInfo unitedAdInfo = UnitedAdManager.getInstance().getAdInfo();
                AppMarketConfig marketConfig = AppContextHolder.getInstance().getEnvironment().getMarketConfig();
                if (marketConfig != null) {
                    marketConfig.tryLaunchMarket(activity, RuleEngineHelper.getCountry(), () -> {
                    });
                }

                if (unitedAdInfo == null) {
                    FastLogUtils.eF("BaseLoaderActivity", "unitedAdInfo null");
                    return;
                }

                // An app that is already installed opens its detail page; otherwise the install
                // flow starts.
                if (IntentFactory.isAppInstalled(activity, unitedAdInfo.getPackageName())) {
                    openDetailPage(activity, unitedAdInfo.getPackageName(), unitedAdInfo.getDetailId());
                    return;
                }
                onAdInstallClick(activity, unitedAdInfo);
            }
        });
    }

    public static TextView getErrorTitleText(BaseLoaderActivity activity) {
        return activity.mErrorTitleText;
    }

    /**
     * Static setters return the value they store so a caller can assign and use it in one
     * expression.
     */
    public static AlertDialog setAlertDialog(BaseLoaderActivity activity, AlertDialog alertDialog) {
        activity.mAlertDialog = alertDialog;
        return alertDialog;
    }

    /**
     * On large screens whose default orientation is landscape, the requested orientation is
     * ignored and landscape (0) is forced. Everywhere else the caller's value is used unchanged.
     */
    private void applyOrientation(int orientation) {
        if (ScreenUtils.isLargeScreen(this) && ScreenUtils.isLandscapeDefault(this)) {
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(orientation);
        }
    }

    public static void doApplyGameMode(BaseLoaderActivity activity, boolean isGame) {
        activity.applyGameMode(isGame);
    }

    public static JSONObject getLoaderExtraParams(BaseLoaderActivity activity) {
        return activity.mLoaderExtraParams;
    }

    public static CountDownLatch getLoadLatch(BaseLoaderActivity activity) {
        return activity.mLoadLatch;
    }

    public static AppInfo setAppInfo(BaseLoaderActivity activity, AppInfo appInfo) {
        activity.mAppInfo = appInfo;
        return appInfo;
    }

    public static void doExitApp() {
        exitApp();
    }

    public static CountDownLatch setLoadLatch(BaseLoaderActivity activity, CountDownLatch loadLatch) {
        activity.mLoadLatch = loadLatch;
        return loadLatch;
    }

    public static String getLastPageUrl(BaseLoaderActivity activity) {
        return activity.mLastPageUrl;
    }

    public static void doMoveToBackground(BaseLoaderActivity activity) {
        moveToBackground(activity);
    }

    public static PageInfo getPageInfo(BaseLoaderActivity activity) {
        return activity.mPageInfo;
    }

    public static void initMenuWithPackage(DisplayInfo displayInfo, BaseLoaderActivity activity,
            PackageInfo packageInfo, ActionBarStyle actionBarStyle, AppInfo appInfo) {
        initMenuView(displayInfo, activity, packageInfo, actionBarStyle, appInfo);
    }

    public static PageInfo setPageInfo(BaseLoaderActivity activity, PageInfo pageInfo) {
        activity.mPageInfo = pageInfo;
        return pageInfo;
    }

    public static void switchToBackground(BaseLoaderActivity activity) {
        onBackToFastApp(activity);
    }

    /**
     * Showing a dialog over a finishing or destroyed activity fails with a window error, so in
     * that case the dialog is skipped. A null dialog or activity is a no-op.
     */
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        if (dialog != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }

    public static boolean isFirstResume(BaseLoaderActivity activity) {
        return activity.mIsFirstResume;
    }

    public static void showMenu(BaseLoaderActivity activity) {
        showMenuView(activity);
    }

    public static boolean setFirstResume(BaseLoaderActivity activity, boolean isFirstResume) {
        activity.mIsFirstResume = isFirstResume;
        return isFirstResume;
    }

    public static void doOnMenuDismissed(BaseLoaderActivity activity) {
        activity.onMenuDismissed();
    }

    public static void showMenuView(BaseLoaderActivity activity) {
        MenuView menuView = activity.mMenuView;
        if (menuView != null) {
            menuView.showMenu();
        }
    }

    public static void doRenderPage(BaseLoaderActivity activity, FastSDKInstance instance, PageInfo pageInfo,
            AppInfo appInfo) {
        activity.renderPage(instance, pageInfo, appInfo);
    }

    public static void openDetailPage(Context context, String packageName, String detailId) {
        openInstalledApp(context, packageName, detailId);
    }

    /**
     * The menu is hidden in half-screen mode and visible otherwise.
     */
    public static void createMenuView(final DisplayInfo displayInfo, final PackageInfo packageInfo,
            final BaseLoaderActivity activity, ActionBarStyle actionBarStyle, final AppInfo appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        (activity.mMenuView = activity.mLaunchHelper.createMenu(activity, displayInfo, packageInfo, actionBarStyle,
            appInfo)).setVisibility(!activity.isHalfScreenMode() ? View.VISIBLE : View.GONE);
        activity.mMenuView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(activity);
            }
        });
        activity.mMenuView.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before an SDK instance exists are ignored rather than opening an empty
                // menu.
                if (activity.getSDKInstance() == null) {
                    return;
                }
                showMenu(activity);
            }
        });
    }

    public static void doHandleLoadTimeout(BaseLoaderActivity activity) {
        activity.handleLoadTimeout();
    }

    public static void onAdInstallClick(BaseLoaderActivity activity, UnitedAdInfo unitedAdInfo) {
        handleAdInstallClick(activity, unitedAdInfo);
    }

    public static void doCheckUpdate(BaseLoaderActivity activity) {
        activity.checkUpdate();
    }

    public static void onCloseClick(Activity activity) {
        handleCloseClick(activity);
    }

    public static void doStartLoadRpk(BaseLoaderActivity activity) {
        activity.startLoadRpk();
    }

    public static void loadPackage(BaseLoaderActivity activity, Context context, String packageName) {
        activity.openPackage(context, packageName);
    }

    public static View getLoadingView(BaseLoaderActivity activity) {
        return activity.mLoadingView;
    }

    public static String getAppType(BaseLoaderActivity activity) {
        return activity.mAppType;
    }

    /**
     * The dialog is dismissed first, then every activity tracked by ActivityMgr is finished, not
     * only the one that showed the dialog.
     */
    public static void onExitConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (Activity activity : ActivityMgr.INST.getActivities()) {
            activity.finish();
        }
    }

    /**
     * Error code, icon URL and error value are copied onto packageInfo before createMenu so the
     * new menu is built from the activity's current values. A null packageInfo skips the copy and
     * is still passed to createMenu.
     */
    public static void initMenuView(DisplayInfo displayInfo, final BaseLoaderActivity activity,
            PackageInfo packageInfo, ActionBarStyle actionBarStyle, final AppInfo appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        // mMenuView is assigned inside this condition before shouldDragMenu runs, so the drag
        // check inspects the newly created menu rather than a previous one.
        if ((activity.mMenuView = activity.mLaunchHelper.createMenu(activity, displayInfo, packageInfo,
            actionBarStyle, appInfo)).getContentView() instanceof FloatMenuView) {
            ((FloatMenuView) activity.mMenuView.getContentView()).setDrag(shouldDragMenu(displayInfo, activity));
        }
        // Half-screen mode does not set mIsMenuEnabled, and this method never clears it, so a
        // value set earlier still counts below.
        if (!activity.isHalfScreenMode()) {
            activity.mIsMenuEnabled = true;
        }
        // The menu is shown only when it is enabled and a full-screen menu is also required;
        // otherwise it is created but hidden.
        if (activity.mIsMenuEnabled && activity.mIsFullScreenMenuRequired) {
            activity.mMenuView.setVisibility(View.VISIBLE);
        } else {
            activity.mMenuView.setVisibility(View.GONE);
        }
        bindMenuListeners(activity);
    }

    public static PageController getPageController(BaseLoaderActivity activity) {
        return activity.mPageController;
    }

    public static String setAppType(BaseLoaderActivity activity, String appType) {
        activity.mAppType = appType;
        return appType;
    }

    public static PageController setPageController(BaseLoaderActivity activity, PageController pageController) {
        activity.mPageController = pageController;
        return pageController;
    }

    public static void doOnLoadResult(BaseLoaderActivity activity, boolean isSuccess) {
        activity.onLoadResult(isSuccess);
    }

    /**
     * Only loaders whose mode is 1 can show the quit grid ad. A null loader info returns false, so
     * the caller continues with its normal path.
     */
    public static boolean tryShowGridAdDialog(BaseLoaderActivity activity) {
        if (activity.mLoaderInfo == null) {
            return false;
        }
        if (activity.mLoaderInfo.getMode() != 1) {
            return false;
        }
        boolean shown = QuitGridAdManager.getInstance().showIfNeeded(activity);
        FastLogUtils.iF("BaseLoaderActivity", "handleGridAdDialog: " + shown);
        return shown;
    }

    public static JSONObject getExtraParams(BaseLoaderActivity activity) {
        return activity.mExtraParams;
    }

    public static void doStartPageLoaderActivity(JSONObject jsonObject, String uri, Activity activity, Class cls,
            boolean replace, String packageName) {
        startPageLoaderActivity(jsonObject, uri, activity, cls, replace, packageName);
    }

    /**
     * getInstance is checked for null before use, so this is a no-op when no half-screen manager
     * exists.
     */
    public static void dismissHalfScreen() {
        if (HalfScreenManager.getInstance() != null) {
            HalfScreenManager.getInstance().finishHalfScreen();
        }
    }

    public static JSONObject setExtraParams(BaseLoaderActivity activity, JSONObject extraParams) {
        activity.mExtraParams = extraParams;
        return extraParams;
    }

    public static void doShowLoading(BaseLoaderActivity activity) {
        activity.showLoading();
    }

    public static void doReportLoadError(BaseLoaderActivity activity, int errorCode, String reason) {
        activity.reportLoadError(errorCode, reason);
    }

    public static boolean checkLoadFinished(BaseLoaderActivity activity) {
        return activity.isLoadFinished();
    }

    public static void createMenuViewWithEvent(boolean menuPressEnabled, final DisplayInfo displayInfo,
            final PackageInfo packageInfo, final BaseLoaderActivity activity, ActionBarStyle actionBarStyle,
            final AppInfo appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        (activity.mMenuView = activity.mLaunchHelper.createMenu(activity, displayInfo, packageInfo, actionBarStyle,
            appInfo)).setVisibility(!activity.isHalfScreenMode() ? View.VISIBLE : View.GONE);
        activity.mMenuView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(activity);
            }
        });
        activity.mMenuView.setOnMenuClickListener(new View.OnClickListener() {
            // In region CN with the rule engine enabled, the native menu always shows. Elsewhere
            // the page's onMenuPress handler is used only when the rule engine is disabled and
            // menuPressEnabled is true. A missing root component falls back to the native menu,
            // and a missing SDK instance ignores the click.
            @Override
            public void onClick(View v) {
                if ("CN".equals(FeatureFlags.featureSwitch.getRegion()) && RuleEngineHelper.isEnabled()) {
                    showMenu(activity);
                } else {
                    WXSDKInstance instance = activity.getSDKInstance();
                    if (instance == null) {
                        return;
                    }
                    QAComponent rootComponent = instance.getRootComponent();
                    if (rootComponent != null && !RuleEngineHelper.isEnabled()) {
                        if (rootComponent.getDomEvents().contains("onMenuPress") && menuPressEnabled) {
                            activity.getSDKInstance().M();
                        } else {
                            showMenu(activity);
                        }
                    } else {
                        showMenu(activity);
                    }
                }
            }
        });
    }

    public static void doInitLoader(BaseLoaderActivity activity) {
        activity.initLoader();
    }

    public static void doOnMenuShown(BaseLoaderActivity activity) {
        activity.onMenuShown();
    }

    public static GameLifecycleHelper getGameLifecycleHelper(BaseLoaderActivity activity) {
        return activity.mGameLifecycleHelper;
    }

    public static void doSuperRecreate(BaseLoaderActivity activity) {
        activity.superRecreate();
    }

    public static GameLifecycleHelper setGameLifecycleHelper(BaseLoaderActivity activity,
            GameLifecycleHelper gameLifecycleHelper) {
        activity.mGameLifecycleHelper = gameLifecycleHelper;
        return gameLifecycleHelper;
    }

    public static void doDownloadUnitedAd(BaseLoaderActivity activity, Activity context, UnitedAdInfo unitedAdInfo) {
        activity.downloadUnitedAd(context, unitedAdInfo);
    }

    public static void doShowMenuBar(BaseLoaderActivity activity, boolean isShow) {
        activity.showMenuBar(isShow);
    }

    public static void doShowUnitedAd(BaseLoaderActivity activity, UnitedAdInfo unitedAdInfo) {
        activity.showUnitedAd(unitedAdInfo);
    }

    public static void doHandleLoadFailed(BaseLoaderActivity activity) {
        activity.handleLoadFailed();
    }

    public static void loadPageWithOptions(DisplayInfo displayInfo, BaseLoaderActivity activity,
            ActionBarStyle actionBarStyle, AppInfo appInfo) {
        showUnionMenu(displayInfo, activity, actionBarStyle, appInfo);
    }

    /**
     * Exit happens immediately when there is no market config or when tryLaunchMarket returns
     * false. When it returns true, doExitApp runs from the callback instead.
     */
    public static void handleCloseClick(Activity activity) {
        AppMarketConfig marketConfig = AppContextHolder.getInstance().getEnvironment().getMarketConfig();
        // exit directly unless the market config takes over and exits later
        if (marketConfig != null
            ? !marketConfig.tryLaunchMarket(activity, RuleEngineHelper.getCountry(), () -> doExitApp())
            : true) {
            exitApp();
        }
    }

    /**
     * This does nothing but log unless jsonObject is non-null, uri is non-empty and activity is
     * non-null.
     */
    public static void startPageLoaderActivity(JSONObject jsonObject, String uri, Activity activity, Class<?> cls,
            boolean replace, String packageName) {
        Trace.beginSection("startPageLoaderActivity");
        if (jsonObject != null && !TextUtils.isEmpty(uri) && activity != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("key_is_inner_open", true);
            intent.putExtra("uri", uri);
            if (cls.getName().contains("Half")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            StringBuilder builder = new StringBuilder(uri);
            // Only a JSONObject under "params" is forwarded; any other value type is dropped from
            // both the intent and the history key.
            Object params = jsonObject.get("params");
            if (params != null && params instanceof JSONObject) {
                JSON json = (JSONObject) params;
                intent.putExtra("params", json.toJSONString());
                builder.append(json.toJSONString());
            }
            // The history key is the uri followed directly by the params JSON. For example,
            // "/detail" with params {"id":7} is recorded as "/detail{"id":7}", and without params
            // just "/detail".
            RouterHistory.getInstance().recordPage(builder.toString());
            // The pending replace state and the home_up and package extras are set only when the
            // caller is a BaseLoaderActivity. The fade transition below applies to any caller
            // whenever replace is true.
            if (replace && activity instanceof BaseLoaderActivity) {
                PendingLaunchStore launchStore = PendingLaunchStore.getInstance();
                launchStore.setReplace(true);
                launchStore.setReplaceUri(uri);
                intent.putExtra("home_up", ((BaseLoaderActivity) activity).mHomeUp);
                intent.putExtra("rpk_load_package", packageName);
            }
            try {
                // The half screen is dismissed only after startActivity returns. If no activity
                // matches, the exception skips the dismissal and the current screen stays.
                ActivityLauncher.startActivity(activity, intent);
                dismissHalfScreen();
            } catch (ActivityNotFoundException e) {
                FastLogUtils.eF("BaseLoaderActivity", "start pageLoaderActivity failed,activity not found");
            }
            if (replace) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            FastLogUtils.iF("RouterModule", "inner jump: finish to launch page with standard mode");
            Trace.endSection();
            return;
        }
        FastLogUtils.eF("RouterModule", "inner jump failed: base activity is not exist");
    }

    public static boolean doCanLaunchApp(BaseLoaderActivity activity, AppInfo appInfo) {
        return activity.canLaunchApp(appInfo);
    }

    public static void createMenuWithInfo(DisplayInfo displayInfo, PackageInfo packageInfo,
            BaseLoaderActivity activity, ActionBarStyle actionBarStyle, AppInfo appInfo) {
        createMenuView(displayInfo, packageInfo, activity, actionBarStyle, appInfo);
    }

    /**
     * A shown quit grid ad dialog takes priority; in that case the pending-exit flag is not set
     * and nothing moves to the background.
     */
    public static void onBackToFastApp(BaseLoaderActivity activity) {
        if (tryShowGridAdDialog(activity)) {
            return;
        }
        // The pending-exit flag is set before the market check so that it holds whether the move
        // happens now or later from the market callback.
        UserInfoHolder.getInstance().setPendingExit(true);
        AppMarketConfig marketConfig = AppContextHolder.getInstance().getEnvironment().getMarketConfig();
        // Without a market config the activity moves to the background at once. When
        // tryLaunchMarket returns true, the move is left to its callback.
        if (marketConfig != null
            ? !marketConfig.tryLaunchMarket(activity, RuleEngineHelper.getCountry(),
                () -> doMoveToBackground(activity))
            : true) {
            moveToBackground(activity);
        }
    }

    public static void doLoadPage(BaseLoaderActivity activity, PageInfo pageInfo, AppInfo appInfo,
            JSONObject mergeParams) {
        activity.loadPage(pageInfo, appInfo, mergeParams);
    }

    public static void doCreateMenuViewWithEvent(boolean menuPressEnabled, DisplayInfo displayInfo,
            PackageInfo packageInfo, BaseLoaderActivity activity, ActionBarStyle actionBarStyle, AppInfo appInfo) {
        createMenuViewWithEvent(menuPressEnabled, displayInfo, packageInfo, activity, actionBarStyle, appInfo);
    }

    public static void doHideLoading(BaseLoaderActivity activity) {
        activity.hideLoading();
    }

    public static void doUpdateStatusBar(BaseLoaderActivity activity) {
        activity.updateStatusBar();
    }

    public static boolean isDebugging() {
        return IS_DEBUGGING;
    }

    /**
     * The result is isWebApp(); no load state is consulted.
     */
    public static boolean isLoadComplete(BaseLoaderActivity activity) {
        return activity.isWebApp();
    }

    /**
     * Dragging is allowed only when the menu content is a FloatMenuView. If the display sets
     * fullScreen, that flag decides and the version is not consulted. If fullScreen is null,
     * dragging falls back to rule engine versions below 1070. For example, with a float menu and
     * no fullScreen value, version 1069 gives true and 1070 gives false. A null activity or
     * displayInfo gives false.
     */
    public static boolean shouldDragMenu(DisplayInfo displayInfo, BaseLoaderActivity activity) {
        boolean shouldDrag = false;
        if (activity != null && displayInfo != null) {
            Boolean isFullScreen = displayInfo.getFullScreen();
            MenuView menuView = activity.mMenuView;
            int isFloatMenuView;
            if (menuView != null && menuView.getContentView() instanceof FloatMenuView) {
                isFloatMenuView = 1;
            } else {
                isFloatMenuView = 0;
            }
            int isVersionLesser = 1070 > RuleEngineHelper.getVersionCode() ? 1 : 0;
            if (isFullScreen == null) {
                return isFloatMenuView != 0 && isVersionLesser != 0 ? true : shouldDrag;
            }
            if (isFloatMenuView != 0 && isFullScreen) {
                shouldDrag = true;
            }
        }
        return shouldDrag;
    }

    public static void doApplyDisplay(BaseLoaderActivity activity, DisplayConfig display) {
        activity.applyDisplay(display);
    }

    public static void doShareCurrentPage(BaseLoaderActivity activity, DisplayInfo displayInfo,
            Boolean shareCurrentPage, JSONObject loaderInfoExtraParams, Boolean usePageParams, String shareParams) {
        activity.shareCurrentPage(displayInfo, shareCurrentPage, loaderInfoExtraParams, usePageParams, shareParams);
    }

    /**
     * This expects a non-null unitedAdInfo and mMenuView; the ad click listener checks both before
     * reaching here. The click report is sent only when package info is known.
     */
    public static void handleAdInstallClick(final BaseLoaderActivity activity, UnitedAdInfo unitedAdInfo) {
        ReportOperationUtils.reportAdInstallClick(activity, unitedAdInfo.getDetailId());
        activity.mMenuView.startAdInstall(activity, unitedAdInfo);
        GlobalConfig globalConfig = GlobalConfig.instance;
        if (globalConfig.getPackageInfo() != null) {
            FastAppReporter.getInstance().reportMenuActionDefaults(activity,
                globalConfig.getPackageInfo().getAppId(), "clickInstall", unitedAdInfo.getPackageName());
        }
    }

    public static LoadStateObserver.Callback getLoadStateCallback(BaseLoaderActivity activity) {
        return activity.mLoadStateCallback;
    }

    /**
     * A null loader info counts as invalid, and the path is checked only when the loader info
     * exists.
     */
    private boolean hasValidPageInfo() {
        return mLoaderInfo != null && ProcessResolver.isValid(mLoaderInfo.getPath());
    }

    public static void doShowErrorPage(BaseLoaderActivity activity, int errorCode, String errorMsg) {
        activity.showErrorPage(errorCode, errorMsg);
    }

    public static boolean isClosing(BaseLoaderActivity activity) {
        return activity.mIsClosing;
    }

    public static boolean setClosing(BaseLoaderActivity activity, boolean isClosing) {
        activity.mIsClosing = isClosing;
        return isClosing;
    }

    private boolean isMenuVisible() {
        MenuView menuView = mMenuView;
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    public static View getErrorView(BaseLoaderActivity activity) {
        return activity.mErrorView;
    }
}
