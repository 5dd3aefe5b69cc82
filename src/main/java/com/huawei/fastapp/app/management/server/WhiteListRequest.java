/*
 * Requests the quick app client configuration through the store's quickApp.quickAppClientConfig
 * method. requestConfig builds the parameters from the caller's version string and sends them
 * through the inherited requestAsync. createHeaders adds the effective country code as a header.
 * onResponseBody validates the reply and hands the whole response object to the callback.
 * reportResult forwards the outcome to an optional DFX hook.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WhiteListRequest extends AbstractStore10HttpRequest<JSONObject> {

    public static final String TAG = "WhiteListRequest";

    public static final String URL_KEY = "url";

    /**
     * Used as the parameter name for the session sign.
     */
    public static final String SIGN_KEY = "sign";

    /**
     * Key of the configuration object that must appear at the top level of the response for the
     * reply to count as a success.
     */
    public static final String CONFIG_KEY = "quickAppClientConfig";

    public WhiteListRequest(Context context) {
        super(context);
    }

    public static WhiteListRequest newInstance(Context context) {
        return new WhiteListRequest(context);
    }

    /**
     * The capacity of 3 is a hint; up to 6 entries are added. The sign is present only when
     * ApplicationWrapper.d() is not null, and runMode is "3" in trial mode and "2" otherwise.
     */
    private Map<String, String> buildRequestParams(String version) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "quickApp.quickAppClientConfig");
        if (ApplicationWrapper.d() != null) {
            params.put(SIGN_KEY, ""
                    + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("clientPackage", context.getPackageName());
        params.put("version", version);
        params.put("serviceType", String.valueOf(FastAppManager.getServiceType()));
        params.put("runMode",
                TrialModeChecker2.isTrialMode(context) ? "3" : "2");
        return params;
    }

    @Override
    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headParam = new HashMap<>();
        // The header carries whatever the holder returns, including an empty value.
        headParam.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        return headParam;
    }

    /**
     *  获取白名单数据
     *
     */
    public void requestConfig(@NonNull String version,
                              final @NonNull BaseHttpRequest.ResultCallback2<JSONObject> callback) {
        requestAsync(buildRequestParams(version), callback);
    }

    @Override
    public String getApiName() {
        return "quickApp.quickAppClientConfig";
    }

    /**
     * Checks run in order: empty body, unparsable JSON, missing "result" object, missing config
     * object, then a nonzero code. Both objects are looked up at the top level, and a missing code
     * reads as 0. On success the whole responseJson is passed on, so callers extract CONFIG_KEY
     * themselves. Only JSONException and IOException are caught here.
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String result = BaseHttpRequest.readBodyString(response.getBody());
            if (TextUtils.isEmpty(result)) {
                onFail2(response.getCode(), -1, "response failed");
                return;
            }
            JSONObject responseJson = JSON.parseObject(result);
            if (responseJson == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            JSONObject jsonObjectResult = responseJson.getJSONObject("result");
            if (jsonObjectResult == null) {
                onFail2(response.getCode(), -1, "response failed");
                return;
            }
            int code = responseJson.getIntValue("code");
            JSONObject appJsonObject = responseJson.getJSONObject(CONFIG_KEY);
            if (appJsonObject == null) {
                onFail2(response.getCode(), code, "response failed");
                return;
            }
            if (code == 0) {
                onSuccess2(responseJson);
            } else {
                onFail2(response.getCode(), code, "response failed");
            }
        } catch (JSONException | IOException exception) {
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    /**
     * The HTTP code, return code and description go into a ResponseBean for the DFX hook. Nothing
     * is reported when the config or its hook is null.
     */
    @Override
    public void reportResult(int httpCode, int code, String desc, long startTime) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(code);
        responseBean.setRtnDesc_(desc);
        FastAppConfig fastAppConfig = FastAppManager.getInstance().getConfig();
        if (fastAppConfig != null) {
            IDfxStoreApiHook dfxHook = fastAppConfig.getDfxStoreHook();
            if (dfxHook != null) {
                dfxHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), startTime,
                        responseBean);
            }
        }
    }

}
