/*
 * Sets up each process of the app when it starts. onCreate first checks the app's own signature,
 * then branches on the process name: isolated, OOBE, main, finclip, swan, loader or engine. In
 * attachBaseContext it turns on Fastjson safe mode, sets up logging and MMKV, and in non-main
 * processes starts a Fresco Creator. onCreate then runs runSyncInitTasks, builds the engine
 * FastAppConfig with buildRouter, and starts a Creator of named Units whose tasks call the
 * subclass hooks onProcessNameReady, onPackageReady and onAppReady. The main process also queues
 * delayed config, icon and push-token work on short-lived HandlerThreads. Static helpers open the
 * management screens from the engine menu.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.HwFoldScreenDeviceManager;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.api.service.hmsaccount.FinClipAppAccountAdapter;
import com.huawei.fastapp.api.service.hmsaccount.HwAccountLogoutReceiver;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.analytics.BiReporter;
import com.huawei.fastapp.app.cachemanager.InstalledAppCacheManagerTask;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.helper.LocaleChangedReceiver;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.TrialModeMainActivity;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsageRecordActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.upgrade.CheckUpdateAsyncTask;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.ascf.AscfHelper;
import com.huawei.fastapp.ascf.AtomicServiceProxyImpl;
import com.huawei.fastapp.application.HbsFastAppApplication;
import com.huawei.fastapp.commons.adapter.ascf.AnalyticsAdapter;
import com.huawei.fastapp.commons.adapter.ascf.CheckUpdateForAscfAdapter;
import com.huawei.fastapp.commons.adapter.ascf.PushMsgSubscribeAdapter;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.distribute.rpkload.update.CrontabUpdateTask;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.creator.Creator;
import com.huawei.quickapp.framework.creator.Group;
import com.huawei.quickapp.framework.creator.Priority;
import com.huawei.quickapp.framework.creator.Unit;
import com.huawei.quickapp.framework.creator.Worker;
import com.huawei.quickapp.init.InitCallBack;
import com.tencent.mmkv.MMKV;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply the abstract hooks and may override configureRouters, configureAppEnvironment
 * and onProcessStart to add to startup.
 */
public abstract class FastApplicationBase extends HbsFastAppApplication {
    /**
     * Used for more than logging: it is the key under which registerAppCacheInstallCallback
     * registers its listener, and the second argument of the startup Creator.
     */
    public static final String TAG = "FastApplicationBase";

    /**
     * Any process whose name contains this text gets SwanAppBootstrap.initModules at the end of
     * initAfterSignCheck.
     */
    public static final String SWAN_KEY = "swan";

    /**
     * isHmsProcess matches this exact process name; it is the excluder given to every Unit except
     * the crontab one.
     */
    public static final String HMS_MESSAGE_PROCESS = "com.huawei.fastapp:HmsMessageService";

    /**
     * runStartupTasks compares LocaleUtils.getVersionCode against this; at or above it, the
     * fallback whitelist refresh also runs.
     */
    public static final int MIN_SUPPORT_VERSION_CODE = 140501001;

    /**
     * The protocol screen's result arrives on this event id; createProtocolCallback registers a
     * receiver for it after opening that screen.
     */
    public static final String UNION_MENU_FULL_MODE_EVENT = "union_menu_full_mode_event_id";

    /**
     * Same text as the extra key that openAppCenter and openMyApps write as a literal.
     */
    public static final String JUMP_FOR_BLOOM = "jump_for_bloom";

    /**
     * Registered near the end of initAfterSignCheck and unregistered in onTerminate; it stays null
     * whenever onCreate returned early (isolated or OOBE process, failed sign check, failed sync
     * init), which is why onTerminate checks it.
     */
    public HwAccountLogoutReceiver logoutReceiver;

    /**
     * Assigned by startCreator; checkCreatorResult waits on it.
     */
    public Creator startupCreator;
    /**
     * Set only in non-main processes, in attachBaseContext; in the main process it stays null when
     * passed to initEngine.
     */
    public Creator remoteProcessCreator;

    static {
        // Runs once when the class loads, before any lifecycle method, so every process starts
        // with the debuggable flag off.
        QAEnvironment.setApkDebugable(false);
    }

    /**
     * 配置路由
     */
    public void configureRouters(FastAppConfig.Builder feedbackConfigBuilder) {
    }

