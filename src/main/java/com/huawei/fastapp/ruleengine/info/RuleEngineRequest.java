/*
 * Asks the store service for the server-side status of one named feature and turns the JSON reply
 * into a feature-status array. Parameters are either just the method and feature name, or also the
 * caller package, quick app package, tag id, sub-channel, device model and a stored "iid" value.
 * createSubmit pairs the signed parameters with a separate map holding the country code and user
 * agent. Async replies go through onResponseBody to onSuccess2/onFail2, while the raw bodies from
 * the sync fetch methods are read by parseFeatureStatus. On success, both paths store the reply's
 * expirePeriod in FeatureRegistry, converted from seconds to milliseconds.
 */
package com.huawei.fastapp.ruleengine.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.FeatureRegistry;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.RuntimeConfigStore;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * server rule engine request
 *
 */
public class RuleEngineRequest extends BaseHttpRequest<Map<String, String>, String> {

    /**
     * Sent as the "method" parameter in both parameter builders and also returned as the API name.
     */
    public static final String METHOD_NAME = "quickApp.ruleEngineFeature";

    public static final String TAG = "RuleEngineRequest";

    public RuleEngineRequest(Context context) {
        super(context);
    }

    public static RuleEngineRequest create(Context context) {
        return new RuleEngineRequest(context);
    }

    /**
     * Only the country code goes here; createSubmit then adds the user agent to the same map
     * before passing it beside the signed parameters.
     */
    private HashMap<String, String> buildCountryParams() {
        HashMap<String, String> params = new HashMap<>();
        String countryCode = AgreementUtil.INSTANCE.getCountryCode();
        params.put("countryCode", countryCode);
        return params;
    }

    /**
     * Minimal parameter set with no caller or app details, used when isIncludeBean is false and by
     * fetchFeatureStatus.
     */
    private Map<String, String> buildFeatureParams(String featureName) {
        Map<String, String> params = new HashMap<>();
        params.put("method", METHOD_NAME);
        params.put("feature", featureName);
        return params;
    }

    public void requestFeatureStatus(String featureName, @NonNull ResultCallback2<String> callback,
        boolean isIncludeBean) {
        // With the bean, the request also describes the calling package and the current quick app,
        // so the server can evaluate rules per caller.
        if (isIncludeBean) {
            RuleEngineRequestBean requestBean =
                new RuleEngineRequestBean(StartInfo.INSTANCE.getCallerPackageName(), QuickAppInfo2.getInstance().getPackageName());
            requestBean.setKindInfo(QuickAppInfo2.getInstance().getTagId());
            requestBean.setSubChannel(StartInfo.INSTANCE.getSubChannel());
            Map<String, String> params = buildRequestParams(featureName, requestBean);
            requestAsync(params, callback);
        } else {
            requestAsync(buildFeatureParams(featureName), callback);
        }
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> params) {
        HashMap<String, String> countryMap = buildCountryParams();
        addUserAgent(countryMap);
        return restClient.create(JumpCodeApi.class).queryFeature(countryMap, signParams(params));
    }

