package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine process's current-app context: the package info of the instance on screen, the
 * engine activities that are alive, lifecycle callbacks and small per-process values.
 */
public final class AppContextHolder2 {
    public static final AppContextHolder2 INSTANCE = new AppContextHolder2();

    public static final AppContextHolder2 instance = INSTANCE;

    public static final AppContextHolder2 holder = INSTANCE;

    public static final AppContextHolder2 contextProvider = INSTANCE;

    private static final String VALUES_PREFIX = "app_context_";

    private volatile FastAppInfo3 packageInfo;

    private volatile Application application;

    private volatile Object loaderInfo;

    private final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    private final List<ActivityLifecycleAdapter> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    private final List<AppExitListener> appExitListeners = new CopyOnWriteArrayList<>();

    private final Set<String> servicesUsed = ConcurrentHashMap.newKeySet();

    private final Set<String> keepAlive = ConcurrentHashMap.newKeySet();

    private volatile SubpackageUpdater subpackageUpdater;

    private volatile QuickAppJsBridge jsBridge;

    private volatile FastAppAdAdapter gameAdapter;

    private volatile AgreementParams agreementParams;

    private volatile DeviceInfoProvider2 deviceInfoProvider;

    private volatile boolean gameSupported;

    private volatile GameConfig2 gameConfig = new GameConfig2();

    private volatile ActivityLifecycleAdapter destroyCallback;

    private volatile ActivityLifecycleAdapter finishCallback;

    private BroadcastReceiver exitReceiver;

    private final Set<String> runningApps = ConcurrentHashMap.newKeySet();

    private AppContextHolder2() {
    }

    public static AppContextHolder2 getInstance() {
        return INSTANCE;
    }

