/*
 * Times the stages of one app launch using static state and reports each closed stage to startup
 * statistics. startLaunch opens a session and records its name as a pending start. Each later
 * recordEvent with a new key marks that key's start, and a second call with the same key closes
 * it, logging and reporting the elapsed time. finishLaunch closes the named event, ends the
 * session and reports the total time since launchStartTime. All fields are static and shared
 * across callers; only launching is volatile.
 */
package com.huawei.ascf.framework.capability.trace;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartUpMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动阶段跟踪
 */
public class LaunchTraceUtil {
    private static final String TAG = "LaunchTraceUtil";

    /**
     * Time base for every untilNow value. A value of 0 means unset, and recordEvent then adopts
     * the current time.
     */
    private static long launchStartTime;
    /**
     * Time and name of the last closed event, used to log the interval to the next newly opened
     * key.
     */
    private static long lastEventTime;
    private static String lastEventName = "";
    /**
     * Keys whose start has been seen but whose end has not, each mapped to its start time in
     * milliseconds.
     */
    private static final Map<String, Long> pendingEvents = new HashMap<>();
    private static volatile boolean launching = false;

    /**
     * 开始一次Launch跟踪
     *
     * @param launchName 启动事件名
     * @param startTime 启动开始时间
     */
    public static void startLaunch(final String launchName, final long startTime) {
        // A startLaunch during an active session is ignored, so it neither clears pending events
        // nor moves the start time.
        if (launching) {
            return;
        }
        launching = true;
        // reset zeroes the times, so it must run before the new start time is stored.
        reset();
        launchStartTime = startTime;
        lastEventTime = startTime;
        pendingEvents.put(launchName, startTime);
    }

    public static long getLaunchStartTime() {
        return launchStartTime;
    }

    /**
     * 结束Launch跟踪
     *
     * @param launchName 结束事件名
     */
    public static void finishLaunch(final String launchName) {
        // This closes the named event only if it is pending; otherwise it opens it. The finish
        // report below is sent either way.
        recordStage(launchName);

        // launching is cleared only after recordStage, because recordEvent does nothing once it is
        // false.
        launching = false;
        // 计算从启动开始到现在的时间
        final long costTime = System.currentTimeMillis() - launchStartTime;
        // Cost and total are the same value here, both measured from launchStartTime.
        AscfTrace.i(TAG, "[" + "LaunchStage"
                + "] untilNow: " + costTime
                + ", take: " + costTime
                + ", event: " + "LaunchFinish");

        StartupActionBean.Builder builder = new StartupActionBean.Builder().setCostTime(costTime)
            .setTotalTime(costTime)
            .setEvent("LaunchFinish");
        AppStartUpMonitor.recordAction("LaunchFinish", costTime, costTime);
        AppStartRate.getInstance().report(builder.build());
        AppStartRate.getInstance().setEnded(true);
        AppStartUpMonitor.reportStartup(true);
        AppStartUpMonitor.reported = true;
    }

    /**
     * 记录事件
     *
     * @param key 事件名
     */
    public static void recordEvent(final String key) {
        recordEvent(key, true);
    }

    /**
     * 记录事件
     *
     * @param key 事件名
     * @param isOk 是否成功
     */
    public static void recordEvent(final String key, boolean isOk) {
        // Events outside a session are dropped entirely, with no pending entry and no log.
        if (!launching) {
            return;
        }
        final long now = System.currentTimeMillis();
        // 如果启动时间没有初始化 设置为当前时间
        if (launchStartTime == 0) {
            launchStartTime = now;
            lastEventTime = now;
        }
        // 总共耗时
        final long untilLaunch = now - launchStartTime;
        // Example: with launchStartTime 1000, recordEvent("load") at 1200 stores load -> 1200 and
        // logs only an interval. A second recordEvent("load") at 1500 removes the entry and
        // reports take 300 and untilNow 500.
        final Long start = pendingEvents.get(key);
        if (start != null) {
            pendingEvents.remove(key);
            final long costTime = now - start;
            lastEventTime = now;
            lastEventName = key;
            AscfTrace.i(TAG, "[" + "LaunchStage"
                    + "] untilNow: " + untilLaunch
                    + ", take: " + costTime
                    + ", event: " + key);
            StartupActionBean.Builder builder = new StartupActionBean.Builder().setCostTime(costTime)
                    .setTotalTime(untilLaunch)
                    .setUserPressBack(AppStartRate.getInstance().isEnabled())
                    .setResult(isOk ? "1" : "0")
                    .setEvent(key);
            AppStartRate.getInstance().report(builder.build());
            AppStartUpMonitor.recordAction(key, costTime, untilLaunch);
        } else {
            // Opening a key does not update lastEventTime or lastEventName, so consecutive opens
            // all measure from the same last closed event.
            pendingEvents.put(key, now);
            long costTime = now - lastEventTime;
            String next = lastEventName + " -> " + key;
            AscfTrace.i(TAG, "[" + "LaunchInterval" + "] untilNow: " + untilLaunch
                    + ", take: " + costTime
                    + ", event: " + next);
        }
    }

    /**
     * 记录阶段
     *
     * @param key 阶段名
     */
    public static void recordStage(final String key) {
        // Stages and events share one pending map, so a stage and an event with the same key close
        // each other.
        recordEvent(key, true);
    }

    /**
     * 记录阶段
     *
     * @param key 阶段名
     * @param isOk 是否成功
     */
    public static void recordStage(final String key, boolean isOk) {
        recordEvent(key, isOk);
    }

    /**
     * 上报阶段
     *
     * @param key 阶段名
     */
    public static void reportStage(final String key, long costTime, long launchTime) {
        // 埋点
        AscfTrace.i(TAG, "[" + "LaunchStage"
                + "] untilNow: " + launchTime
                + ", take: " + costTime
                + ", event: " + key);
        // Unlike recordEvent, this ignores the session flag and pendingEvents. It reports the
        // given times directly, always as success, through AscfMaintainDataHianalytics rather than
        // AppStartRate.
        StartupActionBean value = new StartupActionBean.Builder().setCostTime(costTime)
                .setTotalTime(launchTime)
                .setUserPressBack(AppStartRate.getInstance().isEnabled())
                .setResult("1")
                .setEvent(key)
                .build();
        AscfMaintainDataHianalytics.getInstance().reportStartupSuccessRate(value);
    }

    /**
     * 当前是否在监控状态
     *
     * @return 是否在监控状态
     */
    public static boolean isLaunching() {
        return launching;
    }

    /**
     * 重置数据
     */
    public static void reset() {
        // launching is left unchanged. After a mid-session reset, recordEvent stays active with
        // launchStartTime 0, which the next event replaces with its own time.
        launchStartTime = 0;
        lastEventTime = 0;
        lastEventName = "";
        pendingEvents.clear();
    }
}
