/*
 * Queries storage space for a quick app through client.gs.queryStorageSpace and passes the raw
 * JSON reply to the caller. request runs three gates in order: the service country must be China,
 * GesParamsManager must hold parameters, and their getAuthorization call must succeed. A failure
 * at any gate reaches the caller's callback through cb with -5 or -4. Only after authorization
 * succeeds is the token added to the common parameters and async called, so the network call
 * starts from inside the authorization callback. parseResponseBody maps the reply to success or a
 * coded failure in the same way as GESQueryRpkInfoRequest.
 */
package com.huawei.quickgame.ges;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

import java.io.IOException;
import java.util.Map;

/**
 * gs.queryStorageSpace 请求接口
 */
public class GESQuerySpaceRequest extends AbstractGesHttpRequest<String> {

    public static final String TAG = "GESQuerySpaceRequest";

    public static final String SPACE_METHOD = "client.gs.queryStorageSpace";

    /**
     * Used both when GesParamsManager has no parameters and when getAuthorization fails, so only
     * the message text tells these two cases apart.
     */
    public static final int ERROR_PARAMS_NULL = -4;

    public static final int ERROR_SERVICE_UNAVAILABLE = -5;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GESQuerySpaceRequest(Context context) {
        super(context);
    }

    private static void notifyServiceUnavailable(BaseHttpRequest.RequestCallback callback) {
        callback.onFail(ERROR_SERVICE_UNAVAILABLE, "service not available on this country.");
    }

    private static void notifyParamsNull(BaseHttpRequest.RequestCallback callback) {
        callback.onFail(ERROR_PARAMS_NULL, "getGesParams is null.");
    }

    @Override
    public String getMethod() {
        return SPACE_METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            // The second argument tells failures apart: -1 for a null response, -2 when the body
            // cannot be read or does not parse to a JSON object, and -3 for a non-zero rtnCode.
            FastLogUtils.eF(TAG, "response null");
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String responseString = string(response.getBody());
            JSONObject jsonObject = JSON.parseObject(responseString);
            if (jsonObject == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // A missing rtnCode reads as 0 through getIntValue and is treated as success.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode == 0) {
                onSuccess(responseString);
            } else {
                FastLogUtils.eF(TAG, "ges tab detail fail rtnCode:" + rtnCode);
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            // reading the body failed; report it as an unusable body
            FastLogUtils.eF(TAG, "read response body failed");
            onFail(-1, -2, "responseBodyNull");
        }
    }

    /**
     * request
     *
     * @param appId    appId
     * @param callback 回调
     */
    public void request(String appId, final BaseHttpRequest.RequestCallback<String> callback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            if (callback != null) {
                cb(() -> notifyServiceUnavailable(callback));
            }
            return;
        }
        // method and appId go into the map before the parameters check, and a null appId is stored
        // exactly as given.
        Map<String, String> commonRequestParam = getCommonRequestParam();
        commonRequestParam.put("method", SPACE_METHOD);
        commonRequestParam.put("appId", appId);
        // This is checked after the country gate, so outside China the -5 error is reported even
        // when parameters are also missing.
        if (GesParamsManager.getInstance().getGesParams() == null) {
            FastLogUtils.wF(TAG, "data detail request have null params");
            if (callback != null) {
                cb(() -> notifyParamsNull(callback));
            }
            return;
        }
        // Authorization arrives asynchronously, and the anonymous callback captures
        // commonRequestParam, so the request can only be sent from onSuccess and never from this
        // method directly.
        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext, new SimpleRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The token is added last, immediately before the map is handed to async.
                commonRequestParam.put("authorization", result);
                async(commonRequestParam, callback);
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                // The incoming errorCode is dropped, so the caller always sees -4, with errorInfo
                // appended; for example, "timeout" becomes "getAuthorization onFail timeout".
                if (callback != null) {
                    cb(() -> notifyAuthorizationFailed(callback, errorInfo));
                }
                FastLogUtils.wF(TAG, "getAuthorization onFail reason = " + errorInfo);
            }

            private void notifyAuthorizationFailed(BaseHttpRequest.RequestCallback callback, String errorInfo) {
                callback.onFail(ERROR_PARAMS_NULL, "getAuthorization onFail " + errorInfo);
            }
        });
    }
}
