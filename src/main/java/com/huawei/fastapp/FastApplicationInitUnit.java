/*
 * Builds the named startup units that set up the fast app runtime, and the app-level callbacks
 * that one of those units installs. Each create method first returns a unit the factory already
 * holds under its step name; otherwise it builds one from a priority, a task lambda that calls the
 * matching init method, a process excluder and a wait flag. The quick-common task gives
 * AppContextHolder2 destroy, exit-broadcast and finish callbacks. Together they tear down a
 * running app, finish its activities and end the process after a short delay. The preload task
 * starts one of six launcher services, chosen by which processes are already running.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry0;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry1;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry2;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry3;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry4;
import com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry5;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.NetworkMonitor;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.distribute.security.CertificateVerifier;
import com.huawei.fastapp.proxy.ml.MLKitQuickAsrProxy;
import com.huawei.fastapp.proxy.ml.MLKitQuickTranslateProxy;
import com.huawei.fastapp.proxy.ml.MLKitQuickTtsProxy;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.hms.jsb.adapter.quickapp.JSBBridgeInit;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.creator.Priority;
import com.huawei.quickapp.framework.creator.Unit;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastApplicationInitUnit {
    /**
     * Used as the tag for every FastLogUtils call in this class and returned by getLogTag.
     */
    public static final String logTag = FastApplicationInitUnit.class.getSimpleName();
    public static final String oobeProcessName = "com.huawei.fastapp.oobeprocess";
    /**
     * Both isHmsMessageService and isHmsMessageProcessName compare against this name, so every
     * unit that uses either of them as its excluder is matched against the same process.
     */
    public static final String hmsMessageProcessName = "com.huawei.fastapp:HmsMessageService";
    /**
     * Step names are also the factory keys: each create method looks a unit up by its name before
     * building one. Two steps sharing a name would hand back each other's unit.
     */
    public static final String connectSandboxStep = "ConnectSandbox";
    public static final String initJsbStep = "InitJsbFramework";
    public static final String certStep = "InitCert";
    public static final String quickCommonStep = "InitQuickCommon";
    public static final String eventListenerStep = "InitEventListener";
    public static final String agreementStep = "InitAgreementMgr";
    public static final String crontabStep = "InitCrontabTask";
    public static final String pushToolStep = "InitPushTool";
    public static final String fastEngineStep = "InitFastEngine";
    public static final String othersStep = "InitOthers";
    public static final String exprEngineStep = "InitExprEngine";
    public static final String cardStep = "InitCard";
    public static final String frescoStep = "InitFresco";
    public static final String glideStep = "InitGlide";
    public static final String vudidStep = "InitVudid";
    public static final String preloadStep = "CheckPreloadDummyAppProcess";
    /**
     * Milliseconds between disconnecting the sandbox and ending the process. Both exit paths of
     * the exit receiver pass this value to exitDelayed.
     */
    public static final int exitDelayMs = 50;
    /**
     * Maps each of the six launcher process names to the service entry class that
     * startPreloadService starts for it. A name missing from the map gives a null class to the
     * Intent.
     */
    public static final Map<String, Class<? extends RpkPreLoaderServiceEntry>> launcherClasses =
            new HashMap<String, Class<? extends RpkPreLoaderServiceEntry>>(6) {
                // The double-brace initializer makes an anonymous HashMap subclass, and HashMap is
                // Serializable, hence the explicit serialVersionUID.
                private static final long serialVersionUID = 2792432225938772765L;

                {
                    put(PackageNameUtil.LAUNCHER_PROCESS_0, RpkPreLoaderServiceEntry0.class);
                    put(PackageNameUtil.LAUNCHER_PROCESS_1, RpkPreLoaderServiceEntry1.class);
                    put(PackageNameUtil.LAUNCHER_PROCESS_2, RpkPreLoaderServiceEntry2.class);
                    put(PackageNameUtil.LAUNCHER_PROCESS_3, RpkPreLoaderServiceEntry3.class);
                    put(PackageNameUtil.LAUNCHER_PROCESS_4, RpkPreLoaderServiceEntry4.class);
                    put(PackageNameUtil.LAUNCHER_PROCESS_5, RpkPreLoaderServiceEntry5.class);
                }
            };

    @Nullable
    public static Unit<Void> createSandboxUnit(@NonNull Priority priority, @NonNull final Application application) {
        // Looking the unit up first makes repeated calls return the existing unit for this step
        // instead of building a second one.
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(connectSandboxStep);
        if (savedUnit != null) {
            return savedUnit;
        }
        // The task receives the unit itself, so connectSandbox can read the current process name
        // from its creator environment binder.
        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(connectSandboxStep)
                .priority(priority)
                .task(unit -> connectSandbox(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    /**
     * True only when the given name equals the message-service process name; the unit argument is
     * not used.
     */
    public static boolean isHmsMessageService(@NonNull Unit unit, @NonNull String processName) {
        return hmsMessageProcessName.equals(processName);
    }

    /**
     * Hands the sandbox connection the process name taken from the unit's environment, not from
     * the Application.
     */
    public static Object connectSandbox(final Application application, Unit unit) throws Exception {
        QuickAppInitializer.connectSandboxProcess(application, unit.getCreatorEnvBinder().processName());
        return void.class;
    }

    @Nullable
    public static Unit<Void> createCertUnit(@NonNull Priority priority) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(certStep);
        if (savedUnit != null) {
            return savedUnit;
        }
        // Unlike most units here, this one uses isOtherProcess as its excluder, which is true for
        // every process except the main one.
        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(certStep)
                .priority(priority)
                .task(unit -> initCert(unit))
                .processExcluder(FastApplicationInitUnit::isOtherProcess)
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initCert(Unit unit) throws Exception {
        // Loads the production certificate constant into the shared CertificateVerifier instance.
        CertificateVerifier.getInstance().initialize(CertConstants.PRODUCTION_CERT, "Huawei APK Production");
        return void.class;
    }

    @Nullable
    public static Unit<Void> createQuickCommonUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(quickCommonStep);
        if (savedUnit != null) {
            return savedUnit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(quickCommonStep)
                .priority(priority)
                .task(unit -> initQuickCommon(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageProcessName)
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    /**
     * Same test as isHmsMessageService, but equals is called on processName, so a null name throws
     * here rather than returning false.
     */
    public static boolean isHmsMessageProcessName(@NonNull Unit unit, @NonNull String processName) {
        return processName.equals(hmsMessageProcessName);
    }

    /**
     * All of the quick-common work happens in initActivityLifecycle. The Application is captured
     * by the lambda in createQuickCommonUnit.
     */
    public static Object initQuickCommon(final Application application, Unit unit) throws Exception {
        initActivityLifecycle(application);
        return void.class;
    }

    @Nullable
    public static Unit<Void> createFastEngineUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(fastEngineStep);
        if (savedUnit != null) {
            return savedUnit;
        }

        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(fastEngineStep)
                .priority(priority)
                .task(unit -> initFastEngineTask(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    /**
     * Takes the process name from the unit's environment binder. initJsbFramework later uses it to
     * decide whether the JS bridge is set up.
     */
    public static Object initFastEngineTask(final Application application, Unit unit) throws Exception {
        initFastEngine(application, unit.getCreatorEnvBinder().processName());
        return void.class;
    }

    /**
     * 获取当前应用ID
     */
    public static String activeAppId() {
        // Returns an empty string, never null, when there is no current app info or its package
        // name is empty. Callers such as the finish callback test the result with
        // TextUtils.isEmpty.
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return "";
        }
        return appInfo.getPackageName();
    }

    /**
     * 获取当前应用path
     */
    public static String activeAppPath() {
        // Same empty-string rule as activeAppId, applied to the current app's path.
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPath())) {
            return "";
        }
        return appInfo.getAppPath();
    }

    public static void initFastEngine(final Application application, String processName) {
        new StringBuilder().append("initFastEngine  getPackageName:").append(application.getPackageName())
                .append("  processName:").append(processName);
        // Glide rejects a new tag id once it has already tagged a view, so this must run before
        // any Glide load into a view.
        ViewTarget.setTagId(R.id.glide_tag_id);
        // Three ML service modules, each registered with its proxy class and the flag false, are
        // added to the API registry before the engine is initialized.
        final List<ModuleInfo> translateModules = Arrays.asList(
            new ModuleInfo("service.ml.asr", MLKitQuickAsrProxy.class, false),
            new ModuleInfo("service.ml.translate", MLKitQuickTranslateProxy.class, false),
            new ModuleInfo("service.ml.tts", MLKitQuickTtsProxy.class, false));
        // 注册ML kit代理模块
        ApiRegistry.addDynamicModules(translateModules);

        FastEngineUtils.initFastEngine();
        AlbumHelper.initAlbum(application.getApplicationContext());
        // starts into other packages go through the jump-out policy, and failed starts are reported
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        // The intercept hook routes activity starts through StartActivityManagerAdapter. The trace
        // hook reports failed starts through IntentErrorReporter.
        TraceRegistry.setHook(new IntentErrorReporter());

        // hms jsb 支持
        initJsbFramework(application, processName);
    }

    public static void initJsbFramework(Application application, String processName) {
        // The JS bridge is set up only in processes whose name starts with the launcher package
        // prefix; all other processes return at once.
        if (!processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
            return;
        }
        // VerifyError is caught next to Exception, so a bridge library that fails class
        // verification leaves the rest of engine init running.
        try {
            JSBBridgeInit.initFramework(application, new PermissionSafetyChecker());
        } catch (VerifyError | Exception err) {
        }
    }

    @Nullable
    public static Unit<Void> createFrescoUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(frescoStep);
        if (savedUnit != null) {
            return savedUnit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(frescoStep)
                .priority(priority)
                .task(unit -> initFresco(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(true);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initFresco(final Application application, Unit unit) throws Exception {
        // The network inspector interceptor is passed only when it reports itself available;
        // otherwise Fresco is initialized with null.
        FrescoUtils.initialize(application, NetworkInspectorInterceptor.isInspectorAvailable() ? new NetworkInspectorInterceptor() : null);
        return void.class;
    }

    @Nullable
    public static Unit<Void> createGlideUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(glideStep);
        if (savedUnit != null) {
            return savedUnit;
        }

        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(glideStep)
                .priority(priority)
                .task(unit -> initGlideAsync(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(false);
        // Glide, push, vudid and preload units are built with isWait false; the sandbox, cert,
        // quick-common, engine and Fresco units use true.
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initGlideAsync(final Application application, Unit unit) throws Exception {
        // Glide is started only after the user protocol has been accepted. Otherwise this task
        // does nothing, and Glide is left to start on its first use.
        if (ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            //避免阻塞主线程，在子线程初始化Glide
            ExecutorHolder.getExecutor().execute(() -> FastApplicationInitUnit.initGlide(application));
        }
        return void.class;
    }

    public static void initGlide(Application application) {
        // Glide.get builds the Glide singleton on its first call; later calls return the same
        // instance.
        Glide.get(application);
    }

    @Nullable
    public static Unit<Void> createPushToolUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(pushToolStep);
        if (savedUnit != null) {
            return savedUnit;
        }

        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(pushToolStep)
                .priority(priority)
                .task(unit -> initPushTool(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(false);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initPushTool(final Application application, Unit unit) throws Exception {
        PushTool.INSTANCE.init(application);
        return void.class;
    }

    @Nullable
    public static Unit<Void> createVudidUnit(@NonNull Priority priority, @NonNull final Application application) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(vudidStep);
        if (savedUnit != null) {
            return savedUnit;
        }

        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(vudidStep)
                .priority(priority)
                .task(unit -> initVudidAsync(application, unit))
                .processExcluder(FastApplicationInitUnit::isHmsMessageService)
                .isWait(false);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    public static Object initVudidAsync(final Application application, Unit unit) throws Exception {
        // Unlike the Glide task, this hands the vudid setup to the executor without checking
        // whether the protocol has been accepted.
        ExecutorHolder.getExecutor().execute(() -> FastApplicationInitUnit.initVudidSdk(application));
        return void.class;
    }

    public static void initVudidSdk(Application application) {
        FastLogUtils.iF(logTag, "initVudid from fastapp application");
        DeviceTssModule.getInstance().initVudid(application);
    }

    public static void initActivityLifecycle(final Application application) {
        new Date().getTime();
        ScreenFitUtil.loadPolicies();
        // The whitelist decides whether the DNS layer prefers IPv6 addresses for this application.
        boolean isIPv6Preferred = WhitelistUtils.isIpv6Allowed(application);
        new StringBuilder().append("isIPv6Preferred:").append(isIPv6Preferred);
        Ipv6PreferringDns.setIpv6Enabled(isIPv6Preferred);

        NetworkMonitor.getInstance().init(application);

        AppContextHolder2 appContext = AppContextHolder2.INSTANCE;
        // The holder is initialized before any callback is set on it, so the callbacks below
        // attach to an initialized holder.
        appContext.init(application);

        // Runs on each activity destroy. Internal apps are marked exited at once; full app
        // teardown waits until the last activity of the stack is gone.
        appContext.setDestroyCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(final Activity activity) {
                String currentActAppId = currentAppId();
                // For internal apps, exit and shortcut clearing happen on every destroy, even
                // while other activities remain.
                if (PackageNameUtil.isInternalApp(currentActAppId)) {
                    AppContextHolder2.INSTANCE.onAppExit(currentActAppId);
                    ShortcutHelper.clearShortcut(currentActAppId);
                }

                AbstractCollection<Activity> activityStack =
                        FastActivityManager.getInstance().getActivityStack();
                // A null stack, any remaining activity, or a page replacement or recreation in
                // progress stops here. Example: destroying one of two activities leaves size 1 and
                // returns.
                if (activityStack == null
                        || activityStack.size() != 0
                        || PageReplaceState.getInstance().isReplacePage()
                        || PageReplaceState.getInstance().isRecreating()) {
                    // 栈内仍有Activity或正在替换页面时不处理
                    return;
                }
                AppContextHolder2 appContextInner = AppContextHolder2.INSTANCE;
                final FastAppInfo3 appInfo = appContextInner.getCurrentAppInfo();
                // With no current app info, the app-specific teardown is skipped, but the upgrade
                // check and the broadcast below still run.
                if (appInfo != null) {
                    // External apps are marked exited only here, once their last activity is gone;
                    // internal ones were handled at the top.
                    if (!PackageNameUtil.isInternalApp(currentActAppId)) {
                        appContextInner.onAppExit(currentActAppId);
                        ShortcutHelper.clearShortcut(currentActAppId);
                    }

                    // Teardown order is exit handler, bridge destroy, lifetime notification, then
                    // clearing the running flag and the nav bar setter.
                    new AppExitHandler(activity.getApplicationContext(), appInfo).handle();
                    FastBridgeManager.getInstance().onAppDestroy(appInfo.getPackageName());
                    AppLifetimeManager.getInstance().notifyAppDestroyed(activity.getApplicationContext(),
                            appInfo.getPackageName());
                    appContextInner.setAppRunning(appInfo.getPackageName(), false);
                    QASDKEngine.setActivityNavBarSetter(null);
                }

                // A silent update is triggered only when the holder's process name differs from
                // the main process name.
                if (!FastAppEnvironment.getMainProcessName().equals(appContextInner.getProcessName())) {
                    RpkUpdateTask updateTask = RpkUpdateTask.INSTANCE;
                    updateTask.triggerSilentUpgrade(activity);
                }
                RpkOpenedBroadcastHelper.getInstance().broadcastImmediately(activity.getApplicationContext());
            }
        });

        // Handles the exit broadcast. Only a broadcast whose process name matches this process
        // ends the process; any other broadcast is ignored.
        appContext.setExitReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                // Intents carrying the test extra are ignored entirely.
                if (ActivityUtils.hasTestExtra(intent)) {
                    return;
                }

                // Only this action is handled; intents with any other action fall through and do
                // nothing.
                if ("fast_app_exit_broadcast_action".equals(intent.getAction())) {
                    SafeIntent safeIntent = new SafeIntent(intent);
                    String processName = safeIntent.getStringExtra("process_name");
                    if (processName != null) {
                        // 退出本包名的快应用
                        AppContextHolder2 appContextInner = AppContextHolder2.INSTANCE;
                        // A null name or a name for another process skips this block. In that case
                        // nothing is finished or exited.
                        if (processName.equals(appContextInner.getProcessName())) {
                            getLogTag();
                            new StringBuilder().append("exit:").append(processName);
                            AbstractCollection<Activity> activityStack =
                                    FastActivityManager.getInstance().getActivityStack();
                            // When activities remain, the process must not exit until they are
                            // gone. A destroy callback that exits once the stack is empty is set
                            // first, then every activity is finished.
                            if (activityStack != null && !activityStack.isEmpty()) {
                                appContextInner.setDestroyCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
                                    @Override
                                    public void onActivityDestroyed(Activity activity) {
                                        AbstractCollection<Activity> stack =
                                                FastActivityManager.getInstance().getActivityStack();
                                        // Exits only when this destroy left the stack empty.
                                        // Earlier destroys in the loop do nothing.
                                        if (stack != null && stack.size() == 0) {
                                            exitDelayed(application.getApplicationContext(), exitDelayMs);
                                        }
                                    }
                                });
                                // Null entries in the stack are skipped. Each remaining activity
                                // is finished through finishActivity, which picks the fast app
                                // path when it can.
                                for (Activity activity : activityStack) {
                                    if (activity != null) {
                                        getLogTag();
                                        new StringBuilder().append("finish:").append(activity.getClass());
                                        finishActivity(activity);
                                    }
                                }
                            } else {
                                // With no activities to finish, the process disconnects and exits
                                // after exitDelayMs straight away.
                                exitDelayed(application.getApplicationContext(), exitDelayMs);
                            }
                            return;
                        }
                    }

                    getLogTag();
                    new StringBuilder().append("exit:").append(processName)
                            .append(" cur:").append(AppContextHolder2.INSTANCE.getProcessName());
                }
            }
        });

        // Its boolean result is what this callback reports for a finish request. It returns false
        // while a grid ad dialog is showing, when there is no current app id, or for an external
        // app not running in another process.
        appContext.setFinishCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public boolean onFinish(FastAppBaseActivity activity) {
                GridAdDialogManager adDialogManager = GridAdDialogManager.getInstance();
                if (adDialogManager.isAdShowing()) {
                    // 广告弹窗显示中，阻止销毁
                    FastLogUtils.iF(logTag, "finishActivity to show grid ad dialog");
                    return false;
                }

                String appId = currentAppId();
                if (TextUtils.isEmpty(appId)) {
                    return false;
                }

                boolean isFinish;
                // Internal apps and external apps running in another process get the shortcut
                // check result. The external case also notifies any pending risk warning.
                if (PackageNameUtil.isInternalApp(appId)) {
                    isFinish = ShortcutHelper.checkShortcut(activity);
                } else if (isRunningInOtherProcess(application)) {
                    isFinish = ShortcutHelper.checkShortcut(activity);
                    RpkRiskWarningManager.notifyIfPending(activity);
                } else {
                    isFinish = false;
                }

                // This cleanup runs whenever isRunningInOtherProcess is true, whatever isFinish
                // came out as. It resets the screen-record agreement to 0 and clears the web
                // domain allow list and the menu rules.
                if (isRunningInOtherProcess(application)) {
                    FastLogUtils.iF(logTag, "isRpkFinish");
                    QuickAppInfo2.getInstance().setUserAgreeRecordScreen(0);
                    QuickAppInfo2.getInstance().clearWebDomainAllowList();
                    UnionMenuHelper.clearRuleResult();
                    UnionMenuHelper.clearCustomMenuList();
                }

                return isFinish;
            }
        });
    }

    @Nullable
    public static Unit<Void> createPreloadCheckUnit(@NonNull Priority priority, @NonNull final Context context,
                                                    final boolean isMainProcess) {
        Unit<Void> savedUnit = Unit.UnitFactory.getInstance().getIfExist(preloadStep);
        if (savedUnit != null) {
            return savedUnit;
        }
        Unit.UnitBuilder builder = new Unit.UnitBuilder().name(preloadStep)
                .priority(priority)
                .task(unit -> checkPreloadDummyApp(isMainProcess, context, unit))
                .processExcluder(FastApplicationInitUnit::isOtherProcess)
                .isWait(false);
        return Unit.UnitFactory.getInstance().create(builder);
    }

    /**
     * True for every process name except the main process name; the unit argument is not used.
     */
    public static boolean isOtherProcess(@NonNull Unit unit, @NonNull String processName) {
        return !processName.equals(FastAppEnvironment.getMainProcessName());
    }

    public static Object checkPreloadDummyApp(boolean isMainProcess, Context applicationContext, Unit unit)
            throws Exception {
        // The isMainProcess flag captured when the unit was created decides which branch of
        // preloadDummyApps runs.
        preloadDummyApps(isMainProcess, applicationContext);
        return void.class;
    }

    public static void preloadDummyApps(boolean isMainProcess, Context applicationContext) {
        // The branch for processes other than the main one: it starts nothing until the protocol
        // is accepted and an ActivityManager can be obtained.
        if (!isMainProcess) {
            if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
                return;
            }
            Object systemServiceObj = applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager tmpActivityManager = systemServiceObj instanceof ActivityManager ? (ActivityManager) systemServiceObj : null;
            if (tmpActivityManager == null) {
                return;
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = tmpActivityManager.getRunningAppProcesses();
            List<String> processes = new ArrayList<>();
            // Matches running processes against the process infos stored in the database. Any
            // match means a preload process already exists, so nothing more is started.
            processes = ProcessNameTask.findPreloadProcesses(runningProcesses,
                    FastAppDBManager.getInstance(applicationContext).queryAllProcessInfos(), new HashMap<>(0));

            if (!CollectionUtils.isEmpty(processes)) {
                return;
            }

            // Dummy App Process List
            final List<String> tmpProcs = new ArrayList<>(Arrays.asList(PackageNameUtil.LAUNCHER_PROCESS_0,
                    PackageNameUtil.LAUNCHER_PROCESS_1, PackageNameUtil.LAUNCHER_PROCESS_2,
                    PackageNameUtil.LAUNCHER_PROCESS_3, PackageNameUtil.LAUNCHER_PROCESS_4,
                    PackageNameUtil.LAUNCHER_PROCESS_5));
            // maxProcessNum must be between 0 and 6, because subList on the six-name list throws
            // for any other value.
            int maxProcessNum = getMaxPreloadProcessNum();
            new StringBuilder().append("startPreloadDummyAppService maxProcessNum = ").append(maxProcessNum);
            // preloadProcs is a view of tmpProcs, so the removals below also change tmpProcs.
            List<String> preloadProcs = tmpProcs.subList(0, maxProcessNum);
            // Drops launcher names that are already running. Example: with a maximum of 3 and
            // launcher 0 running, launchers 1 and 2 remain, and launcher 1 is started.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                preloadProcs.remove(processInfo.processName);
            }

            if (CollectionUtils.isEmpty(preloadProcs)) {
                return;
            }

            // 只启动第一个未运行的进程
            startPreloadService(applicationContext, preloadProcs.get(0));
            new StringBuilder().append("Start preLoadProcess name: ").append(preloadProcs.get(0));
        } else {
            try {
                // The main process always starts the launcher 0 service without checking the
                // protocol or the running processes. Any exception is logged and not rethrown.
                startPreloadService(applicationContext, PackageNameUtil.LAUNCHER_PROCESS_0);
            } catch (Exception e) {
                FastLogUtils.eF(logTag, "main process preload launcher0 error");
            }
        }
    }

    public static void startPreloadService(Context applicationContext, String processName) {
        // Dummy App Launcher Service
        applicationContext.startService(new Intent(applicationContext, launcherClasses.get(processName)));
    }

    /**
     * Delegates to activeAppId, so it also returns an empty string when there is no current app.
     */
    public static String currentAppId() {
        return activeAppId();
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * True only with exactly one activity on the stack and a process name that differs from the
     * package name. Example: package "a.b", process "a.b:x", one activity gives true.
     */
    public static boolean isRunningInOtherProcess(Application application) {
        return FastActivityManager.getInstance().getStackCount() == 1
                && !application.getPackageName().equals(AppContextHolder2.INSTANCE.getProcessName());
    }

    /**
     * Exits the app only when a running app id is found for this context; a null id does nothing.
     */
    public static void exitProcess(Context context) {
        final String appId = PackageNameUtil.getRunningAppId(context);
        if (appId != null) {
            PackageNameUtil.exitApp(context, appId);
        }
    }

    public static void exitDelayed(Context context, int delay) {
        disconnectAndExitDelayed(context, delay);
    }

    /**
     * The sandbox is disconnected at once. Only the exit itself is delayed, posted to the main
     * looper after delay milliseconds.
     */
    public static void disconnectAndExitDelayed(final Context context, final int delay) {
        QABridgeManager.getInstance().disconnectSandbox();
        new StringBuilder().append("delay exit:").append(delay);
        new Handler(Looper.getMainLooper()).postDelayed(() -> FastApplicationInitUnit.exitProcess(context), delay);
    }

    /**
     * FastAppBaseActivity instances close through their own finishActivity; any other activity
     * uses the plain Activity.finish. A null activity is ignored.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            if (activity instanceof FastAppBaseActivity) {
                FastAppBaseActivity fastAppActivity = (FastAppBaseActivity) activity;
                fastAppActivity.finishActivity();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Falls back to 6, the number of launcher names, when there is no AppContext or config.
     * Otherwise the config's limit is used as given.
     */
    public static int getMaxPreloadProcessNum() {
        AppContext db = AppContext.getInstance();
        if (db == null) {
            return 6;
        }
        FastAppConfig appConfig = db.getConfig();
        if (appConfig == null) {
            return 6;
        }
        return appConfig.getMaxProcessNum();
    }
}
