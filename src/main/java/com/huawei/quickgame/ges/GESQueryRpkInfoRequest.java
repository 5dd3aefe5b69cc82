/*
 * Sends the client.gs.rpk.info request for one game package and passes the raw JSON reply to the
 * base class callbacks. request first checks the service country. Outside China it posts a -5
 * failure through cb and makes no network call. Otherwise it adds the method name and a
 * one-element JSON array of package names to the common parameters and hands them to async.
 * parseResponseBody then turns the reply into either success or a coded failure.
 */
package com.huawei.quickgame.ges;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * gs.rpk 请求接口
 */
public class GESQueryRpkInfoRequest extends AbstractGesHttpRequest<String> {

    public static final String TAG = "GESQueryRpkInfoRequest";

    public static final String RPK_INFO_METHOD = "client.gs.rpk.info";

    /**
     * This code goes straight to the caller's callback, unlike the -1/-2/-3 sub-codes that
     * parseResponseBody passes to onFail.
     */
    public static final int ERROR_SERVICE_UNAVAILABLE = -5;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GESQueryRpkInfoRequest(Context context) {
        super(context);
    }

    private static void notifyServiceUnavailable(BaseHttpRequest.RequestCallback callback) {
        callback.onFail(ERROR_SERVICE_UNAVAILABLE, "service not available on this country.");
    }

    @Override
    public String getMethod() {
        return RPK_INFO_METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // The second argument tells failures apart: -1 for a null response, -2 when the body cannot
        // be read or does not parse to a JSON object, and -3 for a non-zero rtnCode.
        if (response == null) {
            FastLogUtils.eF(TAG, "response null");
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String responseString = string(response.getBody());
            // fastjson's parseObject gives null for null or empty text, and the check below turns
            // that into the -2 failure.
            JSONObject jsonObject = JSON.parseObject(responseString);
            if (jsonObject == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // getIntValue returns 0 when rtnCode is absent, so a JSON object with no rtnCode field
            // counts as success.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode == 0) {
                // The caller receives the unparsed string, not the JSONObject, so it has to parse
                // the reply again.
                onSuccess(responseString);
            } else {
                FastLogUtils.eF(TAG, "ges tab detail fail rtnCode:" + rtnCode);
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            // reading the body failed
            FastLogUtils.eF(TAG, "read response body fail");
            onFail(-1, -2, "responseBodyReadError");
        }
    }

    /**
     * request
     *
     * @param packageName package
     * @param callback    回调
     */
    public void request(String packageName, final BaseHttpRequest.RequestCallback<String> callback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            // The lambda below calls the callback without a check of its own, so the null check
            // must stay here.
            if (callback != null) {
                cb(() -> notifyServiceUnavailable(callback));
            }
            return;
        }
        Map<String, String> commonRequestParam = getCommonRequestParam();
        // A list is built even for one package so that packageNames is sent as a JSON array; for
        // example, "com.example.game" becomes ["com.example.game"].
        List<String> packages = new ArrayList<>();
        packages.add(packageName);
        commonRequestParam.put("method", RPK_INFO_METHOD);
        commonRequestParam.put("packageNames", JSON.toJSONString(packages));
        async(commonRequestParam, callback);
    }
}
