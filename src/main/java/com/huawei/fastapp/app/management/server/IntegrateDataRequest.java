/*
 * Requests the store's client.integrateData method for the supportCountry and appPopConfig data
 * and hands the raw response text to the caller. requestIntegrateData builds the parameter map,
 * sends it through the inherited requestAsync and relays each outcome to an IntegrateDataCallback
 * tagged with the caller's requestId. getBaseUrl falls back to the serviceCountry field when no
 * effective country code is known, so setServiceCountry must run before the request in that case.
 * onResponseBody and reportResult override the base request's hooks: one passes the body text on
 * unparsed, the other forwards the result to an optional DFX hook.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.util.HashMap;
import java.util.Map;

/**
 * integrate data request, get support country and app popup config.
 */
public class IntegrateDataRequest extends AbstractStore10HttpRequest<String> {
    public static final String TAG = "IntegrateDataRequest";

    /**
     * Read by getBaseUrl only when the effective country code is empty. It starts as an empty
     * string and is public, so it can be set directly or through setServiceCountry.
     */
    public String serviceCountry = "";

    public IntegrateDataRequest(Context context) {
        super(context);
    }

    /**
     * Turns NetworkUtils2's type string into the one-character "net" code. "wifi" gives "1" and
     * "2g" to "5g" give their digit, so "4g" gives "4". Any other string gives "0".
     */
    public final String getNetworkTypeCode() {
        String type = NetworkUtils2.getNetworkType(context);
        switch (type) {
            case "2g":
                type = "2";
                break;
            case "3g":
                type = "3";
                break;
            case "4g":
                type = "4";
                break;
            case "5g":
                type = "5";
                break;
            case "wifi":
                type = "1";
                break;
            default:
                type = "0";
                break;
        }
        return type;
    }

    /**
     * The capacity of 8 is only a sizing hint: up to 15 entries can be added and the map grows as
     * needed. The hash and labelHash values are fixed at "0", and ts is the current time in
     * milliseconds.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("method", "client.integrateData");
        params.put("datas", "supportCountry,appPopConfig");
        // sign
        if (ApplicationWrapper.d() != null) {
            params.put("sign",
                    "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("hash", "0");
        params.put("labelHash", "0");
        params.put("net", getNetworkTypeCode());
        params.put("ts", "" + System.currentTimeMillis());
        params.put("ver", "1.1");

        // In trial mode, a unique-ID factory is registered when none is set. The registration runs
        // before the getUniqueId2 lookup below, so a factory registered here is already in place
        // for it.
        if (TrialModeChecker2.isTrialMode(ApplicationWrapper.d().b())
                && HwDeviceIdEx.getsUniqueIdFactory() == null) {
            BiHelper.registerUniqueIdFactory();
        }
        HwDeviceIdEx.UniqueId id = DeviceInfoUtil3.getUniqueId2(ApplicationWrapper.d().b());
        // When no unique ID is returned, deviceId and deviceIdType are left out of the parameters
        // entirely.
        if (id != null) {
            params.put("deviceId", id.id);
            params.put("deviceIdType", "" + id.type);
        }

        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        params.put("serviceType", "" + FastAppManager.getServiceType());
        // runMode is "3" in trial mode and "2" otherwise.
        params.put("runMode",
                TrialModeChecker2.isTrialMode(context) ? "3" : "2");
        return params;
    }

    /**
     * Each callback receives the same requestId, which lets a caller with several requests in
     * flight match every reply to its request. On success the result is the unparsed response
     * string.
     */
    public void requestIntegrateData(long requestId,
                                     @NonNull final IntegrateDataCallback<String> callback) {
        requestAsync(buildRequestParams(), new BaseHttpRequest.ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                new StringBuilder().append("IntegrateDataRequest-----result-----onSuccess----->").append(result);
                callback.onSuccess3(requestId, result);
            }

            @Override
            public void onFail(int responseCode, String errorMessage) {
                new StringBuilder().append("IntegrateDataRequest-----result------onFail---->").append(errorMessage);
                callback.onFail3(requestId, responseCode, errorMessage);
            }

            @Override
            public void onHttpError(int responseCode, @Nullable Throwable result) {
                new StringBuilder().append("IntegrateDataRequest-----result----onHttpError------>").append(responseCode);
                callback.onHttpError3(requestId, responseCode, result);
            }
        });
    }

    /**
     * Callback for requestIntegrateData, where T is String, so the error message also arrives as a
     * String. Every method gets back the requestId passed to requestIntegrateData.
     */
    public interface IntegrateDataCallback<T> {

        void onSuccess3(long requestId , T result);

        void onFail3(long requestId ,int responseCode, T errorMessage);

        void onHttpError3(long requestId , int responseCode, @Nullable Throwable t);
    }

    /**
     * Must be called before requestIntegrateData whenever the effective country code may be empty,
     * because getBaseUrl only reads this value in that case.
     */
    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    @Override
    public String getApiName() {
        return "client.integrateData";
    }

    /**
     * TextUtils.isEmpty is true for both null and "". In either case the URL is derived from
     * serviceCountry; otherwise the general store service URL is used.
     */
    @Override
    public String getBaseUrl() {
        if (TextUtils.isEmpty(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {
            return GrsUrlManager.getStoreUrlForCountry(serviceCountry);
        }
        return GrsUrlManager.getStoreServiceUrl();
    }

    /**
     * The body is delivered as-is, with no JSON or return-code checks. If reading fails, the
     * failure carries the HTTP code, -1 as the return code and the exception's message.
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String respBody = BaseHttpRequest.readBodyString(response.getBody());
            onSuccess2(respBody);
        } catch (Exception exp) {
            onFail2(response.getCode(), -1, exp.getMessage());
        }
    }

    /**
     * Packs the HTTP code, return code and description into a ResponseBean and passes it to the
     * DFX hook along with the API name, base URL and start time. Nothing is reported when the
     * config or its hook is null.
     */
    @Override
    public void reportResult(int httpCode, int code, String desc, long startTime) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(code);
        responseBean.setRtnDesc_(desc);
        FastAppConfig fastAppConfig = FastAppManager.getInstance().getConfig();
        if (fastAppConfig != null) {
            IDfxStoreApiHook dfxHook = fastAppConfig.getDfxStoreHook();
            if (dfxHook != null) {
                dfxHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), startTime,
                        responseBean);
            }
        }
    }
}
