/*
 * Sends a "client.gs.getClientProperty" request for a fixed set of six configuration keys and
 * checks the reply. request() takes the common parameters, adds the method, the key array
 * serialized as a JSON string and the client version, then asks the GES params object for an
 * authorization token. The request is sent through async whether the token arrives or not; only
 * success adds the "authorization" parameter. When the HTTP response comes back, parseResponseBody
 * hands the raw body to onSuccess when rtnCode is 0, and calls onFail with a distinct second code
 * for each failure. If the GES params are absent, nothing is sent and the callback receives
 * ERROR_CODE_NULL_PARAMS.
 */
package com.huawei.quickgame.property;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;

/**
 * GESClientPropertyRequest
 */
public class GESClientPropertyRequest extends AbstractGesHttpRequest<String> {

    public static final String TAG = "GESClientPropertyRequest";

    public static final String LIVE_WINDOW_CONFIG_KEY = "game.mge.livewindow.config";

    public static final String MG_LAUNCH_CONFIG_KEY = "game.mge.mglaunch.config";

    public static final String AG_LAUNCH_CONFIG_KEY = "game.mge.aglaunch.config";

    public static final String AD_COUNTDOWN_TIME_CONFIG_KEY = "game.mge.adcountdowntime.config";

    public static final String AWARD_POLICY_KEY = "game.mge.awardpolicy";

    public static final String COVER_CONFIG_KEY = "game.mge.cover.config";

    /**
     * Filled once by the static block below; toString turns it into a JSON array text such as
     * ["game.mge.livewindow.config", ...] for the "configKeys" parameter.
     */
    public static final JSONArray CONFIG_KEYS = new JSONArray();

    public static final String METHOD_GET_CLIENT_PROPERTY = "client.gs.getClientProperty";

    /**
     * Passed as the error code to the caller's onFail when the GES params object is missing,
     * before any network call.
     */
    public static final int ERROR_CODE_NULL_PARAMS = -4;

    static {
        CONFIG_KEYS.put(LIVE_WINDOW_CONFIG_KEY);
        CONFIG_KEYS.put(MG_LAUNCH_CONFIG_KEY);
        CONFIG_KEYS.put(AG_LAUNCH_CONFIG_KEY);
        CONFIG_KEYS.put(AD_COUNTDOWN_TIME_CONFIG_KEY);
        CONFIG_KEYS.put(AWARD_POLICY_KEY);
        CONFIG_KEYS.put(COVER_CONFIG_KEY);
    }

    /**
     * 构造函数
     */
    public GESClientPropertyRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD_GET_CLIENT_PROPERTY;
    }

    /**
     * Identical to asyncFromFailure; the two names only record which authorization outcome led to
     * the send.
     */
    public static void asyncFromSuccess(GESClientPropertyRequest request, Map<String, String> params,
        BaseHttpRequest.RequestCallback callback) {
        request.async(params, callback);
    }

    public static void asyncFromFailure(GESClientPropertyRequest request, Map<String, String> params,
        BaseHttpRequest.RequestCallback callback) {
        request.async(params, callback);
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            FastLogUtils.eF(TAG, "response null");
            // The second argument tells failures apart: -1 for a missing or unreadable response,
            // -2 for an empty body, -3 for a non-zero rtnCode.
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String responseBody = string(response.getBody());
            JSONObject responseJson = JSON.parseObject(responseBody);
            // Covers a body that parses to nothing, such as an empty string.
            if (responseJson == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // getIntValue returns 0 for a missing key, so a JSON body with no rtnCode field is
            // treated as success.
            int rtnCode = responseJson.getIntValue("rtnCode");
            if (rtnCode == 0) {
                // Passes the raw body text, not the parsed object, so the receiver parses it
                // again.
                onSuccess(responseBody);
            } else {
                FastLogUtils.eF(TAG, "ges client property fail rtcCode:" + rtnCode);
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            // an unreadable body is reported like a missing response
            FastLogUtils.eF(TAG, "response body read fail");
            onFail(-1, -1, "responseReadError");
        }

    }

    public void request(final BaseHttpRequest.RequestCallback<String> callback) {
        // Methods, parameters and the token are added to this map in place, and the same map is
        // later captured by the authorization callback.
        final Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD_GET_CLIENT_PROPERTY);
        params.put("configKeys", CONFIG_KEYS.toString());
        params.put("clientVersion",
            DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext()));
        Object gesParams = GesParamsManager.getInstance().getGesParams();
        // Checked before getAuthorization is called on the same object below.
        if (gesParams == null) {
            FastLogUtils.wF(TAG, "data detail request have null params");
            if (callback != null) {
                // The failure is not reported inline; it is wrapped in a lambda handed to cb, and
                // only when a callback was supplied.
                cb(() -> notifyNullParams(callback));
            }
            return;
        }

        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext,
            new BaseHttpRequest.SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The token is stored as the "authorization" request parameter before the
                    // send.
                    params.put("authorization", result);
                    asyncFromSuccess(GESClientPropertyRequest.this, params, callback);
                }

                @Override
                public void onFail(int errorCode, String reason) {
                    FastLogUtils.iF(TAG, "getAuthorization onFail reason = " + reason);
                    // An authorization failure still sends the request, just without the
                    // "authorization" parameter.
                    asyncFromFailure(GESClientPropertyRequest.this, params, callback);
                }
            });
    }

    private static void notifyNullParams(BaseHttpRequest.RequestCallback callback) {
        callback.onFail(ERROR_CODE_NULL_PARAMS, "getGesParams is null.");
    }
}
