/*
 * Delays an event report by DELAY_MS (2000 ms) using one Timer per timer key.
 * startMonitorBackground schedules a task that dispatches the event to the handler from
 * ReportHandlerProvider and then drops that key's Timer. Calling cancelMonitor before the delay
 * ends cancels the Timer, so that report never fires. The timers map is the shared state: every
 * access synchronizes on the map, and the shared INSTANCE holds it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：后台延迟上报监听
 */
public class BackgroundReportTimer {

    public static final int DELAY_MS = 2000;

    public static final BackgroundReportTimer INSTANCE = new BackgroundReportTimer();

    public static final String TAG = "b03";

    /**
     * Holds only live Timers: each one is removed as it is cancelled, so a cancelled Timer, whose
     * schedule call would throw, is never reused.
     */
    public final Map<String, Timer> timers = new HashMap<>();

    /**
     * 上报事件信息
     *
     * @param context 上下文
     * @param reportData 上报的数据
     * @param menuTime 时间
     */
    public final void reportEvent(final Context context, EventData reportData, long menuTime) {
        final NotificationHandler monitor = ReportHandlerProvider.getHandler();

        // With no handler available, the event is silently dropped.
        if (monitor != null) {
            monitor.dispatchEvent(context, reportData, menuTime);
        }
    }

    /**
     * 启动延迟检测，延迟后上报事件并移除定时器
     *
     * @param context 上下文
     * @param reportData 上报的数据
     * @param menuTime 时间
     */
    public void startMonitorBackground(final Context context, final EventData reportData,
        final long menuTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("startMonitorBackground, FinClipAppReportBean").append(reportData);
        final Context appContext = context.getApplicationContext();
        final String startTaskTimerKey = reportData.getTimerKey();
        // Events without a timer key are neither scheduled nor reported.
        if (TextUtils.isEmpty(startTaskTimerKey)) {
            return;
        }
        // The task captures only the application context, not the context passed in, so the
        // pending report does not hold on to it.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                reportEvent(appContext, reportData, menuTime);
                // Cancelling the key's Timer from its own task lets this run finish, but it also
                // discards any other task still pending on the same Timer.
                cancelMonitor(startTaskTimerKey);
            }
        };
        synchronized (timers) {
            Timer timer = null;
            if (timers.containsKey(startTaskTimerKey) && timers.get(startTaskTimerKey) != null) {
                timer = timers.get(startTaskTimerKey);
            }
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(task, DELAY_MS);
            timers.put(startTaskTimerKey, timer);
        }
    }

    /**
     * 判断任务里面包含该task，移除定时器
     *
     * @param startTaskTimerKey 事件开始的时候的定时器任务
     */
    public final void cancelMonitor(String startTaskTimerKey) {
        synchronized (timers) {
            if (timers.containsKey(startTaskTimerKey)) {
                Timer timer = timers.get(startTaskTimerKey);
                if (timer != null) {
                    timer.cancel();
                }
                timers.remove(startTaskTimerKey);
            }
        }
    }
}
