/*
 * Collects timing records for one quick app launch and sends them as a single rpkOpenCost BI
 * event. start resets the shared static state, starts a HandlerThread and schedules a 20-second
 * timeout that resets everything if no report arrives first. Named timers come from getTimer or
 * getOnceTimer and are kept in recordsByName. begin and end measure an interval, while finishOnce
 * measures from the launch time; both append their results to costRecords on the beat thread.
 * reportAllTimeCost closes the AllTaskCost timer and queues reportRpkOpen, which builds the
 * parameter map, sends it and resets the session.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.common.dfx.DFXUtils;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.distribute.bean.RemoteDistributeProfile;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.common.HbsProfile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 快应用内部任务打点，主要记录下载、加载、打开页面相关打点（秒开）
 *
 */
public class StartupTimer {
    public static final String LOG_TAG = "AppStartUpRecord";
    public static final int INITIAL_CAPACITY = 16;
    /**
     * Created by start and torn down by reset; when it is null, runOnBeatThread drops the task.
     */
    public static HandlerThread beatThread;
    public static Handler beatHandler;

    /**
     * Launch time in epoch milliseconds; startOffsetMillis and once-record costs are measured
     * against it.
     */
    public static long globalStartMillis;

    /**
     * Appended on the beat thread by appendRecord and putRemoteParams, and emptied by reset.
     */
    public static final JSONArray costRecords = new JSONArray();
    /**
     * Handed out by getTimer and getOnceTimer while stopped, so callers never receive null.
     */
    public static final StartupTimer NOOP_RECORD = new StartupTimer(null, false);
    /**
     * One timer per name for the session; a repeated name returns the existing entry, so the first
     * once/interval choice wins.
     */
    public final static Map<String, StartupTimer> recordsByName = new ConcurrentHashMap<>();
    /**
     * Copied first into the report map, so any key that reportRpkOpen puts later replaces the same
     * key from here.
     */
    public final static Map<String, String> extraParams = new HashMap<>();

    /**
     * When true, the report adds extraEvent=showAgreement; reset does not clear this flag.
     */
    public static boolean agreementShown = false;

    /**
     * True between sessions; volatile so that timer methods on other threads see start and reset
     * without taking LOCK.
     */
    public static volatile boolean stopped = true;

    public static String packageName = "";

    /**
     * Zero-length array used as the monitor for start, reset, reportAllTimeCost and record lookup.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * Filled by recordLocalProfile; reset does not clear it, so entries from successive calls
     * accumulate.
     */
    public static final JSONArray profileRecords = new JSONArray();

    public final boolean isOnceRecord;
    public final String taskName;

    /**
     * beginMillis is set by begin and costMillis by end or finishOnce; startOffsetMillis is begin
     * time minus launch time, e.g. a launch at 1000 and a begin at 1250 give 250.
     */
    public long beginMillis = 0L;
    public long startOffsetMillis = 0L;
    public long costMillis = 0L;
    public boolean started = false;

