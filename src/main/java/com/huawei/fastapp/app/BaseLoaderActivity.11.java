package com.huawei.fastapp.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.AppBundleUpdater;
import com.huawei.fastapp.AppExtraInfo;
import com.huawei.fastapp.AppIconUpdater;
import com.huawei.fastapp.AppOpenNotifier;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.AppRuntime;
import com.huawei.fastapp.AppStateObserver;
import com.huawei.fastapp.AppTracker;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DeviceFlags;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.ErrorReporter;
import com.huawei.fastapp.EventBus;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.GameLauncher;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.GuideManager;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.HostLifecycle;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.ManifestParser;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.PerfMonitor;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.RpkPreloadTask;
import com.huawei.fastapp.RpkRepository;
import com.huawei.fastapp.RpkUpdateManager;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.ThreadDispatcher;
import com.huawei.fastapp.UriHelper;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.WebAppInfo;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.bridge.WebAppSDkInstance;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.Trace;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

/**
 * Shared base for the loader activities. The public fields hold load state that LoadCallback and
 * subclasses read and write across the UI thread and worker threads.
 */
public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    private static final String TAG = "BaseLoaderActivity";
    private static final String FAST_APP_TYPE = "fastapp";
    private static final String FINCLIP_APP_TYPE = "finclip";
    private static final String WEB_APP_TYPE = "webapp";

    public Toolbar toolbar;
    public PageController pageController;
    public View errorLayout;
    public View errorContent;
    public Button retryButton;
    public TextView errorHintText;
    public LinearLayout errorButtonLayout;
    public View emptyView;
    public boolean halfScreen;
    public Dialog dialog;
    public boolean fullScreen;
    public HostLifecycle hostLifecycle;
    public PageInfo pageInfo;
    public boolean appLaunched;
    public View loadingView;
    public View progressView;
    public RpkInfo appInfo;
    public HalfScreenSheetFragment halfScreenFragment;
    public ViewGroup rootContainer;
    public StateHolder stateHolder = new StateHolder();
    public int retryCount = 0;
    public AlertDialog confirmDialog = null;
    public AlertDialog permissionDialog = null;
    public AlertDialog updateDialog = null;
    public AlertDialog errorDialog = null;
    public boolean isInnerOpen = false;
    public ActionBarStyle actionBarConfig;
    public volatile LaunchParams pageSession;
    public String activityId;
    public String iconUrl;
    public String entryPath;
    public boolean forceShowLoading;
    public RpkInfo pendingAppInfo;
    public boolean isDeepLink;
    public volatile boolean appCreated;
    public CountDownLatch loadLatch;
    public Handler uiHandler;
    public int orientation;
    public final AppPageState gameInstallHelper;
    public boolean isAdVisible;
    public AppStateObserver.Listener appStateListener;
    public boolean isActive;
    public boolean isPaused;
    public boolean isStopped;
    public boolean isRestarted;
    public PerformanceMenuListener performanceMenuListener;
    public boolean isRecreated;
    public View.OnLayoutChangeListener layoutChangeListener;
    public final AppOpenNotifier.Listener appOpenListener;

    /**
     * Receives page load events for this activity. params holds the launch query and may be null;
     * every method that reads it checks for that first.
     */
    public class LoadCallback implements PageLifecycleCallback {

        public final JSONObject params;

        @Override
        public void onLoadSuccess(final PageInfo pageInfo, final RpkInfo appInfo) {
            FastLogUtils.iF(TAG, "load success callback.");
            setPageInfo(BaseLoaderActivity.this, pageInfo);
            BaseLoaderActivity.this.appInfo = appInfo;
            IFastAppWhiteList whitelistUtils = new WhitelistUtils(getApplicationContext());
            // The remote icon fetch needs all four conditions. setClosing(true) comes right after
            // the isClosing check, so while that flag stays set, later successes take the
            // local-refresh branch.
            if (!isClosing(BaseLoaderActivity.this) && getAppName(BaseLoaderActivity.this) != null
                    && UserInfoHolder.getInstance().getRunMode() == 2
                    && whitelistUtils.checkInListByKey("f_r_a_i", appInfo.getPackageName())) {
                FastLogUtils.iF(TAG, "load success start fresh current icon.");
                setClosing(BaseLoaderActivity.this, true);
                AppIconUpdater.fetchIconFromRemote(BaseLoaderActivity.this, appInfo.getPackageName(),
                    new AppIconUpdater.IconUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            // The icon reload is posted to the UI thread, not run inside the fetch
                            // callback.
                            runOnUiThread(this::refreshIcon);
                        }

                        private void refreshIcon() {
                            reloadAppIcon(LoadCallback.this);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
            } else {
                AppIconUpdater.refreshLocalIcon(BaseLoaderActivity.this, appInfo.getPackageName());
                runOnUiThread(this::updateAppIcon);
            }
            BaseLoaderActivity.this.pageSession.setLoadStage(14);
            if (QAEnvironment.isApkLoader()) {
                UserInfoHolder.getInstance().setCurrentPackage(appInfo.getPackageName());
            }
            listenBackPress();
            AppTracker currentAppInfo = GlobalConfig.INSTANCE.getAppTracker();
            if (currentAppInfo != null) {
                currentAppInfo.setPackageName(appInfo.getPackageName());
            }
            // This must come before the runOnUiThread below. In sub-process mode it keeps the page
            // from being set up until the latch is released.
            waitForLoad();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FastSDKInstance sdkInstance = getSDKInstance();
                    setupSdkInstance(BaseLoaderActivity.this, sdkInstance, pageInfo, appInfo);
                    // An empty app type is treated as "fastapp".
                    String type = FAST_APP_TYPE;
                    if (!TextUtils.isEmpty(appInfo.getAppType())) {
                        type = appInfo.getAppType();
                    }
                    // This check comes after setupSdkInstance but before any session field is
                    // written. An activity that is finishing or destroyed only reports
                    // "loadInterrupt" and loads no page.
                    if (isFinishing() || isDestroyed()) {
                        ErrorReporter.getInstance().reportEvent(getApplicationContext(), "loadInterrupt",
                                appInfo.getPackageName());
                        return;
                    }
                    pageSession.setAppType(type);
                    // The launch package is kept if one was already set. The loaded package is
                    // always overwritten.
                    if (TextUtils.isEmpty(pageSession.getLaunchPackageName())) {
                        pageSession.setLaunchPackageName(appInfo.getPackageName());
                    }
                    pageSession.setLoadedPackageName(appInfo.getPackageName());
                    Trace.beginSection("loadSuccess");
                    setPageInfo(BaseLoaderActivity.this, pageInfo);
                    // The appInfo field is assigned inside the argument, on the UI thread.
                    // setPageType on the next line reads that field, so it must run after this
                    // line.
                    applyDisplayConfig(LoadCallback.this, BaseLoaderActivity.this.appInfo = appInfo);
                    BaseLoaderActivity.this.setPageType(BaseLoaderActivity.this.appInfo.getAppType());
                    if (halfScreenFragment != null) {
                        halfScreenFragment.bindAppInfo(appInfo);
                    }
                    // isForceFastApp sends the page down the fast app path whatever the declared
                    // type is, including "webapp" and "finclip".
                    if (type.equals(FAST_APP_TYPE) || pageInfo.isForceFastApp()) {
                        pageSession.setLoadStage(16);
                        loadFastAppPage(LoadCallback.this, pageInfo, appInfo);
                    } else if (type.equals(WEB_APP_TYPE)) {
                        pageSession.setLoadStage(17);
                        // The instance returned for the entry page replaces sdkInstance. That way
                        // recordAppStart below reports the web app's runtime package.
                        sdkInstance = openEntryPage(LoadCallback.this, pageInfo, appInfo,
                                pageSession.getLaunchParams());
                    } else if (FINCLIP_APP_TYPE.equals(type)) {
                        // Finclip apps are handed off and this activity finishes. The return skips
                        // the guide, launch recording, start reporting and onPageReady.
                        AppLifetimeManager.getInstance().startApp(BaseLoaderActivity.this, appInfo, pageSession);
                        BaseLoaderActivity.this.finish();
                        return;
                    } else {
                        FastLogUtils.iF(TAG, "fast game type entry " + appInfo.getAppType());
                        // Every other type is started as a game. The menu stays off when there is
                        // no SDK instance. menuResult is an effectively-final copy so the lambda
                        // can capture it.
                        boolean result = false;
                        if (sdkInstance != null) {
                            result = sdkInstance.getConfig().isMenuEnabled();
                        }
                        boolean menuResult = result;
                        ThreadDispatcher.getInstance().post(() -> startGame(pageInfo, appInfo, menuResult));
                    }
                    // The guide is shown only for launch type 1, when the launcher asks for it for
                    // this app key and it has not been shown yet. In all other cases any visible
                    // guide is dismissed.
                    if (GameLauncher.INSTANCE.shouldShowGuide(pageSession.getAppKey())
                            && appInfo.getLaunchType() == 1 && !GameLauncher.INSTANCE.isGuideShown()) {
                        GameLauncher.INSTANCE.showGuide(BaseLoaderActivity.this, appInfo.getPackageName(),
                            appInfo.getLaunchUrl());
                    } else {
                        GuideManager.INSTANCE.dismissGuide();
                    }
                    // The launch is recorded only on the first layout.
                    if (isFirstLayout(BaseLoaderActivity.this)) {
                        GlobalConfig.INSTANCE.recordLaunch(BaseLoaderActivity.this, appInfo.getPackageName(),
                            true);
                    }

                    if (sdkInstance != null) {
                        FastAppReporter.getInstance().recordAppStart(BaseLoaderActivity.this,
                                sdkInstance.getRuntimeInfo().getPackageName());
                    }
                    onPageReady(BaseLoaderActivity.this);
                    Trace.endSection();
                }

                public final void startGame(PageInfo pageInfo, RpkInfo appInfo, boolean showMenu) {
                    loadGamePage(LoadCallback.this, pageInfo, appInfo);
                    prepareMenu(BaseLoaderActivity.this, showMenu, BaseLoaderActivity.this.appInfo,
                            actionBarConfig);
                }
            });
            // This runs on the calling thread and may run before the posted UI work. The path
            // falls back to "" when there is no page info.
            PerfMonitor.INSTANCE.setUrl(buildAppUrl());
            PerfMonitor.INSTANCE.setPath(getPageInfo(BaseLoaderActivity.this) == null ? ""
                    : getPageInfo(BaseLoaderActivity.this).getPath());
        }

        /**
         * This returns early for the APK loader, finclip apps, an already launched app, an empty
         * package name, a layout that is not the first one, or launch info that is not
         * LaunchParams.
         */
        public final void checkRpkUpdate(final RpkInfo appInfo2) {
            if (QAEnvironment.isApkLoader()) {
                return;
            }
            if (FINCLIP_APP_TYPE.equals(appInfo2.getAppType())) {
                FastLogUtils.iF(TAG, "finclip do not check rpk update here");
                return;
            }
            if (BaseLoaderActivity.this.appLaunched) {
                return;
            }
            if (TextUtils.isEmpty(appInfo2.getPackageName())) {
                return;
            }
            if (!isFirstLayout(BaseLoaderActivity.this)) {
                return;
            }
            FastLogUtils.iF(TAG, "check rpk update:" + appInfo2.getPackageName());
            Object routerInfo = GlobalConfig.INSTANCE.getLaunchInfo();
            if (!(routerInfo instanceof LaunchParams)) {
                return;
            }
            // This local pageSession comes from GlobalConfig and hides the activity's field.
            final LaunchParams pageSession = (LaunchParams) routerInfo;
            // The unregister comes first, so repeated checks leave a single update listener per
            // app key.
            RpkRepository.getInstance().unregister(pageSession.getAppKey());
            RpkRepository.getInstance().register(pageSession.getAppKey(),
                    updateInfo -> onUpdateAppInfo(appInfo2, updateInfo));
            RpkUpdateManager.ConflictCallback conflictCallback = (needShow, result) ->
                    showDialogIfNeeded(appInfo2, needShow, result);
            // Load type 0 checks against the app info. Any other load type checks by URI version
            // and hash.
            if (pageSession.getLoadType() == 0) {
                RpkUpdateManager.INSTANCE.checkUpdate(BaseLoaderActivity.this, appInfo2, conflictCallback);
            } else {
                FastLogUtils.iF(TAG, "rpk load type is uri. check update by uri version"
                        + " and hash");
                RpkUpdateManager.INSTANCE.checkUpdateByUri(appInfo2, conflictCallback);
            }
        }

        @Override
        public void onAppInfoReady(final RpkInfo appInfo) {
            handleBetaApp(appInfo);
            checkRpkUpdate(appInfo);
        }

        public final void listenBackPress() {
            // 监听返回键
            EventBus.getInstance().register("backpress", bean -> onBackPressEvent(bean));
            registerExtensionListener();
        }

        @Override
        public void onLoadComplete() {
            onMissFileUpdate(Boolean.TRUE);
            reportMissingImages();
        }

        /**
         * Does nothing until appInfo is set. Preloading runs on the background executor and is
         * keyed by the localized RPK resource path and version code.
         */
        public final void updateAppIcon() {
            if (appInfo == null) {
                return;
            }
            BackgroundExecutor.getExecutor().execute(new RpkPreloadTask(BaseLoaderActivity.this,
                    I18nProvider.getResourcePath(appInfo.getRpkPath(), true, false), appInfo.getVersionCode()));
        }

        /**
         * Applies only to apps with web app info. Portrait orientation and title bar visibility
         * are set only when a window config exists. Full screen is always off and fitSystemWindows
         * is always on.
         */
        public final void applyNavBarConfig(RpkInfo appInfo) {
            WebAppInfo webAppInfo = appInfo.getWebAppInfo();
            if (webAppInfo == null) {
                return;
            }
            DisplayInfo displayInfo = new DisplayInfo();
            JSONObject windowObj = webAppInfo.getWindowConfig();
            if (windowObj != null) {
                if (windowObj.containsKey("navigationBarBackgroundColor")) {
                    displayInfo.setNavigationBarBackgroundColor(
                            windowObj.getString("navigationBarBackgroundColor"));
                }
                displayInfo.setOrientation("portrait");
                if (windowObj.containsKey("navigationStyle") && "custom".equals(
                        windowObj.getString("navigationStyle"))) {
                    displayInfo.setShowTitleBar(false);
                } else {
                    displayInfo.setShowTitleBar(true);
                }
            }
            displayInfo.setFullScreen(false);
            displayInfo.setFitSystemWindows(true);
            if (getSDKInstance() != null) {
                getSDKInstance().setDisplayInfo(displayInfo);
            }

            ActionBarStyle options = GlobalConfig.INSTANCE.getActionBarStyle();
            if (options != null) {
                // This changes the shared global style object, so later readers see "cover" in
                // place of "merge".
                if ("merge".equals(options.getMode())) {
                    options.setMode("cover");
                }
                BaseLoaderActivity.this.actionBarConfig = options;
            }
            // The menu is always enabled on this path.
            prepareMenu(BaseLoaderActivity.this, true, appInfo, BaseLoaderActivity.this.actionBarConfig);
        }

        /**
         * Example: params {"extraData":"{\"a\":1}","srcPkgName":"p"} gives referrerInfo
         * {"extraData":{"a":1},"packageName":"p"}. extraData is also written back into params as
         * an object, and params itself becomes "query". A string that is not valid JSON makes
         * fastjson throw.
         */
        public final void putLaunchParams(JSONObject json) {
            JSONObject referrerInfo = new JSONObject();
            String packageName = null;
            if (params != null) {
                String extraData = params.getString("extraData");
                if (extraData != null && extraData.length() > 0) {
                    referrerInfo.put("extraData", JSON.parseObject(extraData));
                    params.put("extraData", JSON.parseObject(extraData));
                }
                packageName = params.getString("srcPkgName");
                if (packageName != null && packageName.length() > 0) {
                    referrerInfo.put("packageName", packageName);
                }
            }
            json.put("referrerInfo", referrerInfo);
            if (params != null) {
                json.put("query", params);
            } else {
                json.put("query", new JSONObject());
            }

            // A non-empty source package marks a web app instance as launched by another app.
            if (packageName != null && packageName.length() > 0) {
                FastSDKInstance instance = getSDKInstance();
                if (instance instanceof WebAppSDkInstance) {
                    ((WebAppSDkInstance) instance).setLaunchedByOtherApp(true);
                }
            }
        }

        /**
         * In sub-process mode this blocks the current thread until the latch counts down. Stage 15
         * is recorded only when a wait actually happens, and a null latch returns at once. Outside
         * that mode the latch is cleared.
         */
        public final void waitForLoad() {
            if (DesktopShortcutUtils.isSubProcessMode()) {
                // wait until the load latch is released
                if (getLoadLatch(BaseLoaderActivity.this) == null) {
                    return;
                }
                try {
                    pageSession.setLoadStage(15);
                    getLoadLatch(BaseLoaderActivity.this).await();
                } catch (InterruptedException exp) {
                }
            } else {
                setLoadLatch(BaseLoaderActivity.this, null);
            }
        }

        @Override
        public void onCertificate(String certificate, String signature) {
            FastSDKInstance sdkInstance = getSDKInstance();
            if (sdkInstance == null) {
                return;
            }
            sdkInstance.getRuntimeInfo().setCertificate(certificate);
            sdkInstance.getRuntimeInfo().setSignature(signature);
        }

        public final void applyDisplay(final DisplayConfig displayInfo, final String launchMode, boolean grayMode) {
            // A null style or "default" mode uses the action bar with the launch mode. Any other
            // mode uses the navigation bar.
            if (actionBarConfig != null && !"default".equals(actionBarConfig.getMode())) {
                updateNavigationBar(displayInfo, grayMode);
            } else {
                updateActionBar(displayInfo, launchMode, grayMode);
            }
        }

        /**
         * Only the adjust bits change; state bits are kept. With ADJUST_PAN 0x20 and ADJUST_RESIZE
         * 0x10, mode 0x22 becomes 0x12. The running flag records that resize was applied, so the
         * switch back to pan happens once and only after a resize.
         */
        public final void applySoftInputMode(DisplayConfig display) {
            if ("adjustResize".equals(display.getSoftInputMode())) { //设置adjustResize
                Window window = getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                int currentMode = attrs.softInputMode;
                currentMode &= ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                currentMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                window.setSoftInputMode(currentMode);
                setRunning(BaseLoaderActivity.this, true);
            } else {
                if (isRunning(BaseLoaderActivity.this)) { //设置为adjustPan
                    Window window = getWindow();
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    int currentMode = attrs.softInputMode;
                    currentMode &= ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    currentMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                    window.setSoftInputMode(currentMode);
                    setRunning(BaseLoaderActivity.this, false);
                }
            }
        }

        public final String getTitleBarText() {
            if (params != null) {
                return params.getString("titleBarText");
            }
            return null;
        }

        @NotNull
        public final GameLaunchInfo buildLaunchConfig(RpkInfo appInfo) {
            GameLaunchInfo model = new GameLaunchInfo();
            model.setLaunchPackageName(pageSession.getLaunchPackageName());
            model.setSource(pageSession.getSource());
            model.setLaunchParams(pageSession.getLaunchParams());
            model.setCallerPackage(pageSession.getCallerPackage());
            String appName = pageSession.getDisplayName();
            if (TextUtils.isEmpty(appName)) {
                appName = appInfo.getName();
            }
            model.setAppName(appName);
            model.setAppPath(appInfo.getAppPath());
            model.setRpkPath(appInfo.getRpkPath());
            model.setPackageName(appInfo.getPackageName());
            model.setVirtualPackageName(pageSession.getVirtualPackageName());
            model.setAppId(appInfo.getAppId());
            model.setVersionName(appInfo.getVersionName());
            String icon = appInfo.getIconUrl();
            if (TextUtils.isEmpty(icon)) {
                icon = getAppName(BaseLoaderActivity.this);
            }
            model.setIconUrl(icon);
            AppExtraInfo info = appInfo.getExtraInfo();
            if (info != null) {
                model.setExtraData(info.getExtraData());
            }
            DisplayConfig displayConfig = appInfo.getDisplayConfig();
            if (displayConfig != null && displayConfig.isFullScreen()) {
                model.setFullScreen(displayConfig.isFullScreen());
            }
            model.setLoaded(true);
            model.setLaunchFlags(pageSession.getLaunchFlags());
            return model;
        }

        public final String buildAppUrl() {
            if (!TextUtils.isEmpty(getPageInfo(BaseLoaderActivity.this).getUri())) {
                return getPageInfo(BaseLoaderActivity.this).getUri();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("hap://app/");
            sb.append(appInfo.getPackageName());
            if (!TextUtils.isEmpty(getPageInfo(BaseLoaderActivity.this).getPath())) {
                sb.append(getPageInfo(BaseLoaderActivity.this).getPath());
            }
            if (getPageInfo(BaseLoaderActivity.this).getParams() != null) {
                sb.append("?");
                for (Map.Entry<String, Object> it : getPageInfo(BaseLoaderActivity.this).getParams().entrySet()) {
                    sb.append(it.getKey());
                    sb.append("=");
                    sb.append(it.getValue());
                    sb.append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        /**
         * The updating flag and menu visibility are set on the calling thread before resources
         * load in the background.
         */
        public final void startLoading(final RpkInfo appInfo) {
            RpkUpdateManager.INSTANCE.setUpdating(true);
            updateMenuVisible(BaseLoaderActivity.this, true);
            BackgroundExecutor.getExecutor().execute(() -> {
                loadAppResources(appInfo);
            });
        }

        /**
         * "zh_CN" gives "/i18n/zh-CN.json". An empty language gives "/i18n/defaults.json".
         */
        public final String getI18nPath() {
            String language = DeviceFlags.getLanguage(BaseLoaderActivity.this);
            if (TextUtils.isEmpty(language)) {
                language = "defaults";
            }
            language = language.replace("_", "-");
            return "/i18n/" + language + ".json";
        }

        /**
         * Only "landscape" and "auto" are recognised. Anything else, including null, gives
         * portrait.
         */
        public final int parseOrientation(String orientationString) {
            int orientation;
            if ("landscape".equals(orientationString)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ("auto".equals(orientationString)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            return orientation;
        }

        /**
         * "{{$t('message.name')}}" becomes the key "message.name". It is looked up as one
         * top-level key, not as a nested path. Values already under "appName" or "icon" in the
         * file win. Without the i18n file nothing changes.
         */
        public final void applyLocalConfig(RpkInfo appInfo, String appName, String appIcon) {
            String appNameArray = appName.replace("{{$t('", "").replace("')}}",
                    "");
            String appIconArray = appIcon.replace("{{$t('", "").replace("')}}", "");
            String i18nPath = appInfo.getAppPath() + getI18nPath();
            if (!new File(i18nPath).exists()) {
                return;
            }
            JSONObject localJson = ManifestParser.readJson(BaseLoaderActivity.this, i18nPath);
            if (localJson != null) {
                // 替换$t前缀为appName和icon
                if (!localJson.containsKey("appName")) {
                    localJson.put("appName", localJson.get(appNameArray));
                }
                if (!localJson.containsKey("icon")) {
                    localJson.put("icon", localJson.get(appIconArray));
                }
                String appName2 = localJson.getString("appName");
                String icon = localJson.getString("icon");
                getSDKInstance().getRuntimeInfo().setAppName(appName2);
                getSDKInstance().getRuntimeInfo().setIconPath(icon);
                AppBundleUpdater.updateAppInfoFromJson(BaseLoaderActivity.this, BaseLoaderActivity.this.appInfo,
                        localJson, gameInstallHelper);
            }
        }

        public final void resetLoader() {
            ActivityStackManager.getInstance().clear();
            resetLayout(BaseLoaderActivity.this);
            applyGameMode(BaseLoaderActivity.this, false);
        }

        public final void delayLoadEntry() {
            MMKV mmkv = MMKV.mmkvWithID("FastAppOpen", MMKV.MULTI_PROCESS_MODE);
            mmkv.L(pageSession.getAppKey(), pageSession.getOpenTime());
            // After 2000 ms the runtime, app, router and nav-bar setter are checked again, and
            // nothing happens if any is missing or the entry is empty.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppRuntime.getInstance() == null || AppRuntime.getInstance().getCurrentApp() == null
                            || AppRuntime.getInstance().getCurrentApp().getRouter() == null
                            || QASDKEngine.getActivityNavBarSetter() == null) {
                        FastLogUtils.eF("BaseLoaderActivity", "delayLoadEntry router or setter null");
                        return;
                    }
                    String entryPath = AppRuntime.getInstance().getCurrentApp().getRouter().getEntry();
                    if (TextUtils.isEmpty(entryPath)) {
                        FastLogUtils.eF(TAG, "getEntry empty");
                        return;
                    }
                    JSONObject routerParams = new JSONObject();
                    routerParams.put("uri", entryPath);
                    JSONObject params = new JSONObject();
                    // The entry page is pushed with clearTask.
                    params.put("___PARAM_LAUNCH_FLAG___", "clearTask");
                    routerParams.put("params", params);
                    QASDKEngine.getActivityNavBarSetter().push(UriHelper
                            .convertRouterParams(routerParams.toJSONString()), false);
                }
            }, 2000L);
        }

        /**
         * The uri is not used. The app reloads from the appInfo captured when the listener was
         * registered.
         */
        public final void onUpdateAppInfo(RpkInfo appInfo, String uri) {
            startLoading(appInfo);
        }

        public final void onBridgeEvent(String methodName, String methodParams, String callbackId) {
            if ("setI18nConfig".equals(methodName)) {
                setLoaderParams(BaseLoaderActivity.this, JSON.parseObject(methodParams));
            } else if ("pageNotFound".equals(methodName)) {
                JSONObject paramsObj = JSON.parseObject(methodParams);
                // The router type defaults to "navigateTo".
                final String routerType =
                        (paramsObj != null && paramsObj.containsKey("routerType"))
                        ? paramsObj.getString("routerType")
                        : "navigateTo";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPageController(BaseLoaderActivity.this).onPageNotFound(routerType);
                    }
                });
                // The error is reported on the calling thread at once. The page controller is
                // notified later on the UI thread.
                onLoadError(BaseLoaderActivity.this, 33, "PageNotFound");
            } else {
                // Every other method goes to the page controller with its callback id.
                getPageController(BaseLoaderActivity.this).dispatchEvent(methodName, methodParams, callbackId);
            }
        }
    }
}
