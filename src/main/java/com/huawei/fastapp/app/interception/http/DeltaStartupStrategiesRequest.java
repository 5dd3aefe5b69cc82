/*
 * Fetches delta-startup control strategies as a JSON array. requestStrategies builds a map of
 * device and client facts and hands it with the callback to the inherited requestAsync, which uses
 * createSubmit to sign and send the params. onResponseBody turns the reply into either onSuccess2
 * with the "deltaStartupStrategies" array or onFail2 with a code and reason. getBaseUrl keeps only
 * the host of the store service URL and adds a fixed scheme and path, unless mirror mode supplies
 * its own URL. reportResult records each request outcome to BiReporter on a background executor.
 */
package com.huawei.fastapp.app.interception.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.RequestLog;
import com.huawei.fastapp.SystemPropertyReader;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.app.http.store.AbstractStore9HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * getDeltaStartupStrategies接口请求工具类
 */
public class DeltaStartupStrategiesRequest extends AbstractStore9HttpRequest<JSONArray> {
    public static final String TAG = "DeltaStartupStrategiesRequest";

    public static final String HTTPS_SCHEME = "https://";

    public static final String API_PATH = "/hwmarket/installmgr/client/";

    public static final String UNKNOWN_VALUE = "unknown";

    public static final String KEY_FIRMWARE_VERSION = "firmwareVersion";

    public static final String KEY_EMUI_VERSION = "emuiVer";

    public static final String KEY_BUILD_NUMBER = "buildNumber";

    public static final String KEY_PHONE_TYPE = "phoneType";

    public static final String KEY_LOCALE = "locale";

    public static final String KEY_VERSION = "version";

    public static final String KEY_SYS_BITS = "sysBits";

    public static final String KEY_TIMESTAMP = "ts";

    public static final String KEY_RESOLUTION = "resolution";

    public static final String KEY_CLIENT_PACKAGE = "clientPackage";

    public static final String KEY_SIGN = "sign";

    /**
     * Service Type
     */
    public static final String KEY_SERVICE_TYPE = "serviceType";

    /**
     * Sent as the sysBits parameter; getCpuBits picks between this and BITS_64.
     */
    public static final int BITS_32 = 1;

    public static final int BITS_64 = 2;

    public DeltaStartupStrategiesRequest(Context context) {
        super(context);
    }

    public static DeltaStartupStrategiesRequest create(Context context) {
        return new DeltaStartupStrategiesRequest(context);
    }

    /**
     * request
     * @param callback url callback
     */
    public void requestStrategies(BaseHttpRequest.ResultCallback2<JSONArray> callback) {
        requestAsync(buildParams(), callback);
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> inputParams) {
        // Overrides the store9 base so that no header map is sent, only the signed params.
        return restClient.create(JumpCodeApi.class).requestDeltaStartupStrategies(signParams(inputParams));
    }

