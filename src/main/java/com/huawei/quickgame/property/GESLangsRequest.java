/*
 * Sends a "client.gs.getLangs" request for localized text under a single uri and checks the reply.
 * request() adds the method, the uri array as JSON text, the phone language and the client version
 * to the common parameters, then asks the GES params object for an authorization token. The
 * request is sent through async in both outcomes, with "authorization" set only when a token
 * arrives. parseResponseBody passes the raw body to onSuccess when rtnCode is 0, and otherwise
 * calls onFail with -1, -2 or -3 as the second code. Without GES params, nothing is sent and the
 * callback gets ERROR_CODE_NULL_PARAMS.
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
 * GESLangsRequest
 */
public class GESLangsRequest extends AbstractGesHttpRequest<String> {

    public static final String TAG = "GESLangsRequest";

    public static final String SHARE_CONTENT_KEY = "oversea_minigame_award_sharecontent";

    public static final String METHOD_GET_LANGS = "client.gs.getLangs";

    public static final int ERROR_CODE_NULL_PARAMS = -4;

    /**
     * Holds only SHARE_CONTENT_KEY after the static block, so the "uris" parameter is a
     * one-element JSON array text.
     */
    public static final JSONArray URIS = new JSONArray();

    static {
        URIS.put(SHARE_CONTENT_KEY);
    }

    /**
     * 构造函数
     */
    public GESLangsRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD_GET_LANGS;
    }

    /**
     * Identical to asyncFromFailure; the two names only mark which authorization outcome led to
     * the send.
     */
    public static void asyncFromSuccess(GESLangsRequest request, Map<String, String> params,
        BaseHttpRequest.RequestCallback callback) {
        request.async(params, callback);
    }

    public static void asyncFromFailure(GESLangsRequest request, Map<String, String> params,
        BaseHttpRequest.RequestCallback callback) {
        request.async(params, callback);
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            FastLogUtils.eF(TAG, "get langs response null");
            // Same code scheme as parseResponseBody in the property request: -1 for missing or
            // unreadable, -2 for an empty body, -3 for a bad rtnCode.
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String responseBody = string(response.getBody());
            JSONObject responseJson = JSON.parseObject(responseBody);
            if (responseJson == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // A body with no rtnCode reads as 0 through getIntValue and counts as success.
            int rtnCode = responseJson.getIntValue("rtnCode");
            if (rtnCode == 0) {
                onSuccess(responseBody);
            } else {
                FastLogUtils.eF(TAG, "get langs fail rtcCode:" + rtnCode);
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            // an unreadable body is reported like a missing response
            FastLogUtils.eF(TAG, "get langs read body fail");
            onFail(-1, -1, "responseReadError");
        }
    }

    public void request(final BaseHttpRequest.RequestCallback<String> callback) {
        final Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD_GET_LANGS);
        params.put("uris", URIS.toString());
        // The device language selects which translation the server returns for the requested uri.
        params.put("lang", DeviceInfoUtil.getTelephoneLanguage());
        params.put("clientVersion",
            DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext()));
        Object gesParams = GesParamsManager.getInstance().getGesParams();
        // A null GES params object ends the request here with no network call.
        if (gesParams == null) {
            FastLogUtils.wF(TAG, "data detail request have null params");
            if (callback != null) {
                // Reported only when a callback was supplied, by way of a lambda handed to cb.
                cb(() -> notifyNullParams(callback));
            }
            return;
        }

        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext,
            new BaseHttpRequest.SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    params.put("authorization", result);
                    asyncFromSuccess(GESLangsRequest.this, params, callback);
                }

                @Override
                public void onFail(int errorCode, String reason) {
                    FastLogUtils.iF(TAG, "getAuthorization onFail reason = " + reason);
                    // Falls back to sending without the "authorization" parameter.
                    asyncFromFailure(GESLangsRequest.this, params, callback);
                }
            });
    }

    private static void notifyNullParams(BaseHttpRequest.RequestCallback callback) {
        callback.onFail(ERROR_CODE_NULL_PARAMS, "getGesParams is null.");
    }
}
