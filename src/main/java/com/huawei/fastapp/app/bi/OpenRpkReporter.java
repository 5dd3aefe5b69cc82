/*
 * Builds an "rpk.open" BI report from device, app and host data and submits it to the report
 * executor. reportOpenRpkIfAllowed is the gated entry point: it looks up a service token, drops
 * the report when there is no token and data transfer is not allowed, and otherwise sends it with
 * a callback. When that callback receives a non-zero state, a single resend is scheduled on the
 * background executor after one second. The shared INSTANCE holds no fields, so calls share no
 * state.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.AppConfig;
import com.huawei.fastapp.AppVersionUtil;
import com.huawei.fastapp.BiReportRequest;
import com.huawei.fastapp.BiReportTask;
import com.huawei.fastapp.DeviceIdUtil;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.PackageNameResolver;
import com.huawei.fastapp.TrialModeChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉起快应用
 */
public class OpenRpkReporter {
    public static final String TAG = "OpenRpkReport";

    public static final OpenRpkReporter INSTANCE = new OpenRpkReporter();

    public static OpenRpkReporter getInstance() {
        return INSTANCE;
    }

    /**
     * 能获取到serviceToken
     */
    private void scheduleReportWithToken(Context context, String pkgName, String rpkUrl, String source, String serviceToken, int state) {
        // A state of 0 schedules nothing; any other value schedules one resend. The resend passes
        // a null callback, so its own result cannot trigger another attempt.
        if (state != 0) {
            ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The one-second wait runs on the background thread, so the thread that
                        // delivered the callback is not blocked.
                        Thread.sleep(1000L);
                        reportOpenRpk(context, pkgName, rpkUrl, source, serviceToken, null);
                    } catch (InterruptedException e) {
                        // 被中断时放弃重试
                    }
                }
            });
        }
    }

    /**
     * 未能获取到serviceToken
     */
    private void scheduleReportWithoutToken(Context context, String pkgName, String rpkUrl, String source, int state) {
        // Same resend rule as the token variant, but it sends an empty token, so the resent report
        // carries no authorization entry.
        if (state != 0) {
            ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                        reportOpenRpk(context, pkgName, rpkUrl, source, "", null);
                    } catch (InterruptedException e) {
                        // 被中断时放弃重试
                    }
                }
            });
        }
    }


    /**
     * 拉起快应用上报
     */
    public static void reportOpenRpk(@NonNull Context context, String pkgName, String rpkUrl, String source, String serviceToken, BiReportRequest.Callback request) {

        // A null or empty package name sends nothing, so the callback is never handed on and no
        // resend can follow.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Map<String, String> map = new HashMap<>(13);
        map.put("method", "rpk.open");
        map.put("phoneType", AppVersionUtil.getPhoneType());
        map.put("androidVer", AppVersionUtil.getAndroidVersion());
        // 获取rom版本
        map.put("emuiVer", AppVersionUtil.getEmuiVersion());

        map.put("pkgName", pkgName);
        map.put("appId", rpkUrl);
        map.put("deviceId", FastAppManager.getInstance().getHostConfig().getBiSettings().getDeviceId(context));
        map.put("deviceIdRealType", "" + DeviceIdUtil.getDeviceIdRealType(context));
        map.put("engineVer", "1.114");
        map.put("serviceType", FastAppManager.getApiLevel() + "");
        // 服务器部署地区
        map.put("serviceCountry", AppConfig.INSTANCE.getServiceCountry());
        map.put("source", source);
        // put replaces the source stored just above, so shortcut sources are always reported as
        // "shortCutApk".
        if (PackageNameResolver.isShortcutSource(source)) {
            map.put("source", "shortCutApk");
        }
        map.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        map.put("clientPackage", context.getPackageName());

        // The authorization JSON is added only for a non-empty token. In trial mode it holds just
        // deviceType and deviceId, without the token.
        if (!TextUtils.isEmpty(serviceToken)) {
            JSONObject authorization = new JSONObject();
            if (!TrialModeChecker.isTrialMode(context)) {
                // 非试用模式下携带serviceToken
                authorization.put("serviceToken", serviceToken);
            }
            authorization.put("deviceType", "0");
            authorization.put("deviceId", FastAppManager.getInstance().getHostConfig().getBiSettings().getDeviceId(context));
            map.put("authorization", authorization.toJSONString());
        }

        // 试用模式为3，否则为2
        map.put("runMode", TrialModeChecker.isTrialMode(context) ? "3" : "2");

        map.put("extChannel", AppVersionUtil.getExtChannel());

        // Sending is asynchronous: the map and callback go to BiReportTask on the report executor,
        // and this method returns at once.
        ExecutorHolder.getReportExecutor().execute(new BiReportTask(context, map, request));
    }

    public void reportOpenRpkIfAllowed(Context context, String pkgName, String rpkUrl, String source) {
        if (context == null) {
            return;
        }

        // The token stays empty when the host has no action config, which leads to the
        // data-transfer check below.
        String token = "";
        if (FastAppManager.getInstance().getHostConfig().getActionConfig() != null) {
            token = FastAppManager.getInstance().getHostConfig().getActionConfig().getServiceToken(FastAppManager.getInstance().getApplication());
        }
        // 未登录且数据传输不允许
        if (TextUtils.isEmpty(token) && !AppConfig.INSTANCE.isDataTransferAllowed()) {
            // With a token, the report is sent whatever the data-transfer setting; without one, it
            // needs permission.
            return;
        }

        BiReportRequest.Callback request;
        if (!TextUtils.isEmpty(token)) {
            // The lambda needs an effectively final copy, because token is reassigned above.
            final String finalToken = token;
            request = type -> scheduleReportWithToken(context, pkgName, rpkUrl, source, finalToken, type);
        } else {
            request = type -> scheduleReportWithoutToken(context, pkgName, rpkUrl, source, type);
        }
        // The first attempt carries the token, or an empty string if there is none. Its callback
        // decides whether one delayed resend follows.
        reportOpenRpk(context, pkgName, rpkUrl, source, token, request);
    }
}
