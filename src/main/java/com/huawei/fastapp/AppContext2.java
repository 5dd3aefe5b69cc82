package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.function.Consumer;

/**
 * The engine's current-app context under its other name: the package info, loader, context and
 * values live in AppContextHolder2; this adds the per-package values and the process name.
 */
public final class AppContext2 {
    public static final AppContext2 INSTANCE = new AppContext2();

    public static final AppContext2 instance = INSTANCE;

    public static final AppContext2 holder = INSTANCE;

    public static final AppContext2 contextHolder = INSTANCE;

    public static final AppContext2 serviceUsage = INSTANCE;

    /** The Kotlin-companion form of the instance, as the menu's recent card reaches it. */
    public static final Companion Companion = new Companion();

    private static final String PACKAGE_VALUES_PREFIX = "fastapp_values_";

    private final AppContextHolder2 context = AppContextHolder2.INSTANCE;

    /** The layout mode of the running app's manifest display section ("auto" or null); a page's own mode wins over it. */
    private volatile String defaultLayoutMode;

    /** The action bar options of the page that launched the running app (set by the loader entry). */
    private volatile ActionBarSettings options;

    /** The running app's info as the loader filled it for the runtime (FastSDKInstance.setAppInfo). */
    private volatile AppInfo3 appInfo3;

    /** When each app of this process last came to the foreground (elapsed realtime). */
    private final java.util.Map<String, Long> startTimes = new java.util.concurrent.ConcurrentHashMap<>();

    /** The apps launched in this process, most recent first, one entry a package (recordLaunch adds them). */
    private final java.util.List<FastAppInfo3> recentUseList = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Whether a change of screen layout or smallest width recreates the loader activity. */
    private volatile boolean configChangeRecreate = true;

    private AppContext2() {
    }

    public AppInfo3 getAppInfo3() {
        return appInfo3;
    }

    public void setAppInfo3(AppInfo3 appInfo3) {
        this.appInfo3 = appInfo3;
    }

    public boolean isConfigChangeRecreate() {
        return configChangeRecreate;
    }

    /**
     * The app's first page is laid out: it counts as running in this process.
     */
    public void recordLaunch(Activity activity, String packageName, boolean firstLaunch) {
        if (packageName != null) {
            context.setAppRunning(packageName, true);
            // The running instance's package info is the launched app's once its first page is laid out.
            FastAppInfo3 appInfo = context.getCurrentAppInfo();
            if (appInfo == null || !packageName.equals(appInfo.getPackageName())) {
                appInfo = new FastAppInfo3();
                appInfo.setPackageName(packageName);
            }
            recentUseList.removeIf(used -> packageName.equals(used.getPackageName()));
            recentUseList.add(0, appInfo);
        }
    }

    /**
     * The recently used apps of this process, most recent first.
     */
    public java.util.List<FastAppInfo3> getRecentUseList() {
        return new java.util.ArrayList<>(recentUseList);
    }

    /**
     * The app's activity comes to the foreground.
     */
    public void recordAppStart(Activity activity, String packageName, boolean restarted) {
        if (packageName != null) {
            startTimes.put(packageName, android.os.SystemClock.elapsedRealtime());
        }
    }

