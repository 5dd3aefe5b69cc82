/*
 * Builds the parameter map for an "open rpk" BI report and sends it asynchronously through
 * OpenRpkBiTask on the report executor. reportOnOpen is the entry point. It takes the service
 * token from the agreement utility, reports with it when present, and without a token reports only
 * in the China region. Each first report passes a callback whose onResult receives a retry count.
 * A nonzero count schedules exactly one more report after one second, with a null callback, so
 * retries do not chain.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.BiResponseParser;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.OpenRpkBiTask;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开rpk包上报
 */
public class OpenRpkReport {

    public static final String TAG = "OpenRpkReport";

    /**
     * Eagerly created singleton. The class holds no instance state, so every caller shares it.
     */
    public static final OpenRpkReport INSTANCE = new OpenRpkReport();

    /**
     * get instance
     *
     * @return instance
     */
    public static OpenRpkReport getInstance() {
        return INSTANCE;
    }

    /**
     * 开发者调用上报框架上报
     *
     * @param context      上下文
     * @param rpkPkgName   rpk包的包名
     * @param source       调用来源
     * @param openAppId    rpk包的appid
     * @param serviceToken 打开快应用使用的token
     * @param callback     上报结果回调
     */
    public static void reportOpenRpk(@NonNull final Context context, final String rpkPkgName,
        final String openAppId, final String source, final String serviceToken,
        final BiResponseParser.ResultCallback2 callback) {
        // An empty package name sends nothing and never invokes the callback.
        if (TextUtils.isEmpty(rpkPkgName)) {
            return;
        }
        Map<String, String> params = new HashMap<>(13);
        params.put("method", "");
        params.put("phoneType", DeviceUtils3.getModel());
        params.put("androidVer", DeviceUtils3.getOsRelease());
        params.put("", DeviceUtils3.getEmuiVersion());

        //应用包名
        params.put("pkgName", rpkPkgName);
        params.put("appId", openAppId);
        // deviceId comes from the configured BiSettings. The same value is repeated inside the
        // authorization JSON below.
        params.put("deviceId",
                AppContext.getInstance().getConfig().getBiSetting().getDeviceId(context));
        params.put("deviceIdRealType", DeviceInfoUtil3.getDeviceIdRealType(context) + "");
        //引擎版本号
        params.put("engineVer", "1.120");
        params.put("serviceType", AppContext.getServiceType() + "");
        params.put("serviceCountry", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("source", source);
        // Sources that AppUtils recognises as shortcut-APK sources are replaced by the fixed value
        // "shortCutApk". The log line below still shows the caller's original source.
        if (AppUtils.isShortCutApkSource(source)) {
            params.put("source", "shortCutApk");
        }
        FastLogUtils.d(TAG, "openRpkBIReport source " + source);
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());

        // The authorization JSON is built only when a token is given. In trial mode it still
        // carries deviceType and deviceId but omits the token.
        if (!TextUtils.isEmpty(serviceToken)) {
            JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            if (!TrialModeChecker2.isTrialMode(context)) {
                //非试用模式才携带鉴权串
                jsonObject.put("serviceToken", serviceToken);
            }
            jsonObject.put("deviceType", "0");
            jsonObject.put("deviceId", AppContext.getInstance().getConfig().getBiSetting().getDeviceId(context));
            params.put("authorization", jsonObject.toJSONString());
        }
        // Trial mode reports runMode "3"; otherwise "2".
        String runMode = TrialModeChecker2.isTrialMode(context) ? "3" : "2";
        params.put("runMode", runMode);
        params.put("extChannel", DeviceUtils3.getPartnerExtChannel());
        // The network work and the callback handling are handed to OpenRpkBiTask on the report
        // executor, so this method returns immediately.
        ExecutorHolder.getReportExecutor().execute(new OpenRpkBiTask(context, params, callback));
    }

    /**
     * A retryTimes of 0 means no retry. Any other value schedules a single re-send with the same
     * token, passing a null callback so the retry carries nothing to schedule a further one.
     */
    public final void reportDelayed(final Context contextFinal,
                               final String rpkPkgName2Final, final String openAppId2Final,
                               final String sourcebFinal, final String serviceToken2Final, int retryTimes) {
        if (retryTimes != 0) {
            ExecutorHolder.getDelayedTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 延迟一秒后重新上报一次
                        Thread.sleep(1000);
                        reportOpenRpk(contextFinal, rpkPkgName2Final, openAppId2Final, sourcebFinal,
                                serviceToken2Final, null);
                    } catch (InterruptedException e) {
                        FastLogUtils.d(TAG, "open rpk Bi report failed：" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same single delayed retry as reportDelayed, but it re-sends with an empty token, so
     * reportOpenRpk adds no authorization field.
     */
    public final void reportDelayedWithoutToken(final Context contextFinal,
                               final String rpkPkgName2Final, final String openAppId2Final,
                               final String sourcebFinal,int retryTimes) {
        if (retryTimes != 0) {
            ExecutorHolder.getDelayedTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 延迟一秒后重新上报一次
                        Thread.sleep(1000);
                        reportOpenRpk(contextFinal, rpkPkgName2Final, openAppId2Final, sourcebFinal,
                                "", null);
                    } catch (InterruptedException e) {
                        FastLogUtils.d(TAG, "open rpk Bi report failed：" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 对外暴露的调用的方法
     *
     * @param context    上下文
     * @param rpkDcepath rpk包的包名
     * @param source     调用来源
     * @param opendAppId rpk包的appid
     */
    public void reportOnOpen(Context context, String rpkDcepath, String opendAppId, String source) {
        // A null context sends nothing.
        if (context == null) {
            return;
        }
        String serviceToken;
        // The token is the app key from the agreement utility. Without that utility, the token is
        // empty and the no-token branch below applies.
        if (AppContext.getInstance().getConfig().getAgreementUtil() != null) {
            serviceToken = AppContext.getInstance().getConfig().getAgreementUtil().getAppKey(AppContext.getInstance().getApplication());
        } else {
            serviceToken = "";
        }
        // With a token, the callback retries with that same token.
        if (!TextUtils.isEmpty(serviceToken)) {
            reportOpenRpk(context, rpkDcepath, opendAppId, source, serviceToken, new BiResponseParser.ResultCallback2() {
                @Override
                public void onResult(int retryTime) {
                    reportDelayed(context, rpkDcepath, opendAppId, source, serviceToken, retryTime);
                }
            });
        } else {
            // Without a token, a report is sent only when the effective country is China;
            // elsewhere nothing is reported.
            if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                //无token时仅在中国区上报
                reportOpenRpk(context, rpkDcepath, opendAppId, source, "", new BiResponseParser.ResultCallback2() {
                    @Override
                    public void onResult(int retryTime) {
                        reportDelayedWithoutToken(context, rpkDcepath, opendAppId, source, retryTime);
                    }
                });
            }
        }
    }
}
