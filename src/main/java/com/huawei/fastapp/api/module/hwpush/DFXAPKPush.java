/*
 * Sends an analytics event named "apkPushReceive" when a push message reaches a package. It first
 * checks a block flag and a report switch on the calling thread. The event map is then built and
 * sent from an executor task, so the caller does not wait for the report.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.Context;

import com.huawei.fastapp.PushSwitchHelper;
import com.huawei.fastapp.app.bi.BiReportParams;
import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.ExecutorManager;

import java.util.LinkedHashMap;

public class DFXAPKPush {
    private static final String TAG = "DFXAPKPush";

    public static void reportPushReceive(final Context context, final String packageName, final String code, final String message, final boolean isShellApk) {
        // With a null context the call returns and reports nothing, before either switch is read.
        if (context == null) {
            return;
        }
        // Both gates are read when the call is made, not when the task runs, so a report refused
        // here is dropped for good.
        if (PushSwitchHelper.isBlocked(context) || !PushSwitchHelper.INSTANCE.isReportEnabled()) {
            return;
        }
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("packageName", packageName);
                // String.valueOf turns a null code into the text "null" instead of putting a null
                // value in the map.
                map.put("result", String.valueOf(code));
                map.put("message", message);
                map.put("isShellAPK", isShellApk + "");
                AnalyticsReporter.reportEvent(context, BiReportParams.create(), "apkPushReceive", map);
            }
        });
    }
}
