/*
 * Posts a signed form query that compares agreement versions for a user. queryAgreements validates
 * its input, builds the field map with buildQueryParams and hands it to requestAsync. createSubmit
 * then posts those fields to the ROOT agreement URL. onResponseBody parses the reply with Gson and
 * routes it to onSuccess2 or onFail2 by its errorCode.
 */
package com.huawei.fastapp.app.http.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.fastapp.AgreementCheckResponse;
import com.huawei.fastapp.AgreementInfo;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.HttpRequestApi2;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AS协议版本对比接口
 *
 */
public class ASCheckRequest extends BaseHttpRequest<Map<String, String>, AgreementCheckResponse> {
    public static final int CODE_OK = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int ERROR_PARAM = -1;
    /**
     * Sent as the nsp_svc field to name the service being called.
     */
    public static final String SERVICE_QUERY = "as.user.query";
    public static final String TAG = "ASCheckRequest";

    public ASCheckRequest(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getApiName() {
        return "";
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> httpParam) {
        // The URL is resolved from GrsUrlManager's ROOT agreement entry on each call.
        String url = GrsUrlManager.getAgreementUrl("ROOT");
        new StringBuilder().append("url:").append(url);
        return restClient.create(HttpRequestApi2.class).postFields(url, httpParam);
    }

    /**
     * AS协议版本对比
     *
     * @param accessToken 访问token
     * @param agrInfo     查询的协议信息
     * @param callback    实现类回调函数
     */
    public void queryAgreements(String accessToken, List<AgreementInfo> agrInfo,
        String version, ResultCallback2<AgreementCheckResponse> callback) {
        // An empty token or a null or empty list fails at once with ERROR_PARAM as both codes; the
        // callback is stored directly because requestAsync is skipped on this path.
        if (TextUtils.isEmpty(accessToken) || agrInfo == null || agrInfo.isEmpty()) {
            this.callback = callback;
            onFail2(ERROR_PARAM, ERROR_PARAM, "param error.");
            return;
        }
        Map<String, String> queryParams = buildQueryParams(accessToken, version, agrInfo);
        requestAsync(queryParams, callback);
    }

    public final Map<String, String> buildQueryParams(String accessToken, String version,
        List<AgreementInfo> infoList) {
        // The map gets nsp_svc, access_token and request. The request field is JSON like
        // {"agrInfo":[{"agrType":..,"country":..,"branchId":..}],"clientVersion":version}, with
        // one object per AgreementInfo. signParams then signs the whole map.
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("nsp_svc", SERVICE_QUERY);
        map.put("access_token", accessToken);
        JSONArray jsonArray = new JSONArray(2);
        for (AgreementInfo info : infoList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agrType", info.getAgrType());
            jsonObject.put("country", info.getCountry());
            jsonObject.put("branchId", info.getBranchId());
            jsonArray.add(jsonObject);
        }
        JSONObject agrInfoObj = new JSONObject();
        agrInfoObj.put("agrInfo", jsonArray);
        agrInfoObj.put("clientVersion", version);
        map.put("request", agrInfoObj.toJSONString());
        return signParams(map);
    }

    @Override
    public void reportResult(int urlKey, int port, String addr, long networkCost) {

    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        String res;
        try {
            res = readBodyString(response.getBody());
            Gson gson = new Gson();
            AgreementCheckResponse result = gson.fromJson(res, AgreementCheckResponse.class);
            // Only errorCode 0 counts as success; any other code is passed on with the HTTP status
            // and the server's message.
            if (result.getErrorCode() == CODE_OK) {
                onSuccess2(result);
            } else {
                onFail2(response.getCode(), result.getErrorCode(), result.getErrorMessage());
            }
        } catch (Exception e) {
            // Any read or parse error, including a body that Gson maps to null, ends here with
            // ERROR_PARAM and the exception message.
            onFail2(response.getCode(), ERROR_PARAM, "parse body excpetion:" + e.getMessage());
        }
    }
}