    /**
     * Returns null for every failure, so callers cannot tell an error from an empty feature list.
     * Each failure except an empty array is also reported under code "209" with its reason.
     */
    public JSONArray parseFeatureStatus(ResponseBody response, String featureName) {
        try {
            String jsonStr = readBodyString(response);
            if (TextUtils.isEmpty(jsonStr)) {
                FastLogUtils.wF(TAG, "response is null");
                MaintainDataReporter.getInstance().reportFeatureError(context, featureName, "209", "response is null");
                return null;
            }
            JSONObject resultObj = JSON.parseObject(jsonStr);
            if (resultObj == null) {
                FastLogUtils.wF(TAG, "resultObj is null");
                MaintainDataReporter.getInstance().reportFeatureError(context, featureName, "209", "resultObj is null");
                return null;
            }
            // The "result" object is only checked for presence; the code, expiry and array are all
            // read from the top-level object.
            JSONObject resultJson = resultObj.getJSONObject("result");
            if (resultJson == null) {
                FastLogUtils.wF(TAG, "resultJson is null");
                MaintainDataReporter.getInstance().reportFeatureError(context, featureName, "209", "resultJson is null");
                return null;
            }
            // With fastjson, a missing "code" reads as 0 and is treated as success.
            int rtnCode = resultObj.getIntValue("code");
            if (rtnCode != 0) {
                FastLogUtils.wF(TAG, "rtnCode is not success,code is: " + rtnCode);
                MaintainDataReporter.getInstance().reportFeatureError(context, featureName, "209", "request failed,return code is: " + rtnCode);
                return null;
            }
            // Stored before the array is checked, so an empty array still updates the storage
            // time. For example, 3600 becomes 3600000 ms, and a missing value becomes 0.
            long expirePeriod = resultObj.getLongValue("expirePeriod");
            FeatureRegistry.getInstance().setStorageTime(expirePeriod * 1000);
            JSONArray featureStatusArray = resultObj.getJSONArray("featureStatus");
            // This case is only logged as a warning and not reported, unlike the other failures.
            if (featureStatusArray == null || featureStatusArray.isEmpty()) {
                FastLogUtils.wF(TAG, "featureStatus is null");
                return null;
            }
            return featureStatusArray;
        } catch (JSONException | NumberFormatException | ClassCastException | IOException e) {
            FastLogUtils.eF(TAG, "parse response exception");
            MaintainDataReporter.getInstance().reportFeatureError(context, featureName, "209", "parse response exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null channel and package become "" so the keys are always present. appKindId and
     * userInsightResults are added only when non-empty. subChannel is put as returned and may be
     * null.
     */
    public final Map<String, String> buildRequestParams(String featureName, @NonNull RuleEngineRequestBean requestBean) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("method", METHOD_NAME);
        requestMap.put("feature", featureName);

        String channelValue = requestBean.getChannel() == null ? "" : requestBean.getChannel();
        requestMap.put("channelPackageName", channelValue);

        String packageValue = requestBean.getRpk() == null ? "" : requestBean.getRpk();
        requestMap.put("packageName", packageValue);

        String modelValue = Build.MODEL == null ? "" : Build.MODEL;
        requestMap.put("model", modelValue);

        if (!TextUtils.isEmpty(requestBean.getKindInfo())) {
            requestMap.put("appKindId", requestBean.getKindInfo());
        }

        requestMap.put("subChannel", requestBean.getSubChannel());

        // Reads a stored "iid" value from runtime config, defaulting to "" so the key is left out.
        String userInsightResults = RuntimeConfigStore.getString("iid", "");
        if (!TextUtils.isEmpty(userInsightResults)) {
            requestMap.put("userInsightResults", userInsightResults);
        }
        new StringBuilder().append("request params: ").append(requestMap);
        return requestMap;
    }

    /**
     * Blocks and returns the raw body; pass it with the same feature name to parseFeatureStatus to
     * get the array.
     */
    public ResponseBody fetchFeatureStatus(String featureName) {
        return executeSync(this.buildFeatureParams(featureName));
    }

    public ResponseBody fetchFeatureStatusWithBean(String featureName, RuleEngineRequestBean requestBean) {
        return executeSync(this.buildRequestParams(featureName, requestBean));
    }

    @Override
    public void reportResult(int httpCode, int reqResult, String errMessage, long responseTime) {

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
            String jsonStr = readBodyString(response.getBody());
            if (TextUtils.isEmpty(jsonStr)) {
                onFail2(response.getCode(), -1, "response empty");
                return;
            }
            JSONObject resultObj = JSON.parseObject(jsonStr);
            if (resultObj == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            JSONObject resultJson = resultObj.getJSONObject("result");
            if (resultJson == null) {
                onFail2(response.getCode(), -1, "result is null");
                return;
            }
            int rtnCode = resultObj.getIntValue("code");
            if (rtnCode != 0) {
                onFail2(response.getCode(), rtnCode, "request failed");
                return;
            }
            long expirePeriod = resultObj.getLongValue("expirePeriod");
            FeatureRegistry.getInstance().setStorageTime(expirePeriod * 1000);
            JSONArray featureStatusArray = resultObj.getJSONArray("featureStatus");
            if (featureStatusArray == null || featureStatusArray.isEmpty()) {
                FastLogUtils.iF(TAG, "featureStatus is null");
                onSuccess2("");
            } else {
                // The callback receives the array as a JSON string, not as a JSONArray.
                String featureStr = featureStatusArray.toString();
                onSuccess2(featureStr);
            }
        } catch (JSONException | NumberFormatException | ClassCastException | IOException e) {
            onFail2(response.getCode(), -1, "parse response exception: " + e.getMessage());
        }
    }
}
