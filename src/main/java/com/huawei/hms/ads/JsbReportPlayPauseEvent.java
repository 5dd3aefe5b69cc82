/*
 * Handles the pps.event.playPause bridge call: the JSON is parsed into an AdEventReport, the ad
 * content is loaded, and the report's start and end times and progress values are sent as a
 * playPause play event. The caller is answered with success once the lookup completes, even when
 * no event was reported.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.JsonUtil;

import org.json.JSONException;

public class JsbReportPlayPauseEvent extends JsbEventBase {
    private static final String TAG = "JsbReportPlayPauseEvent";

    public JsbReportPlayPauseEvent() {
        super("pps.event.playPause");
    }

    public static void sendResult(JsbReportPlayPauseEvent jsbReportPlayPauseEvent, RemoteCallResultCallback remoteCallResultCallback, boolean success) {
        jsbReportPlayPauseEvent.notifyResult(remoteCallResultCallback, success);
    }

    @Override
    public void execute(final Context context, String json, final RemoteCallResultCallback<String> remoteCallResultCallback) throws JSONException {
        AdLog.log(TAG, "start");
        // Parsed before loadAdContent so the final local can be captured; when it is null, the
        // pause event is skipped.
        final AdEventReport adEventReport = JsonUtil.fromJson(json, AdEventReport.class);
        loadAdContent(context, json, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                long startTime;
                long endTime;
                int startProgress;
                int endProgress;
                // adContentData may be null and is passed on unchanged to reportPlayEvent.
                AdEventReport report = adEventReport;
                if (report != null) {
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
                    // Progress values default to 0 when absent; startProgress 25 with no
                    // endProgress reports 25 and 0.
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
                    EventReporter.reportPlayEvent(context, adContentData, "playPause", Long.valueOf(startTime), Long.valueOf(endTime), Integer.valueOf(startProgress), Integer.valueOf(endProgress));
                }
                // Sits after the report branch, so success is sent even when no pause event was
                // recorded.
                JsbReportPlayPauseEvent.sendResult(JsbReportPlayPauseEvent.this, remoteCallResultCallback, true);
            }
        });
    }
}
