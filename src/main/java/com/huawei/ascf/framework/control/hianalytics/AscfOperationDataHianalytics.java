/*
 * Tracks how long the hosted app runs and sends start and runtime operation events through one
 * shared instance. onCreate starts a run and reports ascfAppStart, and so does onResume after a
 * pause of at least 2000 ms. onPause records the pause time and schedules a timer. If no resume
 * arrives within 2000 ms, the timer reports ascfAppRuntime up to the pause time as a background
 * period and ends the run. onDestroy reports runtime up to the destroy time and resets all state.
 * The lifecycle methods and the timer task lock the instance, because the task runs on the Timer's
 * own thread.
 */
package com.huawei.ascf.framework.control.hianalytics;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hianalytics on operation data
 *
 * 界面启动、前后台切换等进行数据上报。
 */
public class AscfOperationDataHianalytics {
    /**
     * 单例对象
     */
    private static final AscfOperationDataHianalytics INSTANCE =
            new AscfOperationDataHianalytics();

    /**
     * 启动监听后台
     */
    private boolean pendingBackground;

    /**
     * 当前运行时间
     */
    private long runStartTime;

    /**
     * 暂停时间
     */
    private long pauseTime;

    /**
     * timer
     */
    private Timer timer;

    /**
     * timerTask
     */
    private TimerTask timerTask;

    /**
     * appPackageName
     */
    private String appPackageName;

    /**
     * firstStart
     */
    private boolean firstStart = true;

    /**
     * bundleLabel
     */
    private String bundleLabel;

    /**
     * bundleVersion
     */
    private String bundleVersion;


    /**
     * 单例
     *
     * @return AscfOperationDataHianalytics
     */
    public static AscfOperationDataHianalytics getInstance() {
        return INSTANCE;
    }

    /**
     * 重置
     */
    private void resetState() {
        // firstStart returns to true, so the first onResume after the next onCreate is again
        // treated as the initial one and starts no run.
        firstStart = true;
        pendingBackground = false;
        runStartTime = 0;
        pauseTime = 0;
        cancelTimers();
    }

    /**
     * 启动后台定时器
     */
    private void scheduleBackgroundTimer() {
        // A new Timer is created after cancelTimers has cancelled and nulled the old one, because
        // a cancelled java.util.Timer cannot schedule again.
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (AscfOperationDataHianalytics.this) {
                    // The identity check makes a replaced or cancelled task do nothing once it
                    // gets the lock. On a pause followed by a resume within 2000 ms, onResume has
                    // cleared pendingBackground and timerTask, so the old task skips reporting.
                    if (timerTask == this && pendingBackground) {
                        // Runtime is measured up to the pause time, not the firing time, so the
                        // 2000 ms wait is excluded: a run start of 10000 and a pause at 15000 give
                        // a runTime of 5000.
                        reportAppRuntime(pauseTime, "background");
                        pendingBackground = false;
                        runStartTime = 0;
                        pauseTime = 0;
                        cancelTimers();
                    }
                }
            }
        };
        timer.schedule(timerTask, 2000);
    }

    /**
     * 取消后台
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 设置bundleVersion
     *
     * @param bundleVersion bundleVersion
     */
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    /**
     * 界面恢复
     */
    public synchronized void onResume() {
        // Any pending background timer is dropped first, so a quick return keeps the current run
        // open and reports nothing.
        cancelTimers();
        pendingBackground = false;
        if (firstStart) {
            firstStart = false;
            AscfTrace.i("AscfOperationDataHianalytics", "onResume, first start");
        } else if (System.currentTimeMillis() - pauseTime >= 2000) {
            startRun("resume");
        }
    }

    /**
     * 设置bundleLabel
     * @param bundleLabel bundleLabel
     */
    public void setBundleLabel(String bundleLabel) {
        this.bundleLabel = bundleLabel;
    }

    /**
     * 界面暂停，启动监听
     */
    public synchronized void onPause() {
        // Each pause replaces the earlier pause time and timer task; an older task still queued
        // finds timerTask changed and does nothing.
        long pauseTime = System.currentTimeMillis();
        this.pauseTime = pauseTime;
        pendingBackground = true;
        scheduleBackgroundTimer();
    }

    /**
     * 设置应用包名
     * @param appPackageName appPackageName
     */
    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * 窗口释放
     */
    public synchronized void onDestroy() {
        long stopTime = System.currentTimeMillis();
        // Nothing is sent when no run is active, for example after the background timer has
        // already ended it.
        reportAppRuntime(stopTime, "destroy");
        resetState();
    }

    /**
     * 窗口创建
     */
    public synchronized void onCreate() {
        AscfTrace.i("AscfOperationDataHianalytics", "onCreate appstart Hianalytics");
        startRun("create");
    }

    /**
     * 上报运行时长
     *
     * @param timeEnd    timeEnd
     * @param lifePeriod lifePeriod
     */
    public void reportAppRuntime(long timeEnd, String lifePeriod) {
        if (runStartTime == 0) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appId", AppInstanceManager.getCurrentAppId());
        mapValue.put("appPackageName", appPackageName);
        // runTime is timeEnd minus the run start, in milliseconds, written as text.
        mapValue.put("runTime", "" + (timeEnd - runStartTime));
        mapValue.put("startSrc", StartInfo.INSTANCE.getStartSrc());
        mapValue.put("pid", String.valueOf(android.os.Process.myPid()));
        mapValue.put("lifePeriod", lifePeriod);
        mapValue.put("bundleLabel", bundleLabel);
        mapValue.put("bundleVersion", bundleVersion);
        AscfAnalytics.reportOperationEvent("ascfAppRuntime", mapValue, true);
        AscfTrace.d(
                "AscfOperationDataHianalytics", "ascfappruntime msg=" + mapValue);
    }

    /**
     * 开始运行
     *
     * @param lifePeriod lifePeriod
     */
    private void startRun(String lifePeriod) {
        // The guard keeps a second start from resetting the clock or sending a duplicate start
        // event.
        if (runStartTime != 0) {
            return;
        }
        runStartTime = System.currentTimeMillis();
        reportAppStart(lifePeriod);
    }

    /**
     * 上报应用启动
     *
     * @param lifePeriod lifePeriod
     */
    public void reportAppStart(String lifePeriod) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appId", AppInstanceManager.getCurrentAppId());
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("startSrc", StartInfo.INSTANCE.getStartSrc());
        mapValue.put("pid", String.valueOf(android.os.Process.myPid()));
        mapValue.put("lifePeriod", lifePeriod);
        mapValue.put("bundleLabel", bundleLabel);
        mapValue.put("bundleVersion", bundleVersion);
        AscfAnalytics.reportOperationEvent("ascfAppStart", mapValue, true);
        AscfTrace.d(
                "AscfOperationDataHianalytics", "ascfappstart msg=" + mapValue);
    }
}
