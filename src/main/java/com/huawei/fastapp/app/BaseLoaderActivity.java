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
import com.huawei.fastapp.ActionBarStyle;
import com.huawei.fastapp.ActivityChecker;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AntiBreakHelper;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CollectionHelper;
import com.huawei.fastapp.CurrentAppHolder;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DisplayInfo;
import com.huawei.fastapp.EngineManager;
import com.huawei.fastapp.EnvironmentChecker;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.FastAppContext;
import com.huawei.fastapp.FastAppRuntime;
import com.huawei.fastapp.InstallObserver;
import com.huawei.fastapp.InstalledAppRecord;
import com.huawei.fastapp.LaunchHelper;
import com.huawei.fastapp.LaunchStatistics;
import com.huawei.fastapp.LoadPageInfo;
import com.huawei.fastapp.LocalBroadcastSender;
import com.huawei.fastapp.ObserverHolder;
import com.huawei.fastapp.PageLoadObserver;
import com.huawei.fastapp.PageRecord;
import com.huawei.fastapp.PageTracker;
import com.huawei.fastapp.RenderState;
import com.huawei.fastapp.ReopenHelper;
import com.huawei.fastapp.StateHolder;
import com.huawei.fastapp.TimeCostTracker;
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

public abstract class BaseLoaderActivity extends AbstractWeexActivity {