    @Override
    public String getApiName() {
        return "store.getControlStrategy";
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(11);
        params.put("method", getApiName());
        params.put(KEY_FIRMWARE_VERSION, Build.VERSION.RELEASE);
        // Language and country joined by an underscore, e.g. "zh" and "CN" give "zh_CN"; an empty
        // country gives "zh_".
        params.put(KEY_LOCALE, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        params.put(KEY_EMUI_VERSION, DeviceInfoUtil2.getEmuiVersion());
        params.put(KEY_BUILD_NUMBER, ContextUtils.getBuildNumber());
        params.put(KEY_PHONE_TYPE, Build.MODEL);
        params.put(KEY_VERSION, getVersionName(context));
        params.put(KEY_SYS_BITS, String.valueOf(getCpuBits()));
        // Current epoch milliseconds, so each built map differs even on the same device.
        params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(KEY_RESOLUTION, getResolution(context));
        params.put(KEY_CLIENT_PACKAGE, context.getPackageName());
        params.put(KEY_SERVICE_TYPE, "28");
        // "3" when RunModeManager2 reports trial mode, "2" otherwise.
        params.put("runMode", RunModeManager2.getInstance().isTrialMode(context) ? "3" : "2");
        if(ApplicationWrapper.d() != null) {
            // Added only when ApplicationWrapper.d() is non-null; the "" + concatenation turns a
            // null sign into the text "null".
            params.put(KEY_SIGN, "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        return params;
    }

    public final String getResolution(Context context) {
        // instanceof is false for null too, so a missing window service also yields "".
        if(!(context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager)){
            return "";
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return UNKNOWN_VALUE;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the full display size including system decorations, giving e.g.
        // "1080x2340".
        display.getRealSize(point);
        return point.x + "x" + point.y;
    }

    /**
     * 获取包版本号
     * @param context 上下文
     * @return String 包版本号
     */
    public final String getVersionName(Context context) {
        // A missing PackageManager, an unknown package or any runtime failure all yield "unknown".
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return UNKNOWN_VALUE;
            }
            PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            return UNKNOWN_VALUE;
        }
        // Reached only when getPackageInfo returned null, so callers can receive null here.
        return null;
    }

    /**
     * 判断是32还是64
     * @return int 位数
     */
    public static int getCpuBits(){
        // Reads the primary ABI with "" as default; any value containing "arm64" (e.g.
        // "arm64-v8a") gives 2, and everything else, such as "x86_64" or an empty value, gives 1.
        String cpuAbi = SystemPropertyReader.get("ro.product.cpu.abi", "");
        if(cpuAbi.contains("arm64")){
            return BITS_64;
        }
        return BITS_32;
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            // Every failure path below reports the HTTP code with an app-level code and reason, so
            // callers always get exactly one of onSuccess2 or onFail2.
            String result = readBodyString(response.getBody());
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            // fastjson's getIntValue returns 0 for a missing key, so a reply without rtnCode is
            // treated as success.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode != 0) {
                onFail2(response.getCode(), rtnCode, "response failed");
                return;
            }
            JSONArray strategies = jsonObject.getJSONArray("deltaStartupStrategies");
            if (strategies != null) {
                onSuccess2(strategies);
            } else {
                onFail2(response.getCode(), -1, "strategies not found");
            }
        } catch (Exception ex) {
            // Covers body read errors and type mismatches, e.g. "deltaStartupStrategies" holding
            // an object instead of an array.
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    @Override
    public String getBaseUrl() {
        String apiUrl = "";
        try {
            URL url = new URL(GrsUrlManager.getStoreServiceUrl());
            apiUrl = url.getHost();
        } catch (MalformedURLException ignore) {
            // the host stays empty
        }
        // Mirror mode wins regardless of whether the host was parsed.
        if (GrsUrlManager.isMirrorMode()) {
            return GrsUrlManager.getInterceptionUrl();
        }

        return HTTPS_SCHEME.concat(apiUrl).concat(API_PATH);
    }

    /**
     * 打点上报数据
     * @param httpCode HTTP返回码
     * @param errorCode 错误码
     * @param errorMessage 错误详细信息
     * @param startTimestamp 请求开始时间戳
     */
    @Override
    public void reportResult(int httpCode, int errorCode, String errorMessage, long startTimestamp) {
        // Runs on the shared executor so the caller does not wait on BI reporting.
        ExecutorHolder.getExecutor().execute(() -> saveEvent(httpCode, errorCode, errorMessage, startTimestamp));
    }

    private void saveEvent(int httpCode, int errorCode, String errorMessage, long startTimestamp) {
        // The end time is taken when the task runs, and getBaseUrl is evaluated again at that
        // moment.
        RequestLog.RequestRecord requestRecord = new RequestLog.RequestRecord(getApiName(), getBaseUrl(), httpCode,
                errorCode, errorMessage, startTimestamp, System.currentTimeMillis());
        BiReporter.reportRequest(context, requestRecord);
    }
}
