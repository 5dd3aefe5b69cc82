package com.huawei.fastapp.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AntiAddiction;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.EnvironmentChecker;

import com.huawei.fastapp.FastAppRuntime;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PageConfig3;
import com.huawei.fastapp.MenuViewManager;
import com.huawei.fastapp.AppOpenNotifier;
import com.huawei.fastapp.AppStateObserver;
import com.huawei.fastapp.InstallObserver;
import com.huawei.fastapp.LaunchStatistics;
import com.huawei.fastapp.LoadStateObserver;
import com.huawei.fastapp.LoaderHelper;
import com.huawei.fastapp.ObserverHolder;
import com.huawei.fastapp.PageLoadObserver;
import com.huawei.fastapp.PageRecord;
import com.huawei.fastapp.PageTracker;
import com.huawei.fastapp.RenderState;
import com.huawei.fastapp.TimeCostTracker;
import com.huawei.fastapp.ReopenHelper;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.bridge.WebAppSDkInstance;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.utils.PerformanceMenuListener;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.api.GameLifecycleHelper;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import android.content.DialogInterface;
import com.alibaba.fastjson.JSON;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppMarketConfig;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.IntentFactory;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.PendingLaunchStore;
import com.huawei.fastapp.PagePathProvider;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.QuitGridAdManager;
import com.huawei.fastapp.RouterHistory;

import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.AdInfo;
import com.huawei.fastapp.UnitedAdDownloadBtnManager;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.menuview.view.FloatMenuView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.Trace;
import com.taobao.weex.WXSDKInstance;
import android.app.ActivityManager;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DeviceInfoUtil;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.EnvManager;
import com.huawei.fastapp.PageConfig2;
import com.huawei.fastapp.FastAppInfo;

import com.huawei.fastapp.JsEngineLoader;
import com.huawei.fastapp.EngineManager;
import com.huawei.fastapp.JsonMerger;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.WidgetInfo;
import com.huawei.fastapp.NotificationBarSetterAdapter;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.ParamsHelper;
import com.huawei.fastapp.StartupTimer;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.ExitGameCallback;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.UrlNormalizer;
import com.huawei.fastapp.GameConfig2;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.huawei.fastapp.ActionBarStyler;
import com.huawei.fastapp.RpkInstallManager;
import com.huawei.fastapp.AppDataCleaner;
import com.huawei.fastapp.AppExtraInfo;

import com.huawei.fastapp.RealRpkLoadTask4;
import com.huawei.fastapp.AppPageRouter;
import com.huawei.fastapp.PageInfoFactory;
import com.huawei.fastapp.AppCacheCleaner;
import com.huawei.fastapp.ChunkManager;
import com.huawei.fastapp.DeviceFlags;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.ExtensionHandler;
import com.huawei.fastapp.PageOrientationManager;
import com.huawei.fastapp.HostLifecycle;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.KeyValueStore;
import com.huawei.fastapp.LaunchRecorder;
import com.huawei.fastapp.LocationServiceHolder;
import com.huawei.fastapp.OnBackPressedUtils;
import com.huawei.fastapp.StartInfo;

import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.ServiceRegistry;

import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.utils.QAFileUtils;
import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import android.app.UiModeManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.huawei.fastapp.AppDataHelper;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.ButtonStyleUtils;
import com.huawei.fastapp.ChannelConfig;
import com.huawei.fastapp.FinClipManager;
import com.huawei.fastapp.FoldScreenUtils;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.LaunchIntentParams;
import com.huawei.fastapp.MiniGameMessageHandler;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.PageLoader;
import com.huawei.fastapp.RouterHandler;
import com.huawei.fastapp.AppStateManager;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.UnitedAdCallback;
import com.huawei.fastapp.UnitedPutManager;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.app.unitedad.UnitedAdPopViewManager;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;
import com.huawei.quickapp.framework.utils.QAResourceHelper;
import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewStub;
import com.huawei.fastapp.AccountAdapter;
import com.huawei.fastapp.ActivityTracker;
import com.huawei.fastapp.UnionMenuUtils;
import com.huawei.fastapp.AppEnvironment;

import com.huawei.fastapp.AudioAdapter;
import com.huawei.fastapp.ChatBotService;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.FeedbackConfig;
import com.huawei.fastapp.GameGridAdAdapter;
import com.huawei.fastapp.GameLauncher;
import com.huawei.fastapp.HiAnalyticsHelper;
import com.huawei.fastapp.ImageAdapter;
import com.huawei.fastapp.InitConfigManager;
import com.huawei.fastapp.LoadingPageRetentionHelper;
import com.huawei.fastapp.LoadingPageUtils;
import com.huawei.fastapp.LocationAdapter;
import com.huawei.fastapp.OperationReporter;
import com.huawei.fastapp.RewardAdLoaderFactory;
import com.huawei.fastapp.LoginAdapter;
import com.huawei.fastapp.NetworkSettingsUtils;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.PayAdapter;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.FastBridgeManager;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.ShareAdapter;
import com.huawei.fastapp.StatisticsAdapter;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.bi.BiReportParams;
import com.huawei.quickgame.GamePushMsgSubscriptionImpl;
import com.huawei.quickgame.ShortCutAdapter;
import com.huawei.quickgame.api.init.InitConfig;
import com.huawei.quickgame.module.ad.AdRevenueReportManager;
import java.util.Locale;
import android.os.SystemClock;
import com.huawei.fastapp.album.util.StatusBarHelper;
import com.huawei.fastapp.RpkRiskWarningManager;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.AppInfoRecord;

