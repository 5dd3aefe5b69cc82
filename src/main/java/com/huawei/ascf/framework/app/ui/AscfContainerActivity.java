/*
 * Hosts one mini-app inside an Android activity: onCreate parses the launch intent into start and
 * launch options, builds the app instance and runtime, and starts a background launch while the
 * main thread inflates the container views. The background path logs in and resolves package info,
 * and two promises carry the login outcome: openIdPromise goes to the runtime, and
 * loginResultPromise gates showing the page and the platform-too-low prompt. Package info arrives
 * in onPkgInfoReady, which either reports a load failure and shows an error view or fragment, or
 * handles privacy and debugging and then starts the app. The static screen fields are shared by
 * every instance and are rewritten on creation and on configuration changes. Lifecycle callbacks
 * are forwarded to the runtime, and onDestroy unregisters listeners and clears per-run state.
 */
package com.huawei.ascf.framework.app.ui;

import androidx.activity.result.ActivityResultLauncher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.prompt.dialog.DialogEntity;
import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.entity.Promise;
import com.huawei.ascf.common.http.download.FileDownloader;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfActivity;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.utils.WebViewUtils;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.common.utils.network.NetworkUtil;
import com.huawei.ascf.common.utils.okhttp.CdpClient;
import com.huawei.ascf.common.widget.AscfMenubar;
import com.huawei.ascf.common.widget.previewmeida.PreviewMediaFragment;
import com.huawei.ascf.common.widget.previewmeida.PreviewMediaHost;
import com.huawei.ascf.common.widget.previewmeida.PreviewOptions;
import com.huawei.ascf.components.ComponentRegistry;
import com.huawei.ascf.components.webview.webviewinterface.WebviewPermissionCallback;
import com.huawei.ascf.framework.app.AgingManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.view.PageWebViewFactory;
import com.huawei.ascf.framework.app.page.web.JSFwkCache;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.AuthResult;
import com.huawei.ascf.framework.capability.jsb.AscfJSBBridge;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.container.ContainerManager;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.AscfOperationDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.StartInfo;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartUpMonitor;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.pkg.PkgDownloader;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.DebugPolicy;
import androidx.activity.result.contract.ActivityResultContracts;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Implementing PreviewMediaHost lets media previews be shown as a fragment in a fixed container of
 * this activity: preview() replaces that container's fragment, onFinishPreview() removes it, and
 * onBackPressed offers Back to the preview first.
 */
public class AscfContainerActivity extends BaseAscfActivity implements PreviewMediaHost {
    private static final String TAG = "AscfContainerActivity";

    /**
     * Intent extra holding the debugger websocket URL; initDebugger reads it only when the package
     * manifest is marked as debug.
     */
    private static final String PARAM_DEBUGGER_WS_URL = "ascfDebuggerWs";

    /**
     * Open ID treated as an anonymous login: onLoginResult still hands it to the runtime but
     * reports a load failure with code 1001, and the Login trace stage is recorded as
     * unsuccessful.
     */
    private static final String ANONYMOUS_OPENID = "anonymous";

    /**
     * Window width in pixels from the last measurement; static, so it is shared by all instances
     * and holds the value from whichever instance measured last.
     */
    public static int screenWidth;

    public static int screenHeight;

    /**
     * Width class from UIUtil.getAvailableWidth; updateScreenMetrics compares the new class
     * against it to decide whether margins need redoing.
     */
    public static int screenType;

    /**
     * Window mode from CommonUtils.getWindowMode; mode 102 drops the status-bar offset from the
     * menubar's top margin.
     */
    public static int displayMode;

    /**
     * Duration in milliseconds applied to all four kinds of layout transition on transitionLayout.
     */
    private static final int ALLOW_INIT_TRANS_TIME = 300;

    /**
     * Holds the activity only weakly, so pending messages do not keep it alive; any message it
     * handles finishes the activity, and onDestroy removes hideRunnable from it.
     */
    private final LocalHandler handler = new LocalHandler(this);

    /**
     * Set in onDestroy; handleLoadFailure then reports error code 2009 whatever the failure type
     * was.
     */
    private boolean destroyed;

    private StartOptions startOptions;

    private LaunchOptions launchOptions;

    private AppConfig appConfig;

    private AppInstance appInstance;

    private FrameLayout rootContainer;

    private RelativeLayout pageLayout;

    private FrameLayout transitionLayout;

    private View loadingView;

    private View contentView;

    private View errorView;

    private Button retryButton;

    private Button exitButton;

    private AscfMenubar menubar;

    private Consumer<Object> debuggerConnectedCallback;

    /**
     * Recreated on each startLogin and handed to the runtime; it is completed with the open ID in
     * onLoginResult only when resolveOpenId returns a non-null value.
     */
    private Promise<String> openIdPromise;

    /**
     * Completed true or false only inside resolveOpenId; notifyLoginReady and checkPlatformVersion
     * chain their follow-up work on it.
     */
    private Promise<Boolean> loginResultPromise;

    /**
     * True from startLogin until onLoginResult runs; while it is set, onStop hides the content
     * view.
     */
    private boolean loginInProgress = false;

    /**
     * Records that onStop hid the content view, so onResume restores visibility only in that case
     * and then clears the flag.
     */
    private boolean loadingHidden = false;

    private KeyboardAdjustCompat keyboardAdjust;

    private AgingManager agingManager;

    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Single pending result callback: a second launchWithCallback before the first result arrives
     * replaces it, and dispatchActivityResult clears it after one use.
     */
    private Consumer<ActivityResult> activityResultCallback;

    /**
     * Single slot; onTrimMemory forwards the memory level to whatever callback was set last.
     */
    private ITrimMemoryCallback trimMemoryCallback;

    private Runnable hideRunnable;

    /**
     * Built at field initialisation, so it exists before onCreate; it is bound to the app instance
     * later by runtime.init in initAppInstance.
     */
    private AscfRuntime runtime = new AscfRuntime(this);

    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * The wait-for-debugger dialog; cancelWaitForDebugger dismisses it and clears the reference.
     */
    private AlertDialog debuggerDialog;

