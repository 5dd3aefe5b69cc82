package com.huawei.fastapp.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ErrorReporter;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.api.ad.AdDialogHost;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.PendingLaunchStore;
import com.huawei.fastapp.StatusBarHelper;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.ThreadDispatcher;
import com.huawei.fastapp.DeviceCapability;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.ProcessRecord;
import com.huawei.fastapp.PerfTracer;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.ProcessRecordWrapper;
import com.huawei.fastapp.NotificationBarFactory;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.AppEnvironment2;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.RenderInstance;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.ExtensionHandler;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.ErrorParser;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.TraceManager;
import com.huawei.fastapp.TraceIdParser;
import com.huawei.fastapp.ViewStateHelper;
import com.huawei.fastapp.ReportBIInfo;
import com.huawei.fastapp.ReportHub;
import com.huawei.fastapp.ReportEvent;
import com.huawei.fastapp.HostLifecycleListener;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.creator.Worker;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base activity that hosts one SDK instance and forwards lifecycle events to the host
 * lifecycle listener, reporters and menu view. Several callbacks dereference pageSession directly,
 * so it has to be set before the activity is started.
 */
public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public int loadState;

    public volatile boolean appCreated;

    public boolean isCutoutHidden;

    public boolean isAdVisible;

    public boolean renderSucceeded;

    public static final String BRING_TO_FRONT_ACTION = "fastgame_bring_to_front";

    public boolean appLaunched;

    public static final String KEY_LAUNCH_ERROR_REASON = "launch_error_reason";

    public MenuView menuView;

    public String iconUrl;

    public boolean fullScreenFlag;

    public boolean isGrayMode;

    public Handler uiHandler;

    public AlertDialog alertDialog;

    public HalfScreenSheetFragment halfScreenFragment;

    public String appType;

    public PerformanceMenuListener performanceMenuListener;

    public String appPackageName;

    public ViewGroup rootContainer2;

    public AlertDialog exitDialog = null;

    public AlertDialog exitDialog2 = null;

    public boolean isInnerOpen = false;

    public View containerView;

    public LinearLayout containerLayout;

    public IActivityNavBarSetter navBarSetter;

    public AppInfo2 appInfo;

    public View bannerView;

    public MenuHelper lifecycleHelper;

    public boolean fullScreenMenuRequired;

    public Activity hostActivity = this;

    /**
     * Set to false in onPause and to true in onResume. recreate() reads it: if the activity is not
     * resumed and a half-screen page is on top, it skips recreation.
     */
    public boolean isExiting;

    public BroadcastReceiver fastAppFrontReceiver;

    /**
     * Read from the background tasks in onRenderSuccess and saveLaunchRecord. Being volatile, they
     * see the latest assignment.
     */
    public volatile LaunchParams pageSession;

    public final AppPageState gameInstallHelper;

    public boolean isImmersiveMode;

    public boolean isActive;

    public volatile GameRuntime orientationHelper;

    public Float dimRatio;

    @Override
    public void onException(QASDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        setLoadingVisible(false);
        setProgressBarVisible(false);
        showErrorPage(false, 0);
        // Dismiss the previous dialog before the field is overwritten, so that at most one error
        // dialog is held and shown.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = ErrorParser.createErrorDialog(instance, msg);
        CloudTestAnalyzer.onExceptionEvent(instance, errCode, msg);
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance hfInstance = (FastSDKInstance) instance;
            // The page path is null when the instance has no page info setter. The error is still
            // reported without it.
            String pagerPath = hfInstance.getActivityPageInfoSetter() != null
                ? hfInstance.getActivityPageInfoSetter().getPagePath() : null;
            ErrorReporter.getInstance().reportError(hfInstance.getContext(), hfInstance.getAppConfig().getAppId(),
                pagerPath, "JSException", errCode, msg, true);
            ReportEvent.Builder reportEvent = new ReportEvent.Builder()
                .setAppId(pageSession.getAppId())
                .setEventName("renderCommonError")
                .setLaunchType(pageSession.getLaunchType())
                .setPackageName(gameInstallHelper.getCurrentApp().getPackageName())
                .setLaunchId(pageSession.getLaunchId())
                .setChannel(pageSession.getChannel())
                .setExtra(String.valueOf(pageSession.getStage()));
            ReportHub.INSTANCE.send(reportEvent.build());
            PerformanceMenuManager.getInstance().onJsExceptionEvent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        new StringBuilder().append("onKeyDown : ").append(keyCode);
        // Pressing back marks the activity active, so a later recreate() does not set the
        // pending-launch flag. It also clears any pending launch. The key is always passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActive = true;
            PendingLaunchStore.getInstance().setPending(false);
            if ("fastgame".equals(appType)) {
                QuickGameLoader.getInstance().onHostEvent(keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    public void onPause() {
        // The pause state and pause time are recorded before super.onPause, so the user info
        // holder is updated even if the superclass work fails.
        FastLogUtils.iF("BaseLoaderActivity", "onPause:" + getSDKInstance().getInstanceId());
        UserInfoHolder.getInstance().setPaused(true);
        UserInfoHolder.getInstance().setBackground(true);
        UserInfoHolder.getInstance().setPauseTime(SystemClock.elapsedRealtime());
        super.onPause();
        isExiting = false;
        FastAppReporter.getInstance().onActivityPause(this);
        ErrorReporter.getInstance().setActivity(this);
        if (DesktopShortcutUtils.isSupported()) {
            setInputKeywords(false);
        }
        if (menuView != null) {
            menuView.onPause();
        }
        HostLifecycleListener lifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onPause(this, pageSession.getAppId());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // This is set on both entering and leaving picture-in-picture. While it is true,
        // recreate() returns before doing anything on API 24 and above.
        isAdVisible = true;
    }

    @Override
    public void onRenderSuccess(QASDKInstance instance) {
        Trace.beginSection("onRenderSuccess");
        FastLogUtils.iF("BaseLoaderActivity", "open&load onRenderSuccess");
        setLoadingVisible(false);
        showErrorPage(false, 0);
        super.onRenderSuccess(instance);
        // Launch statistics and the app-started notification are sent only when appCreated is set
        // and appLaunched is not.
        if (!appLaunched && appCreated) {
            FastAppReporter.getInstance().setRenderFinishTime("" + System.currentTimeMillis());
            FastAppReporter.getInstance().reportPageStartTime2(instance.getContext());
            String startSrc = FastAppReporter.getInstance().getStartSrc();
            String sourcePackage = FastAppReporter.getInstance().resolveSourcePackage();
            StatisticsManager.StatisticsBuilder statisticsBuilder = new StatisticsManager.StatisticsBuilder(appInfo, pageSession);
            statisticsBuilder.setSrc(sourcePackage);
            EventDispatcher.getInstance().dispatch(statisticsBuilder.build());
            AppLifetimeManager.getInstance().notifyAppStarted(this, appInfo, appPackageName,
                pageSession == null ? "" : pageSession.getPackageName(), startSrc);
            // Only launch type 1 reports a game open. This is the same value as
            // LaunchModes.FIRST_TYPE.
            if (pageSession != null && pageSession.getLaunchType() == 1) {
                GameBiReportUtil.reportGameOpen(this);
            }
        }
        if (appInfo != null) {
            FastLogUtils.iF("BaseLoaderActivity", "open&load notify");
            handlePageNotFound(instance.getPackageName(), instance.getPageName(),
                appInfo.getManifest().getErrorPage());
        }
        if (canUseUnited()) {
            FastLogUtils.iF("BaseLoaderActivity", "" + DeviceCapability.getInstance().getDeviceInfo());
            requestDetailAd(hostActivity, pageSession.getDetailId(), pageSession.getAdShow());
        }
        // This runs on the background executor, not the UI thread. It does nothing for an empty
        // appId or for a null or empty whitelist, and loads the package only when the appId is in
        // the list.
        Runnable showAlertTask = new Runnable() {
            @Override
            public void run() {
                String appId = pageSession.getAppId();
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                List<String> cgpWhitelist = WhitelistUtils.getAppWhitelist(BaseLoaderActivity.this);

                if (cgpWhitelist == null || cgpWhitelist.isEmpty()) {
                    return;
                }
                if (cgpWhitelist.contains(appId)) {
                    BaseLoaderActivity.loadPackage(BaseLoaderActivity.this, BaseLoaderActivity.this, appId);
                }
            }
        };
        // The half-screen fragment's clickable area is enabled 1000 ms after render success, on
        // the UI thread.
        if (halfScreenFragment != null) {
            QASDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    halfScreenFragment.setClickableArea(true);
                }
            }, 1000L);
        }
        BackgroundExecutor.getExecutor().execute(showAlertTask);
        StatusBarHelper.showRiskNotification(this, pageSession != null ? pageSession.getSource()
            : "");
        Worker.WorkerFactory.getInstance().clearWorkers();
        Trace.endSection();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        // On API 33 and above every result must be granted. An empty result array, which Android
        // delivers when the request is interrupted, counts as a refusal. Below 33, only the first
        // result is checked.
        if (requestCode == 258) {
            if (Build.VERSION.SDK_INT >= 33) {
                // every requested permission has to be granted
                if (grantResults.length > 0) {
                    boolean hasPermission = true;
                    for (int i : grantResults) {
                        // Once one result is denied, && keeps the flag false. For example, results
                        // {granted, denied, granted} give false.
                        hasPermission = hasPermission && (i == PackageManager.PERMISSION_GRANTED);
                    }
                    if (hasPermission) {
                        loadRpk();
                    } else {
                        Toast.makeText(this, 1897006982, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, 1897006982, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadRpk();
                } else {
                    Toast.makeText(this, 1897006982, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 243) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            FastLogUtils.iF("BaseLoaderActivity", "rpk risk notification permission: " + granted);
            if (granted) {
                StatusBarHelper.onNotificationPermissionGranted(this, pageSession != null ? pageSession.getSource()
                    : "");
            } else {
                StatusBarHelper.permissionDenied = true;
            }
        } else {
            // Every other request code is handed to the game loader unchanged.
            QuickGameLoader.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        HostLifecycleListener hostLifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (hostLifecycleListener != null) {
            hostLifecycleListener.onRestart(this, pageSession.getAppId());
        }
    }

    @Override
    public void onResume() {
        FastLogUtils.iF("BaseLoaderActivity", "onResume:" + getSDKInstance().getInstanceId());
        UserInfoHolder.getInstance().setPaused(false);
        ViewStateHelper.onResume(getSDKInstance());
        UserInfoHolder.getInstance().setStopped(false);
        UserInfoHolder.getInstance().setStartTime(SystemClock.elapsedRealtime());
        String launchKey = UserInfoHolder.getInstance().getLaunchKey();
        String pageTrace = TraceIdParser.parse(launchKey);
        String originalTrace = TraceManager.getInstance().getTraceId();
        // The trace id is replaced only when the launch key yields a non-empty id that differs
        // from the current one. An unparseable key leaves the existing trace id in place.
        if (!TextUtils.isEmpty(pageTrace) && !TextUtils.equals(pageTrace, originalTrace)) {
            FastLogUtils.iF("BaseLoaderActivity", String.format(Locale.US, "the traceId of %s is %s", launchKey, pageTrace));
            TraceManager.getInstance().setTraceId(pageTrace);
        }
        boolean isFullScreen = getSDKInstance().getDisplayInfo().isFullScreen();
        new StringBuilder().append("isFullScreenBool() ").append(isFullScreen);
        String fitCutout = getSDKInstance().getDisplayInfo().getFitCutout();
        String appType = getSDKInstance().getAppType();
        new StringBuilder().append("fitCutout() ").append(fitCutout);
        // Window flags are applied before super.onResume, so the first resumed frame already has
        // the fullscreen and cutout settings.
        applyWindowFlags(isFullScreen, appType, fitCutout);
        super.onResume();
        isExiting = true;
        // A pending launch restarts the activity, and the rest of onResume is skipped. It is
        // skipped even when recreate() returns early for web apps and fast games.
        if (PendingLaunchStore.getInstance().isPending()) {
            recreate();
            return;
        }
        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.onResume();
            PerformanceMenuManager instance = PerformanceMenuManager.getInstance();
            instance.setPerformanceMenuListener(performanceMenuListener);
            instance.setCurrentPage(getPageName());
            // This needs the launching intent to carry extras whenever lifecycleHelper is set,
            // because getExtras() is dereferenced directly.
            instance.onPackageSizeEvent(getIntent().getExtras().getString("rpkpath"),
                pageSession.getAppId());
        }
        // Each exit dialog still showing on resume is counted again as a display event.
        if (exitDialog2 != null && exitDialog2.isShowing()) {
            ReportBIInfo.getInstance().getReporter().onEvent(this, "quickappCenter", "display");
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            ReportBIInfo.getInstance().getReporter().onEvent(this, "petalLiteGame", "display");
        }
        FastAppReporter.getInstance().onActivityResume();
        QASDKEngine.setActivityNavBarSetter(navBarSetter);
        QASDKEngine.setNotificationBarSetter(NotificationBarFactory.getSetter());
        updateInstallAppItem();
        if (menuView != null) {
            menuView.onResume(this);
        }
        HostLifecycleListener hostLifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (hostLifecycleListener != null) {
            hostLifecycleListener.onResume(this, pageSession.getAppId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The orientation is saved only when it is non-empty. orientationHelper must already be
        // set, because it is read before the outState check takes effect.
        if (null != outState && !TextUtils.isEmpty(orientationHelper.getOrientation())) {
            outState.putString("__sf_page_orientation", orientationHelper.getOrientation());
        }
        if (null != outState) {
            outState.putBoolean("key_is_inner_open", isInnerOpen);
        }
        super.onSaveInstanceState(outState);
        // The font scale is captured after the state is saved. It is not part of the saved bundle.
        dimRatio = getResources().getConfiguration().fontScale;
    }

    @Override
    public void onStart() {
        // The stopped flag is cleared before super.onStart. The start time is taken afterwards.
        UserInfoHolder.getInstance().setStopped(false);
        super.onStart();
        UserInfoHolder.getInstance().setStartTime(SystemClock.elapsedRealtime());
        new StringBuilder().append("onStart:").append(getSDKInstance().getInstanceId());
        registerAppMessageListener();
        // If the activity has no package name yet, the "packagename" extra of the launching intent
        // is used instead. It may still be null.
        String packageName = getAppPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Intent intent = getIntent();
            SafeIntent safeIntent = new SafeIntent(intent);
            packageName = safeIntent.getStringExtra("packagename");
        }
        GlobalConfig.instance.recordAppStart(this, packageName, false);
        HostLifecycleListener hostLifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (hostLifecycleListener != null) {
            hostLifecycleListener.onStart(this, pageSession.getAppId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FastLogUtils.iF("BaseLoaderActivity", "onStop:" + getSDKInstance().getInstanceId());
        // onStop also resets the start time in the user info holder, to the stop moment.
        UserInfoHolder.getInstance().setStartTime(SystemClock.elapsedRealtime());
        attachAppBridge();
        GlobalConfig.instance.recordAppStop(getAppPackageName());
        HostLifecycleListener hostLifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (hostLifecycleListener != null) {
            hostLifecycleListener.onStop(this, pageSession.getAppId());
        }
        MenuView menuView = this.menuView;
        if (menuView != null) {
            menuView.onStop();
        }
        AdDialogHost adDialogHost = LocationServiceHolder.getInstance().getAdDialogHost();
        // The ad dialog is dismissed on stop only on API 28 exactly.
        if (28 == Build.VERSION.SDK_INT && adDialogHost != null && getSDKInstance() != null) {
            adDialogHost.dismissDialog(getSDKInstance().getInstanceId());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only RenderInstance receives trim-memory levels. It gets them before the superclass
        // does.
        FastSDKInstance sdkInstance = getSDKInstance();
        if (sdkInstance instanceof RenderInstance) {
            RenderInstance renderIntance = (RenderInstance) sdkInstance;
            renderIntance.onTrimMemory(level);
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onViewCreated(QASDKInstance instance, View view) {
        new StringBuilder().append("onViewCreated:").append(instance.getInstanceId());
        boolean isFullScreen = getSDKInstance().getDisplayInfo().isFullScreen();
        new StringBuilder().append("isFullScreenBool() ").append(isFullScreen);
        String fitCutout = getSDKInstance().getDisplayInfo().getFitCutout();
        String appType = getSDKInstance().getAppType();
        new StringBuilder().append("fitCutout() ").append(fitCutout);
        applyWindowFlags(isFullScreen, appType, fitCutout);
        if (menuView != null) {
            menuView.onViewCreated();
        }
        setLoadingVisible(false);
        showErrorPage(false, 0);
        super.onViewCreated(instance, view);
        onLaunchHook();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The branches are exclusive and the first match wins, in this order: fast game, immersive
        // device and app, window margin, immersive or hidden cutout. Otherwise the window is left
        // unchanged.
        if (isFastGame()) {
            QuickGameLoader.getInstance().onWindowFocusChanged(hasFocus);
            return;
        }
        if (DeviceUtils2.isImmersiveDevice() && ProcessResolver.isImmersiveApp(appPackageName)) {
            DeviceUtils2.setImmersive(getWindow());
            return;
        }
        if (QAViewUtils.hasWindowMargin()) {
            // Passing FLAG_FULLSCREEN as both value and mask sets that flag without touching the
            // others.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ActionBarStyler.applyWindowMargin(this);
            return;
        }
        if (isImmersiveMode || isCutoutHidden) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
            ActionBarStyler.updateStatusBar(this, displayInfo, fullScreenFlag);
            ActionBarStyler.updateNavigationBar(this, displayInfo, fullScreenFlag);
        }
    }

    /**
     * In this class it always returns false, so every page is refused unless a subclass overrides
     * it.
     */
    public boolean isPageAllowed(PageInfo pageInfo, AppInfo2 appInfo) {
        return false;
    }

    public void renderPage(final FastSDKInstance hfInstance, JSONObject jsonObject, final String url) {
        PerfTracer.get("Render").start();
        // "__isExternalOpen" is always the inverse of isInnerOpen.
        jsonObject.put("__isExternalOpen", Boolean.valueOf(!isInnerOpen));
        // Rendering is deferred, with stage 20 recorded, only when the render environment is not
        // ready and rootContainer2 exists. With no container, the page renders directly even if
        // the environment is not ready.
        if (!AppEnvironment2.isRenderReady(this) && rootContainer2 != null) {
            pageSession.setStage(20);
            final JSONObject finalJsonObject = jsonObject;
            ThreadDispatcher.getInstance().post(() -> renderPageDeferred(finalJsonObject, hfInstance, url));
        } else {
            FastLogUtils.iF("BaseLoaderActivity", "start render direct");
            hfInstance.render(getPageName(), jsonObject, url, QARenderStrategy.APPEND_ONCE);
        }
    }

    public final boolean isBetaApp(AppInfo2 appInfo) {
        return appInfo != null && "beta".equals(appInfo.getVersionType());
    }

    /**
     * This ends the "Render" trace and reports a failed result. It then sends the loadFailure
     * event and finally reports the launch error with the same code.
     */
    public final void reportLoadFailure(int shownCode, String extra) {
        ExtensionHandler extensionHandler = AppContextHolder2.getInstance().getHostContext().getExtensionHandler();
        if (extensionHandler != null) {
            extensionHandler.onLoadFailure(shownCode, extra);
        }
        PerfTracer.get("Render").end();
        PerfTracer.reportResult(false, pageSession.getLaunchId(), pageSession.getLaunchParams().toString());
        long duration = PerfTracer.get("AllTaskCost").getCost();
        ReportEvent.Builder reportEvent = new ReportEvent.Builder()
            .setAppId(pageSession.getAppId())
            .setEventName("loadFailure")
            .setLaunchType(pageSession.getLaunchType())
            .setPackageName(gameInstallHelper.getCurrentApp().getPackageName())
            .setLaunchId(pageSession.getLaunchId())
            .setErrorCode(shownCode)
            .setReason(pageSession.getLaunchParams().toString())
            .setChannel(pageSession.getChannel())
            .setDuration(pageSession.getDuration())
            .setCostTime(duration)
            .setExtra(String.valueOf(pageSession.getStage()));
        ReportHub.INSTANCE.send(reportEvent.build());
        reportLaunchError(shownCode, extra);
    }

    /**
     * The status bar follows the display info's hide setting. Outside fit-wide-screen mode the
     * splash view is reset to full size with zero side margins.
     */
    public final void adjustLayoutMargins() {
        DisplayInfo displayInfo = getSDKInstance().getDisplayInfo();
        if (!displayInfo.isHideStatusBar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ActionBarStyler.showStatusBar(getSDKInstance().getDisplayInfo(), this, fullScreenFlag);
        } else {
            ActionBarStyler.hideStatusBar(this);
        }
        if (!WideScreenPolicy.isFitWideScreen(getSDKInstance().getDisplayInfo().getWideScreenMode(), this)) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int marginLeft = 0;
            int marginRight = 0;
            layoutParams.leftMargin = marginLeft;
            layoutParams.rightMargin = marginRight;
            if (bannerView != null) {
                // This is posted to the UI thread, so the method may be called from other threads.
                // It only runs when bannerView is set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSplashView(BaseLoaderActivity.this).setLayoutParams(layoutParams);
                        getSplashView(BaseLoaderActivity.this).invalidate();
                    }
                });
            }
        }
    }

    public void reportRenderSuccess() {
        FastLogUtils.iF("BaseLoaderActivity", "open&load rpk render success!");
        // Without a session, nothing is reported and renderSucceeded stays false.
        if (pageSession == null) {
            FastLogUtils.eF("BaseLoaderActivity", "loaderInfo is none.");
            return;
        }
        renderSucceeded = true;
        if (isGrayMode) {
            if (menuView != null) {
                menuView.updateStyle(0);
            }
        }
        ExtensionHandler extensionHandler = AppContextHolder2.getInstance().getHostContext().getExtensionHandler();
        if (extensionHandler != null) {
            extensionHandler.onRenderSuccess(this, pageSession.getAppId());
        }
        // This reports code 0 with no extra, as opposed to the failure code passed in
        // reportLoadFailure.
        reportLaunchError(0, null);
        PerfTracer.get("Render").end();
        PerfTracer.reportResult(true, pageSession.getLaunchId(), pageSession.getLaunchParams().toString());
        long duration = PerfTracer.get("AllTaskCost").getCost();
        ReportEvent.Builder reportEvent = new ReportEvent.Builder()
            .setAppId(pageSession.getAppId())
            .setEventName("renderSuccess")
            .setLaunchType(pageSession.getLaunchType())
            .setPackageName(gameInstallHelper.getCurrentApp().getPackageName())
            .setLaunchId(pageSession.getLaunchId())
            .setReason(pageSession.getLaunchParams().toString())
            .setChannel(pageSession.getChannel())
            .setDuration(pageSession.getDuration())
            .setCostTime(duration)
            .setExtra(String.valueOf(pageSession.getStage()))
            .setStartTime(pageSession.getStartTime())
            .setEndTime(pageSession.getEndTime())
            .setPageId(pageSession.getPageId());
        ReportHub.INSTANCE.send(reportEvent.build());
    }

    public void saveLaunchRecord() {
        // The pid and timestamp are taken when the task runs, not when the method is called.
        // pageSession is read at that time too.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessRecord record = new ProcessRecord();
                    record.setPackageName(GlobalConfig.instance.getPackageName());
                    record.setPid(android.os.Process.myPid());
                    record.setTimestamp(System.currentTimeMillis());
                    record.setSessionId(pageSession.getSessionId());
                    record.setAppId(pageSession.getAppId());
                    record.setAppVersion(pageSession.getAppVersion());
                    FastAppDBManager dbManager = FastAppDBManager.getInstance(hostActivity);
                    List<ProcessRecordWrapper> wrappers = new ArrayList<>();
                    wrappers.add(new ProcessRecordWrapper(record));
                    dbManager.insertProcessRecords(wrappers);
                } catch (Exception e) {
                    // saving the record is best effort
                }
            }
        });
    }

    @Override
    public void recreate() {
        if (isWebApp()) {
            return;
        }
        if (isFastGame()) {
            return;
        }
        FastLogUtils.iF("BaseLoaderActivity", "activity is recreate");
        if (!isActive) {
            PendingLaunchStore.getInstance().setPending(true);
        }
        // isInPictureInPictureMode exists only from API 24, hence the version check. On older
        // devices isAdVisible is ignored here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (isInPictureInPictureMode() || isAdVisible)) {
            isAdVisible = true;
            return;
        }
        handleBackPress();
        orientationHelper.onRecreate(this);
        if (!isExiting && isHalfScreenTop()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreateActivity(BaseLoaderActivity.this);
            }
        });
    }

    public final void putProtectedFlag(JSONObject jsonObject) {
        // When protection is disabled the key is left out entirely, rather than set to false.
        if (WhitelistUtils.isProtectEnabled()) {
            jsonObject.put("__isProtected", Boolean.TRUE);
        }
    }

    /**
     * FIRST_TYPE has the same value that onRenderSuccess compares against the session's launch
     * type.
     */
    public interface LaunchModes {
        int FIRST_TYPE = 1;
        int MODE_MULTI = 2;
    }
}
