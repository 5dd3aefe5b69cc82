/*
 * Samples CPU usage and memory at app lifecycle points and reports them as one statistics event.
 * Callers pass an integer message code to record or recordError. The call is dropped unless
 * monitoring is enabled and no submit has happened yet; otherwise it is queued to a handler on a
 * dedicated background thread, where handleMessage builds a MonitorData snapshot and either adds
 * it to mEvent or caches it in mCachedMap. The launch code starts a self-rescheduling timer of
 * launchDuration samples that ends once arrive is seen, and arrive starts a similar runDuration
 * timer. An error or close message calls submit, which merges the cache and common device fields
 * into the event, sends it, resets counters and CPU baselines, and blocks recording until
 * resetSubmitStatus.
 */
package com.baidu.swan.apps.core.launchtips.monitor.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.console.SwanAppLog;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.launch.model.SwanAppProperties;
import com.baidu.swan.apps.performance.data.SwanApiCostOpt;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.statistic.SwanAppUBCStatistic;
import com.baidu.swan.apps.statistic.event.SwanAppMonitorEvent;
import com.baidu.swan.apps.trace.ErrCode;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.game.ad.utils.CommonUtils;
import com.baidu.swan.pms.node.common.MemoryMonitorManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管控策略如下：
 * 1. launch数据从启动开始，每LAUNCH_INTERVAL记录一次，最多LAUNCH_LIMIT条
 * 2. runtime数据从arrive开始，每RUNTIME_INTERVAL记录一次，最多RUNTIME_LIMIT条
 * 3. 数据在关闭或出错时上传
 * 4. server下发配置解析错误时，使用本地默认值
 */
public class SwanAppMemoryMonitor {
    public static final String TAG = "SwanAppMemoryMonitor";
    private static final boolean DEBUG = SwanApp.DEBUG;
    /**
     * Read once from MemoryMonitorManager at class load. When false, the constructor leaves
     * isStart false, so every record call is ignored for the life of the process.
     */
    private static final boolean IS_MONITOR_ENABLE;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SwanAppMemoryMonitor sInstance = null;
    /**
     * Allows up to three fraction digits and drops trailing zeros: 1536.25 formats as "1536.25"
     * and 2048.0 as "2048".
     */
    private static final String FORMAT = "#.###";
    private static final String THREAD_NAME = "memory_monitor";
    /**
     * Milliseconds between launchDuration samples, converted from seconds in the static block.
     */
    private static final long LAUNCH_INTERVAL;
    private static final int LAUNCH_LIMIT;
    private static final long RUNTIME_INTERVAL;
    private static final int RUNTIME_LIMIT;
    private static boolean isStart = false;
    private static ActivityManager sActivityManager;
    /**
     * Defaults, in seconds or sample counts, used when the configured string does not parse: 0.5 s
     * becomes 500 ms and 5 s becomes 5000 ms.
     */
    private static final double LAUNCH_INTERVAL_DEFAULT = 0.5;
    private static final int LAUNCH_LIMIT_DEFAULT = 50;
    private static final double RUNTIME_INTERVAL_DEFAULT = 5;
    private static final int RUNTIME_LIMIT_DEFAULT = 100;

    private SwanAppMonitorEvent mEvent = new SwanAppMonitorEvent();

    private HandlerThread mMonitorThread;

    private Handler mMonitorHandler;

    /**
     * Opened on the first CPU read and rewound on later reads. Closed and set to null in
     * refreshCpuStatics.
     */
    private RandomAccessFile mProcStatFile;

    private RandomAccessFile mAppStatFile;

    private MonitorData mLaunchData;

    private MonitorData mPreloadStartData;

    private MonitorData mPreloadEndData;

    /**
     * Previous totals of all-CPU ticks and app CPU ticks. Null means no baseline yet, so the next
     * read only stores one.
     */
    private Long mLastCpuTime;

    private Long mLastAppCpuTime;

    /**
     * Set by submit so later records are dropped and a second submit does nothing, until
     * resetSubmitStatus clears it.
     */
    private AtomicBoolean mHasSubmit = new AtomicBoolean(false);

    /**
     * Snapshots keyed by message codes 1, 4 and 5, kept apart from the event. A repeat of the same
     * code overwrites its entry, and all entries reach the event only in submit.
     */
    private Map<Integer, MonitorData> mCachedMap = new HashMap<>(3);