    /**
     * The app's activity leaves the foreground; the time it was shown is logged.
     */
    public void recordAppStop(String packageName) {
        Long start = packageName == null ? null : startTimes.remove(packageName);
        if (start != null) {
            com.huawei.fastapp.utils.FastLogUtils.iF("AppContext2", packageName + " shown for "
                + (android.os.SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    /**
     * How long the app has been in the foreground since its activity last came to the front, in
     * milliseconds; 0 when it is not in the foreground.
     */
    public long getForegroundDuration(String packageName) {
        Long start = packageName == null ? null : startTimes.get(packageName);
        return start == null ? 0L : android.os.SystemClock.elapsedRealtime() - start;
    }

    /**
     * Whether the add-to-desktop prompt shows for the package whatever its usage; nothing in the
     * tree asks for it, so it never does.
     */
    public boolean isForcePrompt(String packageName) {
        return false;
    }

    /**
     * No app of this process is in the foreground.
     */
    public boolean isBackgroundMode() {
        return startTimes.isEmpty();
    }

    /**
     * The host asks to shut the app down: it no longer runs, and the exit listeners close it.
     */
    public void shutdownApp(String packageName) {
        if (packageName != null) {
            context.onAppExit(packageName);
        }
    }

    public String getDefaultLayoutMode() {
        return defaultLayoutMode;
    }

    public void setDefaultLayoutMode(String layoutMode) {
        this.defaultLayoutMode = layoutMode;
    }

    public ActionBarSettings getActionBarSettings() {
        return options;
    }

    public void setOptions(ActionBarSettings options) {
        this.options = options;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public Context getAppContext() {
        return context.getAppContext();
    }

    public ContextWrapper getContext() {
        return context.getContext();
    }

    public FastAppInfo3 getAppInfo() {
        return context.getAppInfo();
    }

    public FastAppInfo3 getCurrentAppInfo() {
        return context.getCurrentAppInfo();
    }

    public FastAppInfo3 getFastAppInfo() {
        return context.getFastAppInfo();
    }

    public FastAppInfo3 getPackageInfo() {
        return context.getPackageInfo();
    }

    public void setLoaderInfo(Object loaderInfo) {
        context.setLoaderInfo(loaderInfo);
    }

    public Object getLoaderInfo() {
        return context.getLoaderInfo();
    }

    /**
     * The name of the app being launched (the current app's manifest name), as the startup report sends it.
     */
    public String getLaunchName() {
        FastAppInfo3 appInfo = context.getCurrentAppInfo();
        return appInfo == null ? null : appInfo.getName();
    }

    /**
     * Hands the launch name (getLaunchName) to the callback on a background thread, for a startup report
     * that is sent off the caller's thread (ReviewBackGuard's cancelled open).
     */
    public void queryAsync(Consumer<String> callback) {
        BackgroundExecutor.getInstance().execute(() -> callback.accept(getLaunchName()));
    }

    public Object getLoaderObject() {
        return context.getLoaderInfo();
    }

    public Object getCurrentLoader() {
        return context.getLoaderInfo();
    }

    public String getCurrentProcessName() {
        return context.getProcessNameFallback();
    }

    public String getValue(String key) {
        return context.get(key);
    }

    /**
     * A value kept for one hosted package; it survives the process.
     */
    public void putString(String packageName, String key, String value) {
        SharedPreferences prefs = packagePrefs(packageName);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(String packageName, String key) {
        SharedPreferences prefs = packagePrefs(packageName);
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void setServiceUsed(String packageName, boolean used) {
        context.setServiceUsed(packageName, used);
    }

    public void markUsed(String packageName, boolean used) {
        context.setServiceUsed(packageName, used);
    }

    public void setKeepAlive(String packageName, boolean alive) {
        context.setKeepAlive(packageName, alive);
    }

    public void removeActivity(Activity activity) {
        context.removeActivity(activity);
    }

    private SharedPreferences packagePrefs(String packageName) {
        Context appContext = context.getAppContext();
        if (appContext == null || packageName == null) {
            return null;
        }
        return appContext.getSharedPreferences(PACKAGE_VALUES_PREFIX + packageName, Context.MODE_PRIVATE);
    }

    /**
     * Asks the launcher to pin a shortcut to the quick app of the page info (the loader's add-to-desktop task). The
     * shortcut opens the app through this host's deep link form hap://app/<package>, under the default shortcut icon
     * (as ShortcutUtils gives an app whose icon it has not); true when the request was made.
     */
    public boolean addShortcut(RpkPageInfo pageInfo) {
        Context appContext = getAppContext();
        if (appContext == null || pageInfo == null || android.text.TextUtils.isEmpty(pageInfo.getPackageName())
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)) {
            return false;
        }
        String packageName = pageInfo.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/" + packageName))
                .setPackage(appContext.getPackageName());
        String label = android.text.TextUtils.isEmpty(pageInfo.getAppName()) ? packageName : pageInfo.getAppName();
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(appContext, packageName)
                .setShortLabel(label)
                .setIntent(intent)
                .setIcon(IconCompat.createWithResource(appContext, R.drawable.shortcut_default_icon))
                .build();
        return ShortcutManagerCompat.requestPinShortcut(appContext, shortcut, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public AppContext2 getInstance() {
            return INSTANCE;
        }
    }
}
