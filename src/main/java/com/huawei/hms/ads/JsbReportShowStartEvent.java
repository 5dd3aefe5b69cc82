/*
 * Handles the pps.event.showstart bridge call by loading the ad content from the JSON, reporting a
 * show-start event through EventReporter, and then answering the caller with success.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class JsbReportShowStartEvent extends JsbEventBase {
    private static final String TAG = "JsbReportShowStartEvent";

    public JsbReportShowStartEvent() {
        super("pps.event.showstart");
    }

    public static void sendResult(JsbReportShowStartEvent jsbReportShowStartEvent, RemoteCallResultCallback remoteCallResultCallback, boolean success) {
        jsbReportShowStartEvent.notifyResult(remoteCallResultCallback, success);
    }

    @Override
    public void execute(final Context context, String json, final RemoteCallResultCallback<String> remoteCallResultCallback) {
        AdLog.log(TAG, "start");
        loadAdContent(context, json, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                // The content is not null-checked, so a failed lookup passes null to
                // reportShowStart and the caller still gets success.
                EventReporter.reportShowStart(context, adContentData);
                JsbReportShowStartEvent.sendResult(JsbReportShowStartEvent.this, remoteCallResultCallback, true);
            }
        });
    }
}
