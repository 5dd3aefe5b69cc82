package com.huawei.fastapp;

import android.content.Context;

/**
 * Runs the crontab task set on the scheduler's task thread: each plugin load of CrontabTaskScheduler, in turn,
 * with the application context. Each load logs and reports its own failure, so one failing load does not stop
 * the others.
 */
public class CrontabTaskRunner {
    public void execute() {
        Context context = AppContextHolder2.INSTANCE.getAppContext();
        if (context == null) {
            return;
        }
        CrontabTaskScheduler.scheduleMapLoad(context);
        CrontabTaskScheduler.scheduleGmsslLoad(context);
        CrontabTaskScheduler.scheduleLocationLoad(context);
        CrontabTaskScheduler.scheduleScanLoad(context);
        CrontabTaskScheduler.scheduleMlLoad(context);
        CrontabTaskScheduler.scheduleCocosLoad(context);
    }
}
