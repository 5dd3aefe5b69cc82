/*
 * Turns a launch intent for a quick app into either a direct hand-off or an intent for a loader
 * activity, working on a background thread and then starting that activity on the main thread.
 * doInBackground checks the package name and sends PWA and atomic-service packages elsewhere. It
 * then tries to bring an already running game or app to the front by broadcast, applies a
 * repeated-click guard and ad-package checks, decides half-screen mode, picks a loader process,
 * checks the user protocol, asks the distribution service for the package and builds the target
 * intent. onPostExecute starts that intent with the right context and flags, and always notifies
 * the listener at the end. A static map from process names to the packages being started is
 * guarded by STARTING_PROCESS_LOCK, shared by all tasks and handed to the process-name lookup.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StartupActionBean;
import com.huawei.fastapp.LaunchReporter;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.ascf.AscfLauncher;
import com.huawei.fastapp.ascf.AtomicServicePageInfo;
import com.huawei.fastapp.ascf.AtomicServiceUtils;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.AdRpkUtil;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.AppInfoRecord;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LaunchInfo;
import com.huawei.fastapp.PlatformInfo;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.PackageUpdateChecker;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.ProcessCallback;
import com.huawei.fastapp.HalfScreenUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.MainToH5MessageSender;
import com.huawei.fastapp.ProcessNameTask;
import com.huawei.fastapp.PwaManifestInfo;
import com.huawei.fastapp.ReviewBackGuard;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.ActionResolver;
import com.huawei.fastapp.RpkKeys;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AsyncTask whose input is the launching intent and whose result is the intent onPostExecute
 * should start, or null when the launch was handled or abandoned in the background. Per-run state
 * such as launchInfo, processState and isHalfScreen is written in doInBackground and read
 * afterwards in onPostExecute, and an AsyncTask executes only once, so one instance serves a
 * single launch.
 */
public class LaunchActivityTask extends AsyncTask<Intent, Void, Intent> implements RpkKeys {

    public static final int MAX_ATTEMPTS = 2;
    public static final long SIX_DAYS_MILLIS = TimeUnit.DAYS.toMillis(6);
    public static final String TAG = "LaunchActivityTask";
    /**
     * Maps a loader process name to the package currently being started in it. It is written in
     * isRepeatedClick, pruned in cleanStartingProcessMap and passed to ProcessNameTask; every
     * write or removal in this class happens inside STARTING_PROCESS_LOCK.
     */
    public static final Map<String, String> STARTING_PROCESS_APP_MAP = new HashMap<>();

    // 点击防抖
    public static final Object STARTING_PROCESS_LOCK = new Object();
    /**
     * Window for the repeated-click guard in milliseconds: a second start of the same package less
     * than 1000 ms after the previous one is dropped.
     */
    public static final Long REPEAT_CLICK_INTERVAL = 1000L;
    /**
     * Static, so the repeated-click guard spans all task instances; both fields are updated
     * together under STARTING_PROCESS_LOCK whenever a non-empty package passes the guard.
     */
    public static String lastStartingPkgName = "";
    public static Long lastStartTime = 0L;

    /**
     * Filled by the ProcessNameTask callback in runProcessLoader. Its name selects the loader
     * activity class, and its new-process flag decides in onPostExecute whether a media-cancel
     * request goes to the existing process.
     */
    public ProcessState processState = new ProcessState();
    public LaunchListener listener;
    /**
     * Set by checkAppRunningProcess when the target package is found alive. tryResumeRunningApp
     * uses the pid as the broadcast target, and buildBringFrontIntent sends the name.
     */
    public String runningProcessName = "";
    public int runningAppPid = 0;
    /**
     * appContext serves services, databases and most activity starts. activityContext is the
     * caller as given and is used only where an Activity is needed, for example to finish the
     * launcher-side activity or to apply a transition.
     */
    public final Context appContext;
    public final Context activityContext;
    /**
     * Optional latch released by whatever updates the ad-package whitelist; isAdRpkPackage waits
     * on it for up to 2 seconds before checking the whitelist.
     */
    public CountDownLatch whitelistUpdateLatch = null;
    public LaunchInfo launchInfo = new LaunchInfo();
    /**
     * Decided in doInBackground from the page and the half-screen whitelist, then read in
     * onPostExecute and buildTargetActivityIntent to choose task flags and animation.
     */
    public boolean isHalfScreen = false;

    /**
     * Read from the JUMP_FOR_BLOOM extra of the launch intent and passed on to the loader only on
     * a kid pad.
     */
    public boolean jumpForBloom;

    public static final String JUMP_FOR_BLOOM = "jump_for_bloom";

    /**
     * Origin package that, together with a Deeplink jump type, marks a launch from the home-screen
     * launcher; see isLauncherDeeplink.
     */
    public static final String LAUNCHER_PACKAGE = "com.huawei.android.launcher";

    public LaunchActivityTask(Context context) {
        appContext = context.getApplicationContext();
        activityContext = context;
    }

    /**
     * Use this form when a whitelist update may still be in progress, so the ad-package check can
     * wait for it.
     */
    public LaunchActivityTask(Context context, CountDownLatch whitelistUpdateLatch) {
        this(context);
        this.whitelistUpdateLatch = whitelistUpdateLatch;
    }

    @FunctionalInterface
    public interface LaunchListener {
        /**
         * On launch.
         */
        void onLaunch();
    }

