/*
 * Requests a data-detail list for a dds URI. requestDataDetailWithParams fills the parameters and
 * decides whether the URI makes this a coupon request. It then fails early, sends without
 * authorization, or first asks the registered GES params provider for an authorization and sends
 * with it. Sending uses the base async, and parseResponseBody turns the JSON reply into onSuccess
 * with the raw body or onFail with a local negative code.
 */
package com.huawei.quickgame.ges;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.FeatureSwitch;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据详情请求类
 *
 */
public class GESDataDetailRequest extends AbstractGesHttpRequest<String> {
    public static final String LOG_TAG = "GESDataDetailRequest";

    public static final String URI_MINIGAME_RECENTLY_PLAYING = "dds://minigame_recently_playing";

    public static final String URI_FA_RECENTLY_PLAYING = "dds://fa_mini_recently_playing_new";

    public static final String URI_COUPON = "dds://mini_game_coupon";

    public static final String URI_COUPON_RECEIVED = "dds://mini_game_coupon_received";

    public static final String URI_COUPON_ASSET_ALERT = "dds://mini_game_coupon_asset_alert";

    public static final String URI_COUPON_TO_BE_CLAIMED = "dds://mini_game_coupon_to_be_claimed";

    public static final String METHOD_GET_DATA_DETAIL = "client.gs.getDataDetail";

    /**
     * Reported for a missing params provider, or for a failed authorization lookup on coupon
     * requests.
     */
    public static final int ERR_PARAMS_NULL = -4;

    /**
     * Reported when isServiceCountryChina() is false and the request is not sent.
     */
    public static final int ERR_SERVICE_UNAVAILABLE = -5;

    /**
     * A URI in this set sets couponRequest, which makes a missing or failing authorization end the
     * request instead of falling back to an unauthorised send.
     */
    public static final HashSet<String> COUPON_URIS = new HashSet<>();

    /**
     * Nothing in this class sets it back to false, so a later URI outside the set on the same
     * instance is still treated as a coupon request.
     */
    public boolean couponRequest;

    static {
        COUPON_URIS.add(URI_MINIGAME_RECENTLY_PLAYING);
        COUPON_URIS.add(URI_FA_RECENTLY_PLAYING);
        COUPON_URIS.add(URI_COUPON);
        COUPON_URIS.add(URI_COUPON_RECEIVED);
        COUPON_URIS.add(URI_COUPON_ASSET_ALERT);
        COUPON_URIS.add(URI_COUPON_TO_BE_CLAIMED);
    }

    public GESDataDetailRequest(Context context) {
        super(context);
    }

    public GESDataDetailRequest(Context context, boolean isCouponRequest) {
        super(context);
        couponRequest = isCouponRequest;
    }

    public static boolean isCouponRequest(GESDataDetailRequest request) {
        return request.couponRequest;
    }

    public boolean requestDataDetail(String uri, final RequestCallback<String> callback) {
        return requestDataDetailWithParams(uri, callback, new HashMap<>());
    }

    public boolean requestDataDetailWithParams(final String uri, final RequestCallback<String> callback, Map<String, String> paramMap) {
        // A non-null caller map is written into directly and holds the added parameters
        // afterwards; null gets a new map.
        Map<String, String> params = paramMap;
        if (params == null) {
            params = new HashMap<>();
        }
        // 请求方法
        params.put("method", METHOD_GET_DATA_DETAIL);
        // 请求数据uri
        params.put("uri", uri);
        // 数据条数
        params.put("size", "50");
        // 客户端信息
        params.put("clientInfo", buildClientInfo());
        // 设备信息
        params.put("deviceInfo", buildDeviceInfo());
        // 请求id, 随机生成一个id字符串
        params.put("requestId", UUID.randomUUID().toString().replaceAll("-", ""));
        // 服务国家码
        params.put("serviceCountry", AgreementStateManager.getInstance().getServiceCountry());
        if (COUPON_URIS.contains(uri)) {
            this.couponRequest = true;
        }
        // 未设置鉴权提供者
        if (GesParamsManager.getInstance().getGesParams() == null) {
            // Without a provider, coupon requests fail with -4; other requests fail with -5 when
            // isServiceCountryChina() is false, and are otherwise sent without authorization.
            FastLogUtils.wF(LOG_TAG, "data detail request have null params");
            if (couponRequest) {
                if (callback != null) {
                    cb(() -> failParamsNull(callback));
                }
            } else {
                if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
                    if (callback != null) {
                        cb(() -> failServiceUnavailable(callback));
                    }
                } else {
                    // Here the caller's map itself goes to async and is URL-encoded in place by
                    // buildCall.
                    async(params, callback);
                }
            }
            // Both paths return true, including those that only report failure, so the result says
            // nothing about the outcome.
            return true;
        }

        // The copy keeps the authorization and the in-place encoding during async out of the
        // caller's map.
        final Map<String, String> finalParams = new HashMap<>(params);
        // 鉴权
        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext, new SimpleRequestCallback<String>() {
            @Override
            public void onSuccess(String authorization) {
                // The country is checked again after authorization, so even with a token the
                // request ends with -5 when isServiceCountryChina() is false.
                if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
                    FastLogUtils.wF(LOG_TAG, "service not available on this country.");
                    if (callback != null) {
                        cb(() -> failUnavailableCountry(callback));
                    }
                } else {
                    finalParams.put("authorization", authorization);
                    async(finalParams, callback);
                }
            }