import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.AppConfig;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.app.dialog.DialogHelper;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.TraceIdStore;
import com.huawei.fastapp.ViewStateHelper;
import com.huawei.fastapp.ReviewBackGuard;
import com.huawei.fastapp.StartupActionBean;
import com.huawei.fastapp.HostLifecycleListener;
import com.huawei.quickapp.framework.creator.Worker;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import java.util.ArrayList;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.GameServiceManager;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.ColorHelper;
import com.huawei.fastapp.OrientationResult;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import java.util.HashMap;
import java.util.Objects;
import android.net.Uri;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.PageResolver;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.DownloadCallback2;
import java.io.IOException;
import java.util.AbstractCollection;
import android.graphics.drawable.Drawable;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.NotificationReporter;
import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.MiniGameInstaller;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.GameLoadListener;
import com.huawei.fastapp.AppSourceRecord;
import com.huawei.fastapp.FastEngineUtils;
import com.huawei.fastapp.GameChecker;
import com.huawei.quickapp.framework.LoadGameListener;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.ui.GameRootView;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.AppIconUpdater;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.GuideManager;
import com.huawei.fastapp.AppConfigParser;
import com.huawei.fastapp.RpkPreloadTask;
import com.huawei.fastapp.RpkRepository;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.tencent.mmkv.MMKV;
import org.jetbrains.annotations.NotNull;
import com.huawei.fastapp.app.ui.menuview.view.NormalMenuView;
import com.huawei.fastapp.AntiAddiction;
import com.huawei.fastapp.RpkConflictResolver;
import com.huawei.fastapp.AppPackageInfo;
import com.huawei.fastapp.webapp.module.ServiceShareModulePlus;
import com.huawei.fastapp.FastBridgeManager2;
import com.huawei.fastapp.PageHelper;
import com.huawei.fastapp.ErrorCodeUtils;
import com.huawei.quickapp.hooks.IPlatformVersionHook;
import com.huawei.quickapp.hooks.RpkCheckResult;
import java.io.FileNotFoundException;
import java.util.Date;
import android.widget.FrameLayout;
import com.huawei.fastapp.PathResolver;
import com.huawei.fastapp.AppContextHelper;
import com.huawei.fastapp.SubPackageConfig;
import com.huawei.fastapp.ResourceUtils;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.ExposureHandler;
import com.huawei.fastapp.BridgeMessageHandler;
import com.huawei.fastapp.WebComponentFactory;
import com.huawei.fastapp.ComponentRegistrar;
import com.huawei.fastapp.webapp.Page;
import com.huawei.fastapp.NamedLatch;
import com.huawei.fastapp.SubpackageManager2;
import com.huawei.fastapp.ComponentManager;
import com.huawei.fastapp.StringUtils4;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.utils.QAJsonUtils;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {

    public static final int REQUEST_CODE_PERMISSION_SETTING = 2000;

    public static final String KEY_SRC_PID = "srcPid";

    public static final String KEY_GAME_LAUNCH_OPTIONS = "key_game_launch_options";

    public static final String KEY_LAUNCH_ERROR_REASON = "launch_error_reason";

    public static final String ORIENTATION_NONE = "none";

    public static final String INNER_MSG_ID_GAME_STARTED = "inner_msg_id_game_started";

    /**
     * Used with PORTRAIT_MARGIN_RATIO to place the loading view. The layout listener repeats these
     * values as literals.
     */
    public static final float LANDSCAPE_MARGIN_RATIO = 0.5F;

    public static final String ORIENTATION_PORTRAIT = "portrait";

    public static final String ORIENTATION_PORTRAIT_LANDSCAPE = "portrait|landscape";

    public static final String EXTRA_HOME_UP = "home_up";

    public static final String LAUNCH_BY_DEEP_LINK_EVENT_ID = "launch_fast_app_by_deep_link_event_id";

    public static final float PORTRAIT_MARGIN_RATIO = 0.6F;

    public static final String ORIENTATION_LANDSCAPE = "landscape";

    public static final int ANIMATION_DURATION_MS = 750;

    public static final String APP_TEST_PACKAGE = "com.huawei.deveco.apptest.plrdtest";

    public static final String FASTGAME_BRING_TO_FRONT = "fastgame_bring_to_front";

    public static final String TAG = "BaseLoaderActivity";

    public static final String ROUTER_MODULE = "RouterModule";

    public static final String FORBIDDEN_OPEN_QUICK_APP = "forbiddenOpenQuickApp";

    public static final String ERROR_PAGE_JS = "error_page.js";

    public static final int REQUEST_CODE_SHORTCUT = 258;

    public static final boolean DEBUG = false;

    public static final String KEY_JUMP_FOR_BLOOM = "jump_for_bloom";

    public static final String HALFSCREEN_FRAGMENT_TAG = "halfscreen_fragment_tag";

    public static final String KEY_IS_INNER_OPEN = "key_is_inner_open";

    public static final String KEY_LAUNCH_ERROR_CODE = "launch_error_code";

    public static final int RETRY_LIMIT = 1;

    /**
     * Static, so it is shared by all instances; the last value written applies to every loader
     * activity.
     */
    public static int sceneCode;

    public static final String CA_CERT_PATH = "@assets/cert/cacert_v2.pem";

    public static final int TYPE_ONE = 1;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;

    public static final int TYPE_FIVE = 5;

    public static final String EMPTY_JSON = "{}";

    public static final int REQUEST_CODE_INSTALL = 2001;

    public static final int MSG_LOAD_TIMEOUT = 1001;

    /**
     * A single static token shared by every instance of this activity.
     */
    public static final IBinder BINDER_TOKEN = new Binder();

    public static boolean sInitialized = false;

    public Float pendingScale;

    public View loadingView;

    public RpkLoadingProgressBar loadingProgressBar;

    public String loadingTip;

    public TextView progressTipView;

    public LinearLayout loadingContainer;

    public String progressTip;

    public Toolbar toolbar;


    public PageRecord pageRecord;

    public PageConfig3 displayConfig;

    public View errorView;

    public View errorContentView;

    public Button retryButton;

    public TextView errorTextView;

    public LinearLayout errorLayout;

    public View networkErrorView;

    public Button actionButton;

    public boolean navigationHidden;

    public LinearLayout noNetworkLayout;

    public LinearLayout retryLayout;

    public View dividerView;

    public Dialog dialog;

    public View bottomView;

    public IActivityNavBarSetter navBarSetter;

    public boolean layoutInitialized;



    public InstallObserver installObserver;

    public PageTracker pageTracker;

    public AlertDialog networkDialog;

    public boolean halfScreen;

    public View loadingMaskView;

    public View bottomBar;

    public View emptyView;

    public AppInfo2 appInfo;

    public BroadcastReceiver fastAppFrontReceiver;

    public BroadcastReceiver debugRefreshReceiver;


    public LoaderHelper loaderHelper;

    public AlertDialog errorDialog;

    public ViewGroup rootContainer;

    public GameLifecycleHelper gameLifecycleHelper;

    public BroadcastReceiver appBroadcastReceiver;

    public AlertDialog installDialog;

    public AlertDialog upgradeDialog;

    public StateHolder stateHolder = new StateHolder();

    public int loadState = 0;

    public AlertDialog exitDialog = null;

    public AlertDialog exitDialog2 = null;

    public AlertDialog confirmDialog = null;

    public AlertDialog confirmDialog2 = null;

    public boolean forceExit = false;

    public boolean isInnerOpen = false;

    public Activity selfActivity = this;

    public String sessionId;

    public String extraInfo;

    public String originalSessionId;

    public boolean isRestarted;

    public boolean isRecreated;

    public ActionBarSettings actionBarConfig;

    /**
     * Volatile because the observer holder and render state are replaced and read across threads.
     */


    /**
     * Volatile because the observer holder and render state are replaced and read across threads.
     */
    public volatile ObserverHolder observerHolder;

    public volatile RenderState renderState;

    public Messenger serviceMessenger;

    public MenuView menuView;


    public MenuViewManager launchHelper;

    public String pagePath;

    public String pageParams;

    public int launchFlags;

    public String sourcePackage;

    public int retryCount;

    public boolean isDebugMode;

    public AppInfo2 pendingAppInfo;

    public String loaderType;

    public boolean isLoadFinished;

    public TextView titleView;

    /**
     * Volatile so that a change to loading visibility made on one thread is seen on others.
     */
    public volatile boolean loadingVisible;

    public ImageView appIconView;

    public String appIconPath;

    public boolean firstLayout;

    public CountDownLatch renderLatch;

    public CountDownLatch initLatch;

    public boolean isRendered;

    public boolean errorShown;

    public Handler uiHandler;

    public JSONObject launchOptions;

    public JSONObject referrerInfo;

    public boolean allowReport;

    public int lastOrientation;

    public int screenWidth;

    public int screenHeight;

    public int lastUiMode;

    public int lastDisplayMode;

    public int notchHeight;



    public LaunchStatistics launchStatistics;

    public final TimeCostTracker timeCostTracker;

    public boolean isPaused;

    public boolean isStopped;

    public boolean hasWindowFocus;


    public PageLoadObserver pageLoadObserver;

    public DialogFactory.DialogHandle privacyDialog;

    public DialogFactory.DialogHandle permissionDialog;

    public DialogFactory.DialogHandle agreementDialog;

    public boolean isExitConfirmed;

    public boolean isColdStart;

    public boolean isPageShown;

    public boolean softInputResized;

    public boolean isMenuReady;

    public boolean isReported;

    public PerformanceMenuListener performanceMenuListener;

    public boolean performanceMenuShown;

    public View.OnLayoutChangeListener loadingLayoutChangeListener;

    public final ReopenHelper.ReopenCallback reopenCallback;

    public boolean isReopening;

    public static final int ANIMATION_DURATION = 750;

    /**
     * This is static, so it is shared by every loader activity in the process.
     */
    public static boolean IS_DEBUGGING = false;

    public PageManager mPageController;

    public Button mRetryButton;

    public View mContainerView;

    public boolean mIsDestroyedInCreate;

    public Dialog mDialog;


    public FastAppReporter mLoaderReporter;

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
    public volatile LoaderInfo mLoaderInfo;

    public int mErrorCode;

    public String mIconUrl;

    public int mErrorCodeValue;

    public AppInfo2 mAppInfo;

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

    public String pendingPageParams;

    public int mLoadState;

    public MenuViewManager mLaunchHelper = new MenuViewManager();

    public boolean mIsMenuEnabled;

    public boolean mIsFullScreenMenuRequired;

    public boolean mIsFullScreen;

    public boolean mIsNavigationBarBelow;

    public PerformanceMenuListener mPerformanceMenuListener;

    public boolean mIsFirstResume;

    public View.OnLayoutChangeListener mLayoutChangeListener;


    public LoadStateObserver.Callback mLoadStateCallback;

    public boolean mAppMessageRegistered;


    public static final float HALF_SCREEN_RATIO = 0.5F;

    public Float dimRatio;

    public String appName;

    public String appName2;

    public PageManager pageController;

    public View containerView;

    public View splitterView;

    public boolean isClosing;

    public PageInfo pageInfo;

    public AlertDialog alertDialog;

    public View bannerView;

    public View backgroundView2;

    public BroadcastReceiver gameFrontReceiver;

    public ViewGroup rootContainer2;


    public Activity hostActivity = this;

    public String installedAppId = "";

    public String appPackageName;

    /**
     * Volatile because loadAppInfoAsync reads it on a background thread.
     */
    public volatile LoaderInfo pageSession = new LoaderInfo();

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

    public MenuViewManager gameLaunchHelper = mLaunchHelper;

    public PageNavigator loadCallback;

    public DialogHelper2.DialogClickListener colorAdapter;

    public boolean forceShowLoading;

    public boolean fullScreenFlag;

    public View.OnLayoutChangeListener layoutChangeListener;

    public static final String BRING_TO_FRONT_ACTION = "fastgame_bring_to_front";


    public static final String NONE = "none";


    public static final String LANDSCAPE = "landscape";


    public static final String ORIENTATION_ANY = "portrait|landscape";


    public static final float FULL_SCREEN_RATIO = 0.6f;


    public PageConfig3 displayInfo;


    public boolean appLaunched;


    public boolean callAppOnRequest;


    // Whether the menu was shown before entering full screen.
    public boolean menuVisibleBeforeFullScreen;


    public TextView errorHintText;


    public volatile PageOrientationManager orientationHelper = new PageOrientationManager();


    public HalfScreenSheetFragment halfScreenFragment;

    /**
     * The DistributeClient listener this loader registered while it waits for its rpk download.
     */
    public DownloadCallback2 distributeListener;

    /**
     * How often this process tried to connect the HBS service for an rpk launch; the private rpk
     * loader starts the service again after a failed attempt. Nothing in the tree connects it yet.
     */
    public static volatile int connectTimes;


    public HostLifecycle appBridge;


    public String activityId;


    public CountDownLatch loadLatch;


    public LinearLayout containerLayout;


    public boolean shouldInputKeywords;


    public int errorCode;


    public RealRpkLoadTask4 gameInstallHelper = new RealRpkLoadTask4();


    /**
     * Indicates whether full screen menu is required to display.
     */
    public boolean fullScreenMenuRequired;


    public boolean appMessageRegistered;


    public static final String VALUE_NONE = "none";


    public View contentView;


    public LinearLayout contentLayout2;


    public View placeholderView;


    public String iconUrl;


    public TextView errorTitleText;


    public ImageView iconView;


    public boolean isGameMode;


    public JSONObject renderData;


    public int errorCode2;


    public int orientation;


    public int smallestScreenWidthDp;


    public int layoutDirection;


    public int displayMode;


    public int backgroundView;


    public DialogHelper2.DialogClickListener errorBinder;


    public DialogHelper2.DialogClickListener menuListener;

    public LinearLayout loadingProgressLayout;

    public LinearLayout contentLayout;

    public LinearLayout noNetworkRetryLayout;

    public View bottomCloseView;

    public View backCloseView;

    public boolean isReopen;

    public View stickyView;

    public AlertDialog errorDialog2;

    public String appIdentifier;

    public boolean grayModeEnabled;

    public String loadType;

    public String entryPath;

    public boolean rpkJumpEnabled;

    public int screenLayout;

    public int nightMode;

    public boolean isActive;


    public boolean isCutoutHidden;


    public boolean isAdVisible;


    public boolean renderSucceeded;


    public boolean isGrayMode;


    /**
     * Set to false in onPause and to true in onResume. recreate() reads it: if the activity is not
     * resumed and a half-screen page is on top, it skips recreation.
     */
    public boolean isExiting;


    public boolean isImmersiveMode;

    public static final float HALF_RATIO = 0.5F;


    public ImageView appNameIconView;


    public String menuPackage;


    public boolean allowRecording;


    public Handler mHandler;


    public JSONObject extraParams;


    public int errorcode;


    public PageNavigator pageNavigator;


    public static final String GAME_STARTED_MSG_ID = "inner_msg_id_game_started";


    public AlertDialog exitConfirmDialog = null;


    public boolean homeUp;


    public Messenger messenger;


    public int backgroundColor;


    public PageManager pageManager;




    public volatile RealRpkLoadTask4 loadTask;


    public int errorCodeValue;


    public boolean isResumed;

    private static final String FAST_APP_TYPE = "fastapp";

    private static final String FINCLIP_APP_TYPE = "finclip";

    private static final String WEB_APP_TYPE = "webapp";

    public View errorContent;

    public LinearLayout errorButtonLayout;

    public boolean fullScreen;


    public HostLifecycle hostLifecycle;

    public View progressView;

    public AlertDialog updateDialog = null;

    public AppStateObserver.Listener appStateListener;

    public AppOpenNotifier.Listener appOpenListener;



    public static final String SRC_PID = "srcPid";


    public View rootView;


    public Toolbar mToolbar;


    public View errorPageView;


    public LinearLayout mLinearLayout;


    public LinearLayout networkLayout;


    public LinearLayout titleLayout;


    public boolean launched;


    public View statusBarView;


    public View navigationBarView;


    public StateHolder states = new StateHolder();


    public boolean paused = false;


    public boolean restarted = false;


    public String mApplicationId;


    public boolean fromShortcut;


    public String sourceType;


    public String launchUri;


    public boolean innerOpen;


    public String appPath;


    public boolean darkMode;


    public TextView titleTextView;


    public volatile boolean resumed;


    public boolean loadFailed;


    public Handler handler;


    public boolean safetyShowed;


    public boolean iconRefreshing;


    public View.OnLayoutChangeListener mOnLayoutChangeListener;


    public boolean needRefresh;


    public String cloudTestTraceId;


    public String launchSource;


    public String rpkPath;


    public AppInfo2 lastAppInfo;


    public String callerPackage;


    public DialogHelper2.DialogClickListener primaryDialogListener;


    public DialogHelper2.DialogClickListener secondaryDialogListener;


    public interface LaunchModes {
        int FIRST_TYPE = 1;
        int MODE_MULTI = 2;
    }


    public interface LoadStep {
        int FIRST = 1;
        int SECOND = 2;
    }


    public class MessageHandler extends Handler {

        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 carries the app info or an error code in arg1, 3 shows the menu, 4
            // hides it, and 5 shows the update-failed error page with code 24.
            switch (msg.what) {
                case 1:
                    Object object = msg.obj;
                    // Without an error dialog, a FastAppInfo completes setup; anything else resets
                    // loading and shows the error in arg1. With a dialog, the app's icon and name
                    // are filled into it instead.
                    if (errorBinder == null) {
                        if (object instanceof FastAppInfo) {
                            FastAppInfo di = (FastAppInfo) object;
                            showContentView();
                            showErrorDetail(di);
                        } else {
                            resetToLoading();
                            showLoadErrorHint(msg.arg1, getErrorTitleText(BaseLoaderActivity.this));
                        }
                        return;
                    }
                    if (object instanceof FastAppInfo) {
                        FastAppInfo di = (FastAppInfo) object;
                        String appName = di.getName();
                        String appIcon = di.getIconUrl();
                        Bitmap eIcon = BitmapUtils2.getBitmap(BaseLoaderActivity.this, appIcon);
                        errorBinder.setIcon(eIcon);
                        if (!TextUtils.isEmpty(appName)) {
                            errorBinder.setTitle(appName);
                        }
                        errorBinder.setState(0);
                        errorBinder.refresh();
                        ActionBar ab = BaseLoaderActivity.this.getSupportActionBar();
                        if (ab != null) {
                            ab.hide();
                        }
                        if (getContentView(BaseLoaderActivity.this) != null) {
                            getContentView(BaseLoaderActivity.this).setVisibility(View.GONE);
                        }
                    } else {
                        showLoadErrorHint(msg.arg1, getErrorTitleText(BaseLoaderActivity.this));
                    }
                    break;
                case 3:
                    doShowMenuBar(BaseLoaderActivity.this, true);
                    break;
                case 4:
                    doShowMenuBar(BaseLoaderActivity.this, false);
                    break;
                case 5:
                    doShowMenuBar(BaseLoaderActivity.this, false);
                    // 更新失败
                    showErrorView(true, 24);
                    // After the error page is shown, the menu, loading and content views are set
                    // to white.
                    BaseLoaderActivity.doReportLoadError(BaseLoaderActivity.this, 24, "MISS_PAGE_UPDATE_FAIL");
                    if (getMenuBar(BaseLoaderActivity.this) != null) {
                        getMenuBar(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    if (getLoadingView(BaseLoaderActivity.this) != null) {
                        getLoadingView(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    if (getContentView(BaseLoaderActivity.this) != null) {
                        getContentView(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public class NavBarSetter implements IActivityNavBarSetter {
        public WeakReference<Activity> activityRef;

        public NavBarSetter(Toolbar toolBar, Activity activity) {
            // A weak reference keeps the setter from holding the activity alive. Jumps fail or are
            // skipped once the activity is collected.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean setNavBarLeftItem(String params) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String params) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String params) {
            return false;
        }

        @Override
        public boolean push(String params, boolean forcedRefresh) {
            BaseLoaderActivity.this.isInnerOpen = false;
            BaseLoaderActivity.this.forceExit = forcedRefresh;
            if (StateHolder.getInstance().isRouterLocked()) {
                return false;
            }
            if (TextUtils.isEmpty(params)) {
                FastLogUtils.eF("RouterModule", "inner jump failed: with empty content");
                return false;
            }
            JSONObject object = null;
            try {
                object = JSON.parseObject(params);
            } catch (Exception e) {
            }

            if (object == null) {
                FastLogUtils.eF("RouterModule", "inner jump failed: params cannot be parsed as json object");
                return false;
            }
            String uri = object.getString("uri");
            if (uri == null) {
                uri = object.getString("name");
            }
            // With neither "uri" nor "name" present, the uri becomes "". It is also written back
            // so later steps see a "uri" key. parseRouterUri then maps "" to the entry page when
            // router info exists.
            if (uri == null) {
                uri = "";
                object.put("uri", "");
            }
            // A false return here tells the caller the jump was not handled inside.
            if (isOuterUri(uri)) {
                FastLogUtils.iF("BaseLoaderActivity", "the uri is not inner router index, jump outside");
                return false;
            }

            JSONObject lightParams = new JSONObject();
            String realUri = parseRouterUri(lightParams, uri);

            FastLogUtils.iF("BaseLoaderActivity", "replace uri after page uri:" + realUri);

            PageInfo currentPageInfo = AppPageRouter.getInstance().getPage(realUri);
            // A page missing from the manifest is still launched. launchPage falls back to the
            // entry page unless it is a replace.
            if (currentPageInfo == null) {
                FastLogUtils.eF("BaseLoaderActivity", "inner jump failed: the uri is not defined in manifest files");
                jumpInner(object, realUri, forcedRefresh);
                return true;
            }

            FastLogUtils.iF("RouterModule", "inner jump: the page uri is registered");
            // When the page file is missing, a replace returns false and a normal push returns
            // true. In both cases the real jump happens only after the download.
            if (tryPushPage(params, forcedRefresh, currentPageInfo)) {
                FastLogUtils.eF("BaseLoaderActivity", "inner jump failed: the js file is not exist");
                return !forcedRefresh;
            }

            FastLogUtils.iF("RouterModule", "inner jump: the js file of page uri is exist");
            RouterModule.normalizeParams(object, lightParams);

            Activity baseActivity = activityRef.get();
            if (baseActivity != null) {
                launchPage(baseActivity, object, realUri, forcedRefresh);
            } else {
                FastLogUtils.eF("RouterModule", "inner jump failed: base activity is close");
                return false;
            }

            return true;
        }

        public final String parseRouterUri(JSONObject object, String uri) {
            String newUri = RouterModule.parseUri(object, uri, true);
            if ("".equals(newUri)) {
                AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
                if (appInfo != null && appInfo.getRouter() != null) {
                    FastLogUtils.iF("RouterModule", "the empty uri will be cast to entry page");
                    newUri = appInfo.getRouter().getEntry();
                }
            }
            return newUri;
        }

        @Override
        public boolean pop(String params) {
            return false;
        }

        // Returns true when the page file is missing and the jump waits for the rpk download.
        public final boolean tryPushPage(String params, boolean openByReplace, PageInfo pageInfo) {
            String pagePath = PageLoader.getPageFilePath(AppPageRouter.getInstance().getAppInfo(),
                pageInfo);
            if (!isFileExists(pagePath)) {
                waitForRpkDownload(pagePath, params, openByReplace);
                return true;
            } else {
                // The file exists, so a pending deferred jump is over. Message 4 hides the menu
                // bar, and the tag and retry count are cleared.
                if (!TextUtils.isEmpty(getPageTag(BaseLoaderActivity.this))) {
                    Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                    msg.what = 4;
                    getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                    setPageTag(BaseLoaderActivity.this, "");
                    retryCount = 0;
                }
            }
            return false;
        }

        public final boolean isFileExists(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            String correctPath = null;
            try {
                // The path is resolved to canonical form before the existence check. An empty path
                // or an IOException during resolution counts as missing.
                correctPath = new File(filePath).getCanonicalPath();
            } catch (IOException ex) {
                FastLogUtils.eF("RouterModule", "check js file failed: js file canonical Path is invalid");
                return false;
            }
            File file = new File(correctPath);

            return file.exists();
        }

        // A uri with a scheme that is not an inner router uri is opened outside.
        public final boolean isOuterUri(String uri) {
            // A uri without a scheme is always treated as inner. A uri with a scheme stays inner
            // only if PageLoader matches it to a page filter.
            if (Uri.parse(uri).getScheme() == null) {
                FastLogUtils.iF("RouterModule", "the uri will be used to jump inside");
                return false;
            }
            return !PageLoader.matchPageFilter(uri);
        }

        /**
         * The retry count records how the deferred jump was requested: 2 for a replace and 1 for a
         * normal push. tryPushPage resets it to 0 once the page file is found.
         */
        public final void waitForRpkDownload(final String pagePath, String params, boolean openByReplace) {
            setPageTag(BaseLoaderActivity.this, params);
            if (openByReplace) {
                retryCount = 2;
            } else {
                retryCount = 1;
            }
            Object data = AppContext2.INSTANCE.getLoaderInfo();
            LoaderInfo pr = data instanceof LoaderInfo ? (LoaderInfo) data
                : null;
            //页面文件不存在，rpk 已下载完成
            if (pr == null || pr.isDownloadFinished()) {
                FastLogUtils.eF("BaseLoaderActivity", "rpk download finished, but page not exist, reload it.");
                Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                msg.what = 5;
                getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                return;
            }
            //页面文件不存在，rpk 未下载成功
            FastLogUtils.eF("BaseLoaderActivity", "rpk is downloading. wait rpk download end.");
            Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
            msg.what = 3;
            getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
            //下载完成再重新拉起
            AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
            DistributeClient.getInstance().registerListener(appInfo.getAppId(),
                distributeListener = new DownloadCallback2.Stub() {
                    @Override
                    public void onTransferPreviewInfo(QueryInfo queryInfo) {

                    }

                    @Override
                    public void onTransferShareData(RpkShareData rpkShareData) {
                        if (rpkShareData.isAllSuccess()) {
                            //是文件不存在不重新加载了，会有重复
                            if (!isFileExists(pagePath)) {
                                Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                                msg.what = 5;
                                getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                                return;
                            }
                            doOnLoadResult(BaseLoaderActivity.this, true);
                            return;
                        }
                        if (!rpkShareData.isTaskFinished()) {
                            return;
                        }
                        if (rpkShareData.getCode() != 0) {
                            return;
                        }
                        if (isFileExists(pagePath)) {
                            doOnLoadResult(BaseLoaderActivity.this, true);
                        }
                    }
                });
        }

        public final void jumpInner(JSONObject params, String uri, boolean openByReplace) {
            Activity baseActivity = activityRef.get();
            if (baseActivity != null) {
                launchPage(baseActivity, params, uri, openByReplace);
            }
        }

        public final void launchPage(Activity baseActivity, JSONObject params, String uri, boolean openByReplace) {
            if (params == null || TextUtils.isEmpty(uri) || baseActivity == null) {
                FastLogUtils.eF("RouterModule", "inner jump failed: the uri is empty");
                return;
            }
            String pageUri = uri;
            String launchMode = "standard";
            String processName =
                AppContext2.INSTANCE.getCurrentProcessName();
            if (TextUtils.isEmpty(processName)) {
                // The process name from the global config wins. It is resolved from the context
                // only when that value is empty.
                processName = ProcessUtils.getCurrentProcessName(baseActivity.getApplicationContext());
            }
            PageInfo pageInfo = AppPageRouter.getInstance().getPage(uri);
            // A replace keeps the given uri and the "standard" mode, so it never picks up the
            // page's own launch mode or the entry-page fallback.
            if (!openByReplace) {
                if (pageInfo != null) {
                    launchMode = resolveLaunchMode(params, pageInfo.getLaunchMode());
                    pageUri = pageInfo.getPath();
                } else {
                    // 如果 pageInfo 为空 则按照 进入 首页的形式处理
                    pageInfo = PageInfoFactory.getEntryPage(AppPageRouter.getInstance().getAppInfo());
                    if (pageInfo != null) {
                        pageUri = pageInfo.getPath();
                        launchMode = pageInfo.getLaunchMode();
                    }
                }
            }
            AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
            //页面所属应用方向
            PageConfig3 displayConfig = PageResolver.getDisplayConfig(BaseLoaderActivity.this, pageUri, appInfo);
            FastLogUtils.iF("RouterModule", "inner jump: ready to launch page with mode " + launchMode);
            // Standard mode starts a loader activity in the resolved process, using an orientation
            // that becomes landscape on an expanded foldable. Other modes look for an existing
            // target activity and may finish open pages.
            if ("standard".equals(launchMode)) {
                BaseLoaderActivity.startPageLoaderActivity(
                    params, uri, baseActivity,
                    ProcessUtils.getPageActivityClass(processName, resolveOrientation(displayConfig)),
                    openByReplace, appInfo.getAppId());
            } else {
                Intent intent = buildLaunchIntent(uri, params);
                // The cast assumes the activity held by the weak reference is a
                // BaseLoaderActivity.
                intent.putExtra("home_up", ((BaseLoaderActivity) baseActivity).homeUp);
                intent.putExtra("key_is_inner_open", true);
                List<Activity> needFinishList = new ArrayList<>();
                Class targetClass = findActivityClass(pageUri, launchMode, intent, needFinishList, processName);
                if (targetClass == null) {
                    FastLogUtils.eF("RouterModule", "inner jump failed: cannot find the destination page process");
                    return;
                }
                intent.setClass(baseActivity, targetClass);
                try {
                    // When every open page is to be finished, start the new page first.
                    if (needFinishList.size() < FastActivityManager.getInstance().getStackSize()) {
                        AppActivityBroaderCastReceiver.getInstance().finishActivities(needFinishList);
                        ActivityLauncher.startActivity(BaseLoaderActivity.this, intent);
                    } else {
                        ActivityLauncher.startActivity(BaseLoaderActivity.this, intent);
                        AppActivityBroaderCastReceiver.getInstance().finishActivities(needFinishList);
                    }
                } catch (ActivityNotFoundException ex) {
                    FastLogUtils.eF("BaseLoaderActivity", "inner jump page failed,activity not found");
                }

                FastLogUtils.iF("RouterModule", "inner jump: finish to jump page");
            }
        }

        public final Intent buildLaunchIntent(String uri, JSONObject params) {
            Intent intent = new Intent();
            intent.putExtra("uri", uri);
            // The current page key is the uri followed by the params JSON. For example, uri
            // "/detail" with params {"id":1} gives "/detail{"id":1}". With no params object, the
            // key is the uri alone.
            StringBuilder buffer = new StringBuilder(uri);
            Object oj = params.get("params");
            if (oj instanceof JSONObject) {
                JSONObject pms = (JSONObject) oj;
                // The launch flag is removed from the caller's params object before serialising,
                // so it reaches neither the intent nor the page key. resolveLaunchMode must
                // therefore read it before this runs.
                pms.remove("___PARAM_LAUNCH_FLAG___");
                intent.putExtra("params", pms.toJSONString());
                buffer.append(pms.toJSONString());
            }
            FastActivityManager.getInstance().setLastActivityInfo(buffer.toString());
            return intent;
        }

        public final Class findActivityClass(String pageUri, String launchMode, Intent intent,
            List<Activity> needFinishList, String processName) {
            Class targetClass = AppActivityBroaderCastReceiver.getInstance().findExistingActivity(pageUri, launchMode,
                intent, needFinishList);
            // The fallback class uses the page's own orientation only. Unlike resolveOrientation,
            // it does not force landscape on an expanded foldable.
            if (targetClass == null) {
                AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
                PageConfig3 displayConfig = PageResolver.getDisplayConfig(BaseLoaderActivity.this, pageUri, appInfo);
                String orientation = displayConfig != null ? displayConfig.getOrientation() : null;
                targetClass = ProcessUtils.getPageActivityClass(processName, orientation);
            }
            return targetClass;
        }

        public final String resolveOrientation(PageConfig3 displayConfig) {
            if (ScreenUtils2.isFoldableDevice() && ScreenUtils2.isFoldDisplayExpanded()) {
                return "landscape";
            } else {
                return (displayConfig != null) ? displayConfig.getOrientation() : null;
            }
        }

        /**
         * Only the flag value "clearTask" overrides the page's mode. Any other flag, or a missing
         * params object, leaves it unchanged.
         */
        public final String resolveLaunchMode(JSONObject params, String launchMode) {
            Object oj = params.get("params");

            if (oj instanceof JSONObject) {
                JSONObject pms = (JSONObject) oj;
                String flag = pms.getString("___PARAM_LAUNCH_FLAG___");
                if ("clearTask".equals(flag)) {
                    launchMode = "clearTask";
                }
            }
            return launchMode;
        }

        @Override
        public JSONObject[] getAllPages() {
            // Finishing activities and types other than the loader and web view are skipped. A
            // page is listed only when both its path and name are non-null.
            AbstractCollection<Activity> allActivities = FastActivityManager.getInstance().getActivityStack();
            List<JSONObject> all = new ArrayList<>();
            for (Activity activity : allActivities) {
                String pagePath = null;
                String pageName = null;
                if (activity instanceof BaseLoaderActivity && !activity.isFinishing()) {
                    BaseLoaderActivity loader = (BaseLoaderActivity) activity;
                    pagePath = loader.getPagePath();
                    pageName = loader.getPageName();
                } else if (activity instanceof WebViewActivity && !activity.isFinishing()) {
                    WebViewActivity webAct = (WebViewActivity) activity;
                    pagePath = webAct.getPagePath();
                    pageName = webAct.getPageName();
                }
                if (pagePath != null && pageName != null) {
                    JSONObject pageInfo = new JSONObject();
                    pageInfo.put("name", pageName);
                    pageInfo.put("path", pagePath);
                    all.add(pageInfo);
                }
            }
            return all.toArray(new JSONObject[all.size()]);
        }

        public FastSDKInstance getSdkInstance() {
            return BaseLoaderActivity.this.getSDKInstance();
        }

        // The page members of the setter are the activity's own (IActivityPageInfoSetter).
        @Override
        public boolean setNavBarTitle(String title) {
            return BaseLoaderActivity.this.setNavBarTitle(title);
        }

        @Override
        public String getComponent() {
            return BaseLoaderActivity.this.getComponent();
        }

        @Override
        public String getPageName() {
            return BaseLoaderActivity.this.getPageName();
        }

        @Override
        public JSONObject getPageQuery() {
            return BaseLoaderActivity.this.getPageQuery();
        }

        @Override
        public boolean finish() {
            return BaseLoaderActivity.this.finishPage();
        }

        @Override
        public String getPageRouterAction() {
            return BaseLoaderActivity.this.getPageRouterAction();
        }

        @Override
        public String getPageRouterUri() {
            return BaseLoaderActivity.this.getPageRouterUri();
        }

        @Override
        public String getPagePath() {
            return BaseLoaderActivity.this.getPagePath();
        }

        @Override
        public boolean setStatusBar(String statusBar) {
            return BaseLoaderActivity.this.setStatusBar(statusBar);
        }

        @Override
        public String getScreenOrientation() {
            return BaseLoaderActivity.this.getScreenOrientation();
        }

        @Override
        public boolean exitFullScreen() {
            // The root component's own root is the one told to leave fullscreen. The activity is
            // notified and true is returned even when there is no root component.
            QAComponent componentRoot = BaseLoaderActivity.this.getSDKInstance().getRootComponent();
            if (componentRoot != null) {
                componentRoot.getRootComponent().exitFullscreen();
            }
            BaseLoaderActivity.this.onFullScreenChanged(false, false);
            return true;
        }

    }


    public class LoadCallback implements PageLifecycleCallback {
        public final JSONObject params;

        public JSONObject mExtra;

        public class PageManagerListener implements BridgeMessageHandler {
            public PageManagerListener() {
            }

            @Override
            public void sendResult(String eventName, String value, String callback) {
                new StringBuilder().append("pageManager.onHandler:").append(eventName);
                // "getI18nConfig" is answered directly through sendEventResult. Every other event
                // name is forwarded to FastBridgeManager2.
                if ("getI18nConfig".equals(eventName)) {
                    I18nProvider i18nGenerator = new I18nProvider();
                    BaseLoaderActivity.setLoaderParams(BaseLoaderActivity.this, i18nGenerator.getInfoWithoutDefaults());

                    String language = ActivityUtils.castTo(
                        BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).get("locale"), JSONObject.class,
                        false).get("language").toString();

                    String countryOrRegion = ActivityUtils.castTo(
                        BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).get("locale"), JSONObject.class,
                        false).get("countryOrRegion").toString();

                    List resources = ActivityUtils.castTo(
                        BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).get("resources"), List.class,
                        false);

                    // The locale is "language-country" when both parts are present, for example
                    // "en" and "US" give "en-US". It is the language alone when only that is
                    // present. With no language, no locale is set and messages stays empty.
                    String curLocale = !TextUtils.isEmpty(language) ? language : "";
                    if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(countryOrRegion)) {
                        curLocale = language + '-' + countryOrRegion;
                    }
                    JSONObject messages = new JSONObject();
                    JSONObject i18nConfigData = new JSONObject();

                    if (!TextUtils.isEmpty(curLocale)) {
                        i18nConfigData.put("locale", curLocale);
                        JSONObject default1 = i18nGenerator.getDefaultsJson();
                        // With no resources, the default messages are stored under the current
                        // locale. Otherwise only the first resource is used for the locale, and
                        // the defaults go under "defaults" as the fallback locale.
                        if (resources.size() == 0) {
                            if (default1 != null) {
                                messages.put(curLocale, default1);
                            }
                        } else if (resources.size() >= 1) {
                            messages.put(curLocale, resources.get(0));
                            if (default1 != null) {
                                messages.put("defaults", default1);
                                i18nConfigData.put("fallbackLocale", "defaults");
                            }
                        }
                    }
                    i18nConfigData.put("messages", messages);

                    BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                        .broadcastEvent(eventName, i18nConfigData.toJSONString(), callback);
                } else {
                    FastBridgeManager2.getInstance().sendEvent(eventName, value, callback);
                }
            }

            @Override
            public IBridgeMangerHooks.ResultObject invokeBridge(String value, String callback, boolean keepAlive) {
                return null;
            }
        }

        public class ServiceManagerListener implements BridgeMessageHandler {
            public final JSONObject extraParams;

            public final HostComponent pageInstance;

            public final AppInfo2 appInfo;

            public ServiceManagerListener(JSONObject extraParams, HostComponent pageInstance, AppInfo2 appInfo) {
                this.extraParams = extraParams;
                this.pageInstance = pageInstance;
                this.appInfo = appInfo;
            }

            @Override
            public void sendResult(final String eventName, String value, final String callback) {
                new StringBuilder().append("serviceManager.onHandler:").append(eventName);
                // "serviceInited" is handled on the UI thread. It hides loading, launches the
                // session's page, or the home page when the path is empty, applies the status bar
                // style and binds the instance.
                if ("serviceInited".equals(eventName)) {
                    BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseLoaderActivity.this.setLoadingVisible(false);
                            JSONObject paramsDes = extraParams;
                            ActionBarSettings currentActionBarConfig = BaseLoaderActivity.this.actionBarConfig;
                            // When the lock type is anything but "default", actionbarLockStatus is
                            // written into extraParams itself when it is non-null. This changes
                            // the object passed to the constructor.
                            if (currentActionBarConfig != null
                                && !"default".equals(currentActionBarConfig.getLockCustomize())) {
                                if (paramsDes == null) {
                                    paramsDes = new JSONObject();
                                }
                                //标题栏是否处于锁定状态 true/false
                                paramsDes.put("actionbarLockStatus",
                                    Boolean.valueOf(BaseLoaderActivity.this.actionBarConfig.getLockStatus()));
                            }
                            String pagePath = BaseLoaderActivity.this.pageSession.getPageUri();
                            if (!TextUtils.isEmpty(pagePath)) {
                                BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                                    .launchMainPage(pagePath, paramsDes);
                            } else {
                                BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                                    .launchHome(paramsDes);
                            }
                            // An empty style string is used when there is no launch session.
                            StatusBarHelper.applyStyle(BaseLoaderActivity.this,
                                BaseLoaderActivity.this.pageSession != null
                                    ? BaseLoaderActivity.this.pageSession.getStatusBarStyle()
                                    : "");
                            BaseLoaderActivity.this.setSDKInstance(pageInstance);
                        }
                    });
                } else if ("eventError".equals(eventName)) {
                    Page page = BaseLoaderActivity.getPageController(BaseLoaderActivity.this).getCurrentPage();
                    if (page != null) {
                        CloudTestAnalyzer.logRuntimeErrorIfEnabled(page.getFullPath(), "", value);
                    }
                    // Any dialog still showing is dismissed before the new error dialog replaces
                    // it, so at most one is kept.
                    if (BaseLoaderActivity.getAlertDialog(BaseLoaderActivity.this) != null) {
                        BaseLoaderActivity.getAlertDialog(BaseLoaderActivity.this).dismiss();
                    }
                    BaseLoaderActivity.setAlertDialog(BaseLoaderActivity.this,
                        DialogHelper.createAlertDialog(pageInstance, value));
                } else if ("setI18nLocale".equals(eventName)) {
                    // The locale is split at "-". "zh-CN" gives language "zh" and countryOrRegion
                    // "CN", while "en" gives "en" and an empty country. Only the first two parts
                    // are kept, so "zh-Hans-CN" gives "zh" and "Hans".
                    String currentLocale = JSON.parseObject(value).get("currentLocale").toString();
                    String language = currentLocale;
                    String countryOrRegion = "";
                    if (language.contains("-")) {
                        language = language.split("-")[0];
                        countryOrRegion = currentLocale.split("-")[1];
                    }

                    JSONObject locale = new JSONObject();
                    locale.put("language", language);
                    locale.put("countryOrRegion", countryOrRegion);
                    final I18nProvider i18nGenerator = new I18nProvider();
                    i18nGenerator.saveLocaleData(locale);
                    BaseLoaderActivity.setLoaderParams(BaseLoaderActivity.this, i18nGenerator.getFullInfo());

                    // The locale change is broadcast to pages before the name and icon refresh
                    // runs on a background thread.
                    BaseLoaderActivity.getPageController(BaseLoaderActivity.this).broadcastPageEvent(eventName, value);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 100 ms before asking for the localized package name and
                                // icon. An interrupt during the wait skips the update.
                                Thread.sleep(100L);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("method", "getPackageAndIconForI18n");
                                jsonObject.put("params", BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this));
                                JSONObject result = JSON.parseObject(ServiceManagerListener.this
                                    .invokeBridge(JSON.toJSONString(jsonObject), callback, true).result.toString());
                                if (result != null) {
                                    RpkInstallManager.updateAppInfoFromJson(BaseLoaderActivity.this,
                                        BaseLoaderActivity.this.appInfo, result,
                                        BaseLoaderActivity.this.gameInstallHelper);
                                }
                            } catch (InterruptedException e) {
                                // interrupted while waiting: skip the update
                            }
                        }
                    };
                    BackgroundExecutor.getInstance().execute(runnable);
                } else if ("replacePackageAndIconForI18n".equals(eventName)) {
                    String appName = BaseLoaderActivity.this.getSDKInstance().getPackageInfo().getAppName();
                    String icon = BaseLoaderActivity.this.getSDKInstance().getPackageInfo().getIconUrl();
                    // Nothing is refreshed when both the app name and the icon are literal values.
                    if (ResourceUtils.isLiteralName(appName) && ResourceUtils.isLiteralIcon(icon)) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "getPackageAndIconForI18n");
                    // appName and icon are written into the shared loader extra params, so later
                    // calls that send those params carry them too.
                    BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).put("appName", appName);
                    BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this).put("icon", icon);

                    jsonObject.put("params", BaseLoaderActivity.getLoaderExtraParams(BaseLoaderActivity.this));
                    JSONObject result = JSON.parseObject(
                        invokeBridge(JSON.toJSONString(jsonObject), callback, true).result.toString());
                    if (result != null && result.get("appName") != null) {
                        BaseLoaderActivity.this.getSDKInstance().getPackageInfo()
                            .setName(result.get("appName").toString());
                    }
                    if (result != null && result.get("icon") != null) {
                        BaseLoaderActivity.this.getSDKInstance().getPackageInfo().setIconUrl(result.get("icon").toString());
                    }

                    // A null result falls back to applyAppNameAndIcon with the values read above.
                    if (result != null) {
                        RpkInstallManager.updateAppInfoFromJson(BaseLoaderActivity.this,
                            BaseLoaderActivity.this.appInfo, result, BaseLoaderActivity.this.gameInstallHelper);
                    } else {
                        LoadCallback.this.applyLocalConfig(appInfo, appName, icon);
                    }
                } else {
                    LoadCallback.this.onBridgeEvent(eventName, value, callback);
                }
            }

            @Override
            public IBridgeMangerHooks.ResultObject invokeBridge(String value, String callback, boolean keepAlive) {
                // Service calls go to the page controller, unlike the page manager listener, whose
                // invoke always returns null.
                return BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                    .invokeBridgeMethod(value, callback, keepAlive);
            }
        }

        public LoadCallback(JSONObject params) {
            this.params = params;
        }

        public final void loadPage(final PageInfo pageInfo, final AppInfo2 appInfo) {
            StartupTimer.getTimer("Render").begin();
            FastLogUtils.iF("BaseLoaderActivity", "real load page.");

            // Tear down the current page before any new runtime or game page is set up.
            BaseLoaderActivity.onPageDestroy(BaseLoaderActivity.this);
            // With the sandbox on, the engine is rebuilt first and loading continues from the
            // listener callback. With it off, loading goes straight to the UI thread.
            if (!QAEnvironment.isSandboxFeatureDisabled()) {
                initRuntimeEnv(pageInfo, appInfo);
            } else {
                FastLogUtils.iF("BaseLoaderActivity", "sandbox is disabled.");
                BaseLoaderActivity.this.runOnUiThread(() -> loadPageContent(pageInfo, appInfo));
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
            PageConfig3 display = appInfo.getDisplay();
            // prepareLoad runs only for full-screen displays. Without a display config, this step
            // is skipped.
            if (display != null && display.isFullScreen()) {
                BaseLoaderActivity.this.hideSystemUi();
            }
            BaseLoaderActivity.notifyGameLoaded(BaseLoaderActivity.this);

            setInstanceInfo(pageInfo, appInfo);
            // The game module gets the same SDK instance that setInstanceInfo filled in. That
            // instance is null if none exists.
            GameModuleManager.getInstance().setQASDKInstance(BaseLoaderActivity.this.getSDKInstance());

            // Record the JS start time only on the first layout, so later page loads do not reset
            // it.
            if (BaseLoaderActivity.firstLayoutOf(BaseLoaderActivity.this)) {
                FastAppReporter.getInstance().setJsExecStartTime("" + System.currentTimeMillis());
            }

            GameLaunchInfo launchInfo = buildLaunchConfig(appInfo);

            QuickGameLoader.getInstance()
                    .launchQuickGame(
                            BaseLoaderActivity.this,
                            BaseLoaderActivity.this.getSDKInstance(),
                            launchInfo,
                            new GameLoadListener() {
                                @Override
                                public void onSuccess() {
                                    // The first child of the container is the game root view added
                                    // in onViewCreated, kept invisible until now. If the container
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
                                    if (!appLaunched && BaseLoaderActivity.firstLayoutOf(BaseLoaderActivity.this)) {
                                        FastAppReporter.getInstance().setRenderFinishTime("" + System.currentTimeMillis());
                                        FastAppReporter.getInstance().reportPageStartTime2(BaseLoaderActivity.this);
                                        String startSrc = FastAppReporter.getInstance().getStartSrc();
                                        String sourcePackage = FastAppReporter.getInstance().resolveSourcePackage();
                                        StatisticsManager.StatisticsBuilder builder =
                                                new StatisticsManager.StatisticsBuilder(appInfo, pageSession);
                                        builder.setSourcePackage(sourcePackage);
                                        EventDispatcher.dispatch(BaseLoaderActivity.this, builder.build());
                                        AppLifetimeManager.getInstance()
                                                .notifyAppStarted(
                                                        BaseLoaderActivity.this,
                                                        appInfo,
                                                        appPackageName,
                                                        pageSession != null ? pageSession.getSource() : "",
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
                                                    pageSession.getAppInfo());
                                        }
                                    } else {
                                        FastLogUtils.iF("BaseLoaderActivity", " checkNeedCreateShortcut");
                                        if (GameServiceManager.getInstance().getMiniGameInstaller() != null) {
                                            MiniGameInstaller installer =
                                                    GameServiceManager.getInstance().getMiniGameInstaller();
                                            installer.checkNeedCreateShortcut(BaseLoaderActivity.this,
                                                    pageSession.getAppInfo());
                                        }
                                    }

                                    BaseLoaderActivity.this.reportRenderSuccess();
                                }

                                @Override
                                public void onInitSuccess() {
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    FastLogUtils.eF("BaseLoaderActivity", "game run failure: " + errorMsg);
                                    // Only error code 1 shows the error page, on the UI thread.
                                    // Other codes are only logged.
                                    if (errorCode == 1) {
                                        BaseLoaderActivity.this.runOnUiThread(() -> showRunError());
                                    }
                                }

                                public final void showRunError() {
                                    BaseLoaderActivity.this.showErrorView(true, 23);
                                }

                                @Override
                                public void onViewCreated(GameRootView gameRootView) {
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
                                    ActivityLauncher.startActivityForResult(BaseLoaderActivity.this, intent, 65003, null);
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
                            LoadCallback.this.loadPageContent(page, info);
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
            instance.setContainerView(BaseLoaderActivity.this.getRootContainer());

            AppExtraInfo extra = appInfo.getExtraInfo();
            AppInfo3 info = new AppInfo3();
            info.setCertificate(appInfo.getCertificate());
            info.setPath(appInfo.getAppPath());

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
            info.setName(I18nProvider.translate(appInfo.getName(), true, false));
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
            info.setLaunchSource(pageSession.getSource());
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
            // the same app as the instance's package info, which the modules and the loader's steps read: its
            // manifest, and the launch's source, shortcut type and detail id (the entry's saveSourceInfo finds no
            // instance yet: the page load makes it)
            FastAppInfo3 packageInfo = instance.getPackageInfo();
            packageInfo.setSource(info.getSource());
            packageInfo.setNeedShortcut(appInfo.getNeedShortcut());
            packageInfo.setAgDetailId(pageSession.getAgDetailID());
            packageInfo.setPackageName(appInfo.getPackageName());
            packageInfo.setName(info.getName());
            packageInfo.setOriginName(appInfo.getName());
            packageInfo.setVersionName(appInfo.getVersionName());
            packageInfo.setVersionCode(appInfo.getVersionCodeInt());
            packageInfo.setMinPlatformVersion(appInfo.getMinPlatformVersion());
            packageInfo.setIconUrl(appInfo.getIcon());
            packageInfo.setAppPath(appInfo.getAppPath());
            packageInfo.setAppType(appInfo.getAppType());
            packageInfo.setCertificate(appInfo.getCertificate());
            packageInfo.setFeatures(appInfo.getFeature());
            packageInfo.setPermissionReasons(appInfo.getPermissionReasons());
            packageInfo.setSubPackages(appInfo.getSubPackages());
            packageInfo.setAssetStatements(appInfo.getAssetStatements());
            packageInfo.setLogLevel(appInfo.getConfig().getLogLevel());
            packageInfo.setQueries(appInfo.getConfig().getQueries());
            packageInfo.setBackgroundFeature(appInfo.getConfig().getFeatures());
            packageInfo.setPermissionAdapted(appInfo.getConfig().isPermissionAdapted());
            packageInfo.setRecreateOnFolding(appInfo.getConfig().getRecreateOnFolding());
            instance.setPackageInfo(packageInfo);
            // Bundle URL is the app path, the platform separator, then the page path. For example
            // "/data/app" and "pages/index" give "/data/app/pages/index".
            String uri = appInfo.getAppPath() + File.separator + pageInfo.getPath();
            instance.setBundleUrl(uri);
        }

        /**
         * Maps a path through the app's page aliases. With aliases {"home":"pages/index"}, "home"
         * returns "pages/index", and a path with no alias is returned unchanged. webAppInfo must
         * not be null.
         */
        public final String resolveLaunchPath(String path, AppConfig2 webAppInfo) {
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
        public final void applyBackground(PageConfig3 displayConfig) {
            // With a window margin or an embedded page, the night-mode window colour and the
            // splash colour are used. Otherwise the configured background colour is used, falling
            // back to the default stroke colour. A colour string that Color.parseColor rejects is
            // ignored and leaves the earlier background in place.
            if (QAViewUtils.hasWindowMargin()
                    || DeviceUtils2.isEmbeddedMode()) {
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
        public final void applyWindowBackground(PageConfig3 displayConfig) {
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
            if (ScreenUtils.isLargeScreen() || halfScreenFragment != null
                    || DeviceUtils2.isEmbeddedMode()) {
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
        public final void updateActionBar(final PageConfig3 displayConfig, final String deviceType, boolean aBoolean) {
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
        public final void updateNavigationBar(final PageConfig3 displayConfig, boolean isDeepDark) {
            if (BaseLoaderActivity.getLoadCallback(BaseLoaderActivity.this) != null) {
                String titleBarText = getTitleBarText();
                if (titleBarText == null) {
                    titleBarText = displayConfig.getTitleBarText();
                }

                if (titleBarText == null) {
                    titleBarText = AppContextHolder2.INSTANCE.getCurrentAppInfo().getName();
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
            if (BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this) != null
                    && BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).isShowing()) {
                BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).dismiss();
                BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, null);
            }
            // Build the dialog box.
            AlertDialog.Builder builder = DialogFactory.createBuilder(BaseLoaderActivity.this);
            builder.setMessage(BaseLoaderActivity.this.getString(R.string.error_exit_toast));
            builder.setPositiveButton(
                    BaseLoaderActivity.this.getString(R.string.error_close),
                    (dialog, which) -> onExitDialogCancel(dialog, which));
            builder.setNegativeButton(
                    BaseLoaderActivity.this.getString(R.string.retry),
                    (dialog, which) -> onExitDialogConfirm(dialog, which));
            BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, builder.create());

            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).setCancelable(false);
            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).setCanceledOnTouchOutside(false);
            BaseLoaderActivity.showDialogSafely(BaseLoaderActivity.this,
                    BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this));
        }

        /**
         * Only a build type of exactly "beta" triggers the notice. A null app, or a null or empty
         * build type, is ignored.
         */
        /**
         * The notice that the app is a beta build (a long toast).
         */
        public static void notifyBetaVersion(LoadCallback callback) {
            Toast.makeText(callback.getActivity(), R.string.engine_beta_version_notice, Toast.LENGTH_LONG).show();
        }

        public final BaseLoaderActivity getActivity() {
            return BaseLoaderActivity.this;
        }

        public final void handleBetaApp(AppInfo2 appInfo) {
            if (appInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(appInfo.getVersionType())) {
                return;
            }
            if (appInfo.getVersionType().equals("beta")) {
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

        @Override
        public void onLoadSuccess(final PageInfo pageInfo, final AppInfo2 appInfo) {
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
                            updateAppIcon();
                        }

                        @Override
                        public void onFail() {
                        }
                    });
            } else {
                AppIconUpdater.updateInstalledIcon(BaseLoaderActivity.this, appInfo.getPackageName());
                runOnUiThread(this::updateAppIcon);
            }
            BaseLoaderActivity.this.pageSession.appendOpenStatus(14);
            if (QAEnvironment.isApkLoader()) {
                UserInfoHolder.getInstance().setCurrentPackage(appInfo.getPackageName());
            }
            listenBackPress();
            QuickAppInfo2 currentAppInfo = QuickAppInfo2.getInstance();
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
                    setInstanceInfo(pageInfo, appInfo);
                    // An empty app type is treated as "fastapp".
                    String type = FAST_APP_TYPE;
                    if (!TextUtils.isEmpty(appInfo.getAppType())) {
                        type = appInfo.getAppType();
                    }
                    // This check comes after setupSdkInstance but before any session field is
                    // written. An activity that is finishing or destroyed only reports
                    // "loadInterrupt" and loads no page.
                    if (isFinishing() || isDestroyed()) {
                        MaintainDataReporter.getInstance().reportCustomEvent(getApplicationContext(), "loadInterrupt",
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
                    applyNavBarConfig(BaseLoaderActivity.this.appInfo = appInfo);
                    BaseLoaderActivity.this.setPageType(BaseLoaderActivity.this.appInfo.getAppType());
                    if (halfScreenFragment != null) {
                        halfScreenFragment.onAppInfoLoaded(appInfo);
                    }
                    // isForceFastApp sends the page down the fast app path whatever the declared
                    // type is, including "webapp" and "finclip".
                    if (type.equals(FAST_APP_TYPE) || pageInfo.isForceFastApp()) {
                        pageSession.appendOpenStatus(16);
                        loadPage(pageInfo, appInfo);
                    } else if (type.equals(WEB_APP_TYPE)) {
                        pageSession.appendOpenStatus(17);
                        // The instance returned for the entry page replaces sdkInstance. That way
                        // recordAppStart below reports the web app's runtime package.
                        sdkInstance = createRenderInstance(pageInfo, appInfo,
                                pageSession.getExtraParams());
                    } else if (FINCLIP_APP_TYPE.equals(type)) {
                        // Finclip apps are handed off and this activity finishes. The return skips
                        // the guide, launch recording, start reporting and onPageReady.
                        AppLifetimeManager.getInstance().notifyFinClipAppStart(BaseLoaderActivity.this, appInfo, pageSession);
                        BaseLoaderActivity.this.finish();
                        return;
                    } else {
                        FastLogUtils.iF(TAG, "fast game type entry " + appInfo.getAppType());
                        // Every other type is started as a game. The menu stays off when there is
                        // no SDK instance. menuResult is an effectively-final copy so the lambda
                        // can capture it.
                        boolean result = false;
                        if (sdkInstance != null) {
                            result = sdkInstance.getDisplay() != null && sdkInstance.getDisplay().isMenu();
                        }
                        boolean menuResult = result;
                        ThreadUtils.post(() -> startGame(pageInfo, appInfo, menuResult));
                    }
                    // The guide is shown only for launch type 1, when the launcher asks for it for
                    // this app key and it has not been shown yet. In all other cases any visible
                    // guide is dismissed.
                    if (GuideManager.INSTANCE.shouldShowGuide(pageSession.getAppKey())
                            && appInfo.getLaunchType() == 1 && !GuideManager.INSTANCE.isGuideShown()) {
                        GuideManager.INSTANCE.showGuide(BaseLoaderActivity.this, appInfo.getPackageName(),
                            appInfo.getLaunchUrl());
                    } else {
                        GuideManager.INSTANCE.dismissGuide();
                    }
                    // The launch is recorded only on the first layout.
                    if (firstLayoutOf(BaseLoaderActivity.this)) {
                        AppContext2.INSTANCE.recordLaunch(BaseLoaderActivity.this, appInfo.getPackageName(),
                            true);
                    }

                    if (sdkInstance != null) {
                        FastAppReporter.getInstance().init(BaseLoaderActivity.this,
                                sdkInstance.getPackageInfo().getPackageName());
                    }
                    BaseLoaderActivity.onPageReady(BaseLoaderActivity.this);
                    Trace.endSection();
                }

                public final void startGame(PageInfo pageInfo, AppInfo2 appInfo, boolean showMenu) {
                    loadGamePage(pageInfo, appInfo);
                    prepareMenu(BaseLoaderActivity.this, showMenu, BaseLoaderActivity.this.appInfo,
                            actionBarConfig);
                }
            });
            // This runs on the calling thread and may run before the posted UI work. The path
            // falls back to "" when there is no page info.
            StartInfo.INSTANCE.setStartUrl(buildAppUrl());
            StartInfo.INSTANCE.setPagePath(getPageInfo(BaseLoaderActivity.this) == null ? ""
                    : getPageInfo(BaseLoaderActivity.this).getPath());
        }

        /**
         * This returns early for the APK loader, finclip apps, an already launched app, an empty
         * package name, a layout that is not the first one, or launch info that is not
         * LaunchParams.
         */
        public final void checkRpkUpdate(final AppInfo2 appInfo2) {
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
            if (!firstLayoutOf(BaseLoaderActivity.this)) {
                return;
            }
            FastLogUtils.iF(TAG, "check rpk update:" + appInfo2.getPackageName());
            Object routerInfo = AppContext2.INSTANCE.getLoaderInfo();
            if (!(routerInfo instanceof LoaderInfo)) {
                return;
            }
            // This local pageSession comes from AppContext2 and hides the activity's field.
            final LoaderInfo pageSession = (LoaderInfo) routerInfo;
            // The unregister comes first, so repeated checks leave a single update listener per
            // app key.
            RpkRepository.getInstance().unregister(pageSession.getAppKey());
            RpkRepository.getInstance().register(pageSession.getAppKey(),
                    updateInfo -> onUpdateAppInfo(appInfo2, updateInfo));
            RpkUpdateTask.RpkUpdateCallback conflictCallback = (needShow, result) ->
                    handleConflict(appInfo2, needShow, result);
            // Load type 0 checks against the app info. Any other load type checks by URI version
            // and hash.
            if (pageSession.getLoadType() == 0) {
                RpkUpdateTask.INSTANCE.checkRpkUpdate(BaseLoaderActivity.this, appInfo2, conflictCallback);
            } else {
                FastLogUtils.iF(TAG, "rpk load type is uri. check update by uri version"
                        + " and hash");
                RpkUpdateTask.INSTANCE.checkBetaUpdate(appInfo2, conflictCallback);
            }
        }

        @Override
        public void onAppInfoReady(final AppInfo2 appInfo) {
            handleBetaApp(appInfo);
            checkRpkUpdate(appInfo);
        }

        public final void listenBackPress() {
            // 监听返回键
            RuleEngineHolder.getEngine().queryRuleCallback("backpress", bean -> OnBackPressedUtils.handleRuleResult(bean));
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
                    I18nProvider.translate(appInfo.getAppPath(), true, false), appInfo.getVersionCode()));
        }

        /**
         * Applies only to apps with web app info. Portrait orientation and title bar visibility
         * are set only when a window config exists. Full screen is always off and fitSystemWindows
         * is always on.
         */
        public final void applyNavBarConfig(AppInfo2 appInfo) {
            AppConfig2 webAppInfo = appInfo.getWebAppInfo();
            if (webAppInfo == null) {
                return;
            }
            PageConfig displayInfo = new PageConfig();
            JSONObject windowObj = webAppInfo.getWindowConfig();
            if (windowObj != null) {
                if (windowObj.containsKey("navigationBarBackgroundColor")) {
                    displayInfo.setTitleBarBackgroundColor(
                            windowObj.getString("navigationBarBackgroundColor"));
                }
                displayInfo.setOrientation("portrait");
                if (windowObj.containsKey("navigationStyle") && "custom".equals(
                        windowObj.getString("navigationStyle"))) {
                    displayInfo.setTitleBar(false);
                } else {
                    displayInfo.setTitleBar(true);
                }
            }
            displayInfo.setFullScreen(false);
            displayInfo.setFitSystemWindows(true);
            if (getSDKInstance() != null) {
                getSDKInstance().setDisplay(displayInfo);
            }

            ActionBarSettings options = AppContext2.INSTANCE.getActionBarSettings();
            if (options != null) {
                // This changes the shared global style object, so later readers see "cover" in
                // place of "merge".
                if ("merge".equals(options.getLockCustomize())) {
                    options.setLockCustomize("cover");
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
                    pageSession.appendOpenStatus(15);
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
            sdkInstance.getPackageInfo().setCertificate(certificate);
            sdkInstance.getPackageInfo().setSignature(signature);
        }

        public final void applyDisplay(final PageConfig3 displayInfo, final String launchMode, boolean grayMode) {
            // A null style or "default" mode uses the action bar with the launch mode. Any other
            // mode uses the navigation bar.
            if (actionBarConfig != null && !"default".equals(actionBarConfig.getLockCustomize())) {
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
        public final void applySoftInputMode(PageConfig3 display) {
            if ("adjustResize".equals(display.getWindowSoftInputMode())) { //设置adjustResize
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
        public final GameLaunchInfo buildLaunchConfig(AppInfo2 appInfo) {
            GameLaunchInfo model = new GameLaunchInfo();
            model.setLaunchPackageName(pageSession.getLaunchPackageName());
            model.setSource(pageSession.getSource());
            model.setExtra(pageSession.getExtraParams());
            model.setCallerPackage(pageSession.getCallerPackage());
            String appName = pageSession.getRpkName();
            if (TextUtils.isEmpty(appName)) {
                appName = appInfo.getName();
            }
            model.setAppName(appName);
            model.setPath(appInfo.getAppPath());
            model.setRpkPath(appInfo.getAppPath());
            model.setPackageName(appInfo.getPackageName());
            model.setVirtualPackageName(pageSession.getVirtualPackageName());
            model.setAppId(appInfo.getAppId());
            model.setVersion(appInfo.getVersionName());
            String icon = appInfo.getIconUrl();
            if (TextUtils.isEmpty(icon)) {
                icon = getAppName(BaseLoaderActivity.this);
            }
            model.setAppIcon(icon);
            AppExtraInfo info = appInfo.getExtraInfo();
            if (info != null) {
                model.setExtraData(info.getExtraData());
            }
            PageConfig3 displayConfig = appInfo.getDisplay();
            if (displayConfig != null && displayConfig.isFullScreen()) {
                model.setFullScreen(displayConfig.isFullScreen());
            }
            model.setLoaded(true);
            model.setLaunchFlags(pageSession.getLaunchFlags());
            return model;
        }

        public final String buildAppUrl() {
            if (!TextUtils.isEmpty(getPageInfo(BaseLoaderActivity.this).getPath())) {
                return getPageInfo(BaseLoaderActivity.this).getPath();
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
        public final void startLoading(final AppInfo2 appInfo) {
            RpkUpdateTask.INSTANCE.setUpdating(true);
            doShowMenuBar(BaseLoaderActivity.this, true);
            BackgroundExecutor.getExecutor().execute(() -> {
                gameInstallHelper.openAppInfo(BaseLoaderActivity.this, appInfo);
            });
        }

        /**
         * "zh_CN" gives "/i18n/zh-CN.json". An empty language gives "/i18n/defaults.json".
         */
        public final String getI18nPath() {
            String language = DeviceUtils3.getLocaleTag(BaseLoaderActivity.this);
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
        public final void applyLocalConfig(AppInfo2 appInfo, String appName, String appIcon) {
            String appNameArray = appName.replace("{{$t('", "").replace("')}}",
                    "");
            String appIconArray = appIcon.replace("{{$t('", "").replace("')}}", "");
            String i18nPath = appInfo.getAppPath() + getI18nPath();
            if (!new File(i18nPath).exists()) {
                return;
            }
            JSONObject localJson = AppConfigParser.loadConfigJson(BaseLoaderActivity.this, i18nPath);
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
                getSDKInstance().getPackageInfo().setName(appName2);
                getSDKInstance().getPackageInfo().setIconUrl(icon);
                RpkInstallManager.updateAppInfoFromJson(BaseLoaderActivity.this, BaseLoaderActivity.this.appInfo,
                        localJson, gameInstallHelper);
            }
        }

        public final void resetLoader() {
            ActivityStackManager.getInstance().clear();
            BaseLoaderActivity.this.resetToLoading();
            doApplyGameMode(BaseLoaderActivity.this, false);
        }

        public final void delayLoadEntry() {
            MMKV mmkv = MMKV.mmkvWithID("FastAppOpen", MMKV.MULTI_PROCESS_MODE);
            mmkv.encode(pageSession.getAppKey(), pageSession.getOpenTime());
            // After 2000 ms the runtime, app, router and nav-bar setter are checked again, and
            // nothing happens if any is missing or the entry is empty.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppPageRouter.getInstance() == null || AppPageRouter.getInstance().getAppInfo() == null
                            || AppPageRouter.getInstance().getAppInfo().getRouter() == null
                            || QASDKEngine.getActivityNavBarSetter() == null) {
                        FastLogUtils.eF("BaseLoaderActivity", "delayLoadEntry router or setter null");
                        return;
                    }
                    String entryPath = AppPageRouter.getInstance().getAppInfo().getRouter().getEntry();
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
                    QASDKEngine.getActivityNavBarSetter().push(UrlNormalizer
                            .normalize(routerParams.toJSONString()), false);
                }
            }, 2000L);
        }

        /**
         * The uri is not used. The app reloads from the appInfo captured when the listener was
         * registered.
         */
        public final void onUpdateAppInfo(AppInfo2 appInfo, String uri) {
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
                        getPageController(BaseLoaderActivity.this).launchPageWithType(routerType);
                    }
                });
                // The error is reported on the calling thread at once. The page controller is
                // notified later on the UI thread.
                BaseLoaderActivity.this.reportLoadFailure(33, "PageNotFound");
            } else {
                // Every other method goes to the page controller with its callback id.
                getPageController(BaseLoaderActivity.this).dispatchEvent(methodName, methodParams, callbackId);
            }
        }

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
                runOnUiThread(() -> updateAppIcon());
                return;
            }

            FastLogUtils.iF("BaseLoaderActivity", "load success start fresh current icon.");
            // The flag is set before the fetch starts, so another load success arriving while it
            // is set takes the local path instead of starting a second fetch.
            BaseLoaderActivity.setIconRefreshing(BaseLoaderActivity.this, true);
            AppIconUpdater.fetchIconFromRemote(BaseLoaderActivity.this, rpkName, new AppIconUpdater.IconUpdateCallback() {
                public final void refreshIcon() {
                    updateAppIcon();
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
        public final void handleConflict(AppInfo2 appInfo2, boolean needHandle, AppPackageInfo updateCallback) {
            if (needHandle) {
                Activity activity = FastActivityManager.getInstance().getTopActivity();
                RpkConflictResolver.getInstance().onConflictReceived(activity == null ? BaseLoaderActivity.this : activity,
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
            String requestSourceUri = BaseLoaderActivity.this.loadType;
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
        public void onPageReady(final PageConfig3 display, final String page) {
            // A fresh one-count latch replaces loadLatch only when the requested orientation
            // differs from the display's, that is, when an orientation change is pending.
            if (DesktopShortcutUtils.isSupported()) {
                if (BaseLoaderActivity.this.getRequestedOrientation() != parseOrientation(display.getOrientation())) {
                    BaseLoaderActivity.setLoadLatch(BaseLoaderActivity.this, new CountDownLatch(1));
                }
            }
            ScreenFitUtil.applyPoliciesForModel(BaseLoaderActivity.this, page);
            ScreenFitUtil.updateFastAppFlag(page, UserInfoHolder.getInstance().getDeviceMode());
            if (FoldScreenUtils.isGrlFoldDevice()) {
                BaseLoaderActivity.this.loadFoldDevice();
            }
            // This runs later on the dispatcher thread. By then the activity may be finishing or
            // destroyed, or the SDK instance may be gone, so all three are checked before any
            // display work.
            ThreadUtils.post(new Runnable() {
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
                        BaseLoaderActivity.this.setLoadingVisible(BaseLoaderActivity.checkLoadFinished(BaseLoaderActivity.this));
                    }
                    BaseLoaderActivity.doApplyDisplay(BaseLoaderActivity.this, display);
                    long start = new Date().getTime();
                    // The display's orientation is used only when the helper has none yet, so an
                    // orientation set earlier wins. orientationHelper must be non-null here.
                    if (TextUtils.isEmpty(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        BaseLoaderActivity.this.orientationHelper.setOrientation(BaseLoaderActivity.this, display.getOrientation());
                    }
                    new StringBuilder().append("init cost ---").append(new Date().getTime() - start);
                    PageConfig ctx = new PageConfig();
                    ctx.setTitleBar(display.isTitleBarVisible());
                    ctx.setTitleBarBackgroundColor(display.getTitleBarBackgroundColor());
                    ctx.setTitleBarTextColor(display.getTitleBarTextColor());
                    ctx.setTitleBarText(display.getTitleBarText());
                    ctx.setTitleBarBackgroundColorOpacity(display.getTitleBarBackgroundOpacity());
                    Boolean aBoolean = display.getStatusBarImmersive();
                    // A null immersive flag counts as false, as does a null menu flag below. A
                    // null showNavigationBar counts as shown.
                    ctx.setStatusBarImmersive(aBoolean == null ? false : aBoolean.booleanValue());
                    ctx.setStatusBarBackgroundColor(display.getStatusBarBackgroundColor());
                    ctx.setStatusBarBackgroundOpacity(display.getStatusBarBackgroundOpacity());
                    ctx.setStatusBarTextStyle(display.getStatusBarTextStyle());
                    ctx.setFullScreen(display.isFullScreen());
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
                            ctx.setBackgroundImage(new ServiceShareModulePlus().getTransFormedPath(BaseLoaderActivity.this.getSDKInstance(), o));
                        } catch (FileNotFoundException ex) {
                            FastLogUtils.eF("BaseLoaderActivity", "getTransFormedPath  FileNotFoundException");
                        }
                    }
                    Boolean hidden = display.getShowNavigationBar();
                    ctx.setNavigationBarVisible(hidden == null || hidden);
                    JSONObject r = BaseLoaderActivity.this.pageSession.getExtraParams();
                    Boolean bm = display.getHideSharePopup();
                    // ctx is read here before setHideSharePopup runs below, so the hide flag
                    // reaches the share logic only through bm.
                    BaseLoaderActivity.this.loadShareParams(ctx, ctx.getShareCurrentPage(), r, bm,
                            display.getShareIcon());
                    ctx.setStatusBarMode(display.getStatusBarMode());
                    ctx.setHideSharePopup(bm);
                    ctx.setNavigationBarStyle(display.getNavigationBarStyle());
                    ctx.setBackgroundMode(display.getBackgroundMode());

                    PageHelper.register(BaseLoaderActivity.this, BaseLoaderActivity.getShareCallback(BaseLoaderActivity.this));
                    BaseLoaderActivity.this.applyDisplayInfo(ctx);
                    BaseLoaderActivity.this.handleBackPress();
                    instance.setDisplay(ctx);
                    BaseLoaderActivity.this.applyToolbarStyle(ctx);
                    // fullScreen is evaluated only when the launch mode differs from FIRST_TYPE.
                    // For FIRST_TYPE it stays false, which in light mode with background mode 0
                    // gives the plain white window.
                    if (BaseLoaderActivity.this.pageSession.getMode() != LaunchModes.FIRST_TYPE) {
                        fullScreen = AppLifecycleHelper.isFullScreen(BaseLoaderActivity.this, display.getWindowBackground());
                    }
                    if (BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this) != null && BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this).getPath() != null) {

                        BaseLoaderActivity.setPageVisible(BaseLoaderActivity.this, PageHelper.isShown(BaseLoaderActivity.getPageInfo(BaseLoaderActivity.this).getPath()));
                    }
                    // In light mode, background mode 0 without full screen gets a white window,
                    // and the error view is recoloured to match. Every other case, including
                    // non-light mode, uses the display's own background.
                    if (!IntentUtils.isDarkMode(BaseLoaderActivity.this)) {
                        if (display.getBackgroundMode() != 0 || fullScreen) {
                            applyBackground(display);
                        } else {
                            setBackgroundDrawable2(new ColorDrawable(Color.WHITE));
                            if (BaseLoaderActivity.getErrorView(BaseLoaderActivity.this) != null) {
                                BaseLoaderActivity.getErrorView(BaseLoaderActivity.this).setBackgroundColor(
                                        BaseLoaderActivity.this.getResources().getColor(1896222053));
                            }
                        }
                    } else {
                        applyBackground(display);
                    }
                    // A global action bar style replaces the current config only when one is set;
                    // otherwise the existing actionBarConfig is kept.
                    ActionBarSettings actionBarStyle = AppContext2.INSTANCE.getActionBarSettings();
                    if (actionBarStyle != null) {
                        actionBarConfig = actionBarStyle;
                    }
                    // The menu is prepared only for "fastapp" apps. getAppType must not return
                    // null here.
                    if (appInfo != null && appInfo.getAppType().equals("fastapp")) {
                        BaseLoaderActivity.prepareMenu(BaseLoaderActivity.this, showMenu, appInfo, actionBarConfig);
                    }
                    if (BaseLoaderActivity.getLoadCallback(BaseLoaderActivity.this) == null) {
                        applyDisplay(display, page, BaseLoaderActivity.isPageVisible(BaseLoaderActivity.this));
                    } else if (display.isTitleBarVisible()) {
                        if (colorAdapter != null) {
                            colorAdapter.setMenuVisibility(0);
                            colorAdapter.setTitleVisibility(0);
                            colorAdapter.setShowing(false);
                        }
                    }
                    ActionBarStyler.applyStatusBar(BaseLoaderActivity.this, ctx, display.isFullScreen());
                    BaseLoaderActivity.this.getWindow().setNavigationBarColor(BaseLoaderActivity.this.getResources().getColor(1896221428));
                    BaseLoaderActivity.setReady(BaseLoaderActivity.this, display.isFullScreen());
                    String o1 = display.getFitCutout();
                    // In half-screen mode full screen is always false, for both the rule engine
                    // and the display config, whatever the display requests.
                    UnionMenuHelper.setFullScreen(BaseLoaderActivity.this.halfScreen ? false : BaseLoaderActivity.isReady(BaseLoaderActivity.this));
                    UnionMenuHelper.setMenuBar(display.isMenuBar());
                    new StringBuilder().append("myloader isFullScreen() ").append(BaseLoaderActivity.isReady(BaseLoaderActivity.this));
                    new StringBuilder().append("myloader fitCutout() ").append(o1);

                    BaseLoaderActivity.callSetupFullScreen(BaseLoaderActivity.this, BaseLoaderActivity.this.halfScreen ? false
                            : BaseLoaderActivity.isReady(BaseLoaderActivity.this), page, o1);
                    // The comparison uses the helper's orientation, while the value applied is the
                    // display's.
                    if (!WideScreenPolicy.isAutoOrientation(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        if (BaseLoaderActivity.this.getRequestedOrientation() != LoadCallback.this.parseOrientation(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                            BaseLoaderActivity.callApplyOrientation(BaseLoaderActivity.this,
                                    LoadCallback.this.parseOrientation(display.getOrientation()));
                        }
                    }

                    // This is a one-shot reset on fold devices: the flag is cleared first, so
                    // UNSPECIFIED is applied once until the flag is set again.
                    if (FoldScreenUtils.isGrlFoldDevice() && FoldScreenUtils.isStateChanged() &&
                            BaseLoaderActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            && WideScreenPolicy.isAutoOrientation(BaseLoaderActivity.this.orientationHelper.getOrientation())) {
                        FoldScreenUtils.setStateChanged(false);
                        BaseLoaderActivity.callApplyOrientation(BaseLoaderActivity.this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    if (!IntentUtils.isDarkMode(BaseLoaderActivity.this)) {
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
                        currFragment.refreshLayoutState();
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
            BaseLoaderActivity.callShowLoadError(BaseLoaderActivity.this, errorCode, s);

            BaseLoaderActivity.this.reportLoadFailure(errorCode, s);

            BaseLoaderActivity.this.saveProcessInfo();

            // Code 31 is passed to onLoadFailed before finishing. Code 39 finishes without it.
            // Neither shows the error page.
            if (31 == errorCode) {
                BaseLoaderActivity.this.onLoadFailed(errorCode, msg);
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
                    IPlatformVersionHook rpkCheckHook = AppContext.getInstance()
                            .getConfig().getPlatformVersionHook();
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
                    MaintainDataReporter.getInstance().reportUpdateError(BaseLoaderActivity.this,
                            pageSession.getPackageName(), 27,
                            "rpk check update certificate conflict");
                    FastLogUtils.iF("BaseLoaderActivity",
                            "The error page is not displayed when finclip certificate conflict");
                    finish();
                } else {
                    BaseLoaderActivity.doReportLoadError(BaseLoaderActivity.this, errorCode, s);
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
                        actionBar.hide();
                    }
                    // Loading and the error page are hidden first. Only the final else branch may
                    // show the error page again.
                    BaseLoaderActivity.this.setLoadingVisible(false);
                    BaseLoaderActivity.this.showErrorView(false, 0);
                    if (9 == errorCode) {
                        IPlatformVersionHook rpkCheckHook = AppContext.getInstance()
                                .getConfig().getPlatformVersionHook();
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
                            BaseLoaderActivity.callShowAntiBreakDialog(BaseLoaderActivity.this, breakMessage);
                        }
                    } else if (27 == errorCode) {
                        MaintainDataReporter.getInstance().reportUpdateError(BaseLoaderActivity.this,
                                pageSession.getPackageName(), 27,
                                "rpk check update certificate conflict");
                        FastLogUtils.iF("BaseLoaderActivity",
                                "The error page is not displayed when certificate conflict");
                    } else {
                        BaseLoaderActivity.doReportLoadError(BaseLoaderActivity.this, errorCode, s);
                        // Any other code shows the error page only when the code allows it;
                        // otherwise a long toast is shown.
                        if (ErrorCodeUtils.ErrorPage.canShow(errorCode)) {
                            BaseLoaderActivity.this.showErrorView(true, errorCode);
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
        public final void loadWebAppFallback(AppInfo2 appInfo2, AppConfig2 webAppInfo, JSONObject params,
                FastBridgeManager2 bridge, String url, String appPath, HostComponent renderInstance) {
            FastLogUtils.iF("BaseLoaderActivity", "loadWebApp.waitSplashAd");
            waitForLoad();
            BaseLoaderActivity.this.setLoadingVisible(false);
            BaseLoaderActivity.this.reportLoadFailure(33, "PageNotFound");
            BaseLoaderActivity.this.pageSession.setPageUri(webAppInfo.getEntryPagePath());
            params.put("path", webAppInfo.getEntryPagePath());
            bridge.startWebapp(url, appPath, params, BaseLoaderActivity.this, webAppInfo);
            preloadResources(webAppInfo, appPath);
            renderInstance.markReady();
        }

        public final void loadWebApp(AppInfo2 appInfo2, FastBridgeManager2 bridge, String url, String appPath,
                JSONObject params, AppConfig2 webAppInfo, HostComponent renderInstance) {
            FastLogUtils.iF("BaseLoaderActivity", "loadWebApp.waitSplashAd");
            waitForLoad();
            bridge.startWebapp(url, appPath, params, BaseLoaderActivity.this, webAppInfo);
            preloadResources(webAppInfo, appPath);
            renderInstance.markReady();
        }

        /**
         * This does nothing when there is no menu or when its content is not a NormalMenuView.
         */
        public final void updateMenuDarkMode(boolean darkMode) {
            MenuView menuView = BaseLoaderActivity.this.menuView;
            if (menuView == null) {
                return;
            }
            if (menuView.getMenuLayoutView() instanceof NormalMenuView) {
                ((NormalMenuView) BaseLoaderActivity.this.menuView.getMenuLayoutView()).setDarkMode(darkMode);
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
                actionBar.hide();
            }
            BaseLoaderActivity.this.setLoadingVisible(false);
            BaseLoaderActivity.this.showErrorView(false, 0);
            BaseLoaderActivity.this.onCertificateConflict((String) msg);
        }

        public final void showLoadErrorToast() {
            Toast.makeText(BaseLoaderActivity.this,
                    getString(R.string.superapp_failed_to_start_fastapp), 1).show();
        }

        public final void handleRuleEngineResult(RuleEngineResultBean result) {
            MenuView currentMenuView = BaseLoaderActivity.this.menuView;
            // Dark mode counts as off while there is no menu view.
            boolean isDarkMode = currentMenuView == null ? false : currentMenuView.isDarkMode();
            UnionMenuUtils.handleRuleEngineResult(BaseLoaderActivity.this, result, isDarkMode);
        }

        public final void scheduleGamePage(PageInfo pageInfo, AppInfo2 appInfo) {
            scheduleLoadPage(pageInfo, appInfo);
        }

        public final void onAppStarted(AppInfo2 app) {
            BaseLoaderActivity.callShowLoadError(BaseLoaderActivity.this, 0, null);

            String callerId = AppContextHelper.getProcessName(BaseLoaderActivity.this.getBaseContext());

            AppActivityBroaderCastReceiver.getInstance()
                .registerProcessReceiver(BaseLoaderActivity.this.getApplicationContext(), callerId, app);
        }

        public final void onExitDialogCancel(DialogInterface dialog, int which) {
            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).dismiss();
            BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, null);
        }

        /**
         * The dialog is dismissed and cleared before the reload is posted to the UI thread.
         */
        public final void onExitDialogConfirm(DialogInterface dialog, int which) {
            BaseLoaderActivity.getExitDialog(BaseLoaderActivity.this).dismiss();
            BaseLoaderActivity.setExitDialog(BaseLoaderActivity.this, null);
            BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLoaderActivity.this.reloadPage();
                }
            });
        }

        public final void scheduleLoadPage(final PageInfo pageInfo, final AppInfo2 appInfo) {
            MainThreadPoster.post(() -> postPageInfo(pageInfo, appInfo));
        }

        /**
         * Runs on the main thread via scheduleLoadPage. Page parameters are merged, the template
         * is loaded and the page is rendered, in that order. An empty template ends the load
         * before renderPage is called.
         */
        public final void loadPageContent(PageInfo pageInfo, AppInfo2 appInfo) {
            if (BaseLoaderActivity.isAppInfoValid(BaseLoaderActivity.this, appInfo)) {
                BaseLoaderActivity.onPageDestroy(BaseLoaderActivity.this);
            }

            // Launch mode 1 is LaunchModes.FIRST_TYPE. The game lifecycle helper is created and
            // added as a lifecycle observer only once, so later page loads do not register
            // duplicate observers.
            if (BaseLoaderActivity.this.pageSession.getMode() == 1) {
                GameLaunchInfo info = buildLaunchConfig(appInfo);

                QuickGameLoader.getInstance().initGameSession(BaseLoaderActivity.this, info);
                if (BaseLoaderActivity.getGameLifecycleHelper(BaseLoaderActivity.this) == null) {
                    BaseLoaderActivity.setGameLifecycleHelper(BaseLoaderActivity.this,
                        new GameLifecycleHelper(BaseLoaderActivity.this, appInfo.getPackageName()));
                    BaseLoaderActivity.this.getLifecycle()
                        .addObserver(BaseLoaderActivity.getGameLifecycleHelper(BaseLoaderActivity.this));
                }
            }

            setInstanceInfo(pageInfo, appInfo);
            String jsBundleName;
            String pagePath;
            // The "*error_page" path loads the bundled "error_page.js" by name. Any other path is
            // built as appPath/path/component.js: appPath "/data/app", path "pages/home" and
            // component "index" give "/data/app/pages/home/index.js", with pagePath
            // "pages/home/index.js".
            if ("*error_page".equals(pageInfo.getPath())) {
                jsBundleName = "error_page.js";
                pagePath = "error_page.js";
            } else {
                String separator = File.separator;
                jsBundleName = appInfo.getAppPath() + separator + pageInfo.getPath() + separator
                    + pageInfo.getComponent() + ".js";
                pagePath = pageInfo.getPath() + separator + pageInfo.getComponent() + ".js";
                PerformanceMenuManager.getInstance().setCurrentPageComponent(pageInfo.getComponent());
            }

            JSONObject pageParams = pageInfo.getParams();

            JSONObject pageParamsTmp;
            // fastjson's clone makes a top-level copy, so the merge below writes into the copy and
            // pageInfo.getParams() keeps its own keys unchanged. Nested objects are still shared.
            if (pageParams != null) {
                pageParamsTmp = ActivityUtils.castTo(pageParams.clone(), JSONObject.class, false);
            } else {
                pageParamsTmp = new JSONObject();
            }

            // The callback's own params are merged on top of the page's params, so the same params
            // reach every page loaded through this callback.
            if (params != null) {
                JsonMerger.merge(pageParamsTmp, params);
            }
            BaseLoaderActivity.reportPageParams(BaseLoaderActivity.this, pageInfo, BaseLoaderActivity.this.appInfo,
                pageParamsTmp);

            String jsData;
            // An empty parameter object is passed as the literal "{}" instead of being serialized.
            if (pageParamsTmp.size() == 0) {
                jsData = "{}";
            } else {
                jsData = QAJsonUtils.fromObjectToJSONString(pageParamsTmp);
            }
            FastLogUtils.eF("BaseLoaderActivity", "loadPage page " + StringUtils4.substring(jsBundleName, 5, 30));
            String jsStr = QAFileUtils.loadFileOrAsset(jsBundleName, BaseLoaderActivity.this);
            // A missing or empty template sets load state 18 and reports failure code 33. It then
            // calls delayLoadEntry and returns, so renderPage and the page-open report never run
            // for this page.
            if (TextUtils.isEmpty(jsStr)) {
                FastLogUtils.eF("BaseLoaderActivity", "loadPage template isEmpty");
                BaseLoaderActivity.this.pageSession.appendOpenStatus(18);
                onLoadFailure(33, appInfo, "loadPage template isEmpty with page:" + pagePath);
                delayLoadEntry();
                return;
            }
            // The error page also sets state 18 and calls delayLoadEntry but, unlike the empty
            // case, still renders. Its "__error_page_detail__" placeholder is replaced with the
            // localized detail text first.
            if ("*error_page".equals(pageInfo.getPath())) {
                BaseLoaderActivity.this.pageSession.appendOpenStatus(18);
                jsStr = jsStr.replace("__error_page_detail__",
                    BaseLoaderActivity.this.getResources().getString(R.string.error_page_detail));
                delayLoadEntry();
            }
            JSONObject pageJsonObject = new JSONObject();
            pageJsonObject.put("code", jsStr);

            StartInfo.INSTANCE.setPageIndexSize(jsStr.length());

            BaseLoaderActivity.this.renderPage(pageJsonObject, jsBundleName, jsData);

            FastAppReporter.getInstance().reportPageOpen(BaseLoaderActivity.this, appInfo.getPackageName());
            if (QAEnvironment.isApkLoader()) {
                // apk loadr方式，记录路由页面信息
                View rootContainer = BaseLoaderActivity.this.rootContainer2;
                if (rootContainer != null) {
                    rootContainer.setContentDescription(pageInfo.getPath());
                }
            }

            BaseLoaderActivity.onPageReady(BaseLoaderActivity.this);
        }

        public final void preloadResources(AppConfig2 webAppInfo, String projectPath) {
            // Without resources nothing is preloaded.
            SubPackageConfig resources = webAppInfo.getSubPackageConfig();
            if (resources == null) {
                return;
            }
            for (SubPackageConfig.SubPackageItem item : resources.getSubpackages()) {
                // With preload-all, each subpackage is first registered as a not-ready latch and
                // then loaded. Otherwise only subpackages already registered are loaded.
                if (webAppInfo.isPreloadAll()) {
                    NamedLatch webAppSwitchEvent = new NamedLatch(item.getName());
                    webAppSwitchEvent.setReady(false);
                    SubpackageManager2.getInstance().register(webAppSwitchEvent);
                    FastBridgeManager2.getInstance().loadSubpackage(item.getName(), projectPath);
                } else {
                    if (SubpackageManager2.getInstance().getSubpackage(item.getName()) != null) {
                        FastBridgeManager2.getInstance().loadSubpackage(item.getName(), projectPath);
                    }
                }
            }
        }

        /**
         * Builds the render instance for a web app and starts loading it off the main thread. The
         * instance is returned before that load finishes.
         */
        public final FastSDKInstance createRenderInstance(final PageInfo pageInfo, final AppInfo2 appInfo,
            final JSONObject extraParams) {
            StartupTimer.getTimer("Render").begin();
            BaseLoaderActivity.notifyGameLoaded(BaseLoaderActivity.this);
            if (BaseLoaderActivity.getSplashView(BaseLoaderActivity.this) != null
                && BaseLoaderActivity.getSplashView(BaseLoaderActivity.this).getFitsSystemWindows()) {
                BaseLoaderActivity.getSplashView(BaseLoaderActivity.this).setFitsSystemWindows(false);
            }

            // The component registrar, web component factory and ad button handler are set before
            // HostComponent.create, so the new instance sees them.
            ComponentManager.getInstance().setComponentRegistrar(new ComponentRegistrar());
            ComponentManager.getInstance().setWebComponentFactory(new WebComponentFactory());
            ComponentManager.getInstance()
                .setAdButtonHandler(new ExposureHandler("quickapp.adbutton", "quickapp_ad_button"));

            FastBridgeManager2 webAppBridge = FastBridgeManager2.getInstance();

            // FastBridgeManager2 is a shared instance, so it is reset before this instance wires its own
            // page controller and service listener into it.
            webAppBridge.reset();
            FrameLayout featuresView = (FrameLayout) BaseLoaderActivity.this.findViewById(R.id.features_View);
            HostComponent pageInstance = HostComponent.create(BaseLoaderActivity.this, "1000", featuresView);
            pageInstance.setBundleType("webapp");
            pageInstance.setLaunchParams(BaseLoaderActivity.this.pageSession);
            // setSDKInstance must precede registerAppInstance, which reads the instance back
            // through getSDKInstance().
            BaseLoaderActivity.this.setSDKInstance(pageInstance);

            configureSoftInput();
            QASDKManager.getInstance().getFastDomManager()
                .registerAppInstance(BaseLoaderActivity.this.getSDKInstance());

            setInstanceInfo(pageInfo, appInfo);
            AppConfig2 webAppInfo = appInfo.getWebAppInfo();
            webAppInfo.setRpkInfo(appInfo);
            BaseLoaderActivity.setPageController(BaseLoaderActivity.this,
                new PageManager(pageInstance, webAppInfo, featuresView));

            pageInstance.setLifecycleListener(BaseLoaderActivity.getPageController(BaseLoaderActivity.this));
            BaseLoaderActivity.getPageController(BaseLoaderActivity.this)
                .setRouterListener(new PageManagerListener());

            // 初始化与DSL交互通道Bridge
            pageInstance.setPageLifecycleListener(webAppBridge);
            webAppBridge.setFrameworkCallback(new ServiceManagerListener(extraParams, pageInstance, appInfo));

            pageInstance.setGrayModeListener(grayMode -> updateMenuDarkMode(grayMode));
            JSONObject launchParams = new JSONObject();
            String pagePath = BaseLoaderActivity.this.pageSession.getPageUri();
            // A page path has one leading "/" removed: "/pages/detail" becomes "pages/detail". An
            // empty path or a bare "/" falls back to the web app's entry path.
            if (!TextUtils.isEmpty(pagePath) && !"/".equals(pagePath)) {
                if (pagePath.startsWith("/")) {
                    pagePath = pagePath.substring(1);
                }
            } else {
                // 启动时没有指定页面，使用首页
                pagePath = webAppInfo.getEntryPagePath();
            }
            final String webAppPath = resolveLaunchPath(pagePath, webAppInfo);
            launchParams.put("path", webAppPath);

            if (QAEnvironment.isApkLoader()) {
                // apk loadr方式，记录路由页面信息
                View rootContainer = BaseLoaderActivity.this.rootContainer2;
                if (rootContainer != null) {
                    rootContainer.setContentDescription(webAppPath);
                }
            }

            putLaunchParams(launchParams);
            final String webAppName = BaseLoaderActivity.this.getSDKInstance().getPackageInfo().getAppId();
            final String webAppIcon = BaseLoaderActivity.this.getSDKInstance().getPackageInfo().getAppPath();

            // Both branches run on ThreadDispatcher. The ad branch is chosen per resolved path,
            // not per app.
            if (PathResolver.shouldLoadWithAd(webAppInfo, webAppPath)) {
                ThreadUtils.execute(() -> loadWebAppFallback(appInfo, webAppInfo, launchParams,
                    webAppBridge, webAppName, webAppIcon, pageInstance));
            } else {
                ThreadUtils.execute(() -> loadWebApp(appInfo, webAppBridge, webAppName,
                    webAppIcon, launchParams, webAppInfo, pageInstance));
            }
            return pageInstance;
        }

        /**
         * Runs on the UI thread and does nothing without an SDK instance. The unzip status is set
         * even when there is no root component.
         */
        public void reportMissingImages() {
            BaseLoaderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BaseLoaderActivity.this.getSDKInstance() == null) {
                        return;
                    }
                    QAComponent rootComponent = BaseLoaderActivity.this.getSDKInstance().getRootComponent();
                    if (rootComponent != null) {
                        rootComponent.reportMissingImageError();
                    }
                    QAComponent.setUnzipStatus(true);
                }
            });
        }

        public final void registerExtensionListener() {
            // When extensions are disabled, rule engine results are never subscribed to.
            if (UnionMenuUtils.isExtensionDisabled()) {
                return;
            }

            RuleEngineHolder.getEngine().queryRuleCallback("ag_extention", result -> handleRuleEngineResult(result));
        }
    }


    /**
     * Launch type values; code compares the session launch type with 1.
     */
    public interface LaunchType {
        int FIRST = 1;
        int SECOND = 2;
    }


    /**
     * A value of -1 in the screen and orientation fields means nothing has been recorded yet.
     * lastDisplayMode starts at -99 instead. sessionId and originalSessionId both start as the
     * default id.
     */
    public BaseLoaderActivity() {
        String defaultId = sessionId = FastAppRuntime.getDefaultId();
        extraInfo = null;
        originalSessionId = defaultId;
        isRestarted = false;
        isRecreated = false;
        actionBarConfig = new ActionBarSettings();
        observerHolder = new ObserverHolder();
        renderState = new RenderState();
        serviceMessenger = null;
        menuView = null;
        launchHelper = null;
        pagePath = null;
        pageParams = null;
        launchFlags = 0;
        sourcePackage = null;
        retryCount = 0;
        isDebugMode = false;
        pendingAppInfo = null;
        loaderType = "fastapp";
        isLoadFinished = false;
        titleView = null;
        // Loading starts as visible because the loading view is shown before any page renders.
        loadingVisible = true;
        appIconView = null;
        appIconPath = "";
        firstLayout = true;
        renderLatch = null;
        // initLatch has a count of 1, so one countDown releases every waiter. renderLatch stays
        // null until it is created elsewhere.
        initLatch = new CountDownLatch(1);
        isRendered = false;
        errorShown = false;
        // The handler is created during construction, so it is bound to the thread that constructs
        // the activity.
        this.uiHandler = new MessageHandler();
        launchOptions = new JSONObject();
        referrerInfo = new JSONObject();
        allowReport = true;
        lastOrientation = -1;
        screenWidth = -1;
        screenHeight = -1;
        lastUiMode = -1;
        lastDisplayMode = -99;
        notchHeight = 0;
        launchStatistics = new LaunchStatistics();
        timeCostTracker = new TimeCostTracker();
        isPaused = false;
        isStopped = false;
        hasWindowFocus = false;
        pageLoadObserver = null;
        privacyDialog = null;
        permissionDialog = null;
        agreementDialog = null;
        isExitConfirmed = false;
        isColdStart = false;
        isPageShown = false;
        isMenuReady = false;
        isReported = false;
        performanceMenuListener = null;
        performanceMenuShown = false;
        // Keeps the loading view vertically placed in the lower part of the screen
        loadingLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int height = bottom - top;
                // Skips passes where the view has no size yet. This also keeps the height from
                // being zero when it is used as a divisor below.
                if (right - left > 0 && height > 0) {
                    View view = BaseLoaderActivity.this.findViewById(1896482665);
                    if (view != null) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                            boolean inMultiWindow = ScreenUiHelper.isInMultiWindow(BaseLoaderActivity.this);
                            // Multi-window always takes the landscape ratio and keeps the view's
                            // own height. Outside multi-window, the ratio follows the
                            // configuration orientation, where 2 means landscape, and the full
                            // screen height replaces the view height.
                            int landscape = 1;
                            if (!inMultiWindow) {
                                if (BaseLoaderActivity.this.getResources().getConfiguration().orientation != 2) {
                                    landscape = 0;
                                }
                                height = QAViewUtils.getScreenHeight();
                            }
                            int measuredHeight = view.getMeasuredHeight();
                            // A measured height of 0 means the target view has not been measured
                            // yet, so the margin is left alone until a later pass.
                            if (measuredHeight != 0) {
                                // The space left under the view is split by ratio: 0.5 for
                                // landscape or multi-window, 0.6 for portrait. These match
                                // LANDSCAPE_MARGIN_RATIO and PORTRAIT_MARGIN_RATIO, so change them
                                // together. For example, in portrait a height of 2000 with a
                                // measured height of 400 gives (2000 - 400) * 0.6 = 960 px of
                                // bottom margin.
                                float margin = (height - measuredHeight) * (landscape != 0 ? 0.5F : 0.6F);
                                // Only a shift larger than 17% of the height is applied; at height
                                // 2000 that is 340 px. After an update, the next layout pass finds
                                // a gap under 1 px, so setLayoutParams does not keep re-triggering
                                // this listener.
                                if (Math.abs(params.bottomMargin - margin) * 1.0 / height > 0.17) {
                                    params.bottomMargin = (int) margin;
                                    view.setLayoutParams(params);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Relaunches the current rpk in place. needRefresh is false and rpk_reopen marks the
        // launch as a reopen. Nothing happens if appInfo is not set yet.
        reopenCallback = new ReopenHelper.ReopenCallback() {
            @Override
            public void onReopen(WeakReference<Activity> activityWeakReference) {
                if (BaseLoaderActivity.this.appInfo == null) {
                    return;
                }
                RpkPageInfo pageInfo = new RpkPageInfo();
                pageInfo.setPackageName(BaseLoaderActivity.this.appInfo.getPackageName());
                pageInfo.setLatestNeed(false);
                Intent intent = new Intent();
                intent.putExtra("rpk_load_page", pageInfo);
                intent.putExtra("rpk_reopen", true);
                // The activity is held weakly. If it has already been collected, no relaunch is
                // made.
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    AppContext.getInstance().launchActivity(activity, intent, null);
                    // Passing 0, 0 turns off the transition animation, so the reopen does not show
                    // as a new screen opening.
                    activity.overridePendingTransition(0, 0);
                }
            }
        };
        isReopening = false;
    }


    public static void callApplyDisplayConfig(BaseLoaderActivity activity, PageConfig3 display, boolean isGrayMode) {
        activity.applyGrayMode(display, isGrayMode);
    }


    /**
     * The menu is prepared only when bring-to-front is disabled, the activity is not null, and the
     * union menu config is either absent or allows display. An invalid activity stops it before
     * any background work starts.
     */
    public static void prepareMenu(final BaseLoaderActivity activity, final boolean isMenu, final AppInfo2 appInfo, final ActionBarSettings options) {
        if (!isBringToFrontEnabled() && activity != null
                && (AppContext.getInstance().getConfig().getMenu() == null
                        || AppContext.getInstance().getConfig().getMenu().isDisplayUnionMenu(activity.getApplication()))) {
            if (com.huawei.fastapp.app.utils.ActivityUtils.isActivityInvalid(activity)) {
                return;
            }
            BackgroundExecutor.getInstance().execute(() -> showMenuOnUiThread(appInfo, activity, isMenu, options));
        }
    }


    /**
     * The listener is not registered when the environment reports no menu support. Otherwise it
     * receives rule results for the "unimenu" event.
     */
    public static void registerUnionMenuListener(PageConfig displayInfo, final BaseLoaderActivity activity, ActionBarSettings options, final AppInfo2 appInfo) {
        if (EnvironmentChecker.isMenuUnsupported()) {
            return;
        }
        RuleEngineHolder.getEngine().queryRuleCallback("unimenu", new RuleResultListener(activity, displayInfo, options, appInfo));
    }


    public static boolean firstLayoutOf(BaseLoaderActivity activity) {
        return activity.firstLayout;
    }


    /**
     * Like the other set...Of helpers, returns the value it stores so the call can be used as an
     * expression.
     */
    public static boolean setFirstLayoutOf(BaseLoaderActivity activity, boolean firstLayout) {
        activity.firstLayout = firstLayout;
        return firstLayout;
    }


    public static View loadingViewOf(BaseLoaderActivity activity) {
        return activity.loadingView;
    }


    public static void callSetupFullScreen(BaseLoaderActivity activity, boolean fullScreen, String appType, String fitCutout) {
        activity.applyWindowFlags(fullScreen, appType, fitCutout);
    }


    public static View errorViewOf(BaseLoaderActivity activity) {
        return activity.errorView;
    }


    public static void callHideLoadingView(BaseLoaderActivity activity) {
        activity.setLoadingVisible(false);
    }


    public static void callApplyOrientation(BaseLoaderActivity activity, int orientation) {
        activity.applyOrientation(orientation);
    }


    /**
     * Passing true moves the whole task back, even when this activity is not the task root.
     */
    public static void moveToBackground(Activity activity) {
        activity.moveTaskToBack(true);
    }


    public static String progressTipOf(BaseLoaderActivity activity) {
        return activity.progressTip;
    }


    public static void callUpdateOrientation(BaseLoaderActivity activity, int orientation) {
        activity.applyOrientation(orientation);
    }


    /**
     * The jump is reported before the launch is tried. The dismiss broadcast and the BI action are
     * sent even when the package has no launch intent or its activity is not found.
     */
    public static void jumpToInstalledApp(Context context, String packageName, String detailId) {
        ReportOperationUtils.reportDetailType7(context, detailId);
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            try {
                ActivityStarter.startActivity(context, launchIntentForPackage);
            } catch (ActivityNotFoundException e) {
                // A missing activity is only logged. The method still goes on to dismiss the popup
                // and report.
                FastLogUtils.eF("BaseLoaderActivity", "jump to installed app failed,activity not found");
            }
        }
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.huawei.fastapp.united_ad_popview_dismiss"));
        AppContextHolder2 holder = AppContextHolder2.INSTANCE;
        // The ad action is reported only when a current app is held, using its app id.
        if (holder.getCurrentApp() != null) {
            BiReporter.getInstance().reportAdAction(context, holder.getCurrentApp().getAppId(), "clickJump", packageName);
        }
    }


    public static String setProgressTipOf(BaseLoaderActivity activity, String progressTip) {
        activity.progressTip = progressTip;
        return progressTip;
    }


    public static boolean setExitConfirmedOf(BaseLoaderActivity activity, boolean exitConfirmed) {
        activity.isExitConfirmed = exitConfirmed;
        return exitConfirmed;
    }


    /**
     * Runs the database lookup on the calling thread, which is the background executor when called
     * from prepareMenu. Only the view work is posted to the UI thread.
     */
    public static void showMenuOnUiThread(final AppInfo2 appInfo, final BaseLoaderActivity activity, final boolean isMenu, final ActionBarSettings options) {
        // A type of -1 is filled in from the installed-app record for the same package. If there
        // is no record or the package name is empty, the type stays -1.
        if (appInfo != null && appInfo.getGame() == -1 && !TextUtils.isEmpty(appInfo.getPackageName())) {
            InstalledAppItem record = FastAppDBManager.getInstance(activity).getInstalledAppByPkg(appInfo.getPackageName());
            if (record != null) {
                appInfo.setGame(record.getRpkType());
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished while the lookup ran, so the menu is only touched
                // while it is still alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    PageConfig displayInfo = activity.getSDKInstance().getDisplay();
                    new StringBuilder().append("isMenu=").append(isMenu).append(",isFullScreen=").append(displayInfo.isFullScreen())
                            .append(",isFullScreen=").append(displayInfo.isFullScreen());
                    ActionBarSettings style = options;
                    // Every branch detaches and clears any existing menuView before building a new
                    // one, so only one menu is ever attached. The last branch detaches without
                    // hiding it first.
                    if (style != null && !"default".equals(style.getLockCustomize())) {
                        // A non-default menu type chooses between the cover menu and the bound
                        // menu. With no style or the default type, isMenu and special mode choose
                        // instead.
                        if ("cover".equals(options.getLockCustomize())) {
                            MenuView currentMenu = activity.menuView;
                            if (currentMenu != null) {
                                currentMenu.setMenuVisibility(8);
                                activity.menuView.releaseResources(activity);
                                activity.menuView = null;
                            }
                            BaseLoaderActivity.createMenuWithInfo(displayInfo, activity.getSDKInstance().getPackageInfo(), activity, options, appInfo);
                        } else {
                            MenuView currentMenu = activity.menuView;
                            if (currentMenu != null) {
                                currentMenu.setMenuVisibility(8);
                                activity.menuView.releaseResources(activity);
                                activity.menuView = null;
                            }
                            BaseLoaderActivity.doCreateMenuViewWithEvent(isMenu, displayInfo, activity.getSDKInstance().getPackageInfo(), activity, options, appInfo);
                        }
                    } else if (!isMenu && !EnvironmentChecker.isSpecialMode()) {
                        MenuView currentMenu = activity.menuView;
                        if (currentMenu != null) {
                            currentMenu.setMenuVisibility(8);
                            activity.menuView.releaseResources(activity);
                            activity.menuView = null;
                        }
                        BaseLoaderActivity.loadPageWithOptions(displayInfo, activity, options, appInfo);
                    } else {
                        MenuView currentMenu = activity.menuView;
                        if (currentMenu != null) {
                            currentMenu.releaseResources(activity);
                            activity.menuView = null;
                        }
                        BaseLoaderActivity.initMenuWithPackage(displayInfo, activity, activity.getSDKInstance().getPackageInfo(), options, appInfo);
                    }
                    // Only a WebAppSDkInstance is given the new menu's info. If no menu was built,
                    // nothing is passed on.
                    if (activity.menuView != null) {
                        FastSDKInstance instance = activity.getSDKInstance();
                        if (instance instanceof WebAppSDkInstance) {
                            ((WebAppSDkInstance) instance).setMenuInfo(activity.menuView.getMenuInfo());
                        }
                    }
                }
            }
        });
    }


    public static TextView progressTipViewOf(BaseLoaderActivity activity) {
        return activity.progressTipView;
    }


    public static void callUpdateLoadingText(BaseLoaderActivity activity, String b, String a) {
        activity.updateLoadingText(b, a);
    }


    public static String loadingTipOf(BaseLoaderActivity activity) {
        return activity.loadingTip;
    }


    public static View loadingMaskViewOf(BaseLoaderActivity activity) {
        return activity.loadingMaskView;
    }


    /**
     * Status "0" enables dynamic code. Any other status besides "2" and "3" disables it, and so
     * does a null status. For "2" and "3", a whitelist time wins first, then the APK loader
     * enables it outright. Otherwise an effective time is read from metadata.
     */
    public static void handleDynamicCodeResult(RuleEngineResultBean bean) {
        String status = bean.getStatus();
        FastLogUtils.iF("BaseLoaderActivity", "DYNAMIC_CODE: " + status);
        if (!"2".equals(status) && !"3".equals(status)) {
            UserInfoHolder.getInstance().getDynamicCodeConfig().setEnabled("0".equals(status));
        } else {
            long whitelistTime = WhitelistUtils.getDynamicCodeEffectiveTime(UserInfoHolder.getInstance().getPackageName());
            // A whitelist time of -1 means no whitelist entry for this package. Any other value is
            // applied and ends the handling.
            if (whitelistTime != -1L) {
                UserInfoHolder.getInstance().getDynamicCodeConfig().setWhitelistEffectiveTime(whitelistTime);
                return;
            }
            if (QAEnvironment.isApkLoader()) {
                UserInfoHolder.getInstance().getDynamicCodeConfig().setEnabled(true);
                return;
            }
            List<RuleEngineMetaData> metaDataList = bean.getMetaDataList();
            long effectiveTime = -1L;
            if (!CollectionUtils.isEmpty(metaDataList)) {
                // Only the first entry that matches the status is parsed
                for (RuleEngineMetaData data : metaDataList) {
                    // Status "2" reads the entry named "0" and status "3" reads the entry named
                    // "1". Its first value must be a decimal long string.
                    if (("2".equals(status) && "0".equals(data.getName()))
                            || ("3".equals(status) && "1".equals(data.getName()))) {
                        try {
                            effectiveTime = Long.parseLong((String) data.getMetaDataList().get(0));
                        } catch (NumberFormatException e) {
                            FastLogUtils.eF("BaseLoaderActivity", "parse effectivetime with exception");
                        }
                        break;
                    }
                }
            }
            // No matching entry or an unparsable value leaves the time at -1, which disables
            // dynamic code rather than setting a time.
            if (effectiveTime == -1L) {
                UserInfoHolder.getInstance().getDynamicCodeConfig().setEnabled(false);
            } else {
                UserInfoHolder.getInstance().getDynamicCodeConfig().setEffectiveTime(effectiveTime);
            }
        }
    }


    public static String setLoadingTipOf(BaseLoaderActivity activity, String loadingTip) {
        activity.loadingTip = loadingTip;
        return loadingTip;
    }


    public static boolean errorShownOf(BaseLoaderActivity activity) {
        return activity.errorShown;
    }


    public static RpkLoadingProgressBar loadingProgressBarOf(BaseLoaderActivity activity) {
        return activity.loadingProgressBar;
    }


    public static boolean setErrorShownOf(BaseLoaderActivity activity, boolean errorShown) {
        activity.errorShown = errorShown;
        return errorShown;
    }


    public static Handler uiHandlerOf(BaseLoaderActivity activity) {
        return activity.uiHandler;
    }


    public static void callShowLoadError(BaseLoaderActivity activity, int errorCode, String errorMsg) {
        activity.showLoadError(errorCode, errorMsg);
    }


    public static boolean loadingVisibleOf(BaseLoaderActivity activity) {
        return activity.loadingVisible;
    }


    public static void callShowAntiBreakDialog(BaseLoaderActivity activity, AntiAddiction.BreakInfo antiBreakMsg) {
        activity.showAntiBreakDialog(antiBreakMsg);
    }


    public static int getSceneCode() {
        return sceneCode;
    }


    public static AlertDialog confirmDialogOf(BaseLoaderActivity activity) {
        return activity.confirmDialog;
    }


    public static View networkErrorViewOf(BaseLoaderActivity activity) {
        return activity.networkErrorView;
    }


    public static AlertDialog setConfirmDialogOf(BaseLoaderActivity activity, AlertDialog dialog) {
        activity.confirmDialog = dialog;
        return dialog;
    }


    public static void callOnSdkInstanceCreated(BaseLoaderActivity activity, QASDKInstance instance) {
        activity.onInstanceReady(instance);
    }


    public static void callRefreshLoadingState(BaseLoaderActivity activity) {
        activity.showLoadingViewAsync();
    }


    public static AlertDialog networkDialogOf(BaseLoaderActivity activity) {
        return activity.networkDialog;
    }


    public static void bindMenuListeners(final BaseLoaderActivity activity) {
        // switch to background
        activity.menuView.setMiniBtnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastAppInfo3 packageInfo = AppContext2.instance.getPackageInfo();
                // The switch-back action is reported only when the rule engine is enabled and
                // package info is known; the move to background happens either way.
                if (UnionMenuHelper.shouldShowUnionMenu() && packageInfo != null) {
                    FastAppReporter.getInstance()
                        .reportMenuActionDefaults(activity, packageInfo.getAppId(), "switchToBack", "");
                }
                switchToBackground(activity);
            }
        });

        // Whenever the rule engine is enabled the native menu is shown, in every region. Otherwise
        // an SDK instance is required, and the page's onMenuPress handler is preferred when the
        // root component declares one.
        activity.menuView.setMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = UnionMenuHelper.shouldShowUnionMenu();
                // Both branches show the menu when the rule engine is enabled, so the region check
                // does not change the outcome here.
                if (AgreementUtil.INSTANCE.isChinaCountry() && enabled) {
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
                        activity.getSDKInstance().fireMenuPressEvent();
                    } else {
                        showMenu(activity);
                    }
                }
            }
        });
        // The market launch is attempted before the ad info check and with an empty callback, so
        // it runs even when no ad info is available.
        activity.menuView.setDownloadClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.menuView == null) {
                    FastLogUtils.eF("BaseLoaderActivity", "activity.menuView is null");
                    return;
                }
                AdInfo unitedAdInfo = UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo();
                AppMarketConfig marketConfig = AppContext.getInstance().getConfig().getAppMarketConfig();
                if (marketConfig != null) {
                    marketConfig.tryLaunchMarket(activity, FastAppConfigHolder.INSTANCE.getEffectiveCountryCode(), () -> {
                    });
                }

                if (unitedAdInfo == null) {
                    FastLogUtils.eF("BaseLoaderActivity", "unitedAdInfo null");
                    return;
                }

                // An app that is already installed opens its detail page; otherwise the install
                // flow starts.
                if (PackageUtils4.isPackageInstalled(activity, unitedAdInfo.getPackageName())) {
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

    public static AlertDialog getAlertDialog(BaseLoaderActivity activity) {
        return activity.mAlertDialog;
    }

    public static Handler getUiHandler(BaseLoaderActivity activity) {
        return activity.uiHandler;
    }

    public static View getContentView(BaseLoaderActivity activity) {
        return activity.contentView;
    }

    /**
     * The exit dialog that showExitDialog puts up and its buttons clear.
     */
    public static AlertDialog getExitDialog(BaseLoaderActivity activity) {
        return activity.exitDialog;
    }

    public static AlertDialog setExitDialog(BaseLoaderActivity activity, AlertDialog exitDialog) {
        activity.exitDialog = exitDialog;
        return exitDialog;
    }

    public static View getEmptyView(BaseLoaderActivity activity) {
        return activity.emptyView;
    }

    public static PageNavigator getLoadCallback(BaseLoaderActivity activity) {
        return activity.loadCallback;
    }

    public static boolean isIconRefreshing(BaseLoaderActivity activity) {
        return activity.iconRefreshing;
    }

    public static boolean setIconRefreshing(BaseLoaderActivity activity, boolean iconRefreshing) {
        activity.iconRefreshing = iconRefreshing;
        return iconRefreshing;
    }

    public static boolean setNeedRefresh(BaseLoaderActivity activity, boolean needRefresh) {
        activity.needRefresh = needRefresh;
        return needRefresh;
    }


    /**
     * On large screens whose default orientation is landscape, the requested orientation is
     * ignored and landscape (0) is forced. Everywhere else the caller's value is used unchanged.
     */
    private void applyOrientation(int orientation) {
        if (ScreenUtils.isLargeScreen() && ScreenUtils.isLandscapeDefault(this)) {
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


    public static JSONObject setLoaderParams(BaseLoaderActivity activity, JSONObject loaderExtraParams) {
        activity.mLoaderExtraParams = loaderExtraParams;
        return loaderExtraParams;
    }


    /**
     * The params of a page jump that waits for its rpk file (empty when none waits).
     */
    public static String getPageTag(BaseLoaderActivity activity) {
        return activity.pendingPageParams;
    }


    public static String setPageTag(BaseLoaderActivity activity, String pendingPageParams) {
        activity.pendingPageParams = pendingPageParams;
        return pendingPageParams;
    }


    public static CountDownLatch getLoadLatch(BaseLoaderActivity activity) {
        return activity.mLoadLatch;
    }


    public static AppInfo2 setAppInfo(BaseLoaderActivity activity, AppInfo2 appInfo) {
        activity.mAppInfo = appInfo;
        return appInfo;
    }


    public static void doExitApp(Activity activity) {
        if (activity instanceof FastAppBaseActivity) {
            ((FastAppBaseActivity) activity).exitApp();
        } else if (activity != null) {
            activity.finish();
        }
    }


    public static PageLoadObserver pageLoadObserverOf(BaseLoaderActivity activity) {
        return activity.pageLoadObserver;
    }


    public static LoadStateObserver.Callback getLoadStateCallback(BaseLoaderActivity activity) {
        return activity.mLoadStateCallback;
    }


    /**
     * Loads a page of the app with extra params merged over the page's own (LoadCallback's params).
     */
    public static void doLoadPage(BaseLoaderActivity activity, PageInfo pageInfo, AppInfo2 appInfo,
            JSONObject mergeParams) {
        activity.new LoadCallback(mergeParams).loadPage(pageInfo, appInfo);
    }


    /**
     * Checks the running app for an rpk update (LoadCallback.checkRpkUpdate).
     */
    public static void doCheckUpdate(BaseLoaderActivity activity) {
        activity.new LoadCallback(activity.pageSession.getLoadParams()).checkRpkUpdate(activity.appInfo);
    }


    public static void releaseEngine() {
        EngineManager.getInstance().release();
    }


    public static void callSuperOnLoadFinished(BaseLoaderActivity activity) {
        activity.superOnLoadFinished();
    }


    /**
     * The base step of a finished load: the flag that checkLoadFinished reads.
     */
    public final void superOnLoadFinished() {
        isLoadFinished = true;
    }


    public static void doOnMenuDismissed(BaseLoaderActivity activity) {
        activity.onMenuDismissed();
    }


    public static void doOnMenuShown(BaseLoaderActivity activity) {
        activity.onMenuShown();
    }


    /**
     * Told when the loader's menu is shown; the base does nothing (a loader that pauses its page
     * behind the menu overrides it).
     */
    public void onMenuShown() {
    }


    /**
     * Told when the loader's menu is dismissed; the base does nothing.
     */
    public void onMenuDismissed() {
    }


    public static void doRenderPage(BaseLoaderActivity activity, FastSDKInstance instance, PageInfo pageInfo,
            AppInfo2 appInfo) {
        activity.renderPage(instance, pageInfo, appInfo);
    }


    /**
     * Renders a page of the app: a missing or destroyed instance is reported as error 19 (as in
     * renderPage(data, url, params)); else the page loads through a load callback with the
     * session's load params.
     */
    public void renderPage(FastSDKInstance instance, PageInfo pageInfo, AppInfo2 appInfo) {
        if (instance == null || instance.isDestroy()) {
            pageSession.reportError(19);
            return;
        }
        new LoadCallback(pageSession.getLoadParams()).loadPage(pageInfo, appInfo);
    }


    public static void doHandleLoadTimeout(BaseLoaderActivity activity) {
        activity.handleLoadTimeout();
    }


    /**
     * The load did not finish in time (MSG_LOAD_TIMEOUT): unless it finished meanwhile, the
     * progress is hidden and the error page shown (resetLoadState(false)).
     */
    public void handleLoadTimeout() {
        if (isLoadFinished) {
            return;
        }
        FastLogUtils.iF(TAG, "load timeout");
        resetLoadState(false);
    }


    public static void doHandleLoadFailed(BaseLoaderActivity activity) {
        activity.handleLoadFailed();
    }


    /**
     * The load failed: the progress is hidden and the error page shows the last load error
     * (showLoadError's code).
     */
    public void handleLoadFailed() {
        showLoadingProgressBar(false);
        showErrorView(true, mErrorCode);
    }


    public static void doInitLoader(BaseLoaderActivity activity) {
        activity.initLoader();
    }


    /**
     * The loader's one-time start of the app kit (initSdk runs once per activity).
     */
    public void initLoader() {
        initSdk();
    }


    /**
     * The current page is torn down before the next one loads: its instance is destroyed and a
     * fresh one (initSDKInstance) takes its place, which the page load then fills and renders.
     */
    public static void onPageDestroy(BaseLoaderActivity activity) {
        activity.initSDKInstance();
    }


    /**
     * A loaded game or web app page can be brought back to the front by its bring-to-front
     * broadcast; the receiver is registered once per activity.
     */
    public static void notifyGameLoaded(BaseLoaderActivity activity) {
        if (activity.gameFrontReceiver == null) {
            activity.registerGameFrontReceiver();
        }
    }


    /**
     * Once a page is ready, a later bring-to-front broadcast reports the render success and hands
     * the intent on (error code 0); the receiver is registered once per activity.
     */
    public static void onPageReady(BaseLoaderActivity activity) {
        if (activity.fastAppFrontReceiver == null) {
            activity.registerBringFrontReceiver(0, null);
        }
    }


    /**
     * The rpk's basic info arrived: its icon url is kept for the loading view and its name shown
     * as the app name (the first non-empty name wins, see updateAppInfo).
     */
    public static void updateNavigation(BaseLoaderActivity activity, String iconUrl, String rpkName) {
        if (!TextUtils.isEmpty(iconUrl)) {
            activity.iconUrl = iconUrl;
        }
        activity.updateAppInfo(rpkName, null);
    }


    /**
     * A page of a known app replaces the page this activity shows, so the old one is torn down first.
     */
    public static boolean isAppInfoValid(BaseLoaderActivity activity, AppInfo2 appInfo) {
        return appInfo != null && activity.getSDKInstance() != null;
    }


    /**
     * The merged params of the page being loaded are kept as the activity's page params.
     */
    public static void reportPageParams(BaseLoaderActivity activity, PageInfo pageInfo, AppInfo2 appInfo,
            JSONObject params) {
        activity.pageParams = params == null ? null : params.toJSONString();
        FastLogUtils.iF("BaseLoaderActivity", "page params of " + (pageInfo == null ? null : pageInfo.getPath())
            + " set for " + (appInfo == null ? null : appInfo.getPackageName()));
    }


    /**
     * A bring-to-front of the running game ends any pending retry of a missing page.
     */
    public static void handleRetry(BaseLoaderActivity activity) {
        activity.retryCount = 0;
    }


    public static void callSuperRestart(BaseLoaderActivity activity) {
        activity.superRestart();
    }


    public final void superRestart() {
        super.onRestart();
    }


    /**
     * The activity is the page's share and path provider: PageHelper asks it for the page it shows.
     */
    public static PagePathProvider getShareCallback(BaseLoaderActivity activity) {
        return activity;
    }


    /**
     * While a relaunch is pending the activity is recreated at once, so no menu is prepared for it.
     */
    public static boolean isBringToFrontEnabled() {
        return PendingLaunchStore.getInstance().isPending();
    }


    public static void resetLoadState(BaseLoaderActivity activity) {
        activity.resetLoadState(false);
    }


    public static void reloadPage(BaseLoaderActivity activity) {
        activity.reloadPage();
    }


    /**
     * The destroyed page's resource helper (fonts, images and files of the app) is released off
     * the main thread.
     */
    public final void releaseInBackground() {
        FastSDKInstance instance = getSDKInstance();
        if (instance != null) {
            QAResourceHelper.getInstance(instance).releaseResources();
        }
    }


    /**
     * The apk loader found an installed copy signed with another certificate: the message says so,
     * and the load ends.
     */
    public final void onCertificateConflict(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        finish();
    }


    /**
     * A "fastgame" load starts the game on the page the activity holds, else the app's entry page.
     */
    public final void launchGame() {
        PageInfo page = pageInfo != null ? pageInfo : PageInfoFactory.getEntryPage(appInfo);
        new LoadCallback(pageSession.getLoadParams()).loadGamePage(page, appInfo);
    }


    public final void openPackage(Context context, String packageName) {
        AppContext.getInstance().openApp(context, packageName);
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


    public static void initMenuWithPackage(PageConfig displayInfo, BaseLoaderActivity activity,
            FastAppInfo3 packageInfo, ActionBarSettings actionBarStyle, AppInfo2 appInfo) {
        initMenuView(displayInfo, activity, packageInfo, actionBarStyle, appInfo);
    }


    public static PageInfo setPageInfo(BaseLoaderActivity activity, PageInfo pageInfo) {
        // the page's name and path are read from pageInfo (getPageName, getPagePath)
        activity.mPageInfo = activity.pageInfo = pageInfo;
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


    public static void showMenuView(BaseLoaderActivity activity) {
        MenuView menuView = activity.menuView;
        if (menuView != null && menuView.getMenuController() != null) {
            menuView.getMenuController().showMenu();
        }
    }


    public static void openDetailPage(Context context, String packageName, String detailId) {
        jumpToInstalledApp(context, packageName, detailId);
    }


    /**
     * The menu is hidden in half-screen mode and visible otherwise.
     */
    public static void createMenuView(final PageConfig displayInfo, final FastAppInfo3 packageInfo,
            final BaseLoaderActivity activity, ActionBarSettings actionBarStyle, final AppInfo2 appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        (activity.menuView = activity.mLaunchHelper.createMenuView(activity, displayInfo, packageInfo, actionBarStyle,
            appInfo)).setMenuVisibility(!activity.isHalfScreenMode() ? View.VISIBLE : View.GONE);
        activity.menuView.setExitClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(activity);
            }
        });
        activity.menuView.setMoreClickListener2(new View.OnClickListener() {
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


    public static void onAdInstallClick(BaseLoaderActivity activity, AdInfo unitedAdInfo) {
        handleAdInstallClick(activity, unitedAdInfo);
    }


    public static void onCloseClick(Activity activity) {
        handleCloseClick(activity);
    }


    public static void doStartLoadRpk(BaseLoaderActivity activity) {
        activity.loadRpk();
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
    public static void initMenuView(PageConfig displayInfo, final BaseLoaderActivity activity,
            FastAppInfo3 packageInfo, ActionBarSettings actionBarStyle, final AppInfo2 appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        // menuView is assigned inside this condition before shouldDragMenu runs, so the drag
        // check inspects the newly created menu rather than a previous one.
        if ((activity.menuView = activity.mLaunchHelper.createMenuView(activity, displayInfo, packageInfo,
            actionBarStyle, appInfo)).getMenuLayoutView() instanceof FloatMenuView) {
            ((FloatMenuView) activity.menuView.getMenuLayoutView()).setDrag(shouldDragMenu(displayInfo, activity));
        }
        // Half-screen mode does not set mIsMenuEnabled, and this method never clears it, so a
        // value set earlier still counts below.
        if (!activity.isHalfScreenMode()) {
            activity.mIsMenuEnabled = true;
        }
        // The menu is shown when it is enabled and not held back for full screen; otherwise it is
        // created but hidden.
        if (activity.mIsMenuEnabled && !activity.mIsFullScreenMenuRequired) {
            activity.menuView.setMenuVisibility(View.VISIBLE);
        } else {
            activity.menuView.setMenuVisibility(View.GONE);
        }
        bindMenuListeners(activity);
    }


    public static PageManager getPageController(BaseLoaderActivity activity) {
        return activity.mPageController;
    }


    public static String getAppName(BaseLoaderActivity activity) {
        return activity.appName;
    }


    public static String setAppName(BaseLoaderActivity activity, String appName) {
        activity.appName = appName;
        return appName;
    }


    public static TextView getTitleView(BaseLoaderActivity activity) {
        return activity.titleView;
    }


    public static void callSuperExitApp(BaseLoaderActivity activity) {
        activity.superExitApp();
    }


    public final void superExitApp() {
        super.exitApp();
    }


    public static String setAppType(BaseLoaderActivity activity, String appType) {
        activity.mAppType = appType;
        return appType;
    }


    public static PageManager setPageController(BaseLoaderActivity activity, PageManager pageController) {
        activity.mPageController = pageController;
        return pageController;
    }


    public static void doOnLoadResult(BaseLoaderActivity activity, boolean isSuccess) {
        activity.handleMissJsUpdate(isSuccess);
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
        activity.showLoadingView();
    }


    public static void doReportLoadError(BaseLoaderActivity activity, int errorCode, String reason) {
        activity.reportLoadError(errorCode, reason);
    }


    public static boolean checkLoadFinished(BaseLoaderActivity activity) {
        return activity.isLoadFinished;
    }


    public static void createMenuViewWithEvent(boolean menuPressEnabled, final PageConfig displayInfo,
            final FastAppInfo3 packageInfo, final BaseLoaderActivity activity, ActionBarSettings actionBarStyle,
            final AppInfo2 appInfo) {
        if (packageInfo != null) {
            packageInfo.setErrorCode(activity.mErrorCode);
            packageInfo.setIconUrl(activity.mIconUrl);
            packageInfo.setErrorCodeValue(activity.mErrorCodeValue);
        }
        (activity.menuView = activity.mLaunchHelper.createMenuView(activity, displayInfo, packageInfo, actionBarStyle,
            appInfo)).setMenuVisibility(!activity.isHalfScreenMode() ? View.VISIBLE : View.GONE);
        activity.menuView.setExitClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(activity);
            }
        });
        activity.menuView.setMoreClickListener2(new View.OnClickListener() {
            // In region CN with the rule engine enabled, the native menu always shows. Elsewhere
            // the page's onMenuPress handler is used only when the rule engine is disabled and
            // menuPressEnabled is true. A missing root component falls back to the native menu,
            // and a missing SDK instance ignores the click.
            @Override
            public void onClick(View v) {
                if (AgreementUtil.INSTANCE.isChinaCountry() && UnionMenuHelper.shouldShowUnionMenu()) {
                    showMenu(activity);
                } else {
                    WXSDKInstance instance = activity.getSDKInstance();
                    if (instance == null) {
                        return;
                    }
                    QAComponent rootComponent = instance.getRootComponent();
                    if (rootComponent != null && !UnionMenuHelper.shouldShowUnionMenu()) {
                        if (rootComponent.getDomEvents().contains("onMenuPress") && menuPressEnabled) {
                            activity.getSDKInstance().fireMenuPressEvent();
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


    public static void doDownloadUnitedAd(BaseLoaderActivity activity, Activity context, AdInfo unitedAdInfo) {
        activity.menuView.showUnitedAd(activity, unitedAdInfo);
    }


    public static void doShowMenuBar(BaseLoaderActivity activity, boolean isShow) {
        activity.showMenuBar(isShow);
    }


    public static void doShowUnitedAd(BaseLoaderActivity activity, AdInfo unitedAdInfo) {
        activity.showUnitedAd(activity, unitedAdInfo);
    }


    public static void loadPageWithOptions(PageConfig displayInfo, BaseLoaderActivity activity,
            ActionBarSettings actionBarStyle, AppInfo2 appInfo) {
        registerUnionMenuListener(displayInfo, activity, actionBarStyle, appInfo);
    }


    /**
     * Exit happens immediately when there is no market config or when tryLaunchMarket returns
     * false. When it returns true, doExitApp runs from the callback instead.
     */
    public static void handleCloseClick(Activity activity) {
        AppMarketConfig marketConfig = AppContext.getInstance().getConfig().getAppMarketConfig();
        // exit directly unless the market config takes over and exits later
        if (marketConfig != null
            ? !marketConfig.tryLaunchMarket(activity, FastAppConfigHolder.INSTANCE.getEffectiveCountryCode(), () -> doExitApp(activity))
            : true) {
            doExitApp(activity);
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
                launchStore.setPending(true);
                launchStore.setUri(uri);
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


    public static boolean doCanLaunchApp(BaseLoaderActivity activity, AppInfo2 appInfo) {
        return activity.canLaunchApp(appInfo);
    }


    public static void createMenuWithInfo(PageConfig displayInfo, FastAppInfo3 packageInfo,
            BaseLoaderActivity activity, ActionBarSettings actionBarStyle, AppInfo2 appInfo) {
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
        AppMarketConfig marketConfig = AppContext.getInstance().getConfig().getAppMarketConfig();
        // Without a market config the activity moves to the background at once. When
        // tryLaunchMarket returns true, the move is left to its callback.
        if (marketConfig != null
            ? !marketConfig.tryLaunchMarket(activity, FastAppConfigHolder.INSTANCE.getEffectiveCountryCode(),
                () -> doMoveToBackground(activity))
            : true) {
            moveToBackground(activity);
        }
    }


    public static void doCreateMenuViewWithEvent(boolean menuPressEnabled, PageConfig displayInfo,
            FastAppInfo3 packageInfo, BaseLoaderActivity activity, ActionBarSettings actionBarStyle, AppInfo2 appInfo) {
        createMenuViewWithEvent(menuPressEnabled, displayInfo, packageInfo, activity, actionBarStyle, appInfo);
    }


    public static void doHideLoading(BaseLoaderActivity activity) {
        activity.setLoadingVisible(false);
    }


    public static void doUpdateStatusBar(BaseLoaderActivity activity) {
        ActionBarStyler.updateStatusBar(activity, activity.getSDKInstance().getDisplay(), activity.fullScreenFlag);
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
    public static boolean shouldDragMenu(PageConfig displayInfo, BaseLoaderActivity activity) {
        boolean shouldDrag = false;
        if (activity != null && displayInfo != null) {
            Boolean isFullScreen = displayInfo.isFullScreen();
            MenuView menuView = activity.menuView;
            int isFloatMenuView;
            if (menuView != null && menuView.getMenuLayoutView() instanceof FloatMenuView) {
                isFloatMenuView = 1;
            } else {
                isFloatMenuView = 0;
            }
            int isVersionLesser = 1070 > UnionMenuHelper.getVersionCode() ? 1 : 0;
            if (isFullScreen == null) {
                return isFloatMenuView != 0 && isVersionLesser != 0 ? true : shouldDrag;
            }
            if (isFloatMenuView != 0 && isFullScreen) {
                shouldDrag = true;
            }
        }
        return shouldDrag;
    }


    /**
     * Whether the page's soft input mode is switched to adjustResize (the switch back to
     * adjustPan happens only after one).
     */
    public static boolean isRunning(BaseLoaderActivity activity) {
        return activity.softInputResized;
    }


    public static boolean setRunning(BaseLoaderActivity activity, boolean softInputResized) {
        activity.softInputResized = softInputResized;
        return softInputResized;
    }


    public static boolean isPageVisible(BaseLoaderActivity activity) {
        return activity.isPageShown;
    }


    public static boolean setPageVisible(BaseLoaderActivity activity, boolean isPageShown) {
        activity.isPageShown = isPageShown;
        return isPageShown;
    }


    public static boolean isReady(BaseLoaderActivity activity) {
        return activity.mIsFullScreen;
    }


    public static boolean setReady(BaseLoaderActivity activity, boolean isFullScreen) {
        activity.mIsFullScreen = isFullScreen;
        return isFullScreen;
    }


    public static View getSplashView(BaseLoaderActivity activity) {
        return activity.backgroundView2;
    }


    public static void doApplyDisplay(BaseLoaderActivity activity, PageConfig3 display) {
        activity.applyGrayMode(display, activity.isGrayMode);
    }


    public static void doShareCurrentPage(BaseLoaderActivity activity, PageConfig displayInfo,
            Boolean shareCurrentPage, JSONObject loaderInfoExtraParams, Boolean usePageParams, String shareParams) {
        activity.loadShareParams(displayInfo, shareCurrentPage, loaderInfoExtraParams, usePageParams, shareParams);
    }


    /**
     * This expects a non-null unitedAdInfo and menuView; the ad click listener checks both before
     * reaching here. The click report is sent only when package info is known.
     */
    public static void handleAdInstallClick(final BaseLoaderActivity activity, AdInfo unitedAdInfo) {
        ReportOperationUtils.reportDetailType16(activity, unitedAdInfo.getDetailId());
        activity.menuView.showUnitedAd(activity, unitedAdInfo);
        AppContext2 globalConfig = AppContext2.instance;
        if (globalConfig.getPackageInfo() != null) {
            FastAppReporter.getInstance().reportMenuActionDefaults(activity,
                globalConfig.getPackageInfo().getAppId(), "clickInstall", unitedAdInfo.getPackageName());
        }
    }


    /**
     * A null loader info counts as invalid, and the path is checked only when the loader info
     * exists.
     */
    private boolean hasValidPageInfo() {
        return mLoaderInfo != null && ProcessResolver.isValid(mLoaderInfo.getUri());
    }


    public static void doShowErrorPage(BaseLoaderActivity activity, int errorCode, String errorMsg) {
        activity.showErrorView(true, errorCode);
    }


    public static boolean isClosing(BaseLoaderActivity activity) {
        return activity.mIsClosing;
    }


    public static boolean setClosing(BaseLoaderActivity activity, boolean isClosing) {
        activity.mIsClosing = isClosing;
        return isClosing;
    }


    private boolean isMenuVisible() {
        MenuView menuView = this.menuView;
        return menuView != null && menuView.getMenuVisibility() == View.VISIBLE;
    }


    public static View getErrorView(BaseLoaderActivity activity) {
        return activity.mErrorView;
    }


    /**
     * init rootContainer,backgroundView,emptyView,bannerView
     */
    public void initViews() {
        backgroundView2 = findViewById(R.id.fast_sdk_main_bg);
        emptyView = findViewById(R.id.empty);
        bannerView = findViewById(R.id.fast_sdk_banner_layout);
        rootContainer2 = findViewById(R.id.fast_sdk_container);
        // Released on every call, after the main views are looked up and before setRootContainer
        // and the navigator lookup, so code waiting on initLatch can go on. initLatch is
        // assigned when the activity is constructed.
        initLatch.countDown();
        setRootContainer(rootContainer2);
        // With a page navigator, the SDK toolbar is hidden and the navigator's view takes over.
        // toolbar then stays null and is passed that way to NavBarSetter.
        loadCallback = AppContextHolder2.getInstance().getGameConfig().getPageNavigator();
        if (loadCallback != null) {
            View view = findViewById(R.id.fast_sdk_toolbar);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (DeviceUtils2.isEmbeddedMode()
                && bannerView != null
                && bannerView.getFitsSystemWindows()) {
                bannerView.setFitsSystemWindows(false);
            }
            if (backgroundView2 != null) {
                backgroundView2.setBackgroundColor(getResources().getColor(R.color.white));
            }
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            ViewGroup root = findViewById(R.id.parent);
            // The navigator view and its reload listener are created only once; the reset listener
            // is set again on each call.
            if (colorAdapter == null) {
                colorAdapter = loadCallback.create(this, root);
                colorAdapter.setOnReloadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadPage();
                    }
                });
            }
            colorAdapter.setOnResetClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetLoadState(true);
                }
            });
            colorAdapter.setVisibility(View.GONE);
            colorAdapter.setEnabled(true);
            colorAdapter.apply();
        } else {
            toolbar = findViewById(R.id.fast_sdk_toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            // Set the default title panel
            if (actionBar != null) {
                actionBar.hide();
                actionBar.setTitle("");
            }
        }
        navBarSetter = new NavBarSetter(toolbar, hostActivity);
        QASDKEngine.setActivityNavBarSetter(navBarSetter);
        QASDKEngine.setNotificationBarSetter(NotificationBarSetterAdapter.getInstance());
        Window mWindow = getWindow();
        mWindow.setFormat(PixelFormat.TRANSLUCENT);

        loadingView = findViewById(R.id.loadingView);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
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

        titleView = findViewById(R.id.fast_sdk_title);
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
            + EmuiVersionUtil.getInstance().getEmuiLevel());
        return EmuiVersionUtil.getInstance().getEmuiLevel() <= 15;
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
            PageConfig2 errorPageInfo = appInfo.getRouter();
            if (errorPageInfo != null) {
                checkPageName(appInfo.getPackageName(), getPageName(), errorPageInfo.getErrorPage());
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
        int versionCode = appInfo != null ? appInfo.getVersionCodeInt() : 0;
        MaintainDataReporter.getInstance().reportLoadError(this, pageSession.getPackageName(), errorCode, errorMsg,
            versionCode, RpkUtils.getApiLevel(this));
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
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF("BaseLoaderActivity", "this region not support united");
            return false;
        }
        if (TrialModeChecker2.isTrialMode(hostActivity)) {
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
        StartupTimer.getTimer("waitEnvReady").begin();
        EnvManager.getInstance().waitReady();

        // The engine is initialised only when appPackageName differs from installedAppId.
        // appPackageName must not be null here.
        if (!appPackageName.equals(installedAppId)) {
            JsEngineLoader.init();
        }
        StartupTimer.getTimer("waitEnvReady").end();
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
        if (HalfScreenManager.getInstance() == null || HalfScreenManager.getInstance().getActivity2() != null) {
            return;
        }
        String permission = getPackageName() + ".permissions.EXIT_PERMISSION";
        // The action is prefixed with the package name taken from the launch intent, so each app
        // gets its own close action. Senders need the EXIT_PERMISSION of this package.
        String action = getPackageNameFromIntent(getIntent()) + "action_half_screen_app_close";
        registerReceiver(HalfScreenManager.getInstance().getCloseReceiver(), new IntentFilter(action), permission,
            null);
        HalfScreenManager.getInstance().setActivity(this);
    }


    /**
     * Only deep links are checked. For example, with a platform version of 1100, a minimum of 1200
     * hides the loading view, shows a toast and finishes. A minimum of 1070 is copied into
     * packageInfo, and a minimum of 1100 or 0 changes nothing. The method keeps running after
     * finish, but the second test cannot pass then, because the minimum is above the platform
     * version.
     */
    public final void checkPlatformVersion(FastAppInfo3 packageInfo) {
        if (isDeepLink) {
            WidgetInfo info = findMinVersionInfo();
            if (info != null) {
                int versionCode = getApiLevel();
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
                if (intent == null || IntentUtils.isInvalidIntent(intent)) {
                    return;
                }
                String action = intent.getAction();
                if ("bring_fastapp_activity_front".equals(action)) {
                    if (errorCode == 0) {
                        reportRenderSuccess();
                        dispatchIntent(intent);
                    } else {
                        BaseLoaderActivity.this.reportLoadFailure(errorCode, errorMsg);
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
            extras = pageSession.getExtraParams();
        }

        String homePageName = "";
        // For web apps the manifest entry page is used only if the controller has that page.
        // Otherwise, and for other app types, the current page name is used, or "" without
        // pageInfo.
        if (isWebApp() && pageController != null) {
            if (pageController.appConfig.getPageConfig(pageController.appConfig.getEntryPagePath()) != null) {
                homePageName = pageController.appConfig.getEntryPagePath();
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
            String appID = appInfo != null ? appInfo.getAppId() : "";
            String newUri = AppActivityBroaderCastReceiver.getInstance().buildUri(appID, params);
            if (pageController != null && !pageController.redirectTo(newUri)) {
                FastLogUtils.eF("BaseLoaderActivity", "An error occurred while replacing the page");
            }
        } else {
            // On success this activity finishes; embedded mode uses no transition, others a fade.
            result = QASDKEngine.getActivityNavBarSetter().push(UrlNormalizer.normalize(uri.toJSONString()), true);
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
                if (intent == null || IntentUtils.isInvalidIntent(intent)) {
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
                        InnerMessage.INSTANCE.sendToProcess(srcPid, "inner_msg_id_game_started", null);
                    }
                    Bundle optionBundle = safeIntent.getBundleExtra("key_game_launch_options");
                    QuickGameLoader.getInstance().setLaunchOptions(optionBundle);

                    // Order kept: retry handling, then the render success report, then intent
                    // dispatch.
                    handleRetry(BaseLoaderActivity.this);
                    reportRenderSuccess();
                    dispatchIntent(intent);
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
            QuickGameLoader.getInstance().exitGame(new ExitGameCallback() {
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
                appBridge = message -> handleCommand(message);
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
        if (keyCode == KeyEvent.KEYCODE_BACK && pageSession.getMode() == LaunchModes.FIRST_TYPE) {
            ExtensionHandler extensionHandler = AppContextHolder2.getInstance().getHostContext().getExtensionHandler();
            if (extensionHandler != null) {
                handled = extensionHandler.handleBackKey(this, RuleEngineHolder.getEngine(),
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
        String clsName = ProcessUtils.getCurrentProcessName(this);
        clsName = ProcessUtils.getLoaderActivityName(clsName);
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
            reloadCurrentPage();
        } else {
            pageSession.setErrorCode(0);
            loadContent(appCreated);
        }
    }


    public void fitScreen(PageConfig info) {
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        final String orientation = ScreenFitUtil.intToOrientation(ActivityStackLogger.getScreenOrientation(this));
        if (!ScreenFitUtil.isFitScreenMode(info.getFitWideScreenMode(), this)) {
            info.setFitScreenApplied(false);
            return;
        }

        // Portrait pads left and right, landscape pads top and bottom. Any other orientation keeps
        // full match-parent bounds.
        if (ORIENTATION_PORTRAIT.equals(orientation)) {
            layoutParams.rightMargin = layoutParams.leftMargin = ScreenFitUtil.getHorizontalOffset(this);
        } else if (LANDSCAPE.equals(orientation)) {
            layoutParams.bottomMargin = layoutParams.topMargin = ScreenFitUtil.getVerticalOffset(this);
        }
        // Without a banner view this blocks the calling thread for up to 500 ms waiting for the
        // environment. An interrupt or timeout is ignored and layout goes ahead anyway.
        if (bannerView == null) {
            if (initLatch != null) {
                try {
                    initLatch.await(500, TimeUnit.MILLISECONDS);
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
                        menuView.updateLayoutForOrientation(BaseLoaderActivity.this, orientation);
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
        showLoadingProgressBar(false);
        // true hides the error page, false shows it with code 33. Both paths hide progress and
        // loading indicators.
        if (reloadPage) {
            showErrorView(false, 0);
        } else {
            showErrorView(true, 33);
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
                sdkInstance.getPackageInfo().getAppPath() + File.separator + "app.js";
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
                StartInfo.INSTANCE.setAppJsSize(appCodeStr.length());

                JSONObject appGlobalData = null;
                if (appInfo != null) {
                    appGlobalData = appInfo.getConfig().getDataConfig();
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
                FastAppInfo3 copy = sdkInstance.getPackageInfo();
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
                if (i18nProvider.hasJsonFiles()) {
                    data.put("i18n", i18nProvider.getFullInfo());
                }

                if (callAppOnRequest) {
                    data.put("callAppOnRequest", true);
                    // One-shot flag: it is consumed by the first app-creating render and is not
                    // sent again.
                    callAppOnRequest = false;
                }
            }
            data.put("language", DeviceUtils3.getLocaleTag(this));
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
            if (pageSession != null && pageSession.getMode() != 1
                && !TextUtils.isEmpty(packageName) && !isWebApp()) {
                long releaseTime;
                if ("remote".equals(
                    UserInfoHolder.getInstance().getRuntimeMode())) {
                    // remote mode uses the current time as release time
                    releaseTime = System.currentTimeMillis();
                } else {
                    // The release time is read per user from "lastUpdateTime_<userKey>", and -1 is
                    // used when nothing was stored.
                    releaseTime = KeyValueStore.getStore(packageName).getLong(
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
            renderPage(sdkInstance, data, initParams);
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
            gameLaunchHelper.updateMenuState(allowHideMenuView);
            // The full-screen menu is attached only if the menu was visible before, or is not
            // required, and the helper enables it. When the helper has no view yet, a new menu is
            // built from the SDK instance.
            if ((menuVisibleBeforeFullScreen || !fullScreenMenuRequired)
                && gameLaunchHelper.isMenuHidden()) {
                menuView = gameLaunchHelper.getPrimaryMenuView();
                if (menuView != null) {
                    menuView.refreshFloatMenuParams();
                    gameLaunchHelper.dismissPrimaryMenuView(this);
                } else {
                    initMenuView(getSDKInstance().getDisplay(), this,
                        getSDKInstance().getPackageInfo(), actionBarConfig, appInfo);
                }
            }
        } else {
            // Leaving full screen swaps the full-screen menu back for the normal one before the
            // visibility is restored.
            if (gameLaunchHelper.isMenuHidden()) {
                gameLaunchHelper.removeMenuView(this);
                gameLaunchHelper.showMenu();
                menuView = gameLaunchHelper.obtainSecondaryMenuView();
            }

            if (menuView != null) {
                menuView.refreshFloatMenuParams();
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
        // Games, web apps and system hosts (HostUtil.isSystemType) keep their window flags untouched.
        if (!"fastgame".equals(appType) && !"webapp".equals(appType)
            && !HostUtil.isSystemType()) {
            // Immersive mode wins over the fullscreen argument.
            if (getSDKInstance().getDisplay().isStatusBarImmersive()) {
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

        boolean isPortrait = ScreenFitUtil.isPortraitFit(orientationHelper.getOrientation())
            && ORIENTATION_PORTRAIT.equals(orientationHelper.getOrientation());
        ActivityUtils2.setPortrait(isPortrait);
        if (orientationHelper.isLandscape(this)) {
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
        DisplayCutoutUtils.addHuaweiNotchFlag(getWindow());

        if ((menuView != null) && DisplayCutoutUtils.hasDisplayCutout(getWindow().getDecorView())) {
            menuView.adjustLandscapeMargin(this);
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
        AppCacheCleaner.cleanAppCache(getApplicationContext(), getAppPackageName());
    }


    public final void restartApp(boolean isGame) {
        if (pendingAppInfo != null) {
            FastLogUtils.iF("BaseLoaderActivity",
                "restart app, disconnect sandbox and send app start msg");
            QABridgeManager.getInstance().disconnectSandbox();
            // runOnUiThread sends at once when already on the UI thread and posts otherwise. The
            // pause below gives a posted message time to run before the process dies.
            runOnUiThread(this::notifyAppRestart);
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


    public final void buildPageUri(PageInfo pInfo, AppInfo2 aInfo, JSONObject params) {
        final FastSDKInstance sdkInstance = getSDKInstance();
        // URIs are built only for platform versions above 1040.
        if (sdkInstance != null && sdkInstance.getPackageInfo().getMinPlatformVersion() > 1040) {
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
            PageInfo routerInfo = AppPageRouter.getInstance().getPageByUri(pageUri);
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
            .withPackageName(pkgName)
            .withVersionCode(pageSession.getVersionCode())
            .withRpkStatus(rpkStatus)
            .build();
        // Any non-zero result from startDownload counts as success.
        return DistributeClient.getInstance().startRemoteDownload(request) != 0;
    }


    public AppInfo2 getAppInfo() {
        return this.appInfo;
    }


    public final void onReloadClick(View v) {
        reloadPage();
    }


    public final void reportLaunchError(int errorType, String reason) {
        Bundle params = new Bundle();
        params.putInt("launch_error_code", errorType);
        params.putString(KEY_LAUNCH_ERROR_REASON, reason);
        InnerMessage.INSTANCE.sendToPackage(null,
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
    public final void applyDesignWidths(FastSDKInstance instance, PageInfo pageInfo, AppInfo2 appInfo) {
        if (instance == null) {
            return;
        }

        AppConfig globalConfig = appInfo.getConfig();
        if (globalConfig != null) {
            QAViewUtils.setDesignWidth(instance.getInstanceId(),
                QAViewUtils.EDesignWidthType.GLOBAL_CONFIG, globalConfig.getDesignWidth());
        }

        PageConfig3 display = appInfo.getDisplay();
        // Without a display config the page-level width is also skipped. appInfo itself must be
        // non-null.
        if (display == null) {
            return;
        }
        QAViewUtils.setDesignWidth(instance.getInstanceId(),
            QAViewUtils.EDesignWidthType.GLOBAL_DISPLAY,
            display.getDesignWidth());

        Map<String, PageConfig3> pageConfigs = display.getPages();
        if (pageConfigs != null && pageInfo != null) {
            PageConfig3 pageConfig = pageConfigs.get(pageInfo.getName());
            if (pageConfig == null) {
                return;
            }
            QAViewUtils.setDesignWidth(instance.getInstanceId(),
                QAViewUtils.EDesignWidthType.PAGE_DISPLAY, pageConfig.getDesignWidth());
        }
    }


    public final String getAppId() {
        // Returns "" whenever the runtime, current app or its id info is missing.
        if (AppPageRouter.getInstance() != null && AppPageRouter.getInstance().getAppInfo() != null
            && AppPageRouter.getInstance().getAppInfo().getAppId() != null) {
            return AppPageRouter.getInstance().getAppInfo().getAppId();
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
        RuleEngineHolder.getEngine().queryRuleCallback("dynamicCode", dynamicCodeResult -> {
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
        ExtensionHandler extensionHandler = AppContextHolder2.getInstance().getHostContext().getExtensionHandler();
        if (extensionHandler != null) {
            extensionHandler.openFeedback(this, pageSession.getPackageName(), 1);
        }
    }


    public final ActionBarSettings getLoaderOptions() {
        return actionBarConfig;
    }


    public final void openSettings() {
        JsBridgeHandler.launch(this);
    }


    public PageConfig3 getDisplayInfo() {
        return displayInfo;
    }


    public final void dispatchBackKey(FastAppBaseActivity.KeyMode mode, int keyCode, KeyEvent event) {
        handleKeyMode(mode, keyCode, event);
    }


    public final void setDisplayInfo(PageConfig3 displayInfo) {
        this.displayInfo = displayInfo;
    }


    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }


    public final void loadShareParams(PageConfig displayInfo, Boolean shareCurrentPage,
        JSONObject loaderInfoExtraParams, Boolean usePageParams, String shareParams) {
        // Page params are merged only when shouldUsePageParams agrees. Otherwise the raw
        // shareParams string is stored unchanged.
        if (shouldUsePageParams(shareCurrentPage, usePageParams)) {
            applyLoaderInfoParams(displayInfo, loaderInfoExtraParams, shareParams);
        } else {
            displayInfo.setShareParams(shareParams);
        }
    }


    public PageManager getLoaderInfo() {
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
            AppStateManager.getInstance().setState(1);
            checkBackPress(callback);
        } else {
            checkExitPage(callback);
        }
    }


    public JSONObject getPageExtraParams() {
        return pageInfo != null ? pageInfo.getParams() : null;
    }


    public final void hideErrorView() {
        showErrorView(false, 0);
    }


    public final void requestDetailAd(Context context, String detailId, String adShow) {
        // The ad is loaded on a background thread, so loadDetailAd must not touch views directly.
        BackgroundExecutor.getInstance().execute(() -> loadUnitedAd(context, detailId, adShow));
    }


    @Override
    public void updateAppIcon(String pkgName, String iconPath, Bitmap icon,
        boolean isActivityStop) {
        BaseLoaderActivity activity = this;
        RpkInstallManager.updateIconFromBitmap(activity, appInfo, pkgName,
            iconPath, icon, isActivityStop, gameInstallHelper);
    }


    public String getPackageNameFromIntent(final Intent intent) {
        String pkgName = intent.getStringExtra("rpk_load_package");
        RpkPageInfo pageInfo = (RpkPageInfo) intent.getSerializableExtra("rpk_load_page");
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


    /**
     * Fields are compared with their previous values here, so the old values must be read before
     * the overwrite further down. Several branches call recreate(), and only some of them return.
     */
    public final void handleConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnitedAdPopViewManager.setOnConfigurationChangedCalled(true);
        ActivityUtils2.setForeground(true);
        if (getSDKInstance() != null) {
            MediaQueryUtils.onConfigurationChanged(getSDKInstance());
        }
        HalfScreenManager.reset();
        FastLogUtils.iF(TAG,
                "onConfigurationChanged::" + "ScreenLayout:" + newConfig.screenLayout + ", " + "smallestScreenWidthDp:"
                        + newConfig.smallestScreenWidthDp + ", " + "orientation:" + newConfig.orientation + ", "
                        + "keyboard:" + newConfig.keyboard + ", " + "uiMode:" + newConfig.uiMode + "; " + "oldScreenLayout:"
                        + errorCode2 + ", oldSmallestScreenWidthDp:" + smallestScreenWidthDp + ", "
                        + "oldScreenOrientation:" + orientation);
        // Read before releaseResources() below, in case releasing changes the answer.
        boolean isPadRecreate =
                getSDKInstance() != null && QAResourceHelper.getInstance(getSDKInstance()).isRecreateNeeded();
        if (getSDKInstance() != null) {
            QAResourceHelper.getInstance(getSDKInstance()).releaseResources();
        }
        boolean hasPageInfo = hasValidPageInfo();
        // layoutDirection is only tracked while a menu view exists, so a locale change without one
        // leaves the stored direction stale. The menu is relaid out only when the direction
        // actually flips.
        if ((hasPageInfo || isFastGame() || isWebApp()) && menuView != null) {
            int newLayoutDirection = TextUtils.getLayoutDirectionFromLocale(newConfig.locale);
            int oldLayoutDirection = layoutDirection;
            layoutDirection = newLayoutDirection;
            if (layoutDirection != oldLayoutDirection) {
                menuView.refreshFloatLayout();
            }
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.refresh(this);
        }
        if (menuView != null) {
            menuView.onConfigurationChanged(newConfig);
        }
        QuitGridAdManager.getInstance().onConfigurationChanged(this);
        if (canLaunchApp(getAppInfo())) {
            MiniGameMessageHandler.getInstance().onConfigChanged(this, newConfig);
        }
        AdDisplayManager adcListener = ServiceLocator.getInstance().getResourceProvider();
        if (adcListener != null && getSDKInstance() != null) {
            adcListener.onConfigChanged(newConfig, getSDKInstance().getInstanceId());
        }
        // Web apps stop here, so the stored layout, width and orientation are not updated for them
        // and none of the recreate checks below run.
        if (pageSession != null && "webapp".equals(pageSession.getType())) {
            return;
        }

        // errorCode2 holds the last seen screenLayout, and the log above prints it as
        // oldScreenLayout.
        int oldLayout = errorCode2;
        int newLayout = newConfig.screenLayout;
        int oldOrientation = orientation;
        int newOrientation = newConfig.orientation;

        int oldSmallestScreenWidthDp = smallestScreenWidthDp;
        int newSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;

        // The new values are stored before any recreate() so that the next configuration change
        // compares against this one.
        errorCode2 = newLayout;
        smallestScreenWidthDp = newSmallestScreenWidthDp;
        orientation = newOrientation;

        // Counted down on every change that gets this far. Once the count reaches zero, later
        // calls do nothing.
        if (loadLatch != null) {
            loadLatch.countDown();
        }
        if (!isFastGame()) {
            boolean useRecreate = false;
            AppContext2 config = AppContext2.INSTANCE;
            ChannelConfig channelConfig = AppEnvironment.getInstance().getChannelConfig();
            if (channelConfig != null) {
                useRecreate =
                        FoldScreenUtils.resetPolicyForFold(getApplicationContext(), channelConfig.getChannelId());
            }

            if (getSDKInstance() != null) {
                applyDisplayInfo(getSDKInstance().getDisplay());
            }

            // The fold-policy result takes precedence over every other check and ends the method.
            if (useRecreate) {
                adjustLayoutMargins();
                recreate();
                return;
            }

            // A change in either screenLayout or smallestScreenWidthDp is enough, but only when
            // the global config allows recreating on config changes.
            if ((newLayout != oldLayout || newSmallestScreenWidthDp != oldSmallestScreenWidthDp)
                    && config.isConfigChangeRecreate()) {
                adjustLayoutMargins();
                recreate();
                return;
            }

            String orientation = null;
            if (getSDKInstance() != null) {
                orientation = getSDKInstance().getDisplay().getOrientation();
            }
            // Only a concrete orientation counts. Empty, "auto" and "undefined" never match the
            // wide-screen policy here.
            if (FoldScreenUtils.isFullExpand()
                    && !TextUtils.isEmpty(orientation)
                    && !"auto".equals(orientation)
                    && !"undefined".equals(orientation)
                    && orientation.equals(ScreenFitUtil.intToOrientation(ActivityStackLogger.getScreenOrientation(this)))) {
                // The full-expand flag is cleared before recreating, so this branch does not fire
                // again on its own.
                FoldScreenUtils.setFullExpandState(false);
                adjustLayoutMargins();
                recreate();
                return;
            }

            // Exact float comparison, so any font-scale change at all triggers a recreate when the
            // button style is custom and a ratio is stored.
            if (ButtonStyleUtils.isCustomStyle(getSDKInstance()) && dimRatio != null
                    && Float.compare(newConfig.fontScale, dimRatio) != 0) {
                recreate();
                return;
            }

            if (orientationHelper.shouldRecreate()) {
                recreate();
            }

            if (newOrientation != oldOrientation && isPadRecreate) {
                recreate();
            }
        }

        boolean isNightMode = false;
        if (getSDKInstance() != null) {
            isNightMode = getSDKInstance().getDisplay().isNightModeEnable();
        }
        UiModeManager uiModeManager = ((UiModeManager) getSystemService(UI_MODE_SERVICE));
        // displayMode is compared with the whole uiMode value, so any uiMode change counts while
        // dark mode is supported. backgroundView is compared with the UiModeManager night mode
        // only when the page reports night mode enabled.
        if ((displayMode != newConfig.uiMode && AppLifecycleHelper.isDarkModeSupported()) || (isNightMode
                && backgroundView != uiModeManager.getNightMode())) {
            recreate();
        }
    }


    public final void showAntiBreakDialog(AntiAddiction.BreakInfo message) {
        FastLogUtils.iF(TAG, "Anti_addiction showAntiBreakDialog.");
        // Code 7025 shows no dialog at all. Code 7002 gets one message, codes 907135003, -10 and
        // 1212 share a second, and every other code gets the default.
        if (message.getCode() == 7025) {
            return;
        }

        int messageId = message.getCode() == 7002 ? 1897005477
                : (message.getCode() != 907135003 && message.getCode() != -10 && message.getCode() != 1212)
                ? 1897005478
                : 1897007207;
        // The dialog cannot be cancelled, so the only way out is the button, and that button
        // finishes the activity.
        DialogFactory.create(this).setCancelable(false).setMessage(messageId)
                .setPositiveButton(1897007775,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .show();
    }


    public final void createShortcut() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // appInfo is read when the task runs, not when it is scheduled. If it is null by
                // then, no shortcut is added.
                AppInfo2 info = appInfo;
                if (info == null) {
                    return;
                }
                AppContext2.INSTANCE.addShortcut(
                        ShortcutHelper.createShortcutInfo(hostActivity, info.getPackageName()));
            }
        });
    }


    public final void restartIfFastGame() {
        // Only an exact "fastgame" type restarts. The package is saved only when appInfo is set,
        // but the restart happens either way.
        if ("fastgame".equals(appType)) {
            if (appInfo != null) {
                AppDataHelper.saveAppInfo(getApplicationContext(), appInfo.getPackageName());
            }
            restartApp(true);
        }
    }


    public final WidgetInfo findMinVersionInfo() {
        if (pageInfo == null || appInfo == null) {
            return null;
        }
        if (ListUtils.isEmpty(appInfo.getWidgetsInfo())) {
            return null;
        }
        // Returns the first entry whose page path matches. TextUtils.equals treats two nulls as
        // equal, so a null page path matches an entry with a null path.
        for (WidgetInfo item : appInfo.getWidgetsInfo()) {
            if (TextUtils.equals(item.getPath(), pageInfo.getPath())) {
                return item;
            }
        }
        return null;
    }


    public final void resetToLoading() {
        showErrorView(false, 0);
        setLoadingVisible(true);
    }


    /**
     * Fills this screen's launch session from its intent. onCreate calls it first, before the
     * environment and theme are set up and before the session records its first open status; the
     * session itself exists from construction, so a subclass can fill it before super.onCreate.
     */
    public final void prepareLaunch() {
        mLoaderInfo = pageSession;
        parseIntent(new SafeIntent(getIntent()));
    }


    /**
     * Reads the launch extras into the session: the package (getPackageNameFromIntent), the app
     * id, the page (rpk_load_pageuri, else the page info's, as for the package), the rpk path (the
     * session's uri, as the shortcut launchers set it), its hash and the source that opened it.
     */
    public final void parseIntent(SafeIntent intent) {
        appPackageName = getPackageNameFromIntent(intent);
        appIdentifier = intent.getStringExtra("rpk_load_app_id");
        pageSession.setPackageName(appPackageName);
        pageSession.setAppId(appIdentifier);
        String pageUri = intent.getStringExtra("rpk_load_pageuri");
        RpkPageInfo pageInfo = (RpkPageInfo) intent.getSerializableExtra("rpk_load_page");
        pageSession.setPageUri(pageUri == null && pageInfo != null ? pageInfo.getPageUri() : pageUri);
        pageSession.setUri(intent.getStringExtra("rpk_load_path"));
        pageSession.setHash(intent.getStringExtra("rpk_load_hash"));
        pageSession.setSource(intent.getStringExtra("rpk_load_source"));
        pageSession.setDeeplinkSrc(intent.getStringExtra("rpk_load_deeplink_source"));
    }


    /**
     * The install or confirm screen that this launch waited for was cancelled: the loader closes.
     */
    public final void handleLaunchCanceled() {
        FastLogUtils.iF(TAG, "launch canceled");
        finish();
    }


    /**
     * With a game engine the error is shown by the host's menu binder (the game's error view,
     * with its back, retry and clear-cache buttons); hiding it is showErrorView(false, ..)'s part.
     */
    public final void showGameError(int errorCode) {
        if (menuListener != null) {
            menuListener.setState(errorCode);
            menuListener.setVisibility(View.VISIBLE);
            menuListener.apply();
        }
    }


    /**
     * The loading screen's two texts: the tip under the icon and the progress line.
     */
    public final void updateLoadingText(String loadingTip, String progressTip) {
        this.loadingTip = loadingTip;
        this.progressTip = progressTip;
        if (progressTipView != null) {
            progressTipView.setText(progressTip);
        }
    }


    /**
     * The page that rendered (checkPageName, after onRenderSuccess) is the one that was asked
     * for: its load is finished, so the load timeout shows no error page afterwards.
     */
    public final void loadPage() {
        superOnLoadFinished();
    }


    /**
     * Records the last load error (code 0 clears it); the menu hands the code on with the app's
     * info (createMenuView). It shows no error page: the failure paths do that themselves.
     */
    public final void showLoadError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        FastLogUtils.iF(TAG, "load error " + errorCode + ": " + errorMsg);
    }


    public final void applyGameMode(boolean isGame) {
        isGameMode = isGame;
    }


    /**
     * The page's menu bar (the capsule's layout), or null while there is no menu.
     */
    public static View getMenuBar(BaseLoaderActivity activity) {
        return activity.menuView != null ? activity.menuView.getMenuLayoutView() : null;
    }


    /**
     * The share params of a page that shares its own params: the loader's extra params with the
     * page's share params (a JSON object) on top. Share params that are no JSON object are kept as
     * they are.
     */
    public final void applyLoaderInfoParams(PageConfig displayInfo, JSONObject loaderInfoExtraParams,
            String shareParams) {
        JSONObject merged = new JSONObject();
        if (loaderInfoExtraParams != null) {
            JsonMerger.merge(merged, loaderInfoExtraParams);
        }
        if (!TextUtils.isEmpty(shareParams)) {
            try {
                JsonMerger.merge(merged, JSON.parseObject(shareParams));
            } catch (RuntimeException e) {
                displayInfo.setShareParams(shareParams);
                return;
            }
        }
        displayInfo.setShareParams(merged.toJSONString());
    }


    @Override
    public boolean interceptBackPress(FastSDKInstance.BackPressListener checkBack) {
        return QuickGameLoader.getInstance().queryNeedBack(checkBack);
    }


    /**
     * Shows or hides the page's menu bar (the capsule menu).
     */
    public final void showMenuBar(boolean isShow) {
        if (menuView != null) {
            menuView.setMenuVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    public MenuView getMenuView() {
        return menuView;
    }


    public final void handleCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        // Runs later on the handler's thread. Unknown commands are ignored.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                switch (cmd) {
                    case "app.shutdown":
                        AppContext2.INSTANCE.shutdownApp(appPackageName);
                        break;
                    case "app.switchtodesktop":
                        BaseLoaderActivity.this.switchToDesktop();
                        break;
                    case "app.close":
                        BaseLoaderActivity.resetLoadState(BaseLoaderActivity.this);
                        break;
                    case "app.back":
                        BaseLoaderActivity.reloadPage(BaseLoaderActivity.this);
                        break;
                    default:
                        // Builds the message only; nothing is logged.
                        new StringBuilder().append("unknown command:").append(cmd);
                        break;
                }
            }
        });
    }


    public final void showForbiddenDialogAsync(final Context context, final String packageName) {
        BackgroundExecutor.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showForbiddenDialog(context, packageName);
            }
        });
    }


    public final int getApiLevel() {
        PackageManager pm = getPackageManager();
        // Returns -1 when there is no package manager, the package or its metadata is missing, or
        // the key is absent. Lookup failures are swallowed rather than thrown.
        int apiLevel = -1;
        if (pm != null) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(AppContextHolder2.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    apiLevel = info.metaData.getInt("com.huawei.fastapp.apilevel", -1);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // ignore
            }
        }
        return apiLevel;
    }


    public final void notifyAppRestart() {
        // pendingAppInfo must be set before this is called.
        String packageName = pendingAppInfo.getPackageName();
        Object launchObject = AppContext2.INSTANCE.getLoaderObject();
        String pagePath = null;
        RpkPageInfo pageInfo2 = null;
        // The page path and page info are passed only when the global launch object is a
        // LaunchParams. Otherwise both stay null.
        if (launchObject instanceof LoaderInfo) {
            LoaderInfo launchSession = (LoaderInfo) launchObject;
            pagePath = launchSession.getPageUri();
            pageInfo2 = launchSession.getRpkPageInfo();
        }

        AppLifetimeManager.getInstance().notifyAppRestart(hostActivity, packageName,
                pagePath, pageInfo2);
    }


    public void onPackageChanged(String packageName) {
    }


    public final void loadFoldDevice() {
        String packageName = UserInfoHolder.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "foldDeviceLoadRpk get packageName is null ");
            return;
        }
        int foldStatus = FoldScreenUtils.readFoldableState();
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        MaintainDataReporter.getInstance().reportGrlFoldDeviceLoad(this, packageName, foldStatus, displayRotation);
    }


    /**
     * Each callback hands the display work to the IO executor instead of running it on the
     * caller's thread.
     */
    public final void loadUnitedAd(Context context, String channel, final String adunitid) {
        UnitedPutManager.getInstance().initUnitedPut(context, channel, adunitid,
                new UnitedAdCallback() {
                    @Override
                    public void onIconLoaded(AdInfo unitedAdInfo) {
                        FastLogUtils.iF(TAG, "showDownLoadIcon" + unitedAdInfo.toString());
                        BackgroundExecutor.getIoExecutor()
                                .execute(() -> showIconAd(unitedAdInfo));
                    }

                    @Override
                    public void onLoadFailed(String reason) {
                        FastLogUtils.wF(TAG, reason);
                    }

                    @Override
                    public void onBannerLoaded(AdInfo unitedAdInfo) {
                        FastLogUtils.iF(TAG, "showDownLoadBannerAndIcon" + unitedAdInfo.toString());
                        BackgroundExecutor.getIoExecutor()
                                .execute(() -> showBannerAndIcon(unitedAdInfo));
                    }

                    private void showBannerAndIcon(AdInfo unitedAdInfo) {
                        showUnitedAd(hostActivity, unitedAdInfo);
                        showUnitedAdPopView(unitedAdInfo);
                    }

                    private void showIconAd(AdInfo unitedAdInfo) {
                        showUnitedAd(hostActivity, unitedAdInfo);
                    }
                });
    }


    /**
     * The icon is always replaced. The hint text is replaced only when the new message is
     * non-empty, so an empty message keeps the previous text.
     */
    public void showErrorDetail(FastAppInfo info) {
        FastLogUtils.iF(TAG, "showErrorPage");
        if (info != null) {
            String errorMessage = info.getErrorMessage();
            Bitmap bitmap = BitmapFactory.decodeFile(info.getIconPath());
            if (bitmap != null) {
                bitmap = BitmapUtil2.createAppIcon(this, BitmapUtil2.encodeToBase64(this, bitmap), 101);
            }
            if (iconView != null) {
                iconView.setImageBitmap(bitmap);
            }
            if (!TextUtils.isEmpty(errorMessage) && errorHintText != null) {
                errorHintText.setText(errorMessage);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            if (contentLayout2 != null) {
                contentLayout2.setVisibility(View.VISIBLE);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Branches are checked in order and the first match wins. Some paths never notify the
     * callback.
     */
    /**
     * Told a load failure with code 31 before the activity finishes; the base does nothing
     * (PageLoaderActivity relaunches the load when it was recreated).
     */
    public void onLoadFailed(int errorCode, Object errorMessage) {
    }

    public final void checkBackPress(OnBackPressedUtils.BackPressCallback callback) {
        // State is reset before the limit check, so each call in this status starts from a fresh
        // interval.
        if (OnBackPressedUtils.isStatusTwo()) {
            StateHolder.getInstance().reset();
            StateHolder.getInstance().setInterval(OnBackPressedUtils.backPressIntervalSeconds);
            if (StateHolder.getInstance()
                    .checkWithinLimit(OnBackPressedUtils.backPressIntervalSeconds, OnBackPressedUtils.maxBackPressTimes)) {
                OnBackPressedUtils.notifyTrue(callback);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
                UserInfoHolder.getInstance().setNeedRefresh(true);
            }

        } else if (appInfo != null && OnBackPressedUtils.isJumpEntryEnabled(appInfo.getConfig())
                && !isCurrentPageEntry()) {
            AppStateManager.getInstance().setState(1);
            // For web apps the callback is not notified before jumping to the entry page.
            if (!isWebApp()) {
                OnBackPressedUtils.notifyFalse(callback);
            }
            jumpToEntryPage();
            AppStateManager.getInstance().setStep(2);
        } else if (OnBackPressedUtils.isStatusNeitherOneNorTwo() && TextUtils
                .isEmpty(OnBackPressedUtils.getDescription(appInfo))) {
            OnBackPressedUtils.notifyTrue(callback);
        } else if (!TextUtils.isEmpty(OnBackPressedUtils.getDescription(appInfo))) {
            // The first press shows the description and uses up the allowance without notifying
            // the callback. The next press returns false and requests a refresh.
            if (StateHolder.getInstance().isAllowed()) {
                Toast.makeText(this, OnBackPressedUtils.getDescription(appInfo), Toast.LENGTH_SHORT)
                        .show();
                StateHolder.getInstance().setAllowed(false);
                AppStateManager.getInstance().setStep(2);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
                UserInfoHolder.getInstance().setNeedRefresh(true);
            }
        } else if (!OnBackPressedUtils.isStatusNeitherOneNorTwo()) {
            OnBackPressedUtils.notifyFalse(callback);
            UserInfoHolder.getInstance().setNeedRefresh(true);
        } else {
            OnBackPressedUtils.notifyTrue(callback);
        }
    }


    /**
     * Same order as checkBackPress, but without the entry-page jump or the description toast. When
     * back is enabled, the exit dialog takes over the callback.
     */
    public final void checkExitPage(OnBackPressedUtils.BackPressCallback callback) {
        if (OnBackPressedUtils.isStatusTwo()) {
            StateHolder.getInstance().reset();
            StateHolder.getInstance().setInterval(OnBackPressedUtils.backPressIntervalSeconds);
            if (StateHolder.getInstance().checkWithinLimit(OnBackPressedUtils.backPressIntervalSeconds,
                    OnBackPressedUtils.maxBackPressTimes)) {
                OnBackPressedUtils.notifyTrue(callback);
            } else {
                OnBackPressedUtils.notifyFalse(callback);
            }
        } else if (OnBackPressedUtils.isStatusNeitherOneNorTwo() && !OnBackPressedUtils
                .isBackEnabled(getSDKInstance())) {
            OnBackPressedUtils.notifyTrue(callback);
        } else if (OnBackPressedUtils.isBackEnabled(getSDKInstance())) {
            OnBackPressedUtils
                    .showExitDialog(this, getSDKInstance().getDisplay().getEnableAlertBeforeUnloadMessage(),
                            callback);
        } else if (!OnBackPressedUtils.isStatusNeitherOneNorTwo()) {
            OnBackPressedUtils.notifyFalse(callback);
        } else {
            OnBackPressedUtils.notifyTrue(callback);
        }
    }


    public final void showForbiddenDialog(final Context context, final String packageName) {
        // The most recent tracked activity is preferred as the dialog host. The message text still
        // comes from the passed context.
        Activity activity = ActivityMgr.INST.getLastActivity();
        AlertDialog.Builder dialgBuilder;
        if (activity != null) {
            dialgBuilder = DialogFactory.create(activity);
        } else {
            dialgBuilder = DialogFactory.create(context);
        }
        dialgBuilder
                .setMessage(context.getResources().getString(1897005653));
        dialgBuilder.setCancelable(false);
        dialgBuilder.setPositiveButton(1897005736, (di, which) -> onExitConfirm(di, which));
        // Kept in a field, replacing any earlier dialog reference.
        dialog = dialgBuilder.create();
        dialog.show();
        FastAppReporter.getInstance()
                .reportForbiddenDialogAsync(context, "forbiddenOpenQuickApp", packageName);
    }


    public void showContentView() {
        if (contentView != null) {
            this.contentView.setVisibility(View.VISIBLE);
            if (contentLayout2 != null) {
                contentLayout2.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Views outside the activity's hierarchy are looked up in the half-screen fragment. The cast
     * is unchecked, so a wrong type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && halfScreenFragment != null && halfScreenFragment.getView() != null) {
            view = halfScreenFragment.getView().findViewById(id);
        }
        return (T) view;
    }


    @Override
    public void finish() {
        // Transitions are set after super.finish(). If both conditions hold, the fade from the
        // later call is the one that applies.
        super.finish();
        if (halfScreen) {
            overridePendingTransition(0, 0);
        }
        if (QAViewUtils.hasWindowMargin()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    @Override
    public boolean finishPage() {
        // hostActivity starts as this activity, so this normally finishes itself.
        if (hostActivity != null) {
            hostActivity.finish();
            return true;
        }
        return false;
    }


    public final void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // The content layout is hidden only when a loading view exists.
            LinearLayout contentLayout = findViewById(1896482665);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * retCode and errorText are not used. This only reveals an existing error binder.
     */
    public void showLoadErrorHint(int retCode, TextView errorText) {
        if (errorBinder == null) {
            return;
        }
        errorBinder.setVisibility(View.VISIBLE);
        errorBinder.show();
    }


    @Override
    public String getComponent() {
        return (pageInfo != null) ? pageInfo.getComponent() : null;
    }


    @Override
    public String getPageName() {
        return (pageInfo != null) ? pageInfo.getName() : null;
    }


    @Override
    public String getPagePath() {
        return (pageInfo != null) ? pageInfo.getPath() : null;
    }


    @Override
    public String getPageRouterAction() {
        return (pageInfo != null) ? pageInfo.getRouterAction() : null;
    }


    @Override
    public String getPageRouterUri() {
        return (pageInfo != null) ? pageInfo.getRouterUri() : null;
    }


    @Override
    public String getScreenOrientation() {
        FastSDKInstance sdkInstance = getSDKInstance();
        if (sdkInstance != null) {
            return sdkInstance.getDisplay().getOrientation();
        }
        return null;
    }


    public final void renderAfterSplash(JSONObject jsJsonData, FastSDKInstance sdkInstance, String jsUrl) {
        FastLogUtils.iF(TAG, "start render after wait splash ad.");
        // The protected flag is added to the data before render, since render receives the same
        // object.
        putProtectedFlag(jsJsonData);
        // The callback writes into whatever pageSession holds when it fires, so pageSession must
        // be non-null for as long as the instance can report.
        sdkInstance.setOpenStatusRefreshCallback(new WXSDKInstance.OpenStatusRefreshCallback() {
            @Override
            public void onStatusChanged(int currentOpenStatus) {
                int pageOpenStatus = currentOpenStatus;
                pageSession.appendOpenStatus(pageOpenStatus);
            }
        });
        sdkInstance.render(getPageName(), jsJsonData, jsUrl, QARenderStrategy.APPEND_ONCE);
    }


    public void showLoadingViewAsync() {
        runOnUiThread(() -> showLoadingView());
    }


    public final void showErrorView(int errorCode) {

        PageNavigator pageNavigator = AppContextHolder2.getInstance().getConfig().getPageNavigator();

        // On large screens a new error binder is created on every call. On other screens the menu
        // binder is created once and only re-shown on later calls.
        if (ScreenUtils.isLargeScreen()) {
            if (menuListener != null) {
                // The old menu binder is hidden before the error binder takes its place.
                menuListener.setVisibility(View.GONE);
                menuListener.show();
            }
            if (pageNavigator == null) {
                return;
            }

            errorBinder = pageNavigator.createErrorBinder(this, containerView);
            errorBinder.setFirstButtonListener(view -> onCloseClick(view));
            errorBinder.setSecondButtonListener(view -> onReloadClick(view));
            // The error view is replaced before the app info is loaded.
            loadAppInfoAsync(errorCode);
        } else {
            if (pageNavigator == null) {
                return;
            }
            if (menuListener != null) {
                menuListener.setVisibility(View.VISIBLE);
                menuListener.show();
                return;
            }
            if (errorBinder != null) {
                // The large-screen error binder is hidden so that it does not overlap the menu
                // binder.
                errorBinder.setVisibility(View.GONE);
                errorBinder.show();
            }

            menuListener = pageNavigator.createMenuBinder(this, containerView);

            menuListener.setFirstButtonListener(view -> onBackClick(view));
            menuListener.setSecondButtonListener(view -> onRetryClick(view));
            menuListener.setThirdButtonListener(view -> onClearCacheClick(view));
            menuListener.show();

            showLoadErrorHint(errorCode, errorTitleText);
        }
    }


    public void loadContent(final boolean isRpk) {
        // bind load Callback
        Trace.beginSection("load");
        // Set before loading starts, so it reflects the requested mode even if the load fails.
        appCreated = isRpk;
        LoadCallback loadCallback = new LoadCallback(pageSession.getLoadParams());
        // Posted to the UI thread, so hiding may happen after loading has already begun.
        runOnUiThread(() -> hideErrorView());
        pageSession.setHalfScreen(halfScreen);
        if (isRpk) {
            FastLogUtils.iF(TAG, "load rpk begin.");
            // The installed app id is filled in only when the session has no package name yet.
            if (TextUtils.isEmpty(pageSession.getPackageName())) {
                updateInstalledAppId();
            }
            gameInstallHelper.loadRpk(this, pageSession, loadCallback);
        } else {
            FastLogUtils.iF(TAG, "load page begin.");
            PageLoader.loadPage(this, pageSession, pageSession.getPageUri(), loadCallback);
        }
        Trace.endSection();
    }


    public final void bringToFront() {
        Object service = getSystemService(Context.ACTIVITY_SERVICE);
        // The instanceof check also covers a null service.
        if (service instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) service;
            am.moveTaskToFront(getTaskId(), 0);
        }
    }


    public final void dispatchIntent(Intent intent) {
        if (FinClipManager.getInstance().getRouter() != null) {
            RouterHandler handler = FinClipManager.getInstance().getRouter();
            LaunchIntentParams params = new LaunchIntentParams();
            params.pageSession = pageSession;
            handler.dispatch(intent, params, this);
        }
    }


    public <E> void onErrorParam(int errorCode, E params) {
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
                            reloadPage();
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
                loadContent(true);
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
                + ",isOnConfigurationChangedCalled:" + UnitedAdPopViewManager.isOnConfigurationChangedCalled());
        UserInfoHolder.getInstance().setPackageName(pageSession.getPackageName());
        LaunchRecorder.record(this, pageSession.getPackageName());
        UnionMenuUtils.prepare();

        StateHolder.getInstance().clear();
        registerDynamicCodeCallback();
        //Check that the specified permissions have been granted
        boolean perRes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // below Android 13, request permission READ_EXTERNAL_STORAGE before load
            // above Android 13, request three permissions before load
            //      permission_read_media_images,permission_read_media_video,permission_read_media_audio
            perRes = PermissionUtils.checkPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    && PermissionUtils.checkPermission(Manifest.permission.READ_MEDIA_VIDEO)
                    && PermissionUtils.checkPermission(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            perRes = PermissionUtils.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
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
            pageSession.appendOpenStatus(4);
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
            loadContent(true);
            notifyTuPlugin();
            dispatchIntent(intent);
            // After a configuration change, only the change marker is cleared and the ad-loaded
            // flag is kept. Any other load resets the ad-loaded flag to false.
            if (UnitedAdPopViewManager.isOnConfigurationChangedCalled()) {
                UnitedAdPopViewManager.setOnConfigurationChangedCalled(false);
            } else {
                UnitedAdPopViewManager.setShowed(false);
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
            if (DeviceUtils3.isNetworkAvailable(this)) {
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
                        showErrorDetail(null);
                    } else {
                        showErrorView(errorCode);
                    }
                }
            } else if (containerView != null) {
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.hide();
                }
                containerView.setVisibility(View.VISIBLE);
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.VISIBLE);
                }
                ImageView networkErrorImage = containerView.findViewById(1896483118);
                if (networkErrorImage != null) {
                    // The network error image follows the dark mode setting
                    if (IntentUtils.isDarkMode(this)) {
                        networkErrorImage.setImageResource(1896351720);
                    } else {
                        networkErrorImage.setImageResource(1896351719);
                    }
                }
            }
            // This runs for both the network and no-network cases, even when the stubs were not
            // found and errorTitleText is null.
            showLoadErrorHint(errorCode, errorTitleText);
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


    public final void applyShareParams(PageConfig displayInfo, JSONObject loaderInfoExtraParams,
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
        if (aBoolean && ab != null && ab.isShowing()) {
            ab.hide();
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
            ActivityTracker.getInstance().register(this);
            BackgroundExecutor.getParallelExecutor().execute(() -> openSettings());
            AppEnvironment.getInstance().init(getApplication(), SdkConfig.builder()
                    .setContext(AppContextHolder2.getInstance().getContext()).setLoginAdapter(new LoginAdapter())
                    .setShareAdapter(new ShareAdapter()).setShortCutAdapter(new ShortCutAdapter())
                    .setImageAdapter(new ImageAdapter())
                    .setStatisticsAdapter(StatisticsAdapter.create()).setAccountAdapter(new AccountAdapter())
                    .setAudioAdapter(new AudioAdapter()).setPayAdapter(new PayAdapter())
                    .setLocationAdapter(new LocationAdapter()).build());
            AppEnvironment.getInstance().setPushModuleAdapter(new HwPush());
            InitConfig initConfig = new InitConfig();
            initConfig.setPushMsgSubscription(new GamePushMsgSubscriptionImpl());
            InitConfigManager.getInstance().setInitConfig(initConfig);
            AppEnvironment.getInstance().setOperReporter(new OperationReporter());
            AppContextHolder2.getInstance().setGameAdapter(new GameGridAdAdapter());
            RewardAdLoaderFactory.setAdRevenueReporter(new AdRevenueReportManager());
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


    public final void applyGrayMode(PageConfig3 display, boolean isGrayMode) {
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
            FastBridgeManager.getInstance().notifyPageNotFound(packageName, getPageRouterUri());
            reportLoadFailure(33, reason);
        }
    }


    public final void showUnitedAdPopView(AdInfo adInfo) {
        // Only one united ad pop view is shown at a time. A second request is logged and dropped.
        if (UnitedAdPopViewManager.isShowed()) {
            FastLogUtils.iF("BaseLoaderActivity", "UnitedAdPopViewManager.isShowed()");
            return;
        }
        new UnitedAdPopViewManager().showDelayed(this, adInfo, 200L);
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
            orientationHelper.setOrientation(this, savedInstanceState.getString("__sf_page_orientation"));
            isInnerOpen = savedInstanceState.getBoolean("key_is_inner_open", false);
        }
        if (DesktopShortcutUtils.isBloomSupported()) {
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
        pageSession.appendOpenStatus(1);
        Intent intent = new SafeIntent(getIntent());
        DynamicPermission.resetDynamicPermission();
        PermissionHelper.init();
        initSdk();
        UserInfoHolder.getInstance().setCurrentPackage(appPackageName);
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
        AppContextHolder2.getInstance().init(getApplication());
        PendingLaunchStore.getInstance().setPending(false);
        isReopen = intent.getBooleanExtra("rpk_reopen", false);
        gameInstallHelper.reopenRequest(isReopen);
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
            initPerfMenuListener();
            boolean menuActive = FastAppPreferenceManager.getInstance(getApplicationContext())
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
        AdDisplayManager adDialogHost = ServiceLocator.getInstance().getResourceProvider();
        // The ad dialog is dismissed before super.onDestroy, and only when an SDK instance still
        // exists to supply the instance id.
        if (adDialogHost != null && getSDKInstance() != null) {
            new StringBuilder().append("instanceId = ").append(getSDKInstance().getInstanceId());
            adDialogHost.dismissDialog(getSDKInstance().getInstanceId());
        }
        super.onDestroy();
        PerformanceMenuManager.getInstance().clearData(getPageName());
        FastAppReporter.getInstance().onActivityDestroy(this);
        HiAnalyticsHelper.onReport(getApplicationContext(), BiReportParams.getParams(), HiAnalyticsHelper.MODE_USER);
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
        OnBackPressedUtils.dismissDialog();
        JumpToOtherAppUtils.getInstance().dismissDialog(this);
        retryCount = 0;
        unregisterReceivers();
        // Setting the field to null after unregistering prevents a second unregister.
        if (appBroadcastReceiver != null) {
            unregisterInstallReceiver();
            appBroadcastReceiver = null;
        }
        if (null != gameLifecycleHelper) {
            getLifecycle().removeObserver(gameLifecycleHelper);
            gameLifecycleHelper = null;
        }
        AppEnvironment.getInstance().release();

        gameLaunchHelper.destroyMenuViews(this);
        menuView = null;
        isActive = false;
        AppActivityBroaderCastReceiver.getInstance().unregisterProcessReceiver(getApplicationContext(),
            AppContextHelper.getProcessName(this));
        PageLifecycleCallback pageLifecycleCallback =
                AppContextHolder2.getInstance().getGameConfig().getLifecycleCallback();
        if (pageLifecycleCallback != null) {
            pageLifecycleCallback.onActivityDestroyed(this, pageSession.getPackageName());
        }

        // The game launcher is reset only for apps of type 1.
        if (appInfo != null && appInfo.getGame() == 1) {
            GameLauncher.INSTANCE.reset();
        }

        // Remaining cleanup is queued in the background as the last step of destroy.
        BackgroundExecutor.getSerialExecutor().execute(() -> releaseInBackground());
    }


    @Override
    public void onException(QASDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        setLoadingVisible(false);
        showLoadingProgressBar(false);
        showErrorView(false, 0);
        // Dismiss the previous dialog before the field is overwritten, so that at most one error
        // dialog is held and shown.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = DialogHelper.createAlertDialog(instance, msg);
        CloudTestAnalyzer.logRuntimeErrorForInstance(instance, errCode, msg);
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance hfInstance = (FastSDKInstance) instance;
            // The page path is null when the instance has no page info setter. The error is still
            // reported without it.
            String pagerPath = hfInstance.getActivityPageInfoSetter() != null
                ? hfInstance.getActivityPageInfoSetter().getPagePath() : null;
            MaintainDataReporter.getInstance().reportJsException(hfInstance.getContext(), hfInstance.getPackageInfo().getPackageName(),
                pagerPath, "JSException", errCode, msg, true);
            StartupActionBean.StartupActionBeanBuilder reportEvent = new StartupActionBean.StartupActionBeanBuilder()
                .setPackageName(pageSession.getPackageName())
                .setEvent("renderCommonError")
                .setType(pageSession.getIsGame())
                .setForceUpdate(pageSession.isForceUpdate())
                .setStatus(String.valueOf(pageSession.getOpenStatus()));
            ReviewBackGuard.INSTANCE.dispatchAction(reportEvent.build());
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
                QuickGameLoader.getInstance().onGameEvent(keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updatePageFromIntent(intent);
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
        MaintainDataReporter.getInstance().flushHttpStats(this);
        if (DesktopShortcutUtils.isBloomSupported()) {
            setInputKeywords(false);
        }
        if (menuView != null) {
            menuView.onHostPause();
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
        showErrorView(false, 0);
        super.onRenderSuccess(instance);
        // Launch statistics and the app-started notification are sent only when appCreated is set
        // and appLaunched is not.
        if (!appLaunched && appCreated) {
            FastAppReporter.getInstance().setRenderFinishTime("" + System.currentTimeMillis());
            FastAppReporter.getInstance().reportPageStartTime2(instance.getContext());
            String startSrc = FastAppReporter.getInstance().getStartSrc();
            String sourcePackage = FastAppReporter.getInstance().resolveSourcePackage();
            StatisticsManager.StatisticsBuilder statisticsBuilder = new StatisticsManager.StatisticsBuilder(appInfo, pageSession);
            statisticsBuilder.setSourcePackage(sourcePackage);
            EventDispatcher.dispatch(this, statisticsBuilder.build());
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
            checkPageName(instance.getPackageName(), instance.getPageName(),
                appInfo.getRouter().getErrorPage());
        }
        if (canUseUnited()) {
            FastLogUtils.iF("BaseLoaderActivity", "" + DeviceInfoUtil.getDeviceInfo());
            requestDetailAd(hostActivity, pageSession.getAgDetailID(), pageSession.getAdShow());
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
        RpkRiskWarningManager.checkRiskWarning(this, pageSession != null ? pageSession.getSource()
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
                RpkRiskWarningManager.sendNotification(this, pageSession != null ? pageSession.getSource()
                    : "");
            } else {
                RpkRiskWarningManager.isDenied = true;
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
        String pageTrace = TraceIdStore.getTraceId(launchKey);
        String originalTrace = TraceIdStore.getTraceId(getAppPackageName());
        // The trace id is replaced only when the launch key yields a non-empty id that differs
        // from the current one. An unparseable key leaves the existing trace id in place.
        if (!TextUtils.isEmpty(pageTrace) && !TextUtils.equals(pageTrace, originalTrace)) {
            FastLogUtils.iF("BaseLoaderActivity", String.format(Locale.US, "the traceId of %s is %s", launchKey, pageTrace));
            TraceIdStore.putTraceId(getAppPackageName(), pageTrace);
        }
        boolean isFullScreen = getSDKInstance().getDisplay().isFullScreen();
        new StringBuilder().append("isFullScreenBool() ").append(isFullScreen);
        String fitCutout = getSDKInstance().getDisplay().getFitCutout();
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
            BiReporter.reportDisplay(this, "quickappCenter", "display");
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            BiReporter.reportDisplay(this, "petalLiteGame", "display");
        }
        FastAppReporter.getInstance().onActivityResume();
        QASDKEngine.setActivityNavBarSetter(navBarSetter);
        QASDKEngine.setNotificationBarSetter(NotificationBarSetterAdapter.getInstance());
        updateInstallAppItem();
        if (menuView != null) {
            menuView.onResume2(this);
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
        AppContext2.instance.recordAppStart(this, packageName, false);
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
        AppContext2.instance.recordAppStop(getAppPackageName());
        HostLifecycleListener hostLifecycleListener = AppContextHolder2.getInstance().getHostContext().getLifecycleListener();
        if (hostLifecycleListener != null) {
            hostLifecycleListener.onStop(this, pageSession.getAppId());
        }
        MenuView menuView = this.menuView;
        if (menuView != null) {
            menuView.onPauseMenu();
        }
        AdDisplayManager adDialogHost = ServiceLocator.getInstance().getResourceProvider();
        // The ad dialog is dismissed on stop only on API 28 exactly.
        if (28 == Build.VERSION.SDK_INT && adDialogHost != null && getSDKInstance() != null) {
            adDialogHost.dismissDialog(getSDKInstance().getInstanceId());
        }
    }


    @Override
    public void onTrimMemory(int level) {
        // Only HostComponent receives trim-memory levels. It gets them before the superclass
        // does.
        FastSDKInstance sdkInstance = getSDKInstance();
        if (sdkInstance instanceof HostComponent) {
            HostComponent renderIntance = (HostComponent) sdkInstance;
            renderIntance.trimMemory(level);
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
        boolean isFullScreen = getSDKInstance().getDisplay().isFullScreen();
        new StringBuilder().append("isFullScreenBool() ").append(isFullScreen);
        String fitCutout = getSDKInstance().getDisplay().getFitCutout();
        String appType = getSDKInstance().getAppType();
        new StringBuilder().append("fitCutout() ").append(fitCutout);
        applyWindowFlags(isFullScreen, appType, fitCutout);
        if (menuView != null) {
            menuView.onViewCreated();
        }
        setLoadingVisible(false);
        showErrorView(false, 0);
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
            PageConfig displayInfo = getSDKInstance().getDisplay();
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
        StartupTimer.getTimer("Render").begin();
        // "__isExternalOpen" is always the inverse of isInnerOpen.
        jsonObject.put("__isExternalOpen", Boolean.valueOf(!isInnerOpen));
        // Rendering is deferred, with stage 20 recorded, only when the render environment is not
        // ready and rootContainer2 exists. With no container, the page renders directly even if
        // the environment is not ready.
        if (!QABridgeManager.getInstance().isJSFrameworkInit() && rootContainer2 != null) {
            pageSession.appendOpenStatus(20);
            final JSONObject finalJsonObject = jsonObject;
            ThreadUtils.post(() -> renderAfterSplash(finalJsonObject, hfInstance, url));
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
        StartupTimer.getTimer("Render").end();
        StartupTimer.reportAllTimeCost(false, pageSession.isForceUpdate(), "" + pageSession.getOpenStatus());
        long duration = StartupTimer.getOnceTimer("AllTaskCost").getCost();
        StartupActionBean.StartupActionBeanBuilder reportEvent = new StartupActionBean.StartupActionBeanBuilder()
            .setPackageName(pageSession.getPackageName())
            .setEvent("loadFailure")
            .setType(pageSession.getIsGame())
            .setForceUpdate(pageSession.isForceUpdate())
            .setErrorCode(shownCode)
            .setCostTime(duration)
            .setStatus(String.valueOf(pageSession.getOpenStatus()));
        ReviewBackGuard.INSTANCE.dispatchAction(reportEvent.build());
        reportLaunchError(shownCode, extra);
    }


    /**
     * The status bar follows the display info's hide setting. Outside fit-wide-screen mode the
     * splash view is reset to full size with zero side margins.
     */
    public final void adjustLayoutMargins() {
        PageConfig displayInfo = getSDKInstance().getDisplay();
        if (!Boolean.FALSE.equals(displayInfo.getStatusBarVisible())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ActionBarStyler.showStatusBar(getSDKInstance().getDisplay(), this, fullScreenFlag);
        } else {
            ActionBarStyler.hideStatusBar(this);
        }
        if (!ScreenFitUtil.isFitScreenMode(getSDKInstance().getDisplay().getFitWideScreenMode(), this)) {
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
        StartupTimer.getTimer("Render").end();
        StartupTimer.reportAllTimeCost(true, pageSession.isForceUpdate(), "" + pageSession.getOpenStatus());
        long duration = StartupTimer.getOnceTimer("AllTaskCost").getCost();
        StartupActionBean.StartupActionBeanBuilder reportEvent = new StartupActionBean.StartupActionBeanBuilder()
            .setPackageName(pageSession.getPackageName())
            .setEvent("renderSuccess")
            .setType(pageSession.getIsGame())
            .setForceUpdate(pageSession.isForceUpdate())
            .setCostTime(duration)
            .setStatus(String.valueOf(pageSession.getOpenStatus()));
        ReviewBackGuard.INSTANCE.dispatchAction(reportEvent.build());
    }


    public void saveProcessInfo() {
        // The pid and timestamp are taken when the task runs, not when the method is called.
        // pageSession is read at that time too.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppInfoRecord record = new AppInfoRecord();
                    record.setPackageName(pageSession.getPackageName());
                    record.setProcessId(android.os.Process.myPid());
                    record.setCreateTime(System.currentTimeMillis());
                    record.setProcessName(AppContext2.INSTANCE.getCurrentProcessName());
                    record.setAppType(pageSession.getAppType());
                    FastAppDBManager dbManager = FastAppDBManager.getInstance(hostActivity);
                    List<AppInfoRecord> records = new ArrayList<>();
                    records.add(record);
                    dbManager.saveProcessInfos(records);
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
        orientationHelper.prepareRecreate(this);
        if (!isExiting && isHalfScreenTop()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSuperRecreate(BaseLoaderActivity.this);
            }
        });
    }


    /**
     * The platform's recreate, past this class's override (which defers it to the UI thread).
     */
    public final void superRecreate() {
        super.recreate();
    }


    public final void putProtectedFlag(JSONObject jsonObject) {
        // When protection is disabled the key is left out entirely, rather than set to false.
        if (WhitelistUtils.isProtectEnabled()) {
            jsonObject.put("__isProtected", Boolean.TRUE);
        }
    }


    public void setupContentView(boolean isSavedInstanceStateNull) {
        FastLogUtils.iF("BaseLoaderActivity", "onCreateOthers");
        Trace.beginSection("BaseLoaderActivity onCreateOthers");
        if (UserInfoHolder.getInstance().isTranslucentTheme(appIdentifier)) {
            // A translucent-theme app only gets the theme here and returns early. No content view
            // is set and initViews is not called on this path.
            int translucentStyle = Resources.getSystem()
                    .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
            // getIdentifier returns 0 when this system has no such style, and then the current
            // theme is kept.
            if (translucentStyle != 0) {
                setTheme(translucentStyle);
            }

            return;
        }
        if (halfScreen) {
            // In half-screen mode initViews is not called directly. It is registered as the
            // sheet's dismiss callback, both for a restored fragment and for a new one.
            setContentView(1896677435);
            if (HalfScreenHelper.isSpecialDevice()) {
                // This fragment is created and given its callback even when the activity is
                // already closing. Only show() is skipped, because committing to the fragment
                // manager of a finishing or destroyed activity can throw.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            // avoids the system has modify the background with app
            getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

            // reuse the fragment restored with the saved state instead of creating a new one
            if (!isSavedInstanceStateNull
                    && getSupportFragmentManager().findFragmentByTag("halfscreen_fragment_tag") != null) {
                halfScreenFragment = (HalfScreenSheetFragment)
                        getSupportFragmentManager().findFragmentByTag("halfscreen_fragment_tag");
                // must set the call back to avoid status does not change
                halfScreenFragment.addDismissCallback(this::initViews);
            } else {
                halfScreenFragment = new HalfScreenSheetFragment();
                halfScreenFragment.addDismissCallback(this::initViews);
                if (BaseLoaderActivity.this.isFinishing() || BaseLoaderActivity.this.isDestroyed()) {
                    return;
                }
                halfScreenFragment.show(getSupportFragmentManager(), "halfscreen_fragment_tag");
            }
        } else {
            HalfScreenManager.syncState();
            setContentView(1896677434);
            initViews();
        }

    }


    public final void switchToDesktop() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // The home screen runs in another task, so a new-task flag is needed to launch it from
            // here. A missing home activity is only logged.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(this, startMain);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF("BaseLoaderActivity", "switchToDesktop failed,activity not found");
        }

    }


    public void setBackgroundColorsForFitScreen(View contentView) {
        // Set page background color
        View rootView = getRootContainer();
        // The root is made transparent so only the content view shows a color, and that color
        // depends on the system night mode.
        rootView.setBackgroundColor(Color.TRANSPARENT);

        // Set Content background color
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            contentView.setBackgroundColor(getResources().getColor(1896221461));
        } else {
            contentView.setBackgroundColor(getResources().getColor(1896221462));
        }
    }


    @Override
    public void setDisableAlertBeforeUnload() {
        super.setDisableAlertBeforeUnload();
        // The message is cleared as well, so a later enable without a message does not reuse an
        // old text.
        PageConfig displayInfo = getSDKInstance().getDisplay();
        displayInfo.setEnableAlertBeforeUnload(false);
        displayInfo.setEnableAlertBeforeUnloadMessage(null);
    }


    @Override
    public void setEnableAlertBeforeUnload(String message) {
        super.setEnableAlertBeforeUnload(message);
        // The message is cleared first so an earlier text does not survive. The alert stays on
        // even when the message is empty, malformed or blank; for example {"message":"  "} enables
        // the alert with no custom text.
        PageConfig displayInfo = getSDKInstance().getDisplay();
        displayInfo.setEnableAlertBeforeUnloadMessage(null);
        displayInfo.setEnableAlertBeforeUnload(true);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject params = JSON.parseObject(message);
            if (params == null) {
                return;
            }
            String alertMessage = params.getString("message");
            if (!TextUtils.isEmpty(alertMessage) && !alertMessage.trim().isEmpty()) {
                displayInfo.setEnableAlertBeforeUnloadMessage(alertMessage);
            }
        } catch (JSONException e) {
            return;
        }

    }


    @Override
    public void setMenubarData(String options) {
        super.setMenubarData(options);
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                FastLogUtils.eF("BaseLoaderActivity", "parseObject  null");
                return;
            }
            String shareTitle = params.getString("shareTitle");
            String shareDescription = params.getString("shareDescription");
            String shareIcon = params.getString("shareIcon");
            Boolean shareCurrentPage = params.getBoolean("shareCurrentPage");
            Boolean usePageParams = params.getBoolean("usePageParams");
            String shareParams = params.getString("shareParams");
            String shareUrl = params.getString("shareUrl");
            PageConfig displayInfo = getSDKInstance().getDisplay();
            if (!TextUtils.isEmpty(shareTitle)) {
                displayInfo.setShareTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareDescription)) {
                displayInfo.setShareDescription(shareDescription);
            }
            if (!TextUtils.isEmpty(shareIcon)) {
                displayInfo.setShareIcon(BitmapLoader.getRealPath(shareIcon, getSDKInstance()));
            }
            // A missing shareCurrentPage resets the flag to false on every call. All other fields
            // keep their previous values when absent or empty.
            if (shareCurrentPage != null) {
                displayInfo.setShareCurrentPage(shareCurrentPage);
            } else {
                displayInfo.setShareCurrentPage(Boolean.FALSE);
            }
            if (usePageParams != null) {
                displayInfo.setUsePageParams(usePageParams);
            }

            if (!TextUtils.isEmpty(shareParams)) {
                displayInfo.setShareParams(shareParams);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                displayInfo.setShareUrl(shareUrl);
            }
            JSONObject jsonObject = pageSession.getExtraParams();
            // usePageParams is passed as parsed and may be null. pageSession must be set,
            // otherwise the exception is only logged and updateDisplayInfo is skipped.
            loadShareParams(displayInfo, displayInfo.getShareCurrentPage(), jsonObject, usePageParams, shareParams);
            getSDKInstance().setDisplay(displayInfo);
        } catch (Exception e) {
            FastLogUtils.eF("BaseLoaderActivity", "setMenuBarData  Exception");
        }

    }


    @Override
    public boolean setNavBarTitle(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            /* Set page header */
            String title = params.getString("appName");
            String iconStr = params.getString("icon");

            AppInfo3 appInfo = AppContext2.instance.getAppInfo3();

            // A non-empty caller appName only acts as a switch. When AppInfo3 exists the title
            // becomes the translated app name, so {"appName":"X"} shows the app's own name, not
            // "X".
            if (!TextUtils.isEmpty(title)) {
                if (appInfo != null) {
                    title = I18nProvider.translate(appInfo.getName(), true, false);
                }
                //替换成应用名
                params.remove("appName");
                params.put("appName", title);
            }

            // The same rule applies to the icon. A non-empty value is replaced by the app's own
            // icon when AppInfo3 is available.
            if (!TextUtils.isEmpty(iconStr)) {
                if (appInfo != null) {
                    iconStr = appInfo.getIcon();
                }
                //替换成应用icon
                params.remove("icon");
                params.put("icon", iconStr);
            }
            Activity activity = hostActivity;
            // hostActivity defaults to this and is cast to BaseLoaderActivity. If it is null, a
            // fresh AppInfo2 is used and is not stored anywhere.
            AppInfo2 appInfo2 = activity != null ? ((BaseLoaderActivity) activity).getAppInfo() : new AppInfo2();
            if (title != null) {
                if (!title.equals("")) {
                    appInfo2.setAppName(title);
                    if (halfScreenFragment != null) {
                        halfScreenFragment.onAppInfoLoaded(appInfo2);
                    }
                }
            }

            RpkInstallManager.updateAppInfoFromJson(this, this.appInfo, params, gameInstallHelper);

            Boolean menu = params.getBoolean("menu");

            // "menu": true creates a menu only when none exists yet. "menu": false calls
            // prepareMenu every time.
            if (menu != null) {
                boolean isMenu = menu.booleanValue();
                BaseLoaderActivity loaderActivity = (BaseLoaderActivity) activity;
                if (loaderActivity != null) {
                    if (isMenu && loaderActivity.menuView == null) {
                        prepareMenu(loaderActivity, true, appInfo2,
                                ((BaseLoaderActivity) activity).getLoaderOptions());
                    }
                    if (!isMenu) {
                        prepareMenu(loaderActivity, false, appInfo2,
                                ((BaseLoaderActivity) activity).getLoaderOptions());
                    }
                }
            }

            PageConfig displayInfo = getSDKInstance().getDisplay();
            String statusBarTitle = params.getString("text");
            // A non-empty "text" wins over the app name. Otherwise the title is used, which may be
            // null.
            if (!TextUtils.isEmpty(statusBarTitle)) {
                displayInfo.setTitleBarText(statusBarTitle);
            } else {
                displayInfo.setTitleBarText(title);
            }

            String navBarTextColor = params.getString("textColor");
            if (!TextUtils.isEmpty(navBarTextColor)) {
                displayInfo.setTitleBarTextColor(navBarTextColor);
            }
            String navBarBgColor = params.getString("backgroundColor");
            if (!TextUtils.isEmpty(navBarBgColor)) {
                displayInfo.setTitleBarBackgroundColor(navBarBgColor);
            }
            String navBarBgOpacity = params.getString("backgroundOpacity");
            displayInfo.setTitleBarBackgroundColorOpacity(
                    !TextUtils.isEmpty(navBarBgOpacity) ? Float.valueOf(navBarBgOpacity) : 1.0f);
            getSDKInstance().setDisplay(displayInfo);
            // The color adapter is preferred. Without it the toolbar is styled directly, and with
            // neither nothing is drawn.
            if (pageNavigator != null) {
                applyToolbarStyle(displayInfo);
            } else if (toolbar != null) {
                ActionBarStyler.applyActionBar(hostActivity, toolbar, displayInfo, ColorHelper.resolveStyle(
                        getPageInfo().getPath()));
            }
        } catch (Exception e) {
            // invalid options are ignored
        }
        // False only comes back for empty options or a null parse result. Any later failure,
        // including malformed JSON, still returns true.
        return true;
    }


    @Override
    public boolean setNavigationBar(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            PageConfig displayInfo = getSDKInstance().getDisplay();

            // A missing or empty "visible" returns false before anything is changed.
            if (!params.containsKey("visible") || TextUtils.isEmpty(params.getString("visible"))) {
                return false;
            }
            String visible = params.getString("visible").toLowerCase(Locale.ROOT);
            displayInfo.setNavigationBarVisible(Attributes.getBoolean(visible, Boolean.TRUE));
            getSDKInstance().setDisplay(displayInfo);
            // Both of these happen for visible and hidden values alike. Only JSONException is
            // caught here, so failures from applyNavigationBar propagate.
            isImmersiveMode = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ActionBarStyler.applyNavigationBar(this, displayInfo, fullScreenFlag);
        } catch (JSONException e) {
            return true;
        }
        return true;
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // In half-screen mode NONE every orientation request is dropped. EXITING_FULL_SCREEN
        // forces portrait and resets the mode to NONE. ENTERING_FULL_SCREEN becomes FULL_SCREEN
        // and passes the request through.
        if (HalfScreenManager.getInstance() != null) {
            if (HalfScreenManager.getInstance().getFullScreenState() == HalfScreenManager.FullScreenState.NONE) {
                FastLogUtils.iF("BaseLoaderActivity", "HalfScreen app is not allowed to launch in landscape mode");
                return;
            } else if (HalfScreenManager.getInstance().getFullScreenState() == HalfScreenManager.FullScreenState.ENTERING_FULL_SCREEN) {
                HalfScreenManager.getInstance().setFullScreenState(HalfScreenManager.FullScreenState.FULL_SCREEN);
            } else if (HalfScreenManager.getInstance().getFullScreenState() == HalfScreenManager.FullScreenState.EXITING_FULL_SCREEN) {
                HalfScreenManager.getInstance().setFullScreenState(HalfScreenManager.FullScreenState.NONE);
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        if (ScreenFitUtil.getScreenFitInfo() != null) {
            final BaseLoaderActivity activity = this;
            // orientationHelper must be set whenever a wide-screen config exists. The resolved
            // orientation is applied before any recreate.
            OrientationResult result = orientationHelper.resolveOrientation(activity, requestedOrientation);
            super.setRequestedOrientation(result.getOrientation());
            if (result.isRecreateNeeded()) {
                // The recreate is posted with a delay of 0, so it runs after this call has
                // returned and the new orientation has already been requested.
                QASDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                }, 0L);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }


    @Override
    public boolean setStatusBar(String options) {
        if (TextUtils.isEmpty(options)) {
            return false;
        }
        try {
            JSONObject params = JSON.parseObject(options);
            if (params == null) {
                return false;
            }
            String backgroundColor = params.getString("backgroundColor");
            PageConfig displayInfo = getSDKInstance().getDisplay();
            if (!TextUtils.isEmpty(backgroundColor)) {
                displayInfo.setStatusBarBackgroundColor(backgroundColor);
            }

            String opacity = params.getString("backgroundOpacity");
            if (!TextUtils.isEmpty(opacity)) {
                displayInfo.setStatusBarBackgroundOpacity(Float.valueOf(opacity));
            }

            String textStyle = params.getString("textStyle");
            if (!TextUtils.isEmpty(textStyle)) {
                displayInfo.setStatusBarTextStyle(textStyle);
            }
            // getBooleanValue yields false for a missing key, so every call without "immersive"
            // turns immersive mode off.
            boolean immersive = params.getBooleanValue("immersive");
            displayInfo.setStatusBarImmersive(immersive);

            // Visibility is applied only while the SDK display info does not report it as already
            // set, so later "visible" values are ignored. Only a visible bar clears
            // FLAG_FULLSCREEN.
            if (params.containsKey("visible") && !TextUtils.isEmpty(
                    params.getString("visible"))) {
                // when the status bar becomes visible, the fullscreen flag is cleared
                if (getSDKInstance().getDisplay().getStatusBarVisible() == null) {
                    displayInfo.setStatusBarVisible(null);
                    String visible = params.getString("visible").toLowerCase(Locale.ROOT);
                    boolean isVisible = Attributes.getBoolean(visible, Boolean.TRUE);
                    isCutoutHidden = true;
                    if (isVisible) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    displayInfo.setStatusBarVisible(isVisible);
                }
            }
            getSDKInstance().setDisplay(displayInfo);
            ActionBarStyler.applyStatusBar(this, displayInfo, fullScreenFlag);
        } catch (JSONException | NumberFormatException e) {
            return true;
        }
        return true;
    }


    public final void onInstanceReady(QASDKInstance sdkInstance) {
        // Launch reporting, statistics and the game-service launch run only while appLaunched is
        // false and appCreated is true. Hiding the loading and error views runs on every ready.
        if (!appLaunched && appCreated) {
            FastAppReporter.getInstance().setRenderFinishTime("" + System.currentTimeMillis());
            FastAppReporter.getInstance().reportPageStartTime2(sdkInstance.getContext());
            String startSrc = FastAppReporter.getInstance().getStartSrc();
            String sourcePackage = FastAppReporter.getInstance().resolveSourcePackage();
            StatisticsManager.StatisticsBuilder statisticsBuilder = new StatisticsManager.StatisticsBuilder(appInfo,
                    pageSession);
            statisticsBuilder.setSourcePackage(sourcePackage);
            EventDispatcher.dispatch(this, statisticsBuilder.build());
            AppLifetimeManager.getInstance().notifyAppStarted(this, appInfo, appPackageName,
                    pageSession != null ? pageSession.getPageUri() : "", startSrc);

            if (GameServiceManager.getInstance().getService() != null && pageSession != null) {
                GameServiceManager.getInstance().getService().launch(this, pageSession.getPackageName());
            }
        }
        setLoadingVisible(false);
        showErrorView(false, 0);
        reportRenderSuccess();
        onLaunchHook();
    }



    /**
     * When either the entry path or the current path is empty, the page counts as the entry page.
     * Web apps take the current path from the page controller session.
     */
    public final boolean isCurrentPageEntry() {
        String startPagePath = getAppId();
        if (TextUtils.isEmpty(startPagePath)) {
            FastLogUtils.eF("BaseLoaderActivity", "entry page path is empty");
            return true;
        }
        String pagePath = "";
        // pageController.getSession() must not be null here for web apps.
        if (isWebApp() && pageController != null) {
            pagePath = pageController.getSession().getCurrentPath();
        } else if (pageInfo != null) {
            pagePath = pageInfo.getPath();
        }
        if (TextUtils.isEmpty(pagePath)) {
            FastLogUtils.eF("BaseLoaderActivity", "current page path is empty");
            return true;
        }
        return Objects.equals(startPagePath, pagePath);
    }


    /**
     * show UnitedAdButton.
     *
     * @param activity    activity
     * @param unitedAdInfo unitedAdInfo
     */
    public final void showUnitedAd(Activity activity, AdInfo unitedAdInfo) {
        FastLogUtils.iF("BaseLoaderActivity", "onShowButton unitedAdInfo");
        if (activity instanceof BaseLoaderActivity) {
            UnitedAdDownloadBtnManager.showPopView(unitedAdInfo, (BaseLoaderActivity) activity);
        }
    }


    public void unregisterReceivers() {
        // Each field is set to null after unregistering, so calling this twice is harmless.
        // appBroadcastReceiver is not handled here.
        if (debugRefreshReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(debugRefreshReceiver);
            debugRefreshReceiver = null;
        }
        if (fastAppFrontReceiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(fastAppFrontReceiver);
            fastAppFrontReceiver = null;
        }
        if (gameFrontReceiver != null) {
            unregisterReceiver(gameFrontReceiver);
            gameFrontReceiver = null;
        }


    }


    public void applyDisplayInfo(PageConfig displayInfo) {
        if (!ScreenFitUtil.isFastAppFlag()) {
            return;
        }
        fitScreen(displayInfo);

    }


    /**
     * Used to check whether the application is a quick game.
     *
     * @return true if the current application is a quick game; false otherwise.
     */
    public final boolean isFastGame() {
        return appInfo != null && "fastgame".equals(appInfo.getAppType());
    }


    /**
     * Unregisters the receiver broadcast registered for installing the application.
     */
    public final void unregisterInstallReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Call this only once, after registration.
        unregisterReceiver(appBroadcastReceiver);
    }


    /**
     * Handle back press.
     */
    public void handleBackPress() {
        // Without wide screen the proportional layout is adjusted. With wide screen the expanded
        // state is collapsed instead.
        if (!ScreenFitUtil.isFastAppFlag()) {
            adjustProportionLayout();
        } else {
            FoldScreenUtils.setFullExpandState(false);
        }
    }


    public final void reloadCurrentPage() {
        FastLogUtils.iF("BaseLoaderActivity", "open&load page loading reload. current status: " + pageSession.getOpenStatus());
        // runOnUiThread runs loadPage at once when called on the main thread, so it then sees the
        // old status. From any other thread it runs later, after the status and distribute service
        // below are updated.
        runOnUiThread(this::loadPage);
        pageSession.appendOpenStatus(16);
        // This stores the state value it already holds again. It changes nothing in the value
        // itself.
        gameInstallHelper.setState(gameInstallHelper.getState());
        restartDistributeService(16);
    }


    /**
     * releaseHalfScreen
     */
    public void releaseHalfScreen() {
        if (HalfScreenManager.getInstance() == null) {
            return;
        }
        // Only the activity that hosts the half-screen manager releases it. Control passes to the
        // first fragment other than this one and the loop stops. When no fragments remain,
        // half-screen mode is turned off. If the only fragment left is this one, neither happens.
        if (HalfScreenManager.getInstance().getActivity2() == (this)) {
            unregisterReceiver(HalfScreenManager.getInstance().getCloseReceiver());
            HalfScreenManager.getInstance().setActivity(null);

            if (HalfScreenManager.getInstance().getClosableCount() > 0) {
                for (HalfScreenManager.HalfScreenView item : HalfScreenManager.getInstance().getFragments()) {
                    if (item != halfScreenFragment) {
                        item.onHostReady();
                        return;
                    }
                }
            } else {
                setHalfScreen(false);
            }
        }
    }


    /**
     * BINDER_TOKEN is one static binder per process, so every activity in the process binds the
     * same token.
     */
    public void bindProcessToken() {
        DistributeClient.getInstance().sendDummyProcessMessage(Process.myPid(), BINDER_TOKEN);
    }


    /**
     * Checks whether the application is running in half-screen mode.
     *
     * @return true if the application runs in half-screen mode; false otherwise.
     */
    public boolean isHalfScreenMode() {
        return halfScreen;
    }



    /**
     * The toolbar's action button (home/back): handled as the default back press; half-screen
     * loaders collapse their sheet first.
     */
    public boolean actionButton() {
        return handleDefaultBackPress();
    }


    public static int getConnectTimes() {
        return connectTimes;
    }


    /**
     * Drops the DistributeClient listener this loader registered, if any.
     */
    public final void unregisterDistribute() {
        DownloadCallback2 listener = distributeListener;
        if (listener != null) {
            distributeListener = null;
            DistributeClient.getInstance().postUnregisterListener(listener);
        }
    }


    /**
     * A half-screen loader was created (its entries call this after onCreate): the half-screen
     * manager starts out in the half-screen state unless a state is already set.
     */
    public void onHalfScreenCreated() {
        HalfScreenManager manager = HalfScreenManager.getInstance();
        if (isHalfScreenMode() && manager != null && manager.getState() == HalfScreenManager.ScreenState.NONE) {
            manager.setState(HalfScreenManager.ScreenState.HALF_SCREEN);
        }
    }


    /**
     * A banner was just laid over the page (BannerAdModule): the performance panel, when the apk
     * loader's performance menu is active, is put back on top.
     */
    public final void showPerformanceMenu() {
        if (lifecycleHelper != null) {
            lifecycleHelper.refresh(this);
            performanceMenuShown = true;
        }
    }


    public final void finishIfAllowed() {
        // When the default back handling consumes the press, the activity stays open.
        if (handleDefaultBackPress()) {
            return;
        }
        finish();
    }


    public final void attachAppBridge() {

        // appMessageRegistered marks a pending registration. It is cleared only after a successful
        // register, so a missing registry leaves it set for a later call.
        if (appBridge == null || !appMessageRegistered) {
            return;
        }

        ServiceRegistry serviceRegistry = LocationServiceHolder.getInstance().getService();
        if (serviceRegistry == null) {
            return;
        }
        serviceRegistry.register("APP", appBridge);
        appMessageRegistered = false;
    }


    /**
     * build create params
     *
     * @return Map
     */
    public Map<String, Object> buildCreateParams() {
        // Capacity 1 because the map holds a single entry.
        Map<String, Object> options = new HashMap<>(1);
        options.put("appCreate", appCreated);
        return options;
    }


    /**
     * get isViewShown
     *
     * @return boolean
     */
    public boolean isViewShown() {
        // With no loading view, it counts as not shown.
        return loadingView == null ? false : loadingView.isShown();
    }


    public final void moveToBack() {
        // Passing true moves the whole task back even when this activity is not its root.
        moveTaskToBack(true);
    }


    public final void applyToolbarStyle(PageConfig displayInfo) {
        if (colorAdapter != null && displayInfo != null) {
            colorAdapter.setBackgroundColor(displayInfo.getTitleBarBackgroundColor());
            colorAdapter.setTextColor(displayInfo.getTitleBarTextColor());
            colorAdapter.setBackgroundOpacity(displayInfo.getTitleBarBackgroundColorOpacity());
            colorAdapter.apply();
        }
    }


    /**
     * 初始化MenuView.
     */
    public void initMenuView() {
        // Only an existing, non-floating menu with style 0 is rebuilt. A null menuView leaves
        // nothing to do.
        if (menuView == null || (menuView.getMenuLayoutView() instanceof FloatMenuView) ||
                menuView.getStyle() != 0) {
            return;
        }
        menuView = gameLaunchHelper.obtainSecondaryMenuView();
        menuView.setDisplayMode(0);
        // Listeners are bound again because the menu view was just replaced.
        bindMenuListeners(this);
    }


    public final void toggleHalfScreenDialog(boolean fullScreen) {
        if (halfScreenFragment == null) {
            return;
        }
        Dialog dialog = halfScreenFragment.getDialog();
        if (dialog == null) {
            return;
        }
        if (BaseLoaderActivity.this.isFinishing() || BaseLoaderActivity.this.isDestroyed()) {
            return;
        }
        // The dialog is hidden, not dismissed, so the same sheet can be shown again when leaving
        // full screen.
        if (fullScreen) {
            dialog.hide();
        } else {
            dialog.show();
        }
    }


    public final void updateInstallAppItem() {
        new StringBuilder().append("updateInstallAppItem-->").append(this.appPackageName);
        // installedAppId must be non-null here. Nothing is updated when it already equals the
        // package name.
        if (installedAppId.equals(this.appPackageName)) {
            return;
        }
        if (pageSession != null && !TextUtils.isEmpty(pageSession.getPackageName())) {
            Runnable updateTask = new Runnable() {
                @Override
                public void run() {
                    // pageSession is read again on the background thread because it may have been
                    // cleared since the task was queued.
                    if (pageSession == null) {
                        return;
                    }
                    FastAppDBManager instance = FastAppDBManager.getInstance(hostActivity);
                    // Only the newest history entry is compared. The database is updated only when
                    // this package is not already that entry and has an installed record.
                    List<InstalledAppItem> historys = instance.queryRecentVisibleApps(1);
                    if (CollectionUtils.isEmpty(historys)) {
                        return;
                    }
                    InstalledAppItem historyFastAppItem = historys.get(0);
                    if (TextUtils.equals(pageSession.getPackageName(), historyFastAppItem.getPackageName())) {
                        FastLogUtils.iF("BaseLoaderActivity", "current is equals history, no need update.");
                        return;
                    }

                    InstalledAppItem installAppItem = instance.getInstalledAppByPkg(pageSession.getPackageName());

                    if (installAppItem != null) {
                        FastLogUtils.iF("BaseLoaderActivity", "updateVisibleOrTimeToDB() start update:" +
                                installAppItem.getPackageName());
                        RpkInstallManager.updateVisibleOrTimeToDB2(BaseLoaderActivity.this,
                                pageSession.getPackageName(), false, pageSession.isFromHistory());
                    }
                }
            };
            BackgroundExecutor.getInstance().execute(updateTask);
        }
    }


    public final void checkTestPackage() {
        // Once the test package is found, the flag stays true for the whole process and the lookup
        // is never repeated.
        if (!IS_DEBUGGING) {
            PackageManager pm = getPackageManager();

            try {
                // This literal is the same string as APP_TEST_PACKAGE, so keep the two in step.
                pm.getPackageInfo("com.huawei.deveco.apptest.plrdtest", 256);
                IS_DEBUGGING = true;
            } catch (PackageManager.NameNotFoundException e) {

            } catch (RuntimeException e) {
                new StringBuilder().append("RuntimeException.").append(e.getMessage());
            }
        }
    }


    /**
     * pageSession must be set before calling this.
     */
    public final boolean canLaunchApp(AppInfo2 applicationInfo) {
        return pageSession.getMode() == 1 || QAEnvironment.isApkLoader()
                || isBetaApp(applicationInfo);
    }


    /**
     * The database lookup runs off the main thread. An empty app id leaves pageSession and the
     * reporter untouched.
     */
    public final void updateInstalledAppId() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (pageSession != null) {
                    InstalledAppItem fastAppInfo = FastAppDBManager.getInstance(BaseLoaderActivity.this)
                            .getInstalledAppByPkg(pageSession.getPackageName());
                    if (fastAppInfo != null) {
                        String appId = fastAppInfo.getAppId();
                        if (!TextUtils.isEmpty(appId)) {
                            new StringBuilder().append("installedAppItem appid ").append(appId);
                            pageSession.setAppId(appId);
                            FastAppReporter.getInstance().setAppId(appId);
                        }
                    }
                }
            }

        });

    }


    /**
     * Each field is set only while it is still empty and the new value is not, so the first
     * non-empty value wins. The update runs on the UI thread because it touches views.
     */
    public final void updateAppInfo(final String appName, final String appType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getAppType(BaseLoaderActivity.this)) && !TextUtils.isEmpty(appType)) {
                    setAppType(BaseLoaderActivity.this, appType);
                    if (getTitleView(BaseLoaderActivity.this) != null) {
                        getTitleView(BaseLoaderActivity.this).setText(appType);
                    }
                }
                if (TextUtils.isEmpty(getAppName(BaseLoaderActivity.this)) && !TextUtils.isEmpty(appName)) {
                    setAppName(BaseLoaderActivity.this, appName);
                    if (loadingProgressBarOf(BaseLoaderActivity.this) != null) {
                        // pageSession is read on the UI thread at run time, not when updateAppInfo
                        // was called.
                        loadingProgressBarOf(BaseLoaderActivity.this).setAppInfo(pageSession.getRpkName(),
                            getAppName(BaseLoaderActivity.this));
                    }
                }
            }
        });
    }

}

