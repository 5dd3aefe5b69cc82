package com.huawei.fastapp.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ErrorReporter;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.ui.menuview.view.NormalMenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.AntiAddiction;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ThreadDispatcher;
import com.huawei.fastapp.ConflictHandler;
import com.huawei.fastapp.WebAppInfo;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.ActivityManager2;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.UpdateCallback;
import com.huawei.fastapp.AppIconUpdater;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.FitGRLFoldScreenUtils;
import com.huawei.fastapp.AppEnvironment2;
import com.huawei.fastapp.RenderInstance;
import com.huawei.fastapp.RuleEngineHelper;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.FilePathUtils;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.WebAppBridge;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.PageHelper;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.ErrorCodeUtils;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.hooks.RpkCheckResult;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final String SRC_PID = "srcPid";

    public View rootView;

    public RpkLoadingProgressBar loadingProgressBar;

    public Toolbar mToolbar;

    public View loadingView;

    public View errorPageView;

    public LinearLayout mLinearLayout;

    public View contentView;

    public Button retryButton;

    public LinearLayout networkLayout;

    public LinearLayout titleLayout;

    public View dividerView;

    public Dialog dialog;

    public IActivityNavBarSetter navBarSetter;

    public boolean halfScreen;

    public PageInfo pageInfo;

    public AlertDialog alertDialog;

    public boolean launched;

    public View statusBarView;

    public View navigationBarView;

    public AppInfo2 appInfo;

    public HalfScreenSheetFragment halfScreenFragment;

    public StateHolder states = new StateHolder();

    public AlertDialog mAlertDialog = null;

    public boolean paused = false;

    public boolean restarted = false;

    public Activity hostActivity = this;

    public String mApplicationId;

    public String appIdentifier;

    public boolean fromShortcut;

    public ActionBarStyle actionBarConfig;

    public volatile LaunchParams pageSession;

    public volatile GameRuntime orientationHelper;

    public Messenger messenger;

    public MenuView mMenuView;

    public String sourcePackage;

    public String sourceType;

    public String launchUri;

    public boolean innerOpen;

    public AppInfo2 pendingAppInfo;

    public String appPath;

    public boolean darkMode;

    public TextView titleTextView;

    public volatile boolean resumed;

    public ImageView iconView;

    public String iconUrl;

    public CountDownLatch loadLatch;

    public boolean loadFailed;

    public Handler handler;

    public int errorCode;

    public DialogHelper2.DialogClickListener colorAdapter;

    public boolean safetyShowed;

    public boolean forceExit;

    public boolean iconRefreshing;

    public View.OnLayoutChangeListener mOnLayoutChangeListener;

    public boolean needRefresh;

    /**
     * FIRST_TYPE is compared with the session's launch mode to decide whether the window
     * background is checked for full screen.
     */
    public interface LaunchModes {
        int FIRST_TYPE = 1;
        int MODE_MULTI = 2;
    }

    /**
     * This is an inner class, so it holds the activity. Callbacks that touch views are posted with
     * runOnUiThread.
     */
    public class LoadCallback implements PageLifecycleCallback {

        public final JSONObject mExtra;

        @Override
        public void onLoadSuccess(String iconUrl, String rpkName) {
            BaseLoaderActivity.updateNavigation(BaseLoaderActivity.this, iconUrl, rpkName);
            IFastAppWhiteList mWhitelistUtils = new WhitelistUtils(getApplicationContext());
            // The remote icon fetch runs only when no refresh is in progress, iconUrl is non-null,
            // the refresh-icon mode is 2, and rpkName is listed under "f_r_a_i". Any other
            // combination updates the installed icon locally and refreshes it on the UI thread.
            if (BaseLoaderActivity.isIconRefreshing(BaseLoaderActivity.this) || iconUrl == null
                    || UserInfoHolder.getInstance().getRefreshIconMode() != 2
                    || !mWhitelistUtils.checkInListByKey("f_r_a_i", rpkName)) {
                AppIconUpdater.updateInstalledIcon(BaseLoaderActivity.this, rpkName);
                runOnUiThread(() -> refreshAppIcon());
                return;
            }

            FastLogUtils.iF("BaseLoaderActivity", "load success start fresh current icon.");
            // The flag is set before the fetch starts, so another load success arriving while it
            // is set takes the local path instead of starting a second fetch.
            BaseLoaderActivity.setIconRefreshing(BaseLoaderActivity.this, true);
            AppIconUpdater.fetchIconFromRemote(BaseLoaderActivity.this, rpkName, new AppIconUpdater.IconUpdateCallback() {
                public final void refreshIcon() {
                    LoadCallback.onIconFetched(LoadCallback.this);
                }

                @Override
                public void onSuccess() {
                    // The refresh is posted to the UI thread whatever thread delivers onSuccess. A
                    // failed fetch leaves the icon as it is.
                    runOnUiThread(() -> refreshIcon());
                }

                @Override
                public void onFail() {
                }
            });
        }

        /**
         * The conflict UI attaches to the top activity when there is one, and falls back to this
         * activity. Nothing happens when needHandle is false.
         */
        public final void handleConflict(AppInfo2 appInfo2, boolean needHandle, UpdateCallback updateCallback) {
            if (needHandle) {
                Activity activity = ActivityManager2.getInstance().getTopActivity();
                ConflictHandler.getInstance().handle(activity == null ? BaseLoaderActivity.this : activity,
                        BaseLoaderActivity.this.pageSession, appInfo2, updateCallback);
            }
        }

        @Override
        public void onLoadStart() {
            // Both steps are posted together, so needRefresh is already set when the loading view
            // appears, whatever thread reported the start.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLoaderActivity.setNeedRefresh(BaseLoaderActivity.this, true);
                    BaseLoaderActivity.this.setLoadingVisible(true);
                }
            });
        }

        public final void startLoadedPage() {
            String requestSourceUri = BaseLoaderActivity.getSourceUri(BaseLoaderActivity.this);
            // Only a "fastgame" source launches the game. Any other source, including null, resets
            // the loader.
            if (!"fastgame".equals(requestSourceUri)) {
                resetLoader();
            } else {
                BaseLoaderActivity.this.launchGame();
            }
        }

        @Override
        public void onPackageError(@Nullable String packageName, int errorCode) {
        }

        /**
         * appInfo is stored before the post, so startLoadedPage on the UI thread sees it.
         */
        public final void onAppInfoLoaded(AppInfo2 appInfo2) {
            BaseLoaderActivity.setAppInfo(BaseLoaderActivity.this, appInfo2);
            runOnUiThread(() -> {
                startLoadedPage();
            });
        }

        @Override
        public void onPageReady(final DisplayConfig display, final String page) {
            // A fresh one-count latch replaces loadLatch only when the requested orientation
            // differs from the display's, that is, when an orientation change is pending.
            if (DesktopShortcutUtils.isSupported()) {
                if (BaseLoaderActivity.this.getRequestedOrientation() != parseOrientation(display.getOrientation())) {
                    BaseLoaderActivity.setLoadLatch(BaseLoaderActivity.this, new CountDownLatch(1));
                }
            }
            WideScreenPolicy.init(BaseLoaderActivity.this, page);
            WideScreenPolicy.update(page, UserInfoHolder.getInstance().getDeviceMode());
            if (FitGRLFoldScreenUtils.isFoldScreenAdapted()) {
                BaseLoaderActivity.onActivityRestart(BaseLoaderActivity.this);
            }
            // This runs later on the dispatcher thread. By then the activity may be finishing or
            // destroyed, or the SDK instance may be gone, so all three are checked before any
            // display work.
            ThreadDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    FastSDKInstance instance = BaseLoaderActivity.this.getSDKInstance();
                    boolean isCreated = (!BaseLoaderActivity.this.isFinishing() && !BaseLoaderActivity.this.isDestroyed());
                    if (!isCreated || instance == null) {
                        return;
                    }
                    instance.setAppType(page);
                    boolean fullScreen = false;

                    // page must not be null, since equals is called on it. "fastgame" skips the
                    // loading toggle. "webapp" forces portrait and returns before any display
                    // settings are applied. Every other type shows loading according to whether
                    // the page has already loaded.
                    if (!page.equals("fastgame")) {
                        if (page.equals("webapp")) {
                            BaseLoaderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return;
                        }
                        BaseLoaderActivity.this.setLoadingVisible(BaseLoaderActivity.isPageLoaded(BaseLoaderActivity.this));
                    }
                    BaseLoaderActivity.prepareDisplay(BaseLoaderActivity.this, display);
                    long start = new Date().getTime();
                    // The display's orientation is used only when the helper has none yet, so an
                    // orientation set earlier wins. orientationHelper must be non-null here.
                    if (TextUtils.isEmpty(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        BaseLoaderActivity.this.orientationHelper.setOrientation(BaseLoaderActivity.this, display.getOrientation());
                    }
                    new StringBuilder().append("init cost ---").append(new Date().getTime() - start);
                    DisplayInfo ctx = new DisplayInfo();
                    ctx.setTitleBar(display.isTitleBar());
                    ctx.setTitleBarBackgroundColor(display.getTitleBarBackgroundColor());
                    ctx.setTitleBarTextColor(display.getTitleBarTextColor());
                    ctx.setTitleBarText(display.getTitleBarText());
                    ctx.setTitleBarBackgroundOpacity(display.getTitleBarBackgroundOpacity());
                    Boolean aBoolean = display.getStatusBarImmersive();
                    // A null immersive flag counts as false, as does a null menu flag below. A
                    // null showNavigationBar counts as shown.
                    ctx.setStatusBarImmersive(aBoolean == null ? false : aBoolean.booleanValue());
                    ctx.setStatusBarBackgroundColor(display.getStatusBarBackgroundColor());
                    ctx.setStatusBarBackgroundOpacity(display.getStatusBarBackgroundOpacity());
                    ctx.setStatusBarTextStyle(display.getStatusBarTextStyle());
                    ctx.setFullScreen(display.getFullScreen());
                    ctx.setFitCutout(display.getFitCutout());
                    ctx.setLayoutMode(display.getLayoutMode());
                    ctx.setOrientation(display.getOrientation());

                    ctx.setBackgroundColor(display.getBackgroundColor());
                    ctx.setTextSizeAdjust(display.getTextSizeAdjust());
                    ctx.setBackgroundOpacity(display.getBackgroundOpacity());
                    Boolean bb = display.getMenu();
                    boolean showMenu = bb == null ? false : bb.booleanValue();
                    ctx.setMenu(showMenu);
                    ctx.setWindowSoftInputMode(display.getWindowSoftInputMode());
                    ctx.setPageAnimation(display.getPageAnimation());
                    ctx.setNavigationBarColor(display.getNavigationBarColor());
                    String o = display.getBackgroundImage();
                    // An empty image path is skipped. A missing file is logged and leaves the
                    // background image unset, and the rest of the setup continues.
                    if (!TextUtils.isEmpty(o)) {
                        try {
                            ctx.setBackgroundImage(FilePathUtils.getTransformedPath(BaseLoaderActivity.this.getSDKInstance(), o));
                        } catch (FileNotFoundException ex) {
                            FastLogUtils.eF("BaseLoaderActivity", "getTransFormedPath  FileNotFoundException");
                        }
                    }
                    Boolean hidden = display.getShowNavigationBar();
                    ctx.setShowNavigationBar(hidden == null || hidden);
                    JSONObject r = BaseLoaderActivity.this.pageSession.getExtraParams();
                    Boolean bm = display.getHideSharePopup();
                    // ctx is read here before setHideSharePopup runs below, so the hide flag
                    // reaches the share logic only through bm.
                    BaseLoaderActivity.shareCurrentPage(BaseLoaderActivity.this, ctx, ctx.getShareEnabled(), r, bm,
                            display.getShareIcon());
                    ctx.setStatusBarMode(display.getStatusBarMode());
                    ctx.setHideSharePopup(bm);
                    ctx.setNavigationBarStyle(display.getNavigationBarStyle());
                    ctx.setBackgroundMode(display.getBackgroundMode());

                    PageHelper.register(BaseLoaderActivity.this, BaseLoaderActivity.getShareCallback(BaseLoaderActivity.this));
                    BaseLoaderActivity.this.applyDisplayInfo(ctx);
                    BaseLoaderActivity.this.handleBackPress();
                    instance.setDisplayInfo(ctx);
                    LoadCallback.applyTitleBar(LoadCallback.this, display);
                    // fullScreen is evaluated only when the launch mode differs from FIRST_TYPE.
                    // For FIRST_TYPE it stays false, which in light mode with background mode 0
                    // gives the plain white window.
                    if (BaseLoaderActivity.this.pageSession.getLaunchMode() != LaunchModes.FIRST_TYPE) {
                        fullScreen = AppLifecycleHelper.isFullScreen(BaseLoaderActivity.this, display.getWindowBackground());
                    }
                    if (BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this) != null && BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this).getUri() != null) {

                        BaseLoaderActivity.setPageVisible(BaseLoaderActivity.this, PageHelper.isShown(BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this).getUri()));
                    }
                    // In light mode, background mode 0 without full screen gets a white window,
                    // and the error view is recoloured to match. Every other case, including
                    // non-light mode, uses the display's own background.
                    if (AppEnvironment2.isLightMode(BaseLoaderActivity.this)) {
                        if (display.getBackgroundMode() != 0 || fullScreen) {
                            LoadCallback.applyBackground(LoadCallback.this, display);
                        } else {
                            LoadCallback.setWindowBackground(LoadCallback.this, new ColorDrawable(Color.WHITE));
                            if (BaseLoaderActivity.getErrorView(BaseLoaderActivity.this) != null) {
                                BaseLoaderActivity.getErrorView(BaseLoaderActivity.this).setBackgroundColor(
                                        BaseLoaderActivity.this.getResources().getColor(1896222053));
                            }
                        }
                    } else {
                        LoadCallback.applyBackground(LoadCallback.this, display);
                    }
                    // A global action bar style replaces the current config only when one is set;
                    // otherwise the existing actionBarConfig is kept.
                    ActionBarStyle actionBarStyle = GlobalConfig.INSTANCE.getActionBarStyle();
                    if (actionBarStyle != null) {
                        actionBarConfig = actionBarStyle;
                    }
                    // The menu is prepared only for "fastapp" apps. getAppType must not return
                    // null here.
                    if (appInfo != null && appInfo.getAppType().equals("fastapp")) {
                        BaseLoaderActivity.prepareMenu(BaseLoaderActivity.this, showMenu, appInfo, actionBarConfig);
                    }
                    if (BaseLoaderActivity.getLoadCallback(BaseLoaderActivity.this) == null) {
                        BaseLoaderActivity.applyDisplay(BaseLoaderActivity.this, display, BaseLoaderActivity.isPageVisible(BaseLoaderActivity.this));
                    } else if (display.isTitleBar()) {
                        if (colorAdapter != null) {
                            colorAdapter.setMenuVisibility(0);
                            colorAdapter.setTitleVisibility(0);
                            colorAdapter.setShowing(false);
                        }
                    }
                    LoadCallback.applyStatusBar(LoadCallback.this, display, page, BaseLoaderActivity.isPageVisible(BaseLoaderActivity.this));
                    BaseLoaderActivity.this.getWindow().setNavigationBarColor(BaseLoaderActivity.this.getResources().getColor(1896221428));
                    BaseLoaderActivity.setReady(BaseLoaderActivity.this, display.getFullScreen());
                    String o1 = display.getFitCutout();
                    // In half-screen mode full screen is always false, for both the rule engine
                    // and the display config, whatever the display requests.
                    RuleEngineHelper.setFullScreen(BaseLoaderActivity.this.halfScreen ? false : BaseLoaderActivity.isReady(BaseLoaderActivity.this));
                    RuleEngineHelper.setLayoutMode(display.getLayoutMode());
                    new StringBuilder().append("myloader isFullScreen() ").append(BaseLoaderActivity.isReady(BaseLoaderActivity.this));
                    new StringBuilder().append("myloader fitCutout() ").append(o1);

                    BaseLoaderActivity.applyDisplayConfig(BaseLoaderActivity.this, BaseLoaderActivity.this.halfScreen ? false
                            : BaseLoaderActivity.isReady(BaseLoaderActivity.this), page, o1);
                    // The comparison uses the helper's orientation, while the value applied is the
                    // display's.
                    if (!WideScreenPolicy.isAutoOrientation(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        if (BaseLoaderActivity.this.getRequestedOrientation() != LoadCallback.toOrientation(LoadCallback.this,
                                BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                            BaseLoaderActivity.applyOrientation(BaseLoaderActivity.this,
                                    LoadCallback.toOrientation(LoadCallback.this, display.getOrientation()));
                        }
                    }

                    // This is a one-shot reset on fold devices: the flag is cleared first, so
                    // UNSPECIFIED is applied once until the flag is set again.
                    if (FitGRLFoldScreenUtils.isFoldDevice() && FitGRLFoldScreenUtils.isNeedResetOrientation() &&
                            BaseLoaderActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            && WideScreenPolicy.isAutoOrientation(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        FitGRLFoldScreenUtils.setNeedResetOrientation(false);
                        BaseLoaderActivity.setOrientationState(BaseLoaderActivity.this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    if (AppEnvironment2.isLightMode(BaseLoaderActivity.this)) {
                        if (display.getBackgroundMode() == 0) {
                            com.huawei.fastapp.app.recommend.view.RecommendViewController localUtils =
                                    new com.huawei.fastapp.app.recommend.view.RecommendViewController(BaseLoaderActivity.this);
                            localUtils.update(display.getBackgroundMode());
                        }
                    }
                    // The half-screen fragment is notified last, after every display setting above
                    // has been applied.
                    HalfScreenSheetFragment currFragment = BaseLoaderActivity.this.halfScreenFragment;
                    if (currFragment != null) {
                        currFragment.onDisplayReady();
                    }
                }
            });
        }

        public final void handlePageInfo(PageInfo pageInfo, AppInfo2 appInfo2) {
            loadPage(pageInfo, appInfo2);
        }

        @Override
        public void onLoadFailure(final int errorCode, final Object msg, final String s) {
            FastLogUtils.eF("BaseLoaderActivity", "on load failure called. errorcode:" + errorCode);
            // Failures that arrive after the activity started finishing or was destroyed are
            // dropped: no error UI and no launch record.
            if (BaseLoaderActivity.this.isFinishing() || BaseLoaderActivity.this.isDestroyed()) {
                return;
            }

            // These three calls run for every error code before any branching, including the codes
            // below that finish at once. A launch record is saved even for failures that show no
            // error page.
            BaseLoaderActivity.showLoadError(BaseLoaderActivity.this, errorCode, s);

            BaseLoaderActivity.onLoadError(BaseLoaderActivity.this, errorCode, s);

            BaseLoaderActivity.this.saveLaunchRecord();

            // Code 31 is passed to handleLoadError before finishing. Code 39 finishes without it.
            // Neither shows the error page.
            if (31 == errorCode) {
                BaseLoaderActivity.this.handleLoadError(errorCode, msg);
                finish();
                return;
            } else if (39 == errorCode) {
                finish();
                return;
            }

            // FinClip subclasses are picked out by a simple class name containing "FinClip", so
            // renaming such a subclass changes which branch runs. This branch always returns. It
            // finishes the activity except in two cases: code 27 on the APK loader with a String
            // message, and code 9 when a platform version hook exists.
            if (BaseLoaderActivity.this.getClass().getSimpleName().contains("FinClip")) {
                FastLogUtils.wF("BaseLoaderActivity", "load finclip failure " + " | callback errorCode: " + errorCode);
                if (27 == errorCode && QAEnvironment.isApkLoader() && msg instanceof String) {
                    BackgroundExecutor.getExecutor().execute(() -> onFinClipError(msg));
                } else if (9 == errorCode) {
                    IPlatformVersionHook rpkCheckHook = AppContextHolder2.getInstance()
                            .getHooks().getPlatformVersionHook();
                    if (rpkCheckHook != null) {
                        if (msg instanceof AppInfo2) {
                            RpkCheckResult rpkResult = new RpkCheckResult();
                            rpkResult.setAppName(((AppInfo2) msg).getAppName());
                            rpkResult.setAppIcon(((AppInfo2) msg).getIconUrl());
                            rpkResult.setAppPath(((AppInfo2) msg).getAppPath());
                            // The same fixed current-platform value is set here and in the
                            // UI-thread branch below; change both together.
                            rpkResult.setCurrPlatformVersion(1128);
                            rpkResult.setMinPlatformVersion(((AppInfo2) msg).getMinPlatformVersion());
                            rpkCheckHook.rpkPlatformChecked(BaseLoaderActivity.this, rpkResult);
                        }
                    } else {
                        FastLogUtils.iF("BaseLoaderActivity", "Engine version is too low and no call back");
                        finish();
                    }
                } else if (27 == errorCode) {
                    ErrorReporter.getInstance().report(BaseLoaderActivity.this,
                            pageSession.getPackageName(), 27,
                            "rpk check update certificate conflict");
                    FastLogUtils.iF("BaseLoaderActivity",
                            "The error page is not displayed when finclip certificate conflict");
                    finish();
                } else {
                    BaseLoaderActivity.onLoadErrorWithCode(BaseLoaderActivity.this, errorCode, s);
                    BackgroundExecutor.getExecutor().execute(() -> showLoadErrorToast());
                    finish();
                }
                return;
            }

            // This is posted to the UI thread. isFinishing is checked again because the activity
            // may start finishing between the post and the run.
            BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new StringBuilder().append("loadFailure | callback errorCode:")
                            .append(errorCode);
                    if (BaseLoaderActivity.this.isFinishing()) {
                        return;
                    }
                    ActionBar actionBar = BaseLoaderActivity.this.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.B();
                    }
                    // Loading and the error page are hidden first. Only the final else branch may
                    // show the error page again.
                    BaseLoaderActivity.this.setLoadingVisible(false);
                    BaseLoaderActivity.this.showErrorPage(false, 0);
                    if (9 == errorCode) {
                        IPlatformVersionHook rpkCheckHook = AppContextHolder2.getInstance()
                                .getHooks().getPlatformVersionHook();
                        if (rpkCheckHook != null) {
                            if (msg instanceof AppInfo2) {
                                RpkCheckResult rpkResult = new RpkCheckResult();
                                rpkResult.setAppName(((AppInfo2) msg).getAppName());
                                rpkResult.setAppIcon(((AppInfo2) msg).getIconUrl());
                                rpkResult.setAppPath(((AppInfo2) msg).getAppPath());
                                rpkResult.setCurrPlatformVersion(1128);
                                rpkResult.setMinPlatformVersion(((AppInfo2) msg).getMinPlatformVersion());
                                rpkCheckHook.rpkPlatformChecked(BaseLoaderActivity.this, rpkResult);
                            }
                        } else {
                            FastLogUtils.iF("BaseLoaderActivity", "Engine version is too low and no call back");
                            finish();
                        }
                    } else if (27 == errorCode && QAEnvironment.isApkLoader()) {
                        if (msg instanceof String) {
                            onCertificateConflict((String) msg);
                        }
                    } else if (34 == errorCode) {
                        FastLogUtils.iF("BaseLoaderActivity", "Anti_addiction onBreak");
                        if (msg instanceof AntiAddiction.BreakInfo) {
                            AntiAddiction.BreakInfo breakMessage = (AntiAddiction.BreakInfo) msg;
                            BaseLoaderActivity.handleAntiBreakMsg(BaseLoaderActivity.this, breakMessage);
                        }
                    } else if (27 == errorCode) {
                        ErrorReporter.getInstance().report(BaseLoaderActivity.this,
                                pageSession.getPackageName(), 27,
                                "rpk check update certificate conflict");
                        FastLogUtils.iF("BaseLoaderActivity",
                                "The error page is not displayed when certificate conflict");
                    } else {
                        BaseLoaderActivity.onLoadErrorWithCode(BaseLoaderActivity.this, errorCode, s);
                        // Any other code shows the error page only when the code allows it;
                        // otherwise a long toast is shown.
                        if (ErrorCodeUtils.ErrorPage.canShow(errorCode)) {
                            BaseLoaderActivity.this.showErrorPage(true, errorCode);
                        } else {
                            Toast.makeText(BaseLoaderActivity.this, R.string.superapp_open_failed, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            });
        }

        public final void postPageInfo(PageInfo pageInfo, AppInfo2 appInfo2) {
            runOnUiThread(() -> handlePageInfo(pageInfo, appInfo2));
        }

        /**
         * Unlike loadWebApp, this hides loading, reports error 33 "PageNotFound", and points both
         * the session page path and params "path" at webAppInfo's path before loading. params must
         * be non-null and is changed in place.
         */
        public final void loadWebAppFallback(AppInfo2 appInfo2, WebAppInfo webAppInfo, JSONObject params,
                WebAppBridge bridge, String url, String appPath, RenderInstance renderInstance) {
            FastLogUtils.iF("BaseLoaderActivity", "loadWebApp.waitSplashAd");
            prepareWebApp(appInfo2);
            BaseLoaderActivity.this.setLoadingVisible(false);
            BaseLoaderActivity.onLoadError(BaseLoaderActivity.this, 33, "PageNotFound");
            BaseLoaderActivity.this.pageSession.setPagePath(webAppInfo.getPath());
            params.put("path", webAppInfo.getPath());
            bridge.load(url, appPath, params, BaseLoaderActivity.this, webAppInfo);
            preloadResources(webAppInfo, appPath);
            renderInstance.onReady();
        }

        public final void loadWebApp(AppInfo2 appInfo2, WebAppBridge bridge, String url, String appPath,
                JSONObject params, WebAppInfo webAppInfo, RenderInstance renderInstance) {
            FastLogUtils.iF("BaseLoaderActivity", "loadWebApp.waitSplashAd");
            prepareWebApp(appInfo2);
            bridge.load(url, appPath, params, BaseLoaderActivity.this, webAppInfo);
            preloadResources(webAppInfo, appPath);
            renderInstance.onReady();
        }

        /**
         * This does nothing when there is no menu or when its content is not a NormalMenuView.
         */
        public final void updateMenuDarkMode(boolean darkMode) {
            MenuView menuView = BaseLoaderActivity.this.mMenuView;
            if (menuView == null) {
                return;
            }
            if (menuView.getContentView() instanceof NormalMenuView) {
                ((NormalMenuView) BaseLoaderActivity.this.mMenuView.getContentView()).setDarkMode(darkMode);
            }
        }

        /**
         * msg must be a String, or the cast below throws ClassCastException. The caller checks
         * this before scheduling.
         */
        public final void onFinClipError(Object msg) {
            if (BaseLoaderActivity.this.isFinishing()) {
                return;
            }
            ActionBar actionBar = BaseLoaderActivity.this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.B();
            }
            BaseLoaderActivity.this.setLoadingVisible(false);
            BaseLoaderActivity.this.showErrorPage(false, 0);
            BaseLoaderActivity.this.onCertificateConflict((String) msg);
        }

        public final void showLoadErrorToast() {
            Toast.makeText(BaseLoaderActivity.this,
                    getString(R.string.superapp_failed_to_start_fastapp), 1).show();
        }
    }

}
