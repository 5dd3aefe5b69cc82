/*
 * Holds the quick app engine's process-wide state in static fields (application, package name, app
 * id, host type, config, run mode hook, service type), plus a lazily created singleton that
 * carries per-instance values such as the share key and flavor. Several setters also push their
 * value to HostUtil, SharedValueHolder, AppContextHolder2 or FastSdkHolder, so those helpers see
 * the same value. init stores the application and config, then hands start-up to
 * QuickAppInitializer and reports a result code. Launch, preload and uninstall requests run on
 * background executors, and exit requests go to ProcessUtils only when the current process name
 * equals packageName.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.quickapp.LaunchOptions;
import com.huawei.quickapp.framework.creator.Creator;
import com.huawei.quickapp.hooks.IRunModeHook;
import com.huawei.quickapp.hooks.IUninstallCallback;
import com.huawei.quickapp.init.InitCallBack;

import java.util.List;
import java.util.concurrent.Callable;

public class AppContext {

    public static final String TAG = AppContext.class.getSimpleName();

    /**
     * Set by setApplication, which init also calls. Being static, it is shared by every caller
     * regardless of which instance they hold.
     */
    public static Application application;

    /**
     * Empty until setPackageName runs. While it is empty, the exit methods throw unless the
     * current process name is also the empty string.
     */
    public static String packageName = "";

    public static String appId = "";

    /**
     * Assign it through setAppType, not directly, so HostUtil gets the same value.
     */
    @HostUtil.HostAppType
    public static int appType = 1;

    public static FastAppConfig config;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    public static volatile AppContext instance;

    public static IRunModeHook runModeHook;

    public static int serviceType = 28;

    /**
     * Per instance, but setShareKey also copies it into SharedValueHolder. Assigning the field
     * directly skips that copy.
     */
    public String shareKey = "";

    public String flavor = "";

    // The WeChat app id and the install state ("old" on every start) that the application sets in
    // configureAppEnvironment; nothing in this tree reads them yet.
    public String wxAppId = "";

    public String installType = "";

    /**
     * 获取快应用运行类型,由 @{@link HostUtil.HostAppType} 标注
     */
    @HostUtil.HostAppType
    public static int getAppType() {
        return appType;
    }

    /**
     * 设置宿主类型
     */
    public static void setAppType(@HostUtil.HostAppType int myAppType) {
        appType = myAppType;
        // The local field is written first, so getAppType and HostUtil agree once this returns.
        HostUtil.setAppType(appType);
    }

    public static void setPackageName(String pkgName) {
        packageName = pkgName;
        HostUtil.setPackageName(packageName);
    }

    public static void setRunModeHook(IRunModeHook runModeHook) {
        AppContext.runModeHook = runModeHook;
        // Every call queues another RunModeHookTask, even when the same hook is set again.
        FastSdkHolder.getInstance().add(new RunModeHookTask());
    }

    /**
     * 设置服务类型
     */
    public static void setServiceType(int serviceType) {
        AppContext.serviceType = serviceType;
    }

    public static String getAppId() {
        return appId;
    }

    public static int getServiceType() {
        return serviceType;
    }

    public void setShareKey(String skey) {
        shareKey = skey;
        SharedValueHolder.setValue(shareKey);
    }

    /**
     * Uninstall app for host application.
     *
     * @param context A context
     * @param packageName app package name.
     * @param callback IUninstallCallback
     */
    public void uninstallAppAsync(final Context context, final String packageName,
        final IUninstallCallback callback) {
        // A null context returns without calling the callback, so the caller never gets a result.
        if (context == null) {
            return;
        }
        // uninstallPackage runs on a ThreadPools2 thread, so the callback fires off the caller's
        // thread.
        Runnable task = () -> uninstallPackage(context, packageName, callback);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * 退出所有应用（包括正在运行的）
     */
    public void exitAllApp(final Context context) throws IllegalStateException {
        Log.d(TAG, "exitAllApp: called.");
        // 如果调用方不是rpk进程，抛出IllegalStateException
        if (!getPackageName().equals(ProcessUtils.getCurrentProcessName(context))) {
            throw new IllegalStateException("caller process should be rpk process.");
        }
        if (context == null) {
            return;
        }
        // Any failure while removing processes is swallowed, so the caller cannot tell whether any
        // process was stopped.
        try {
            ProcessUtils.removeAllRpkProcesses(context);
        } catch (Exception exception) {
        }
    }

    /**
     * exit quick app api.
     */
    public void exitAppByName(final Context context, final String packageName) throws IllegalStateException {
        Log.d(TAG, "exitAppByName: packageName = " + packageName);
        // 如果调用方不是host进程，抛出IllegalStateException
        if (!getPackageName().equals(ProcessUtils.getCurrentProcessName(context))) {
            throw new IllegalStateException("caller process should be host process.");
        }
        AppLifetimeManager appLifetimeManager = AppLifetimeManager.getInstance();
        // An empty or null process name means the package has no running process, so nothing is
        // removed.
        String process = appLifetimeManager.getProcessName(packageName);
        if (!TextUtils.isEmpty(process)) {
            new StringBuilder().append("package is running ").append(packageName);
            ProcessUtils.removeRpkProcess(context, process);
        } else {
            new StringBuilder().append("package is not running ").append(packageName);
        }
    }

    public static AppContext getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check inside
        // the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public static String getPackageName() {
        return packageName;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null only so it fits the Callable<Object> used by preloadApp. Exceptions from the
     * preloader pass into that background task.
     */
    public static Object preloadRpk(Context context, String packageName) throws Exception {
        RpkPreloader instance = RpkPreloader.getInstance();
        instance.preloadRpk(context, packageName);
        return null;
    }

    public FastAppConfig getConfig() {
        return config;
    }

    public HostAdapter getHostAdapter() {
        return config == null ? null : config.hostAdapter;
    }

    public static void setConfig(FastAppConfig config) {
        AppContext.config = config;
        // The same config is registered with AppContextHolder2 as its service provider. Keep these
        // two steps together so the two places stay consistent.
        AppContextHolder2.INSTANCE.setServiceProvider(config);
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Builds a new object on each call with the fixed code 1120 and the name "1.120".
     */
    public PlatformVersion getVersionInfo() {
        PlatformVersion versionInfo = new PlatformVersion();
        // 平台版本数字
        int platformCode = 1120;
        versionInfo.setPlatformVersionCode(platformCode);
        // 平台版本名字
        versionInfo.setPlatformVersionName("1.120");
        return versionInfo;
    }

    public IRunModeHook getRunModeHook() {
        return runModeHook;
    }

    public String getShareKey() {
        return shareKey;
    }

    public String getFlavor() {
        return flavor;
    }

    public static void setAppId(String appId) {
        AppContext.appId = appId;
        HostUtil.setAppId(AppContext.appId);
    }

    /**
     * 快应用引擎初始化，结果通过回调返回
     */
    public void init(Application application, Creator creator, FastAppConfig cfg, InitCallBack callback) {
        QuickAppInitializer initializer = QuickAppInitializer.getInstance();
        // If the engine is already initialized, the callback gets 1002 and the stored application
        // and config are left unchanged.
        if (initializer.isInitialized()) {
            if (callback != null) {
                callback.onInitResult(1002);
            }
            return;
        }

        // These run before initializer.init, so a failure (1001) still leaves the new application
        // and config stored.
        setApplication(application);
        setConfig(cfg);
        if (!initializer.init(application, cfg, creator)) {
            if (callback != null) {
                callback.onInitResult(1001);
            }
            return;
        }

        if (callback != null) {
            // 1000 reports success. Every path checks for a null callback before using it.
            callback.onInitResult(1000);
        }
    }

    /**
     * open application interface.
     */
    public void openApp(Context context, String packageName) {
        // Only preloads the app info through AppUtils3. It starts no activity by itself.
        AppUtils3.preloadAppInfo(context, packageName);
    }

    /**
     * app uninstall.
     *
     * @param context              A context
     * @param packageName          app package name.
     * @param uninstallCallback    IUninstallCallback
     */
    public final void uninstallPackage(Context context, String packageName, IUninstallCallback uninstallCallback) {
        // If the package is not in the installed-app database, nothing happens and the callback is
        // never called.
        InstalledAppItem appByPackageName = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        if (appByPackageName != null) {
            AppHistoryManager appHistoryManager = AppHistoryManager.getInstance();
            HistoryCallback appScanResultProcessor = new HistoryCallback() {
                @Override
                public boolean onAppRemoved(String packageName, String currentAppName) {
                    if (uninstallCallback != null) {
                        // 删除成功
                        int errCode = 0;
                        // Reports error code 0 with the package name that the history manager
                        // passes back.
                        uninstallCallback.onDeleted(errCode, packageName);
                    }
                    return true;
                }

                @Override
                public boolean onHistoryLoaded(List<InstalledAppItem> items) {
                    // Returns false, so loaded history lists are not handled by this callback.
                    return false;
                }
            };
            // The removal notice reaches uninstallCallback only through the HistoryCallback given
            // to recordAppLaunch.
            appHistoryManager.recordAppLaunch(context, appByPackageName, appScanResultProcessor);
        }
    }

    public void launchActivity(Context context, Intent intent, LaunchActivityTask.LaunchListener launchListener) {
        LaunchActivityTask launchActivityTask = new LaunchActivityTask(context);
        launchActivityTask.setListener(launchListener);
        // THREAD_POOL_EXECUTOR lets several launches run in parallel instead of queuing them on
        // AsyncTask's serial executor.
        launchActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
    }

    /**
     * open application interface.
     *
     * @param context Context
     * @param deepLink deep link
     * @param options launch options
     */
    public void launchQuickApp(Context context, String deepLink, LaunchOptions options) {
        // If the deep link cannot be parsed into page info, an error is logged and nothing is
        // launched.
        RpkPageInfo info = DeepLinkParser.parse(context, Uri.parse(deepLink), options);
        if (info == null) {
            Log.e(TAG, "launchQuickApp: parse rpk deepLink info failed.");
            return;
        }

        Log.d(TAG, "LaunchQuickApp deep link: " + deepLink);
        Log.d(TAG, "LaunchQuickApp options: " + options);

        // NEW_TASK is needed because the context may not be an Activity.
        int addFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        Intent intent = new Intent();
        // The parsed page info travels under the "rpk_load_page" extra. Unlike launchActivity, no
        // listener is attached here.
        intent.putExtra("rpk_load_page", info);
        intent.addFlags(addFlags);
        LaunchActivityTask launchActivityTask = new LaunchActivityTask(context);
        launchActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
    }

    /**
     * preloadApp.
     */
    public void preloadApp(Context context, String packageName) {
        FastLogUtils.iF(TAG, "Start to preload rpk, packageName: " + packageName);
        Callable<Object> task = () -> preloadRpk(context, packageName);
        // The returned task is discarded, so the caller does not observe when the preload finishes
        // or whether it fails.
        Tasks.callInBackground(task);
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }
}
