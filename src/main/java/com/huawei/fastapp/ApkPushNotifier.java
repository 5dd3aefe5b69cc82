/*
 * Reports receipt of an APK push as a BI event. Nothing is sent for a null context, an
 * unprovisioned device, or when the privacy protocol has not been accepted. Otherwise the event
 * map is built and sent on the work executor, so the caller does not wait on reporting.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.BiHelper;

import java.util.LinkedHashMap;

public class ApkPushNotifier {
    public static final String DFX_PUSH_TAG = "DFXAPKPush";

    /**
     * 上报APK推送的接收埋点
     *
     * @param context     上下文
     * @param packageName 端文包名
     * @param result      结果
     * @param message     信息
     * @param isShellApk  是否壳包
     */
    public static void reportApkPush(final Context context, final String packageName, final String result, final String message, final boolean isShellApk) {
        if (context == null) {
            return;
        }

        if (ProtocolUtils.isDeviceNotProvisioned(context)) {
            return;
        }

        // 未同意隐私协议不上报
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            return;
        }
        // Runs on the work executor; the captured parameters are final, so the task sees the
        // values passed at call time.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps the four keys in insertion order in the payload; the boolean
                // becomes "true" or "false" through string concatenation.
                LinkedHashMap<String, String> arrayMap = new LinkedHashMap<String, String>();
                arrayMap.put("packageName", packageName);
                arrayMap.put("result", String.valueOf(result));
                arrayMap.put("message", message);
                arrayMap.put("isShellAPK", "" + isShellApk);
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "apkPushReceive", arrayMap);
                new StringBuilder().append("apkPushReceive: ").append(arrayMap.toString());
            }
        };
        ExecutorHolder.getWorkExecutor().execute(task);
    }
}
