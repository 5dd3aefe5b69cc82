/*
 * Handles the pps.event.close bridge call by parsing the JSON into an AdEventReport, loading the
 * matching ad content, and reporting a close event with the report's close reasons before
 * answering success. When the content lookup yields null, nothing is reported and no result is
 * sent.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.JsonUtil;

import org.json.JSONException;

public class JsbReportCloseEvent extends JsbEventBase {
    private static final String TAG = "JsbReportCloseEvent";

    public JsbReportCloseEvent() {
        super("pps.event.close");
    }

    public static void sendResult(JsbReportCloseEvent jsbReportCloseEvent, RemoteCallResultCallback remoteCallResultCallback, boolean success) {
        jsbReportCloseEvent.notifyResult(remoteCallResultCallback, success);
    }

    @Override
    public void execute(final Context context, String json, final RemoteCallResultCallback<String> remoteCallResultCallback) throws JSONException {
        AdLog.log(TAG, TAG);
        // Parsed before the asynchronous lookup so the callback can read it, and checked for null
        // there.
        final AdEventReport adEventReport = JsonUtil.fromJson(json, AdEventReport.class);
        loadAdContent(context, json, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                if (adContentData != null) {
                    AdEventReport report = adEventReport;
                    // The two numeric arguments are always 0 here, and the close reasons are null
                    // when no report was parsed.
                    EventReporter.reportClose(context, adContentData, 0, 0, report != null ? report.getCloseReasons() : null);
                    JsbReportCloseEvent.sendResult(JsbReportCloseEvent.this, remoteCallResultCallback, true);
                }
            }
        });
    }
}