    /**
     * build router for quickapp.
     *
     * @return FastAppConfig
     */
    public final FastAppConfig buildRouter() {
        // Every call builds a fresh config, and onCreate calls this method twice. Each call
        // re-runs configureRouters and configureAppEnvironment and queues the executor task below
        // again.
        FastAppConfig.Builder builder = new FastAppConfig.Builder();
        // Each router is stored under a name and is handed the engine's current activity when that
        // route runs.
        builder.addActivityRouter("fastAppCenterRouter", activity -> openAppCenterFromMenu(activity));
        builder.addActivityRouter("recentUseRouter", activity -> openRecentlyUsed(FastApplicationBase.this, activity));
        builder.addActivityRouter("myAppCenterRouter", activity -> openMyAppsFromMenu(activity));
        builder.addActivityRouter("MiniGameMenuRouter", activity -> openMiniGamesFromMenu(activity));

        // The Kotlin companion's methods are passed as method references, so this router and the
        // next run those checks directly.
        MiniGamesHelper.Companion helper = MiniGamesHelper.Companion;
        builder.addActivityRouter("InstallMiniGamesChecker", helper::isMiniGamesInstalled);
        builder.addActivityRouter("LaunchMiniGame", helper::launchMiniGame);
        // The subclass hook runs after the built-in routers are added and before the providers are
        // set, so its routes are registered next to the built-in ones.
        configureRouters(builder);

        if (!QAEnvironment.isApkLoader()) {
            // The APK loader does not get the audio adapter.
            builder.setAudioAdapter(new AudioAdapterImpl());
        }

        AgreementProvider agreementProvider = new AgreementProvider();
        builder.setAgreementUtil(agreementProvider);
        // the screens and requests that ask agreement.AgreementUtil for the language and country ask the same provider
        com.huawei.fastapp.agreement.AgreementUtil.INSTANCE.init(this, agreementProvider);

        builder.setProtocolSDKChecker(new ProtocolJumpImpl());

        builder.setHotfixProvider(new HotfixProviderImpl());

        builder.setDebugProvider(new DebugProviderImpl());

        builder.setFeatureFlagProvider(new FeatureFlagProviderImpl());

        builder.setServiceAwareness(new ServiceAwarenessImpl());

        builder.setShortcutProvider(new ShortcutProviderImpl());

        builder.setFeedbackProvider(new FeedbackProviderImpl());

        builder.setNetworkChecker(new NetworkCheckerImpl());

        builder.setHmsApiProvider(new HmsApiProviderImpl());

        builder.setComplianceService(new ComplianceServiceImpl());

        // what a hosted app's load and install tell the host (the loader's openPage: the operation config, update
        // checks and the app's domain lists)
        builder.setAppLifecycle(new EngineLifecycleImpl());

        // The BI report callback asks getDisplayMode for a number: 3 in trial mode, otherwise 1 or
        // 2 depending on the user-experience switch.
        builder.setBiReport(application -> {
            return getDisplayMode(application);
        });
        builder.setAppMarketConfig(new AppMarketConfig() {
            @Override
            public boolean isDisplayUnionMenu(Application application) {
                // The union menu is shown unconditionally.
                return true;
            }

            @Override
            public void checkFullMode(final Activity activity, final OpenCallback callback) {
                // In trial mode the user must first accept the dialog built from string resources;
                // createProtocolCallback maps its buttons to callback.onOpen or onCancel. Full
                // mode opens at once.
                if (RunModeManager2.getInstance().isTrialMode(activity)) {
                    DialogUtils.showDialog(activity, null, activity.getString(1897006510),
                            activity.getString(1897005670),
                            activity.getString(1897006511),
                            true, createProtocolCallback(activity, callback));
                } else {
                    callback.onOpen();
                }
            }

            @Override
            public boolean isSupportAddWidget(@NonNull Context context) {
                return WidgetUtil.isCustomWidgetSupported(context);
            }

            @Override
            public void onAddWidgetClick(@NonNull Context context) {
                WidgetUtil.showSelectCardDialog(context);
            }

            @Override
            public void initContext(Context context) {
                // The swan context is set up on the common executor, so the calling thread is not
                // blocked.
                ExecutorManager.getCommonExecutor().execute(() -> initAppletContext(context));
            }

            private void initAppletContext(Context context) {
                // Casts the application context to Application; SwanInitializer needs that type.
                SwanInitializer.getInstance().initContext((Application) context.getApplicationContext());
            }

            @Override
            public boolean isCustomWidgetExist(Context context) {
                return WidgetUtil.hasCustomWidgets(context);
            }
        });

        // Runs asynchronously, so buildRouter can return before it finishes. In trial mode BI
        // reporting starts if allowed; otherwise the unique-id factory is cleared, as
        // getDisplayMode also does outside trial mode.
        ExecutorManager.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (RunModeManager2.getInstance().isTrialMode(getApplicationContext())) {
                    BiReporter.initIfAllowed(getApplicationContext());
                } else {
                    HwDeviceIdEx.setUniqueIdFactory(null);
                }
            }
        });

        // 初始化根据需要配置参数信息
        configureAppEnvironment();
        // configureAppEnvironment has just run, so whatever the subclass sets up there is in place
        // before the config reaches the caller.
        return builder.build();
    }

    /**
     * Static bridge so the recentUseRouter lambda can reach the instance method through the passed
     * base.
     */
    public static void openRecentlyUsed(FastApplicationBase base, Activity activity) {
        base.openRecentUsageRecord(activity);
    }

    /**
     * 打开最近使用记录页面
     *
     * @param activity activity对象
     */
    public final void openRecentUsageRecord(Activity activity) {
        // The source_packageName extra names the hosted app. In a finclip process it comes from
        // AppEnvironment, and only when that app's type is "finclip"; elsewhere it comes from
        // AppPageRouter. With no app info the extra is left out.
        Intent intent = new Intent(activity, RecentlyUsageRecordActivity.class);
        if (FinClipHelper.getInstance().isFinAppProcess(this)) {
            ChannelConfig channelConfig = AppEnvironment.INSTANCE.getCurrentAppInfo();
            if (channelConfig != null && "finclip".equals(channelConfig.getAppType())) {
                intent.putExtra("source_packageName", channelConfig.getPackageName());
            }
        } else {
            AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
            if (appInfo != null) {
                intent.putExtra("source_packageName", appInfo.getPackageName());
            }
        }
        ActivityLauncher.startActivity(activity, intent);
    }

    public static void openAppCenterFromMenu(Activity activity) {
        openAppCenter(activity);
    }

    /**
     * Full mode opens the app centre and trial mode opens the trial main screen, both on tab 0.
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top of the task instead of stacking
     * a new one.
     */
    public static void openAppCenter(Activity activity) {
        Intent intent;
        if (RunModeManager2.getInstance().isFullMode(activity)) {
            intent = new Intent(activity, FastAppCenterActivity.class);
        } else {
            intent = new Intent(activity, TrialModeMainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
        intent.putExtra("intent_target_tab", 0);
        intent.putExtra("channel", "quickAppMenu");

        // The bloom extra carries the loader activity's shouldInputKeywords, and only when the
        // caller is a BaseLoaderActivity and the device supports bloom.
        if (activity instanceof BaseLoaderActivity && DesktopShortcutUtils.isBloomSupported()) {
            intent.putExtra("jump_for_bloom",
                    ((BaseLoaderActivity) activity).shouldInputKeywords);
        }
        ActivityLauncher.startActivity(activity, intent);
    }

    /**
     * 启动检查更新任务
     *
     * @param context ApplicationContext
     */
    public void startCheckUpdate(Context context) {
        // Each call creates and runs a new CheckUpdateAsyncTask.
        new CheckUpdateAsyncTask(context).execute();
    }

    /**
     * 启动crontab任务
     *
     * @param application: Application
     * @param unit: 创建的unit
     */
    public static Object startCrontabTask(Application application, Unit unit) throws Exception {
        // 判断是否签订协议
        if (!AgreementUtils.isProtocolNotAgreed(application)) {
            // 启动crontab任务
            CrontabTaskScheduler.scheduleTaskSet(application);
        } else {
            FastLogUtils.iF(TAG, "crontab task will start after protocol agree.");
        }
        // Unit tasks must return an Object, so every task in this class returns void.class as its
        // result.
        return void.class;
    }

    /**
     * 注册安装缓存管理回调
     * @param application :application
     * @param unit : 单个启动项
     */
    public static Object registerEventListeners(Application application, Unit unit) throws Exception {
        // Only registers the activity listener; any cache service start happens later, inside that
        // listener.
        registerAppCacheInstallCallback(application);
        return void.class;
    }

    public static void openMyAppsFromMenu(Activity activity) {
        openMyApps(activity);
    }

    /**
     * A null activity is ignored. Unlike openAppCenter, CLEAR_TASK wipes the target task and the
     * action opens the favourites view.
     */
    public static void openMyApps(Activity activity) {
        if (activity == null) {
            return;
        }
        FastLogUtils.iF(TAG, "enter My apps");
        Intent intent = new Intent(activity, FastAppCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("com.huawei.fastapp.ACTION_FAVORITES");
        intent.putExtra("channel", "quickAppMenu");

        if (activity instanceof BaseLoaderActivity && DesktopShortcutUtils.isBloomSupported()) {
            intent.putExtra("jump_for_bloom",
                    ((BaseLoaderActivity) activity).shouldInputKeywords);
        }
        ActivityLauncher.startActivity(activity, intent);
    }

    public static void openMiniGamesFromMenu(Activity activity) {
        openMiniGames(activity);
    }

    /**
     * 启动小游戏
     *
     * @param activity activity
     */
    public static void openMiniGames(Activity activity) {
        // A launch intent for the package counts as "installed". If there is none, the install
        // guide is shown with open-after-install set; otherwise the mini games start directly.
        boolean isMiniGamesInstalled = activity.getPackageManager().getLaunchIntentForPackage(
                "com.petal.litegames") != null;
        if (!isMiniGamesInstalled) {
            MiniGamesHelper tool = new MiniGamesHelper(activity);
            tool.setOpenAfterInstall(true);
            tool.showInstallGuide(activity, "com.petal.litegames");
        } else {
            MiniGamesHelper.Companion.startMiniGames(activity);
        }
    }

    public static Object initAgreementTask(Application pApplicatin, Unit pUnit) throws Exception {
        // AgreementMgr is initialised in every process where this unit runs. The two server
        // connections are warmed only in the main process, and only when the protocol is agreed
        // and a network is available.
        AgreementMgr.instance.initAgreementMgr(pApplicatin);
        String pkg = pUnit.getCreatorEnvBinder().processName();
        // 已签署协议、是主进程且满足预连接条件
        if (!AgreementUtils.isProtocolNotAgreed(pApplicatin) && FastAppEnvironment.getMainProcessName().equals(pkg)
                && AppContextHelper.hasNetwork(pApplicatin)) {
            FastLogUtils.iF(TAG, "main process pre connect");
            OkHttpClientHolder.getInstance().preConnect(GrsCountryUtils.getStoreServerUrl());
            OkHttpClientHolder.getInstance().preConnect(GrsCountryUtils.getDistServerUrl());
        }
        return void.class;
    }

    public static Object initExprEngineTask(FastApplicationBase application, Unit unit)
            throws Exception {
        // The expression engine starts only in the process whose name equals the package name.
        String pkg = unit.getCreatorEnvBinder().processName();
        if (application.getPackageName().equals(pkg)) {
            ExpressionEngine2.init();
        }
        return void.class;
    }

    public static Object initFinClipSdkTask(Application pApplicatin, Unit pUnit) throws Exception {
        // The SDK gets the current RTL layout direction; refreshOnLocaleChanged calls initSdk
        // again with a fresh value.
        FinClipHelper.getInstance().initSdk(pApplicatin,
                LayoutDirectionUtils.isRtl(pApplicatin));
        return void.class;
    }

    /**
     * Every unit builder here follows one pattern: look the name up in UnitFactory and reuse an
     * existing Unit, so repeated Creator builds share one Unit per name; otherwise build it with
     * an excluder and isWait flag and register it.
     */
    @Nullable
    public static Unit<Void> buildFinClipSdkUnit(@NonNull Priority level,
                                                 @NonNull Application application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitFinClipSDK");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitFinClipSDK").priority(level)
                .task((pUnit) -> initFinClipSdkTask(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(true);

        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initOthersTask(FastApplicationBase application, Unit unit)
            throws Exception {
        // The process name comes from the Creator's env binder and is handed to the subclass
        // through onProcessNameReady.
        String pkg = unit.getCreatorEnvBinder().processName();
        application.onProcessNameReady(pkg);
        return void.class;
    }

    @Nullable
    public static Unit<Void> createOthersUnit(@NonNull Priority level
            , @NonNull FastApplicationBase application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitOthers");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitOthers").priority(level)
                .task((pUnit) -> initOthersTask(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(true);

        return Unit.UnitFactory.getInstance().create(builder);
    }

    @Nullable
    public static Unit<Void> createAgreementUnit(@NonNull Priority level
            , @NonNull Application application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitAgreementMgr");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitAgreementMgr").priority(level)
                .task((pUnit) -> initAgreementTask(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(false);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initCardTask(Application application, Unit unit) throws Exception {
        // Applications that are not FastApplication get nothing. onPackageReady runs in every
        // process this unit reaches; onAppReady runs only in the process named after the package.
        if (application instanceof FastApplication) {
            String mainProcessName = unit.getCreatorEnvBinder().processName();
            ((FastApplication) application).onPackageReady(application.getPackageName());
            if (application.getPackageName().equals(mainProcessName)) {
                ((FastApplication) application).onAppReady();
            }
        }

        return void.class;
    }

    @Nullable
    public static Unit<Void> createCardUnit(@NonNull Priority level, @NonNull Application application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitCard");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitCard").priority(level)
                .task((pUnit) -> initCardTask(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(true);

        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static void registerAppCacheInstallCallback(Application application) {
        // The listener runs on every activity event it receives and queries all installed apps
        // from the database each time.
        ActivityCallbackRegistry.getInstance().register(TAG, new ActivityListener() {
            @Override
            public void onActivity(Activity activity) {
                List<InstalledAppItem> appInfoList = FastAppDBManager.getInstance(activity).installedAppDao.queryAllApps();
                // The cache task starts only when all of these hold: the installed list is
                // non-null and empty, no cache task is running or pending, the current process is
                // not the main process, and the crontab update has finished.
                if (appInfoList != null && appInfoList.size() == 0 && !CacheTaskState.getInstance().isRunning()
                        && !CacheTaskState.getInstance().isPending()
                        && !FastAppEnvironment.getMainProcessName().equals(ProcessUtils.getCurrentProcessName(activity))
                        && CrontabUpdateTask.isUpdateFinished()) {
                    try {
                        Intent cacheManger = new Intent(activity, InstalledAppCacheManagerTask.class);
                        cacheManger.putExtra("isDownload", true);
                        // Any exception from starting the service is caught and dropped, so an
                        // activity event never fails because of it.
                        application.startService(cacheManger);
                        FastLogUtils.iF(TAG, "start install app cache manager task.");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Nullable
    public static Unit<Void> createEventListenerUnit(@NonNull Priority level
            , @NonNull Application application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitEventListener");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitEventListener").priority(level)
                .task((pUnit) -> registerEventListeners(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    @Nullable
    public static Unit<Void> createExprEngineUnit(@NonNull Priority level,
                                                  @NonNull FastApplicationBase application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitExprEngine");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitExprEngine").priority(level)
                .task((pUnit) -> initExprEngineTask(application, pUnit))
                .processExcluder((startUnit, process) -> isHmsProcess(startUnit, process))
                .isWait(true);

        return Unit.UnitFactory.getInstance().create(builder);
    }

    @Nullable
    public static Unit<Void> createCrontabUnit(@NonNull Priority level
            , @NonNull Application application) {
        Unit unit = Unit.UnitFactory.getInstance().getIfExist("InitCrontabTask");
        if (unit != null) {
            return unit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder()
                .name("InitCrontabTask").priority(level)
                .task((pUnit) -> startCrontabTask(application, pUnit))
                .processExcluder((startUnit, process) -> isNotCurrentProcess(startUnit, process))
                .isWait(false);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static boolean isNotCurrentProcess(@NonNull Unit unit, @NonNull String process) {
        // The unit argument is not used; the result depends only on whether the process name
        // differs from the main process name.
        return !process.equals(FastAppEnvironment.getMainProcessName());
    }

    public static boolean isHmsProcess(@NonNull Unit unit, @NonNull String process) {
        // Exact string match, so processes with other suffixes are not excluded.
        return process.equals(HMS_MESSAGE_PROCESS);
    }

    public static int getDefaultResultCode() {
        // ResultCodeRegistry receives this supplier in runSyncInitTasks.
        return 1;
    }

    /**
     *  同步初始化
     * @param process : 进程名
     */
    public final void runSyncInitTasks(@NonNull String process) {
        Log.i(TAG, "syncInitTask!");
        // ApplicationWrapper and GrsCountryUtils are set up before the registrations that follow.
        ApplicationWrapper.init(this);

        GrsCountryUtils.init(this);
        // 空闲时执行初始化
        if (getPackageName().equals(process)) {
            // Both idle handlers run onProcessStart once. The main process also starts fold
            // display-mode monitoring; other processes preload dummy apps and open the database
            // instead.
            scheduleDisplayModeMonitor(process);
        } else {
            scheduleIdleInit(process);
        }

        // 监听语言切换广播
        LocaleChangedReceiver.getInstance().init(this);

        // 主进程语言切换时刷新
        if (getPackageName().equals(process)) {
            // Only the main process refreshes icons, widgets and the FinClip SDK when the locale
            // changes.
            LocaleChangedReceiver.getInstance().addListener(() -> refreshOnLocaleChanged());
        }

        // The registries below are filled in every process that gets here. An
        // IllegalStateException from this method is caught by initAfterSignCheck, which then stops
        // the rest of onCreate.
        ResultCodeRegistry.register(() -> getDefaultResultCode());

        WidgetRouteRegistry.register(new WidgetRouteImpl());
        FastAppWhiteListProvider.register(new WhitelistUtils(this));

        EventDispatcher.setHandler(new EventHandlerImpl());
        ModeSwitchRegistry.register(new ModeSwitchImpl());

        if (getPackageName().equals(process)) {
            // Only the main process sets the FinClip menu adapter.
            FinClipAdapters.setMenuAdapter(new FinClipMenuAdapter());
        }
        PermissionSwitchRegistry.register(new PermissionSwitchImpl());
        LogPrintRegistry.register(new LogPrintImpl());

        Log.i(TAG, "syncInitTask end!");
    }

    /**
     *  检查是否初始化成功
     */
    public void checkCreatorResult() {
        // Blocks for up to one second on the creator. When get returns false an error is logged,
        // and startup carries on either way.
        if (startupCreator != null && !startupCreator.get(1, TimeUnit.SECONDS)) {
            new StringBuilder("Creator execution failed, creator: ").append(startupCreator.getName());
            Log.e(TAG,
                    "Creator execution failed, creator: ");
        }
    }

    public final void startCreator(@NonNull String process) {
        // isMain is true when the process name equals the package name, which adds the FinClip
        // unit to the creator.
        startupCreator = createStartupCreator(process, this,
                getPackageName().equals(process));
        startupCreator.startWorker();
        // Loader-prefixed processes and the engine process skip both the one-second wait and the
        // worker cleanup. All other processes wait, then clear the Worker factory.
        if (!process.startsWith(ProcessNames.LOADER_PROCESS_PREFIX) &&
                !AppContextHelper.ENGINE_PROCESS_NAME.equals(process)) {
            checkCreatorResult();
            Worker.WorkerFactory.getInstance().clearWorkers();
        }
    }

    public static Creator createStartupCreator(@NonNull String creatorName, @NonNull FastApplicationBase applicationBase, boolean isMain) {
        // Builds three groups, passed in the order uniMenu, other, exprEngine. Each list is an
        // anonymous LinkedList subclass filled in its instance initializer; LinkedList is
        // Serializable, which is why each one declares a serialVersionUID.
        Group workGroup = Group.ofWorkGroup("other-group");
        workGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = 8223436431881066850L;

            {
                if (isMain) {
                    // The FinClip SDK unit joins only in the main process.
                    add(createFinClipUnit(Priority.PRIORITY_NORNAL, applicationBase));
                }
                add(createOthersUnit(Priority.PRIORITY_NORNAL, applicationBase));
                add(createAgreementUnit(Priority.PRIORITY_NORNAL, applicationBase));
                add(createCrontabUnit(Priority.PRIORITY_NORNAL, applicationBase));
                add(createEventListenerUnit(Priority.PRIORITY_NORNAL, applicationBase));

            }
        });

        Group workGroup1 = Group.ofWorkGroup("initExprEngine-group");
        workGroup1.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = 3943945118185646663L;

            {
                add(createExprEngineUnit(Priority.PRIORITY_NORNAL, applicationBase));
            }
        });

        Group billboardUniMenuGroup = Group.ofWorkGroup("uniMenu-group");
        billboardUniMenuGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = 2801006120773794604L;

            {
                add(createCardUnit(Priority.PRIORITY_NORNAL, applicationBase));
            }
        });

        // The Fresco creator passes the package name here, while this one passes TAG.
        return new Creator(creatorName, TAG,
                Arrays.asList(billboardUniMenuGroup, workGroup, workGroup1));
    }

    /**
     *  进程启动时的扩展点
     * @param process : 进程名
     */
    public void onProcessStart(@NonNull String process) {
    }

    /**
     *  处理应用ready
     */
    public abstract void onAppReady();

    /**
     *  处理包ready
     * @param packageName :包名
     */
    public abstract void onPackageReady(String packageName);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 开启Fastjson安全模式
        ParserConfig.getGlobalInstance().setSafeMode(true);
        PerformanceMonitor.getInstance().getTracer().begin(TAG, "attachBaseContext");
        try {
            // An isolated process returns here. That also skips setting the apsid and the tracer
            // end below, since they follow the try.
            if (isIsolatedProcess()) {
                return;
            }
            // 记录包名
            FastAppEnvironment.setPackageName(base.getPackageName());

            String appProcess = AppContextHelper.getProcessName(base);
            // Dummy apps are preloaded only in the main process; a failure is logged and startup
            // goes on.
            if (getPackageName().equals(appProcess)) {
                try {
                    FastApplicationInitUnit.preloadDummyApps(true, base);
                } catch (Exception ex) {
                    FastLogUtils.eF(TAG, "startPreloadDummyAppService exception");
                }
            }
            // 增加log日志工具的设定
            initFastAppLog();

            // MMKV must be ready before initAfterSignCheck reads MMKV.getRootDir.
            MMKV.initialize(this);

            // 设置HMS应用ID
            FastAppEnvironment.setHmsAppId("YOUR_HMS_APP_ID");

            FoundationModeSwitch.getInstance().init(this);

            FastAppEnvironment.setShortcutSwitch(new ShortcutSwitchImpl());

            // 初始化创建 swan context
            SwanAppBootstrap.getInstance().initBaseContext(this);

            // 非主进程启动Fresco初始化任务
            if (!getPackageName().equals(AppContextHelper.getProcessName(this))) {
                // The Fresco creator starts here in non-main processes and is kept for initEngine
                // in onCreate.
                remoteProcessCreator = createFrescoCreator(AppContextHelper.getProcessName(this), this);
                remoteProcessCreator.startWorker();
            }
            StartupInitializer.init(this);
        } catch (Exception e) {
            // Any exception in the steps above is logged and the rest of the try is skipped; the
            // apsid and tracer end still run.
            FastLogUtils.eF(TAG, "MultiDex install fail");
        }
        // The apsid gets the current time in milliseconds each time a non-isolated process
        // attaches.
        BaseRequestBean.setApsid_(System.currentTimeMillis());
        PerformanceMonitor.getInstance().getTracer().end(TAG, "attachBaseContext");
    }

    public static Unit createFinClipUnit(Priority priority, Application application) {
        // Plain alias used by createStartupCreator.
        return buildFinClipSdkUnit(priority, application);
    }

    public final int getDisplayMode(Application application) {
        // Returns 3 in trial mode. Otherwise it clears the unique-id factory and returns 1 when
        // the user-experience switch is on, 2 when it is off.
        if (RunModeManager2.getInstance().isTrialMode(getApplicationContext())) {
            return 3;
        } else {
            HwDeviceIdEx.setUniqueIdFactory(null);
            boolean isApprove = UserExpSwitch.isUserExpSwitchOpened(getApplicationContext());
            new StringBuilder("userExpSwitch:").append(isApprove);
            if (isApprove) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Each *Async method runs on its own HandlerThread, does one job and quits that thread;
     * quitSafely lets messages already due finish first.
     */
    public final void refreshConfigAsync(HandlerThread handler) {
        runStartupTasks();
        handler.quitSafely();
    }

    public final void updateIconAsync(HandlerThread handler) {
        AppIconUpdater.updateInstalledIcons(getApplicationContext());
        handler.quitSafely();
    }


    public final void reportPushTokenAsync(HandlerThread handler) {
        // The sign is synced before the push token is reported. runStartupTasks also calls
        // syncSignFromStore, so the main process sends that request twice.
        syncSignFromStore(this);
        PushTokenManager.reportTokenIfEligible(getApplicationContext());
        handler.quitSafely();
    }

    public final void runRequestTimeTask() {
        // Passes true to checkConfigUpdate; it runs on the background executor only when a request
        // time has been stored.
        OperationConfigUtils.checkConfigUpdate(this, true);
    }

    @Override
    public void onCreate() {
        PerformanceMonitor.getInstance().getTracer().begin(TAG, "onCreate");
        // 签名校验
        boolean isCheckSign = false;
        for (ReleaseSign signInfo : ReleaseSign.values()) {
            String sign = signInfo.info.getSign();
            String pkgName = getPackageName();
            isCheckSign = SignatureChecker.checkSign(this, sign, pkgName);
            if (isCheckSign) {
                new StringBuilder("preSign ...").append(sign);
                new StringBuilder("pkgName ...").append(pkgName);
                break;
            }
        }
        if (!isCheckSign) {
            AppContextHelper.killProcess(android.os.Process.myPid());
            return;
        }
        initAfterSignCheck();
    }

    /**
     * What onCreate runs once the self-signature check has passed.
     */
    final void initAfterSignCheck() {
        // super.onCreate is called here, so a failed sign check never reaches the parent class's
        // setup.
        Log.i(TAG, "onCreate!");
        super.onCreate();
        if (isIsolatedProcess()) {
            return;
        }
        // 判断是否是main进程或者oobePorcess
        final String process = AppContextHelper.getProcessName(this);
        // The OOBE process gets only the minimal setup in initOobeProcess and returns: no router,
        // creators, engine or logout receiver.
        if ("com.huawei.fastapp.oobeprocess".equals(process)) {
            Log.i(TAG, "oobe process start");
            initOobeProcess(process);
            return;
        }
        if (getPackageName().equals(process)) {
            GrsCountryUtils.setCountryListener(new CountryListenerImpl());
            // 清理trace id
            if(MMKV.getRootDir() != null){
                TraceIdStore.clearAll();
                FastLogUtils.iF(TAG, "clear trace id");
                TraceIdStore.putTraceId(getPackageName(), LaunchQuickAppHelper.generateTraceId(getPackageName()));
            }
        }

        // finclip进程初始化
        if (FinClipHelper.getInstance().isFinAppProcess(this)) {
            I18nProvider.init(this, getPackageName());
            FinClipAdapters.setAppInfoAdapter(new FinClipAppInfoAdapter());
            FinClipAdapters.setAccountAdapter(new FinClipAppAccountAdapter());
            FinClipAdapters.setRpkCheckAdapter(new FinClipAppRpkCheckAdapter());
            FinClipHelper.getInstance().registerExtensionApis();
        }
        // 元服务(ASCF)初始化: the runtime for this process and the host's implementations; its
        // trial-mode check reads the application set here
        AtomicServiceProxyImpl.getInstance().setApplication(this);
        AtomicServiceProxyImpl.getInstance().setAnalyticsAdapter(new AnalyticsAdapter());
        AtomicServiceProxyImpl.getInstance().setCheckUpdateForAscf(new CheckUpdateForAscfAdapter());
        AtomicServiceProxyImpl.getInstance().setPushMsgSubscribe(new PushMsgSubscribeAdapter());
        AscfHelper.setAscfProxy(this, process);

        // The same FeatureFlags singleton also gates syncSignFromStore. When flags are enabled,
        // ContextUtils gets this context.
        FeatureFlags featureFlags = FeatureFlags.INSTANCE;
        featureFlags.init(this, new FeatureFlagProviderImpl());
        if (featureFlags.isEnabled()) {
            ContextUtils.setContext(this);
        }

        // apk加载器和finclip承载进程不初始化JsEngineLoader
        if (!QAEnvironment.isApkLoader()
                && !FinClipHelper.getInstance().isFinAppProcess(this)) {
            FastEngineUtils.initEngineAsync(this);
        }

        // 同步初始化
        try {
            // If this throws IllegalStateException, onCreate stops here: no config, creators,
            // engine, locale callback or logout receiver.
            runSyncInitTasks(process);
        } catch (IllegalStateException syncInitTaskException) {
            Log.e(TAG, "syncInitTask IllegalStateException "
                    + syncInitTaskException.getMessage());
            return;
        }

        // 路由和运行环境初始化
        FastAppEnvironment.init(this);
        FastAppEnvironment.setConfig(buildRouter());

        // 启动workers
        startCreator(process);
        // 初始化快应用引擎
        FastAppEnvironment.getInstance().initEngine(this, remoteProcessCreator, buildRouter(),
                new InitCallBack() {
                    @Override
                    public void onInitResult(int pErrCode) {
                        // Error code 1000 is treated as success, and only the main process then
                        // reports the engine as ready. Other codes build a message that is not
                        // logged.
                        if (pErrCode == 1000) {
                            FastLogUtils.iF(TAG, "Quick app engine init success.");
                            if (FastApplicationBase.this.getPackageName().equals(process)) {
                                EngineReadyHandler.onEngineReady(FastApplicationBase.this.getApplicationContext());
                            }
                        } else {
                            new StringBuilder("Init failed. errCode = ").append(pErrCode);
                        }
                    }
                });

        // 仅在swan进程初始化模块
        if (AppContextHelper.getProcessName(this).contains(
                FastApplicationBase.SWAN_KEY)) {
            SwanAppBootstrap.getInstance().initModules(this);
        }
        Log.i(TAG, "onCreate end!");
        PerformanceMonitor.getInstance().getTracer().end(TAG, "onCreate");

        // 语言切换时刷新已安装图标
        I18nProvider.setChangeCallback(new LocaleChangeCallback() {
            @Override
            public void onLocaleChanged() {
                AppIconUpdater.updateInstalledIcons(
                        FastApplicationBase.this.getApplicationContext());
            }
        });
        // 主进程延迟执行异步任务
        if (Objects.equals(AppContextHelper.getProcessName(this), FastAppEnvironment.getMainProcessName())) {
            HandlerThread handler = new HandlerThread("doAsyncRefreshConfig");
            handler.start();
            new Handler(handler.getLooper()).postDelayed(() -> refreshConfigAsync(handler), 10000L);

            HandlerThread iconThread = new HandlerThread("doUpdateIcon");
            iconThread.start();
            new Handler(iconThread.getLooper()).postDelayed(() -> updateIconAsync(iconThread), 5000L);

            HandlerThread pushTokenThread = new HandlerThread("doReportPushToken");
            pushTokenThread.start();
            new Handler(pushTokenThread.getLooper()).post(() -> reportPushTokenAsync(pushTokenThread));
        }

        // Registered in every process that reaches this point. Priority 1000 places it early among
        // ordered-broadcast receivers for the account-removal action.
        logoutReceiver = new HwAccountLogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        filter.setPriority(1000);
        registerReceiver(logoutReceiver, filter);
    }

    @Override
    public void onTerminate() {
        // Stops the fold display-mode monitoring started by the main process's idle handler, then
        // unregisters the receiver if onCreate registered one.
        HwFoldScreenDeviceUtils.getInstance().stopMonitorFoldDisplayMode();
        super.onTerminate();
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Fresco caches are trimmed at every trim level.
        FrescoUtils.trimOnLowMemory();
    }

    public static Creator createFrescoCreator(@NonNull String processName, @NonNull FastApplicationBase application) {
        // A single group holding the Fresco unit, named after the process and keyed by the package
        // name.
        Group workGroup = Group.ofWorkGroup("fresco-task");
        workGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = -6624285563056984175L;

            {
                add(FastApplicationInitUnit.createFrescoUnit(Priority.PRIORITY_NORNAL, application));
            }
        });

        return new Creator(processName, application.getPackageName(), Collections.singletonList(workGroup));

    }

    public final void pullWhitelistAsync() {
        // Starts a whitelist update check through WhiteListUpdater with fixed arguments;
        // runStartupTasks calls this only when a whitelist sign is stored.
        WhiteListUpdater.checkWhitelistUpdateWithCallback(this, false,
                null,
                true,
                null);
    }

    /**
     * 刷新whitelist
     */
    public final void pullWhitelistFallback() {
        // Runs only when the app's version code reaches MIN_SUPPORT_VERSION_CODE.
        WhiteListUpdater.refreshSingleArouseSign(this);
    }

    /**
     * This runs once on the first idle in non-main processes. A failure in preloadDummyApp is
     * logged, and onProcessStart and the database init still run.
     */
    public final boolean initOnIdleNormal(String process) {
        try {
            // A failed dummy-app preload is logged, and the steps below still run.
            FastApplicationInitUnit.preloadDummyApps(false, getApplicationContext());
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "preloadDummyApps exception");
        }
        try {
            // onProcessStart is the subclass hook; the default does nothing. An exception from it
            // or from the database setup is only logged.
            onProcessStart(process);
            // 初始化数据库
            FastAppDBManager.getInstance(getApplicationContext());
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "initOnIdleNormal exception");
        }
        // Returning false makes the message queue drop this idle handler after its first run.
        return false; // 返回false，执行一次后移除
    }

    /**
     * This is the main-process counterpart of initOnIdleNormal. It starts fold display-mode
     * monitoring, and onProcessStart still runs if that call throws.
     */
    public final boolean startDisplayModeMonitorOnIdle(String process) {
        try {
            FastLogUtils.iF(TAG, "start monitor for display mode.");
            // A failure here is logged separately, so onProcessStart below still runs.
            HwFoldScreenDeviceManager.startMonitorFoldDisplayMode();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "start monitor for display mode exception");
        }
        try {
            onProcessStart(process);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "onProcessStart exception");
        }
        return false;
    }

    /**
     * 主进程语言切换时刷新图标、卡片并重新初始化SDK
     */
    public final void refreshOnLocaleChanged() {
        FastLogUtils.iF(TAG, "updateInstalledIcon in main process when locale changed");
        // Refreshes the installed icons, then the history and custom widgets, then re-initialises
        // the FinClip SDK with the RTL setting for the new locale.
        AppIconUpdater.updateInstalledIcons(this);

        WidgetUtil.updateAllHistoryWidgets(this);

        WidgetUtil.updateAllCustomWidgets(this);

        FastLogUtils.iF(TAG, "reinitSdk in main process when locale changed");
        FinClipHelper.getInstance().initSdk(this,
                LayoutDirectionUtils.isRtl(getApplicationContext()));

    }

    // 调用：异步
    public final void syncSignFromStore(Context context) {
        // Does nothing unless feature flags are enabled. The existing sign is read before the
        // request so the reply can be compared with it.
        if (!FeatureFlags.INSTANCE.isEnabled()) {
            return;
        }
        final String existSign = HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType());
        new StringBuilder("existSign:").append(existSign);
        StartUpRequester distStartupRequest = new StartUpRequester(context, new StartUpRequester.StartUpCallback() {
            @Override
            public void onResult(RequestBean requestBean, ResponseBean responseBean) {
                if (responseBean instanceof DistStartupResponse) {
                    DistStartupResponse startupResponse = (DistStartupResponse) responseBean;

                    // Only a reply with both codes 0 is accepted. Replies of other types are
                    // ignored; failed ones are logged.
                    if ((startupResponse.getResponseCode() == 0)
                            && (startupResponse.getRtnCode_() == 0)) {
                        String sign = startupResponse.getSign_();
                        new StringBuilder("getSign: ").append(sign);
                        HcridSession.getInstance().setSign(sign, AppStoreType.getDefaultServiceType());
                        int iidVersion = RuntimeConfigStore.getInt("iid_version", 0);

                        // User insight is fetched again when there was no earlier sign, when the
                        // sign changed, or when iid_version is still 0. For example, an empty
                        // existing sign always triggers it.
                        if (TextUtils.isEmpty(existSign) || !existSign.equals(sign)
                                || (iidVersion == 0)) {
                            UserInsightManager.requestUserInsightInfoAsync(context, true);
                        }
                    } else {
                        FastLogUtils.eF(TAG, "onStartupResponse| onStartupResponse| notifyResult err ="
                                + startupResponse.getResponseCode());
                    }
                }
            }
        });
        // The startup request is sent without authorization.
        distStartupRequest.requestWithoutAuthorization();
    }

    /**
     * 公共初始化
     */
    public void runStartupTasks() {
        // -1 is the default for a missing value, so the config update check runs only after some
        // request time has been stored.
        long time = ConfigStorage.getLong("request_time", -1L);
        if (time != -1) {
            ExecutorManager.getBackgroundExecutor().execute(() -> runRequestTimeTask());
        }
        KeepAliveCleaner.clear();
        // 主动获取签名
        syncSignFromStore(this);
        // 获取白名单签名
        String sign = FastAppPreferenceManager.getInstance(this).getStringByProvider("key_fasy_app_whitelist", "");
        // Whitelist pulls run only when a whitelist sign is stored; the fallback also needs the
        // version-code threshold.
        if (!TextUtils.isEmpty(sign)) {
            ExecutorManager.getBackgroundExecutor().execute(() -> pullWhitelistAsync());
            if (LocaleUtils.getVersionCode(this) >= MIN_SUPPORT_VERSION_CODE) {
                ExecutorManager.getCommonExecutor().execute(() -> pullWhitelistFallback());
            }
        }
    }

    public final void initOobeProcess(String process) {
        try {
            // 设置OOBE软件隔离性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!TextUtils.isEmpty(process)) {
                    // WebView needs its data directory suffix before any WebView use in the
                    // process. The suffix is the text after the last dot: "a.b.oobeprocess" gives
                    // "oobeprocess", and a name without a dot is used whole.
                    WebView.setDataDirectorySuffix(
                            process.substring(process.lastIndexOf(".") + 1));
                }
            }
        } catch (Exception ex) {
            // Any failure here is logged, and the rest of the OOBE setup still runs.
            FastLogUtils.iF(TAG, "initOOBEProcess exception.");
        }

        //初始化Hmssdk
        ActivityMgr.INST.init(this, null);
        // 快应用依赖产品开关
        FeatureFlags.INSTANCE.init(this, new FeatureFlagProviderImpl());

        ApplicationWrapper.init(this);
    }

    public final void scheduleIdleInit(@NonNull String process) {
        // Queued on the calling thread's message queue, so it runs once that thread first goes
        // idle.
        Looper.myQueue().addIdleHandler(() -> initOnIdleNormal(process));
    }

    public final void scheduleDisplayModeMonitor(@NonNull String process) {
        // Same idle mechanism as scheduleIdleInit, but the main-process handler starts
        // display-mode monitoring.
        Looper.myQueue().addIdleHandler(() -> startDisplayModeMonitorOnIdle(process));
    }

    /**
     *  初始化FastApplicatoin信息
     * @param process :进程名
     */
    public abstract void onProcessNameReady(String process);

    /**
     *  初始化环境
     */
    public abstract void configureAppEnvironment();


    /**
     * 初始化日志工具
     */
    public final void initFastAppLog() {
        // Stack traces are recorded for WARN and above, beta-version mode is on and log printing
        // is off.
        FastAppLogApi.init(this, new LogConfigs.Builder().
                setLogTag("FastAPP").
                setTraceStack(true).
                setTraceStackMinLevel(Log.WARN).
                setBetaVersion(true).
                setLogPrintFlag(false).build());
    }


    @NotNull
    public final DialogUtils.OnClickListener createProtocolCallback(final Activity activity,
            final AppMarketConfig.OpenCallback callback) {
        return new DialogUtils.OnClickListener() {
            @Override
            public void onNegativeClick() {
                callback.onCancel();
            }

            @Override
            public void onPositiveClick() {
                final Intent intent = new Intent(activity, ShowProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The protocol screen is told which process opened it and, when known, the hosted
                // app's package name.
                intent.putExtra("PROCESS", AppContextHelper.getProcessName(FastApplicationBase.this));
                String packageName = null;
                ChannelConfig channelConfig = AppEnvironment.INSTANCE.getCurrentAppInfo();
                if (channelConfig != null) {
                    packageName = channelConfig.getPackageName();
                }
                if (!TextUtils.isEmpty(packageName)) {
                    intent.putExtra("key_union_menu_pkg_name", packageName);
                }
                intent.putExtra("key_from_union_menu", true);
                intent.putExtra("key_third_invoke", true);
                ActivityLauncher.startActivity(activity, intent);
                // The receiver is registered right after the screen is started and removes itself
                // on the first event it gets, so each click yields at most one answer.
                InnerMessage.INSTANCE.addReceiver(UNION_MENU_FULL_MODE_EVENT, new InnerMessage.MessageReceiver() {
                    @Override
                    public void onReceive(String eventId, Bundle eventInfo) {
                        InnerMessage.INSTANCE.removeReceiver(UNION_MENU_FULL_MODE_EVENT, this);
                        if (activity == null) {
                            return;
                        }
                        // onOpen runs only when the bundle says full mode is on; a null bundle or
                        // a false flag both end in onCancel.
                        if (eventInfo != null
                                && eventInfo.getBoolean("key_union_menu_is_full_mode")) {
                            callback.onOpen();
                        } else {
                            callback.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
            }
        };
    }
}