    public interface LaunchModes {
        int FIRST_TYPE = 1;
        int MODE_MULTI = 2;
    }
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
    public DisplayConfig displayConfig;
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
    public ActionBarStyle actionBarConfig;
    /**
     * Volatile because the observer holder and render state are replaced and read across threads.
     */
    public volatile ObserverHolder observerHolder;
    public volatile RenderState renderState;
    public Messenger serviceMessenger;
    public MenuView menuView;
    public LaunchHelper launchHelper;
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
    public boolean isMenuReady;
    public boolean isReported;
    public PerformanceMenuListener performanceMenuListener;
    public boolean performanceMenuShown;
    public View.OnLayoutChangeListener loadingLayoutChangeListener;
    public final ReopenHelper.ReopenCallback reopenCallback;
    public boolean isReopening;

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
        actionBarConfig = new ActionBarStyle();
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
                LoadPageInfo pageInfo = new LoadPageInfo();
                pageInfo.setPackageName(BaseLoaderActivity.this.appInfo.getPackageName());
                pageInfo.setNeedRefresh(false);
                Intent intent = new Intent();
                intent.putExtra("rpk_load_page", pageInfo);
                intent.putExtra("rpk_reopen", true);
                // The activity is held weakly. If it has already been collected, no relaunch is
                // made.
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    FastAppRuntime.getInstance().launchRpk(activity, intent, null);
                    // Passing 0, 0 turns off the transition animation, so the reopen does not show
                    // as a new screen opening.
                    activity.overridePendingTransition(0, 0);
                }
            }
        };
        isReopening = false;
    }

    public static PageLoadObserver pageLoadObserverOf(BaseLoaderActivity activity) {
        return activity.pageLoadObserver;
    }

    public static void callApplyDisplayConfig(BaseLoaderActivity activity, DisplayConfig display, boolean isGrayMode) {
        activity.applyDisplayConfig(display, isGrayMode);
    }

    /**
     * The menu is prepared only when bring-to-front is disabled, the activity is not null, and the
     * union menu config is either absent or allows display. An invalid activity stops it before
     * any background work starts.
     */
    public static void prepareMenu(final BaseLoaderActivity activity, final boolean isMenu, final AppInfo2 appInfo, final ActionBarStyle options) {
        if (!isBringToFrontEnabled() && activity != null
                && (FastAppRuntime.getInstance().getConfig().getUnionMenuConfig() == null
                        || FastAppRuntime.getInstance().getConfig().getUnionMenuConfig().isDisplayUnionMenu(activity.getApplication()))) {
            if (ActivityChecker.isActivityInvalid(activity)) {
                return;
            }
            BackgroundExecutor.getInstance().execute(() -> showMenuOnUiThread(appInfo, activity, isMenu, options));
        }
    }

    /**
     * The listener is not registered when the environment reports no menu support. Otherwise it
     * receives rule results for the "unimenu" event.
     */
    public static void registerUnionMenuListener(DisplayInfo displayInfo, final BaseLoaderActivity activity, ActionBarStyle options, final AppInfo2 appInfo) {
        if (EnvironmentChecker.isMenuUnsupported()) {
            return;
        }
        EventCenter.getInstance().register("unimenu", new RuleResultListener(activity, displayInfo, options, appInfo));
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
        activity.setupFullScreen(fullScreen, appType, fitCutout);
    }

    public static void releaseEngine() {
        EngineManager.getInstance().release();
    }

    public static void callSuperOnLoadFinished(BaseLoaderActivity activity) {
        activity.superOnLoadFinished();
    }

    public static View errorViewOf(BaseLoaderActivity activity) {
        return activity.errorView;
    }

    public static void callHideLoadingView(BaseLoaderActivity activity) {
        activity.hideLoadingView();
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
        activity.updateOrientation(orientation);
    }

    /**
     * The jump is reported before the launch is tried. The dismiss broadcast and the BI action are
     * sent even when the package has no launch intent or its activity is not found.
     */
    public static void jumpToInstalledApp(Context context, String packageName, String detailId) {
        ReportOperationUtils.reportJumpToApp(context, detailId);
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
        LocalBroadcastSender.getInstance(context).sendBroadcast(new Intent("com.huawei.fastapp.united_ad_popview_dismiss"));
        CurrentAppHolder holder = CurrentAppHolder.INSTANCE;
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
    public static void showMenuOnUiThread(final AppInfo2 appInfo, final BaseLoaderActivity activity, final boolean isMenu, final ActionBarStyle options) {
        // A type of -1 is filled in from the installed-app record for the same package. If there
        // is no record or the package name is empty, the type stays -1.
        if (appInfo != null && appInfo.getType() == -1 && !TextUtils.isEmpty(appInfo.getPackageName())) {
            InstalledAppRecord record = FastAppDBManager.getInstance(activity).queryByPackageName(appInfo.getPackageName());
            if (record != null) {
                appInfo.setType(record.getType());
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished while the lookup ran, so the menu is only touched
                // while it is still alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    DisplayInfo displayInfo = activity.getSDKInstance().getDisplayInfo();
                    new StringBuilder().append("isMenu=").append(isMenu).append(",isFullScreen=").append(displayInfo.isFullScreen())
                            .append(",isFullScreen=").append(displayInfo.isFullScreen());
                    ActionBarStyle style = options;
                    // Every branch detaches and clears any existing menuView before building a new
                    // one, so only one menu is ever attached. The last branch detaches without
                    // hiding it first.
                    if (style != null && !"default".equals(style.getMenuType())) {
                        // A non-default menu type chooses between the cover menu and the bound
                        // menu. With no style or the default type, isMenu and special mode choose
                        // instead.
                        if ("cover".equals(options.getMenuType())) {
                            MenuView currentMenu = activity.menuView;
                            if (currentMenu != null) {
                                currentMenu.setMenuVisibility(8);
                                activity.menuView.detach(activity);
                                activity.menuView = null;
                            }
                            BaseLoaderActivity.createMenuWithInfo(displayInfo, activity.getSDKInstance().getChannelConfig(), activity, options, appInfo);
                        } else {
                            MenuView currentMenu = activity.menuView;
                            if (currentMenu != null) {
                                currentMenu.setMenuVisibility(8);
                                activity.menuView.detach(activity);
                                activity.menuView = null;
                            }
                            BaseLoaderActivity.bindMenuViewAndLoad(isMenu, displayInfo, activity.getSDKInstance().getChannelConfig(), activity, options, appInfo);
                        }
                    } else if (!isMenu && !EnvironmentChecker.isSpecialMode()) {
                        MenuView currentMenu = activity.menuView;
                        if (currentMenu != null) {
                            currentMenu.setMenuVisibility(8);
                            activity.menuView.detach(activity);
                            activity.menuView = null;
                        }
                        BaseLoaderActivity.loadPageWithOptions(displayInfo, activity, options, appInfo);
                    } else {
                        MenuView currentMenu = activity.menuView;
                        if (currentMenu != null) {
                            currentMenu.detach(activity);
                            activity.menuView = null;
                        }
                        BaseLoaderActivity.initMenuWithPackage(displayInfo, activity, activity.getSDKInstance().getChannelConfig(), options, appInfo);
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
            FastAppContext.getInstance().getDynamicCodeConfig().setEnabled("0".equals(status));
        } else {
            long whitelistTime = WhitelistUtils.getDynamicCodeEffectiveTime(FastAppContext.getInstance().getPackageName());
            // A whitelist time of -1 means no whitelist entry for this package. Any other value is
            // applied and ends the handling.
            if (whitelistTime != -1L) {
                FastAppContext.getInstance().getDynamicCodeConfig().setWhitelistEffectiveTime(whitelistTime);
                return;
            }
            if (QAEnvironment.isApkLoader()) {
                FastAppContext.getInstance().getDynamicCodeConfig().setEnabled(true);
                return;
            }
            List<RuleEngineMetaData> metaDataList = bean.getMetaDataList();
            long effectiveTime = -1L;
            if (!CollectionHelper.isEmpty(metaDataList)) {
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
                FastAppContext.getInstance().getDynamicCodeConfig().setEnabled(false);
            } else {
                FastAppContext.getInstance().getDynamicCodeConfig().setEffectiveTime(effectiveTime);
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

    public static void callShowAntiBreakDialog(BaseLoaderActivity activity, AntiBreakHelper.AntiBreakMessage antiBreakMsg) {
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
        activity.onSdkInstanceCreated(instance);
    }

    public static void callRefreshLoadingState(BaseLoaderActivity activity) {
        activity.refreshLoadingState();
    }

    public static AlertDialog networkDialogOf(BaseLoaderActivity activity) {
        return activity.networkDialog;
    }
}
