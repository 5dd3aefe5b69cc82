package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DeviceCapability;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.EnvManager;
import com.huawei.fastapp.ErrorPageInfo;
import com.huawei.fastapp.ErrorReporter;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.IntentRouter;
import com.huawei.fastapp.JsEngineLoader;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.MinVersionInfo;
import com.huawei.fastapp.NotificationBarFactory;
import com.huawei.fastapp.PageController;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.ParamsHelper;
import com.huawei.fastapp.PerfTracer;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.StringValidator;
import com.huawei.fastapp.TrialModeChecker;
import com.huawei.fastapp.UriHelper;
import com.huawei.fastapp.GameConfig2;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.secure.android.common.intent.SafeIntent;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/*
 * Abstract activity that loads and shows a fast app page.
 */
public abstract class BaseLoaderActivity extends AbstractWeexActivity {

    public static final float HALF_SCREEN_RATIO = 0.5F;
    public Float dimRatio;
    public View loadingView;
    public RpkLoadingProgressBar loadingProgressBar;
    public String appName;
    public TextView titleView;
    public String appName2;
    public Toolbar toolbar;
    public PageController pageController;
    public View containerView;
    public View splitterView;
    public boolean halfScreen;
    public IActivityNavBarSetter navBarSetter;
    public boolean isClosing;
    public PageInfo pageInfo;
    public AlertDialog alertDialog;
    public View emptyView;
    public View bannerView;
    public View backgroundView2;
    public AppInfo2 appInfo;
    public BroadcastReceiver gameFrontReceiver;
    public BroadcastReceiver fastAppFrontReceiver;
    public ViewGroup rootContainer2;
    public BroadcastReceiver debugRefreshReceiver;

    // 0: nothing pending; 1 or 2: jump to the missing page pending, 2 also finishes this activity
    public int retryCount = 0;

    public Activity hostActivity = this;
    public String installedAppId;
    public String appPackageName;
    /**
     * Volatile because loadAppInfoAsync reads it on a background thread.
     */
    public volatile LaunchParams pageSession;
    /**
     * 收集性能检测的信息时的辅助类
     */
    public MenuHelper lifecycleHelper;
    public String extraValue;
    public boolean isDeepLink;
    public String appType;
    /**
     * Volatile so that a write from another thread is seen by isRuntimeReady.
     */
    public volatile boolean appCreated;
    public String lastPageUrl;
    public CountDownLatch envReadyLatch;
    public Handler uiHandler;
    public LaunchHelper gameLaunchHelper;
    public PageNavigator loadCallback;
    public DialogHelper2.DialogClickListener colorAdapter;
    public boolean forceShowLoading;
    /**
     * 获取性能检测的信息
     */
    public PerformanceMenuListener performanceMenuListener;
    public boolean fullScreenFlag;
    public View.OnLayoutChangeListener layoutChangeListener;