    /**
     * Runs the task inline when already on the beat looper and posts it otherwise, so every record
     * append happens on one thread; with no session handler the task is dropped.
     */
    public static void runOnBeatThread(Runnable runnable) {
        Handler handler = beatHandler;
        if (handler == null) {
            return;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Holding LOCK stops a concurrent reset from nulling beatHandler between the stopped check and
     * the post; the AllTaskCost append is queued before reportRpkOpen, so the report includes it.
     */
    public static void reportAllTimeCost(boolean isOpenSuccess, boolean isForceUpdate, String openStatus) {
        synchronized (LOCK) {
            if (!stopped) {
                getOnceTimer("AllTaskCost").finishOnce();
                beatHandler.post(() -> reportRpkOpen(isForceUpdate, isOpenSuccess, openStatus));
            }
        }
    }

    /**
     * Removes pending callbacks, including the 20-second timeout, quits the looper and empties the
     * per-session collections. When it runs on the beat thread, as from the timeout or
     * reportRpkOpen, the current message still finishes.
     */
    public static void reset(boolean isTimeout) {
        synchronized (LOCK) {
            if (isTimeout) {
                FastLogUtils.iF(LOG_TAG, "App start up thread stop for timeout.");
            }

            if (beatHandler != null) {
                beatHandler.removeCallbacksAndMessages(null);
                beatHandler = null;
            }
            if (beatThread != null) {
                beatThread.getLooper().quit();
                beatThread = null;
            }

            stopped = true;
            costRecords.clear();
            recordsByName.clear();
            extraParams.clear();
        }
    }

    /**
     * Timers are normally obtained through getTimer or getOnceTimer so that each name maps to one
     * instance.
     */
    public StartupTimer(String taskName, boolean isOnceRecord) {
        this.taskName = taskName;
        this.isOnceRecord = isOnceRecord;
    }

    /**
     * Builds an {action, cost} object, the shape also used for remote and local profile entries.
     */
    public static JSONObject createCostItem(String taskName, long cost) {
        JSONObject costItem = new JSONObject();
        costItem.put("action", taskName);
        costItem.put("cost", cost);
        return costItem;
    }

    /**
     * The ordered JSONObject keeps action, cost and start in insertion order when serialized;
     * start is added only for interval timers.
     */
    @WorkerThread
    public static void appendRecord(StartupTimer timer) {
        final JSONObject recordItem = new JSONObject(INITIAL_CAPACITY, true);
        recordItem.put("action", timer.taskName);
        recordItem.put("cost", timer.costMillis);
        if (!timer.isOnceRecord) {
            recordItem.put("start", timer.startOffsetMillis);
        }
        costRecords.add(recordItem);
    }

    /**
     * Runs on the beat thread 20 seconds after start unless reset has removed it first.
     */
    public static void onBeatTimeout() {
        reset(true);
    }

    public static void start(String packageName, long startupTime) {
        synchronized (LOCK) {
            // A startupTime of 0 means now, e.g. calling at 5000 ms with 0 gives globalStartMillis
            // 5000.
            globalStartMillis = (startupTime == 0L) ? System.currentTimeMillis() : startupTime;
            StartupTimer.packageName = packageName;

            // Tears down any earlier session first; re-entering LOCK here is allowed because Java
            // monitors are reentrant.
            reset(false);

            beatThread = new HandlerThread("AppBeatThread");
            beatThread.start();
            beatHandler = new Handler(beatThread.getLooper());
            stopped = false;
            // Ends the session if no report resets it within 20 seconds.
            beatHandler.postDelayed(() -> onBeatTimeout(), 20000L);
            costRecords.clear();
            recordsByName.clear();
            extraParams.clear();
        }
    }


    /**
     * Reporting is skipped once the session has stopped or when running in the APK loader
     * environment.
     */
    public static boolean shouldReport() {
        return !stopped && !QAEnvironment.isApkLoader();
    }

    /**
     * 记录远程办法cost
     *
     * @param array 远程各阶段耗时记录
     */
    public static void putRemoteParams(JSONArray array, RemoteDistributeProfile profile, RpkShareData rpkData) {
        // Runs on the beat thread through reportRemoteCost; setting openType to download keeps
        // reportRpkOpen from labelling the launch local.
        costRecords.addAll(array);
        extraParams.put("isIpv6Request", profile.isIPv6Request() + "");
        extraParams.put("isIpDirectRequest", profile.isIpDirectRequest() + "");
        extraParams.put("rpkType", rpkData.getRpkType().name());
        extraParams.put("openType", "download");
    }

    public static void reportRpkOpen(boolean isForceUpdate, boolean isOpenSuccess, String openStatus) {
        try {
            // The raw records are logged before the shouldReport check, so they appear even when
            // the event is suppressed.
            String packageName = StartupTimer.packageName;
            String customRecord = costRecords.toJSONString();
            String paramRecord = extraParams.toString();
            StartInfo info = StartInfo.INSTANCE;
            FastLogUtils.iF(LOG_TAG, "packageName: " + packageName + " rpk load report:" + customRecord + " | " + paramRecord
                    + " | isForceUpdate = " + isForceUpdate + " | isSandboxOpen = " + info.isSandboxOpen());
            FastLogUtils.iF(LOG_TAG, "Hbs_profile:" + HbsProfile.getInstance().getHbsProfile());
            // The session is still reset when reporting is off, so the timeout and collections do
            // not linger.
            if (!shouldReport()) {
                reset(false);
                return;
            }
            // Starting from extraParams puts the remote flags first; keys added afterwards replace
            // extras with the same name.
            final LinkedHashMap<String, String> params = new LinkedHashMap<>(extraParams);
            params.put("packageName", packageName);
            params.put("appVersion", getAppVersion());
            params.put("traceId", TraceIdStore.getTraceId(packageName));
            params.put("event", "startAllTimeCost");
            String startSrc = AppOperationReporter.getInstance().getStartSrc();
            params.put("openSuccess", String.valueOf(isOpenSuccess));
            params.put("startSrc", startSrc);
            // Without an openType from putRemoteParams, the launch is labelled local.
            if (!extraParams.containsKey("openType")) {
                params.put("openType", "local");
            }

            params.put("detail", costRecords.toJSONString());
            params.put("availMemory", DFXUtils.getAvailMemory(AppContext.getInstance().getApplication()));
            params.put("isLowMemory", DFXUtils.isLowMemory(AppContext.getInstance().getApplication()) + "");
            params.put("hasSplashAd", SplashAdManager.getInstance().isStarted() + "");
            params.put("isForceUpdate", isForceUpdate + "");
            if (agreementShown) {
                params.put("extraEvent", "showAgreement");
            }

            AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
            // True only when app info exists and its game flag equals 1; with no app info this is
            // false and appType falls back to fastapp.
            params.put("isGame", String.valueOf(appInfo != null && appInfo.getGame() == 1));
            if (appInfo != null) {
                params.put("appType", appInfo.getAppType());
            } else {
                params.put("appType", "fastapp");
            }
            params.put("openStatus", openStatus);
            // lastOpenStatus keeps the last comma-separated entry, e.g. "a,b,c" gives "c"; a
            // string made only of commas splits to an empty array and adds nothing.
            if (openStatus != null) {
                String[] arr = openStatus.split(",");
                if (arr.length > 0) {
                    params.put("lastOpenStatus", arr[arr.length - 1]);
                }
            }
            if (!TextUtils.isEmpty(info.getPagePath())) {
                params.put("path", info.getPagePath());
            }
            params.put("appJsSize", info.getAppJsSize() + "");
            params.put("pageIndexSize", info.getPageIndexSize() + "");

            // Read from this package's MMKV store and added only when non-empty.
            String tagName = MmkvStore.getMmkv(packageName).getString("tagName", "");
            if (!TextUtils.isEmpty(tagName)) {
                params.put("tagName", tagName);
            }
            params.put("isSandboxOpen", info.isSandboxOpen() + "");
            params.put("result", MaintainDataReporter.getInstance().isShowDialog() + "");

            new StringBuilder().append("rpkOpenCost: ").append(params.toString());
            // Sends the map as the rpkOpenCost event; the reset that follows ends the session and
            // cancels the timeout.
            BiReporter2.onEventWithUserExp(AppContext.getInstance().getApplication(), BiHelper.getBiConfig(),
                    "rpkOpenCost", params);
            reset(false);
        } catch (Exception e) {
            new StringBuilder().append("stop and report failed for exception:").append(e.getMessage());
        }
    }

    /**
     * Returns an empty string when no app info is loaded.
     */
    public static String getAppVersion() {
        AppInfo2 appInfo = AppPageRouter.getInstance().getAppInfo();
        if (appInfo != null) {
            return appInfo.getVersionName();
        }
        return "";
    }

    /**
     * Returns the live array rather than a copy, so callers see later additions.
     */
    public static JSONArray getProfileRecords() {
        return profileRecords;
    }


    /**
     * Under LOCK the check and the put happen as one step, so two threads asking for the same name
     * get one instance; a later call's once flag is ignored for an existing name.
     */
    public static StartupTimer getOrCreateRecord(String name, boolean once) {
        synchronized (LOCK) {
            final Map<String, StartupTimer> map = recordsByName;
            if (map.containsKey(name)) {
                return map.get(name);
            }

            StartupTimer record = new StartupTimer(name, once);
            map.put(name, record);
            return record;
        }
    }



    /**
     * Returns NOOP_RECORD between sessions; otherwise returns the named interval timer.
     */
    public static StartupTimer getTimer(String name) {
        if (stopped) {
            return NOOP_RECORD;
        }
        return getOrCreateRecord(name, false);
    }

    /**
     * Same as getTimer but creates a once-record, whose cost is measured from launch.
     */
    public static StartupTimer getOnceTimer(String name) {
        if (stopped) {
            return NOOP_RECORD;
        }
        return getOrCreateRecord(name, true);
    }

    /**
     * 获取远程快应用时各个cost
     */
    public static void reportRemoteCost(RpkShareData rpkData) {
        // Without a profile nothing is recorded.
        RemoteDistributeProfile profile = rpkData.getProfile();
        if (profile == null) {
            return;
        }
        // Each stage cost is end minus start, e.g. a download from 1200 to 1650 gives 450; the
        // array is built on the caller's thread.
        JSONArray remoteJsonArray = new JSONArray(){
            private static final long serialVersionUID = 4228244059805360209L;

            {
                add(newCostItem("RemoteDownload", profile.getDownloadEnd() - profile.getDownloadStart()));
                add(newCostItem("RemoteTask", profile.getRemoteTaskEnd() - profile.getRemoteTaskStart()));
                add(newCostItem("RemoteWriteFile", profile.getWriteFileEnd() - profile.getWriteFileStart()));
                add(newCostItem("RemoteQueryInfo", profile.getQueryEnd() - profile.getQueryStart()));
                add(newCostItem("RemoteInstall", profile.getInstallEnd() - profile.getInstallStart()));
            }
        };
        // Merged on the beat thread, and dropped if no session is running.
        runOnBeatThread(() -> putRemoteParams(remoteJsonArray, profile, rpkData));
    }

    /**
     * Maps the same profile spans to local metric names and appends them to profileRecords on the
     * calling thread, whether or not a session is running.
     */
    public static void recordLocalProfile(RpkShareData rpkData) {
        RemoteDistributeProfile profile = rpkData.getProfile();
        if (profile != null) {
            JSONArray localTimeArray = new JSONArray() {
                {
                    add(newCostItem("startAllTimeCost", profile.getRemoteTaskEnd() - profile.getRemoteTaskStart()));//全阶段打点
                    add(newCostItem("queryDetailTimeCost", profile.getQueryEnd() - profile.getQueryStart()));//查询详情
                    add(newCostItem("downloadTimeCost", profile.getDownloadEnd() - profile.getDownloadStart()));//下载时间
                    add(newCostItem("launchParseTimeCost", profile.getWriteFileEnd() - profile.getWriteFileStart()));//解析launch
                    add(newCostItem("rpkUnzipTimeCost", profile.getInstallEnd() - profile.getInstallStart()));//rpk解压
                }
            };
            profileRecords.addAll(localTimeArray);
            new StringBuilder().append("recordProfileBack: ").append(profileRecords);
        }
    }

    /**
     * Helper used inside the anonymous arrays; it delegates to createCostItem.
     */
    public static JSONObject newCostItem(String taskName, long cost) {
        return createCostItem(taskName, cost);
    }

    /**
     * Ignored for once-records and while stopped; calling it again restarts the interval.
     */
    public void begin() {
        if (!isOnceRecord && !stopped) {
            this.started = true;
            this.beginMillis = System.currentTimeMillis();
            this.startOffsetMillis = beginMillis - globalStartMillis;
        }
    }

    /**
     * Needs a prior begin, e.g. a begin at 1250 and an end at 1400 store 150; each call appends
     * another entry.
     */
    public void end() {
        if (!isOnceRecord && !stopped && started) {
            this.costMillis = System.currentTimeMillis() - beginMillis;
            runOnBeatThread(this::flushRecord);
        }
    }

    /**
     * Stays 0 until end or finishOnce has run.
     */
    public long getCost() {
        return costMillis;
    }

    /**
     * appendRecord chooses the fields from isOnceRecord, so the two flush methods produce the same
     * output.
     */
    public final void flushRecord() {
        appendRecord(this);
    }

    public final void flushOnceRecord() {
        appendRecord(this);
    }

    /**
     * Measures from launch rather than from begin, e.g. a launch at 1000 and a finish at 3200 give
     * 2200, recorded without a start offset.
     */
    public void finishOnce() {
        if (isOnceRecord && !stopped) {
            this.costMillis = System.currentTimeMillis() - globalStartMillis;
            runOnBeatThread(this::flushOnceRecord);
        }
    }
}
