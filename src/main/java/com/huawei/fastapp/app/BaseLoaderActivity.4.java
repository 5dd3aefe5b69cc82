package com.huawei.fastapp.app;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.AppBundleUpdater;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.AppDataCleaner;
import com.huawei.fastapp.AppExtraInfo;
import com.huawei.fastapp.AppInfo;
import com.huawei.fastapp.AppModeManager;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.AppRuntime;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.CacheCleaner;
import com.huawei.fastapp.ChunkManager;
import com.huawei.fastapp.DeviceFlags;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.EventBus;
import com.huawei.fastapp.ExtensionHandler;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.HostLifecycle;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.KeyValueStore;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LaunchRecorder;
import com.huawei.fastapp.LoadPageInfo;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.OnBackPressedUtils;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PerfMonitor;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.RouterInfo;
import com.huawei.fastapp.RpkPackageInfo;
import com.huawei.fastapp.RuleEngineHelper;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.ServiceRegistry;
import com.huawei.fastapp.SessionManager;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.quickgame.api.GameLifecycleHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final String BRING_TO_FRONT_ACTION = "fastgame_bring_to_front";

    public static final String KEY_LAUNCH_ERROR_REASON = "launch_error_reason";

    public static final String NONE = "none";

    public static final String LANDSCAPE = "landscape";

    public static final String ORIENTATION_PORTRAIT = "portrait";

    public static final String ORIENTATION_ANY = "portrait|landscape";

    /**
     * Also used as the pause before restartApp kills the process.
     */
    public static final int ANIMATION_DURATION = 750;

    public static final float HALF_SCREEN_RATIO = 0.5f;

    public static final float FULL_SCREEN_RATIO = 0.6f;

    public AppInfo appInfo;

    public AppInfo pendingAppInfo;

    public String appType;

    /**
     * Volatile because it is read from background work such as renderPage as well as the UI
     * thread. Most users dereference it without a null check.
     */
    public volatile LaunchParams pageSession;

    public DisplayConfig displayInfo;

    public PageInfo pageInfo;

    public boolean appLaunched;

    public boolean callAppOnRequest;

    public GameLifecycleHelper gameLifecycleHelper;

    // Whether the menu was shown before entering full screen.
    public boolean menuVisibleBeforeFullScreen;

    public View containerView;

    public TextView errorHintText;

    public boolean halfScreen;

    public volatile GameRuntime orientationHelper;

    public String lastPageUrl;

    public HalfScreenSheetFragment halfScreenFragment;

    public HostLifecycle appBridge;

    public View bannerView;

    public String appPackageName;

    public View bottomBar;

    public Handler uiHandler;

    public String activityId;

    public volatile boolean appCreated;

    public CountDownLatch loadLatch;

    public CountDownLatch envReadyLatch;

    public MenuView menuView;

    public LinearLayout containerLayout;

    public boolean shouldInputKeywords;

    public int errorCode;

    public LaunchHelper gameLaunchHelper;

    public final AppPageState gameInstallHelper;

    public PageController pageController;

    public ActionBarStyle actionBarConfig;

    /**
     * Indicates whether full screen menu is required to display.
     */
    public boolean fullScreenMenuRequired;

    public boolean appMessageRegistered;

    public String appName;

    public final void registerAppMessageListener() {
        // Registration happens at most once per activity. When messages are unsupported or no
        // registry exists, the flag stays false so a later call can still register.
        if (!ProcessResolver.isMessageSupported(appPackageName)) {
            return;
        }
        ServiceRegistry proxy = LocationServiceHolder.getInstance().getServiceRegistry();
        if (proxy != null && !appMessageRegistered) {
            if (null == appBridge) {
                // The listener is created once and reused for any later registration.
                appBridge = message -> handleHostEvent(message);
            }
            proxy.register(getApplicationContext(), "APP", appBridge);
            appMessageRegistered = true;
        }
    }

    @Override
    public boolean interceptionBackKey(FastAppBaseActivity.KeyMode mode, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the back key in mode 1 is intercepted. The extension handler gets a callback that
        // falls back to normal key dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppModeManager.getInstance().getMode() == 1) {
            ExtensionHandler extensionHandler = AppContextHolder.getInstance().getDelegate().getExtensionHandler();
            if (extensionHandler != null) {
                handled = extensionHandler.handleBackKey(this, RuleEngineHelper.getEngine(),
                    () -> dispatchBackKey(mode, keyCode, event));
            }
            if (!handled) {
                // The grid ad dialog is tried only when the extension handler is missing or
                // declined the key.
                handled = tryShowGridAdDialog(this);
            }
            return handled;
        }
        return handled;
    }

    public final void excludeFromRecents() {
        String clsName = ProcessResolver.getProcessName(this);
        clsName = ProcessResolver.getLauncherActivityName(clsName);
        if (TextUtils.isEmpty(clsName)) {
            return;
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                List<ActivityManager.AppTask> list = am.getAppTasks();
                // Only tasks whose base activity class equals the launcher activity of this
                // process are hidden from recents. Tasks with no info or no component are skipped.
                for (ActivityManager.AppTask appTask : list) {
                    ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                    if (taskInfo == null) {
                        continue;
                    }
                    Intent baseIntent = taskInfo.baseIntent;
                    if (baseIntent != null) {
                        if (baseIntent.getComponent() == null) {
                            continue;
                        }
                        String packageName = baseIntent.getComponent().getClassName();
                        if (packageName != null && packageName.equals(clsName)) {
                            appTask.setExcludeFromRecents(true);
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public void reloadPage() {
        // A known last page is reloaded alone. Otherwise the error code is cleared and the whole
        // app loads again, so pageSession must be set.
        if (!TextUtils.isEmpty(lastPageUrl)) {
            reloadLastPage();
        } else {
            pageSession.setErrorCode(0);
            loadApp(appCreated);
        }
    }

    public void fitScreen(DisplayInfo info) {
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        final String orientation = WideScreenPolicy.getOrientation(ScreenUtils.getScreenMode(this));
        if (!WideScreenPolicy.shouldFitScreen(info.getFitScreenMode(), this)) {
            info.setFitScreenApplied(false);
            return;
        }

        // Portrait pads left and right, landscape pads top and bottom. Any other orientation keeps
        // full match-parent bounds.
        if (ORIENTATION_PORTRAIT.equals(orientation)) {
            layoutParams.rightMargin = layoutParams.leftMargin = WideScreenPolicy.getHorizontalMargin(this);
        } else if (LANDSCAPE.equals(orientation)) {
            layoutParams.bottomMargin = layoutParams.topMargin = WideScreenPolicy.getVerticalMargin(this);
        }
        // Without a banner view this blocks the calling thread for up to 500 ms waiting for the
        // environment. An interrupt or timeout is ignored and layout goes ahead anyway.
        if (bannerView == null) {
            if (envReadyLatch != null) {
                try {
                    envReadyLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
        // Layout changes must happen on the UI thread. The fit is marked applied only if a splash
        // view exists when the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSplashView(BaseLoaderActivity.this) != null) {
                    if (menuView != null) {
                        menuView.updateOrientation(BaseLoaderActivity.this, orientation);
                    }
                    getSplashView(BaseLoaderActivity.this).setLayoutParams(layoutParams);
                    getSplashView(BaseLoaderActivity.this).invalidate();
                    info.setFitScreenApplied(true);
                }
            }
        });
    }

    public final void resetLoadState(boolean reloadPage) {
        // hide progress bar
        setProgressBarVisible(false);
        // true hides the error page, false shows it with code 33. Both paths hide progress and
        // loading indicators.
        if (reloadPage) {
            showErrorPage(false, 0);
        } else {
            showErrorPage(true, 33);
        }
        setLoadingVisible(false);
    }

    public void renderPage(JSONObject data, String finalUrl, String initParams) {
        String packageName = getAppPackageName();
        Trace.beginSection("renderPage " + " " + packageName);
        FastLogUtils.iF("BaseLoaderActivity",
            "open&load renderPage " + packageName);

        FastSDKInstance sdkInstance = getSDKInstance();
        // A missing or destroyed instance is reported as error 19 and nothing is rendered.
        if ((sdkInstance == null) || sdkInstance.isDestroy()) {
            pageSession.reportError(19);
        } else {
            String appJsPath =
                sdkInstance.getPackageInfo().getRootPath() + File.separator + "app.js";
            if (QAEnvironment.isApkLoader()) {
                PerformanceMenuManager pmManager = PerformanceMenuManager.getInstance();
                if (pmManager.getCurrentPage() == null) {
                    pmManager.setCurrentPage(getPageName());
                }
                pmManager.onAppJsSizeEvent(appJsPath);
                pmManager.onCurrentPageSizeEvent(finalUrl);
            }

            data.put("appCreate", appCreated);
            String bundleUrl;
            if (!TextUtils.isEmpty(packageName)) {
                // Searching from index 1 keeps pos - 1 from going negative; the substring keeps
                // the one character before the package name. For "/data/pkg.demo/index" with
                // package "pkg.demo", pos is 6 and bundleUrl becomes "/pkg.demo/index". A name
                // found only at index 0, or not at all, leaves finalUrl unchanged.
                int pos = finalUrl.indexOf(packageName, 1);
                if (pos > 0) {
                    bundleUrl = finalUrl.substring(pos - 1, finalUrl.length());
                } else {
                    bundleUrl = finalUrl;
                }
            } else {
                bundleUrl = finalUrl;
            }

            data.put("bundleUrl", bundleUrl);
            // App code, global data, the instance id and the app instance registration are sent
            // only when the app is being created. Page-only renders skip them.
            if (appCreated) {
                // Chunk state is prepared before app.js is read, so the chunk checks near the end
                // of this method see the new app.
                ChunkManager.prepare();
                String appCodeStr = QAFileUtils.loadFileOrAsset(appJsPath, this);

                data.put("appCode", appCodeStr);
                PerfMonitor.INSTANCE.setAppCodeLength(appCodeStr.length());

                JSONObject appGlobalData = null;
                if (appInfo != null) {
                    appGlobalData = appInfo.getExtraInfo().getGlobalData();
                }
                if (appGlobalData != null) {
                    data.put("appGlobalData", appGlobalData);
                }

                // The id is built by string concatenation, not addition: generated id 7 gives
                // "10007".
                String appInstId =
                    "1000" + QASDKManager.getInstance().generateInstanceId();
                data.put("appInstanceId", appInstId);

                FastSDKInstance innerSDKInstance = new FastSDKInstance(this, appInstId);
                RpkPackageInfo copy = sdkInstance.getPackageInfo();
                checkPlatformVersion(copy);
                innerSDKInstance.setPackageInfo(copy);
                QASDKManager.getInstance()
                    .getFastDomManager()
                    .registerAppInstance(innerSDKInstance);
                FastAppReporter.getInstance()
                    .setJsExecStartTime("" + System.currentTimeMillis());
                LaunchRecorder.onRenderStart(packageName);

                I18nProvider i18nProvider =
                    new I18nProvider();
                if (i18nProvider.isSupported()) {
                    data.put("i18n", i18nProvider.getI18nResources());
                }

                if (callAppOnRequest) {
                    data.put("callAppOnRequest", true);
                    // One-shot flag: it is consumed by the first app-creating render and is not
                    // sent again.
                    callAppOnRequest = false;
                }
            }
            data.put("language", DeviceFlags.getLanguage(this));
            data.put("packageName",
                TextUtils.isEmpty(packageName) ? System.currentTimeMillis() : packageName);
            data.put("pageName", getPageName());
            String codeCachePath =
                QAEnvironment.getFilesDir(getApplicationContext()) + File.separator;
            codeCachePath += "v8";
            // Ends up as "<filesDir>/v8/", with a trailing separator.
            data.put("codeCachePath", codeCachePath + File.separator);
            // Dynamic code is decided only when the launch mode is not 1, a package name is known
            // and this is not a web app. Otherwise the key is absent.
            if (pageSession != null && pageSession.getLaunchMode() != 1
                && !TextUtils.isEmpty(packageName) && !isWebApp()) {
                long releaseTime;
                if ("remote".equals(
                    UserInfoHolder.getInstance().getRuntimeMode())) {
                    // remote mode uses the current time as release time
                    releaseTime = System.currentTimeMillis();
                } else {
                    // The release time is read per user from "lastUpdateTime_<userKey>", and -1 is
                    // used when nothing was stored.
                    releaseTime = KeyValueStore.get(packageName).getLong(
                        "lastUpdateTime_"
                            + UserInfoHolder.getInstance().getUserKey(), -1);
                }
                data.put("disableDynamicCode",
                    UserInfoHolder.getInstance().getDynamicCodeConfig().isDisabled(releaseTime));
            }
            ChunkManager chunkManager =
                ChunkManager.getInstance();
            if (chunkManager.hasAppChunks()) {
                data.put("appChunks", chunkManager.getAppChunks());
            }
            if (chunkManager.hasPageChunks()) {
                data.put("pageChunks", chunkManager.getPageChunks());
            }
            sdkInstance.setTrackComponent(true);
            renderInstance(sdkInstance, data, initParams);
            Trace.endSection();
        }
    }

    @Override
    public void onFullScreenChanged(boolean onFullScreen, boolean allowHideMenuView) {
        super.onFullScreenChanged(onFullScreen, allowHideMenuView);
        toggleHalfScreenDialog(onFullScreen);
        if (onFullScreen) {
            if (menuView != null) {
                // An already hidden menu with fullScreenMenuRequired set returns here.
                // menuVisibleBeforeFullScreen keeps its earlier value and no full-screen menu is
                // attached.
                if (menuView.getMenuVisibility() != View.GONE || !fullScreenMenuRequired) {
                    menuVisibleBeforeFullScreen = isMenuVisible();
                    menuView.setMenuVisibility(View.GONE);
                } else {
                    return;
                }
            }
            gameLaunchHelper.setAllowHideMenuView(allowHideMenuView);
            // The full-screen menu is attached only if the menu was visible before, or is not
            // required, and the helper enables it. When the helper has no view yet, a new menu is
            // built from the SDK instance.
            if ((menuVisibleBeforeFullScreen || !fullScreenMenuRequired)
                && gameLaunchHelper.isFullScreenMenuEnabled()) {
                menuView = gameLaunchHelper.getFullScreenMenuView();
                if (menuView != null) {
                    menuView.refreshMenu();
                    gameLaunchHelper.attachFullScreenMenu(this);
                } else {
                    initMenuView(getSDKInstance().getDisplayInfo(), this,
                        getSDKInstance().getPackageInfo(), actionBarConfig, appInfo);
                }
            }
        } else {
            // Leaving full screen swaps the full-screen menu back for the normal one before the
            // visibility is restored.
            if (gameLaunchHelper.isFullScreenMenuEnabled()) {
                gameLaunchHelper.removeFullScreenMenu();
                gameLaunchHelper.restoreMenuView(this);
                menuView = gameLaunchHelper.getMenuView();
            }

            if (menuView != null) {
                menuView.refreshMenu();
                // A menu that is already visible is left alone. Otherwise it is shown only if it
                // was visible before full screen.
                if (menuView.getMenuVisibility() == View.VISIBLE) {
                    return;
                }
                if (menuVisibleBeforeFullScreen) {
                    menuView.setMenuVisibility(View.VISIBLE);
                }

            }
        }
    }

    public final void applyWindowFlags(boolean fullscreen, String appType, String fitCutout) {
        // Games, web apps and hosts where HostUtil.d() holds keep their window flags untouched.
        if (!"fastgame".equals(appType) && !"webapp".equals(appType)
            && !HostUtil.d()) {
            // Immersive mode wins over the fullscreen argument.
            if (getSDKInstance().getDisplayInfo().isImmersiveMode()) {
                ActionBarStyler.applyImmersive(this);
            } else if (fullscreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                boolean isPortraitScreen =
                    ORIENTATION_PORTRAIT.equals(fitCutout)
                        && getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT;
                boolean isLandscapeScreen =
                    LANDSCAPE.equals(fitCutout) && getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                // FLAG_FULLSCREEN is already set here. System bars are hidden only when fitCutout
                // matches the current orientation or is "portrait|landscape".
                if (!isPortraitScreen && !isLandscapeScreen && !ORIENTATION_ANY.equals(fitCutout)) {
                    return;
                }
                hideSystemUi();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void adjustProportionLayout() {
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        boolean isPortrait = WideScreenPolicy.isSupportedOrientation(orientationHelper.getOrientation())
            && ORIENTATION_PORTRAIT.equals(orientationHelper.getOrientation());
        WideScreenPolicy.setPortrait(isPortrait);
        if (orientationHelper.isProportionLayout(this)) {
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = getResources().getDisplayMetrics().heightPixels;
            double proportion = orientationHelper.getProportion();
            // A zero proportion would make the division above infinite, so this returns before any
            // margin is recorded or applied.
            if (proportion == 0) {
                FastLogUtils.eF("BaseLoaderActivity", "proportion is zero");
                return;
            }
            // The cast to int truncates before the halving, which is integer division. For a
            // 2400x1080 screen and proportion 0.5625: 1080 / 0.5625 = 1920, (2400 - 1920) / 2 =
            // 240 px on each side.
            int margin = (int) ((screenWidth - screenHeight / proportion)) / 2;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            QAViewUtils.setRightLeftMarginValue(margin);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            QAViewUtils.setRightLeftMarginValue(0);
        }

        // The margin is always stored in QAViewUtils, but the splash view only gets the new layout
        // when bannerView is present.
        if (this.bannerView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSplashView(BaseLoaderActivity.this).setLayoutParams(layoutParams);
                }
            });
        }
    }

    public final void hideSystemUi() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayCutoutUtils.enableCutoutMode(getWindow());

        if ((menuView != null) && DisplayCutoutUtils.hasCutout(this)) {
            menuView.adaptNotch(this);
        }
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView()
            .setSystemUiVisibility(
                systemUiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Turning off fitsSystemWindows lets the banner extend into the area freed by the hidden
        // bars. requestApplyInsets makes the new insets take effect.
        if (null != bannerView && bannerView.getFitsSystemWindows()) {
            bannerView.setFitsSystemWindows(false);
            bannerView.requestApplyInsets();
        }
    }

    public final void onClearCacheClick(View v) {
        CacheCleaner.clear(getApplicationContext());
    }

    public final void restartApp(boolean isGame) {
        if (pendingAppInfo != null) {
            FastLogUtils.iF("BaseLoaderActivity",
                "restart app, disconnect sandbox and send app start msg");
            QABridgeManager.getInstance().disconnectSandbox();
            // runOnUiThread sends at once when already on the UI thread and posts otherwise. The
            // pause below gives a posted message time to run before the process dies.
            runOnUiThread(this::sendAppStartMessage);
        }
        // This kills the whole process after ANIMATION_DURATION (750 ms) of sleeping on the
        // calling thread. It does nothing when there is no pending app and isGame is false.
        if (pendingAppInfo != null || isGame) {
            try {
                Thread.sleep(ANIMATION_DURATION);
            } catch (InterruptedException e) {
                // do nothing
            }
            FastLogUtils.iF("BaseLoaderActivity",
                "restart app timeout. kill current process.");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public final void buildPageUri(PageInfo pInfo, AppInfo aInfo, JSONObject params) {
        final FastSDKInstance sdkInstance = getSDKInstance();
        // URIs are built only for platform versions above 1040.
        if (sdkInstance != null && sdkInstance.getPackageInfo().getPlatformVersion() > 1040) {
            String curPageUrl = pageSession.getPageUri();
            if (curPageUrl == null) {
                curPageUrl = pInfo.getPath();
            } else {
                if (!curPageUrl.startsWith("/")) {
                    curPageUrl = "/" + curPageUrl;
                }
            }
            String pageUri = "hap://app/" + aInfo.getPackageName() + curPageUrl;
            if (params.size() > 0) {
                pageUri += "?" + JsonMerger.toQueryString(params);
            }
            pInfo.setUri(pageUri);
            pInfo.setParams(params);
            // The page name changes only when the URI resolves to a router entry.
            RouterInfo routerInfo = pInfo.resolveRouter(pageUri);
            if (routerInfo != null) {
                pInfo.setName(routerInfo.getName());
            }
        }
    }

    public final void onCloseClick(View v) {
        finish();
    }

    public boolean restartDistributeService(int rpkStatus) {
        FastLogUtils.iF("BaseLoaderActivity", "reStartHbsService()");
        // An empty package name falls back to activityId for the download target. The caller
        // package still comes from pageSession.
        String pkgName = pageSession.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = this.activityId;
        }
        RpkDownloadRequest request = new RpkDownloadRequest.Builder()
            .setPackageName(pkgName)
            .setDownloadSource(pageSession.getDownloadSource())
            .setCallerPackage(pageSession.getPackageName())
            .setVersionCode(pageSession.getVersionCode())
            .setSceneType(pageSession.getSceneType())
            .setRpkStatus(rpkStatus)
            .build();
        // Any non-zero result from startDownload counts as success.
        return DistributeClient.getInstance().startDownload(request) != 0;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public final void onReloadClick(View v) {
        reloadPage();
    }

    public final void reportLaunchError(int errorType, String reason) {
        Bundle params = new Bundle();
        params.putInt("launch_error_code", errorType);
        params.putString(KEY_LAUNCH_ERROR_REASON, reason);
        InnerMessage.INSTANCE.send(null,
            "launch_fast_app_by_deep_link_event_id",
            params);
    }

    public final void onBackClick(View v) {
        finish();
    }

    /**
     * Design widths are set from general to specific: global config, then global display, then the
     * current page's display config.
     */
    public final void applyDesignWidths(FastSDKInstance instance, PageInfo pageInfo, AppInfo appInfo) {
        if (instance == null) {
            return;
        }

        AppExtraInfo globalConfig = appInfo.getExtraInfo();
        if (globalConfig != null) {
            QAViewUtils.setDesignWidth(instance.getInstanceId(),
                QAViewUtils.EDesignWidthType.GLOBAL_CONFIG, globalConfig.getDesignWidth());
        }

        DisplayConfig display = appInfo.getDisplayConfig();
        // Without a display config the page-level width is also skipped. appInfo itself must be
        // non-null.
        if (display == null) {
            return;
        }
        QAViewUtils.setDesignWidth(instance.getInstanceId(),
            QAViewUtils.EDesignWidthType.GLOBAL_DISPLAY,
            display.getDesignWidth());

        Map<String, DisplayConfig> pageConfigs = display.getPageDisplayConfigs();
        if (pageConfigs != null && pageInfo != null) {
            DisplayConfig pageConfig = pageConfigs.get(pageInfo.getName());
            if (pageConfig == null) {
                return;
            }
            QAViewUtils.setDesignWidth(instance.getInstanceId(),
                QAViewUtils.EDesignWidthType.PAGE_DISPLAY, pageConfig.getDesignWidth());
        }
    }

    public final String getAppId() {
        // Returns "" whenever the runtime, current app or its id info is missing.
        if (AppRuntime.getInstance() != null && AppRuntime.getInstance().getCurrentApp() != null
            && AppRuntime.getInstance().getCurrentApp().getAppIdInfo() != null) {
            return AppRuntime.getInstance().getCurrentApp().getAppIdInfo().getAppId();
        }
        return "";
    }

    public final void onRetryClick(View v) {
        reloadPage();
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public final void registerDynamicCodeCallback() {
        EventBus.getInstance().register("dynamicCode", dynamicCodeResult -> {
            handleDynamicCodeResult(dynamicCodeResult);
        });
    }

    public final void onRefreshClick(View v) {
        reloadPage();
    }

    public void setPageType(String pageType) {
        this.appType = pageType;
    }

    @Override
    public StateHolder getBackHandler() {
        return StateHolder.getInstance();
    }

    public HalfScreenSheetFragment getLoaderAgent() {
        return halfScreenFragment;
    }

    public final void onFeedbackClick(View v) {
        ExtensionHandler extensionHandler = AppContextHolder.getInstance().getDelegate().getExtensionHandler();
        if (extensionHandler != null) {
            extensionHandler.openFeedback(this, pageSession.getPackageName(), 1);
        }
    }

    public final ActionBarStyle getLoaderOptions() {
        return actionBarConfig;
    }

    public final void openSettings() {
        JsBridgeHandler.launch(this);
    }

    public DisplayConfig getDisplayInfo() {
        return displayInfo;
    }

    public final void dispatchBackKey(FastAppBaseActivity.KeyMode mode, int keyCode, KeyEvent event) {
        handleKeyMode(mode, keyCode, event);
    }

    public final void setDisplayInfo(DisplayConfig displayInfo) {
        this.displayInfo = displayInfo;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final void loadShareParams(DisplayInfo displayInfo, Boolean shareCurrentPage,
        JSONObject loaderInfoExtraParams, Boolean usePageParams, String shareParams) {
        // Page params are merged only when shouldUsePageParams agrees. Otherwise the raw
        // shareParams string is stored unchanged.
        if (shouldUsePageParams(shareCurrentPage, usePageParams)) {
            applyLoaderInfoParams(displayInfo, loaderInfoExtraParams, shareParams);
        } else {
            displayInfo.setShareParams(shareParams);
        }
    }

    public PageController getLoaderInfo() {
        return this.pageController;
    }

    public void setInputKeywords(boolean shouldInputKeywords) {
        this.shouldInputKeywords = shouldInputKeywords;
    }

    @Override
    public void onBackPressAsync(OnBackPressedUtils.BackPressCallback callback) {
        FastLogUtils.iF("BaseLoaderActivity",
            "handleNeedBack");
        // Launch type 1 answers true at once. Primary mode records back mode 1 before handling the
        // back press.
        if (appInfo != null && appInfo.getLaunchType() == 1) {
            OnBackPressedUtils.notifyTrue(callback);
        } else if (OnBackPressedUtils.isPrimaryMode()) {
            SessionManager.getInstance().setBackMode(1);
            handlePrimaryBack(callback);
        } else {
            handleNonPrimaryBack(callback);
        }
    }

    public JSONObject getPageExtraParams() {
        return pageInfo != null ? pageInfo.getParams() : null;
    }

    public final void hideErrorView() {
        showErrorPage(false, 0);
    }

    public final void requestDetailAd(Context context, String detailId, String adShow) {
        // The ad is loaded on a background thread, so loadDetailAd must not touch views directly.
        BackgroundExecutor.getInstance().execute(() -> loadDetailAd(context, detailId, adShow));
    }

    @Override
    public void onShortcutChanged(String pkgName, String iconPath, Bitmap icon,
        boolean isActivityStop) {
        BaseLoaderActivity activity = this;
        AppBundleUpdater.updateIconFromBitmap(activity, appInfo, pkgName,
            iconPath, icon, isActivityStop, gameInstallHelper);
    }

    public String getPackageNameFromIntent(final Intent intent) {
        String pkgName = intent.getStringExtra("rpk_load_package");
        LoadPageInfo pageInfo = (LoadPageInfo) intent.getSerializableExtra("rpk_load_page");
        // The explicit package extra wins over the one inside LoadPageInfo. The result is "" when
        // neither is present.
        if (pkgName != null) {
            return pkgName;
        } else if (pageInfo != null) {
            return pageInfo.getPackageName();
        }
        return "";
    }

    public final void removeAppData() {
        AppDataCleaner.clear(this, pageSession.getPackageName());
    }

    public String getAppPackageName() {
        return appInfo != null ? appInfo.getPackageName() : "";
    }
}
