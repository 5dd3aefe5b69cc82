/*
 * Tracks which quick apps are running by sending and receiving permission-protected broadcasts on
 * one action, each carrying a status code in the "appLifetime" extra. The notify methods build
 * those intents, and the receiver installed by registerLifetimeListener branches on the status to
 * record, forget, restart, uninstall-and-restart or start an app. runningApps maps a package name
 * to the process that runs it and is guarded by synchronizing on the map itself.
 * apkLoaderProcesses keeps the process of apps destroyed while in apk-loader mode. Restarts wait
 * one second on the main handler, then launchRestart rebuilds a launch intent from the broadcast
 * extras, or hands off to launchBetaRestart when beta info is attached.
 */
package com.huawei.fastapp.app.engine;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.UserInsightManager;
import com.huawei.fastapp.app.bean.BetaInfo;
import com.huawei.fastapp.app.bi.OpenRpkReport;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.upgrade.CheckFastAppCenterUpgrade;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.UninstallRestartHelper;
import com.huawei.fastapp.StartupTimer;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.MediaSessionManager;
import com.huawei.fastapp.AppInsideMsgManager;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.StartUpData;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.BetaInfoManager;
import com.huawei.fastapp.EventData;
import com.huawei.fastapp.LaunchEventCache;
import com.huawei.fastapp.app.ScreenChangeManager;
import com.huawei.fastapp.LifecycleListener;
import com.huawei.fastapp.AppCacheManager;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.StartUpDataManager;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.AppMarketConfig;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a observer of specified app's lifetime, receive the event when app is destroyed or started
 * by broadcasts
 *
 */
public class AppLifetimeManager {
    public static final String LOG_TAG = "AppLifetimeManager";

    /**
     * The single action used by every broadcast this class sends, and the only action its receiver
     * acts on.
     */
    public static final String ACTION_APP_LIFETIME = "com.huawei.fastapp.intent.APP_LIFETIME";

    /**
     * Values of the "appLifetime" extra; the receiver compares against each in turn, and also
     * handles the literal 10, which has no constant here.
     */
    public static final int STATUS_STARTED = 1;

    public static final int STATUS_DESTROYED = 2;

    public static final int STATUS_RESTART = 3;

    public static final int STATUS_CLEAR_ALL = 4;

    public static final int STATUS_UNINSTALL_RESTART = 5;

    public static final int STATUS_FIN_CLIP_START = 6;

    /**
     * Eagerly built singleton; getInstance returns this same object, so every caller shares the
     * maps below.
     */
    public static final AppLifetimeManager INSTANCE = new AppLifetimeManager();

    /**
     * Bound to the main looper, so the delayed restarts posted through it run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package name to the record of the process running it; every read and write in this class
     * synchronizes on this map.
     */
    public final Map<String, AppRecord> runningApps = new HashMap<>();

    /**
     * Filled only by the destroy branch of the receiver when QAEnvironment.isApkLoader() is true,
     * and read by getApkLoaderProcess; nothing in this class removes entries.
     */
    public final Map<String, String> apkLoaderProcesses = new HashMap<>();