    /**
     * init rootContainer,backgroundView,emptyView,bannerView
     */
    public void initViews() {
        backgroundView2 = findViewById(R2.id.fast_sdk_main_bg);
        emptyView = findViewById(R2.id.empty);
        bannerView = findViewById(R2.id.fast_sdk_banner_layout);
        rootContainer2 = findViewById(R2.id.fast_sdk_container);
        // Released on every call, after the main views are looked up and before setRootContainer
        // and the navigator lookup, so code waiting on envReadyLatch can go on. envReadyLatch must
        // be assigned before initViews runs.
        envReadyLatch.countDown();
        setRootContainer(rootContainer2);
        // With a page navigator, the SDK toolbar is hidden and the navigator's view takes over.
        // toolbar then stays null and is passed that way to NavBarSetter.
        loadCallback = AppContextHolder2.getInstance().getGameConfig().getPageNavigator();
        if (loadCallback != null) {
            View view = findViewById(R2.id.fast_sdk_toolbar);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (DeviceUtils2.isEmbeddedMode()
                && bannerView != null
                && bannerView.getFitsSystemWindows()) {
                bannerView.setFitsSystemWindows(false);
            }
            if (backgroundView2 != null) {
                backgroundView2.setBackgroundColor(getResources().getColor(R2.color.white));
            }
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            ViewGroup root = findViewById(R2.id.parent);
            // The navigator view and its reload listener are created only once; the reset listener
            // is set again on each call.
            if (colorAdapter == null) {
                colorAdapter = loadCallback.create(this, root);
                colorAdapter.setOnReloadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadPage(BaseLoaderActivity.this);
                    }
                });
            }
            colorAdapter.setOnResetClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetLoadState2(BaseLoaderActivity.this);
                }
            });
            colorAdapter.setVisibility(View.GONE);
            colorAdapter.setEnabled(true);
            colorAdapter.apply();
        } else {
            toolbar = findViewById(R2.id.fast_sdk_toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            // Set the default title panel
            if (actionBar != null) {
                actionBar.B();
                actionBar.z0("");
            }
        }
        navBarSetter = new NavBarSetter(toolbar, hostActivity);
        QASDKEngine.setActivityNavBarSetter(navBarSetter);
        QASDKEngine.setNotificationBarSetter(NotificationBarFactory.getInstance());
        Window mWindow = getWindow();
        mWindow.setFormat(PixelFormat.TRANSLUCENT);

        loadingView = findViewById(R2.id.loadingView);
        loadingProgressBar = findViewById(R2.id.loadingProgressBar);
        if (loadingProgressBar != null) {
            if (!TextUtils.isEmpty(appName)) {
                // pageSession must be set whenever appName is non-empty.
                loadingProgressBar.setAppInfo(pageSession.getPackageName(), appName);
            }
        }
        // Loading is shown when forced or once the runtime is ready; otherwise the view keeps its
        // layout state.
        if (forceShowLoading || isRuntimeReady()) {
            setLoadingVisible(true);
        }

        if (emptyView != null) {
            emptyView.addOnLayoutChangeListener(layoutChangeListener);
        }

        titleView = findViewById(R2.id.fast_sdk_title);
        if (titleView != null) {
            if (!TextUtils.isEmpty(appName2)) {
                titleView.setText(appName2);
            }
        }
        if (PerformanceMenuManager.getInstance().isPerformanceMenuActive()) {
            lifecycleHelper = new MenuHelper(this);
        }

        // 注册debug辅助接口
        registerDebugReceiver();
        Trace.endSection();
    }

    /**
     * An EMUI version of 15 or lower counts; the version is read twice, once for the log.
     */
    public final boolean isEmuiVersionAtMost15() {
        FastLogUtils.iF("BaseLoaderActivity", "shareUnitedResult emuiVersion:  "
            + DeviceCapability.getInstance().getEmuiVersion());
        return DeviceCapability.getInstance().getEmuiVersion() <= 15;
    }

    /**
     * Queries the database on a background thread, then posts message what=1 to the UI handler,
     * with arg passed through as arg1 and the query result as obj. Nothing is posted when
     * pageSession is null.
     */
    public final void loadAppInfoAsync(final int arg) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (pageSession != null) {
                    FastAppInfo info = FastAppDBManager.getInstance(BaseLoaderActivity.this)
                        .queryFastAppInfo(pageSession.getPackageName());
                    Message message = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                    message.what = 1;
                    message.arg1 = arg;
                    message.obj = info;
                    getUiHandler(BaseLoaderActivity.this).sendMessage(message);
                }
            }
        });
    }

    /**
     * Does nothing unless pageInfo, appInfo and intent are all set. The uri extra is stored even
     * when it is missing. Empty params, or params that parse to null, leave an empty object.
     */
    public final void updatePageFromIntent(@Nullable Intent intent) {
        if (pageInfo != null && appInfo != null && intent != null) {
            String uri = intent.getStringExtra("uri");
            pageSession.setUri(uri);
            JSONObject params = new JSONObject();
            String rawParams = intent.getStringExtra("params");
            if (!TextUtils.isEmpty(rawParams)) {
                JSONObject parsedParams = JSON.parseObject(rawParams);
                if (parsedParams != null) {
                    JsonMerger.merge(params, parsedParams);
                }
            }
            buildPageUri(getPageInfo(), appInfo, ParamsHelper.wrapParams(params));
            // Whenever the app has error page info, page-not-found handling runs for the current
            // page name.
            ErrorPageInfo errorPageInfo = appInfo.getErrorPageInfo();
            if (errorPageInfo != null) {
                handlePageNotFound(appInfo.getPackageName(), getPageName(), errorPageInfo.getErrorPage());
            }
        }
    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    /**
     * Version code 0 is reported when appInfo is not set.
     */
    public final void reportLoadError(int errorCode, String errorMsg) {
        AppInfo2 appInfo = this.appInfo;
        int versionCode = appInfo != null ? appInfo.getVersionCode() : 0;
        ErrorReporter.getInstance().reportLoadError(this, pageSession.getPackageName(), errorCode, errorMsg,
            versionCode, StringValidator.getLaunchSource(this));
    }

    /**
     * 获取性能检测需要的资料
     */
    public final void initPerfMenuListener() {
        // Every event moves to the UI thread before it writes to lifecycleHelper. lifecycleHelper
        // only exists if the performance menu was active in initViews; otherwise the values are
        // dropped.
        performanceMenuListener = new PerformanceMenuListener() {

            @Override
            public void onInitCostEvent(String pagePath, final int onInitCost) {
                runOnUiThread(() -> reportInitCost(onInitCost, pagePath));
            }

            @Override
            public void onReadyCostEvent(String pagePath, final int onReadyCost) {
                runOnUiThread(() -> reportReadyCost(onReadyCost, pagePath));
            }

            @Override
            public void onJsExceptionEvent(String pagePath, final int totalJsExceptionCount) {
                runOnUiThread(() -> reportJsExceptions(totalJsExceptionCount, pagePath));
            }

            @Override
            public void onFetchEvent(String pagePath, final int totalFetchCount) {
                runOnUiThread(() -> reportFetchCount(totalFetchCount, pagePath));
            }

            @Override
            public void onPackageSizeEvent(String pagePath, final int packageSize) {
                runOnUiThread(() -> reportPackageSize(packageSize, pagePath));
            }

            @Override
            public void onAppJsSizeEvent(String pagePath, final int appJsSize) {
                runOnUiThread(() -> reportAppJsSize(appJsSize, pagePath));
            }

            @Override
            public void onNodeCountEvent(String pagePath, final int totalNodeCount) {
                runOnUiThread(() -> reportNodeCount(totalNodeCount, pagePath));
            }

            @Override
            public void onCurrentPageSizeEvent(String pagePath, final int newPageSize) {
                runOnUiThread(() -> reportCurrentPageSize(newPageSize, pagePath));
            }

            @Override
            public void onImageRequestEvent(String pagePath, final int newImageSize) {
                runOnUiThread(() -> reportImageSize(newImageSize, pagePath));
            }

            private void reportInitCost(int onInitCost, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("on_init_cost", onInitCost);
                }
                new StringBuilder().append("Page: ").append(pagePath).append(", onInitCost: ").append(onInitCost);
            }

            private void reportReadyCost(int onReadyCost, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("on_ready_cost", onReadyCost);
                }
                new StringBuilder().append("Page: ").append(pagePath).append(", onReadyCost: ").append(onReadyCost);
            }

            private void reportJsExceptions(int totalJsExceptionCount, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("js_exception_number", totalJsExceptionCount);
                }
                new StringBuilder().append("Page: ").append(pagePath).append(", totalJsExceptionCount: ")
                    .append(totalJsExceptionCount);
            }

            private void reportFetchCount(int totalFetchCount, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("fetch_request_number", totalFetchCount);
                }
                new StringBuilder().append("Page: ").append(pagePath).append(", totalFetchCount: ")
                    .append(totalFetchCount);
            }

            private void reportPackageSize(int packageSize, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("package_size", packageSize);
                }

                new StringBuilder().append("Page: ").append(pagePath).append(", packageSize: ").append(packageSize);
            }

            private void reportAppJsSize(int appJsSize, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("app_js_size", appJsSize);
                }

                new StringBuilder().append("Page: ").append(pagePath).append(", appJs size: ").append(appJsSize);
            }

            private void reportNodeCount(int totalNodeCount, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("node_number", totalNodeCount);
                }

                new StringBuilder().append("Page: ").append(pagePath).append(", totalNodeCount: ")
                    .append(totalNodeCount);
            }

            private void reportCurrentPageSize(int newPageSize, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("current_page_size", newPageSize);
                }

                new StringBuilder().append("Page: ").append(pagePath).append(", currentPageSize: ").append(newPageSize);
            }

            private void reportImageSize(int newImageSize, String pagePath) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.putValue("max_image_size", newImageSize);
                }

                new StringBuilder().append("Page: ").append(pagePath).append(", newImageSize: ").append(newImageSize);
            }
        };
    }

    /**
     * False until appCreated is set, and also while the context holder or its game config is
     * missing.
     */
    public final boolean isRuntimeReady() {
        if (!appCreated) {
            return false;
        }
        AppContextHolder2 manager = AppContextHolder2.getInstance();
        if (manager == null) {
            return false;
        }
        GameConfig2 config = manager.getGameConfig();
        if (config == null) {
            return false;
        }
        return config.isReady();
    }

    public final void setOrientation(int requestedOrientationParams) {
        super.setRequestedOrientation(requestedOrientationParams);
    }

    public void onLaunchHook() {
    }

    /**
     * The superclass restart runs before the lifetime manager gets the start event.
     */
    public final void notifyLifetimeStart() {
        callSuperRestart(this);
        AppLifetimeManager.getInstance().onAppStart(this, getAppPackageName());
    }

    /**
     * Checks run in order: region switch, then trial mode, then rpk type 1 or an EMUI version of
     * 15 or lower. The first failing check returns false.
     */
    public final boolean canUseUnited() {
        if (!FeatureFlags.FeatureSwitch.isUnitedSupported()) {
            FastLogUtils.iF("BaseLoaderActivity", "this region not support united");
            return false;
        }
        if (TrialModeChecker.isTrialMode(hostActivity)) {
            FastLogUtils.iF("BaseLoaderActivity", "trial mode not support united");
            return false;
        }
        if (pageSession.getRpkType() == 1 || isEmuiVersionAtMost15()) {
            FastLogUtils.wF("game type is not supported");
            return false;
        }
        return true;
    }

    public void registerDebugReceiver() {
        debugRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Both actions rebuild the SDK instance before the rpk is loaded again.
                if ("DEBUG_INSTANCE_REFRESH".equals(action) || "js_framework_reload".equals(action)) {
                    initSDKInstance();
                    loadRpk();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("DEBUG_INSTANCE_REFRESH");
        filter.addAction("js_framework_reload");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(debugRefreshReceiver, filter);
    }

    /**
     * The same key is used for both trace calls, so the measured span covers the wait and the
     * optional engine init.
     */
    public final void waitEnvReady() {
        PerfTracer.get("waitEnvReady").start();
        EnvManager.getInstance().waitReady();

        // The engine is initialised only when appPackageName differs from installedAppId.
        // appPackageName must not be null here.
        if (!appPackageName.equals(installedAppId)) {
            JsEngineLoader.init();
        }
        PerfTracer.get("waitEnvReady").stop();
    }

    /**
     * Reports whether the class name of the first task's top activity contains "Half". No tasks,
     * no top activity or any exception give false. On newer Android versions getRunningTasks
     * returns only the caller's own tasks.
     */
    public boolean isHalfScreenTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        try {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (!CollectionUtils.isEmpty(tasks) && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().contains("Half")) {
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public void registerHalfScreenReceiver() {
        // Only one activity hosts the half-screen close receiver. If there is no manager, or a
        // host is already set, nothing is registered; otherwise this activity becomes the host.
        if (HalfScreenManager.getInstance() == null || HalfScreenManager.getInstance().getHostActivity() != null) {
            return;
        }
        String permission = getPackageName() + ".permissions.EXIT_PERMISSION";
        // The action is prefixed with the package name taken from the launch intent, so each app
        // gets its own close action. Senders need the EXIT_PERMISSION of this package.
        String action = getPackageNameFromIntent(getIntent()) + "action_half_screen_app_close";
        registerReceiver(HalfScreenManager.getInstance().getCloseReceiver(), new IntentFilter(action), permission,
            null);
        HalfScreenManager.getInstance().setHostActivity(this);
    }

    /**
     * Only deep links are checked. For example, with a platform version of 1100, a minimum of 1200
     * hides the loading view, shows a toast and finishes. A minimum of 1070 is copied into
     * packageInfo, and a minimum of 1100 or 0 changes nothing. The method keeps running after
     * finish, but the second test cannot pass then, because the minimum is above the platform
     * version.
     */
    public final void checkPlatformVersion(AppInfo3 packageInfo) {
        if (isDeepLink) {
            MinVersionInfo info = getMinVersionInfo();
            if (info != null) {
                int versionCode = getPlatformVersion();
                int minPlatformVersion = info.getMinPlatformVersion();
                new StringBuilder().append("widgets minPlatformVersion:").append(minPlatformVersion);
                if (versionCode < minPlatformVersion) {
                    setLoadingVisible(false);
                    Toast.makeText(this, getString(1897007777), Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (minPlatformVersion > 0 && minPlatformVersion < versionCode) {
                    packageInfo.setMinPlatformVersion(minPlatformVersion);
                }
            }
        }
    }

    public final boolean isWebApp() {
        return pageSession != null && "webapp".equals(pageSession.getAppType());
    }

    /**
     * errorCode and errorMsg are captured at registration. 0 means the load succeeded, so a later
     * front broadcast reports render success and dispatches the intent; any other code replays the
     * load error instead.
     */
    public final void registerBringFrontReceiver(final int errorCode, final String errorMsg) {
        // No receiver is registered without valid page info.
        if (!hasValidPageInfo()) {
            return;
        }
        fastAppFrontReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || DeviceUtils3.isInvalidIntent(intent)) {
                    return;
                }
                String action = intent.getAction();
                if ("bring_fastapp_activity_front".equals(action)) {
                    if (errorCode == 0) {
                        reportRenderSuccess();
                        IntentRouter.dispatch(context, intent);
                    } else {
                        onLoadError(BaseLoaderActivity.this, errorCode, errorMsg);
                    }
                }
            }
        };

        LocalBroadcastHelper.getInstance(this)
            .registerReceiver(fastAppFrontReceiver, new IntentFilter("bring_fastapp_activity_front"));
    }

    /**
     * Opens the entry page and, outside web apps, replaces this activity with it. Nothing happens
     * without a nav bar setter or when getAppId returns an empty path.
     */
    public final void jumpToEntryPage() {
        if (QASDKEngine.getActivityNavBarSetter() == null) {
            FastLogUtils.eF("BaseLoaderActivity", "jumpToEntryPage setter is null");
            return;
        }

        String pagePath = getAppId();

        if (TextUtils.isEmpty(pagePath)) {
            FastLogUtils.eF("BaseLoaderActivity", "entry page path is empty");
            return;
        }
        JSONObject extras = null;
        if (pageSession != null) {
            extras = pageSession.getExtras();
        }

        String homePageName = "";
        // For web apps the manifest entry page is used only if the controller has that page.
        // Otherwise, and for other app types, the current page name is used, or "" without
        // pageInfo.
        if (isWebApp() && pageController != null) {
            if (pageController.hasPage(pageController.getManifest().getEntryPage())) {
                homePageName = pageController.getManifest().getEntryPage();
            } else {
                homePageName = this.pageInfo != null ? pageInfo.getName() : "";
            }
        } else {
            homePageName = this.pageInfo != null ? pageInfo.getName() : "";
        }
        // The pushed payload looks like {"uri": "<path>", "params": {"__ea": {extras}, "__ep":
        // "<home page>"}}; __ea is left out without extras.
        JSONObject uri = new JSONObject();
        uri.put("uri", pagePath);
        JSONObject params = new JSONObject();
        if (extras != null) {
            params.put("__ea", extras);
        }
        if (homePageName != null) {
            params.put("__ep", homePageName);
        }
        uri.put("params", params);

        boolean result;
        // A web app replaces its page in place with a URI built from the web app id, and this
        // activity stays open.
        if (isWebApp()) {
            String appID = appInfo != null ? appInfo.getWebAppInfo().getAppId() : "";
            String newUri = AppActivityBroaderCastReceiver.getInstance().buildUri(appID, params);
            if (pageController != null && !pageController.replacePage(newUri)) {
                FastLogUtils.eF("BaseLoaderActivity", "An error occurred while replacing the page");
            }
        } else {
            // On success this activity finishes; embedded mode uses no transition, others a fade.
            result = QASDKEngine.getActivityNavBarSetter().push(UriHelper.encode(uri.toJSONString()), true);
            if (result) {
                finish();
                if (DeviceUtils2.isEmbeddedMode()) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                FastLogUtils.eF("BaseLoaderActivity", "An error occurred while replacing the page");
            }
        }
    }

    public final void registerGameFrontReceiver() {
        gameFrontReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || DeviceUtils3.isInvalidIntent(intent)) {
                    return;
                }
                SafeIntent safeIntent = new SafeIntent(intent);
                String action = safeIntent.getAction();
                if ("fastgame_bring_to_front".equals(action)) {
                    // Ignores the broadcast unless this activity shows a fast game whose package
                    // name equals the pkgName extra.
                    if (appInfo == null || !"fastgame".equals(appInfo.getAppType())
                        || !appInfo.getPackageName().equals(safeIntent.getStringExtra("pkgName"))) {
                        return;
                    }
                    // -1 is the default when the extra is missing; then no process is notified.
                    int srcPid = safeIntent.getIntExtra("srcPid", -1);
                    if (srcPid != -1) {
                        InnerMessage.Companion.send(srcPid, "inner_msg_id_game_started", null);
                    }
                    Bundle optionBundle = safeIntent.getBundleExtra("key_game_launch_options");
                    QuickGameLoader.getInstance().setLaunchOptions(optionBundle);

                    // Order kept: retry handling, then the render success report, then intent
                    // dispatch.
                    handleRetry(BaseLoaderActivity.this);
                    reportRenderSuccess();
                    IntentRouter.dispatch(BaseLoaderActivity.this, intent);
                } else if ("bring_fastapp_activity_front".equals(action)) {
                    // For web apps only success is reported, and only once loading is complete and
                    // the rpk_load_package extra names this package.
                    if (appInfo != null && isLoadComplete(BaseLoaderActivity.this)
                        && appInfo.getPackageName().equals(safeIntent.getStringExtra("rpk_load_package"))) {
                        reportRenderSuccess();
                    }
                }
            }
        };

        // Only one action is added: the game action for fast games, otherwise the front action for
        // web apps. For any other type the filter has no action, and the receiver is registered
        // but gets no broadcasts.
        IntentFilter filter = new IntentFilter();
        if (isFastGame()) {
            filter.addAction("fastgame_bring_to_front");
        } else if (isWebApp()) {
            filter.addAction("bring_fastapp_activity_front");
        }
        String permission = getPackageName() + ".permissions.FASTGAME_BRING_TO_FRONT";
        // Senders need the permission built from this package name.
        registerReceiver(gameFrontReceiver, filter, permission, null);
    }

    /**
     * For fast games, this activity is removed from recents and the game is exited first. The
     * superclass exit runs from the callback, whether the exit succeeds or fails.
     */
    @Override
    public void exitApp() {
        if ("fastgame".equals(appType)) {
            excludeFromRecents();
            QuickGameLoader.getInstance().exitGame(new ResultCallback2() {
                @Override
                public void onFailure(Throwable throwable) {
                    callSuperExitApp(BaseLoaderActivity.this);
                }

                @Override
                public void onSuccess() {
                    callSuperExitApp(BaseLoaderActivity.this);
                }
            });
        } else {
            super.exitApp();
        }
    }

    /**
     * Does nothing while lastPageUrl is empty. When missJsUpdate is false, the pending retryCount
     * and lastPageUrl are kept for a later event. When it is true, they are cleared after the
     * jump, so a pending jump is used at most once.
     */
    public final void handleMissJsUpdate(boolean missJsUpdate) {
        if (TextUtils.isEmpty(lastPageUrl)) {
            return;
        }

        new StringBuilder().append("Receive miss js miss update event:").append(missJsUpdate);
        if (missJsUpdate) {
            RouterModule module = new RouterModule();
            module.setQASDKInstance(getSDKInstance());
            switch (retryCount) {
                case 1:
                    module.jumpToMissPage(lastPageUrl, false);
                    break;
                case 2:
                    module.jumpToMissPage(lastPageUrl, true);
                    break;
                default:
                    break;
            }
        }

        // Goes through runOnUiThread, so the reset may run after the finish below and after the
        // fields are cleared.
        runOnUiThread(() -> resetLoadState(missJsUpdate));
        // Mode 2 closes this activity after the jump; mode 1 keeps it open.
        if (retryCount == 2 && missJsUpdate) {
            finish();
        }
        if (missJsUpdate) {
            lastPageUrl = "";
            retryCount = 0;
        }
    }
}
