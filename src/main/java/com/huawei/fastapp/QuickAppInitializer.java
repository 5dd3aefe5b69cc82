/*
 * Brings up the quick-app runtime in each process of the host application. init is the entry: it
 * sets the debug flag, logging and service hooks, then runs syncInitTask on the calling thread and
 * hands the remaining work to a Creator built from three worker groups, waiting on it except in
 * launcher and H5 processes. State lives in the shared INSTANCE, whose initialized flag and
 * Creator are read afterwards by getCreator and awaitCreator. Crashes caught by the installed
 * exception handler flow through dispatchException into reportCrash, which uses the process-name
 * helpers to pick the package to report.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.engine.MainToChildMsgSender;
import com.huawei.fastapp.app.interception.http.SubStartupRequestBean;
import com.huawei.fastapp.app.pluginmanager.PluginManagerAdapter;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.app.storage.SystemDPListener;
import com.huawei.fastapp.app.utils.AccountUtils;
import com.huawei.fastapp.application.HbsFastAppApplication;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.hbs2.sandbox.HbsWebAppSandbox;
import com.huawei.hms.network.NetworkKit;
import com.huawei.pluginmanager.api.PluginManager;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.creator.Creator;
import com.huawei.quickapp.framework.creator.Group;
import com.huawei.quickapp.framework.creator.Priority;
import com.huawei.quickapp.framework.creator.Unit;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.secure.android.common.activity.protect.ActivityProtect;
import com.huawei.secure.android.common.activity.protect.ExceptionHandler;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QuickAppInitializer {
    public static final String TAG = "QuickAppInit";

    /**
     * Shared singleton returned by getInstance; its two fields hold the state that init,
     * startInitTask and awaitCreator share.
     */
    public static final QuickAppInitializer INSTANCE = new QuickAppInitializer();

    /**
     * Set at the very start of init, so it stays true even when init returns false or stops early
     * in an isolated process.
     */
    public boolean initialized = false;
    /**
     * Creator produced by buildCreator inside startInitTask; it is null until then, which makes
     * awaitCreator do nothing.
     */
    public Creator initCreator;

    /**
     * Connects the bridge to the sandbox service matching packageName. When packageName is the
     * app's own package the sandbox feature is switched off before the check below; names absent
     * from getSandboxClass's table yield null and nothing is connected.
     */
    public static void connectSandboxProcess(Application application, String packageName) {
        if (AppContext.getPackageName().equals(packageName)) {
            QAEnvironment.disableSandboxFeature();
        }
        if (!QAEnvironment.isSandboxFeatureDisabled()) {
            Class<?> sandboxClass = QuickAppInitializer.getSandboxClass(packageName);
            if (sandboxClass != null) {
                // The sandbox component is addressed inside this application's own package, using
                // the sandbox class's name as the component class.
                QABridgeManager.getInstance().connectSandbox(application, new ComponentName(application.getPackageName(), sandboxClass.getName()));
            }
        }
    }

    public static QuickAppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Maps each launcher package and the H5 package to its sandbox service class; the table is
     * rebuilt on every call, and any other name, null included, returns null.
     */
    public static Class<?> getSandboxClass(String serverName) {
        Map<String, Class<?>> map = new HashMap<>();
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_0, HbsWebAppSandbox.SandboxInstance0.class);
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_1, HbsWebAppSandbox.SandboxInstance1.class);
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_2, HbsWebAppSandbox.SandboxInstance2.class);
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_3, HbsWebAppSandbox.SandboxInstance3.class);
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_4, HbsWebAppSandbox.SandboxInstance4.class);
        map.put(PackageNameUtil.LAUNCHER_PACKAGE_5, HbsWebAppSandbox.SandboxInstance5.class);
        map.put(PackageNameUtil.H5_PACKAGE, HbsWebAppSandbox.SandboxInstanceH5.class);
        return map.get(serverName);
    }


    /**
     * Static bridge used by the anonymous exception handler so that both of its callbacks end in
     * reportCrash on the given instance.
     */
    public static void dispatchException(QuickAppInitializer quickAppInitializer, Context context, Throwable ex) {
        quickAppInitializer.reportCrash(context, ex);
    }

    /**
     * Builds one comma-separated line with version name, version code and process name and logs
     * it; postStartupLog runs this on a background executor.
     */
    public static void logStartupInfo(Application application, String curProcessName) {
        StringBuilder logInfo = new StringBuilder();
        logInfo.append("APP-START:,");
        logInfo.append("getAppVersionName:");
        logInfo.append(BooleanParser.getVersionName(application));
        logInfo.append(",");
        logInfo.append("getVersionCode:");
        logInfo.append(BooleanParser.getVersionCode(application));
        logInfo.append(",");
        logInfo.append("curProcessName:");
        logInfo.append(curProcessName);
        FastLogUtils.iF(TAG, logInfo.toString());
    }

    /**
     * Builds the Creator and starts its worker; every process except launcher and H5 ones then
     * calls awaitCreator, while those special processes continue without waiting.
     */
    public final void startInitTask(Application application, @NonNull final String curProcessName, Creator creator) {
        initCreator = buildCreator(curProcessName, application, creator);
        initCreator.startWorker();
        if (!isSpecialProcess(curProcessName)) {
            awaitCreator();
        }
    }

    /**
     * Chooses the package name that crash reports carry: the host package when running in the main
     * process, otherwise the package of the current quick app.
     */
    public final String getCurrentProcessName(Context context) {
        String curProcessName = PackageNameUtil.getCurrentProcessName(context);
        String pkgName = context.getPackageName();

        if (pkgName.equals(curProcessName)) {
            return pkgName;
        }

        // Outside the main process the current app's package wins; with no app info pkgName keeps
        // the host package name, so only an empty app package falls back to the raw process name.
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (appInfo != null) {
            pkgName = appInfo.getPackageName();
        }
        if (TextUtils.isEmpty(pkgName)) {
            return curProcessName;
        }
        return pkgName;
    }

    public Creator getCreator() {
        return initCreator;
    }

    /**
     * Renders the full stack trace as UTF-8 text; if decoding throws the result is the empty
     * string, and if only closing the streams throws the already decoded text is returned.
     */
    public final String stackTraceToString(Throwable ex) {
        String rst = "";
        // 使用try-with-resources自动关闭资源
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
             PrintWriter writer = new PrintWriter(new OutputStreamWriter(byteStream, StandardCharsets.UTF_8))) {
            ex.printStackTrace(writer);
            writer.flush(); // 确保所有内容都已写入流
            rst = byteStream.toString("UTF-8");
        } catch (IOException ioException) {
            // 关闭失败时返回已取得的内容
        }
        return rst;
    }

    /**
     * Entry point for one process. Returns false only when syncInitTask throws
     * IllegalStateException, in which case no Creator is built or started; isolated processes stop
     * after logging setup and report success.
     */
    public boolean init(@NonNull final Application application, final FastAppConfig initConfig, Creator creator) {
        initialized = true;

        // The debug flag must be set before initLog, whose default configuration prints logs only
        // when QAEnvironment reports a debuggable APK.
        setDebugFlag(application);
        initLog(application, initConfig);

        // Isolated processes get only the debug flag and logging; activity tracking, services and
        // init tasks are skipped for them.
        if (Process.isIsolated()) {
            return true;
        }

        ActivityMgr.INST.init(application, null);
        initServices(application, initConfig);

        // The raw process name, not the quick-app package, drives the main versus sub-process
        // branch in syncInitTask and the wait decision in startInitTask.
        String curProcessName = PackageNameUtil.getCurrentProcessName(application);
        try {
            syncInitTask(application, curProcessName);
        } catch (IllegalStateException e) {
            // Returning here skips startInitTask, so the worker groups never run in this process
            // although initialized is already true.
            Log.e(TAG, "syncInitTask IllegalStateException : " + e.getMessage());
            return false;
        }

        startInitTask(application, curProcessName, creator);

        Log.i(TAG, "onCreate end!");

        return true;
    }

    /**
     * Installs ActivityProtect with a handler whose two callbacks, for bandage exceptions and
     * uncaught ones, both log and then report through reportCrash; syncInitTask installs it only
     * for builds that are neither debuggable nor loader builds.
     */
    public final void initExceptionHandler(final Application application) {
        ExceptionHandler exceptionHandler = new ExceptionHandler() {
            @Override
            public void onBandageExceptionHappened(Throwable throwable) {
                FastLogUtils.eF(TAG, "onBandageExceptionHappened");
                dispatchException(QuickAppInitializer.this, application, throwable);
            }

            @Override
            public void onUncaughtExceptionHappened(Thread thread, final Throwable throwable) {
                FastLogUtils.eF(TAG, "onUncaughtExceptionHappened");
                dispatchException(QuickAppInitializer.this, application, throwable);
            }
        };
        ActivityProtect.init(application, exceptionHandler);
    }

    /**
     * Assembles three worker groups: fresco with the fresco unit, init with certificate, common
     * and push tool units, and engine with engine, Vudid and, on system-type hosts, preload check
     * units. They are handed over in the order fresco, init, engine, keyed by process and package
     * name.
     */
    public final Creator buildCreator(@NonNull final String processName, @NonNull final Application application, Creator initCreator1) {
        Group initGroup = Group.ofWorkGroup("init-group");
        initGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = 3943945118185646661L;
            {
                // Each anonymous LinkedList is filled by its instance initializer, and every unit
                // in it gets PRIORITY_NORNAL; the serialVersionUID is there because the anonymous
                // subclass inherits Serializable.
                final Priority priority = Priority.PRIORITY_NORNAL;
                add(FastApplicationInitUnit.createCertUnit(priority));
                add(FastApplicationInitUnit.createQuickCommonUnit(priority, application));
                add(FastApplicationInitUnit.createPushToolUnit(priority, application));
            }
        });

        Group engineGroup = Group.ofWorkGroup("engine-group");
        engineGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = 4002813633952719284L;
            {
                final Priority priority = Priority.PRIORITY_NORNAL;
                add(FastApplicationInitUnit.createFastEngineUnit(priority, application));
                add(FastApplicationInitUnit.createVudidUnit(priority, application));
                // The preload check is added only on system-type hosts and is told whether this is
                // the main process by comparing processName with the application's package name.
                if (HostUtil.isSystemType()) {
                    add(FastApplicationInitUnit.createPreloadCheckUnit(
                            priority, application.getApplicationContext(),
                            application.getPackageName().equals(processName)));
                }
            }
        });

        Group frescoGroup = Group.ofWorkGroup("fresco-group");
        frescoGroup.add(new LinkedList<Unit<?>>() {
            private static final long serialVersionUID = -4574964880714994118L;
            {
                final Priority priority = Priority.PRIORITY_NORNAL;
                add(FastApplicationInitUnit.createFrescoUnit(priority, application));
            }
        });

        // A Creator supplied by the caller receives the groups through injectGroups instead of a
        // new Creator being constructed.
        if (null != initCreator1) {
            return initCreator1.injectGroups(processName, application.getPackageName(),
                    Arrays.asList(frescoGroup, initGroup, engineGroup));
        } else {
            return new Creator(processName, application.getPackageName(),
                    Arrays.asList(frescoGroup, initGroup, engineGroup));
        }

    }

    /**
     * Initializes logging once per process because isInitialized is checked first; an adapter from
     * the config takes precedence, otherwise a default configuration is built.
     */
    public final void initLog(@NonNull Application application, @NonNull FastAppConfig initConfig) {
        if (!FastAppLogApi.isInitialized()) {
            if (initConfig.getLogAdapter() != null) {
                FastAppLogApi.init(initConfig.getLogAdapter());
            } else {
                FastAppLogApi.init(application, new LogConfigs.Builder()
                        // 是否打印日志
                        .setLogPrintFlag(QAEnvironment.isApkDebugable())
                        // 打印日志的TAG
                        .setLogTag("FastAPP")
                        // 设置当前是否开启堆栈信息打印
                        .setTraceStack(false)
                        // 当前是否为beta
                        .setBetaVersion(false)
                        .build());
            }
        }
    }

    /**
     * Starts the network kit asynchronously; the callback logs the result and, when privacy is
     * accepted and the country is China, adds a QUIC hint for the store service URL. Adding the
     * hint depends only on those two checks, not on status.
     */
    public final void initNetwork(Context context) {
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean status) {
                FastLogUtils.iF(TAG, "NetworkKit init result" + status);
                if (ProtocolUtils.INSTANCE.isPrivacyAccepted() && AgreementUtil.INSTANCE.isChinaCountry()) {
                    NetworkKit.getInstance().addQuicHint(true, GrsUrlManager.getStoreServiceUrl());
                    FastLogUtils.iF(TAG, "quicEnable success");
                }
            }
        });
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Launcher processes are matched by prefix, so any process whose name begins with
     * LAUNCHER_PACKAGE counts, while the H5 process needs an exact match; curProcessName must not
     * be null.
     */
    public final boolean isSpecialProcess(String curProcessName) {
        return curProcessName.startsWith(LauncherConstants.LAUNCHER_PACKAGE) || curProcessName.equals(PackageNameUtil.H5_PACKAGE);
    }

    /**
     * Moves building and logging of the startup line onto the shared executor, off the calling
     * thread.
     */
    public final void postStartupLog(Application application, String curProcessName) {
        ExecutorHolder.getExecutor().execute(() -> logStartupInfo(application, curProcessName));
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception while reading it leaves the
     * environment marked non-debuggable.
     */
    public void setDebugFlag(Application context) {
        try {
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            QAEnvironment.setApkDebugable(debuggable);
        } catch (Exception e) {
            QAEnvironment.setApkDebugable(false);
        }
    }

    /**
     * Registers host-supplied hooks and shared adapters; initConfig is dereferenced, so it must
     * not be null. The grade-restrict hook, shortcut activity, agreement util and protocol checker
     * are applied only when present, whereas AgreementStateManager receives the agreement util
     * even when it is null.
     */
    public final void initServices(@NonNull final Application application, final FastAppConfig initConfig) {
        if (initConfig.getGradeRestrictHook() != null) {
            HookManager.getInstance().setPrimaryHook(initConfig.getGradeRestrictHook());
        }
        if (initConfig.getShortcutActivity() != null) {
            HookManager.getInstance().setShortcutHook(initConfig.getShortcutActivity());
        }
        if (initConfig.getAgreementUtil() != null) {
            AgreementUtil.INSTANCE.init(application, initConfig.getAgreementUtil());
        }
        // the engines' agreement state (ipcapi) asks the same region provider, then the account adapter
        AgreementStateManager.getInstance().setApplication(application);
        AgreementStateManager.getInstance().setAgreementUtil(initConfig.getAgreementUtil());
        // Two separate AccountInfoAdapter instances are created, one for the agreement manager and
        // one for AppContextHolder2.
        AgreementStateManager.getInstance().setAgreementParamBase(new AccountInfoAdapter());
        AppContextHolder2.getInstance().setAgreementParams(new AccountInfoAdapter());
        RunModeManager.getInstance().setContext(application);
        if (initConfig.getProtocolSDKChecker() != null) {
            ProtocolUtils.INSTANCE.init(application, initConfig.getProtocolSDKChecker());
        }

        // The remaining registrations are unconditional and set ServiceLocator's network adapter
        // and its resource, storage and cache providers.
        HbsFastAppApplication.setPackageNameHook();
        ServiceLocator.getInstance().setNetworkAdapter(new PackageCertVerifier());
        ServiceLocator.getInstance().setResourceProvider(PayAdDialogManager.getInstance());
        ServiceLocator.getInstance().setStorageProvider(new DefaultStorageProvider());
        ServiceLocator.getInstance().setCacheProvider(new DefaultCacheProvider());
    }

    /**
     * Synchronous part of startup, run on the caller's thread before any Creator work. It prepares
     * MMKV, the application wrappers, networking and, for H5, the WebView directory, then
     * branches: the main process registers only what is still missing, while sub processes
     * register request and response beans and processors unconditionally. Agreement, permission,
     * preference, account, camera and plugin setup then follows in both branches.
     */
    public final void syncInitTask(Application application, @NonNull final String curProcessName) {
        Log.i(TAG, "syncInitTask!");

        // MMKV's root dir is null until initialize has run, so this check keeps a repeated call
        // from initializing it again.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(application);
        }

        ApplicationWrapper.f(application);

        if (HostUtil.isSystemType()) {
            SslSettings.setApplication(application);
        }

        QAEnvironment.sApplication = application;
        initNetwork(application);

        //设置H5进程独有的webview路径
        if (curProcessName.equals(PackageNameUtil.H5_PACKAGE)) {
            // Placed in the synchronous phase, ahead of the Creator's units; the suffix can only
            // take effect while no WebView has been initialized in this process.
            setWebViewDataDirSuffix(curProcessName);
        }

        // Main-process branch: each registration here is guarded so values already registered by
        // the host are kept.
        if (AppContext.getPackageName().equals(curProcessName)) {
            if (!GrsUrlManager.isInitialized()) {
                GrsUrlManager.setServer(new SdkInfo());
            }
            AppLifetimeManager.getInstance().registerLifetimeListener(application);

            // The default service type and GRS processor are installed only when no service is
            // held and no processor exists yet for this service type.
            if ((null == ServiceHolder.getService())
                    && null == GrsRegisterEx.getProcesser(AppContext.getServiceType())) {
                AppStoreType.setDefaultServiceType(AppContext.getServiceType());
                GrsRegisterEx.setProcesser(AppContext.getServiceType(), new GrsProcessor());
            }
            // For each server method the response bean is created through the register; an
            // InstantiationException falls back to registering the response class directly, while
            // an IllegalAccessException leaves nothing more registered.
            try {
                ServerReqRegister.registerWhiteList("client.front2");
                ServerReqRegister.createResponseBean("client.front2");
            } catch (InstantiationException e) {
                ServerAgent.registerResponse("client.front2", StartupResponse.class);
            } catch (IllegalAccessException e) {
                // response bean not accessible, nothing more to register
            }
            try {
                ServerReqRegister.registerWhiteList("client.operReport");
                ServerReqRegister.createResponseBean("client.operReport");
            } catch (InstantiationException e) {
                ServerReqRegister.registerResponse("client.operReport", ResultResponse.class);
            } catch (IllegalAccessException e) {
                // response bean not accessible, nothing more to register
            }
            // callMethod throws NotRegisterExecption when no IAppStatusManage is registered, and
            // only then is the no-op manager installed.
            try {
                InterfaceBusManager.callMethod(IAppStatusManage.class);
            } catch (NotRegisterExecption e) {
                InterfaceBusManager.registerMethod(IAppStatusManage.class, new NoOpAppManager());
            }
            DistributeClient.getInstance().bindService();
        } else {
            // Other sub process initialization
            MainToChildMsgSender.registerCookieReceiver(application);
            GrsUrlManager.setServer(new SdkInfo());
            ServerReqRegister.registerWhiteList("client.front2");
            ServerReqRegister.registerWhiteList("client.operReport");
            ServerReqRegister.registerAddRequestBean("client.front2", SubStartupRequestBean.class);
            ServerReqRegister.registerResponse("client.front2", StartupResponse.class);
            ServerReqRegister.registerResponse("client.operReport", ResultResponse.class);

            AppStoreType.setDefaultServiceType(AppContext.getServiceType());
            GrsRegisterEx.setProcesser(AppContext.getServiceType(), new GrsProcessor());

            InterfaceBusManager.registerMethod(IAppStatusManage.class, new NoOpAppManager());
        }

        // An AgreementApiImpl, or no registration at all, is replaced by AgreementStub; any other
        // implementation registered earlier is left in place.
        try {
            if (InterfaceBusManager.callMethod(AgreementApi.class) instanceof AgreementApiImpl) {
                InterfaceBusManager.registerMethod(AgreementApi.class, new AgreementStub());
            }
        } catch (NotRegisterExecption e) {
            InterfaceBusManager.registerMethod(AgreementApi.class, new AgreementStub());
        }

        SystemPermissionManager.setListener(new SystemDPListener(application));

        FastAppPreferencesUtil.setPreferences(FastAppPreferences.getInstance(application));
        ServiceHolder2.setInstance(new DefaultServiceImpl());

        FastAccountProxy.setFastAppAccount(new AccountUtils(application));
        ShareUrlUtil.setAccountGate(new DefaultAccountGate());
        PackageInstallChecker.setProviderCheck(new ProviderCheckReporter());

        CameraAdapterHolder.setAdapter(new CameraAdapterImpl());

        // Error tracking initialization
        if (!(QAEnvironment.isApkDebugable() || QAEnvironment.isApkLoader())) {
            // Debuggable or loader builds skip the protective handler, so crashes there never
            // reach reportCrash through it.
            initExceptionHandler(application);
        }

        if (HostUtil.isSystemType()) {
            LauncherHolder.setLauncher(new RecommendLauncher());
        }

        PluginManager.getInstance().initialize(new PluginManagerAdapter(application.getApplicationContext()));

        Log.i(TAG, "syncInitTask end!");
    }

    /**
     * Reports a crash only after the protocol has been accepted. The stack trace and
     * getCurrentProcessName's package go to the maintenance reporter; launcher and H5 processes
     * additionally dispatch a loadFailure startup action for that package.
     */
    public final void reportCrash(Context mContext, Throwable ex) {
        if (ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            String exceptionStr = stackTraceToString(ex);
            // 根据curProcessName上报对应的包名
            String curProcessName = getCurrentProcessName(mContext);

            FastLogUtils.eF(TAG, "process exception");
            MaintainDataReporter.getInstance().reportCrashAsync(mContext, curProcessName, exceptionStr,
                    1120, ex.toString());

            // The raw process name, not the reported package, decides whether this is a special
            // process; it also stands in for the package when getCurrentProcessName returned null.
            String processName = PackageNameUtil.getCurrentProcessName(mContext);
            if (isSpecialProcess(processName)) {
                String filed = curProcessName;
                if (curProcessName == null) {
                    filed = processName;
                }
                StartupActionBean.StartupActionBeanBuilder startupActionBeanBuilder =
                        new StartupActionBean.StartupActionBeanBuilder()
                                .setPackageName(filed)
                                .setEvent("loadFailure")
                                .setErrorCode(37);
                ReviewBackGuard.INSTANCE.dispatchAction(startupActionBeanBuilder.build());
            }
        }
    }

    /**
     * Passes a one-second timeout to the Creator's get; a false result is only logged, so callers
     * continue either way, and with no Creator nothing happens.
     */
    public void awaitCreator() {
        if (initCreator != null) {
            if (!initCreator.get(1, TimeUnit.SECONDS)) {
                Log.e(TAG, "Creator execution failed, creator: " + initCreator.getName());
            }
        }
    }

    /**
     *设置H5进程独有的webview路径
     *
     * @param curProcessName 当前进程
     */
    public final void setWebViewDataDirSuffix(String curProcessName) {
        //9.0及以上支持设置WebView数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                !TextUtils.isEmpty(curProcessName)) {
            // The suffix is the text after the last dot: a process named a.b.h5 gives h5, and a
            // name without a dot gives the whole name, because lastIndexOf returns -1 and adding
            // one yields index 0.
            String sub = curProcessName.substring(curProcessName.lastIndexOf(".") + 1);
            // setDataDirectorySuffix throws IllegalStateException once WebView has been
            // initialized in the process; the failure is logged and reported with the same crash
            // code reportCrash uses instead of being rethrown.
            try {
                WebView.setDataDirectorySuffix(sub);
            } catch (IllegalStateException e) {
                FastLogUtils.eF(TAG, "IllegalStateException: " +
                        "Can't set data directory suffix: WebView already initialized");
                MaintainDataReporter.getInstance().reportCrashAsync(AppContext.getInstance().getApplication(),
                        curProcessName, "IllegalStateException: Can't set data directory suffix: WebView already initialized",
                        1120, e.toString());
            }
        }
        // Logged whether or not a suffix was applied, including on versions below API 28 and for
        // an empty name.
        FastLogUtils.iF(TAG, "webViewSetDataDirectorySuffix end");
    }
}
