/*
 * Sends a content-analysis query for a package's texts and digest values to the store service and
 * reports the outcome through a string callback. queryContentAnalysis builds the JSON body with
 * buildRequestParam and hands it to requestAsync from BaseHttpRequest. The overrides supply the
 * base URL, API name, headers and the JSON post call. onResponseBody turns the reply into
 * onSuccess2 with the analysis array as text, or into onFail2 with a code and message.
 */
package com.huawei.fastapp.api.service.riskcontrol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ContentAnalysisData;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求风控信息
 */
public class RiskControlBodyRequest extends BaseHttpRequest<JSONObject, String> {

    public static final String TAG = "RiskControlBodyRequest";

    public static final String QUERY_CONTENT_ANALYSIS_METHOD = "quickApp.queryContentAnalysis";

    public RiskControlBodyRequest(Context context) {
        super(context);
    }

    /**
     *  创建对象
     *
     * @param context 上下文
     * @return 返回对象
     */
    public static RiskControlBodyRequest create(Context context) {
        return new RiskControlBodyRequest(context);
    }

    @Override
    public Submit<ResponseBody> createSubmit(JSONObject requestParam) {
        Map<String, String> headers = new HashMap<>();
        // The Request-Interface header repeats the method name that the body also carries under
        // "method".
        headers.put("countryCode", FastAppConfigHolder.INSTANCE.getServiceCountry());
        headers.put("Content-Type", "application/json");
        headers.put("Request-Interface", QUERY_CONTENT_ANALYSIS_METHOD);
        BaseHttpRequest.addUserAgent(headers);
        return restClient.create(JumpCodeApi.class).postJson(headers, requestParam.toJSONString());
    }

    /**
     * Texts and digest values are serialized and parsed back into JSONArray, so the body holds
     * plain JSON arrays whatever collection types the data returns. On a parse or cast error the
     * failure is only logged, and the object is returned with whatever keys were put before the
     * error.
     */
    public final JSONObject buildRequestParam(ContentAnalysisData data) {
        JSONObject param = new JSONObject();
        try {
            param.put("method", QUERY_CONTENT_ANALYSIS_METHOD);
            param.put("packageName", data.getPackageName());
            param.put("texts", JSON.parseArray(JSON.toJSONString(data.getTexts())));
            param.put("digestValues", JSON.parseArray(JSON.toJSONString(data.getDigestValues())));
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "build request param failed");
        }
        return param;
    }

    /**
     * query content analysis
     *
     * @param data values for request param
     * @param callback request callback
     */
    public void queryContentAnalysis(ContentAnalysisData data, @NonNull BaseHttpRequest.ResultCallback2<String> callback) {
        // A null data object or an empty parameter object drops the request without invoking the
        // callback.
        if (data == null) {
            return;
        }
        JSONObject requestParam = buildRequestParam(data);
        if (requestParam.isEmpty()) {
            return;
        }
        requestAsync(requestParam, callback);
    }

    @Override
    public String getApiName() {
        return QUERY_CONTENT_ANALYSIS_METHOD;
    }

    @Override
    public String getBaseUrl() {
        return GrsUrlManager.getStoreServiceUrl();
    }

    @Override
    public void reportResult(int retryTimes, int statusCode, @NonNull String traceID, long timeMillis) {
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        String data;
        try {
            data = BaseHttpRequest.readBodyString(response.getBody());
            if (TextUtils.isEmpty(data)) {
                onFail2(response.getCode(), -1, "response empty");
                return;
            }
            JSONObject json = JSON.parseObject(data);
            if (json == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            // A missing result object fails with -1 even when code is 0, yet code and
            // contentAnalysisResult are read from the top-level object, not from result.
            JSONObject result = json.getJSONObject("result");
            if (result == null) {
                onFail2(response.getCode(), -1, "result is null");
                return;
            }

            // getIntValue yields 0 when code is absent, so a reply without a code counts as
            // success. Example: code 0 with an empty or missing array gives onSuccess2(""), while
            // code 7 gives onFail2(httpStatus, 7, "request failed").
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONArray contentAnalysisResult = json.getJSONArray("contentAnalysisResult");
                if (contentAnalysisResult == null || contentAnalysisResult.isEmpty()) {
                    FastLogUtils.iF(TAG, "contentAnalysisResult is null");
                    onSuccess2("");
                } else {
                    onSuccess2(contentAnalysisResult.toString());
                }
            } else {
                onFail2(response.getCode(), code, "request failed");
            }
        } catch (JSONException | NumberFormatException | ClassCastException | IOException e) {
            onFail2(response.getCode(), -1, "parse response exception: " + e.getMessage());
        }
    }
}