            @Override
            public void onFail(int rtnCode, String message) {
                // On authorization failure, coupon requests fail with -4 and the provider's
                // message; others follow the same country fallback as the no-provider path.
                if (isCouponRequest(GESDataDetailRequest.this)) {
                    if (callback != null) {
                        cb(() -> failAuthorization(callback, message));
                    }
                } else {
                    if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
                        if (callback != null) {
                            cb(() -> failUnavailable(callback));
                        }
                    } else {
                        async(finalParams, callback);
                    }
                }
                FastLogUtils.wF(LOG_TAG, "getAuthorization onFail reason = " + message);
            }
        });
        return true;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // Every failure here reports httpCode -1; rtnCode -1 means no response, -2 no or
        // unreadable body, and -3 a non-zero server rtnCode.
        if (null == response) {
            FastLogUtils.eF(LOG_TAG, "response null");
            onFail(-1, -1, "responseNull");
            return;
        }

        try {
            String responseBody = string(response.getBody());
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseBody);
            if (jsonObject != null) {
                // fastjson's getIntValue yields 0 for a missing rtnCode, so a JSON object without
                // it counts as success.
                int rtnCode = jsonObject.getIntValue("rtnCode");
                if (rtnCode == RESP_SUC) {
                    // The callback gets the raw body text, not the parsed object.
                    onSuccess(responseBody);
                } else {
                    FastLogUtils.eF(LOG_TAG, "ges data detail fail rtcCode:" + rtnCode);
                    // The server's own rtnCode is only logged; the callback receives -3.
                    onFail(-1, -3, "responseRtnCodeError");
                }
            } else {
                onFail(-1, -2, "responseBodyNull");
            }
        } catch (IOException e) {
            // 读取响应失败时按响应体为空回调失败
            FastLogUtils.eF(LOG_TAG, "read response body fail");
            onFail(-1, -2, "responseBodyNull");
        }
    }

    @Override
    public String getMethod() {
        return METHOD_GET_DATA_DETAIL;
    }

    /**
     * The fail helpers run inside cb on the background executor and differ only in code and
     * message.
     */
    private static void failParamsNull(RequestCallback<String> callback) {
        callback.onFail(ERR_PARAMS_NULL, "getGesParams is null.");
    }

    private static void failServiceUnavailable(RequestCallback<String> callback) {
        callback.onFail(ERR_SERVICE_UNAVAILABLE, "service not available on this country.");
    }

    private static void failUnavailable(RequestCallback<String> callback) {
        callback.onFail(ERR_SERVICE_UNAVAILABLE, "service not available on this country.");
    }

    private static void failUnavailableCountry(RequestCallback<String> callback) {
        callback.onFail(ERR_SERVICE_UNAVAILABLE, "service not available on this country.");
    }

    private static void failAuthorization(RequestCallback<String> callback, String message) {
        callback.onFail(ERR_PARAMS_NULL, "getAuthorization onFail " + message);
    }

    /**
     * 构建客户端信息。
     *
     * @return 返回获取到的客户端信息字符串。
     */
    public final String buildClientInfo() {
        // If a put fails, filling stops and the fields added so far are still returned.
        JSONObject clientInfoJs = new JSONObject();
        try {
            clientInfoJs.put("clientPackage", mContext.getPackageName());
            clientInfoJs.put("clientVersionCode", DeviceInfoUtil.getVersionCodeFromSys(mContext));
            clientInfoJs.put("clientVersionName", DeviceInfoUtil.getVersionNameFromSys(mContext));
            clientInfoJs.put("serviceType", ServiceTypeUtils.getServiceType(mContext));
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getClientInfo  JSONException：" + e.getMessage());
        }
        return clientInfoJs.toString();
    }

    /**
     * 构建设备信息。
     *
     * @return 返回获取到的设备信息字符串。
     */
    public final String buildDeviceInfo() {
        // The device id comes from FeatureSwitch here, not from DeviceInfoUtil as in the base
        // getCommonRequestParam.
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(mContext.getApplicationContext());
        JSONObject deviceInfoJs = new JSONObject();
        try {
            deviceInfoJs.put("manufacturer", Build.MANUFACTURER);
            deviceInfoJs.put("brand", Build.BRAND);
            deviceInfoJs.put("deviceId", uniqueId.id);
            deviceInfoJs.put("deviceIdType", uniqueId.type);
            deviceInfoJs.put("phoneType", Build.MODEL);
            deviceInfoJs.put("emuiVersion", EmuiVersionUtil.getInstance().getEmuiVersion());
            deviceInfoJs.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
            deviceInfoJs.put("locale", DeviceInfoUtil2.getLocale(mContext));
            // locale and language carry the same value, as do countryCode and srvNationalCode.
            deviceInfoJs.put("language", DeviceInfoUtil2.getLocale(mContext));
            deviceInfoJs.put("srvNationalCode", AgreementStateManager.getInstance().getServiceCountry());
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "getDeviceInfo  JSONException：" + e.getMessage());
        }
        return deviceInfoJs.toString();
    }

}
