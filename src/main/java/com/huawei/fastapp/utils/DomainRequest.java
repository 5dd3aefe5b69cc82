/*
 * Asks the store service for the domains of one quick-app package. requestDomain builds a JSON
 * body with the method and package name, and the base class prepares the client and calls
 * createSubmit, which posts that body with country, content-type, interface and User-Agent
 * headers. onResponseBody checks the reply step by step and passes the top-level quickAppDomain
 * array as a JSON string to onSuccess2, or an empty string when there are none. reportResult does
 * nothing, so outcomes reach only the callback.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询快应用域名信息的请求
 */
public class DomainRequest extends BaseHttpRequest<JSONObject, String> {
    public static final String TAG = "DomainRequest";

    public static final String METHOD_NAME = "quickApp.queryRpkDomain";

    public static DomainRequest create(Context context) {
        return new DomainRequest(context);
    }


    public DomainRequest(Context context) {
        super(context);
    }

    /**
     * The callback runs on the base class's background executor.
     */
    public void requestDomain(String param, @NonNull ResultCallback2<String> callback) {
        JSONObject req = buildRequestParam(param);
        requestAsync(req, callback);
    }

    @Override
    public Submit<ResponseBody> createSubmit(JSONObject param) {
        Map<String, String> headers = new HashMap<>();
        headers.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        headers.put("Content-Type", "application/json");
        headers.put("Request-Interface", METHOD_NAME);
        DomainRequest.addUserAgent(headers);
        // restClient is always set by prepareRequest just before this method is called.
        JumpCodeApi api = restClient.create(JumpCodeApi.class);
        return api.post(headers, param.toJSONString());
    }

    /**
     * Any exception while filling the object is only logged, and the object is returned as far as
     * it was built.
     */
    public final JSONObject buildRequestParam(String param) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", METHOD_NAME);
            json.put("packageName", param);
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "build request param failed");
        }
        return json;
    }

    @Override
    public String getApiName() {
        return METHOD_NAME;
    }

    @Override
    public String getBaseUrl() {
        return GrsUrlManager.getStoreServiceUrl();
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            // An IOException while reading the body ends in the catch below.
            String bodyString = readBodyString(response.getBody());
            if (TextUtils.isEmpty(bodyString)) {
                onFail2(response.getCode(), ERROR_UNKNOWN, "response empty");
                return;
            }
            JSONObject json = JSON.parseObject(bodyString);
            if (json == null) {
                onFail2(response.getCode(), ERROR_UNKNOWN, "parse to json failed");
                return;
            }
            // The checks run in order: non-empty body, parsable JSON, a "result" object, then
            // rtnCode 0; for example {"rtnCode":1,"result":{}} gives onFail with code 1.
            if (json.getJSONObject("result") == null) {
                onFail2(response.getCode(), ERROR_UNKNOWN, "result is null");
                return;
            }
            // fastjson's getIntValue returns 0 for a missing key, so a reply with no rtnCode
            // counts as success.
            int rtnCode = json.getIntValue("rtnCode");
            if (rtnCode != RESULT_SUCCESS) {
                onFail2(response.getCode(), rtnCode, "request failed");
                return;
            }
            // Read from the top level, not from "result";
            // {"rtnCode":0,"result":{},"quickAppDomain":["a"]} yields the string ["a"].
            JSONArray jsonArray = json.getJSONArray("quickAppDomain");
            if (jsonArray == null || jsonArray.isEmpty()) {
                FastLogUtils.iF(TAG, "parseResponseBody is null");
                onSuccess2("");
                return;
            }
            onSuccess2(jsonArray.toString());
        } catch (JSONException | NumberFormatException | ClassCastException | IOException e) {
            // Every parse or read failure becomes onFail with ERROR_UNKNOWN and the exception
            // message.
            onFail2(response.getCode(), ERROR_UNKNOWN, "parse response exception: " + e.getMessage());
        }
    }

    @Override
    public void reportResult(int httpCode, int reqResult, String errMessage, long responseTime) {

    }
}