    /**
     * The host's package name.
     */
    public static String getPackageName() {
        Context context = INSTANCE.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The package info of the running instance; FastSDKInstance sets it when it loads a package
     * and again each time it resumes.
     */
    public void setPackageInfo(FastAppInfo3 info) {
        packageInfo = info;
    }

    public FastAppInfo3 getPackageInfo() {
        return packageInfo;
    }

    public FastAppInfo3 getAppInfo() {
        return packageInfo;
    }

    public FastAppInfo3 getCurrentAppInfo() {
        return packageInfo;
    }

    public FastAppInfo3 getFastAppInfo() {
        return packageInfo;
    }

    public FastAppInfo3 getCurrentApp() {
        return packageInfo;
    }

    /**
     * The loader info of the package being shown; the loader activity sets it.
     */
    public void setLoaderInfo(Object info) {
        loaderInfo = info;
    }

    public Object getLoaderInfo() {
        return loaderInfo;
    }

    public Application getApplication() {
        Application app = application;
        return app != null ? app : QAEnvironment.getApplication();
    }

    public Context getAppContext() {
        Application app = getApplication();
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * The newest engine activity that is alive, else the application.
     */
    public ContextWrapper getContext() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return getApplication();
    }

    public ContextWrapper getContextWrapper() {
        return getContext();
    }

    public void put(String key, String value) {
        Context context = getAppContext();
        if (context != null) {
            SettingsStore.getInstance(context).putString(VALUES_PREFIX + key, value);
        }
    }

    public String get(String key) {
        Context context = getAppContext();
        return context == null ? null : SettingsStore.getInstance(context).getString(VALUES_PREFIX + key, null);
    }

    /**
     * The host's helpers for the engine: the loader's init (BaseLoaderActivity.initSdk) hands in the
     * game adapter, QuickAppInitializer.initServices the agreement params. Nothing hands in a
     * subpackage updater or a device info provider, so their callers skip that work.
     */
    public SubpackageUpdater getSubpackageUpdater() {
        return subpackageUpdater;
    }

    public QuickAppJsBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsBridge(QuickAppJsBridge bridge) {
        jsBridge = bridge;
    }

    public FastAppAdAdapter getGameAdapter() {
        return gameAdapter;
    }

    public void setGameAdapter(FastAppAdAdapter adapter) {
        gameAdapter = adapter;
    }

    public AgreementParams getAgreementParams() {
        return agreementParams;
    }

    public void setAgreementParams(AgreementParams params) {
        agreementParams = params;
    }

    /** The host's services (its FastAppConfig, set by AppContext.init); none before that. */
    private volatile AppServiceProvider serviceProvider = () -> null;

    public AppServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(AppServiceProvider provider) {
        serviceProvider = provider == null ? () -> null : provider;
    }

    public DeviceInfoProvider2 getDeviceInfoProvider() {
        return deviceInfoProvider;
    }

    /**
     * The host's config for the loader screen; empty until the host hands its own in, so callers
     * read its parts without a null check.
     */
    public GameConfig2 getGameConfig() {
        return gameConfig;
    }

    public GameConfig2 getConfig() {
        return gameConfig;
    }

    public GameConfig2 getHostContext() {
        return gameConfig;
    }

    public void setGameConfig(GameConfig2 config) {
        gameConfig = config == null ? new GameConfig2() : config;
    }

    /**
     * Whether the host runs quick games; nothing in this build says so, so false.
     */
    public boolean isGameSupported() {
        return gameSupported;
    }

    public void setServiceUsed(String packageName, boolean used) {
        if (packageName == null) {
            return;
        }
        if (used) {
            servicesUsed.add(packageName);
        } else {
            servicesUsed.remove(packageName);
        }
    }

    public void setKeepAlive(String packageName, boolean alive) {
        if (packageName == null) {
            return;
        }
        if (alive) {
            keepAlive.add(packageName);
        } else {
            keepAlive.remove(packageName);
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (application == null) {
            application = activity.getApplication();
        }
        activities.add(new WeakReference<>(activity));
        for (ActivityLifecycleAdapter callback : lifecycleCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void onActivityDestroy(Activity activity) {
        removeActivity(activity);
        for (ActivityLifecycleAdapter callback : lifecycleCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    public void removeActivity(Activity activity) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a == null || a == activity) {
                activities.remove(ref);
            }
        }
    }

    /**
     * Finishing the last engine activity of a package that is kept alive moves its task to the
     * back instead; returns true when it did so.
     */
    public boolean interceptFinish(Activity activity) {
        ActivityLifecycleAdapter callback = finishCallback;
        if (callback != null && activity instanceof FastAppBaseActivity
                && callback.onFinish((FastAppBaseActivity) activity)) {
            return true;
        }
        FastAppInfo3 info = packageInfo;
        if (info == null || info.getPackageName() == null || !keepAlive.contains(info.getPackageName())) {
            return false;
        }
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && a != activity && !a.isFinishing()) {
                return false;
            }
        }
        return activity.moveTaskToBack(true);
    }

    public void registerLifecycleCallback(ActivityLifecycleAdapter callback) {
        if (callback != null && !lifecycleCallbacks.contains(callback)) {
            lifecycleCallbacks.add(callback);
        }
    }

    public void unregisterLifecycleCallback(ActivityLifecycleAdapter callback) {
        lifecycleCallbacks.remove(callback);
    }

    public void unregisterActivityCallback(ActivityLifecycleAdapter callback) {
        lifecycleCallbacks.remove(callback);
    }

    public void removeAppExitListener(AppExitListener listener) {
        appExitListeners.remove(listener);
    }

    /**
     * The current process's name, read from the platform or else from /proc.
     */
    public String getProcessNameFallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            return new String(buf, 0, Math.max(len, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The runtime's start in this process (FastApplicationInitUnit.initActivityLifecycle).
     */
    public void init(Application app) {
        application = app;
    }

    /**
     * The one destroy callback: a new one replaces the one set before.
     */
    public void setDestroyCallback(ActivityLifecycleAdapter callback) {
        unregisterLifecycleCallback(destroyCallback);
        destroyCallback = callback;
        registerLifecycleCallback(callback);
    }

    /**
     * Asked by interceptFinish: true keeps the activity open.
     */
    public void setFinishCallback(ActivityLifecycleAdapter callback) {
        finishCallback = callback;
    }

    /**
     * Registers the receiver of the exit broadcast (action fast_app_exit_broadcast_action, from holders of the
     * package's EXIT_PERMISSION), replacing the one registered before.
     */
    public synchronized void setExitReceiver(BroadcastReceiver receiver) {
        Application app = getApplication();
        if (app == null) {
            return;
        }
        if (exitReceiver != null) {
            app.unregisterReceiver(exitReceiver);
        }
        exitReceiver = receiver;
        app.registerReceiver(receiver, new IntentFilter("fast_app_exit_broadcast_action"),
            app.getPackageName() + ".permissions.EXIT_PERMISSION", null);
    }

    public void onAppExit(String appId) {
        runningApps.remove(appId);
        for (AppExitListener listener : appExitListeners) {
            listener.onAppExit(appId);
        }
    }

    public void setAppRunning(String appId, boolean running) {
        if (running) {
            runningApps.add(appId);
        } else {
            runningApps.remove(appId);
        }
    }

    public String getProcessName() {
        return getProcessNameFallback();
    }

    /**
     * Told when an app of this process exits.
     */
    public interface AppExitListener {
        void onAppExit(String callId);
    }

    /**
     * Engine activity callbacks; override what is needed.
     */
    public static class ActivityLifecycleAdapter {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public boolean onFinish(FastAppBaseActivity activity) {
            return false;
        }
    }
}