    /**
     * API to get an instance of <code>AppLifetimeManager</code>
     *
     * @return instance of <code>AppLifetimeManager</code>
     */
    public static AppLifetimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Register a listener to receive the event of app lifetime change broadcasts
     *
     * @param app application instance
     */
    public void registerLifetimeListener(final Application app) {
        // Created anew on each call, so calling registerLifetimeListener twice would register two
        // receivers, and each broadcast would be handled twice.
        BroadcastReceiver appReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, Intent intent) {
                // Intents with invalid extras are dropped before any extra is read.
                if (intent == null || IntentUtils.hasInvalidExtras(intent)) {
                    return;
                }

                if (ACTION_APP_LIFETIME.equals(intent.getAction())) {
                    SafeIntent safeIntent = new SafeIntent(intent);

                    // A missing status yields -1, which matches no branch, so such a broadcast
                    // does nothing.
                    final int status = safeIntent.getIntExtra("appLifetime", -1);
                    final String packageName = safeIntent.getStringExtra("packageName");
                    if (status == STATUS_STARTED) {
                        String process = safeIntent.getStringExtra("process");
                        // A second start for the same package replaces the earlier record, so the
                        // newest process wins.
                        AppRecord appRecord = new AppRecord(packageName, process);
                        synchronized (runningApps) {
                            runningApps.put(packageName, appRecord);
                        }
                        String appId = safeIntent.getStringExtra("appId");
                        String startSrc = safeIntent.getStringExtra("source");
                        // apkType is passed as an empty string, and reportAppStart does not
                        // forward it anyway.
                        reportAppStart(context, packageName, appId, startSrc, "");
                        // Runs 10000 ms, ten seconds, after the start on the main looper, so the
                        // insight request does not compete with the app's launch.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserInsightManager.requestIfNeeded(context, true);
                            }
                        }, 10000);
                    } else if (status == STATUS_DESTROYED) {
                        // On destroy the shortcut refresh, market config release and upgrade
                        // callback release run before the record is dropped.
                        if (AppCacheManager.shouldCheckShortcut(context)) {
                            ShortcutUtils.refreshShortcutsAsync(context);
                        }
                        AppMarketConfig appMarketConfig = AppContext.getInstance().getConfig().getAppMarketConfig();
                        if (appMarketConfig != null) {
                            appMarketConfig.release(app);
                        }
                        CheckFastAppCenterUpgrade.releaseUpdateCallBack();
                        synchronized (runningApps) {
                            // remove returns null for a package that was not recorded, in which
                            // case nothing is copied into apkLoaderProcesses.
                            AppRecord appRecord = runningApps.remove(packageName);
                            if (QAEnvironment.isApkLoader() && appRecord != null) {
                                // add to apk loader
                                apkLoaderProcesses.put(packageName, AppRecord.getProcess(appRecord));
                            }
                        }
                    } else if (status == STATUS_RESTART) {
                        // The raw intent, not the SafeIntent, is passed on; launchRestart reads
                        // the restart extras from it later.
                        scheduleRestart(context, intent, packageName);
                    } else if (status == STATUS_CLEAR_ALL) {
                        synchronized (runningApps) {
                            // Only the running set is cleared; apkLoaderProcesses keeps its
                            // entries.
                            runningApps.clear();
                        }
                    } else if (status == STATUS_UNINSTALL_RESTART) {
                        uninstallAndRestart(context, intent, packageName);
                    } else if (status == 10) {
                        // Status 10 hands the package name and the whole wrapped intent to the
                        // media session manager.
                        MediaSessionManager.getInstance().onMediaUpdate(packageName, safeIntent);
                    } else if (status == STATUS_FIN_CLIP_START) {
                        // Startup timing is stored under the package name before the applet
                        // starts; an existing record is reused and its fields overwritten, and a
                        // missing initTime becomes 0.
                        String startUpData = safeIntent.getStringExtra("startUpData");
                        long initTime = safeIntent.getLongExtra("initTime", 0);
                        StartUpData startUpRecord = StartUpDataManager.getInstance().getStartUpData(packageName);
                        if (startUpRecord == null) {
                            startUpRecord = new StartUpData();
                        }
                        startUpRecord.setStartUpData(startUpData);
                        startUpRecord.setInitTime(initTime);
                        startUpRecord.setReceiveTime(System.currentTimeMillis());
                        StartUpDataManager.getInstance().addStartUpData(packageName, startUpRecord);

                        startFinClip(context, safeIntent);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_APP_LIFETIME);
        // Only senders holding the "<package>.permissions.COMMON_REC_BROADCAST" permission reach
        // this receiver, and every sender in this class uses that same permission.
        app.registerReceiver(appReceiver, filter, app.getPackageName() + ".permissions.COMMON_REC_BROADCAST", null);
        FastLogUtils.iF(LOG_TAG, "registerLifetimeListener end");
    }

    /**
     * report the start of an app
     *
     * @param context context
     * @param packageName package name
     * @param appId app id
     * @param startSrc start src
     */
    public void reportAppStart(final Context context, final String packageName, final String appId, final String startSrc, String apkType) {
        // The open report carries the package, app id and source; the source report the source
        // alone. apkType is reported by neither.
        OpenRpkReport.getInstance().reportOnOpen(context, packageName, appId, startSrc);
        // Reports the source a second time on its own, so one start yields two reports.
        BiReporter.getInstance().reportOpenSource(context, startSrc);
    }

    /**
     * Removing the record first makes isAppRunning return false for the one-second wait before the
     * relaunch.
     */
    public final void scheduleRestart(final Context context, final Intent intent, final String packageName) {
        FastLogUtils.iF(LOG_TAG, "app restart for force update message receive. packageName:" + packageName);
        synchronized (runningApps) {
            runningApps.remove(packageName);
        }

        // After 1000 ms, restartApp launches with isUninstall false.
        mainHandler.postDelayed(() -> restartApp(context, intent, packageName), 1000);
    }

    public final void uninstallAndRestart(final Context context, final Intent intent, final String packageName) {
        FastLogUtils.iF(LOG_TAG, "Receive uninstall and restart message, packageName:" + packageName);
        synchronized (runningApps) {
            runningApps.remove(packageName);
        }

        // The helper is prepared before the asynchronous uninstall starts, so it is ready when the
        // callback fires.
        UninstallRestartHelper.getInstance().prepare();

        // The callback passes code and msg to onUninstallSuccess, which schedules the restart
        // without inspecting them.
        AppContext.getInstance().uninstallAppAsync(context, packageName, (code, msg) -> onUninstallSuccess(context, intent, packageName, code, msg));
    }

    /**
     * Notify quick app is destroyed
     *
     * @param context context
     * @param packageName package name
     */
    public void notifyAppDestroyed(Context context, String packageName) {
        // notify the extension handler that the app is closed
        LifecycleListener adapterHandler = AppContext.getInstance().getConfig().getLifecycle();
        if (adapterHandler != null) {
            adapterHandler.onAppClosed(context, packageName);
        }

        // Carries only the package name and status; the receiver does the shortcut, config and
        // record cleanup.
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appLifetime", STATUS_DESTROYED);
        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }

    /**
     * Check app is running or not
     *
     * @param packageName package name
     * @return return result
     */
    public boolean isAppRunning(String packageName) {
        synchronized (runningApps) {
            // True from a start broadcast or onAppStart until a destroy, restart,
            // uninstall-restart or clear-all broadcast is handled.
            return runningApps.containsKey(packageName);
        }
    }

    /**
     * An app's loader comes to the front again (BaseLoaderActivity.notifyLifetimeStart, on restart):
     * the app is recorded as running in this process, as a start broadcast records it in the main
     * process, without a second start report.
     */
    public void onAppStart(Activity activity, String packageName) {
        // A null activity or empty package name is ignored without recording anything.
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Records the calling process's own name, since this call runs inside the app's process.
        AppRecord appRecord = new AppRecord(packageName, ProcessUtils.getCurrentProcessName(activity));
        synchronized (runningApps) {
            runningApps.put(packageName, appRecord);
        }
    }

    /**
     * Notify app destroy and restart to reload rpk file
     *
     * @param context context
     * @param packageName package name
     */
    public void notifyAppRestart(Context context, String packageName, String pageUri, RpkPageInfo pageInfo) {
        // The start source, deeplink source and source package are read from the reporter now, so
        // the relaunch keeps the attribution of the current launch.
        String source = FastAppReporter.getInstance().getStartSrc();
        String deeplinkOpenSrc = FastAppReporter.getInstance().openSrc;
        String srcQuickAppPackageName = FastAppReporter.getInstance().getSrcQuickAppPackageName();

        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appLifetime", STATUS_RESTART);
        intent.putExtra("source", source);
        intent.putExtra("deeplinkOpenSrc", deeplinkOpenSrc);
        intent.putExtra("srcQuickAppPackageName", srcQuickAppPackageName);
        intent.putExtra("pageUri", pageUri);
        // launchRestart reads this back with getSerializableExtra and casts it to RpkPageInfo.
        intent.putExtra("rpkPageInfo", pageInfo);
        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }

    /**
     * Notify quick app is started
     *
     * @param context context
     * @param appInfo appInfo of quick app
     * @param process quick app's process info
     */
    public void notifyAppStarted(
            final Context context, AppInfo2 appInfo, String process, String appId, String startSrc) {
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", appInfo.getPackageName());
        intent.putExtra("appId", appId);
        intent.putExtra("source", startSrc);
        // The process name becomes the AppRecord that the receiver stores for this package.
        intent.putExtra("process", process);
        intent.putExtra("appLifetime", STATUS_STARTED);
        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);

        // Registered on every start, using the application context.
        ScreenChangeManager.getInstance().register(context.getApplicationContext());

        String appType = appInfo.getAppType();

        // Only the "fastapp", "fastgame" and "webapp" types schedule a message fetch; any other
        // type, including null, skips it.
        if (TextUtils.equals("fastapp", appType)
                || TextUtils.equals("fastgame", appType)
                || TextUtils.equals("webapp", appType)) {
            // The delay comes from the message manager, so the fetch timing is set there rather
            // than here.
            long delayTime = AppInsideMsgManager.getInstance().getFetchMessageDelay();
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> startFetchInsideMessage(context, appId, appInfo), delayTime);
        }
    }

    public static void startFetchInsideMessage(Context context, String appId, AppInfo2 appInfo) {
        AppInsideMsgManager.getInstance().fetchMessage(context, appId, appInfo.getPackageName(), false);
    }

    /**
     * Uninstall current app and restart to load new quick app
     *
     * @param context context
     * @param packageName package name
     * @param pagePath page path
     */
    public void notifyUninstallAndRestart(Context context, String packageName, String pagePath) {
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appLifetime", STATUS_UNINSTALL_RESTART);
        // For an empty path no pageUri extra is added, so launchRestart reads null for it.
        if (!TextUtils.isEmpty(pagePath)) {
            intent.putExtra("pageUri", pagePath);
        }

        // When beta info exists, launchRestart relaunches from it and ignores the other extras.
        BetaInfo betaInfo = BetaInfoManager.getInstance().getBetaInfo(packageName);
        if (betaInfo != null) {
            intent.putExtra("betaInfo", betaInfo);
        }

        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }

    public void notifyAllAppsCleared(Context context) {
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        // No package name is added; the receiver clears every record.
        intent.putExtra("appLifetime", STATUS_CLEAR_ALL);
        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }

    /**
     * notify finClip app start
     *
     * @param context context
     * @param appInfo application info
     * @param launchParams param
     */
    public void notifyFinClipAppStart(
            Context context, AppInfo2 appInfo, LoaderInfo launchParams) {
        if (context == null || appInfo == null) {
            FastLogUtils.wF(LOG_TAG, "context or appInfo is null , finClipAppStart failed");
            return;
        }

        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", appInfo.getPackageName());
        // The icon URL and app id come from launchParams, while the version, path and certificate
        // come from appInfo.
        intent.putExtra("logo", launchParams.getIconUrl());
        intent.putExtra("appName", appInfo.getAppName());
        intent.putExtra("appVersion", appInfo.getVersionName());
        // The version code, pid, load type and force-update flag are turned into strings because
        // startFinClip reads them with getStringExtra.
        intent.putExtra("appVersionCode", appInfo.getVersionCodeInt() + "");
        intent.putExtra("appPath", appInfo.getAppPath());
        intent.putExtra("iconPath", appInfo.getIcon());
        intent.putExtra("appLifetime", STATUS_FIN_CLIP_START);

        intent.putExtra("startSrcForOpen", FastAppReporter.getInstance().getStartSrc());
        intent.putExtra("startSrcForExit", FastAppReporter.getInstance().buildStartSrc(true));
        intent.putExtra("pid", android.os.Process.myPid() + "");
        intent.putExtra("appId", launchParams.getAppId());

        // The receiver stores these in StartUpDataManager under the package name before calling
        // startFinClip.
        intent.putExtra("startUpData", StartupTimer.costRecords.toString());
        intent.putExtra("initTime", StartupTimer.globalStartMillis);
        // Read back with getBooleanExtra, defaulting to false, and passed to startApplet2.
        intent.putExtra("reOpen", launchParams.isReopen());

        // 埋点数据
        StartInfo perfMonitor = StartInfo.INSTANCE;

        // get calling app package information
        intent.putExtra("callerPackageName", perfMonitor.getCallerPackageName());
        intent.putExtra("subChannel", perfMonitor.getSubChannel());

        intent.putExtra("usingEyelashType", UserInfoHolder.getInstance().getUsingEyelashType());

        intent.putExtra("loadType", launchParams.getLoadType() + "");

        intent.putExtra("pageUri", launchParams.getPageUri());

        intent.putExtra("isForceUpdate", launchParams.isForceUpdate() + "");

        intent.putExtra("openCacheStatus", appInfo.getOpenCacheStatus());
        intent.putExtra("certificate", appInfo.getCertificate());
        intent.putExtra("kindinfo", UserInfoHolder.getInstance().getKindInfo());

        // Looked up by package name; absent beta info leaves the extra unset, and startFinClip
        // then stores null for it.
        BetaInfo betaInfo = BetaInfoManager.getInstance().getBetaInfo(appInfo.getPackageName());
        if (betaInfo != null) {
            intent.putExtra("betaInfo", betaInfo);
        }

        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }

    /**
     * Returns an empty string, never null, for a package that has no entry.
     */
    public String getApkLoaderProcess(String packageName) {
        String process = apkLoaderProcesses.get(packageName);
        if (process != null) {
            return process;
        }
        return "";
    }

    /**
     * Linear scan of the running set; the first record whose process equals the argument wins, and
     * null is returned when none does.
     */
    public String findPackageNameByProcess(String process) {
        String pkgName = null;
        synchronized (runningApps) {
            for (Map.Entry<String, AppRecord> entry : runningApps.entrySet()) {
                AppRecord appRecord = entry.getValue();
                if (appRecord != null && AppRecord.getProcess(appRecord).equals(process)) {
                    pkgName = entry.getKey();
                    break;
                }
            }
        }
        return pkgName;
    }

    /**
     * Null when the package is not recorded as running.
     */
    public String getProcessName(String packageName) {
        String process = null;
        synchronized (runningApps) {
            AppRecord appRecord = runningApps.get(packageName);
            if (appRecord != null) {
                process = AppRecord.getProcess(appRecord);
            }
        }
        return process;
    }

    /**
     * Differs from restartForceUpdate only in the isUninstall flag, which becomes the
     * "key_uninstall_and_restart" extra of the launch intent.
     */
    public final void restartApp(Context context, Intent intent, String packageName) {
        launchRestart(context, intent, packageName, /* isUninstall */false);
    }

    public final void restartForceUpdate(Context context, Intent intent, String packageName) {
        FastLogUtils.iF(LOG_TAG, "Force update restart.");
        launchRestart(context, intent, packageName, true);
    }

    public final void onUninstallSuccess(final Context context, final Intent intent, final String packageName, int code, String msg) {
        FastLogUtils.iF(LOG_TAG, "uninstall success, restart app now.");
        // Waits 1000 ms, like scheduleRestart, then relaunches with isUninstall true.
        mainHandler.postDelayed(() -> restartForceUpdate(context, intent, packageName), 1000);
    }

    /**
     * Beta info, when present, takes priority over every other extra: the beta launch is made and
     * the method returns.
     */
    public final void launchRestart(Context context, Intent intent, String packageName, boolean isUninstall) {
        FastLogUtils.iF(LOG_TAG, "Force update restart.");
        BetaInfo beta = null;
        try {
            // An exception while reading the parcelable is swallowed, leaving beta null, so the
            // normal relaunch path runs.
            beta = intent.getParcelableExtra("betaInfo");
        } catch (Exception e) {
            // a malformed extra is treated as no beta info
        }

        if (beta != null) {
            FastLogUtils.iF(LOG_TAG, "launch restart app for beta. packageName:" + beta.getPackageName());
            launchBetaRestart(context, beta);
            return;
        }

        Intent startIntent = new Intent();
        String source = intent.getStringExtra("source");
        String dpSrc = intent.getStringExtra("deeplinkOpenSrc");
        String srcQuickPkgName = intent.getStringExtra("srcQuickAppPackageName");
        String pageUri = intent.getStringExtra("pageUri");

        // A missing page info leaves "rpk_load_page" unset rather than putting null.
        RpkPageInfo pageInfo = (RpkPageInfo) intent.getSerializableExtra("rpkPageInfo");
        if (pageInfo != null) {
            startIntent.putExtra("rpk_load_page", pageInfo);
        }
        // Extras read from the broadcast move to the "rpk_load_*" keys of the launch intent;
        // missing ones are put as null.
        startIntent.putExtra("rpk_load_package", packageName);
        startIntent.putExtra("rpk_load_source", source);
        startIntent.putExtra("rpk_load_deeplink_source", dpSrc);
        startIntent.putExtra("rpk_load_src_quickapp_packagename", srcQuickPkgName);
        startIntent.putExtra("key_uninstall_and_restart", isUninstall);
        startIntent.putExtra("rpk_load_pageuri", pageUri);

        AppContext.getInstance().launchActivity(context, startIntent, null);
    }

    public final void launchBetaRestart(Context context, BetaInfo beta) {
        Intent startIntent = new Intent();
        // Only the beta path adds FLAG_ACTIVITY_NEW_TASK; launchRestart does not set it.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("rpk_load_path", beta.getUri());
        startIntent.putExtra("rpk_load_package", beta.getPackageName());
        startIntent.putExtra("rpk_load_app_id", beta.getAppId());
        startIntent.putExtra("rpk_load_hash", beta.getHash());
        startIntent.putExtra("rpk_load_source", beta.getSource());
        startIntent.putExtra("key_beta_versioncode", beta.getVersionCode());

        AppContext.getInstance().launchActivity(context, startIntent, null);
    }

    /**
     * finClip will start at another process
     *
     * @param context context
     * @param intent intent
     */
    public final void startFinClip(Context context, Intent intent) {
        FastLogUtils.iF(LOG_TAG, "start finClip.");

        // prepare, get info from intent and launchParams
        String appId = intent.getStringExtra("packageName");
        // Keys mirror the extras that notifyFinClipAppStart puts; any missing extra is stored as
        // null, except usingEyelashType, which defaults to 0.
        HashMap<String, Object> hostPkgInfo = new HashMap<>();
        hostPkgInfo.put("appName", intent.getStringExtra("appName"));
        hostPkgInfo.put("appVersion", intent.getStringExtra("appVersion"));
        hostPkgInfo.put("appVersionCode", intent.getStringExtra("appVersionCode"));
        hostPkgInfo.put("logo", intent.getStringExtra("logo"));
        hostPkgInfo.put("appPath", intent.getStringExtra("appPath"));
        hostPkgInfo.put("iconPath", intent.getStringExtra("iconPath"));
        hostPkgInfo.put("callerPackageName", intent.getStringExtra("callerPackageName"));
        hostPkgInfo.put("subChannel", intent.getStringExtra("subChannel"));
        hostPkgInfo.put("usingEyelashType", intent.getIntExtra("usingEyelashType", 0));
        hostPkgInfo.put("loadType", intent.getStringExtra("loadType"));
        hostPkgInfo.put("pageUri", intent.getStringExtra("pageUri"));
        hostPkgInfo.put("isForceUpdate", intent.getStringExtra("isForceUpdate"));
        hostPkgInfo.put("openCacheStatus", intent.getStringExtra("openCacheStatus"));
        hostPkgInfo.put("certificate", intent.getStringExtra("certificate"));
        hostPkgInfo.put("kindinfo", intent.getStringExtra("kindinfo"));
        hostPkgInfo.put("betaInfo", intent.getParcelableExtra("betaInfo"));

        // start up monitoring
        EventData eventData = new EventData();
        eventData.setPackageName(appId);
        eventData.setAppId(intent.getStringExtra("appId"));
        eventData.setPid(intent.getStringExtra("pid"));
        eventData.setStartSrcForOpen(intent.getStringExtra("startSrcForOpen"));
        eventData.setStartSrcForExit(intent.getStringExtra("startSrcForExit"));
        // Cached before startApplet2 runs, so the open and exit sources and the pid are stored
        // before the applet starts.
        LaunchEventCache.getInstance().put(appId, eventData);

        boolean reOpen = intent.getBooleanExtra("reOpen", false);

        FinClipHelper.getInstance().startApplet2(context, appId, hostPkgInfo, reOpen);
    }

    /**
     * Mutable pair of a package name and the name of the process hosting it, stored as the values
     * of runningApps.
     */
    public static final class AppRecord {
        public String packageName;
        public String process;

        public AppRecord(String packageName, String process) {
            this.packageName = packageName;
            this.process = process;
        }

        /**
         * Static accessor used by the receiver and the lookup methods.
         */
        public static String getProcess(AppRecord info) {
            return info.process;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getProcessName() {
            return process;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setProcess(String process) {
            this.process = process;
        }
    }
}