    /**
     * The listener fires once per onPostExecute, after any start attempt, including failed ones
     * and null results.
     */
    public void setListener(LaunchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the intent for onPostExecute to start. Null means there is nothing more to start,
     * either because a step failed or because the app was already handed off (PWA, atomic service,
     * resumed game or app). The order is fixed: checkPageExists must run before resolveRpkStatus
     * so that a missing page forces an update, and prepareProcessName must fill processState
     * before the protocol check and the target intent read it.
     */
    @Override
    public Intent doInBackground(Intent... params) {
        // Raises the priority of the calling pool thread for the work that follows.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
        // 安全校验
        Intent intent = new SafeIntent(params[0]);
        launchInfo = new LaunchInfo(intent);
        // An invalid package name ends the launch before anything is started or cached; the null
        // result makes onPostExecute only notify the listener.
        if (!RpkUtils.isValidPackageName(launchInfo.getPackageName())) {
            FastLogUtils.eF(TAG, "package name is invalid");
            // 包名校验失败，上报异常信息
            MaintainDataReporter.getInstance().reportException(appContext, launchInfo.getPackageName(), "", TAG,
                "check package name valid", "package name is invalid from launch task：" + launchInfo.getPackageName());
            return null;
        }

        // PWA packages go through launchPwaApp, which either returns a protocol intent or starts
        // the web-app activity itself and returns null.
        if (ProcessUtils.isPwaPackage(launchInfo.getPackageName())) {
            return launchPwaApp(intent);
        }

        // Atomic services run in their own containers (AscfContainerActivity1-5), not in the rpk flow.
        if (AtomicServiceUtils.isAscf(launchInfo.getPackageName())) {
            // Only the page URI and page parameters are carried over; without page info the atomic
            // service is started with an empty page info.
            AtomicServicePageInfo ascfPageInfo = new AtomicServicePageInfo();
            if (launchInfo.getPageInfo() != null) {
                ascfPageInfo.setPageUri(launchInfo.getPageInfo().getPageUri());
                ascfPageInfo.setPageParam(launchInfo.getPageInfo().getPageParams());
            }
            AscfLauncher.startAscfProgram(appContext, AscfLauncher.buildIntent(launchInfo.getPackageName(), ascfPageInfo));
            return null;
        }

        jumpForBloom = intent.getBooleanExtra(JUMP_FOR_BLOOM, false);

        clearOpenCache(launchInfo.getPackageName());
        launchInfo.loadState(appContext);

        // Must run before resolveRpkStatus: a page missing from the local cache sets the page's
        // latest-needed flag, which resolveRpkStatus turns into a forced update.
        checkPageExists();

        // 如果是半屏则不进入游戏调用
        if (!isHalfScreen && tryBringGameToFront(appContext, launchInfo)) {
            reportLaunchEvent();
            reportBackToGround();
            return null;
        }

        // Drops a second tap on the same package within REPEAT_CLICK_INTERVAL; when the tap
        // passes, the guard also records the package as starting.
        if (isRepeatedClick()) {
            // 防抖处理直接中断后续流程
            FastLogUtils.wF(TAG, "isRepeatedClick return true");
            return null;
        }

        // An ad-marketing package found in the whitelist must also come from a trusted caller, or
        // the launch stops; packages outside that group skip the caller check.
        if (isAdRpkPackage(launchInfo.getPackageName()) && !checkAdRpkTrusted()) {
            FastLogUtils.eF(TAG, "checkAdRpk return false");
            return null;
        }

        // check half screen mode
        HalfScreenUtils.initWhiteList(appContext, launchInfo.getPackageName(),
            launchInfo.getSrcPackageName() == null ? launchInfo.getSource() : launchInfo.getSrcPackageName());
        // Half screen needs all three: a half-screen page, a device that is not a kid pad, and a
        // whitelisted caller. Example: a half-screen page opened on a kid pad is launched full
        // screen even when the caller is whitelisted.
        boolean isNeedCheckHalfScreen = HalfScreenUtils.isHalfScreenPage(launchInfo.getPageInfo())
            && !DeviceInfoUtil2.isKidPad();
        boolean isHalfScreenPage = isNeedCheckHalfScreen && HalfScreenUtils.isInHalfScreenWhiteList();
        isHalfScreen = isHalfScreenPage;

        // Runs for every launch but acts only when the target already runs in half screen or is
        // about to; in that case it blocks for 750 ms.
        killRunningApps(launchInfo, isHalfScreenPage);

        // A half-screen launch never reuses a running instance. Otherwise a running app is brought
        // forward by broadcast and the task ends.
        if (!isHalfScreenPage && tryResumeRunningApp()) {
            reportLaunchEvent();
            reportBackToGround();
            return null;
        }

        // get process name for launch info.
        if (!launchInfo.isH5Rpk() && TextUtils.isEmpty(prepareProcessName())) {
            FastLogUtils.eF(TAG, "query process name failed.");
            return null;
        }

        // 校验协议
        Intent protocolIntent = buildProtocolIntent();
        if (protocolIntent != null) {
            FastLogUtils.eF(TAG, "return protocolIntent");
            return protocolIntent;
        }

        // Only for an app with no installed record and a known icon URL.
        preloadSplashImage();
        // try to get rpk status for current package
        int status = resolveRpkStatus(intent);
        launchInfo.setRpkStatus(status);
        fillLaunchInfoFromDb();
        // A reopen sends no download request and counts as success. Otherwise the result says
        // whether the distribution client accepted the request, and the loader receives it as
        // start_service_result.
        boolean startServiceRes =
            launchInfo.isReopen() ? true : sendRpkDownloadRequest(intent, status);

        FastLogUtils.iF(TAG, "open&load start hbs res: " + startServiceRes);
        // handle activity launch operation
        HalfScreenManager.setPassed(isHalfScreen);
        return buildTargetActivityIntent(intent, launchInfo, startServiceRes);
    }

    /**
     * Runs on the main thread with doInBackground's result and ends by notifying the listener,
     * whether it starts something, fails to find the activity or gets null. H5 packages are
     * forwarded to the H5 process instead of being started here.
     */
    @Override
    public void onPostExecute(Intent intent) {
        if (intent == null) {
            FastLogUtils.eF(TAG, "launch failed intent is null.");
            notifyLaunchListener();
            return;
        }

        if (launchInfo.isH5Rpk()) {
            dispatchIntent(intent);
            notifyLaunchListener();
            return;
        }

        // When the loader process already exists, its service (if that process has one) gets a
        // media-cancel action before the new activity comes up; a failure to start that service is
        // ignored.
        if (!processState.isNewProcess()) {
            Class<? extends Service> serviceClass = ProcessUtils.getServiceClass(processState.getProcessName());
            if (null != serviceClass) {
                Intent mediaService = new Intent(appContext, serviceClass);
                mediaService.setAction("fastapp.module.audio.ACTION_MEDIA_CANCEL");
                try {
                    appContext.startService(mediaService);
                } catch (Exception e) {
                    // exit without process, just ignore
                }
            }
        }

        try {
            // A launch from the home-screen launcher finishes the calling activity before the
            // target starts.
            if (isLauncherDeeplink() && activityContext instanceof Activity) {
                SystemUtils3.finishActivity((Activity) activityContext);
            }
            FastLogUtils.iF(TAG, "startActivity");
            // An intent marked ShowProtocol comes from buildProtocolIntent and is never started.
            if (!intent.getBooleanExtra("ShowProtocol", false)) {
                // A reopen starts from the calling Activity so that the fade transition can be set
                // on that same Activity right after the start.
                if (launchInfo.isReopen() && activityContext instanceof Activity) {
                    // 如果是热启动，需要使用传进起来的Activity的上下文
                    FastLogUtils.iF(TAG, "reopen pkgName = " + launchInfo.getPackageName());
                    Activity launcherActivity = (Activity) activityContext;
                    startActivityWithOptions(launcherActivity, intent);
                    launcherActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (isHalfScreen) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    }
                    if (activityContext instanceof Activity) {
                        startActivityWithOptions(activityContext, intent);
                        if (activityContext.getClass().getSimpleName().equalsIgnoreCase("ShowProtocolActivity")
                            && !((Activity) activityContext).isDestroyed()) {
                            ((Activity) activityContext).finish();
                        }
                    } else {
                        startActivityWithOptions(appContext, intent);
                    }

                } else {
                    // Other launches start from the application context; the intent already
                    // carries NEW_TASK from buildTargetActivityIntent.
                    startActivityWithOptions(appContext, intent);
                }
            }
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "startActivity not in fastapp process");
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "activity not found");
        }
        notifyLaunchListener();
    }

    /**
     * CLEAR_TASK together with NEW_TASK makes the target task start fresh, clearing any activities
     * already in it.
     */
    public final void addNewTaskFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Returns true when the same package was started less than REPEAT_CLICK_INTERVAL ago. Example:
     * a package started at 10 000 ms and tapped again at 10 600 ms gives a difference of 600 <
     * 1000, so true; a tap at 11 200 ms gives 1 200, so false, and that time is recorded. Math.abs
     * keeps a backwards clock step inside the window. An empty package name is never recorded.
     */
    public final boolean isRepeatedClick() {
        String pkgName = launchInfo.getPackageName();
        if (lastStartingPkgName.equals(pkgName)
            && Math.abs(System.currentTimeMillis() - lastStartTime) < REPEAT_CLICK_INTERVAL) {
            return true;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            synchronized (STARTING_PROCESS_LOCK) {
                // The map entry and the repeated-click record are written together under the lock
                // that cleanStartingProcessMap also takes.
                STARTING_PROCESS_APP_MAP.put(processState.getProcessName(), pkgName);
                lastStartingPkgName = pkgName;
                lastStartTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * Normal means neither an H5 package nor an ad package; only these are resumed through the
     * bring-to-front broadcast.
     */
    public final boolean isNormalAppLaunch(LaunchInfo launchInfo) {
        return !launchInfo.isH5Rpk() && !launchInfo.isAdRpk();
    }

    // 查看指定包名rpk是否正在运行
    public final boolean checkAppRunningProcess(LaunchInfo launchInfo) {
        // Looks for a recorded fastapp or webapp process of the package and then confirms a live
        // process with the same name and pid. If several records match, the last one in the list
        // is used. On a match it stores the name and pid for tryResumeRunningApp; no record, a pid
        // of 0 or a dead process gives false and leaves those fields unchanged.
        String packageName = launchInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String processName = null;
        int processId = 0;
        List<AppInfoRecord> appProcessInfos = launchInfo.getAppProcessInfos();
        if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
            for (AppInfoRecord appProcessInfo : appProcessInfos) {
                if (packageName.equals(appProcessInfo.getPackageName()) && ("fastapp".equals(
                    appProcessInfo.getAppType()) || "webapp".equals(appProcessInfo.getAppType()))) {
                    processName = appProcessInfo.getProcessName();
                    processId = appProcessInfo.getProcessId();
                }
            }
        }
        if (TextUtils.isEmpty(processName) || processId == 0) {
            return false;
        }
        List<RunningAppProcessInfo> aliveProcessInfos = launchInfo.getAliveProcessInfos();
        if (aliveProcessInfos != null && !aliveProcessInfos.isEmpty()) {
            for (RunningAppProcessInfo aliveProcessInfo : aliveProcessInfos) {
                // Both name and pid must match, so a process that reuses the name under a
                // different pid does not count as running.
                if (processName.equals(aliveProcessInfo.processName) && processId == aliveProcessInfo.pid) {
                    runningProcessName = aliveProcessInfo.processName;
                    runningAppPid = processId;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when there is no latch or the latch was released within 2 seconds, and false on
     * timeout or interrupt; isAdRpkPackage treats false as "not an ad package". It blocks the
     * calling thread, so it is only called from the background work.
     */
    public final boolean awaitWhitelistUpdate() {
        boolean abort = true;
        if (whitelistUpdateLatch != null) {
            try {
                FastLogUtils.iF(TAG, "whitelistUpdateLatch.await");
                abort = whitelistUpdateLatch.await(2L, TimeUnit.SECONDS);
                FastLogUtils.iF(TAG, "whitelistUpdateLatch.await finished!");
            } catch (InterruptedException e) {
                FastLogUtils.eF(TAG, "whitelistUpdateLatch.await InterruptedException");
                abort = false;
            }
        }
        return abort;
    }

    /**
     * True only for a non-H5 launch with page info whose package name ends in quickapp.h5marketing
     * and appears in the whitelist, which is checked after any pending update. Example: a name
     * with that ending that is absent from the whitelist gives false, so doInBackground skips the
     * trusted-caller check.
     */
    public final boolean isAdRpkPackage(String pkgName) {
        if (launchInfo.isH5Rpk() || launchInfo.getPageInfo() == null) {
            return false;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (!pkgName.endsWith("quickapp.h5marketing")) {
            return false;
        }

        if (!awaitWhitelistUpdate()) {
            FastLogUtils.eF(TAG, "isAdRpk| whitelistUpdateLatch.await return false");
            return false;
        }
        return AdRpkUtil.isAdRpkInWhitelist(appContext, launchInfo.getPackageName());
    }

    /**
     * For a trusted caller, marks both the page and the launch as an ad package, sets the task
     * title from the page and shortcut type 0, then returns true. pageInfo is non-null here
     * because isAdRpkPackage, which runs first, returns false without it.
     */
    public final boolean checkAdRpkTrusted() {
        RpkPageInfo pageInfo = launchInfo.getPageInfo();
        if (AdRpkUtil.isTrustedCaller(appContext, launchInfo.getPackageName(), launchInfo.getSource())) {
            FastLogUtils.iF(TAG, "AdRpkUtil.isTrustedCaller = true");
            String taskDescriptionTitle = AdRpkUtil.getTaskDescriptionTitle(pageInfo);
            pageInfo.setAdRpk(true);
            launchInfo.setAdRpk(true);
            pageInfo.setTaskDescriptionTitle(taskDescriptionTitle);
            pageInfo.setShortCutType(0);
            return true;
        }
        FastLogUtils.eF(TAG, "AdRpkUtil.checkAdRpk = false");
        return false;
    }

    /**
     * Acts only when a live process already holds the package and either the running instance or
     * the new launch is half screen. A running full-screen instance is removed before a
     * half-screen start. In each acting case the half-screen helper is told about the launch and
     * the thread sleeps 750 ms; an interrupted sleep just ends the wait early.
     */
    public final void killRunningApps(LaunchInfo launchInfo, boolean isHalfScreen) {
        // 处理正在进行的进程
        AppInfoRecord runningInfo = findRunningAppInfo(appContext, launchInfo.getPackageName());
        if (runningInfo != null) {
            if (runningInfo.isHalfScreen() || isHalfScreen) {
                // 如果目标应用是半屏或者需要以半屏启动, 在拉起目标半屏前将当前半屏activity finish()
                if (!runningInfo.isHalfScreen()) {
                    ProcessUtils.removeRpkProcess(appContext, runningInfo.getProcessName());
                }
                HalfScreenUtils.notifyLaunchingHalfApp(appContext, launchInfo.getPackageName(), isHalfScreen);
                // 等待half activity finish完成
                try {
                    Thread.sleep(750L);
                } catch (InterruptedException e) {
                    // Do nothing.
                }
            }
        }
    }

    // 目标快应用已在运行时，通过广播将其拉到前台
    public final boolean tryResumeRunningApp() {
        // Needs, in order: the lifetime manager reports the package running, a live recorded
        // fastapp or webapp process exists (which also sets runningProcessName and runningAppPid),
        // and the launch is normal. A notification tap whose page has no URI just restarts the
        // loader activity of the running process; anything else gets the bring-to-front broadcast,
        // and its reply decides the result.
        if (!AppLifetimeManager.getInstance().isAppRunning(launchInfo.getPackageName())) {
            return false;
        }

        // skip H5 && advertisement apps
        if (!checkAppRunningProcess(launchInfo) || !isNormalAppLaunch(launchInfo)) {
            return false;
        }

        if (TextUtils.isEmpty(runningProcessName)) {
            return false;
        }

        // 同一个页面通知栏多次点击，拉起之前的页面
        if ("notification".equals(launchInfo.getSource()) && launchRunningProcessActivity(
            launchInfo.getPageInfo(), launchInfo.getPackageName(), runningProcessName)) {
            return true;
        }

        // 当点击快应用图标时，应该关闭当前的launcher Activity
        if (isLauncherDeeplink() && activityContext instanceof Activity) {
            // Finishes the launcher-side activity before the running app is brought forward, as
            // onPostExecute does for fresh launches.
            SystemUtils3.finishActivity((Activity) activityContext);
        }

        FastLogUtils.iF(TAG, "Target app is running, resume it");
        Intent fromIntent = buildBringFrontIntent(launchInfo);
        // Only receivers holding this package's FASTAPP_BRING_TO_FRONT permission get the
        // broadcast.
        String permission = appContext.getPackageName() + ".permissions.FASTAPP_BRING_TO_FRONT";

        // Succeeds only if the inner message inner_msg_id_fastapp_started arrives within one
        // second; otherwise the running process is removed.
        return sendBroadcastAndWait(appContext, runningAppPid, fromIntent, "inner_msg_id_fastapp_started",
            permission);
    }

    /**
     * Registers a one-shot receiver for innerMsgId before sending, so a reply that arrives at once
     * still counts, then waits up to 1000 ms. With no reply in time, the process found for sPid is
     * removed and the thread pauses 100 ms before returning false. An exception while waiting,
     * such as an interrupt, kills sPid outright. The receiver is removed in every case.
     */
    public static boolean sendBroadcastAndWait(Context context, int sPid, Intent intent, String innerMsgId,
        String permission) {
        final CountDownLatch gameLatch = new CountDownLatch(1);
        InnerMessage.MessageReceiver messageReceiver =
            (id, args) -> onInnerMessageReceived(gameLatch, id, args);
        InnerMessage.INSTANCE.addReceiver(innerMsgId, messageReceiver);
        context.sendBroadcast(intent, permission);
        boolean received = true;
        try {
            received = gameLatch.await(1000, TimeUnit.MILLISECONDS);
            if (!received) {
                FastLogUtils.eF(TAG, "killProcess pid = " + sPid);
                ProcessUtils.removeRpkProcess(context, ProcessUtils.getProcessNameByPid(context, sPid));
                Thread.sleep(100);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "interrupt");
            Process.killProcess(sPid);
            received = false;
        } finally {
            InnerMessage.INSTANCE.removeReceiver(innerMsgId, messageReceiver);
        }
        return received;
    }

    /**
     * Carries what the running process needs to reopen the right page: package, path, hash, page
     * URI, launch mode, the running process name, and this process's pid as srcPid. The full page
     * info is attached only when a source is set.
     */
    public final Intent buildBringFrontIntent(LaunchInfo launchInfo) {
        Intent intent = new Intent("bring_fastapp_activity_front");
        intent.putExtra("rpk_load_path", launchInfo.getRpkPath());
        intent.putExtra("rpk_load_hash", launchInfo.getHash());
        intent.putExtra("rpk_load_app_id", launchInfo.getAppId());
        intent.putExtra("rpk_load_package", launchInfo.getPackageName());
        intent.putExtra("rpk_load_source", launchInfo.getSource());
        intent.putExtra("rpk_load_pageuri", launchInfo.getPageUri());
        intent.putExtra("key_from_h5_component", launchInfo.isFromH5Component());
        if (!TextUtils.isEmpty(launchInfo.getSource())) {
            intent.putExtra("rpk_load_page", launchInfo.getPageInfo());
        }
        intent.putExtra("rpk_launch_mode", launchInfo.getLaunchMode());
        intent.putExtra("rpk_activity_process", runningProcessName);
        intent.putExtra("srcPid", Process.myPid());
        return intent;
    }

    /**
     * Returns false only when the page has a URI, which leaves the page to the broadcast path.
     * Otherwise it restarts the loader activity of processName with NEW_TASK and returns true,
     * even when no loader class maps to that name or the activity is not found. An empty
     * packageName skips the lookup.
     */
    public final boolean launchRunningProcessActivity(RpkPageInfo pageInfo, String packageName, String processName) {
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageUri())) {
            return false;
        }
        Class<? extends Activity> activityClazz = null;
        if (!TextUtils.isEmpty(packageName)) {
            // 通知点击消息由获取消息的进程顶起
            activityClazz = ProcessUtils.getLoaderActivityClass(processName);
        }
        if (activityClazz != null) {
            try {
                Intent intent = new Intent(appContext, activityClazz);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityStarter.startContextActivity(appContext, intent);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.eF(TAG, "activity not found");
            }
        }
        return true;
    }

    /**
     * Game counterpart of the app resume broadcast. It sends fastgame_bring_to_front with launch
     * options from buildLaunchBundle, only to holders of the FASTGAME_BRING_TO_FRONT permission,
     * and succeeds only if inner_msg_id_game_started arrives within one second.
     */
    public static boolean bringGameToFront(Context context, LaunchInfo launchInfo, int processId) {
        Intent intent = new Intent("fastgame_bring_to_front");
        intent.putExtra("pkgName", launchInfo.getPackageName());
        intent.putExtra("srcPid", Process.myPid());
        intent.putExtra("key_game_launch_options", buildLaunchBundle(launchInfo));
        intent.putExtra("rpk_load_package", launchInfo.getPackageName());
        intent.putExtra("rpk_load_source", launchInfo.getSource());
        if (!TextUtils.isEmpty(launchInfo.getSource())) {
            intent.putExtra("rpk_load_page", launchInfo.getPageInfo());
        }
        return sendBroadcastAndWait(context, processId, intent, "inner_msg_id_game_started",
            context.getPackageName() + ".permissions.FASTGAME_BRING_TO_FRONT");
    }

    /**
     * Same lookup as checkAppRunningProcess but for fastgame records, and it stores nothing on the
     * task, so it can be static. The last matching record is used, and it must also match a live
     * process by both name and pid before the broadcast is sent.
     */
    public static boolean tryBringGameToFront(Context context, LaunchInfo launchInfo) {
        // 判断目标快游戏是否已在运行，是则将其拉到前台
        String packageName = launchInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String processName = null;
        int processId = 0;
        List<AppInfoRecord> appProcessInfos = launchInfo.getAppProcessInfos();
        if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
            for (AppInfoRecord appProcessInfo : appProcessInfos) {
                if (packageName.equals(appProcessInfo.getPackageName()) && "fastgame".equals(
                    appProcessInfo.getAppType())) {
                    processName = appProcessInfo.getProcessName();
                    processId = appProcessInfo.getProcessId();
                }
            }
        }
        if (TextUtils.isEmpty(processName) || processId == 0) {
            return false;
        }

        List<RunningAppProcessInfo> aliveProcessInfos =
            launchInfo.getAliveProcessInfos();
        if (aliveProcessInfos != null && !aliveProcessInfos.isEmpty()) {
            for (RunningAppProcessInfo aliveProcessInfo : aliveProcessInfos) {
                if (processName.equals(aliveProcessInfo.processName) && processId == aliveProcessInfo.pid) {
                    return bringGameToFront(context, launchInfo, processId);
                }
            }
        }
        return false;
    }

    /**
     * Any message with the awaited id releases the latch; the id and args are not inspected.
     */
    public static void onInnerMessageReceived(CountDownLatch latch,
        String id,
        Bundle args) {
        latch.countDown();
    }

    /**
     * Builds a minimal LaunchInfo from the given values and hands it to startHbsService, so
     * callers without a LaunchInfo can request a download.
     */
    public static void startHbsServiceForApp(Context context, InstalledAppItem appItem, String rpkPath,
        String appId, String packageName, String hash, String pageUri, int rpkStatus) {
        LaunchInfo info = new LaunchInfo();
        info.setRpkPath(rpkPath);
        info.setAppId(appId);
        info.setPackageName(packageName);
        info.setHash(hash);
        info.setPageUri(pageUri);
        info.setInstalledAppItem(appItem);
        startHbsService(context, info, rpkStatus);
    }

    /**
     * Uses the given installed item, or looks it up by package. When that item has a cache
     * directory with files and a certificate hash, no request is sent. Otherwise a download
     * request keyed by the package name goes to the distribution client, with an empty certificate
     * when no item exists. Unlike sendRpkDownloadRequest, it neither binds the service first nor
     * reports the result.
     */
    public static void startHbsService(Context context, LaunchInfo launchInfo, int rpkStatus) {
        FastLogUtils.iF(TAG, "startHbsService");
        InstalledAppItem appItem = launchInfo.getInstalledAppItem();
        if (appItem == null) {
            appItem = FastAppDBManager.getInstance(context).getInstalledAppByPkg(launchInfo.getPackageName());
        }
        String cachePath = appItem != null ? appItem.getLoadCachePath() : null;
        String certificate;
        if (appItem != null) {
            certificate = appItem.getCertificateHash();
        } else {
            certificate = "";
        }
        // 本地缓存可用时无需再下载
        if (isCacheDirValid(cachePath, certificate)) {
            return;
        }
        RpkDownloadRequest request = new RpkDownloadRequest.Builder()
            .withRequestId(launchInfo.getPackageName())
            .withPackageName(launchInfo.getPackageName())
            .withUrl(launchInfo.getRpkPath())
            .withHash(launchInfo.getHash())
            .withCertificate(certificate)
            .withPageUri(launchInfo.getPageUri())
            .withRpkStatus(rpkStatus)
            .build();
        DistributeClient.getInstance().startRemoteDownload(request);
    }

    /**
     * The source is taken from the page's deeplink open source first, then from the page's own
     * source, then from the launch source. Example: a page source of push with an empty deeplink
     * source gives key_source push. Page parameters, when present, go into key_extra as a JSON
     * string.
     */
    public static Bundle buildLaunchBundle(LaunchInfo launchInfo) {
        Bundle args = new Bundle();
        String source = launchInfo.getSource();
        if (launchInfo.getPageInfo() != null) {
            if (launchInfo.getPageInfo().getPageParams() != null) {
                args.putString("key_extra", launchInfo.getPageInfo().getPageParams().toJSONString());
            }
            if (!TextUtils.isEmpty(launchInfo.getPageInfo().getDeeplinkOpenSrc())) {
                source = launchInfo.getPageInfo().getDeeplinkOpenSrc();
            } else if (!TextUtils.isEmpty(launchInfo.getPageInfo().getSource())) {
                source = launchInfo.getPageInfo().getSource();
            }
        }
        args.putString("key_source", source);
        return args;
    }

    /**
     * Scans every recorded process and returns the first record for this package whose process is
     * still alive. An empty package name, no records, or no live match gives null.
     */
    public static AppInfoRecord findRunningAppInfo(Context context, String packageName) {
        List<AppInfoRecord> appRecords = FastAppDBManager.getInstance(context).queryAllProcessInfos();
        if (!CollectionUtils.isEmpty(appRecords)) {
            for (AppInfoRecord record : appRecords) {
                if (TextUtils.isEmpty(packageName) || !packageName.equals(record.getPackageName())) {
                    continue;
                }
                if (ProcessUtils.isProcessAlive2(context, record.getProcessName())) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Requires an app on the device that handles the start-web-app action. The manifest URL stored
     * for the package takes precedence over the intent's pwa_manifest_url extra; with neither, the
     * launch stops. If the user protocol must be shown first, its intent is returned for
     * onPostExecute; otherwise the web-app activity is started here.
     */
    public final Intent launchPwaApp(Intent intent) {
        if (!ActionResolver.isActionSupported(appContext, "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastLogUtils.eF(TAG, "ACTION_START_PWAAPP not support.");
            return null;
        }

        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(appContext);
        PwaManifestInfo pwaManifestInfo = pwaAppDbLogic.getAppByPackageName(launchInfo.getPackageName());

        String manifestUrl = intent.getStringExtra("pwa_manifest_url");
        if (pwaManifestInfo != null && !TextUtils.isEmpty(pwaManifestInfo.getManifestUrl())) {
            manifestUrl = pwaManifestInfo.getManifestUrl();
        }

        if (TextUtils.isEmpty(manifestUrl)) {
            FastLogUtils.eF(TAG, "pwa manifestUrl is null.");
            return null;
        }

        if (ProtocolUtils.INSTANCE.shouldShowProtocol()) {
            FastLogUtils.iF(TAG, "show protocol first.");
            return ProtocolUtils.INSTANCE.buildProtocolIntent(manifestUrl, intent);
        }

        return startPwaActivity(intent, manifestUrl);
    }

    /**
     * Always returns null, so doInBackground has nothing more to start. The web-app activity is
     * started only when the caller is an Activity; from any other context nothing is started. All
     * caller extras are copied, and the chosen manifest URL replaces pwa_manifest_url.
     */
    public final Intent startPwaActivity(Intent intent, String manifestUrl) {
        if (activityContext instanceof Activity) {
            Intent WebAppIntent = new Intent(activityContext, StartPwaAppActivity.class);
            WebAppIntent.putExtras(intent);
            WebAppIntent.putExtra("pwa_manifest_url", manifestUrl);
            WebAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityStarter.startContextActivity(activityContext, WebAppIntent);
        }
        return null;
    }

    /**
     * H5-generated packages are checked against the shared H5 process name, all others against the
     * process chosen by prepareProcessName. When the protocol helper allows the jump, it is
     * performed and null lets doInBackground continue; otherwise the returned intent has only
     * ShowProtocol set.
     */
    public final Intent buildProtocolIntent() {
        // 检查是否需要先展示协议
        LaunchParams params = new LaunchParams();
        params.setLaunchInfo(launchInfo);
        params.setProcessName(
            ProcessUtils.isH5GeneratedPackage(launchInfo.getPackageName()) ? ProcessUtils.H5_PACKAGE
                : processState.getProcessName());
        params.setJumpType(LaunchParams.JumpType.LAUNCH_JUMP);
        if (ProtocolUtils.INSTANCE.canJumpToProtocol(appContext, params)) {
            ProtocolUtils.INSTANCE.jumpToProtocol(params);
            return null;
        } else {
            Intent intent = new Intent();
            intent.putExtra("ShowProtocol", true);
            return intent;
        }
    }

    /**
     * Binds the distribution service before building the request. The request is a foreground,
     * non-update fetch keyed by package name, and it carries this process's name, the
     * authorization and any beta version code. When the status has the bit with value 8 set and
     * the installed item has a certificate hash, that hash is added. A nonzero result from
     * startRemoteDownload counts as success.
     */
    public final boolean sendRpkDownloadRequest(Intent intent, int status) {
        String betaVersioncode = intent.getStringExtra("key_beta_versioncode");
        // 先触发分发进程的bind操作
        DistributeClient.getInstance().bindService();
        RpkDownloadRequest.Builder builder = new RpkDownloadRequest.Builder()
            .withRequestId(launchInfo.getPackageName())
            .withUrl(launchInfo.getRpkPath())
            .withPackageName(launchInfo.getPackageName())
            .withHash(launchInfo.getHash())
            .withPageUri(launchInfo.getPageUri())
            .withUpdate(false)
            .withBackground(false)
            .withRpkStatus(status)
            .withCallerProcess(ProcessUtils.getCurrentProcessName(appContext))
            .withAuthorization(launchInfo.getAuthorization())
            .withVersionCode(betaVersioncode);

        if ((status & 8) != 0) {
            InstalledAppItem appItem = launchInfo.getInstalledAppItem();
            String certificateHash = appItem != null ? appItem.getCertificateHash() : null;
            if (!TextUtils.isEmpty(certificateHash)) {
                builder.withCertificate(certificateHash);
            }
        }

        // start hbs service.
        return DistributeClient.getInstance().startRemoteDownload(builder.build()) != 0;
    }

    /**
     * Reuses one builder for two actions: first sdkReceive, then the same fields with event
     * backToGround. Because getProcessNameForLaunch runs while the builder is filled, it also sets
     * the origin source on AppOperationReporter.
     */
    public final void reportBackToGround() {
        StartupActionBean.StartupActionBeanBuilder builder = new StartupActionBean.StartupActionBeanBuilder()
            .setPackageName(launchInfo.getPackageName()).setEvent("sdkReceive").setType(launchInfo.getGame())
            .setSource(getProcessNameForLaunch()).setJumpType(launchInfo.getFromDeeplinkOrJs())
            .setOpenCacheStatus(String.valueOf(launchInfo.getRpkStatus())).setVirtualPackageName(
                launchInfo.getPageInfo() == null ? "" : launchInfo.getPageInfo().getVirtualPackageName());

        ReviewBackGuard.INSTANCE.dispatchAction(builder.build());

        // 上报backtoground事件
        builder.setEvent("backToGround");
        ReviewBackGuard.INSTANCE.dispatchAction(builder.build());
        FastLogUtils.iF(TAG, "report back to ground event.");
    }

    /**
     * Reads the installed item fresh from the database instead of from launchInfo, and passes the
     * page parameters as extra JSON, or null without page info.
     */
    public final void reportLaunchEvent() {
        InstalledAppItem installedAppItem =
            FastAppDBManager.getInstance(appContext).getInstalledAppByPkg(launchInfo.getPackageName());
        LaunchReporter.reportLaunch(appContext, launchInfo.getSource(), launchInfo.getPackageName(), getExtraJson(),
            installedAppItem);
    }

    public final JSONObject getExtraJson() {
        if (launchInfo.getPageInfo() != null) {
            return launchInfo.getPageInfo().getPageParams();
        }
        return null;
    }

    /**
     * Falls back to 6, the number of launcher process names, when the manager or its config is
     * missing; cleanStartingProcessMap uses the result as a sublist length.
     */
    public final int getMaxProcessNum() {
        AppContext manager = FastAppManager.getInstance();
        if (manager == null) {
            return 6;
        }
        FastAppConfig config = manager.getConfig();
        if (config == null) {
            return 6;
        }
        return config.getMaxProcessNum();
    }

    /**
     * Keeps a map entry only for a process that is alive but not yet matched to a record. Example
     * with limit 4, LAUNCHER_PROCESS_1 alive with a matching record and LAUNCHER_PROCESS_2 alive
     * without one: startedList holds PROCESS_1 and unusedList ends as PROCESS_0 and PROCESS_3, so
     * the entries for 0, 1 and 3 are removed and 2 stays. If either list is empty, every name
     * within the limit is cleared.
     */
    public final void cleanStartingProcessMap(@Nullable List<AppInfoRecord> appProcessInfos,
        @Nullable List<RunningAppProcessInfo> aliveProcessInfos) {
        List<String> startedList = new LinkedList<>();
        List<String> unusedList = new LinkedList<>(
            Arrays.asList(ProcessUtils.LAUNCHER_PROCESS_0, ProcessUtils.LAUNCHER_PROCESS_1, ProcessUtils.LAUNCHER_PROCESS_2,
                ProcessUtils.LAUNCHER_PROCESS_3, ProcessUtils.LAUNCHER_PROCESS_4, ProcessUtils.LAUNCHER_PROCESS_5));
        int maxProcessNum = getMaxProcessNum();
        // maxProcessNum must lie between 0 and 6, since the list has six names; for example, 4
        // keeps LAUNCHER_PROCESS_0 to LAUNCHER_PROCESS_3. Removing from this subList also removes from the
        // list behind it.
        unusedList = unusedList.subList(0, maxProcessNum);
        if (!CollectionUtils.isEmpty(appProcessInfos) && !CollectionUtils.isEmpty(aliveProcessInfos)) {
            // 检测存活的进程在FastApp记录表中对应项能匹配上，即该进程是有效进程
            for (RunningAppProcessInfo aliveInfo : aliveProcessInfos) {
                for (AppInfoRecord floatingInfo : appProcessInfos) {
                    if (aliveInfo.processName.equals(floatingInfo.getProcessName()) && aliveInfo.pid == floatingInfo
                        .getProcessId()) {
                        startedList.add(floatingInfo.getProcessName());
                    }
                }
                unusedList.remove(aliveInfo.processName);
            }
        }
        // Removals happen under the same lock as the writes in isRepeatedClick.
        synchronized (STARTING_PROCESS_LOCK) {
            for (String name : startedList) {
                STARTING_PROCESS_APP_MAP.remove(name);
            }
            for (String name : unusedList) {
                STARTING_PROCESS_APP_MAP.remove(name);
            }
        }
    }

    /**
     * Runs ProcessNameTask directly on this thread with the shared starting map. Only the
     * process-name callback is used; it writes into processState, which prepareProcessName reads
     * right after run() returns.
     */
    public final void runProcessLoader(String packageName, List<AppInfoRecord> appProcessInfo) {
        ProcessNameTask task = new ProcessNameTask(appContext, packageName, new ProcessCallback() {
            @Override
            public void onGetRpkPath(String path, String pkgName) {
                // do nothing.
            }

            @Override
            public void onGetProcessName(String processName, boolean isNewProcess) {
                processState.update(processName, isNewProcess);
            }

            @Override
            public void onGetLoaderInfo(LoaderInfo loaderInfo) {
                // do nothing.
            }
        }, appProcessInfo, STARTING_PROCESS_APP_MAP);
        task.run();
    }

    /**
     * A cache counts as valid when the path and certificate are both non-empty and the path is an
     * existing directory with at least one entry; neither the certificate's content nor the files
     * are checked. Example: an existing but empty directory is invalid, so a download is
     * requested.
     */
    public static boolean isCacheDirValid(String rpkCacheDir, String certificate) {
        if (TextUtils.isEmpty(rpkCacheDir) || TextUtils.isEmpty(certificate)) {
            return false;
        }
        File cacheDir = new File(rpkCacheDir);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return false;
        }
        String[] files = cacheDir.list();
        if (files == null || files.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Copies the local cache and certificate data into a LoaderInfoLocal, and fills launch fields
     * only where the launch left them unset: a game value of -1, empty tags, a null league id, or
     * an empty ad slot, name or icon. The version name and the local info are always taken from
     * the installed item. Without an installed item nothing changes.
     */
    public final void fillLaunchInfoFromDb() {
        InstalledAppItem installedAppItem = launchInfo.getInstalledAppItem();
        if (installedAppItem == null) {
            return;
        }
        LoaderInfo.LoaderInfoLocal localRpkInfo = new LoaderInfo.LoaderInfoLocal();
        localRpkInfo.setCachePath(installedAppItem.getLoadCachePath());
        localRpkInfo.setCertificate(installedAppItem.getCertificateHash());
        localRpkInfo.setCertificateValidityTime(installedAppItem.getCertificateValidityTime());
        localRpkInfo.setFirstType(installedAppItem.getCertificateValidityIsFirst());
        localRpkInfo.setSignature(installedAppItem.getSignatureHash());
        if (launchInfo.getGame() == -1) {
            launchInfo.setGame(installedAppItem.getServiceType());
        }
        if (TextUtils.isEmpty(launchInfo.getTagIdL2())) {
            launchInfo.setTagIdL2(installedAppItem.getTagIdL2());
        }
        if (TextUtils.isEmpty(launchInfo.getTagIdL3())) {
            launchInfo.setTagIdL3(installedAppItem.getTagIdL3());
        }
        if (launchInfo.getLeagueAppId() == null) {
            launchInfo.setLeagueAppId(installedAppItem.getUnionAppId());
        }

        if (TextUtils.isEmpty(launchInfo.getSplashAdSlotId())) {
            launchInfo.setSplashAdSlotId(installedAppItem.getSplashAdSlotId());
        }
        if (TextUtils.isEmpty(launchInfo.getRpkName())) {
            launchInfo.setRpkName(installedAppItem.getName());
        }
        if (TextUtils.isEmpty(launchInfo.getIconUrl())) {
            launchInfo.setIconUrl(installedAppItem.getIconUrl());
        }
        launchInfo.setVersionName(installedAppItem.getVersionName());
        launchInfo.setRpkLocalInfo(localRpkInfo);
    }

    /**
     * The width is the dialog icon dimension minus the padding on both sides. The circle-crop
     * transform with the RESOURCE disk strategy stores the transformed bitmap, so a later Glide
     * load with the same URL, transform and size can use it.
     */
    public final void preloadSplashImage() {
        if (launchInfo.getInstalledAppItem() == null && !TextUtils.isEmpty(launchInfo.getIconUrl())) {
            // Preload with the expected dimension.
            int size = (int) (appContext.getResources().getDimension(R.dimen.system_dialogAppIcon)
                - appContext.getResources().getDimension(R.dimen.iconPadding) * 2);
            int bottomSize = (int) (appContext.getResources().getDimension(R.dimen.wisdom_dialog_title_locale_margin)
                - appContext.getResources().getDimension(R.dimen.iconPadding) * 2);
            Glide.with(appContext)
                .load(launchInfo.getIconUrl())
                .apply(new RequestOptions().transform(new CircleCropTransformation()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload(size, bottomSize);
        }
    }

    /**
     * Any of three cases forces an update: the page needs the latest version (checkPageExists may
     * have set this), a beta version code is present, or the app is a game (game value 1 on the
     * launch or service type 1 on the installed item) and games are supported. The install flags
     * from PackageUpdateChecker are also stored in StartInfo.
     */
    public final int resolveRpkStatus(Intent intent) {
        RpkPageInfo pageInfo = launchInfo.getPageInfo();
        boolean forceUpdate = false;
        if (pageInfo != null && pageInfo.isLatestNeed()) {
            FastLogUtils.iF(TAG, "loading require force update, set force update flag.");
            forceUpdate = true;
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("key_beta_versioncode"))) {
            FastLogUtils.iF(TAG, "loading beta, set force update flag.");
            forceUpdate = true;
        }

        InstalledAppItem appItem = launchInfo.getInstalledAppItem();
        if ((launchInfo.getGame() == 1 || (appItem != null && appItem.getServiceType() == 1))
            && AppContextHolder2.getInstance().isGameSupported()) {
            FastLogUtils.iF(TAG, "loading game, set force update flag.");
            forceUpdate = true;
        }

        int status = PackageUpdateChecker.getInstallFlags(appContext, launchInfo.getPackageName(),
            launchInfo.isReopen(), forceUpdate, launchInfo.getInstalledAppItem());
        FastLogUtils.iF(TAG, "open&load get rpk status:" + status);
        StartInfo.INSTANCE.setRpkCacheStatus(status);
        return status;
    }

    /**
     * True only when the page's origin source is the home-screen launcher package and the jump
     * type is Deeplink; missing launch or page info gives false.
     */
    public final boolean isLauncherDeeplink() {
        if (launchInfo == null) {
            return false;
        }

        if (launchInfo.getPageInfo() == null) {
            return false;
        }

        if (TextUtils.equals(LAUNCHER_PACKAGE, launchInfo.getPageInfo().getOriginSourcePackage())
            && TextUtils.equals(launchInfo.getFromDeeplinkOrJs(), "Deeplink")) {
            return true;
        }
        return false;
    }

    /**
     * H5 packages are forwarded to the H5 process with message code 11 instead of being started
     * from this process.
     */
    private void dispatchIntent(@NonNull Intent intent) {
        MainToH5MessageSender.sendToH5Process(appContext, intent, 11);
    }

    /**
     * 获取上报用的来源
     *
     * @return source
     */
    public final String getProcessNameForLaunch() {
        // Page info takes precedence: its deeplink open source, else its source, else its source
        // package. Without page info the launch source is used. As a side effect, the origin
        // source on AppOperationReporter is set to the page's origin package, or to an empty
        // string without page info.
        String source;
        if (launchInfo.getPageInfo() != null) {
            if (!TextUtils.isEmpty(launchInfo.getPageInfo().getDeeplinkOpenSrc())) {
                source = launchInfo.getPageInfo().getDeeplinkOpenSrc();
            } else {
                source = launchInfo.getPageInfo().getSource();
                if (TextUtils.isEmpty(source)) {
                    source = launchInfo.getPageInfo().getSourcePackage();
                }
            }
            AppOperationReporter.getInstance().setOriginSource(launchInfo.getPageInfo().getOriginSourcePackage());
        } else {
            source = launchInfo.getSource();
            AppOperationReporter.getInstance().setOriginSource("");
        }
        return source;
    }

    /**
     * H5 packages return an empty name and leave processState untouched. Otherwise the starting
     * map is pruned first, so entries for dead or already started processes are gone before the
     * map goes to ProcessNameTask. The task then picks a process for the package, using the
     * installed item's package when the launch has none. An empty result tells doInBackground to
     * stop.
     */
    public final String prepareProcessName() {
        String processName = "";
        String packageName = launchInfo.getPackageName();
        List<AppInfoRecord> appProcessInfos = launchInfo.getAppProcessInfos();
        List<RunningAppProcessInfo> aliveProcessInfos = launchInfo.getAliveProcessInfos();

        if (launchInfo.isH5Rpk()) {
            return processName;
        }

        if (!TextUtils.isEmpty(packageName)) {
            processName = packageName;
        } else if (launchInfo.getInstalledAppItem() != null) {
            processName = launchInfo.getInstalledAppItem().getPackageName();
        }

        // 整理进程Map，删除不存活的进程对应应用包名
        cleanStartingProcessMap(appProcessInfos, aliveProcessInfos);

        // start process for current package.
        runProcessLoader(processName, appProcessInfos);
        processName = processState.getProcessName();
        FastLogUtils.iF(TAG, "open&load start " + packageName + " in " + processName);
        return processName;
    }

    /**
     * Chooses the loader activity from the selected process, or the H5 entry for H5 packages, and
     * returns null if no class is mapped. The loader receives the launch data as extras; the
     * launchInfo parameter is the same object doInBackground passes in from the field.
     */
    public final Intent buildTargetActivityIntent(Intent intent, LaunchInfo launchInfo, boolean startServiceRes) {
        // H5卡片需要特殊处理
        Class<? extends Activity> activityClazz;
        if (this.launchInfo.isH5Rpk()) {
            activityClazz = RpkLoaderActivityEntryH5.class;
        } else {
            activityClazz = ProcessUtils.getLoaderActivityClass(ProcessState.processNameOf(processState));
        }
        if (activityClazz == null) {
            FastLogUtils.eF(TAG, "get target activity class failed.");
            return null;
        }
        FastLogUtils.iF(TAG, "activityClazz " + activityClazz.getName());

        Intent requestIntent = new Intent(appContext, activityClazz);
        requestIntent.putExtra("rpk_load_path", launchInfo.getRpkPath());
        requestIntent.putExtra("rpk_load_hash", launchInfo.getHash());
        requestIntent.putExtra("rpk_load_app_id", launchInfo.getAppId());
        requestIntent.putExtra("rpk_load_package", launchInfo.getPackageName());
        requestIntent.putExtra("rpk_load_icon_url", launchInfo.getIconUrl());
        requestIntent.putExtra("rpk_load_name", launchInfo.getRpkName());
        requestIntent.putExtra("rpk_load_source", launchInfo.getSource());
        requestIntent.putExtra("rpk_load_deeplink_source", launchInfo.getDeeplinkSource());
        requestIntent.putExtra("rpk_load_src_quickapp_packagename", launchInfo.getSrcPackageName());
        requestIntent.putExtra("rpk_load_page", launchInfo.getPageInfo());
        requestIntent.putExtra("rpk_load_pageuri", launchInfo.getPageUri());
        requestIntent.putExtra("rpk_activity_process", processState.getProcessName());
        requestIntent.putExtra("rpk_detail_type", launchInfo.getDetailType());
        requestIntent.putExtra("rpk_show_detail_url", launchInfo.getShowDetailUrl());
        requestIntent.putExtra("rpk_exemption_type", launchInfo.getExemptionType());
        requestIntent.putExtra("rpk_detail_into_path", launchInfo.getRpkDetailInto());
        requestIntent.putExtra("rpk_nonadaptType", launchInfo.getNonAdaptType());
        requestIntent.putExtra("rpk_main_process_open_time", launchInfo.getRpkMainProcessOpenTime());
        requestIntent.putExtra("rpk_reopen", launchInfo.isReopen());
        requestIntent.putExtra("rpk_local_detail_id", launchInfo.getDetailId());
        requestIntent.putExtra("rpk_is_need_finish_anim", launchInfo.isNeedFinishAnim());
        requestIntent.putExtra("key_from_h5_component", launchInfo.isFromH5Component());
        requestIntent.putExtra("web_jump_guiding", launchInfo.getWebJumpGuiding());
        requestIntent.putExtra("fromDeeplinkOrJs", launchInfo.getFromDeeplinkOrJs());
        requestIntent.putExtra("start_service_result", startServiceRes);
        if (intent.hasExtra("caller_package")) {
            requestIntent.putExtra("caller_package", intent.getStringExtra("caller_package"));
        }
        requestIntent.putExtra("sub_channel", intent.getStringExtra("sub_channel"));
        requestIntent.putExtra("start_url", launchInfo.getStartUrl());
        // jump_for_bloom is forwarded only on a kid pad.
        if (DeviceInfoUtil2.isKidPad()) {
            requestIntent.putExtra(JUMP_FOR_BLOOM, jumpForBloom);
        }

        requestIntent.putExtra("key_uninstall_and_restart", launchInfo.isUninstallAndRestart());

        // Splash Ad Slot.
        requestIntent.putExtra("rpk_splash_ad_slotId", launchInfo.getSplashAdSlotId());

        // put version name parameter
        requestIntent.putExtra("rpk_version_name", launchInfo.getVersionName());
        requestIntent.putExtra("rpk_status", launchInfo.getRpkStatus());
        LoaderInfo.LoaderInfoLocal loaderInfo = launchInfo.getRpkLocalInfo();
        // Local cache, certificate and signature extras are present only when fillLaunchInfoFromDb
        // found an installed item.
        if (loaderInfo != null) {
            requestIntent.putExtra("rpk_local_cache_path", loaderInfo.getCachePath());
            requestIntent.putExtra("rpk_local_certificate", loaderInfo.getCertificate());
            requestIntent.putExtra("rpk_local_certificate_time", loaderInfo.getCertificateValidityTime());
            requestIntent.putExtra("rpk_local_signature", loaderInfo.getSignature());
            requestIntent.putExtra("rpk_local_certificate_time", loaderInfo.getFirstType());
        }

        // Restriction extras come from the primary hook options when any are registered.
        if (HookManager.getInstance().getPrimaryHookOptions() != null) {
            PlatformInfo support = HookManager.getInstance().getPrimaryHookOptions();
            requestIntent.putExtra("rpk_restriction_type", support.getPriority());
            requestIntent.putExtra("rpk_gradeInfo", support.getName());
            requestIntent.putExtra("rpk_restriction_support_state", support.getCode(appContext));
        }

        requestIntent.putExtra(
            "key_beta_versioncode",
            intent.getStringExtra("key_beta_versioncode"));
        requestIntent.putExtra("isgame", launchInfo.getGame());
        requestIntent.putExtra("tag_id_l2", launchInfo.getTagIdL2());
        requestIntent.putExtra("tag_id_l3", launchInfo.getTagIdL3());
        requestIntent.putExtra("rpk_load_league_app_id", launchInfo.getLeagueAppId());
        requestIntent.putExtra("rpk_is_show_dialog",
            intent.getBooleanExtra("rpk_is_show_dialog", false));

        // Full-screen launches always get NEW_TASK and CLEAR_TASK. In that half-screen case,
        // onPostExecute also keeps the task out of recents.
        if (isHalfScreen) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                // 半屏启动时，仅在来源Intent带有NEW_TASK标记时追加任务标记
                addNewTaskFlags(requestIntent);
            }

        } else {
            addNewTaskFlags(requestIntent);
        }

        // H5-generated packages always open in the H5 entry activity, replacing the class chosen
        // above, and MULTIPLE_TASK with NEW_DOCUMENT gives each such launch its own task.
        if (ProcessUtils.isH5GeneratedPackage(launchInfo.getPackageName())) {
            requestIntent.setClass(appContext, RpkLoaderActivityEntryH5.class);
            requestIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        return requestIntent;
    }

    /**
     * False when the manager or its config is missing, which makes startActivityWithOptions pass
     * an explicit windowing mode.
     */
    public final boolean isWindowingModeSupported() {
        AppContext manager = FastAppManager.getInstance();
        if (manager == null) {
            return false;
        }
        FastAppConfig config = manager.getConfig();
        if (config == null) {
            return false;
        }
        return config.isNormalWindowMode();
    }

    /**
     * On a kid pad, or when the config allows normal window mode, the intent is started plainly.
     * Otherwise it is started with windowing mode 1 in the options bundle, and a non-Activity
     * context adds NEW_TASK, which the platform requires for starts from outside an activity.
     */
    public final void startActivityWithOptions(Context context, Intent intent) {
        if (DeviceInfoUtil2.isKidPad() || isWindowingModeSupported()) {
            ActivityStarter.startContextActivity(context, intent);
            return;
        }
        Bundle options = new Bundle();
        options.putInt("android.activity.windowingMode", 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    /**
     * Called on every exit path of onPostExecute.
     */
    public final void notifyLaunchListener() {
        if (listener != null) {
            listener.onLaunch();
        }
    }

    /**
     * Needs an installed item, page info and a page URI, and skips pages already marked as needing
     * the latest version. The path is the cache path with the page URI appended as plain text.
     * Example: cache /c/app with URI /pages/home checks /c/app/pages/home.html for a webapp, or
     * /c/app/pages/home and /c/app/pages/home.js otherwise. If none of these exists, the page is
     * flagged latest-needed with force type 4.
     */
    public final void checkPageExists() {
        if (launchInfo.getInstalledAppItem() == null || launchInfo.getPageInfo() == null) {
            FastLogUtils.eF(TAG, "getInstalledAppItem or getRpkPageInfo null ");
            return;
        }
        if (launchInfo.getPageInfo().isLatestNeed()) {
            // 已经需要更新
            FastLogUtils.iF(TAG, "isLatestNeed true ");
            return;
        }
        if (TextUtils.isEmpty(launchInfo.getPageUri())) {
            FastLogUtils.eF(TAG, "PageUri null ");
            return;
        }
        String loadPath =
            launchInfo.getInstalledAppItem().getLoadCachePath() + launchInfo.getPageUri();
        if ("webapp".equals(launchInfo.getInstalledAppItem().getAppType())) {
            if (!FileUtils2.isPathExist(loadPath + ".html")) {
                FastLogUtils.iF(TAG, "page not found check loadPath not exist");
                launchInfo.getPageInfo().setLatestNeed(true);
                launchInfo.getPageInfo().setForceType("4");
            }
        } else {
            if (!FileUtils2.isPathExist(loadPath)
                && !FileUtils2.isPathExist(loadPath + ".js")) {
                // 如果本地没有相应的page,则需要强制更新. 如果存在有page相关的路径的话，则易出现page
                // not found闪退的情况。 故强制更新，避免页面找不到闪退的情况
                FastLogUtils.iF(TAG, "page not found check loadPath not exist");
                launchInfo.getPageInfo().setLatestNeed(true);
                launchInfo.getPageInfo().setForceType("4");
            }
        }
    }

    /**
     * 清除包名对应的打开缓存
     *
     * @param packageName packageName
     */
    public final void clearOpenCache(String packageName) {
        // The FastAppOpen MMKV store is opened in multi-process mode, so other processes that open
        // it the same way see the removal. An empty package name leaves the store untouched.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID("FastAppOpen", MMKV.MULTI_PROCESS_MODE);
        mmkv.remove(packageName);
    }

    /**
     * 流程状态
     */
    public static class ProcessState {
        /**
         * Holds the process name and whether that process is newly created, as reported by
         * ProcessNameTask; both stay empty and false until update is called.
         */
        public String processName = "";
        public boolean newProcess;

        /**
         * 返回给定状态的进程名
         *
         * @param processState 流程状态
         * @return 进程名
         */
        public static String processNameOf(ProcessState processState) {
            // Reads the name from the given state; a null state throws a NullPointerException.
            return processState.getProcessName();
        }

        public String getProcessName() {
            return processName;
        }

        /**
         * Sets both values together from the process-name callback.
         */
        public void update(String processName, boolean newProcess) {
            this.newProcess = newProcess;
            this.processName = processName;
        }

        public boolean isNewProcess() {
            return newProcess;
        }

    }
}
