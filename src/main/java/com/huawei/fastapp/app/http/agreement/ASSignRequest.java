/*
 * Submits a user's agreement consents as a signed form post. sign validates the consents, takes
 * the country of the first one and runs sendSign on a ThreadPools2 executor thread. sendSign
 * builds the field map with buildSignParams and calls requestAsync, and createSubmit posts it to
 * the ROOT agreement URL for that country. onResponseBody reads errorCode from the JSON reply,
 * reports true when it is 0 and a failure otherwise.
 */
package com.huawei.fastapp.app.http.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ConsentInfo;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.HttpRequestApi2;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议签署AS服务端接口实现类
 *
 */
public class ASSignRequest extends BaseHttpRequest<Map<String, String>, Boolean> {
    public static final String TAG = "ASSignRequest";
    public static final String SERVICE_SIGN = "as.user.sign";
    public static final int SIGN_CODE_ZERO = 0;
    public static final int SIGN_CODE_TWO = 2;
    public static final int SIGN_CODE_THREE = 3;
    public static final int ERROR_PARAM = -1;

    public String countryCode;

    /**
     * No method here assigns type or apiVersion, so getRetryTimes and getConnectTimeout return -1
     * and 0 unless these public fields are set from outside.
     */
    public int type = -1;

    public int apiVersion;

    public ASSignRequest(Context context) {
        super(context);
    }

    @Override
    public int getRetryTimes() {
        return type;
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
    public String getFallbackBaseUrl() {
        // Returns the country code stored by sign.
        return countryCode;
    }

    @Override
    public int getConnectTimeout() {
        return apiVersion;
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> httpParam) {
        // Uses the ROOT agreement URL resolved for countryCode, so sign must have set it before
        // this runs.
        String url = GrsUrlManager.getAgreementUrlForCountry("ROOT",countryCode);
        new StringBuilder().append("url:").append(url);
        return restClient.create(HttpRequestApi2.class).postForm(url, httpParam);
    }

    /**
     * Has no input checks of its own; called directly, it skips sign's validation and leaves
     * countryCode unchanged.
     */
    public final void sendSign(String accessToken, List<ConsentInfo> transferList, String version,
        ResultCallback2<Boolean> callback) {
        Map<String, String> signParams = buildSignParams(accessToken, transferList, version);
        requestAsync(signParams, callback);
    }

    public final Map<String, String> buildSignParams(String accessToken, List<ConsentInfo> agrTransferList,
        String version) {
        // The map gets nsp_svc, access_token and request; signParams then signs it.
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("nsp_svc", SERVICE_SIGN);
        map.put("access_token", accessToken);

        JSONArray jsonArray = new JSONArray(2);
        for (ConsentInfo info : agrTransferList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agrType", info.getAgrType());
            jsonObject.put("country", info.getCountry());
            jsonObject.put("branchId", info.getBranchId());
            jsonObject.put("language", info.getLanguage());
            jsonObject.put("isAgree", info.isAgreed());
            // A timestamp of 0 means no client sign time is sent; e.g. such a consent yields only
            // agrType, country, branchId, language and isAgree.
            if (info.getTimestamp() != 0) {
                jsonObject.put("clientSignTime", info.getTimestamp());
            }
            jsonArray.add(jsonObject);
        }
        JSONObject signInfoObj = new JSONObject();
        signInfoObj.put("signInfo", jsonArray);
        // clientVersion is left out when version is null or empty.
        if (!TextUtils.isEmpty(version)) {
            signInfoObj.put("clientVersion", version);
        }

        map.put("request", signInfoObj.toJSONString());
        return signParams(map);
    }

    /**
     * AS接口实现类协议签署
     *
     * @param accessToken  accessToken
     * @param agrTransfers 协议信息集合
     * @param callback     回调函数
     */
    public void sign(String accessToken, List<ConsentInfo> agrTransfers, String version,
        ResultCallback2<Boolean> callback) {
        // An empty token or a null or empty list fails at once with ERROR_PARAM; the callback is
        // stored directly because no request is started.
        if (TextUtils.isEmpty(accessToken) || agrTransfers == null || agrTransfers.isEmpty()) {
            this.callback = callback;
            onFail2(ERROR_PARAM, ERROR_PARAM, "param error.");
            return;
        }
        countryCode = agrTransfers.get(0).getCountry();
        // countryCode is set on the calling thread before the pool task is submitted, so
        // createSubmit sees it.
        ThreadPools2.getExecutor().execute(() -> sendSign(accessToken, agrTransfers, version, callback));
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        String res;
        try {
            res = readBodyString(response.getBody());
            JSONObject jsonObject = JSON.parseObject(res);
            // A missing errorCode gives a null Integer whose unboxing throws, and the catch
            // reports that as ERROR_PARAM.
            int resultCode = jsonObject.getInteger("errorCode");
            if (resultCode == SIGN_CODE_ZERO) {
                onSuccess2(true);
            } else {
                String resultDesc = jsonObject.getString("errorMessage");
                onFail2(response.getCode(), resultCode, resultDesc);
            }
        } catch (Exception e) {
            onFail2(response.getCode(), ERROR_PARAM, "parse result exception");
        }
    }

    @Override
    public void reportResult(int urlKey, int port, String addr, long networkCost) {

    }
}