    private DecimalFormat mFormatter = new DecimalFormat(FORMAT);

    /**
     * -1 means not yet read. Total memory is then read once per process and reused.
     */
    private static float sCachedTotalMemory = -1.0F;

    /**
     * Samples scheduled so far by the launch timer. Zero also means the timer has not started,
     * which the handler checks so it never starts the timer twice.
     */
    private int launchLogCount;

    private int runtimeLogCount;

    /**
     * Set by arrive and cleared by submit. While set, the launch timer stops and the runtime timer
     * keeps going.
     */
    private boolean mHasArrive;

    /**
     * Bytes per megabyte, used to turn ActivityManager byte counts into MB.
     */
    public static final float M_KILO = 1024 * 1024;

    public static final float K_KILO = 1024;

    public static final float SECONDS_TO_MILLS = 1000;

    static {
        // Config strings are parsed once when the class loads; a string that throws
        // NumberFormatException is logged and replaced by its default. Intervals go from seconds
        // to milliseconds with the fraction cut off, e.g. "1.25" gives 1250 ms and "0.0005" gives
        // 0 ms.
        IS_MONITOR_ENABLE = MemoryMonitorManager.getInstance().isMonitorEnable();
        LAUNCH_INTERVAL = (long) (safeParseDouble(MemoryMonitorManager.getInstance().getLaunchInterval(),
                LAUNCH_INTERVAL_DEFAULT) * SECONDS_TO_MILLS);
        RUNTIME_INTERVAL = (long) (safeParseDouble(MemoryMonitorManager.getInstance().getRuntimeInterval(),
                RUNTIME_INTERVAL_DEFAULT) * SECONDS_TO_MILLS);
        LAUNCH_LIMIT = safeParseInt(MemoryMonitorManager.getInstance().getLaunchLimit(),
                LAUNCH_LIMIT_DEFAULT);
        RUNTIME_LIMIT = safeParseInt(MemoryMonitorManager.getInstance().getRuntimeLimit(),
                RUNTIME_LIMIT_DEFAULT);
        sActivityManager =
                (ActivityManager) SwanAppRuntime.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private SwanAppMemoryMonitor() {
        if (IS_MONITOR_ENABLE) {
            isStart = true;
        }
    }

    /**
     * Lazy singleton with double-checked locking. Only the first call constructs the instance, and
     * that is when isStart is decided.
     */
    public static SwanAppMemoryMonitor getInstance() {
        if (sInstance == null) {
            synchronized (SwanAppMemoryMonitor.class) {
                if (sInstance == null) {
                    sInstance = new SwanAppMemoryMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the event and the handler thread on the first accepted record. Later calls reuse the
     * same thread, because release never clears mMonitorHandler.
     */
    private void ensure() {
        if (mEvent == null) {
            mEvent = new SwanAppMonitorEvent();
        }
        if (mMonitorHandler == null) {
            initHandler();
        }
    }

    /**
     * 上传后自动调用
     */
    public void release() {
        // Removing every callback and message cancels pending launch and runtime ticks as well as
        // queued records, while the background thread keeps running.
        if (mMonitorHandler != null) {
            mMonitorHandler.removeCallbacksAndMessages(null);
        }
        resetEvent();
    }

    private void resetEvent() {
        mEvent = new SwanAppMonitorEvent();
    }

    /**
     * 重置上传标志位，使其能够继续进行监控
     */
    public void resetSubmitStatus() {
        // Counters, CPU baselines and the cache were already cleared by submit, so after this the
        // monitor records as it did at first start.
        mHasSubmit.set(false);
        mEvent = new SwanAppMonitorEvent();
    }

    private boolean checkValid() {
        // All three must hold: the runtime switch in SwanApiCostOpt, the process-wide enable flag,
        // and no submit yet.
        return SwanApiCostOpt.isMemoryMonitorEnable() && isStart && !mHasSubmit.get();
    }

    private void initHandler() {
        // Every snapshot, including the reads of the CPU stat files, runs on this background
        // thread.
        mMonitorThread = new HandlerThread(THREAD_NAME);
        mMonitorThread.start();
        mMonitorHandler = new Handler(mMonitorThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message codes: 1 launch, 2 error, 3 arrive, 4 preload start, 5 preload end, 6
                // close, 7 navigation, 8 launch tick, 9 runtime tick; other codes are ignored.
                switch (msg.what) {
                    case 1:
                        mLaunchData = new MonitorData.Builder()
                                .setType("launch")
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        // The launch snapshot goes to the cache, not the event. The timer starts
                        // only on the first launch before arrive and only with a positive limit; a
                        // repeated launch just refreshes the cached snapshot.
                        mCachedMap.put(1, mLaunchData);
                        // 如果arrive存在，则不关注launch log计数
                        if (mHasArrive || launchLogCount != 0 || LAUNCH_LIMIT <= 0) {
                            return;
                        }
                        // Starting the timer counts as one scheduled sample. With limit 50 and 500
                        // ms, ticks run while the count is below 50, giving 50 launchDuration
                        // samples over about 25 s unless arrive comes first.
                        mMonitorHandler.sendEmptyMessageDelayed(8, LAUNCH_INTERVAL);
                        launchLogCount++;
                        break;

                    case 3:
                        MonitorData arriveData = new MonitorData.Builder()
                                .setType("arrive")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        // Arrive goes straight into the event. Setting mHasArrive makes the next
                        // launch tick end the launch timer.
                        mEvent.precessData(msg.what, arriveData);
                        mHasArrive = true;
                        // 如果runtime记录已经开启，则不重复开启
                        if (runtimeLogCount != 0 || RUNTIME_LIMIT <= 0) {
                            return;
                        }
                        // Starts only while runtimeLogCount is zero, so a second arrive neither
                        // restarts nor doubles the timer. Once the timer reaches its limit, it
                        // stays off until submit resets the count.
                        mMonitorHandler.sendEmptyMessageDelayed(9, RUNTIME_INTERVAL);
                        runtimeLogCount++;
                        break;

                    case 4:
                        mPreloadStartData = new MonitorData.Builder()
                                .setType("preloadStart")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        mCachedMap.put(4, mPreloadStartData);
                        break;

                    case 5:
                        mPreloadEndData = new MonitorData.Builder()
                                .setType("preloadEnd")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        mCachedMap.put(5, mPreloadEndData);
                        break;

                    case 2:
                        // String.valueOf turns a null obj into the text "null" instead of
                        // throwing.
                        String error = String.valueOf(msg.obj);
                        MonitorData errorData = new MonitorData.Builder()
                                .setType("error")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .setErrorCode(error)
                                .build();
                        mEvent.precessData(msg.what, errorData);
                        // The error snapshot is added before submit so it is part of the sent
                        // event. Submit also cancels both timers.
                        submit();
                        break;

                    case 6:
                        MonitorData closeData = new MonitorData.Builder()
                                .setType("close")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        mEvent.precessData(msg.what, closeData);
                        // Same as error: the close snapshot is included, then the event is sent.
                        submit();
                        break;

                    case 7:
                        // Expects a String obj, as record(int, String) sends. A null obj gives a
                        // null navigate type.
                        String navigateType = (String) msg.obj;
                        MonitorData navigationData = new MonitorData.Builder()
                                .setType("navigation")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .setNavigateType(navigateType)
                                .build();
                        mEvent.precessData(msg.what, navigationData);
                        break;

                    case 8:
                        MonitorData launchData = new MonitorData.Builder()
                                .setType("launchDuration")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .build();
                        // Launch ticks carry CPU only, with no memory readings.
                        mEvent.precessData(msg.what, launchData);
                        // 如果arrive已经存在，停止record launch log
                        if (mHasArrive) {
                            // Once arrive has been seen, the launch timer ends without
                            // rescheduling.
                            return;
                        }
                        // The count was raised each time a tick was scheduled, so reaching the
                        // limit here means this was the last sample.
                        if (launchLogCount >= LAUNCH_LIMIT) {
                            return;
                        }
                        mMonitorHandler.sendEmptyMessageDelayed(8, LAUNCH_INTERVAL);
                        launchLogCount++;
                        break;

                    case 9:
                        MonitorData runtimeData = new MonitorData.Builder()
                                .setType("runDuration")
                                .setPath(SwanAppUtils.getCurSwanAppPageParam().getPage())
                                .setTime(System.currentTimeMillis())
                                .setCpu(getCpuUsage())
                                .setFreeMemory(getFreeMemory())
                                .setUsedMemory(getUsedMemory())
                                .build();
                        mEvent.precessData(msg.what, runtimeData);
                        // 如果仍处于arrive状态下，继续记录运行时性能数据
                        if (!mHasArrive) {
                            // A cleared mHasArrive, as after submit, ends the runtime timer.
                            // Otherwise, with the defaults of 100 samples at 5000 ms, it runs for
                            // about 500 s.
                            return;
                        }
                        if (runtimeLogCount >= RUNTIME_LIMIT) {
                            return;
                        }
                        mMonitorHandler.sendEmptyMessageDelayed(9, RUNTIME_INTERVAL);
                        runtimeLogCount++;
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Dropped silently when checkValid fails. Otherwise the message is queued, so the snapshot and
     * its timestamp are taken on the monitor thread when it is handled, not at call time.
     */
    public void record(int msg) {
        if (!checkValid()) {
            return;
        }
        ensure();
        mMonitorHandler.sendEmptyMessage(msg);
    }

    /**
     * The handler reads obj for code 7 as the navigate type and for code 2 as the error code.
     */
    public void record(int msg, String obj) {
        if (!checkValid()) {
            return;
        }
        ensure();
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        mMonitorHandler.sendMessage(message);
    }

    /**
     * Sends the numeric error code as text. With code 2, the handler stores it as the error code
     * and submits.
     */
    public void recordError(int msg, ErrCode errCode) {
        if (!checkValid()) {
            return;
        }
        ensure();
        Message message = new Message();
        message.what = msg;
        message.obj = String.valueOf(errCode.code());
        mMonitorHandler.sendMessage(message);
    }

    /**
     * Order matters. The flag is set first so later records are refused, and mHasArrive is cleared
     * so the runtime timer stops. Common fields and cached snapshots are added before sending.
     * Resets and release come after sending, because release swaps mEvent for a new one.
     */
    public void submit() {
        if (mHasSubmit.get()) {
            return;
        }
        mHasSubmit.set(true);
        mHasArrive = false;
        addCommonParams();
        addPreLaunchData();
        SwanAppUBCStatistic.onEvent("5336", mEvent);
        refreshCount();
        refreshCpuStatics();
        release();
    }

    private void refreshCount() {
        launchLogCount = 0;
        runtimeLogCount = 0;
    }

    /**
     * With both baselines cleared, the first CPU read of the next session only stores a new
     * baseline and returns "0.0". The cached launch and preload snapshots are dropped as well.
     */
    private void refreshCpuStatics() {
        mLastCpuTime = null;
        mLastAppCpuTime = null;
        // Both stat files are closed and cleared, so the next CPU read reopens them.
        closeStatFile(mProcStatFile);
        closeStatFile(mAppStatFile);
        mProcStatFile = null;
        mAppStatFile = null;
        mLaunchData = null;
        mPreloadStartData = null;
        mPreloadEndData = null;
        mCachedMap.clear();
    }

    /**
     * A close failure is only printed; the caller sets the field to null either way.
     */
    private static void closeStatFile(RandomAccessFile file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Device fields are added only at submit time. Total memory comes from the per-process cache.
     */
    private void addCommonParams() {
        SwanAppProperties properties = Swan.get().getApp().getInfo();
        int frameType = Swan.get().getFrameType();
        mEvent.setSource(properties.getLaunchFrom());
        mEvent.setFrom(SwanAppUBCStatistic.getUBCFrom(frameType));
        mEvent.setDevice(CommonUtils.getDeviceModel());
        mEvent.setPerformanceLevel(SwanAppRuntime.getSwanDevicePerformance().getPerformanceLevel());
        mEvent.setMemorySize(getCachedTotalMemory());
    }

    /**
     * Adds each cached snapshot under its own message code, so the event receives them as launch,
     * preload start and preload end entries.
     */
    private void addPreLaunchData() {
        for (Integer key : mCachedMap.keySet()) {
            mEvent.precessData(key, mCachedMap.get(key));
        }
    }

    private float getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        sActivityManager.getMemoryInfo(mi);
        // totalMem is in bytes, e.g. 4294967296 / (1024 * 1024) = 4096.0 MB.
        return (float) mi.totalMem / M_KILO;
    }

    private String getFreeMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        sActivityManager.getMemoryInfo(mi);
        // Available system memory in MB, e.g. 1610612736 bytes gives "1536".
        return formatDecimal((float) mi.availMem / M_KILO);
    }

    private String getUsedMemory() {
        // Debug.getPss reports this process's PSS in KB, so dividing by 1024 gives MB, e.g. 153600
        // KB gives "150".
        int pss = Debug.getPss();
        return formatDecimal(pss / 1024f);
    }

    private String formatDecimal(float input) {
        return mFormatter.format(input);
    }

    /**
     * Only NumberFormatException is caught. The bad string is logged to file and the default is
     * returned.
     */
    private static double safeParseDouble(String doubleValue, double defaultDouble) {
        try {
            return Double.parseDouble(doubleValue);
        } catch (NumberFormatException e) {
            SwanAppLog.logToFile(TAG, "server下发配置格式有误，期望转换后为double型，实际为: " + doubleValue);
        }

        return defaultDouble;
    }

    private static int safeParseInt(String intValue, int defaultInt) {
        try {
            return Integer.parseInt(intValue);
        } catch (NumberFormatException e) {
            SwanAppLog.logToFile(TAG, "server下发配置格式有误，期望转换后为int型，实际为: " + intValue);
        }

        return defaultInt;
    }

    /**
     * cpu占用率 = 应用cpu时间变化量 / 总的cpu时间变化量
     */
    public String getCpuUsage() {
        if (Build.VERSION.SDK_INT >= 26) {
            return getCpuUsageFowHigherVersion();
        } else {
            return getCpuUsageFowLowerVersion();
        }
    }

    private String getCpuUsageFowHigherVersion() {
        return "";
    }

    /**
     * 通过 /proc/stat 和 /proc/PID/stat 计算应用的cpu占用率，首次调用返回0
     */
    private String getCpuUsageFowLowerVersion() {
        // The result is the app's share of all CPU time since the previous call, as a percentage.
        // It is "0.0" on the first call, and also when reading or parsing throws, in which case
        // the baselines keep their old values.
        float cpuUsage = 0;
        try {
            // The files stay open and are rewound with seek(0). The kernel regenerates /proc
            // contents on each read, so rereading gives current counters.
            if (mProcStatFile != null && mAppStatFile != null) {
                mProcStatFile.seek(0);
                mAppStatFile.seek(0);
            } else {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            }
            String cpuLine = mProcStatFile.readLine();
            String appStatLine = mAppStatFile.readLine();
            // The first line of /proc/stat starts with "cpu" and two spaces, so split(" ") leaves
            // an empty element at index 1 and the counters start at index 2.
            String[] cpuInfo = cpuLine.split(" ");
            String[] appStatInfo = appStatLine.split(" ");
            // Sum of the user, nice, system, idle, iowait, irq and softirq ticks across all cores.
            long cpu = Long.parseLong(cpuInfo[2]) + Long.parseLong(cpuInfo[3]) + Long.parseLong(cpuInfo[4])
                    + Long.parseLong(cpuInfo[5]) + Long.parseLong(cpuInfo[6])
                    + Long.parseLong(cpuInfo[7]) + Long.parseLong(cpuInfo[8]);
            // utime plus stime, fields 14 and 15 of /proc/PID/stat at zero-based indices 13 and
            // 14.
            long appCpu = Long.parseLong(appStatInfo[13]) + Long.parseLong(appStatInfo[14]);

            // No baseline yet, so this reading becomes the baseline and 0 is reported.
            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = cpu;
                mLastAppCpuTime = appCpu;
                return String.valueOf(cpuUsage);
            }
            if (mLastCpuTime != null && mLastAppCpuTime != null) {
                // Example: previous totals 10000 and 200, now 10400 and 240, giving 100 * 40 / 400
                // = 10.0, returned as "10.0". An unchanged total gives NaN or Infinity from float
                // division by zero.
                cpuUsage = 100 * ((float) (appCpu - mLastAppCpuTime) / (float) (cpu - mLastCpuTime));
            }
            mLastCpuTime = cpu;
            mLastAppCpuTime = appCpu;
        } catch (Exception e) {
            SwanAppLog.e(TAG, "get cpu usage error");
            e.printStackTrace();
        }
        return String.valueOf(cpuUsage);
    }

    /**
     * Reads total memory once per process and formats it, e.g. 4096.0 gives "4096".
     */
    private String getCachedTotalMemory() {
        if (sCachedTotalMemory < 0) {
            sCachedTotalMemory = getTotalMemory();
        }
        return formatDecimal(sCachedTotalMemory);
    }
}
