/*
 * Handles the pps.event.playEnd bridge call by parsing the JSON into an AdEventReport, loading the
 * ad content, and forwarding the report's times and progress values as a playEnd play event.
 * Success is sent to the caller after every lookup, whether or not anything was reported.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.JsonUtil;

import org.json.JSONException;

public class JsbReportPlayEndEvent extends JsbEventBase {
    private static final String TAG = "JsbReportPlayEndEvent";

    public JsbReportPlayEndEvent() {
        super("pps.event.playEnd");
    }

    public static void sendResult(JsbReportPlayEndEvent jsbReportPlayEndEvent, RemoteCallResultCallback remoteCallResultCallback, boolean success) {
        jsbReportPlayEndEvent.notifyResult(remoteCallResultCallback, success);
    }

    @Override
    public void execute(final Context context, String json, final RemoteCallResultCallback<String> remoteCallResultCallback) throws JSONException {
        AdLog.log(TAG, "start");
        // Parsed up front and captured by the callback; a null result means no play event is
        // reported.
        final AdEventReport adEventReport = JsonUtil.fromJson(json, AdEventReport.class);
        loadAdContent(context, json, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                long startTime;
                long endTime;
                int startProgress;
                int endProgress;
                // The content itself is not null-checked, so a missing ad still reaches
                // reportPlayEvent when a report exists.
                AdEventReport report = adEventReport;
                if (report != null) {
                    // Each absent field defaults to 0 on its own; a report with startTime 1200 and
                    // no endTime sends 1200 and 0.
                    if (report.getStartTime() == null) {
                        startTime = 0;
                    } else {
                        startTime = report.getStartTime().longValue();
                    }
                    if (report.getEndTime() == null) {
                        endTime = 0;
                    } else {
                        endTime = report.getEndTime().longValue();
                    }
                    if (report.getStartProgress() == null) {
                        startProgress = 0;
                    } else {
                        startProgress = report.getStartProgress().intValue();
                    }
                    if (report.getEndProgress() == null) {
                        endProgress = 0;
                    } else {
                        endProgress = report.getEndProgress().intValue();
                    }
                    EventReporter.reportPlayEvent(context, adContentData, "playEnd", Long.valueOf(startTime), Long.valueOf(endTime), Integer.valueOf(startProgress), Integer.valueOf(endProgress));
                }
                // Runs outside the report check, so the caller always gets success set to true.
                JsbReportPlayEndEvent.sendResult(JsbReportPlayEndEvent.this, remoteCallResultCallback, true);
            }
        });
    }
}
