package com.huawei.fastapp.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AccountAdapter;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.ActivityRegistry;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppEnvUtils;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.AppPageState;
import com.huawei.fastapp.ApplicationHelper;
import com.huawei.fastapp.AudioAdapter;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.ChatBotService;
import com.huawei.fastapp.DarkModeChecker;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DeviceFlags;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.ExtensionHandler;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FeedbackConfig;
import com.huawei.fastapp.GameConfig2;
import com.huawei.fastapp.GameLauncher;
import com.huawei.fastapp.GameRuntime;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.HiAnalyticsHelper;
import com.huawei.fastapp.ImageAdapter;
import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.IntentRouter;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LaunchRecorder;
import com.huawei.fastapp.LoadingPageRetentionHelper;
import com.huawei.fastapp.LoadingPageUtils;
import com.huawei.fastapp.LocationAdapter;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.LoginAdapter;
import com.huawei.fastapp.NetworkSettingsUtils;
import com.huawei.fastapp.OnBackPressedUtils;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.PayAdapter;
import com.huawei.fastapp.PendingLaunchStore;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.PreferenceProvider;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.RouterLauncher;
import com.huawei.fastapp.ScreenReporter;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.ShareAdapter;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.StatisticsAdapter;
import com.huawei.fastapp.UnitedAdInfo;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.api.ad.AdDialogHost;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.bi.BiReportUtils;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.unitedad.UnitedAdPopViewManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAResourceHelper;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.quickgame.ShortCutAdapter;
import com.huawei.quickgame.api.GameLifecycleHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import java.util.Locale;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {
    public View loadingView;
    /**
     * The loader Layout
     */
    public RpkLoadingProgressBar loadingProgressBar;
    public String iconUrl;
    public LinearLayout loadingProgressLayout;
    public String appName;

    /**
     * The error layout
     */
    public View contentView;
    public View bottomBar;
    public Button retryButton;
    public TextView errorHintText;
    public LinearLayout contentLayout;
    public View containerView;
    public Button actionButton;
    public LinearLayout noNetworkRetryLayout;
    public LinearLayout containerLayout;
    public View bottomCloseView;
    public Dialog dialog;
    public View backCloseView;
    public boolean halfScreen;
    public AlertDialog alertDialog;
    public boolean isReopen;
    public View stickyView;
    public AppInfo2 appInfo;
    public BroadcastReceiver appBroadcastReceiver;
    public GameLifecycleHelper gameLifecycleHelper;
    public AlertDialog errorDialog2;
    public int retryCount = 0;
    public AlertDialog exitDialog = null;
    public AlertDialog exitDialog2 = null;
    public AlertDialog confirmDialog = null;
    public AlertDialog confirmDialog2 = null;
    public boolean isInnerOpen = false;
    public String appIdentifier;
    // Application package name
    public String appPackageName;
    public boolean grayModeEnabled;
    public volatile LaunchParams pageSession;
    public volatile GameRuntime orientationHelper;
    public MenuView menuView;
    public String loadType;
    public String activityId;
    public String entryPath;
    public TextView errorTitleText;
    public ImageView iconView;
    public Handler uiHandler;
    public boolean rpkJumpEnabled;
    public int screenLayout;
    public int orientation;
    public int smallestScreenWidthDp;
    public int layoutDirection;
    public int displayMode;
    public int nightMode;
    public LaunchHelper gameLaunchHelper;
    public final AppPageState gameInstallHelper;
    public boolean isActive;
    public DialogHelper2.DialogListener errorBinder;
    public DialogHelper2.DialogListener colorAdapter;
    public DialogHelper2.DialogListener menuListener;
    public PerformanceMenuListener performanceMenuListener;

    public interface LoadStep {
        int FIRST = 1;
        int SECOND = 2;
    }

    /**
     * This is a no-op when no extension handler is configured. It needs pageSession to be set.
     */
    public final void notifyTuPlugin() {
        ExtensionHandler tuPlugin = AppContextHolder2.getInstance().getGameConfig().getExtensionHandler();
        if (tuPlugin != null) {
            tuPlugin.onLoadRpk(this, pageSession.getPackageName());
        }
    }

    public final void initErrorViews() {
        // Inflation happens only once. After a ViewStub inflates it leaves the hierarchy, so
        // finding it again would return null. The content and container views act as the
        // already-inflated marker.
        if (contentView == null && containerView == null) {
            ViewStub vsContainer = findViewById(R.id.error_container_vs);
            ViewStub vsContent = findViewById(R.id.error_content_vs);
            // Both stubs must be present. If either is missing, nothing is inflated and every
            // error view field stays null.
            if (vsContainer != null && vsContent != null) {
                vsContainer.inflate();
                vsContent.inflate();
                contentView = findViewById(R.id.error_view_content);
                contentLayout = findViewById(R.id.error_progress_content);
                containerLayout = findViewById(1896483119);
                errorTitleText = findViewById(R.id.show_error_text);
                iconView = findViewById(R.id.app_icon);
                bottomBar = findViewById(R.id.bottom_bar);

                if (bottomBar != null) {
                    bottomBar.setOnClickListener(v -> onRefreshClick(v));
                }

                retryButton = findViewById(R.id.retry_btn);
                if (retryButton != null) {
                    retryButton.setOnClickListener(v -> onFeedbackClick(v));
                }
                errorHintText = findViewById(R.id.error_hint_text);
                containerView = findViewById(1896483116);
                actionButton = findViewById(R.id.action_btn);
                this.noNetworkRetryLayout = findViewById(R.id.runtime_layout_retry);
                if (this.noNetworkRetryLayout != null) {
                    this.noNetworkRetryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryLoad();
                        }
                    });
                }
                if (null != actionButton) {
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetworkSettingsUtils.open(BaseLoaderActivity.this.getApplicationContext());
                        }
                    });
                }
                backCloseView = findViewById(R.id.error_quit_applet_image);
                bottomCloseView = findViewById(R.id.error_bottom_floating_button);

                if (backCloseView != null) {
                    backCloseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                if (bottomCloseView != null) {
                    bottomCloseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append("RpkLoaderActivity resultCode").append(resultCode).append("requestCode")
                .append(requestCode);
        if (requestCode == 1024) {
            // For request 1024, result code 1 and RESULT_CANCELED are both treated as a cancelled
            // launch. Other results only fall through to the forwarding below.
            if (resultCode == 1
                    || resultCode == Activity.RESULT_CANCELED
            ) {
                handleLaunchCanceled();
            }
        } else if (requestCode == 2001) {
            // A successful result turns off the check and sets load mode 1001 before the load
            // restarts. Any other result is handled as a cancelled launch.
            if (resultCode == Activity.RESULT_OK) {
                pageSession.setNeedCheck(false);
                pageSession.setLoadMode(1001);
                startLoad(true);
            } else {
                handleLaunchCanceled();
            }
            // Returning here keeps results for request 2001 from reaching QuickGameLoader and
            // super.onActivityResult, unlike the other request codes.
            return;
        } else if (requestCode == 90001) {
            // Only result 1001 refreshes the menu. The result is still forwarded below either way.
            if (resultCode == 1001) {
                if (menuView != null) {
                    menuView.refresh();
                }
            }
        }
        QuickGameLoader.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void loadRpk() {
        Trace.beginSection("loadRpk");
        FastLogUtils.iF("BaseLoaderActivity", "loadRpk " + pageSession.getStartMode() + ",packageName "
                + pageSession.getPackageName()
                + ",isOnConfigurationChangedCalled:" + UnitedAdPopViewManager.isConfigurationChangedCalled());
        UserInfoHolder.getInstance().setPackageName(pageSession.getPackageName());
        LaunchRecorder.record(this, pageSession.getPackageName());
        AppEnvUtils.prepare();

        StateHolder.getInstance().clear();
        registerDynamicCodeCallback();
        //Check that the specified permissions have been granted
        boolean perRes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // below Android 13, request permission READ_EXTERNAL_STORAGE before load
            // above Android 13, request three permissions before load
            //      permission_read_media_images,permission_read_media_video,permission_read_media_audio
            perRes = PermissionUtils.hasPermission(Manifest.permission.READ_MEDIA_IMAGES, this)
                    && PermissionUtils.hasPermission(Manifest.permission.READ_MEDIA_VIDEO, this)
                    && PermissionUtils.hasPermission(Manifest.permission.READ_MEDIA_AUDIO, this);
        } else {
            perRes = PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
        }
        // Loading goes ahead when the start mode is 0, when the source type is exempt from the
        // storage check, or when every permission for this API level is held. On API 33 and up, a
        // single missing media permission counts as not granted.
        boolean permissionRes = pageSession.getStartMode()
                == 0 || IntentFactory.skipsStoragePermission(pageSession.getSourceType())
                || perRes;
        // Loading does not start on this path. Load state 4 is recorded and the permissions are
        // requested with code 258, so parseIntent, startLoad and the plugin notification are
        // skipped.
        if (!permissionRes) {
            pageSession.setLoadState(4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES
                        , Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO},
                        258);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        258);
            }
        } else {
            SafeIntent intent = new SafeIntent(getIntent());
            parseIntent(intent);
            startLoad(true);
            notifyTuPlugin();
            IntentRouter.handleIntent(this, intent);
            // After a configuration change, only the change marker is cleared and the ad-loaded
            // flag is kept. Any other load resets the ad-loaded flag to false.
            if (UnitedAdPopViewManager.isConfigurationChangedCalled()) {
                UnitedAdPopViewManager.setConfigurationChangedCalled(false);
            } else {
                UnitedAdPopViewManager.setAdLoaded(false);
            }
        }
        // removeAppData runs off the UI thread on API 28 and up, whether or not the permission
        // check passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BackgroundExecutor.getSerialExecutor().execute(() -> removeAppData());
        }
        Trace.endSection();
    }

    public void showErrorView(boolean isShow, int errorCode) {
        GameConfig2 gameConfig = AppContextHolder2.getInstance().getGameConfig();
        // When a game engine is configured, errors go through the game path and the regular error
        // views are never touched. Hiding then only hides the color and menu listeners.
        if (gameConfig != null && gameConfig.getGameEngine() != null) {
            if (isShow) {
                if (errorBinder != null) {
                    errorBinder.setVisibility(View.GONE);
                    errorBinder.apply();
                }
                showGameError(errorCode);
            } else {
                if (colorAdapter != null) {
                    colorAdapter.setVisibility(View.GONE);
                    colorAdapter.apply();
                }
                if (menuListener != null) {
                    menuListener.setVisibility(View.GONE);
                    menuListener.apply();
                }
            }
        } else if (isShow) {
            initErrorViews();
            if (DeviceFlags.isNetworkAvailable(this)) {
                if (contentView != null) {
                    if (containerView != null) {
                        containerView.setVisibility(View.GONE);
                    }
                    // Error code 12 gets a fixed title and a non-clickable bottom bar. The retry
                    // button is shown only when the feedback config exists and is enabled. Every
                    // other code goes to showErrorByCode.
                    if (errorCode == 12) {
                        if (errorTitleText != null) {
                            errorTitleText.setText(1897005792);
                        }
                        bottomBar.setClickable(false);
                        FeedbackConfig feedbackConfig =
                                AppContextHolder2.getInstance().getGameConfig().getFeedbackConfig();
                        if (feedbackConfig != null && feedbackConfig.isEnabled()) {
                            retryButton.setVisibility(View.VISIBLE);
                        }
                        setErrorItem(null);
                    } else {
                        showErrorByCode(errorCode);
                    }
                }
            } else if (containerView != null) {
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.B();
                }
                containerView.setVisibility(View.VISIBLE);
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.VISIBLE);
                }
                ImageView networkErrorImage = containerView.findViewById(1896483118);
                if (networkErrorImage != null) {
                    // The network error image follows the dark mode setting
                    if (DarkModeChecker.isDarkMode(this)) {
                        networkErrorImage.setImageResource(1896351720);
                    } else {
                        networkErrorImage.setImageResource(1896351719);
                    }
                }
            }
            // This runs for both the network and no-network cases, even when the stubs were not
            // found and errorTitleText is null.
            updateErrorText(errorCode, errorTitleText);
        } else {
            // Hiding covers both error views. Either one may still be null if the stubs were never
            // inflated.
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    public final void initLoadingProgressView() {
        ViewStub vsLoadingProgress = findViewById(1896482870);
        if (vsLoadingProgress != null) {
            vsLoadingProgress.inflate();
            loadingProgressLayout = findViewById(1896482488);
        }
    }

    public final void applyShareParams(DisplayInfo displayInfo, JSONObject loaderInfoExtraParams,
            String shareParams) {
        if (displayInfo == null) {
            return;
        }
        try {
            // With extra params, they are merged into the parsed shareParams object. If
            // shareParams parses to null, the extra params alone become the share params. With no
            // extra params, shareParams passes through unchanged.
            if (loaderInfoExtraParams != null && loaderInfoExtraParams.size() > 0) {
                JSONObject shareObject = JSON.parseObject(shareParams);
                if (shareObject == null) {
                    displayInfo.setShareParams(loaderInfoExtraParams.toJSONString());
                } else {
                    JsonMerger.merge(shareObject, loaderInfoExtraParams);
                    displayInfo.setShareParams(shareObject.toJSONString());
                }
            } else {
                displayInfo.setShareParams(shareParams);
            }
        } catch (Exception e) {
            FastLogUtils.eF("BaseLoaderActivity", "parseObject shareParams fail  message =" + e.getMessage());
        }
    }

    public void setLoadingVisible(boolean aBoolean) {
        FastLogUtils.iF("BaseLoaderActivity", "showOrHideLoading: " + aBoolean);
        // Hiding the loading page marks it destroyed and closes any retention dialog still
        // showing. Showing it does neither.
        if (!aBoolean) {
            LoadingPageUtils.markDestroyed();
            FastLogUtils.iF("BaseLoaderActivity", "loading Page is destroyed");
            Dialog retentionDialog = LoadingPageRetentionHelper.retentionDialog;
            if (retentionDialog != null && retentionDialog.isShowing()) {
                LoadingPageRetentionHelper.retentionDialog.dismiss();
            }
        }

        final int visibility = aBoolean ? View.VISIBLE : View.GONE;
        ActionBar ab = getSupportActionBar();
        if (aBoolean && ab != null && ab.E()) {
            ab.B();
        }
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
            LinearLayout loadingRootLayout = findViewById(R.id.fastapp_loading_top);
            if (loadingRootLayout != null) {
                loadingRootLayout.setVisibility(visibility);
            }
            // The error binder is shown with its close control set to 8 and made cancelable only
            // when showing, and only if loadingView exists.
            if (errorBinder != null && visibility == View.VISIBLE) {
                errorBinder.setVisibility(View.VISIBLE);
                errorBinder.setCloseVisibility(8);
                errorBinder.setCancelable(true);
                errorBinder.apply();
            }
        }
    }

    public final void initSdk() {
        // grayModeEnabled works as a run-once guard. It is set only after init returns, so if init
        // throws, the next call tries again.
        if (!grayModeEnabled) {
            ActivityRegistry.INSTANCE.register(getApplication(), this);
            BackgroundExecutor.getParallelExecutor().execute(() -> openSettings());
            AppEnvironment.getInstance().init(getApplication(), SdkConfig.builder()
                    .setContext(AppContextHolder2.getInstance().getContext()).setLoginAdapter(new LoginAdapter())
                    .setShareAdapter(new ShareAdapter()).setShortCutAdapter(new ShortCutAdapter())
                    .setImageAdapter(new ImageAdapter()).setPushAdapter(new HwPush())
                    .setStatisticsAdapter(StatisticsAdapter.create()).setAccountAdapter(new AccountAdapter())
                    .setAudioAdapter(new AudioAdapter()).setPayAdapter(new PayAdapter())
                    .setLocationAdapter(new LocationAdapter()).build());
            grayModeEnabled = true;
        }

    }

    /**
     * usePageParams takes priority: true returns true and false returns false. Only when it is
     * null does shareCurrentPage decide, and a null shareCurrentPage counts as false.
     */
    public final boolean shouldUsePageParams(Boolean shareCurrentPage, Boolean usePageParams) {
        if (usePageParams != null && usePageParams) {
            return true;
        }
        return usePageParams == null && shareCurrentPage != null && shareCurrentPage;
    }

    public final void showLoadingProgressBar(boolean isShow) {
        FastLogUtils.iF("BaseLoaderActivity", "change loading progress bar display status:" + isShow);
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // After the first call the stub is gone, so later calls skip inflation and reuse the
        // layout found the first time.
        initLoadingProgressView();
        if (loadingProgressLayout != null) {
            loadingProgressLayout.setVisibility(visibility);
        }
    }

    public final void applyGrayMode(DisplayConfig display, boolean isGrayMode) {
        ActionBarStyler.apply(display, this, isGrayMode);
    }

    public void checkPageName(String packageName, String pageName, String errorPage) {
        // A null page name returns without loading or reporting anything.
        if (pageName == null) {
            return;
        }
        // The page loads unless its name is "*error_page", or it equals errorPage while a target
        // page name is set. Those cases report error 33 and fail the load.
        if (!"*error_page".equals(pageName)
                && (!pageName.equals(errorPage) || pageSession.getTargetPageName() == null)) {
            loadPage();
        } else {
            String reason = String.format(Locale.ROOT, "PageNotFound: pageName= %s",
                    pageSession.getTargetPageName());
            FastLogUtils.eF("BaseLoaderActivity", reason);
            reportLoadError(33, reason);
            ScreenReporter.getInstance().reportPageNotFound(packageName, getPageRouterUri());
            onLoadFailed(33, reason);
        }
    }

    public final void showUnitedAdPopView(UnitedAdInfo adInfo) {
        // Only one united ad pop view is shown at a time. A second request is logged and dropped.
        if (UnitedAdPopViewManager.isShowed()) {
            FastLogUtils.iF("BaseLoaderActivity", "UnitedAdPopViewManager.isShowed()");
            return;
        }
        new UnitedAdPopViewManager().show(this, adInfo, 200L);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // runOnUiThread runs the handler at once when already on the UI thread, and otherwise
        // posts it to the UI thread.
        runOnUiThread(() -> {
            handleConfigurationChanged(newConfig);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.beginSection("BaseLoaderActivity onCreate");
        if (savedInstanceState != null) {
            // The mere presence of the "isInRpkJump" bundle turns rpk jumping off. When the bundle
            // is absent, the field is left unchanged.
            if (savedInstanceState.getBundle("isInRpkJump") != null) {
                rpkJumpEnabled = false;
            }
            orientationHelper.setPageOrientation(this, savedInstanceState.getString("__sf_page_orientation"));
            isInnerOpen = savedInstanceState.getBoolean("key_is_inner_open", false);
        }
        if (DesktopShortcutUtils.isSupported()) {
            setInputKeywords(getIntent().getBooleanExtra("jump_for_bloom", false));
        }
        Configuration configuration = getResources().getConfiguration();
        if (configuration != null) {
            screenLayout = configuration.screenLayout;
            smallestScreenWidthDp = configuration.smallestScreenWidthDp;
            // The layout direction is taken from the configuration locale, not from the
            // configuration's own layout direction.
            layoutDirection = TextUtils.getLayoutDirectionFromLocale(configuration.locale);
            displayMode = configuration.uiMode;
            orientation = configuration.orientation;
        }
        // "uimode" is the system service name behind Context.UI_MODE_SERVICE.
        nightMode = ((UiModeManager) getSystemService("uimode")).getNightMode();
        prepareLaunch();
        // Load state 1 is set right after prepareLaunch, before the environment and theme are set
        // up.
        pageSession.setLoadState(1);
        Intent intent = new SafeIntent(getIntent());
        DynamicPermission.init();
        PermissionHelper.init();
        initEnvironment();
        GlobalConfig.INSTANCE.setCurrentPackage(appPackageName);
        if (UserInfoHolder.getInstance().isFinClipApp(appIdentifier)) {
            FastLogUtils.iF("BaseLoaderActivity", "finclip do not set theme");
        } else {
            AppLifecycleHelper.applyTheme(this);
        }
        // Theme, window adjustment and transition are all applied before super.onCreate. Keep them
        // ahead of it.
        if (ProcessResolver.isSpecialPackage(appPackageName) && DeviceUtils2.isWindowAdjustable()) {
            DeviceUtils2.adjustWindow(getWindow());
        } else {
            DeviceFlags.initWindow(this);
        }
        if (QAViewUtils.hasWindowMargin()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        super.onCreate(savedInstanceState);
        ApplicationHelper.init(getApplication());
        PendingLaunchStore.getInstance().setPending(false);
        isReopen = intent.getBooleanExtra("rpk_reopen", false);
        gameInstallHelper.setReopen(isReopen);
        loadType = intent.getStringExtra("rpk_load_type");
        // A missing or empty load type defaults to "fastapp".
        if (TextUtils.isEmpty(loadType)) {
            loadType = "fastapp";
        }
        // The id comes from the wall-clock millisecond, so two activities created in the same
        // millisecond get the same id.
        activityId = "ActivityId_" + System.currentTimeMillis();
        iconUrl = intent.getStringExtra("rpk_load_icon_url");
        appName = intent.getStringExtra("rpk_load_name");
        // The intent extra replaces any value restored from the saved state and defaults to false
        // when absent.
        isInnerOpen = intent.getBooleanExtra("key_is_inner_open", false);
        if (intent.getBooleanExtra("app_is_running", false)) {
            QAResourceHelper.getInstance(getSDKInstance()).resetResources();
        }
        // The performance menu listener and its saved active flag are set up only when running as
        // the APK loader.
        if (QAEnvironment.isApkLoader()) {
            initApkLoader();
            boolean menuActive = PreferenceProvider.getInstance(getApplicationContext())
                    .getBoolean("key_loader_performance_menu", false);
            PerformanceMenuManager.getInstance().setPerformanceMenuListener(performanceMenuListener);
            PerformanceMenuManager.getInstance().setPerformanceMenuActive(menuActive);
        }
        Trace.endSection();
        PageLifecycleCallback pageLifecycleCallback =
                AppContextHolder2.getInstance().getGameConfig().getLifecycleCallback();
        // The lifecycle callback is optional. It is told about creation only after all setup above
        // has finished.
        if (pageLifecycleCallback != null) {
            pageLifecycleCallback.onActivityCreated(this, pageSession.getPackageName());
        }
    }

    @Override
    public void onDestroy() {
        AdDialogHost adDialogHost = LocationServiceHolder.getInstance().getAdDialogHost();
        // The ad dialog is dismissed before super.onDestroy, and only when an SDK instance still
        // exists to supply the instance id.
        if (adDialogHost != null && getSDKInstance() != null) {
            new StringBuilder().append("instanceId = ").append(getSDKInstance().getInstanceId());
            adDialogHost.dismissDialog(getSDKInstance().getInstanceId());
        }
        super.onDestroy();
        PerformanceMenuManager.getInstance().clearData(getPageName());
        FastAppReporter.getInstance().onActivityDestroyed(this);
        HiAnalyticsHelper.report(getApplicationContext(), BiReportUtils.getReportKey(), 1);
        // Each dialog is dismissed and then set to null, so the destroyed activity is no longer
        // reachable through these fields.
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        if (null != errorDialog2) {
            errorDialog2.dismiss();
            errorDialog2 = null;
        }

        if (null != exitDialog) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (null != exitDialog2) {
            exitDialog2.dismiss();
            exitDialog2 = null;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (null != confirmDialog2) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }
        ChatBotService.getInstance().release();
        OnBackPressedUtils.clear();
        RouterLauncher.getInstance().remove(this);
        retryCount = 0;
        releaseResources();
        // Setting the field to null after unregistering prevents a second unregister.
        if (appBroadcastReceiver != null) {
            unregisterAppBroadcastReceiver();
            appBroadcastReceiver = null;
        }
        if (null != gameLifecycleHelper) {
            getLifecycle().d(gameLifecycleHelper);
            gameLifecycleHelper = null;
        }
        AppEnvironment.getInstance().release();

        gameLaunchHelper.detach(this);
        menuView = null;
        isActive = false;
        AppActivityBroaderCastReceiver.getInstance().unregister(getApplicationContext(), appPackageName);
        PageLifecycleCallback pageLifecycleCallback =
                AppContextHolder2.getInstance().getGameConfig().getLifecycleCallback();
        if (pageLifecycleCallback != null) {
            pageLifecycleCallback.onActivityDestroyed(this, pageSession.getPackageName());
        }

        // The game launcher is reset only for apps of type 1.
        if (appInfo != null && appInfo.getType() == 1) {
            GameLauncher.INSTANCE.reset();
        }

        // Remaining cleanup is queued in the background as the last step of destroy.
        BackgroundExecutor.getSerialExecutor().execute(() -> releaseInBackground());
    }
}
