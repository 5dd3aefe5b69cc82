package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.NotificationReporter;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.WebAppInfo;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.PerfTracer;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.MiniGameInstaller;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.LoadTask;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.GameRunCallback;
import com.huawei.fastapp.AppSourceRecord;
import com.huawei.fastapp.GameServiceManager;
import com.huawei.fastapp.FastEngineUtils;
import com.huawei.fastapp.AppExtraInfo;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.GameChecker;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.StateHolder;
import com.huawei.quickapp.framework.LoadGameListener;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.api.GameLifecycleHelper;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.quickgame.ui.GameRootView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public static final String KEY_GAME_LAUNCH_OPTIONS = "key_game_launch_options";
    public static final String APP_TEST_PACKAGE = "com.huawei.deveco.apptest.plrdtest";
    public static final String BRING_TO_FRONT_ACTION = "fastgame_bring_to_front";

    public View containerView;

    public RpkLoadingProgressBar loadingProgressBar;

    public String appName;

    public LinearLayout containerLayout;

    public Toolbar toolbar;

    public PageManager pageManager;

    public DisplayConfig displayInfo;

    public View emptyView;

    public LinearLayout contentLayout;

    public View contentView;

    public LinearLayout contentLayout2;

    public Dialog dialog;

    public boolean appLaunched;

    public View bannerView;

    public View loadingView;

    public AppInfo2 appInfo;

    public HalfScreenSheetFragment halfScreenFragment;

    public AlertDialog confirmDialog;

    public ViewGroup rootContainer2;

    public StateHolder stateHolder = new StateHolder();

    public int retryCount = 0;

    public AlertDialog exitDialog = null;

    public AlertDialog exitDialog2 = null;

    public AlertDialog confirmDialog2 = null;

    public boolean forceExit = false;

    public boolean isGameMode = false;

    public Activity hostActivity = this;

    public String installedAppId;

    public String appPackageName;

    public boolean isDeepLink;

    public ActionBarStyle actionBarConfig;

    /**
     * volatile, so a session or task set on one thread is seen by the game and load callbacks that
     * read it on others.
     */
    public volatile LaunchParams pageSession;

    public volatile LoadTask loadTask;

    public MenuView menuView;

    public int errorCode;

    public String iconUrl;

    public int errorCodeValue;

    public boolean fullScreenFlag;

    public AppInfo2 pendingAppInfo;

    public String appType;

    public boolean grayModeEnabled;

    public boolean isResumed;

    public CountDownLatch loadLatch;

    public boolean callAppOnRequest;

    public Handler uiHandler;

    public JSONObject extraParams;

    public boolean isInnerOpen;

    public int backgroundColor;

    public final AppPageState gameInstallHelper;

    public DialogHelper2.DialogClickListener colorAdapter;

    public DialogHelper2.DialogClickListener menuListener;

    public DialogHelper2.DialogClickListener errorBinder;

    /**
     * Launch type values; code compares the session launch type with 1.
     */
    public interface LaunchType {
        int FIRST = 1;
        int SECOND = 2;
    }

    /**
     * Drives page and game loading for the enclosing activity: runtime setup, SDK instance info,
     * background, title bar and dialogs.
     */
    public class LoadCallback implements PageLifecycleCallback {
        public final JSONObject params;

        public final void loadPage(final PageInfo pageInfo, final AppInfo2 appInfo) {
            PerfTracer.get("Render").begin();
            FastLogUtils.iF("BaseLoaderActivity", "real load page.");

            // Tear down the current page before any new runtime or game page is set up.
            BaseLoaderActivity.onPageDestroy(BaseLoaderActivity.this);
            // With the sandbox on, the engine is rebuilt first and loading continues from the
            // listener callback. With it off, loading goes straight to the UI thread.
            if (!QAEnvironment.isSandboxFeatureDisabled()) {
                initRuntimeEnv(pageInfo, appInfo);
            } else {
                FastLogUtils.iF("BaseLoaderActivity", "sandbox is disabled.");
                BaseLoaderActivity.this.runOnUiThread(() -> onRuntimeReady(pageInfo, appInfo));
            }
        }

        /**
         * onAppStarted runs on the background executor, not on the UI thread.
         */
        public final void loadPageAsync(final AppInfo2 appInfo) {
            BackgroundExecutor.getInstance()
                    .execute(
                            () -> {
                                onAppStarted(appInfo);
                            });
        }

        public final void loadGamePage(final PageInfo pageInfo, final AppInfo2 appInfo) {
            FastLogUtils.iF("BaseLoaderActivity", "load game page:" + appInfo.getPackageName());
            DisplayConfig display = appInfo.getDisplay();
            // prepareLoad runs only for full-screen displays. Without a display config, this step
            // is skipped.
            if (display != null && display.isFullScreen()) {
                BaseLoaderActivity.prepareLoad(BaseLoaderActivity.this);
            }
            BaseLoaderActivity.notifyGameLoaded(BaseLoaderActivity.this);

            setInstanceInfo(pageInfo, appInfo);
            // The game module gets the same SDK instance that setInstanceInfo filled in. That
            // instance is null if none exists.
            GameModuleManager.getInstance().setQASDKInstance(BaseLoaderActivity.this.getSDKInstance());

            // Record the JS start time only on the first layout, so later page loads do not reset
            // it.
            if (BaseLoaderActivity.isFirstLayout(BaseLoaderActivity.this)) {
                FastAppReporter.getInstance().setJsExecStartTime("" + System.currentTimeMillis());
            }

            GameLaunchInfo launchInfo = buildLaunchConfig(appInfo);

            QuickGameLoader.getInstance()
                    .launchQuickGame(
                            BaseLoaderActivity.this,
                            BaseLoaderActivity.this.getSDKInstance(),
                            launchInfo,
                            new GameRunCallback() {
                                @Override
                                public void onSuccess() {
                                    // The first child of the container is the game root view added
                                    // in onGameReady, kept invisible until now. If the container
                                    // was null there, there is nothing to reveal.
                                    ViewGroup container = rootContainer2;
                                    if (container != null) {
                                        View gameRootView = container.getChildAt(0);
                                        if (null != gameRootView) {
                                            gameRootView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    BaseLoaderActivity.this.setLoadingVisible(false);

                                    FastAppReporter.getInstance()
                                            .updateOpenSource(BaseLoaderActivity.this, appInfo.getPackageName());

                                    // Start reporting runs once per activity: only before
                                    // appLaunched is set and only on the first layout. This
                                    // matches the start time recorded in loadGamePage.
                                    if (!appLaunched && BaseLoaderActivity.isFirstLayout(BaseLoaderActivity.this)) {
                                        FastAppReporter.getInstance().setJsExecEndTime("" + System.currentTimeMillis());
                                        FastAppReporter.getInstance().reportJsExecEnd(BaseLoaderActivity.this);
                                        String startSrc = FastAppReporter.getInstance().getStartSource();
                                        String sourcePackage = FastAppReporter.getInstance().getSourcePackage();
                                        StatisticsManager.StatisticsBuilder builder =
                                                new StatisticsManager.StatisticsBuilder(appInfo, pageSession);
                                        builder.setSourcePackage(sourcePackage);
                                        EventDispatcher.getInstance().dispatch(builder.build());
                                        AppLifetimeManager.getInstance()
                                                .notifyAppStarted(
                                                        BaseLoaderActivity.this,
                                                        appInfo,
                                                        appPackageName,
                                                        pageSession != null ? pageSession.getStartSource() : "",
                                                        startSrc);
                                        // 1 is the value of LaunchType.FIRST.
                                        if (pageSession != null && pageSession.getLaunchType() == 1) {
                                            GameBiReportUtil.reportGameOpen(BaseLoaderActivity.this);
                                            FastAppReporter.getInstance().setForceType("2");
                                        }
                                    }

                                    // The mini-game install check runs only for launch type 1 with
                                    // the feature flag on and an install helper present. Every
                                    // other case falls through to the shortcut check. Both checks
                                    // are skipped when no installer is registered.
                                    if (gameInstallHelper != null && pageSession.getLaunchType() == 1
                                            && FeatureFlags.INSTANCE.isMiniGameInstallEnabled()) {
                                        FastLogUtils.iF("BaseLoaderActivity", " checkNeedInstallMiniGames");
                                        if (GameServiceManager.getInstance().getMiniGameInstaller() != null) {
                                            MiniGameInstaller installer =
                                                    GameServiceManager.getInstance().getMiniGameInstaller();
                                            installer.checkNeedInstallMiniGames(BaseLoaderActivity.this,
                                                    pageSession.getAppDetail());
                                        }
                                    } else {
                                        FastLogUtils.iF("BaseLoaderActivity", " checkNeedCreateShortcut");
                                        if (GameServiceManager.getInstance().getMiniGameInstaller() != null) {
                                            MiniGameInstaller installer =
                                                    GameServiceManager.getInstance().getMiniGameInstaller();
                                            installer.checkNeedCreateShortcut(BaseLoaderActivity.this,
                                                    pageSession.getAppDetail());
                                        }
                                    }

                                    BaseLoaderActivity.this.reportRenderSuccess();
                                }

                                @Override
                                public void onInitSuccess() {
                                }

                                @Override
                                public void onRunError(int errorCode, String errorMsg) {
                                    FastLogUtils.eF("BaseLoaderActivity", "game run failure: " + errorMsg);
                                    // Only error code 1 shows the error page, on the UI thread.
                                    // Other codes are only logged.
                                    if (errorCode == 1) {
                                        BaseLoaderActivity.this.runOnUiThread(() -> showRunError());
                                    }
                                }

                                public final void showRunError() {
                                    BaseLoaderActivity.this.showErrorPage(true, 23);
                                }

                                @Override
                                public void onGameReady(GameRootView gameRootView) {
                                    // The view is attached hidden and revealed in onSuccess, so
                                    // the loading view stays on top until the game has run.
                                    ViewGroup container = rootContainer2;
                                    if (container != null) {
                                        container.addView(gameRootView);
                                        if (colorAdapter != null) {
                                            colorAdapter.setStyle(0);
                                            colorAdapter.setMenuVisible(false);
                                            colorAdapter.setVisibility(View.VISIBLE);
                                            colorAdapter.apply();
                                        }
                                        // Kept hidden until onSuccess makes it visible.
                                        gameRootView.setVisibility(View.INVISIBLE);
                                    } else {
                                        FastLogUtils.eF("BaseLoaderActivity", "game view container is null.");
                                    }

                                    // The helper is registered as a lifecycle observer, so it gets
                                    // the activity's lifecycle events for this package.
                                    BaseLoaderActivity.setGameLifecycleHelper(
                                            BaseLoaderActivity.this,
                                            new GameLifecycleHelper(
                                                    BaseLoaderActivity.this, appInfo.getPackageName()));
                                    BaseLoaderActivity.this.getLifecycle()
                                            .addObserver(BaseLoaderActivity.getGameLifecycleHelper(BaseLoaderActivity.this));

                                    // A game status event opens the history screen for the current
                                    // app.
                                    QuickGameLoader.getInstance()
                                            .registerGameStatusListener(
                                                    () -> {
                                                        openHistory();
                                                    });
                                }

                                public final void openHistory() {
                                    // Without app info there is nothing to show, so no history
                                    // screen is opened.
                                    if (BaseLoaderActivity.this.appInfo == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(BaseLoaderActivity.this,
                                            HistoryAppInfoActivity.class);
                                    intent.putExtra("app_icon", BaseLoaderActivity.this.appInfo.getIcon());
                                    intent.putExtra("app_name", BaseLoaderActivity.this.appInfo.getName());
                                    intent.putExtra("app_package_name", BaseLoaderActivity.this.appInfo.getPackageName());
                                    intent.putExtra("app_type", BaseLoaderActivity.this.appInfo.getAppType());
                                    BaseLoaderActivity activity = BaseLoaderActivity.this;
                                    intent = IntentFactory.appendSourceExtras(intent, activity.errorCode,
                                            activity.iconUrl, activity.errorCodeValue);
                                    intent.putExtra("is_game", 1);
                                    // The result comes back to this activity with request code
                                    // 65003.
                                    ActivityLauncher2.startForResult(BaseLoaderActivity.this, intent, 65003);
                                }
                            });
        }

        public final void initRuntimeEnv(final PageInfo pageInfo, final AppInfo2 appInfo) {
            FastLogUtils.iF("BaseLoaderActivity", "sandbox is enabled, need re init run time env.");
            // The listener is set before the engine is destroyed and re-initialised, so it is
            // already in place when the async init reports. On success the page load goes on via
            // the UI thread; on failure the page is never loaded.
            QASDKEngine.setLoadGameListener(
                    new LoadGameListener() {
                        public final void continueLoad(PageInfo page, AppInfo2 info) {
                            LoadCallback.onRuntimeEnvReady(LoadCallback.this, page, info);
                        }

                        @Override
                        public void success() {
                            BaseLoaderActivity.this.runOnUiThread(() -> continueLoad(pageInfo, appInfo));
                        }

                        @Override
                        public void onFailure() {
                            FastLogUtils.eF("BaseLoaderActivity", "cannot start load game page for runtime env init failed.");
                        }
                    });
            FastEngineUtils.destroyEngine();
            FastEngineUtils.initEngineAsync(BaseLoaderActivity.this.getApplication());
        }

        /**
         * Does nothing when there is no SDK instance, so the instance keeps no root container, app
         * info or bundle URL.
         */
        public final void setInstanceInfo(PageInfo pageInfo, AppInfo2 appInfo) {
            FastSDKInstance instance = BaseLoaderActivity.this.getSDKInstance();
            if (instance == null) {
                return;
            }
            instance.setRootContainer(BaseLoaderActivity.this.getRootContainer());

            AppExtraInfo extra = appInfo.getExtraInfo();
            AppInfo3 info = new AppInfo3();
            info.setCertificate(appInfo.getCertificate());
            info.setPath(appInfo.getPath());

            if (extra != null) {
                info.setWidth(extra.getWidth());
                info.setHeight(extra.getHeight());
                info.setOrientation(extra.getOrientation());
                info.setInterfaceOrientation(extra.getInterfaceOrientation());
                info.setGamePadding(extra.getGamePadding());
                // Only JSONObject entries of the function list are passed on; other entries are
                // skipped.
                for (Object obj : extra.getFunctionList()) {
                    if (obj instanceof JSONObject) {
                        info.addFunction((JSONObject) obj);
                    }
                }
                info.setMarkButton(extra.getMarkButton());
            }
            info.setName(I18nProvider.getLocalizedText(appInfo.getName(), true, false));
            info.setVersionCode(appInfo.getVersionCode());
            info.setScreenOrientation(appInfo.getScreenOrientation());
            info.setCubic(appInfo.getCubic());
            info.setPackageName(appInfo.getPackageName());
            info.setRuntimeList(appInfo.getRuntimeList());
            info.setIcon(appInfo.getIcon());
            info.setSource(appInfo.getSource());
            info.setDetail(appInfo.getDetail());
            info.setGameReleaseType(appInfo.getGameReleaseType());
            info.setDeveloperType(appInfo.getDeveloperType());
            info.setTouchDirection(appInfo.getTouchDirection());
            info.setFunctionSupportFlag(appInfo.getFunctionSupportFlag());
            info.setGameFunctionList(appInfo.getGameFunctionList());
            info.setGamePadModel(appInfo.getGamePadModel());
            info.setAppType(appInfo.getAppType());
            // pageSession must be set before this is called; it is dereferenced here without a
            // check.
            info.setLaunchSource(pageSession.getLaunchSource());
            // For a default source, a non-empty source stored for this package replaces it and is
            // marked as restored. The database helper is closed after the single query. The
            // notification report runs for every default-source app, whether or not a record was
            // found.
            if (GameChecker.isDefaultSource(appInfo.getSource())) {
                // Take the stored source of this app from the local database.
                TrivialDbLogic logic = new TrivialDbLogic(BaseLoaderActivity.this.getApplicationContext());
                AppSourceRecord appSourceRecord = logic.queryAppSource(appInfo.getPackageName());
                if (null != appSourceRecord && !TextUtils.isEmpty(appSourceRecord.getSource())) {
                    FastLogUtils.iF("BaseLoaderActivity", "source: " + appSourceRecord.getSource());
                    info.setSource(appSourceRecord.getSource());
                    info.setSourceRestored(true);
                }
                logic.close();
                new NotificationReporter().report(BaseLoaderActivity.this.getApplicationContext(),
                        appInfo.getPackageName());
            }
            FastLogUtils.iF("BaseLoaderActivity", "setFastSDKInstanceInfo source =" + info.getSource());
            instance.setAppInfo(info);
            // Bundle URL is the app path, the platform separator, then the page path. For example
            // "/data/app" and "pages/index" give "/data/app/pages/index".
            String uri = appInfo.getPath() + File.separator + pageInfo.getPath();
            instance.getBundleInfo().setBundleUrl(uri);
        }

        /**
         * Maps a path through the app's page aliases. With aliases {"home":"pages/index"}, "home"
         * returns "pages/index", and a path with no alias is returned unchanged. webAppInfo must
         * not be null.
         */
        public final String resolveLaunchPath(String path, WebAppInfo webAppInfo) {
            JSONObject object = webAppInfo.getPageAliases();
            if (object != null && object.containsKey(path)) {
                return object.getString(path);
            } else {
                return path;
            }
        }

        /**
         * init default background
         */
        public final void applyBackground(DisplayConfig displayConfig) {
            // With a window margin or an embedded page, the night-mode window colour and the
            // splash colour are used. Otherwise the configured background colour is used, falling
            // back to the default stroke colour. A colour string that Color.parseColor rejects is
            // ignored and leaves the earlier background in place.
            if (QAViewUtils.hasWindowMargin()
                    || BaseLoaderActivity.this.getSDKInstance().getPageConfig().isEmbedded()) {
                applyWindowBackground(displayConfig);
            } else {
                if (displayConfig == null || TextUtils.isEmpty(displayConfig.getBackgroundColor())) {
                    try {
                        ColorDrawable drawable =
                                new ColorDrawable(BaseLoaderActivity.this.getResources()
                                        .getColor(R.color.hap_default_stroke_color));
                        setBackgroundDrawable2(drawable);
                    } catch (Exception e) {
                        // ignore
                    }
                } else {
                    try {
                        ColorDrawable drawable =
                                new ColorDrawable(Color.parseColor(displayConfig.getBackgroundColor()));
                        setBackgroundDrawable2(drawable);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * The window follows the system night mode. The splash view takes the configured colour,
         * or the default stroke colour when none is set. Any exception while setting the splash
         * colour is swallowed.
         */
        public final void applyWindowBackground(DisplayConfig displayConfig) {
            UiModeManager uiModeManager =
                    (UiModeManager) BaseLoaderActivity.this.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                setBackgroundDrawable2(new ColorDrawable(
                        BaseLoaderActivity.this.getResources().getColor(R.color.dark_color_red)));
            } else {
                setBackgroundDrawable2(new ColorDrawable(
                        BaseLoaderActivity.this.getResources().getColor(R.color.white)));
            }
            try {
                if (displayConfig == null || TextUtils.isEmpty(displayConfig.getBackgroundColor())) {
                    BaseLoaderActivity.getSplashView(BaseLoaderActivity.this).setBackgroundColor(
                            BaseLoaderActivity.this.getResources().getColor(R.color.hap_default_stroke_color));
                } else {
                    BaseLoaderActivity.getSplashView(BaseLoaderActivity.this)
                            .setBackgroundColor(Color.parseColor(displayConfig.getBackgroundColor()));
                }
            } catch (Exception e) {
                // ignore
            }
        }

        /**
         * chang softInput
         */
        public final void configureSoftInput() {
            // The window is neither resized nor panned when the soft keyboard opens.
            BaseLoaderActivity.this.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        /**
         * On large screens, in the half-screen sheet or when embedded, the drawable goes on the
         * empty view instead of the whole window. If that view is null, nothing is applied.
         */
        public final void setBackgroundDrawable2(Drawable drawable) {
            if (DeviceUtils2.isLargeScreen() || halfScreenFragment != null
                    || BaseLoaderActivity.this.getSDKInstance().getPageConfig().isEmbedded()) {
                if (BaseLoaderActivity.getEmptyView(BaseLoaderActivity.this) == null) {
                    return;
                }
                BaseLoaderActivity.getEmptyView(BaseLoaderActivity.this).setBackground(drawable);
            } else {
                BaseLoaderActivity.this.getWindow().setBackgroundDrawable(drawable);
            }
        }

        /**
         * udate the actionBar
         */
        public final void updateActionBar(final DisplayConfig displayConfig, final String deviceType, boolean aBoolean) {
            // displayConfig and deviceType must not be null. A hidden title bar is applied only
            // for device type "fastapp"; other types leave the bar as it is.
            if (!displayConfig.isTitleBarVisible()) {
                if (deviceType.equals("fastapp")) {
                    ActionBar actionBar = BaseLoaderActivity.this.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.hide();
                    }

                    // toolbar
                    if (colorAdapter != null) {
                        colorAdapter.setVisibility(View.GONE);
                        colorAdapter.apply();
                    } else {
                        ActionBarStyler.applyHidden(toolbar, displayConfig, aBoolean, BaseLoaderActivity.this);
                    }
                }
            } else if (BaseLoaderActivity.getLoadCallback(BaseLoaderActivity.this) != null) {
                String titleBarText = getTitleBarText();
                if (titleBarText == null) {
                    titleBarText = displayConfig.getTitleBarText();
                }

                if (titleBarText == null) {
                    titleBarText = "";
                }

                // An unresolved "{{$t ... }}" placeholder is not shown as the title.
                if (titleBarText.indexOf("{{$t") != -1 && titleBarText.indexOf("{{$t")
                        < titleBarText.indexOf("}}")) {
                    titleBarText = "";
                }

                String singleBattleItem = displayConfig.getTitleBarTextColor();
                String singleColorItem = displayConfig.getTitleBarBackgroundColor();
                colorAdapter.setTextColor(singleBattleItem);
                colorAdapter.setTitle(titleBarText);
                colorAdapter.setBackgroundColor(singleColorItem);
                colorAdapter.apply();
            } else {
                ActionBar actionBar = BaseLoaderActivity.this.getSupportActionBar();
                if (actionBar != null && !actionBar.isShowing()) {
                    actionBar.show();
                }

                // toolbar
                ActionBarStyler.apply(toolbar, displayConfig, params, aBoolean, BaseLoaderActivity.this);
            }
        }

        /**
         * Same title lookup as updateActionBar, but the last fallback is the current app's name
         * instead of an empty string.
         */
        public final void updateNavigationBar(final DisplayConfig displayConfig, boolean isDeepDark) {
            if (BaseLoaderActivity.getLoadCallback(BaseLoaderActivity.this) != null) {
                String titleBarText = getTitleBarText();
                if (titleBarText == null) {
                    titleBarText = displayConfig.getTitleBarText();
                }

                if (titleBarText == null) {
                    titleBarText = BaseLoaderActivity.this.getCurrentAppInfo().getName();
                }

                String battle = displayConfig.getTitleBarTextColor();
                String color = displayConfig.getTitleBarBackgroundColor();
                // colorAdapter may be null here, in which case the title bar is left unchanged.
                if (null != colorAdapter) {
                    colorAdapter.setTextColor(battle);
                    colorAdapter.setTitle(titleBarText);
                    colorAdapter.setBackgroundColor(color);
                    colorAdapter.apply();
                }
            } else {
                toolbar.setNavigationIcon(R.drawable.icon_back_home);
                // actionBarConfig must be set before this branch runs.
                if (!actionBarConfig.isMenuVisible()) {
                    ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                    // Scroll flags apply only when the toolbar sits in an AppBarLayout, and only
                    // while the menu is hidden. The value 5 is SCROLL_FLAG_SCROLL (1) plus
                    // SCROLL_FLAG_ENTER_ALWAYS (4): the toolbar scrolls off with the content and
                    // comes back on any downward scroll.
                    if (layoutParams instanceof AppBarLayout.LayoutParams) {
                        ((AppBarLayout.LayoutParams) layoutParams).setScrollFlags(5);
                        toolbar.setLayoutParams(layoutParams);
                    }
                }
                // toolbar
                ActionBar actionBar = BaseLoaderActivity.this.getSupportActionBar();
                if (actionBar != null && !actionBar.isShowing()) {
                    actionBar.show();
                }

                ActionBarStyler.apply(toolbar, displayConfig, params, isDeepDark, BaseLoaderActivity.this);
            }
        }

        /**
         * Any dialog still showing is dismissed first, so only one exit dialog is on screen. The
         * new one cannot be cancelled by back or an outside touch, so the user must pick close
         * (positive) or retry (negative).
         */
        public final void showExitDialog() {
            if (BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this) != null
                    && BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this).isShowing()) {
                BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this).dismiss();
                BaseLoaderActivity.setPendingDialog(BaseLoaderActivity.this, null);
            }
            // Build the dialog box.
            AlertDialog.Builder builder = DialogFactory.createBuilder(BaseLoaderActivity.this);
            builder.setMessage(BaseLoaderActivity.this.getString(R.string.error_exit_toast));
            builder.setPositiveButton(
                    BaseLoaderActivity.this.getString(R.string.error_close),
                    (dialog, which) -> onDismissDialog(dialog, which));
            builder.setNegativeButton(
                    BaseLoaderActivity.this.getString(R.string.retry),
                    (dialog, which) -> onRetryDialog(dialog, which));
            BaseLoaderActivity.setPendingDialog(BaseLoaderActivity.this, builder.create());

            BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this).setCancelable(false);
            BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this).setCanceledOnTouchOutside(false);
            BaseLoaderActivity.showDialogSafely(BaseLoaderActivity.this,
                    BaseLoaderActivity.getPendingDialog(BaseLoaderActivity.this));
        }

        /**
         * Only a build type of exactly "beta" triggers the notice. A null app, or a null or empty
         * build type, is ignored.
         */
        public final void handleBetaApp(AppInfo2 appInfo) {
            if (appInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(appInfo.getBuildType())) {
                return;
            }
            if (appInfo.getBuildType().equals("beta")) {
                BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadCallback.notifyBetaVersion(LoadCallback.this);
                    }
                });
            }
        }

        /**
         * notify upgrade.
         */
        public void onMissFileUpdate(final Boolean missFile) {
            // Runs on the UI thread. It is skipped when there is no SDK instance or no root
            // component.
            BaseLoaderActivity.this.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (BaseLoaderActivity.this.getSDKInstance() == null) {
                                return;
                            }
                            QAComponent component = BaseLoaderActivity.this.getSDKInstance().getRootComponent();
                            if (component != null) {
                                component.updateMissFile(missFile);
                            }
                        }
                    });
        }
    }
}
