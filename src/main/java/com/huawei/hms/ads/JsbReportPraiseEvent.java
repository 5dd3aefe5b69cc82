/*
 * Handles the pps.event.praise bridge call by loading the ad content named in the JSON, passing it
 * to AnalysisReporter.reportPraise, and then notifying the caller of success.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class JsbReportPraiseEvent extends JsbEventBase {
    private static final String TAG = "JsbReportPraiseEvent";

    public JsbReportPraiseEvent() {
        super("pps.event.praise");
    }

    public static void sendResult(JsbReportPraiseEvent jsbReportPraiseEvent, RemoteCallResultCallback remoteCallResultCallback, boolean success) {
        jsbReportPraiseEvent.notifyResult(remoteCallResultCallback, success);
    }

    @Override
    public void execute(final Context context, String json, final RemoteCallResultCallback<String> remoteCallResultCallback) {
        AdLog.log(TAG, "start");
        loadAdContent(context, json, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                // There is no null check, so a failed lookup still hands null to reportPraise, and
                // success is sent either way.
                AnalysisReporter.reportPraise(context, adContentData);
                JsbReportPraiseEvent.sendResult(JsbReportPraiseEvent.this, remoteCallResultCallback, true);
            }
        });
    }
}
