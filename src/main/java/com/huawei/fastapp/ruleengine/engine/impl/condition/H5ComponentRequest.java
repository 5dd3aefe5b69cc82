/*
 * Sends an auth-jump-code request to the server URL from GrsCountryUtils. fetchJumpCode and
 * fetchJumpCodeAsync build a body map holding the method name and the given code. createRequest
 * then pairs that body with a fresh header map of countryCode plus the common headers, and calls
 * AuthApi.authJumpCode. The synchronous path returns the raw response text, or "" on a null body
 * or a read failure, without looking at its code field. handleResponse reports success only when
 * the JSON's code field is "0", and reports every other case as a failure tagged with a short
 * reason.
 */
package com.huawei.fastapp.ruleengine.engine.impl.condition;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.GrsCountryUtils;
import com.huawei.fastapp.AuthApi;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * h5组件拉起H5APP
 */
public class H5ComponentRequest extends BaseHttpRequest<Map<String, String>, String> {
    public static final String TAG = "H5ComponentRequest";

    public static final String METHOD_AUTH_JUMP_CODE = "quickApp.authJumpCode";

    public static final String SUCCESS_CODE = "0";

    public H5ComponentRequest(Context context) {
        super(context);
    }

    /**
     * Builds a new map on every request, so headers added by addCommonHeaders never leak between
     * calls.
     */
    private HashMap<String, String> buildCountryParams() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("countryCode", FeatureFlags.INSTANCE.getCountryCode());
        return hashMap;
    }

    /**
     * The method value is the same string as METHOD_AUTH_JUMP_CODE and getMethodName.
     */
    private Map<String, String> buildAuthParams(String str) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("method", "quickApp.authJumpCode");
        hashMap.put("code", str);
        return hashMap;
    }

    @Override
    public Submit<ResponseBody> createRequest(Map<String, String> map) {
        // The country map must be built before addCommonHeaders, which adds to that same map.
        HashMap<String, String> paramsMap = buildCountryParams();
        addCommonHeaders(paramsMap);
        return this.retrofit.create(AuthApi.class).authJumpCode(paramsMap,
                buildRequestBody(map));
    }

    /**
     * Blocks until executeSync returns. A null body yields "", and so does an IOException while
     * reading, so callers cannot tell these two cases apart.
     */
    public String fetchJumpCode(String str) {
        ResponseBody responseBody = executeSync(buildAuthParams(str));
        if (responseBody != null) {
            try {
                return readResponseBody(responseBody);
            } catch (IOException e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("read response failed:");
                stringBuilder.append(e.getMessage());
                return "";
            }
        }
        return "";
    }

    public void fetchJumpCodeAsync(String str, BaseHttpRequest.RequestCallback<String> callback) {
        executeAsync(buildAuthParams(str), callback);
    }

    @Override
    public String getBaseUrl() {
        return GrsCountryUtils.getServerUrl();
    }

    @Override
    public String getMethodName() {
        return "quickApp.authJumpCode";
    }

    @Override
    public void handleResponse(Response<ResponseBody> response) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("web jump receive response time: ");
        stringBuilder.append(System.currentTimeMillis());
        FastLogUtils.iF("H5ComponentRequest", stringBuilder.toString());
        try {
            // Each failure passes the HTTP status, -1 and a reason tag. For example, an empty body
            // gives "responseNull" and a missing code field gives "codeNull".
            String result = readResponseBody(response.getBody());
            if (TextUtils.isEmpty(result)) {
                FastLogUtils.eF("H5ComponentRequest", "result is empty");
                notifyFailure(response.getCode(), -1, "responseNull");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject == null) {
                FastLogUtils.eF("H5ComponentRequest", "result object is null");
                notifyFailure(response.getCode(), -1, "jsonObjectNull");
                return;
            }
            String code = jsonObject.getString("code");
            if (code == null) {
                FastLogUtils.eF("H5ComponentRequest", "code is null");
                notifyFailure(response.getCode(), -1, "codeNull");
                return;
            }
            // Only the exact string "0" counts as success. For example, {"code":"1"} is reported
            // as "checkFailed", and the full response text, not just the code, goes to
            // notifySuccess.
            if (code.equals("0")) {
                FastLogUtils.iF("H5ComponentRequest", "code check success");
                notifySuccess(result);
            } else {
                FastLogUtils.eF("H5ComponentRequest", "code check failed");
                notifyFailure(response.getCode(), -1, "checkFailed");
            }
        } catch (JSONException | IOException exception) {
            FastLogUtils.eF("H5ComponentRequest", "parse response exception");
            notifyFailure(response.getCode(), -1, "exception");
        }
    }

    /**
     * Request events are ignored.
     */
    @Override
    public void onRequestEvent(int i, int i2, String str, long j) {
    }
}
