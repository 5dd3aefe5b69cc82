/*
 * Collects call statistics and sends them in batches: each report call hands the event to an
 * EventStorage, and when a check on either the event storage or the TimeStorage passes, every
 * stored item is sent through KfsHaReporter with this monitor's app ID and package name. After
 * sending, one further call is made on each storage, the event storage first.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;
import com.huawei.wisesecurity.kfs.ha.statistic.EventStorage;
import com.huawei.wisesecurity.kfs.ha.statistic.TimeStorage;

public class CallFrequencyMonitor {
    public static final String TAG = "CallFrequencyMonitor";

    public final String appId;
    public final String packageName;
    public final Context context;
    public final EventStorage eventStorage;
    public final TimeStorage timeStorage;

    public CallFrequencyMonitor(String appId, String packageName, Context context)
            throws KfsException {
        this.appId = appId;
        this.packageName = packageName;
        this.context = context;

        this.eventStorage = new EventStorage(context);
        this.timeStorage = new TimeStorage(context);

    }

    /**
     * The event is stored before the check, so a batch that this call triggers includes this
     * event.
     */
    public void report(CallStatistic event) throws KfsException {
        eventStorage.a(event);
        if (eventStorage.d() || timeStorage.c()) {
            KfsLogUtil.logInfo(TAG, "start report call statistic events");
            reportEvents();
            // These two calls run only after reportEvents returns; if sending throws, both are
            // skipped.
            eventStorage.b();
            timeStorage.a();
            KfsLogUtil.logInfo(TAG, "end report call statistic events");
        }
    }

    public final void reportEvents() throws KfsException {
        for (CallStatistic item : eventStorage.c()) {
            // The report time is read from the time storage once per item, not once per batch.
            CallStatisticReport report = new CallStatisticReport()
                    .setAppId(appId)
                    .setPackageName(packageName)
                    .setApiName(item.getApiName())
                    .setCallTimes(item.getCallTimes())
                    .setErrorCode(item.getErrorCode())
                    .setReportTime(timeStorage.b())
                    .build();
            KfsHaReporter.reportEvent(context, report);
        }
    }

    public void setEventThreshold(int eventThreshold) {
        eventStorage.e(eventThreshold);
    }

    public void setTimeThreshold(long timeThreshold) {
        timeStorage.d(timeThreshold);
    }

}
