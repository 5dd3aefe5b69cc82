/*
 * Sends a cron-job failure as the BI event "cronJobException", carrying the task and exception
 * text. reportIfEnabled sends it only when a context exists, the device is provisioned, the
 * protocol is accepted and the effective country code is non-empty. Sending always happens on the
 * report executor, so callers return at once.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.bi.BiHelper;

import java.util.LinkedHashMap;

public class CronJobReporter {
    public static final String TAG = "DFXCronJobTask";

    public static void reportIfEnabled(Context context, String task, String ex) {
        if (context == null) return;
        
        if (ProtocolUtils.isDeviceNotProvisioned(context) ||
            !ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            return;
        }
        
        String effectiveCountryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
        if (effectiveCountryCode != null && !TextUtils.isEmpty(effectiveCountryCode)) {
            reportCronJobException(context, task, ex);
        }
    }

    /**
     * Performs none of the checks in reportIfEnabled, so calling it directly reports
     * unconditionally.
     */
    public static void reportCronJobException(Context context, String task, String ex) {
        Runnable dfxRunnable = () -> {
            if (context == null) return;
            // LinkedHashMap keeps "task" ahead of "exception" in the event payload.
            LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
            reportMap.put("task", task);
            reportMap.put("exception", ex);
            BiReporter2.onEventAndReportWithUserExpPriority(context, BiHelper.getBiConfig(), "cronJobException",
                reportMap);
            new StringBuilder().append("cronJobException: ").append(reportMap.toString());
        };
        ThreadPools2.getReportExecutor().execute(dfxRunnable);
    }
}
