/*
 * Entry activity that takes a quick-app launch intent and either hands it on or loads the package,
 * depending on which process it runs in. onCreate records start times, reads the package name in
 * initFromIntent, and then either runs the privacy-protocol jump and finishes, or goes through
 * showRiskTips, whose starter runs handleCreate. handleCreate copies intent extras into the
 * inherited pageSession and into process-wide singletons such as StartInfo, AppOperationReporter
 * and AppContext2, then calls startAppOrLoad. In the host's main process the intent is forwarded
 * through FastAppManager and this entry finishes; in any other process the package is loaded, or
 * first resolved through an asynchronous process-info query whose callback calls loadRpk. Executor
 * tasks also trim launcher processes and refresh this process's database record, and the static
 * activity field ties launch callbacks to the newest entry.
 */
package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.ExecutorHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppInfoRecord;
import com.huawei.fastapp.BetaInfoManager;
import com.huawei.fastapp.ExitLoadingTipsHelper;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.FastTraceHelper;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LaunchInfo;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.OpenSourceMapper;
import com.huawei.fastapp.ProcessCallback;
import com.huawei.fastapp.ProcessInfoQueryTask;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.PageReplaceState;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RelaunchUrlHelper;
import com.huawei.fastapp.ReviewBackGuard;
import com.huawei.fastapp.RiskTipsHelper;
import com.huawei.fastapp.RpkKeys;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.RpkUpdateTask;
import com.huawei.fastapp.SplashAdManager;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.StartupActionBean;
import com.huawei.fastapp.StartupTimer;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.TraceIdStore;
import com.huawei.fastapp.TraceListener;
import com.huawei.fastapp.TraceManager;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bean.BetaInfo;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;
import com.huawei.fastapp.distribute.service.BackDistributeService;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.Trace;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.tencent.mmkv.MMKV;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PrivateRpkLoaderActivityEntry extends BaseLoaderActivity implements RpkKeys {
    /**
     * Compared with the page info's source package in isHapRpkPage; a match keeps the main-process
     * window background from being made transparent in onCreate.
     */
    public static final String HAP_PAGE_TYPE = "hap";

    public static final String TAG = "PrivateRpkLoaderActivityEntry";

    public static final int LAUNCH_FLAG = 1;

    /**
     * Filled by initFromIntent from the "rpk_load_package" extra, or from the page info outside
     * the main process; handleCreate falls back to the page info's package only while this is
     * still null.
     */
    public String packageName = null;

    /**
     * Set to true in onCreate when a saved state exists and never set back; it forces rpkStatus to
     * 0 in handleCreate and stops the shortcut hooks in onRenderSuccess.
     */
    public Boolean recreating = false;

    /**
     * Wall-clock time taken at the start of onCreate; startAppOrLoad passes it on as the open time
     * when no usable earlier time came with the intent.
     */
    public long startTimeMillis = 0L;
    /**
     * Read from "rpk_main_process_open_time" unless the launch came from history, in which case it
     * is 0; a value of 0 or less makes startAppOrLoad send startTimeMillis instead.
     */
    public long mainProcessOpenTime = 0L;

    /**
     * Becomes true once the exit-loading toast has been shown, so the next back press counts as a
     * second press and reaches the base handler.
     */
    public boolean userPressBack = false;

    /**
     * Set on every back press and never cleared here.
     */
    public boolean pressBack = false;
    /**
     * Monotonic start time handed to ExitLoadingTipsHelper to decide whether the loading exit tip
     * still applies.
     */
    public long startNanoTime = 0L;

    // the entry created last; finishAfterLaunch finishes only that one
    public static Activity activity;

    // the main process's name (the host package) and this process's name
    public final String currentAppId = HostUtil.getPackageName();
    /**
     * Equality of currentAppId and this name is the main-process test used by onCreate and
     * onPostResume.
     */
    public final String currentAppId2 = AppContext2.INSTANCE.getCurrentProcessName();

    /**
     * Taken from "no_unregister_download_callback" in the main process; when true, onDestroy
     * returns before it can reset the game load tasks.
     */
    public boolean hasPendingLoad2;

    /**
     * Copy of the "rpk_show_detail_url" extra that is also stored in pageSession.
     */
    public String launchExtra;

    /**
     * Copy of the "rpk_exemption_type" extra (default 0) that is also stored in pageSession.
     */
    public int launchCode;

    /**
     * Runs the query off the UI thread with this process's name; results come back only through
     * pageLoaderListener. startAppOrLoad calls it only when pageSession has no URI and its load
     * type is not 0.
     */
    private void queryProcessInfo() {
        ExecutorHolder
            .getExecutor()
            .execute(
                new ProcessInfoQueryTask(
                    getApplicationContext(), currentAppId2, pageLoaderListener));
    }

    /**
     * Receives the process-info query results; only onGetLoaderInfo changes state, and only it can
     * start the load.
     */
    public final ProcessCallback pageLoaderListener = new ProcessCallback() {
        @Override
        public void onGetRpkPath(String path, String pkgName) {
        }

        @Override
        public void onGetProcessName(String processName, boolean isExist) {
            new StringBuilder().append("onGetProcessName: processName=").append(processName)
                .append(", isNewProcess=").append(isExist);
        }

        @Override
        public void onGetLoaderInfo(LoaderInfo info) {
            new StringBuilder().append("onGetLoaderInfo: loader=").append(info);
            // With no loader info, pageSession stays as it is and loadRpk is never called for this
            // query.
            if (info == null) {
                return;
            }

            // Load type -1 is the path-based launch, the same value handleCreate sets when
            // "rpk_load_path" is non-empty, so the URI, app id and hash are restored; any other
            // type restores the page URI, params, shortcut type and page info.
            if (info.getLoadType() == -1) {
                pageSession.setUri(info.getUri());
                pageSession.setAppId(info.getAppId());
                pageSession.setPackageName(info.getPackageName());
                pageSession.setHash(info.getHash());
            } else {
                pageSession.setPageUri(info.getPageUri());
                pageSession.setExtraParams(info.getExtraParams());
                pageSession.setPackageName(info.getPackageName());
                pageSession.setNeedShortcut(info.getNeedShortcut());
                pageSession.setRpkPageInfo(info.getRpkPageInfo());
            }

            // runOnUiThread keeps loadRpk on the UI thread whichever thread delivers this
            // callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRpk();
                }
            });
        }
    };

    // 桌面快捷方式相关
    public final void handleShortcutOnLaunch() {
        // Silent upgrade is switched off on every launch, before the shortcut type is even
        // checked.
        RpkUpdateTask.INSTANCE.setSilentUpgrade(false);
        // Type 4 is the only shortcut type handled; for any other value nothing else happens. The
        // static activity, not this, is passed on.
        if (4 == pageSession.getNeedShortcut()) {
            // No shortcut is added unless the package is already running and has an installed-app
            // record.
            if (!AppLifetimeManager.getInstance().isAppRunning(packageName)) {
                return;
            }
            InstalledAppItem quickAppItem =
                FastAppDBManager.getInstance(this).getInstalledAppByPkg(packageName);
            if (quickAppItem != null) {
                ShortcutUtils.addShortcutIfNeeded(
                    activity, quickAppItem, pageSession.getNeedShortcut());
            }
        }
    }

    /**
     * 初始化半屏
     */
    public void initHalfScreen() {
        // The package name comes from the intent through the base class; HalfScreenManager.init
        // decides the half-screen state that isHalfScreen later reports to AppOperationReporter.
        String pckName = getPackageNameFromIntent(new SafeIntent(getIntent()));
        new StringBuilder().append("pckName ").append(pckName);
        setHalfScreen(HalfScreenManager.init(pckName));
    }

    public final void adjustPageUri(RpkPageInfo info) {
        // MMKV mode 2 is the multi-process mode, so the "FastAppOpen" store can be shared with
        // other processes. The value stored under the package is compared with the requested page.
        String path = MMKV.mmkvWithID("FastAppOpen", 2).decodeString(packageName, "");
        new StringBuilder().append("PATH = ").append(path).append(" pageUri = ").append(info.getPageUri());
        if (info.getPageUri() == null) {
            return;
        }

        // A page equal to the stored path is reset to the root: stored "/detail" with page
        // "/detail" becomes "/", while page "/list" is kept.
        if (info.getPageUri().equals(path)) {
            info.setPageUri("/");
        }
    }

    /**
     * 显示风险提示
     *
     * @param starter 启动器
     */
    public final void showRiskTips(@NonNull RiskTipsHelper.Starter starter) {
        // Open status 2 is recorded before any check, so it is present even when the launch stops
        // here.
        pageSession.appendOpenStatus(2);
        Intent intent = getIntent();
        // Without an intent the starter never runs, so handleCreate is skipped.
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // RiskTipsHelper gets both the starter that runs handleCreate and this activity's finish;
        // which one runs is decided there.
        RiskTipsHelper.shouldShowRiskTips(this, starter, this::finish, safeIntent);
    }

    /**
     * 查找正在运行的快应用进程名称
     *
     * @param context 上下文
     * @return 快应用进程名称列表
     */
    public final List<String> getRunningProcessNames(Context context) {
        // Never returns null: a null context, a missing ActivityManager or a null process list all
        // give an empty list. Only names starting with the launcher prefix are kept, and
        // killLastProcess uses them as the busy slots.
        List<String> processNames = new ArrayList<>();

        if (context == null) {
            return processNames;
        }

        ActivityManager activityManager =
            SystemUtils3.castTo(context.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);

        if (activityManager == null) {
            return processNames;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
            activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                if (info.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                    processNames.add(info.processName);
                }
            }
        }
        return processNames;
    }

    public final int resolveRpkStatus(Intent intent) {
        // A relaunch from recents returns status 0, so the status carried by the old intent is not
        // applied again; otherwise "rpk_status" is used, with 0 when absent.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return 0;
        } else {
            return intent
                .getIntExtra("rpk_status", 0);
        }
    }

    // 解析打开的页面数据
    public void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            if (safeIntent.getExtras() != null) {
                packageName = safeIntent.getStringExtra("rpk_load_package");
                Serializable rpkPageInfo = null;
                try {
                    // A payload that fails to deserialize is logged and treated as no page info.
                    rpkPageInfo = safeIntent.getSerializableExtra("rpk_load_page");
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "get value from intent exception");
                }
                String currentProcess = ProcessUtils.getCurrentProcessName(this);
                FastLogUtils.iF(TAG,
                    "connectToService(process); " + currentProcess);
                // Only outside the main process is the package taken from the page info; in the
                // main process packageName can stay null here.
                if (packageName == null
                    && rpkPageInfo instanceof RpkPageInfo
                    && !currentAppId.equals(currentProcess)) {
                    RpkPageInfo pageInfo = (RpkPageInfo) rpkPageInfo;
                    packageName = pageInfo.getPackageName();
                    FastLogUtils.iF(TAG, "packageName " + packageName);
                }

                // A missing package is reported with the current process name and the launch
                // carries on.
                if (packageName == null) {
                    MaintainDataReporter.getInstance().reportCustomEvent(this,
                        "intentPackageNameEmpty", currentProcess);
                }

                // Stored even when null, so QuickAppInfo2 never keeps a package from an earlier
                // launch.
                QuickAppInfo2.getInstance().setPackageName(packageName);
                // 非主进程设置traceId
                if (!currentAppId.equals(currentProcess)) {
                    // The trace id stored for this package is bound with a new TraceListener; with
                    // a null package the same lookup runs with null.
                    String traceId = TraceIdStore.getTraceId(packageName);
                    TraceManager.getInstance().bindTraceId(
                        getApplicationContext(), packageName, new TraceListener(), traceId);
                    FastLogUtils.iF(TAG,
                        String.format(Locale.US, "the traceId of %s is %s", packageName, traceId));
                }
                // A history launch gets open time 0, so the main process falls back to
                // startTimeMillis and child processes start the startup timer with 0.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                    mainProcessOpenTime = 0;
                } else {
                    mainProcessOpenTime =
                        safeIntent.getLongExtra("rpk_main_process_open_time", 0L);
                }
            }
        }
        // reserved is only written for a non-empty name, so an earlier value survives a launch
        // without a package.
        if (!TextUtils.isEmpty(packageName)) {
            pageSession.reserved = packageName;
        }
    }

    public final boolean isHapRpkPage() {
        Intent intent = getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        // False unless the extras pass the test-extra check, exist and deserialize to a
        // RpkPageInfo whose source package is exactly "hap"; a deserialization failure also gives
        // false.
        if (!SystemUtils3.hasTestExtra(safeIntent)
            && safeIntent.getExtras() != null) {
            Object rpkPageInfo;
            try {
                rpkPageInfo = safeIntent.getSerializableExtra("rpk_load_page");
            } catch (Exception e) {
                return false;
            }
            if (rpkPageInfo instanceof RpkPageInfo) {
                RpkPageInfo rpkPageInfoActual = (RpkPageInfo) rpkPageInfo;
                return HAP_PAGE_TYPE.equals(rpkPageInfoActual.getSourcePackage());
            }
        }
        return false;
    }

    public final void killLastProcess(String curProcess) {
        // The main process never kills launcher processes.
        if (currentAppId.equals(curProcess)) {
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Copying into an ArrayList lets removeAll work through the sublist view; a list
                // straight from Arrays.asList would throw as soon as an element had to be removed.
                List<String> allProcessList = new ArrayList<>(
                        Arrays.asList(ProcessUtils.LAUNCHER_PACKAGE_0, ProcessUtils.LAUNCHER_PACKAGE_1,
                                ProcessUtils.LAUNCHER_PACKAGE_2, ProcessUtils.LAUNCHER_PACKAGE_3,
                                ProcessUtils.LAUNCHER_PACKAGE_4, ProcessUtils.LAUNCHER_PACKAGE_5));
                int maxProcessNum = FastAppManager.getInstance().getConfig().getMaxProcessNum();
                new StringBuilder().append("killLastProcess maxProcessNum = ").append(maxProcessNum);
                // maxProcessNum must lie between 0 and 6 or subList throws; the slots from index
                // maxProcessNum on are never treated as usable.
                List<String> canUseProcessList = allProcessList.subList(0, maxProcessNum);
                List<String> activeProcessList = getRunningProcessNames(PrivateRpkLoaderActivityEntry.this);
                // What remains are usable slots with no running process. Example: a maximum of 3
                // with slots 0 and 2 running leaves slot 1, so nothing is killed.
                canUseProcessList.removeAll(activeProcessList);
                // Only when every usable slot is busy does a process get killed, and then the
                // first database record that is not this process and has the launcher prefix is
                // chosen.
                if (canUseProcessList.isEmpty()) {
                    List<AppInfoRecord> appProcessRecordList =
                            FastAppDBManager.getInstance(PrivateRpkLoaderActivityEntry.this).queryAllProcessInfos();
                    if (appProcessRecordList != null && !appProcessRecordList.isEmpty()) {
                        for (int i = 0; i < appProcessRecordList.size(); i++) {
                            String processName = appProcessRecordList.get(i).getProcessName();
                            if (processName != null && !processName.equals(curProcess)
                                    && processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                                FastLogUtils.iF(TAG, "KillLastProcess: " + processName
                                        + " curProcess: " + curProcess);
                                ProcessUtils.killRunningProcess(getApplicationContext(), processName);
                                // break keeps it to at most one killed process per call.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs only through the risk-tips starter. The large block copies intent extras into
     * pageSession and the reporting singletons, the retry block restarts a failed download, and
     * startAppOrLoad always runs at the end, even for a null intent.
     */
    public final void handleCreate(Intent intent, Bundle savedInstanceState) {
        FastLogUtils.iF(TAG, "activity onCreate");

        // As in onCreate, an intent that hasTestExtra flags skips all extra parsing, and so does a
        // null intent or one without extras.
        if (intent != null && !SystemUtils3.hasTestExtra(intent)) {
            if (intent.getExtras() != null) {
                launchFlags = intent.getIntExtra("rpk_detail_type", 0);
                launchExtra = intent.getStringExtra("rpk_show_detail_url");
                launchCode = intent.getIntExtra("rpk_exemption_type", 0);
                pageSession.setDetailType(launchFlags);
                pageSession.setShowDetailUrl(launchExtra);
                pageSession.setExemptionType(launchCode);
                pageSession.setJumpType(intent.getStringExtra("fromDeeplinkOrJs"));
                Serializable rpkPageInfo = null;
                SafeIntent safeIntent = new SafeIntent(intent);
                try {
                    rpkPageInfo = safeIntent.getSerializableExtra("rpk_load_page");
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "get value from intent exception");
                }
                String newSource = null;
                JSONObject pageParams = new JSONObject();
                int rpkStatus = resolveRpkStatus(intent);
                // A recreated activity always uses status 0, so the force-update bit is not
                // applied again.
                if (recreating) {
                    FastLogUtils.iF(TAG, "activity is recreating. re get rpk status.");
                    rpkStatus = 0;
                }
                FastLogUtils.iF(TAG, "get rpk status in entry:" + rpkStatus);
                StartInfo startInfo = StartInfo.INSTANCE;
                startInfo.setRpkCacheStatus(rpkStatus);
                // Must follow the recreation reset, because this only ever sets force update to
                // true.
                applyForceUpdateFromStatus(rpkStatus);
                String desId = safeIntent.getStringExtra("rpk_local_detail_id");
                AppOperationReporter.getInstance().setJumpType(intent.getStringExtra("fromDeeplinkOrJs"));
                String srcSuffix = intent.getStringExtra("web_jump_guiding");

                AppContext2 appContext = AppContext2.INSTANCE;
                String currentProcess = appContext.getCurrentProcessName();

                boolean isFromH5Component = intent.getBooleanExtra("key_from_h5_component", false);
                // In the main process the H5 and suffix reporting fields are cleared; StartInfo's
                // start type, caller, URL, sub-channel and dialog flag are set only in other
                // processes.
                if (currentAppId.equals(currentProcess)) {
                    FastLogUtils.iF(TAG, "reset ha data");
                    AppOperationReporter.getInstance().setSrcSuffix(null);
                    AppOperationReporter.getInstance().setFromH5Component(null);
                } else {
                    FastLogUtils.iF(TAG, "set ha data");
                    AppOperationReporter.getInstance().setSrcSuffix(srcSuffix);
                    if (isFromH5Component) {
                        FastLogUtils.iF(TAG, "is from h5");
                        AppOperationReporter.getInstance().setFromH5Component("h5component");
                    } else {
                        FastLogUtils.iF(TAG, "not from h5, reset ha data");
                        AppOperationReporter.getInstance().setFromH5Component(null);
                    }
                    startInfo.setStartType(intent.getStringExtra("fromDeeplinkOrJs"));
                    // With no "caller_package" extra the host package counts as the caller.
                    if (intent.hasExtra("caller_package")) {
                        String callerPackage = intent.getStringExtra("caller_package");
                        startInfo.setCallerPackageName(callerPackage);
                    } else {
                        startInfo.setCallerPackageName(HostUtil.getPackageName());
                    }
                    startInfo.setStartUrl(intent.getStringExtra("start_url"));
                    String originSubChannel = intent.getStringExtra("sub_channel");
                    startInfo.setSubChannel(originSubChannel);
                    FastLogUtils.iF(TAG, "originSubChannel: " + originSubChannel);
                    FastTraceHelper.trace(TAG, startInfo.toString());
                    boolean isShowDialog = intent.getBooleanExtra("rpk_is_show_dialog", false);
                    MaintainDataReporter.getInstance().setShowDialog(isShowDialog);
                }

                int formerShortcutType = 2;
                String appId = "";
                String originSource = "";
                String deeplinkSrc = "";
                String srcQuickAppPkg = "";
                RpkPageInfo rpkPageInfo1 = null;
                // A deserialized page info drives the launch; otherwise the separate "rpk_load_*"
                // extras describe it.
                if (rpkPageInfo instanceof RpkPageInfo) {
                    FastLogUtils.iF(TAG, "start rpk page.");
                    rpkPageInfo1 = (RpkPageInfo) rpkPageInfo;
                    // This must run before applyPageInfo, so the URI replaced here is the one
                    // copied into pageSession.
                    adjustPageUri(rpkPageInfo1);
                    applyPageInfo(rpkPageInfo1);
                    // A package already found by initFromIntent wins over the page info's package.
                    packageName = packageName == null ? rpkPageInfo1.getPackageName() : packageName;
                    formerShortcutType = rpkPageInfo1.getShortCutType();

                    pageParams = rpkPageInfo1.getPageParams();
                    String pageSource = rpkPageInfo1.getSource();
                    newSource = pageSource;
                    // Same fallback as applyPageInfo: a null source with source package "abc"
                    // becomes "abc_url".
                    if (newSource == null) {
                        newSource = rpkPageInfo1.getSourcePackage() + "_url";
                    }
                    FastLogUtils.iF(TAG, "onCreate RpkPageInfo newSource =" + pageSource + " source=" + newSource);
                    originSource = rpkPageInfo1.getOriginSourcePackage();
                    deeplinkSrc = rpkPageInfo1.getDeeplinkOpenSrc();
                    srcQuickAppPkg = rpkPageInfo1.getSrcQuickAppPkgName();
                    pageSession.setDeeplinkSrc(deeplinkSrc);
                    // Load type 0 lets startAppOrLoad call loadRpk directly whenever a URI is set
                    // or missing.
                    pageSession.setLoadType(0);
                    BetaInfoManager.getInstance().removeBetaInfo(packageName);
                } else {
                    FastLogUtils.iF(TAG, "start rpk.");
                    appId = safeIntent.getStringExtra("rpk_load_app_id");
                    newSource = safeIntent.getStringExtra("rpk_load_source");
                    FastLogUtils.iF(TAG, "onCreate newSource =" + newSource);
                    if (newSource == null) {
                        newSource = "";
                    }

                    deeplinkSrc = safeIntent.getStringExtra("rpk_load_deeplink_source");
                    if (deeplinkSrc == null) {
                        deeplinkSrc = "";
                    }

                    srcQuickAppPkg = safeIntent.getStringExtra("rpk_load_src_quickapp_packagename");
                    if (srcQuickAppPkg == null) {
                        srcQuickAppPkg = "";
                    }

                    String path = safeIntent.getStringExtra("rpk_load_path");
                    String hash = safeIntent.getStringExtra("rpk_load_hash");
                    String pageUri = safeIntent.getStringExtra("rpk_load_pageuri");
                    String rpkPkg = safeIntent.getStringExtra("rpk_load_package");
                    String type = safeIntent.getStringExtra("rpk_load_type");
                    int nonAdaptType = intent.getIntExtra("rpk_nonadaptType", -1);
                    boolean uninstallAndRestartApp = intent.getBooleanExtra("key_uninstall_and_restart", false);

                    pageSession.setPageUri(pageUri);
                    pageSession.setAppId(appId);
                    pageSession.setUri(path);
                    pageSession.setSource(newSource);
                    pageSession.setHash(hash);
                    pageSession.setPackageName(rpkPkg);
                    pageSession.setType(type);
                    pageSession.setNonAdaptType(nonAdaptType);
                    pageSession.setUninstallAndRestartApp(uninstallAndRestartApp);

                    // An empty path means load type 0 and clears the beta info; a non-empty path
                    // marks a path load (-1) and may save beta info.
                    if (TextUtils.isEmpty(path)) {
                        FastLogUtils.iF(TAG, "clear betaInfo");
                        pageSession.setLoadType(0);
                        BetaInfoManager.getInstance().removeBetaInfo(packageName);
                    } else {
                        pageSession.setLoadType(-1);
                        // Beta info is saved only outside the APK loader and only with a non-empty
                        // "key_beta_versioncode", and force type "3" is set then.
                        if (!QAEnvironment.isApkLoader()) {
                            String beatCode = safeIntent.getStringExtra("key_beta_versioncode");
                            if (!TextUtils.isEmpty(beatCode)) {
                                BetaInfo betaInfo = new BetaInfo(packageName, path, hash, beatCode, appId, newSource);
                                BetaInfoManager.getInstance().saveBetaInfo(packageName, betaInfo);
                                AppOperationReporter.getInstance().setForceType("3");
                            }
                        }
                        // After at least one earlier connection attempt the HBS service is started
                        // again with the same path, ids, hash, page and status.
                        if (BaseLoaderActivity.getConnectTimes() > 0) {
                            FastLogUtils.iF(TAG, "connect times "
                                    + BaseLoaderActivity.getConnectTimes() + ", try start HbsService again.");
                            LaunchActivityTask.startHbsServiceForApp(getApplicationContext(), null,
                                    path, appId, rpkPkg, hash, pageUri, rpkStatus);
                        }
                    }
                }

                int isGame = safeIntent.getIntExtra("isgame", -1);
                String tagIdL2 = safeIntent.getStringExtra("tag_id_l2");
                String tagIdL3 = safeIntent.getStringExtra("tag_id_l3");
                String leagueAppId = safeIntent.getStringExtra("rpk_load_league_app_id");

                pageSession.setRecreating(recreating);
                pageSession.setIsGame(isGame);
                pageSession.setTagIdL2(tagIdL2);
                pageSession.setTagIdL3(tagIdL3);
                QuickAppInfo2.getInstance().setTagIdL2(tagIdL2);
                QuickAppInfo2.getInstance().setTagIdL3(tagIdL3);
                pageSession.setRpkStatus(rpkStatus);
                pageSession.setAgDetailID(desId);
                pageSession.setLeagueAppId(leagueAppId);

                // Local package data (cache path, certificate, signature, validity) is taken from
                // the "rpk_local_*" extras, with -1 for absent numbers.
                LoaderInfo.LoaderInfoLocal loaderInfoFromJS = new LoaderInfo.LoaderInfoLocal();
                loaderInfoFromJS.setCachePath(intent.getStringExtra("rpk_local_cache_path"));
                loaderInfoFromJS.setCertificate(intent.getStringExtra("rpk_local_certificate"));
                loaderInfoFromJS.setSignature(intent.getStringExtra("rpk_local_signature"));
                loaderInfoFromJS.setCertificateValidityTime(intent.getIntExtra("rpk_local_certificate_time", -1));
                loaderInfoFromJS.setFirstType(intent.getIntExtra("rpk_local_certificate_time", -1));
                pageSession.setLocalRpkInfo(loaderInfoFromJS);

                pageSession.setSplashAdSlotId(intent.getStringExtra("rpk_splash_ad_slotId"));
                pageSession.setVersionName(intent.getStringExtra("rpk_version_name"));
                pageSession.setIconUrl(intent.getStringExtra("rpk_load_icon_url"));
                pageSession.setRpkName(intent.getStringExtra("rpk_load_name"));
                pageSession.setReopen(intent.getBooleanExtra("rpk_reopen", false));

                // This is built from pageSession as filled so far, so it has to stay after the
                // setters above.
                startInfo.setRelaunchUrl(RelaunchUrlHelper.buildRelaunchUrl(pageSession));

                // pageSession becomes the loader info of the process-wide context, so later
                // changes to the session are visible there.
                appContext.setLoaderInfo(pageSession);
                // formerShortcutType stays 2 when there is no page info.
                saveSourceInfo(newSource, formerShortcutType, rpkPageInfo1);

                // A non-empty deeplink source is reported as the source in place of parsing
                // newSource.
                if (!TextUtils.isEmpty(deeplinkSrc)) {
                    AppOperationReporter.getInstance().setSource(deeplinkSrc);
                } else {
                    AppOperationReporter.getInstance().parseOpenSource(newSource);
                }
                // A non-empty rule-engine channel replaces the sub-channel that was taken from
                // "sub_channel".
                String channel = OpenSourceMapper.transformSourceToRuleEngine(newSource);
                if (!TextUtils.isEmpty(channel)) {
                    startInfo.setSubChannel(channel);
                }
                AppOperationReporter.getInstance().parseOpenParams(pageParams);
                AppOperationReporter.getInstance().setPid(android.os.Process.myPid());
                AppOperationReporter.getInstance().setAppId(appId);
                AppOperationReporter.getInstance().setOriginSource(originSource);
                AppOperationReporter.getInstance().setMpReceiveTime(System.currentTimeMillis() + "");
                AppOperationReporter.getInstance().setSrcQuickAppPkgName(srcQuickAppPkg);

                AppOperationReporter.getInstance().updateStartupMode(isHalfScreen());
                // Force type is refined only while it is still "0": games get "2", otherwise the
                // page info's own type is used. A "3" set by the beta path is kept.
                if ("0".equals(AppOperationReporter.getInstance().getForceType()) ) {
                    if (pageSession.getIsGame() == 1) {
                        AppOperationReporter.getInstance().setForceType("2");
                    } else {
                        if (rpkPageInfo1 != null) {
                            AppOperationReporter.getInstance().setForceType(rpkPageInfo1.getForceType());
                        }
                    }
                }

                handleShortcutOnLaunch();

                // The "sdkReceive" action goes out only outside the main process and only while
                // isActive is false.
                if (!isActive && !currentAppId.equals(currentProcess)) {
                    StartupActionBean bean = new StartupActionBean.StartupActionBeanBuilder()
                            .setPackageName(pageSession.getPackageName())
                            .setEvent("sdkReceive")
                            .setType(pageSession.getIsGame())
                            .setForceUpdate(pageSession.isForceUpdate())
                            .setJumpType(intent.getStringExtra("fromDeeplinkOrJs"))
                            .setVirtualPackageName(pageSession.getVirtualPackageName())
                            .build();

                    ReviewBackGuard.INSTANCE.dispatchAction(bean);
                }
            }
        }

        // The extra defaults to true, so a retry happens only when it is present and false.
        // Example: an empty package name makes activityId the request id, and the download always
        // uses status 1.
        if (intent != null && !intent.getBooleanExtra("start_service_result", true)) {
            FastLogUtils.iF(TAG, "open&load retry download");
            MaintainDataReporter.getInstance().reportCustomEvent(this, "restart_download_rpk", "retry");
            pageSession.setBindFail(true);
            String requestId = pageSession.getPackageName();
            if (TextUtils.isEmpty(requestId)) {
                requestId = activityId;
            }

            RpkDownloadRequest rpkDownloadRequest = new RpkDownloadRequest.Builder()
                    .withRequestId(requestId)
                    .withUrl(pageSession.getUri())
                    .withPackageName(pageSession.getPackageName())
                    .withHash(pageSession.getHash())
                    .withPageUri(pageSession.getPageUri())
                    .withRpkStatus(1)
                    .build();
            BackDistributeService
                .getInstance()
                .startDownload(this, rpkDownloadRequest);
        }

        // savedInstanceState == null is passed as the flag for a first creation, not a restore.
        startAppOrLoad(intent, savedInstanceState == null);
    }

    // 点返回按键时的处理
    @Override
    public boolean handleBackPress(int keyCode, KeyEvent event) {
        FastLogUtils.iF(TAG,
            "handleBackKeyDown isLoadingShowing: " + isViewShown()
                + " isUserPressBack: " + userPressBack);
        // These flags are set before any check, so every back press is recorded even when the base
        // handler handles it.
        pressBack = true;
        ReviewBackGuard.INSTANCE.setPressBack(true);
        pageSession.setPressBack(true);
        // First press while loading: if the helper allows it, the toast is shown and the press is
        // consumed. If the helper refuses, the press goes straight to the base handler. A later
        // press marks a double press and also goes to the base handler.
        if (isViewShown() && !userPressBack) {
            if (ExitLoadingTipsHelper.shouldShowTips(this, pageSession, startNanoTime)) {
                String msg = getResources().getString(R.string.exit_loading_tips_string);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                userPressBack = true;
                ReviewBackGuard.INSTANCE.setUserPressBack(true);
                pageSession.setUserPressBack(true);
                return true;
            }
        } else if (userPressBack) {
            ReviewBackGuard.INSTANCE.setUserPressBackTwice(true);
            pageSession.setUserPressBackTwice(true);
        }
        return super.handleBackPress(keyCode, event);
    }

    public final void finishAfterLaunch() {
        FastLogUtils.iF(TAG, "onLaunch");
        // Only the newest entry finishes, so a launch callback reaching an older instance does
        // nothing.
        if (activity == this) {
            activity.finish();
            FastLogUtils.iF(TAG, "onLaunch finish");
            // The transition is set right after finish so the stay/alpha-out animation replaces
            // the default one.
            activity.overridePendingTransition(R.anim.stay,
                R.anim.fastapp_hw_full_launch_alpha_out);
        }
    }

    public final void markRecordDirty() {
        // The database record for this process is changed only when its package equals the
        // session's package; then halfScreen is set and the record is saved again as a one-item
        // list.
        try {
            FastAppDBManager dbManager =
                FastAppDBManager.getInstance(activity);
            AppInfoRecord processRecord = dbManager.getProcessInfoByProcessName(AppContext2.INSTANCE.getCurrentProcessName());
            if (null == processRecord) {
                return;
            }
            String packageName = processRecord.getPackageName();
            String oldPackName = pageSession.getPackageName();
            if (null != packageName && packageName.equals(oldPackName)) {
                processRecord.setHalfScreen(true);
                List<AppInfoRecord> list = new ArrayList<>();
                list.add(processRecord);
                dbManager.saveProcessInfos(list);
            }
        } catch (Exception e) {
        }
    }

    public final void applyPageInfo(RpkPageInfo rpkPageInfo) {
        pageSession.setPageUri(rpkPageInfo.getPageUri());
        // Extra params are overwritten only when the page info has them, so values from an earlier
        // source survive a null.
        if (rpkPageInfo.getPageParams() != null) {
            pageSession.setExtraParams(rpkPageInfo.getPageParams());
        }
        pageSession.setPackageName(rpkPageInfo.getPackageName());
        pageSession.setVirtualPackageName(rpkPageInfo.getVirtualPackageName());
        new StringBuilder().append("rpkPageInfo begin getPackageName")
                .append(pageSession.getPackageName());
        pageSession.setNeedShortcut(rpkPageInfo.getShortCutType());
        String newSource = rpkPageInfo.getSource();
        // The source falls back to the source package plus "_url" when none is given.
        if (newSource == null) {
            newSource = rpkPageInfo.getSourcePackage() + "_url";
        }
        pageSession.setSource(newSource);
        pageSession.setRpkPageInfo(rpkPageInfo);
        // The page options go to the process-wide AppContext2, not to pageSession.
        AppContext2.INSTANCE
                .setOptions(rpkPageInfo.getOptions());
        pageSession.setTaskDescriptionTitle(rpkPageInfo.getTaskDescriptionTitle());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both clocks are read first, so startup timing includes initFromIntent and the base
        // onCreate.
        startTimeMillis = System.currentTimeMillis();
        startNanoTime = System.nanoTime();
        // Any saved state marks this start as recreation for the rest of the launch.
        if (savedInstanceState != null) {
            recreating = true;
        }
        Trace.beginSection("RpkLoaderActivityEntry");

        // Must run before onActivityCreateTrace, which starts the startup timer with packageName
        // and mainProcessOpenTime.
        initFromIntent();

        if (TrialModeChecker2.isTrialMode(getApplicationContext())) {
            BiHelper.registerUniqueIdFactory();
        }
        FastLogUtils.iF(TAG,
            "connectToService(packageName); " + packageName);
        unregisterDistribute();

        onActivityCreateTrace();

        super.onCreate(savedInstanceState);
        // The static reference is set after super.onCreate and before any launch work, so
        // finishAfterLaunch and the database helpers see this instance.
        activity = this;
        final Intent intent = getIntent();

        // Until the privacy terms are accepted, only the protocol jump runs and handleCreate is
        // never reached. An intent whose extras can't be read skips this check.
        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted() && intent != null &&
            !SystemUtils3.hasTestExtra(intent)) {
            handleProtocolJump(intent, savedInstanceState == null);
            Trace.endSection();
            return;
        }

        // handleCreate is wrapped in a starter so that showRiskTips decides whether it runs.
        RiskTipsHelper.Starter starter = () -> handleCreate(intent, savedInstanceState);

        // Only in the main process and only for non-hap pages the window background is made fully
        // transparent.
        if (currentAppId.equals(currentAppId2) && !isHapRpkPage()) {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            }
        }

        showRiskTips(starter);

        Trace.endSection();
        // The H5 package process skips process trimming; killLastProcess itself also returns for
        // the main process.
        if (!ProcessUtils.H5_PACKAGE.equals(currentAppId2)) {
            FastLogUtils.iF(TAG, "killLastProcess.");
            killLastProcess(currentAppId2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if no newer entry replaced it.
        if (activity == this) {
            activity = null;
        }
        FastLogUtils.iF(TAG, "onDestroy " + hasPendingLoad2);
        // A pending main-process load keeps the game load tasks untouched.
        if (hasPendingLoad2) {
            return;
        }
        if (PageReplaceState.getInstance().isRecreating()) {
            // 页面正在重建
            FastLogUtils.iF(TAG, "onDestroy isRecreating");
            return;
        }
        boolean isFeatureSwitchEnabled = WhitelistUtils.isFeatureSwitchOn();
        FastLogUtils.iF(TAG, "get feature_switch status: " + isFeatureSwitchEnabled);
        // The game load tasks are reset only when the feature switch is off.
        if (!isFeatureSwitchEnabled) {
            gameInstallHelper.resetLoadTasks();
        }
    }

    @Override
    public void onException(QASDKInstance qaSDKInstance, String errCode, String msg) {
        super.onException(qaSDKInstance, errCode, msg);
        // The shortcut hook is also told the load finished when loading failed.
        if (HookManager.getInstance().getShortcutHook() != null) {
            HookManager.getInstance().getShortcutHook().onLoadFinished(this, pageSession.getPackageName());
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Only child processes refresh their process record after resuming.
        if (currentAppId.equals(currentAppId2)) {
            return;
        } else {
            updateRecordAsync();
        }
    }

    @Override
    public void onRenderSuccess(QASDKInstance qaSDKInstance) {
        super.onRenderSuccess(qaSDKInstance);
        // Recreated activities do not notify the shortcut hook again. Games in China get
        // onGameLoadFinished; everything else gets onLoadFinished.
        if (!recreating) {
            if (pageSession.getIsGame() == 1 && AgreementUtil.INSTANCE.isChinaCountry()) {
                FastLogUtils.iF(TAG, "onRenderSuccess is_game");
                if (HookManager.getInstance().getShortcutHook() != null) {
                    HookManager.getInstance().getShortcutHook().onGameLoadFinished(this, pageSession.getPackageName());
                }
            } else {
                if (HookManager.getInstance().getShortcutHook() != null) {
                    HookManager.getInstance().getShortcutHook().onLoadFinished(this, pageSession.getPackageName());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeIntent intent = new SafeIntent(getIntent());
        // A "halfScreen" extra makes the window background fully transparent on every resume.
        boolean isHalfScreen = intent.getBooleanExtra("halfScreen", false);
        if (isHalfScreen) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        SafeIntent intent = new SafeIntent(getIntent());
        // startAppOrLoad puts this extra on the intent it forwards from the main process; with it,
        // the exit alpha transition replaces the default animation.
        if (intent.getBooleanExtra("rpk_is_need_finish_anim", false)) {
            this.overridePendingTransition(R.anim.fastapp_hw_full_loader_exit_alpha_in,
                R.anim.fastapp_hw_full_loader_exit_alpha_out);
        }
    }

    public void markRecordDirtyAsync() {
        // Runs markRecordDirty off the UI thread because it reads and writes the database.
        ExecutorHolder.getExecutor()
            .execute(() -> {
                markRecordDirty();
            });
    }

    public final void updateRecordAsync() {
        // A record for this process with the session's package only gets a new create time; a
        // missing record or one for another package is replaced through saveProcessInfo.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FastAppDBManager dbManager = FastAppDBManager.getInstance(activity);
                    String curProcessName = AppContext2.INSTANCE.getCurrentProcessName();
                    AppInfoRecord processRecord = dbManager.getProcessInfoByProcessName(curProcessName);
                    if (processRecord != null) {
                        String packageName = processRecord.getPackageName();
                        String oldPackName = pageSession.getPackageName();
                        if (null != packageName && packageName.equals(oldPackName)) {
                            processRecord.setCreateTime(System.currentTimeMillis());
                            List<AppInfoRecord> list = new ArrayList<>();
                            list.add(processRecord);
                            dbManager.saveProcessInfos(list);
                        } else {
                            saveProcessInfo();
                        }
                    } else {
                        saveProcessInfo();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 非主进程记录启动耗时
    public final void onActivityCreateTrace() {
        String currentProcess = ProcessUtils.getCurrentProcessName(this);
        // Only child processes start the startup timer, close the "ActivityCreate" step, reset the
        // splash ad state and report a cancelled open.
        if (!currentAppId.equals(currentProcess)) {
            StartupTimer.start(packageName, mainProcessOpenTime);
            StartupTimer.getOnceTimer("ActivityCreate").finishOnce();
            SplashAdManager.getInstance().reset();
            ReviewBackGuard.INSTANCE.reportCancelOpen(gameInstallHelper, pageSession);
        }
    }

    public final void saveSourceInfo(String source, int isNeedShortcut, RpkPageInfo rpkPageInfo) {
        new StringBuilder().append("saveSourceInfo: source=").append(source).append("isNeedShortcut ")
                .append(isNeedShortcut);
        // Without an SDK instance nothing is saved; with one, the source and shortcut type are
        // written back even when there is no page info.
        FastSDKInstance instance = getSDKInstance();
        if (instance != null) {
            FastAppInfo3 pi = instance.getPackageInfo();
            pi.setSource(source);
            pi.setNeedShortcut(isNeedShortcut);
            if (rpkPageInfo == null) {
                instance.setPackageInfo(pi);
                return;
            }

            JSONObject pageParams = rpkPageInfo.getPageParams();
            if (pageParams != null) {
                // The launch detail id from the page params is stored in both the package info and
                // pageSession; the ad-show value goes only to pageSession.
                if (pageParams.containsKey("__PARAM_LAUNCH_AG_DETAILID__")){
                    String agDetailID = pageParams.getString("__PARAM_LAUNCH_AG_DETAILID__");
                    FastLogUtils.iF(TAG, "contains key __PARAM_LAUNCH_AG_DETAILID__ " + agDetailID);
                    pi.setAgDetailId(agDetailID);
                    pageSession.setAgDetailID(agDetailID);

                }
                if (pageParams.containsKey("__PARAM_LAUNCH_AG_ADSHOW__")) {
                    String adShow = pageParams.getString("__PARAM_LAUNCH_AG_ADSHOW__");
                    FastLogUtils.iF(TAG, "contains key __PARAM_LAUNCH_AG_ADSHOW__ " + adShow);
                    pageSession.setAdShow(adShow);
                }

            }
            instance.setPackageInfo(pi);
        }
    }

    public final void applyForceUpdateFromStatus(int rpkStatus) {
        // 第 4 位表示强制更新
        if ((rpkStatus & 8) != 0) {
            FastLogUtils.iF(TAG,
                "rpk is force update");
            pageSession.setForceUpdate(true);
        }
    }

    /**
     * The boolean means "first creation", as onCreate passes savedInstanceState == null. The
     * content view is set up, launch parameters are built from the page info or the "rpk_load_*"
     * extras, the protocol check runs, and the activity finishes.
     */
    public final void handleProtocolJump(Intent intent, boolean savedInstanceState) {
        super.setupContentView(savedInstanceState);
        SafeIntent safeIntent = new SafeIntent(intent);

        LaunchParams launchParams = new LaunchParams();
        String process = AppContext2.INSTANCE.getCurrentProcessName();
        new StringBuilder().append("process ").append(process);
        // A process name is set only outside the main process.
        if (!currentAppId.equals(process)) {
            launchParams.setProcessName(process);
        }

        Serializable rpkPageInfo = null;

        try {
            rpkPageInfo = safeIntent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {
        }

        if (rpkPageInfo instanceof RpkPageInfo) {
            RpkPageInfo rpkPageInfoActual = (RpkPageInfo) rpkPageInfo;
            FastLogUtils.iF(TAG, "RpkPageInfo shoProtocol source =" + rpkPageInfoActual.getSource());
            launchParams.setRpkPageInfo(rpkPageInfoActual);
        } else {
            // With neither page info nor extras the launch parameters carry only the jump type and
            // maybe the process name.
            if (safeIntent.getExtras() != null) {
                String path = safeIntent.getStringExtra("rpk_load_path");
                String appId = safeIntent.getStringExtra("rpk_load_app_id");
                String packgeName = safeIntent.getStringExtra("rpk_load_package");

                String newSource = safeIntent.getStringExtra("rpk_load_source");
                FastLogUtils.iF(TAG, "shoProtocol newSource =" + newSource);
                if (newSource == null) {
                    newSource = "";
                }

                String pageUri = safeIntent.getStringExtra("rpk_load_pageuri");
                String hash = safeIntent.getStringExtra("rpk_load_hash");
                String type = safeIntent.getStringExtra("rpk_load_type");

                LaunchInfo launchInfo = new LaunchInfo();
                launchInfo.setRpkPath(path);
                launchInfo.setAppId(appId);
                launchInfo.setPackageName(packgeName);
                launchInfo.setSource(newSource);
                launchInfo.setPageUri(pageUri);
                launchInfo.setHash(hash);

                launchParams.setAppType(type);
                launchParams.setLaunchInfo(launchInfo);
            }
        }

        LaunchParams.JumpType RPK_LOADER_JUMP = LaunchParams.JumpType.RPK_LOADER_JUMP;
        launchParams.setJumpType(RPK_LOADER_JUMP);
        // Passes the static activity; this activity finishes right after, whatever the check
        // returns.
        ProtocolUtils.INSTANCE.canJumpToProtocol(activity, launchParams);
        finish();
    }

    public final void startAppOrLoad(Intent intent, boolean isSavedInstanceState) {
        String processName = AppContext2.INSTANCE.getCurrentProcessName();

        // The main process never loads the package itself: it tags the intent and forwards it,
        // finishing once the launch calls back.
        if (currentAppId.equals(processName)) {
            FastLogUtils.iF(TAG, "startApp rpkPageInfo begin APP_PROCESS_MAIN");
            if (intent == null) {
                return;
            }
            hasPendingLoad2 = intent.getBooleanExtra("no_unregister_download_callback", false);
            // Example: an open time of 0 from a history launch sends startTimeMillis instead, so
            // the next process measures from this onCreate.
            intent.putExtra("rpk_main_process_open_time",
                mainProcessOpenTime <= 0 ? startTimeMillis : mainProcessOpenTime);
            intent.putExtra("rpk_is_need_finish_anim", true);
            FastAppManager.getInstance()
                .launchActivity(
                    PrivateRpkLoaderActivityEntry.this,
                    intent,
                    () -> finishAfterLaunch());
        } else {
            FastLogUtils.iF(TAG, "rpkPageInfo begin pageSession.getLoadType" + pageSession.getLoadType());
            // The process-info query runs only when no URI is known and the load type is not 0; a
            // load type of 0 loads at once even with a null URI.
            if (pageSession.getUri() == null && pageSession.getLoadType() != 0) {
                // Status 3 follows the 2 added by showRiskTips, marking that the load waits for
                // the query.
                pageSession.appendOpenStatus(3);
                queryProcessInfo();
            } else {
                loadRpk();
            }
            // The content view is set up after the load or query has started, in both cases.
            super.setupContentView(isSavedInstanceState);
            // 注册 push
            PushTool.INSTANCE.registerEngineToken(null);
        }
    }

}