    /**
     * Must run during onCreate, because the activity result API requires registration before the
     * activity reaches STARTED; results are routed to dispatchActivityResult.
     */
    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::dispatchActivityResult);
    }

    /**
     * Top margin is the status bar height plus 10dp, or only 10dp in window mode 102; the right
     * margin steps with the window width in dp: up to 600 gives 16dp, up to 840 gives 24dp, up to
     * 1440 gives 32dp, wider gives 40dp. For example a 720dp-wide window gets a 24dp right margin.
     */
    private void adjustMenubarMargin() {
        int marginTop = CommonUtils.getStatusBarHeight(this);
        if (displayMode == 102) {
            marginTop = 0;
        }
        ViewGroup.LayoutParams layoutParams = menubar.getLayoutParams();
        // Margins are applied only when the menubar sits in a RelativeLayout; any other parent
        // layout leaves it untouched.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = marginTop + DensityUtil.dp2px(this, 10.0F);
            // Reads the static screenWidth, so screen metrics must be captured before this runs,
            // as initContainer does before initViews.
            int screenWidthDp = DensityUtil.px2dp(this, screenWidth);
            if (screenWidthDp <= 600) {
                params.rightMargin = DensityUtil.dp2px(this, 16.0F);
            } else if (screenWidthDp > 600 && screenWidthDp <= 840) {
                params.rightMargin = DensityUtil.dp2px(this, 24.0F);
            } else if (screenWidthDp > 840 && screenWidthDp <= 1440) {
                params.rightMargin = DensityUtil.dp2px(this, 32.0F);
            } else {
                params.rightMargin = DensityUtil.dp2px(this, 40.0F);
            }
            menubar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Dialog helpers post to the main thread because they are reached from the login and launch
     * callbacks, which are not guaranteed to run on it.
     */
    private void showMinorsDialogOnUiThread() {
        runOnUiThread(this::showMinorsDialog);
    }

    private void showTrialDialogOnUiThread() {
        runOnUiThread(this::showTrialDialog);
    }

    /**
     * Runs startLaunch on a ThreadUtil worker so login and package-info work stay off the main
     * thread; used by onCreate, the retry button and the error recovery in onResume.
     */
    private void launchInBackground() {
        ThreadUtil.execute(this::startLaunch);
    }

    /**
     * Connects the CDP client only when the manifest's debug flag is set and the intent carries a
     * non-empty debugger URL; a null manifest is logged and nothing is connected.
     */
    private void initDebugger() {
        ManifestConfig manifestConfig = appConfig.getManifest();
        if (manifestConfig == null) {
            AscfTrace.w(TAG, "manifestConfig null");
            return;
        }
        if (manifestConfig.isDebug()) {
            String debuggerUrl = getIntent().getStringExtra(PARAM_DEBUGGER_WS_URL);
            if (StringUtils.isNotEmpty(debuggerUrl)) {
                CdpClient.initCdpClient(debuggerUrl);
            }
        }
    }

    /**
     * Fades pageLayout's background from light grey to black over 500 ms, feeding each frame to
     * onBackgroundAnimationUpdate; it runs only when the static screenType differs from
     * screenWidth.
     */
    private void animateBackgroundColor() {
        if (screenType != screenWidth) {
            ValueAnimator colorTransAnim = ValueAnimator.ofArgb(0xFFF0F0F0, 0xFF000000);
            colorTransAnim.addUpdateListener(this::onBackgroundAnimationUpdate);
            colorTransAnim.setDuration(500L).start();
        }
    }

    private void onBackgroundAnimationUpdate(ValueAnimator animation) {
        pageLayout.setBackgroundColor((int) animation.getAnimatedValue());
    }

    private void showWaitForDebuggerOnUiThread() {
        runOnUiThread(this::showWaitForDebuggerDialog);
    }

    /**
     * When the engine is in trial mode it shows a dialog whose button finishes the activity, and
     * the true result makes startLaunch stop before login begins.
     */
    private boolean checkEngineTrialMode() {
        boolean isTrialMode = AscfQuickAppAdapter.getInstance().isEngineTrialMode();
        if (isTrialMode) {
            showTrialDialogOnUiThread();
        }
        return isTrialMode;
    }

    /**
     * Subscribes to "KeyBoardAvoid" events to resume or pause keyboard adjustment, and installs a
     * resize listener that suspends transitionLayout's layout animations while the keyboard
     * changes the window size.
     */
    private void initKeyboardAndAging() {
        keyboardAdjust = new KeyboardAdjustCompat(this);
        AscfDbServiceManager.getInstance().on("KeyBoardAvoid", keyboardListener);
        keyboardAdjust.setResizeListener(new KeyboardAdjustCompat.OnResizeListener() {
            private LayoutTransition savedTransition;

            @Override
            public void onResizeStart() {
                // The transition is saved and detached so that page add and remove animations do
                // not play while the layout is being resized.
                savedTransition = transitionLayout.getLayoutTransition();
                transitionLayout.setLayoutTransition(null);
            }

            @Override
            public void onResized() {
                // Restoration is posted to the view queue so it happens after the resize has been
                // laid out rather than during it.
                transitionLayout.post(this::restoreTransition);
            }

            @Override
            public void onFullHeight() {
                // When the layout is back at full height the focused element of the current page
                // loses focus; with no current page nothing happens.
                Page page = appInstance.getPageManager().getCurrentPage();
                if (page != null) {
                    page.blurActiveElement();
                }
            }

            private void restoreTransition() {
                transitionLayout.setLayoutTransition(savedTransition);
                savedTransition = null;
            }
        });
        // onResume and onPause call this manager's timer methods directly, so onCreate must reach
        // this point before they run.
        agingManager = new AgingManager();
    }

    /**
     * Returns the fragment held in the fixed container that preview() fills, or null when no
     * preview is showing.
     */
    private PreviewMediaFragment getPreviewFragment() {
        return (PreviewMediaFragment) getSupportFragmentManager()
            .findFragmentById(1896548641);
    }

    /**
     * Kept in a field so that the very same listener object can be passed to off() in onDestroy.
     */
    private final Consumer<Object> keyboardListener = value -> onKeyboardVisibilityChanged(value);

    private void onKeyboardVisibilityChanged(Object value) {
        // The event value must be a Boolean: true resumes keyboard adjustment and false pauses it.
        boolean visible = (Boolean) value;
        if (visible) {
            keyboardAdjust.resumeAdjust();
        } else {
            keyboardAdjust.pauseAdjust();
        }
    }

    /**
     * Writes all four static screen fields unconditionally, unlike updateScreenMetrics, which
     * rewrites the width class and mode only on change.
     */
    private static void captureScreenMetrics(Activity activity) {
        Point windowSize = HwWindowMetricUtils.getSize(activity);
        screenWidth = windowSize.x;
        screenHeight = windowSize.y;
        screenType = UIUtil.getAvailableWidth(screenWidth, screenHeight);
        displayMode = CommonUtils.getWindowMode(activity);
    }

    private void updateScreenMetrics() {
        // Width and height are always refreshed, so adjustMenubarMargin below sees the new width.
        Point point = HwWindowMetricUtils.getSize(this);
        screenWidth = point.x;
        screenHeight = point.y;
        int screenWidthType = UIUtil.getAvailableWidth(screenWidth, screenHeight);
        int curDisplayMode = CommonUtils.getWindowMode(this);
        // Margins and the background animation are redone only when the width class or window mode
        // changes. displayMode is written before the margin is computed; screenType is written
        // afterwards, so animateBackgroundColor still sees the previous screenType.
        if (screenWidthType != screenType || curDisplayMode != displayMode) {
            displayMode = curDisplayMode;
            adjustMenubarMargin();
            animateBackgroundColor();
            screenType = screenWidthType;
        }
    }

    /**
     * Fresh promises are created for every launch, including retries, and the runtime is given the
     * new open-ID promise; the account query's result goes to onLoginResult.
     */
    private void startLogin() {
        openIdPromise = new Promise<>();
        loginResultPromise = new Promise<>();
        LaunchTraceUtil.recordEvent("Login");
        loginInProgress = true;
        AscfAccountService.queryAccountId(this, authResult -> onLoginResult(authResult), false);
        runtime.setLoginPromise(openIdPromise);
    }

    /**
     * The instance is created and given its options, config and runtime before runtime.init binds
     * them; this must precede launchInBackground because initPkgInfo on the worker uses
     * appInstance.
     */
    private void initAppInstance() {
        appInstance = AppInstanceManager.createInstance(this, startOptions.appId);
        appInstance.setStartOptions(startOptions);
        appInstance.setInstanceId(startOptions.callerAppId);
        appInstance.setAppConfig(appConfig);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, startOptions.appId);
        ComponentRegistry.registerComponents();
        AscfTrace.i(TAG, "initAppInstance finish");
    }

    /**
     * Window features must be requested before setContentView, so the request comes first; a
     * failure only logs and the container is still built.
     */
    private void initContainer() {
        try {
            supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        } catch (Exception e) {
            AscfTrace.w(TAG, "set content transition fail");
        }
        View decor = getWindow().getDecorView();
        // Adds the light-status-bar flag to the existing UI flags instead of replacing them.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Metrics are captured before initViews, whose margin calculation reads screenWidth.
        captureScreenMetrics(this);
        setContentView(1896743081);
        rootContainer = findViewById(R.id.root_container);
        pageLayout = findViewById(R.id.ascf_container);
        // Needs rootContainer already looked up, since the transition layout is added as its
        // child.
        initTransitionLayout();
        AscfTrace.i(TAG, "initContainer finish");
    }

    /**
     * The null guard makes creation happen once. Pages are added to this full-size, centred frame,
     * registered with the page manager as its container, so they fade and slide in from the right
     * edge and out to it, with no start delay and 300 ms durations.
     */
    private void initTransitionLayout() {
        if (transitionLayout != null) {
            return;
        }
        transitionLayout = new FrameLayout(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A local width from DisplayMetrics, distinct from the static screenWidth field, sets the
        // slide distance.
        int screenWidth = dm.widthPixels;
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING, createEnterAnimator(screenWidth));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, createExitAnimator(screenWidth));
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, ALLOW_INIT_TRANS_TIME);
        layoutTransition.setDuration(LayoutTransition.APPEARING, ALLOW_INIT_TRANS_TIME);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, ALLOW_INIT_TRANS_TIME);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, ALLOW_INIT_TRANS_TIME);
        transitionLayout.setLayoutTransition(layoutTransition);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootContainer.addView(transitionLayout, params);
        runtime.getPageManager().setContainer(transitionLayout);
    }

    /**
     * The animators are built with a null target; LayoutTransition sets each appearing or
     * disappearing child as the target when it runs them.
     */
    private Animator createEnterAnimator(int screenWidth) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f),
            ObjectAnimator.ofFloat(null, "translationX", screenWidth, 0));
        return animatorSet;
    }

    private Animator createExitAnimator(int screenWidth) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f),
            ObjectAnimator.ofFloat(null, "translationX", 0, screenWidth));
        return animatorSet;
    }

    /**
     * The package manager reports the resolved PkgInfo, or null on failure, through
     * onPkgInfoReady.
     */
    private void initPkgInfo() {
        PkgManager.initPkgInfo(this, startOptions, launchOptions, appInstance, this::onPkgInfoReady);
    }

    /**
     * Requires the content view set by initContainer. The retry button relaunches and the confirm
     * button opens app settings; the opaque loading screen is shown, and a page WebView is
     * preloaded with the application context.
     */
    @SuppressLint("MissingInflatedId")
    private void initViews() {
        loadingView = findViewById(R.id.ascf_loading);
        contentView = findViewById(R.id.ascf_center);
        errorView = findViewById(R.id.layout_fail);
        retryButton = findViewById(R.id.retry);
        exitButton = findViewById(R.id.confirm);
        menubar = findViewById(R.id.quick_menubar);
        retryButton.setOnClickListener(this::onRetryClick);
        exitButton.setOnClickListener(this::onConfirmClick);
        LoadImmersive.setTranslucentStatusBar(getWindow());
        adjustMenubarMargin();
        animateBackgroundColor();
        showLoadingDefault();
        PageWebViewFactory.preloadPageWebView(getApplicationContext());
    }

    /**
     * Back key presses re-enable start-rate reporting before the normal key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppStartRate.getInstance().setEnabled(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent for the same app and package is applied in place, possibly navigating or
     * reloading; an intent for any other app recreates the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AscfTrace.i(TAG, "onNewIntent");
        if (appInstance != null) {
            AscfQuickAppAdapter.getInstance().storeInstalledAppInfo(appInstance.getPkgInfo());
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        boolean isHotStart = AscfFramework.getIsHotStart();
        // The start type is recomputed because a new intent can arrive on a hot start.
        StartInfo.INSTANCE.setType(isHotStart ? "hot" : "cold");
        if ("forceUpdate".equals(safeIntent.getStringExtra("launchMode"))) {
            ForceUpdateManager.getInstance().setForceUpdate(true);
            ForceUpdateManager.getInstance().refreshManifest();
            AscfTrace.i(TAG, "launchMode  forceUpdate");
        }
        StartOptions newStartOptions = new StartOptions(intent);
        // An invalid intent is ignored and the running app stays as it is.
        if (!newStartOptions.isValid()) {
            AscfTrace.w(TAG, "startOptions is invalid on new intent");
            return;
        }
        if (TextUtils.equals(newStartOptions.appId, startOptions.appId)
            && TextUtils.equals(newStartOptions.ascfPackageName, startOptions.ascfPackageName)) {
            AscfTrace.i(TAG, "target has launch");
            LaunchOptions newOptions = new LaunchOptions(this, safeIntent);
            // versionId is copied only together with a changed invitation code; an unchanged code
            // keeps the old version.
            if (!TextUtils.equals(newStartOptions.invitationCode, startOptions.invitationCode)) {
                startOptions.invitationCode = newStartOptions.invitationCode;
                startOptions.versionId = newStartOptions.versionId;
            }
            // When the invite-test path takes over, package info is reloaded through
            // onPkgInfoReady and no navigation is done here.
            if (PkgManager.isInviteTest(this, startOptions, newOptions,
                appInstance, this::onPkgInfoReady)) {
                AscfTrace.i(TAG, "invite has launch");
                return;
            }
            String firstPath = newOptions.getPath();
            String curPath = appConfig.getFirstPath();
            // An intent without a path falls back to the app's first page, and the path-with-query
            // is rebuilt from it.
            if (TextUtils.isEmpty(firstPath)) {
                newOptions.setPath(curPath);
                newOptions.buildPathWithQuery();
            }
            Page page = runtime.getPageManager().getCurrentPage();
            // With no current page the URL is empty, and an empty string is contained in every
            // target path.
            String needJumpPath = page == null ? "" : page.getCurrentUrl();
            String targetPath = newOptions.getPathWithQuery() == null ? "" : newOptions.getPathWithQuery();
            // Leading slashes are stripped so "/pages/a" and "pages/a" compare equal.
            targetPath = targetPath.replaceFirst("^/+", "");
            String currentPath = launchOptions.getEnterOptions().getPathWithQuery() == null ? ""
                : launchOptions.getEnterOptions().getPathWithQuery();
            currentPath = currentPath.replaceFirst("^/+", "");
            LaunchOptions newEnterOptions = newOptions.getEnterOptions();
            StartInfo.INSTANCE.setStartSrc(newEnterOptions.getStartSrc());
            // Nothing changes when the stripped target equals the app's first path and the
            // referrer extraData is unchanged; for example target "pages/index", first path
            // "pages/index" and the same extraData returns here.
            if (TextUtils.equals(targetPath, curPath)
                && TextUtils.equals(
                launchOptions.getEnterOptions().getReferrerInfo().optString("extraData", ""),
                newEnterOptions.getReferrerInfo().optString("extraData", ""))) {
                return;
            }
            // Enter options are replaced before any reload so the runtime reads the new ones.
            launchOptions.setEnterOptions(newEnterOptions);
            // Reloads when the target differs from the previous entry path, or is the same but
            // does not contain the current page URL; for example previous and target "pages/a?x=1"
            // with the current page at "pages/b" reload.
            if (!TextUtils.equals(targetPath, currentPath)
                || (TextUtils.equals(targetPath, currentPath) && !targetPath.contains(needJumpPath))) {
                runtime.loadApp(true);
            }
        } else {
            // A different app goes through recreate(), so onCreate parses the new intent from
            // scratch.
            setIntent(intent);
            recreate();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Static metrics are refreshed first, then the page height reset is scheduled.
        updateScreenMetrics();
        scheduleRestoreLayout();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Intent extras are copied into the saved state, and onCreate puts them back into the intent,
     * so parseStartParams sees the original launch parameters after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
    }

    @Override
    protected void onDestroy() {
        AscfTrace.d(TAG, String.format("ASCF container close, appId:[%s]",
            AppInstanceManager.getCurrentAppId()));
        AscfOperationDataHianalytics.getInstance().onDestroy();
        AscfAccountService.removeAccountRemoveCallback(this::finish);
        PermissionApplyService.getInstance().reset();
        LaunchTraceUtil.recordStage("cancelOpen");
        // Marks the instance dead, so any later load failure reports code 2009.
        destroyed = true;
        AppStartUpMonitor.reportStartup(false);
        // Clearing the reported flag lets the next container report its own startup.
        AppStartUpMonitor.reported = false;
        AppStartRate.getInstance().setEnded(false);
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        if (agingManager != null) {
            agingManager.stopTimer();
        }

        // One-time permission grants for this app under the current account are downgraded from
        // allow-this-time to its invalid value; any exception is logged and teardown continues.
        try {
            AscfDbServiceManager.getInstance().getPermService().updateByApplyResult(
                AppInstanceManager.getAccountId(), "com.atomicservice."
                    + AppInstanceManager.getCurrentAppId(),
                ApplyResult.ALLOW_THIS_TIME.getValue(),
                ApplyResult.ALLOW_THIS_TIME_INVALID.getValue());
        } catch (Exception e) {
            AscfTrace.e(TAG, "onDestroy has exception");
        }
        // Sandbox files are cleared only when the app's user directory exists.
        if (appConfig != null) {
            File file = new File(StorageUtil.getUserDir(appConfig.getAppId()));
            if (file.exists()) {
                StorageUtil.clearSandboxFiles();
            }
        }
        LaunchTraceUtil.reset();
        // The instance is unregistered before the runtime and page WebViews are destroyed.
        AppInstanceManager.removeInstance(appInstance);
        runtime.destroy();
        PageWebViewFactory.destroyAll();
        // Uses the same listener object registered in initKeyboardAndAging so the subscription is
        // actually removed.
        AscfDbServiceManager.getInstance().off("KeyBoardAvoid", keyboardListener);
        if (keyboardAdjust != null) {
            keyboardAdjust.destroy();
        }
        AscfJSBBridge.unregisterChannel();
        super.onDestroy();
    }

    /**
     * The confirm button opens the system settings page for this app.
     */
    private void onConfirmClick(View view) {
        ActivityUtil.gotoAppSettings(this);
    }

    /**
     * Package-private; posts restoreLayoutHeight on pageLayout 100 ms later instead of running it
     * at once.
     */
    void scheduleRestoreLayout() {
        AscfTrace.d(TAG, "restoreLayoutAfterRotation begin");
        pageLayout.postDelayed(this::restoreLayoutHeight, 100);
    }

    /**
     * Any fixed height left on pageLayout is put back to MATCH_PARENT; a layout pass is requested
     * whether or not the height changed.
     */
    private void restoreLayoutHeight() {
        ViewGroup.LayoutParams params = pageLayout.getLayoutParams();
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            AscfTrace.d(TAG, "restoreLayout mAscfmain from: " + params.height + "to "
                + "MATCH_PARENT");
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pageLayout.setLayoutParams(params);
        }
        pageLayout.requestLayout();
    }

    /**
     * The three request codes are checked independently and each routes to its own permission
     * handler; other codes only reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION.getCode()) {
            PermissionApplyService.getInstance().onPermissionResult(
                appInstance, permissions, grantResults);
        }
        if (requestCode == RequestCode.REQUEST_READ_EXTERNAL_STORAGE.getCode()) {
            PermissionApplyService.getInstance().onRequestPermissionsResult(permissions,
                grantResults);
        }
        if (requestCode == RequestCode.REQUEST_CODE_PERMISSION_WEBVIEW.getCode()) {
            WebviewPermissionCallback.onPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Finishes the activity and removes its task from recents.
     */
    private void onErrorCloseClick(View view) {
        finishAndRemoveTask();
    }

    /**
     * Shows loading and clears the runtime, then relaunches when a network is active; otherwise,
     * after one second, it hides loading and shows the network error again.
     */
    private void onRetryClick(View view) {
        showLoadingDefault();
        if (runtime != null) {
            runtime.clearRuntime();
        }
        if (NetworkUtil.isActiveNetworkAvailable(this)) {
            launchInBackground();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingOnUiThread();
                    showErrorOnUiThread(true);
                }
            }, 1000);
        }
    }

    /**
     * Keeps only a weak reference so a pending message cannot hold the activity; a message
     * arriving after collection is logged and ignored.
     */
    private static class LocalHandler extends Handler {
        private WeakReference<AscfContainerActivity> activityRef;

        public LocalHandler(AscfContainerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AscfContainerActivity activity = activityRef.get();
            if (null == activity) {
                AscfTrace.e(TAG, "activity is null", false);
                return;
            }
            activity.finish();
        }
    }

    /**
     * Options are read from the current intent, which may hold restored extras, and appConfig is
     * built even when the options are invalid; onCreate finishes on a false result.
     */
    private boolean parseStartParams() {
        startOptions = new StartOptions(getIntent());
        launchOptions = new LaunchOptions(this, new SafeIntent(getIntent()));
        StartInfo.INSTANCE.setStartSrc(launchOptions.getStartSrc());
        AscfTrace.d(TAG,
            String.format("ASCF appId=%s, options=%s", startOptions.appId,
                JsonUtil.toJsonStr(launchOptions)));
        appConfig = new AppConfig(startOptions.appId);
        appConfig.setCliOptions(startOptions);
        appConfig.setLaunchOptions(launchOptions);
        AscfTrace.i(TAG, "parse param finish, startOptions is valid: " + startOptions.isValid());
        return startOptions.isValid();
    }

    /**
     * Runs on the main thread after initTransitionLayout has given the page manager its container,
     * then runs any page init the runtime queued.
     */
    private void preCreatePage() {
        AscfTrace.i(TAG, "preCreatePage");
        runtime.getPageManager().preCreatePage();
        runtime.runPendingAppPageInit();
    }

    /**
     * The order matters: the WebView check and container init come first, the result launcher is
     * registered before STARTED, and the WebView data directory suffix is set per app before any
     * WebView is created. The background launch starts before the views are inflated; its
     * runOnUiThread calls are queued on the busy main thread, so they run only after onCreate
     * returns and the views exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        ContainerManager.recordUsedContainer(this);
        OkHttpUtil.preConnectDefault();
        FileDownloader.initAsync();
        boolean isHotStart = AscfFramework.getIsHotStart();
        StartInfo.INSTANCE.setType(isHotStart ? "hot" : "cold");
        StartInfo.INSTANCE.setTraceId(generateTraceId());
        // The package name uses the same fixed prefix plus app ID as the permission update in
        // onDestroy.
        StartInfo.INSTANCE.setPkgName("com.atomicservice." + getIntent().getStringExtra("app_id"));
        orientation = getResources().getConfiguration().orientation;
        AscfTrace.i(TAG, "onCreate, aar version: 1.0.3.306");
        if (savedInstanceState != null) {
            AscfTrace.d(TAG, "restore extras");
            // Restored extras are merged into the intent before StartOptions reads it.
            getIntent().putExtras(savedInstanceState);
        }
        LaunchTraceUtil.startLaunch("ContainerCreate", getIntent().getLongExtra(
            "trace_start_time", System.currentTimeMillis()));
        LaunchTraceUtil.recordEvent("cancelOpen");
        LaunchTraceUtil.recordStage("ContainerCreate");
        // Without a usable WebView nothing else can run, so a toast is shown and the activity
        // finishes.
        if (!AscfFramework.isWebViewValid()) {
            Toast.makeText(this, 1897005424, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        AscfFramework.ensureContainerInitDone(this);
        if (!parseStartParams()) {
            finish();
            return;
        }
        registerResultLauncher();
        WebViewUtils.setDataDirectorySuffix(startOptions.appId);
        WebViewUtils.fixDataDirLock(this, startOptions.appId);
        initAppInstance();
        launchInBackground();
        initContainer();
        initViews();
        JSFwkCache.preload();
        initKeyboardAndAging();
        preCreatePage();
        AscfTrace.i(TAG, "onCreate done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AscfTrace.i(TAG, String.format("ASCF[%s] onResume",
            AppInstanceManager.getCurrentAppId()));
        getDelegate();
        // Night mode follows the system each time the activity resumes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Refreshes the enter options, not the main launch options, from the current page and
        // intent.
        updateLaunchOptions(false);
        if (runtime != null) {
            runtime.onAppResume();
        }
        // A visible error view triggers an automatic retry on return, or the network error again
        // when there is no network.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            showLoadingDefault();
            if (runtime != null) {
                runtime.clearRuntime();
            }
            if (NetworkUtil.isActiveNetworkAvailable(this)) {
                launchInBackground();
            } else {
                hideLoadingOnUiThread();
                showErrorOnUiThread(true);
            }
        }
        if (loadingHidden && contentView != null && contentView.getVisibility() == View.INVISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            loadingHidden = false;
        }
        // The aging timer runs only while the activity is paused; onPause starts it.
        agingManager.stopTimer();
        PkgInfo pkgInfo = appInstance.getPkgInfo();
        String pkgType = PkgManager.getPkgType(pkgInfo);
        PrivacyManager privacyManager = appInstance.getPrivacyManager();
        // The privacy protocol is rechecked on resume only for non-debug packages and only after
        // the app config is initialised.
        if (pkgInfo != null && !"debug".equals(pkgType)) {
            boolean isConfigInit = appInstance.getAppConfig().isConfigInit();
            if (isConfigInit) {
                privacyManager.handleProtocol(this, pkgInfo);
            }
        }
        AscfOperationDataHianalytics.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AscfTrace.i(TAG, String.format("ASCF[%s] onPause",
            AppInstanceManager.getCurrentAppId()));
        if (runtime != null) {
            runtime.onAppPause();
        }
        AscfMaintainDataHianalytics.getInstance().onActivityPaused();
        AscfOperationDataHianalytics.getInstance().onPause();
        agingManager.startTimer();
    }

    /**
     * Back is offered in turn to the preview fragment and to the runtime; if neither consumes it,
     * the fragment back stack is popped and the app still closes through the adapter, whose
     * callback moves the task to back and falls back to default Back handling if that fails.
     */
    @Override
    public void onBackPressed() {
        PreviewMediaFragment fragment = getPreviewFragment();
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }

        if (runtime.onBackPressed()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        AscfQuickAppAdapter.getInstance().onClose(this, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (!moveTaskToBack(false)) {
                    AscfContainerActivity.super.onBackPressed();
                }
            }
        });
    }

    /**
     * Removes the preview fragment if present; the transaction commits asynchronously.
     */
    @Override
    public void onFinishPreview() {
        PreviewMediaFragment fragment = getPreviewFragment();
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Replaces whatever preview is already in the fixed container, so at most one preview fragment
     * is shown.
     */
    @Override
    public void preview(PreviewOptions options) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(1896548641, PreviewMediaFragment.newInstance(this, options));
        transaction.commit();
    }

    /**
     * While login is pending and the content is visible, the content is made invisible and
     * loadingHidden is set; onResume reverses this.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loginInProgress && contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.INVISIBLE);
            loadingHidden = true;
        }
    }

    public void setTrimMemoryCallback(ITrimMemoryCallback callback) {
        trimMemoryCallback = callback;
    }

    public void clearTrimMemoryCallback() {
        trimMemoryCallback = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AscfTrace.w(TAG, "onTrimMemory:" + level);
        if (trimMemoryCallback != null) {
            trimMemoryCallback.onTrimMemory(level);
        }
    }

    /**
     * The account service gets the result only when it has a pending callback for the code, the
     * runtime always gets it, and code 10011 also goes to the JS bridge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AscfAccountService.hasPendingCallback(requestCode)) {
            AscfAccountService.onActivityResult(this, requestCode, resultCode, data);
        }
        if (runtime != null) {
            runtime.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10011) {
            AscfJSBBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the worker thread; trial mode stops here, otherwise the login request and
     * package-info loading start without waiting for each other, followed by the download warm-up.
     */
    private void startLaunch() {
        AscfTrace.i(TAG, "start launch");
        if (checkEngineTrialMode()) {
            return;
        }
        startLogin();
        initPkgInfo();
        PkgDownloader.startWarmUp(startOptions.appId);
    }

    /**
     * Checks run in order: a retryable auth result or no validated internet shows the network
     * error; an empty open ID finishes; a non-empty country other than "CN" toasts and finishes;
     * age range "1" or "2" completes the login promise false and shows the minors dialog. Each
     * rejection returns null; an empty country passes.
     */
    @Nullable
    private String resolveOpenId(AuthResult result) {
        if (AscfAccountService.shouldRetryAuth(result) || !NetworkUtil.hasValidatedInternet(this)) {
            AscfTrace.e(TAG, "network error");
            showErrorOnUiThread(true);
            return null;
        }
        String openId = validateOpenId(result.getOpenID());
        if (TextUtils.isEmpty(openId)) {
            AscfTrace.e(TAG, "can not get openId");
            finish();
            return null;
        }
        if (!TextUtils.isEmpty(result.getCountry()) && !result.getCountry().equals("CN")) {
            AscfTrace.w(TAG, "not chinese area");
            Toast.makeText(this, 1897005331, Toast.LENGTH_SHORT).show();
            finish();
            return null;
        }
        if (TextUtils.equals(result.getAgeRange(), "2") || TextUtils.equals(result.getAgeRange(), "1")) {
            AscfTrace.w(TAG, "children and minors are not supported");
            loginResultPromise.complete(false);
            showMinorsDialogOnUiThread();
            return null;
        }
        loginResultPromise.complete(true);
        return openId;
    }

    @Nullable
    private String validateOpenId(String openId) {
        TextUtils.isEmpty(openId);
        return openId;
    }

    /**
     * Clears the pending flag and registers a callback that finishes the activity if the account
     * is removed; the Login stage is marked unsuccessful only for the anonymous open ID.
     */
    private void onLoginResult(AuthResult result) {
        loginInProgress = false;
        AscfAccountService.addAccountRemoveCallback(this, this::finish);
        String openID = resolveOpenId(result);
        LaunchTraceUtil.recordStage("Login", !ANONYMOUS_OPENID.equals(openID));
        if (openID == null) {
            return;
        } else if (ANONYMOUS_OPENID.equals(openID)) {
            StartupActionBean startupActionBean = new StartupActionBean.Builder()
                .setEvent("loadFailure")
                .setErrorCode(1001)
                .build();

            AppStartRate.getInstance().report(startupActionBean);
        }
        openIdPromise.complete(openID);
    }

    /**
     * Defers showing the page until the login result is known; only a true result shows it, on the
     * UI thread.
     */
    public void notifyLoginReady() {
        AscfTrace.i(TAG, "onStartLoadPage on Login finish");
        loginResultPromise.whenDone(this::onLoginStatusResult);
    }

    private void onLoginStatusResult(Boolean success) {
        if (success) {
            ThreadUtil.runOnUiThread(this::showPage);
        }
    }

    public void showLoadingDefault() {
        showLoadingOnUiThread(false);
    }

    public void hideLoadingOnUiThread() {
        runOnUiThread(this::hideLoading);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The transparent flag picks between two background colours; the content is shown and the
     * error view hidden.
     */
    public void showLoadingOnUiThread(boolean transparent) {
        runOnUiThread(() -> showLoadingView(transparent));
    }

    private void showLoadingView(boolean transparent) {
        if (transparent) {
            loadingView.setBackgroundColor(getColor(1896221957));
        } else {
            loadingView.setBackgroundColor(getColor(1896219844));
        }
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showErrorOnUiThread(boolean isNetworkError) {
        runOnUiThread(() -> showErrorView(isNetworkError));
    }

    /**
     * The network flag picks the title and description texts; the loading view stays visible while
     * the content is hidden and the error view shown.
     */
    private void showErrorView(boolean isNetworkError) {
        TextView title = errorView.findViewById(R.id.title_error);
        TextView desc = errorView.findViewById(R.id.desc_error);
        int titleId = isNetworkError ? 1897005409 : 1897005408;
        int descId = isNetworkError ? 1897005405 : 1897005410;
        title.setText(titleId);
        desc.setText(descId);

        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Launch options are updated from the current page before being saved as enter options, so the
     * saved copy carries the page's current URL.
     */
    private void showPage() {
        hideLoadingOnUiThread();
        menubar.setVisibility(View.VISIBLE);
        updateLaunchOptions(true);
        launchOptions.saveAsEnterOptions();
    }

    /**
     * True updates the main launch options and false the enter options; the intent is parsed again
     * for the latest referrer extraData and query, while the path comes from the current page URL.
     * It does nothing when there is no runtime, page manager or current page.
     */
    private void updateLaunchOptions(boolean isLaunchOptions) {
        if (runtime == null || runtime.getPageManager() == null) {
            return;
        }
        Page page = runtime.getPageManager().getCurrentPage();
        if (page == null) {
            return;
        }
        LaunchOptions options = isLaunchOptions ? launchOptions : launchOptions.getEnterOptions();
        LaunchOptions recentOptions = new LaunchOptions(this, new SafeIntent(getIntent()));
        options.updateReferrerExtraData(recentOptions.getReferrerInfo().optJSONObject("extraData"));
        options.updatePathAndQuery(page.getCurrentUrl(), recentOptions.getQuery());
    }

    private void showSdkTooLow() {
        AscfTrace.e(TAG, "cannot start app, SDK version is lower than minSdk!");
        AscfQuickAppAdapter.getInstance().upgradeVersion(this);
    }

    /**
     * The Boolean login result is ignored, so the upgrade prompt appears whether or not login
     * succeeded.
     */
    private void showSdkTooLowOnUiThread(Boolean success) {
        runOnUiThread(this::showSdkTooLow);
    }

    /**
     * A null package info is treated as a load failure and handled by handleLoadFailure.
     */
    private void onPkgInfoReady(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            handleLoadFailure();
            return;
        }
        onPkgReady(pkgInfo);
    }

    /**
     * The platform version check comes first and stops everything when it fails; the privacy
     * protocol is handled for non-debug packages, and the debug policy is applied before the
     * debugger is set up and the app is started or made to wait.
     */
    private void onPkgReady(PkgInfo pkgInfo) {
        int engineVersion = AscfQuickAppAdapter.getInstance().getQuickAppVersionCode();
        boolean checkPlatformIgnored = checkPlatformVersion(pkgInfo.getMinPlatformVersion(), engineVersion);
        if (checkPlatformIgnored) {
            return;
        }
        String pkgType = PkgManager.getPkgType(pkgInfo);
        if (!"debug".equals(pkgType)) {
            handlePkgPrivacy(pkgInfo);
        }
        DebugPolicy.applyDebugPolicy(appInstance);
        initDebugger();
        waitOrStartApp();
        SandboxFileHelper.initialize(pkgInfo);
        AscfQuickAppAdapter.getInstance().storeInstalledAppInfo(pkgInfo);
        AscfQuickAppAdapter.getInstance().checkWhitelistUpdate(this);
        AscfQuickAppAdapter.getInstance().onOpenSuccess(this, null);
    }

    /**
     * Cached local package info waits for "pkgInfoUpdateEvent" before the privacy protocol is
     * handled; fresh info is handled at once.
     */
    private void handlePkgPrivacy(PkgInfo pkgInfo) {
        AscfTrace.i(TAG, "it is not debug pkg, need handle protocol", false);
        if (pkgInfo.isLocalInfo()) {
            Consumer<Object> onReady = value -> onPkgInfoUpdated(pkgInfo, value);
            appInstance.getEventEmitter().on("pkgInfoUpdateEvent", onReady);
        } else {
            appInstance.getPrivacyManager().handleProtocol(this, pkgInfo);
        }
    }

    /**
     * Handles the protocol with the package info captured at registration, not the event value,
     * then removes every listener for the event so it runs once.
     */
    private void onPkgInfoUpdated(PkgInfo value, Object result) {
        AscfTrace.i(TAG, "dealPrivacy after update pkgInfo");
        appInstance.getPrivacyManager().handleProtocol(this, value);
        appInstance.getEventEmitter().offAll("pkgInfoUpdateEvent");
    }

    /**
     * Maps the failure type to a message and error code, with an empty type falling back to
     * no-permission and 2007. A destroyed activity then overrides the code with 2009, and an
     * invite of use type 1 overrides either with 2010. Only the two network types pick an error
     * view; other types show the error fragment only when the error view is hidden and the
     * internet is validated, and show nothing otherwise.
     */
    public void handleLoadFailure() {
        String failCode = AppInstanceManager.getErrorType();
        if (TextUtils.isEmpty(failCode)) {
            failCode = "pkgNoPermissionType";
        }
        int errCode;
        String errMsg = getString(1897005452);
        switch (failCode) {
            case "pkgDownloadErrorType":
                errMsg = getString(1897005448);
                errCode = 2001;
                break;
            case "pkgNoNetworkErrorType":
                errMsg = getString(1897005450);
                errCode = 2002;
                break;
            case "pkgNoNetworkConnectErrorType":
                errMsg = getString(1897005408);
                errCode = 2011;
                break;
            case "pkgNotDebugVersionType":
                errMsg = getString(1897005447);
                errCode = 2008;
                break;
            case "pkgNotExistType":
                errMsg = getString(1897005453);
                errCode = 2004;
                break;
            case "pkgStatusErrorType":
                errMsg = getString(1897005451);
                errCode = 2006;
                break;
            case "pkgRemoveShelfType":
                errMsg = getString(1897005454);
                errCode = 2005;
                break;
            case "pkgVerifySignErrorType":
                errMsg = getString(1897005489);
                errCode = 3001;
                break;
            case "pkgNoPermissionType":
            default:
                errCode = 2007;
                break;
        }
        if (destroyed) {
            errCode = 2009;
        }
        // The invite parameter is reached through a chain of getters; any exception is logged and
        // the code chosen so far is kept.
        try {
            PkgInfoReq.InviteParam inviteParam = appInstance.getAppConfig().getLaunchOptions().getInviteParam();
            if (inviteParam != null && inviteParam.getUseType() == 1) {
                errCode = 2010;
            }
        } catch (Exception ex) {
            AscfTrace.e(TAG, "get inviteParam error");
        }

        StartupActionBean.Builder builder = new StartupActionBean.Builder();
        builder.setEvent("loadFailure");
        builder.setErrorCode(errCode);
        StartupActionBean loadFailureInfo = builder.build();
        AppStartRate.getInstance().report(loadFailureInfo);

        if (TextUtils.equals(failCode, "pkgNoNetworkConnectErrorType")) {
            showErrorOnUiThread(false);
        } else if (TextUtils.equals(failCode, "pkgNoNetworkErrorType")) {
            showErrorOnUiThread(true);
        } else if (errorView != null && errorView.getVisibility() != View.VISIBLE
            && NetworkUtil.hasValidatedInternet(this)) {
            // Copied into an effectively final local so the lambda can capture it.
            String finalErrMsg = errMsg;
            ThreadUtil.runOnUiThread(() -> showErrorPage(finalErrMsg));
        }
    }

    private void showErrorPage(String errMsg) {
        showErrorFragment(errMsg, this::onErrorCloseClick);
    }

    /**
     * The fragment is tagged with the class name, so an error fragment that is already showing is
     * kept with its old message and click listener.
     */
    public void showErrorFragment(String errorMessage, View.OnClickListener clickListener) {
        String tag = AscfErrorFragment.class.getName();
        AscfErrorFragment fragment = (AscfErrorFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = AscfErrorFragment.newInstance(errorMessage);
            fragment.setClickListener(clickListener);
            DialogUtil.showFragment(fragment, this, tag);
        }
    }

    private void waitOrStartApp() {
        // With waitForDebugger set, starting the app is deferred to the debugger dialog; otherwise
        // the runtime starts now.
        if (appConfig.getStartOptions().waitForDebugger) {
            showWaitForDebuggerOnUiThread();
        } else {
            runtime.startApp();
        }
    }

    /**
     * Both confirming and cancelling the dialog end the wait with a "debugger_cancel" event, while
     * a "debugger_connected" event ends it without one; each of these paths starts the app.
     */
    private void showWaitForDebuggerDialog() {
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.setMessage(getString(1897005497));
        dialogEntity.setCallback(new ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                cancelWaitForDebuggerOnUiThread(true);
            }

            @Override
            public void onCancel() {
                cancelWaitForDebuggerOnUiThread(true);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
            }
        });
        debuggerDialog = com.huawei.ascf.api.prompt.dialog.DialogUtil.showDialog(this,
            dialogEntity, true, false);
        debuggerConnectedCallback = value -> onDebuggerConnected(value);
        AscfDbServiceManager.getInstance().on("debugger_connected",
            debuggerConnectedCallback);
    }

    /**
     * A debug cancel finishes at once; otherwise the adapter's close callback finishes and removes
     * the task whatever its result.
     */
    public void finishActive(boolean isDebugCancel) {
        AscfTrace.i(TAG, "active finish");
        if (isDebugCancel) {
            finishAndRemoveTask();
            return;
        }
        AscfQuickAppAdapter.getInstance().onClose(this, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                finishAndRemoveTask();
            }
        });
    }

    private void onDebuggerConnected(Object value) {
        cancelWaitForDebuggerOnUiThread(false);
    }

    private void cancelWaitForDebuggerOnUiThread(boolean isDestroy) {
        runOnUiThread(() -> cancelWaitForDebugger(isDestroy));
    }

    /**
     * The connected listener is removed first so a late connection does not repeat this; the
     * dialog is dismissed before the runtime starts the app.
     */
    private void cancelWaitForDebugger(boolean isDestroy) {
        AscfTrace.i(TAG, "cancel on wait for debugger");
        if (debuggerConnectedCallback != null) {
            AscfDbServiceManager.getInstance().off("debugger_connected",
                debuggerConnectedCallback);
        }
        if (isDestroy) {
            AscfDbServiceManager.getInstance().emit("debugger_cancel", null);
        }
        if (debuggerDialog != null) {
            debuggerDialog.dismiss();
            debuggerDialog = null;
        }
        runtime.startApp();
    }

    /**
     * Enforced only when no package URL was given; the minimum version string is parsed as an
     * integer and the check fails only when it is greater than the engine version. For example
     * "1100" against engine 1050 fails and the upgrade prompt waits for the login result, while
     * "1100" against 1100 passes.
     */
    private boolean checkPlatformVersion(String minVersion, int engineVersion) {
        if (!TextUtils.isEmpty(minVersion) && TextUtils.isEmpty(appConfig.getStartOptions().pkgUrl)) {
            if (Integer.parseInt(minVersion) > engineVersion) {
                loginResultPromise.whenDone(this::showSdkTooLowOnUiThread);
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses to launch when registration has not happened or the lifecycle is below STARTED;
     * otherwise it stores the callback and starts the intent.
     */
    public void launchWithCallback(Intent intent, Consumer<ActivityResult> callback) {
        if (resultLauncher == null) {
            AscfTrace.e(TAG, "launchWithCallback: mLauncher is null");
            return;
        }
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AscfTrace.w(TAG, "launchWithCallback: state is illegal");
            return;
        }
        activityResultCallback = callback;
        resultLauncher.launch(intent);
    }

    /**
     * Calls the stored callback once and clears it; a result with no stored callback is dropped.
     */
    private void dispatchActivityResult(ActivityResult result) {
        if (activityResultCallback != null) {
            activityResultCallback.accept(result);
            activityResultCallback = null;
        }
    }

    /**
     * A random UUID with its dashes removed, giving 32 hexadecimal characters.
     */
    public String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void showTrialDialog() {
        DialogUtil.showPositiveDialog(this, getString(1897005423),
            getString(1897005356), this::onTrialDialogClick);
    }

    /**
     * Any button on the trial dialog finishes the activity.
     */
    private void onTrialDialogClick(DialogInterface d, int which) {
        finish();
    }

    private void showMinorsDialog() {
        DialogUtil.showPositiveDialog(this, getString(1897005421),
            getString(1897005345), this::onMinorsDialogClick);
    }

    /**
     * Any button on the minors dialog finishes the activity.
     */
    private void onMinorsDialogClick(DialogInterface d, int which) {
        finish();
    }
}
