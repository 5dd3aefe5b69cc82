/*
 * Builds and parses the store request that fetches the client operation config.
 * requestOperationConfig puts together the method name, a sign, the package, service type, run
 * mode and the caller's language, country and sha256 values, then passes them to the inherited
 * requestAsync along with the callback. The overrides supply a countryCode header, turn the
 * response body into a result and report each outcome through the configured store hook. A
 * response ends as success with the config JSON, success with an empty string when there is no
 * config, or failure with the HTTP code, a result code and a message.
 */
package com.huawei.fastapp.app.operationconfig;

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
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OperationConfigRequest extends AbstractStore10HttpRequest<String> {
    public static final String TAG = "OperationConfigRequest";

    /**
     * API Name
     */
    public static final String METHOD_NAME = "quickApp.quickAppClientOperationConfig";

    /**
     * 构造器
     *
     * @param context context
     */
    public OperationConfigRequest(Context context) {
        super(context);
    }

    public static OperationConfigRequest newInstance(Context context) {
        return new OperationConfigRequest(context);
    }

    @Override
    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The countryCode header comes from the effective country code in FastAppConfigHolder.
        headers.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        return headers;
    }


    public final Map<String, String> buildRequestParams(String language, String serviceCountry, String sha256) {
        Map<String, String> params = new HashMap<>();
        params.put("method", METHOD_NAME);

        // The sign is added only when ApplicationWrapper.d() is non-null; the "" + concatenation
        // turns a null sign into the text "null".
        if (ApplicationWrapper.d() != null) {
            params.put("sign",
                    "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("clientPackage", context.getPackageName());
        params.put("serviceType", String.valueOf(AppContext.getServiceType()));
        // runMode is "3" when trial mode is enabled and "2" otherwise.
        String modeType = "2";
        if (TrialModeChecker2.isTrialModeEnabled(context)) {
            modeType = "3";
        }
        params.put("runMode", modeType);
        params.put("sha256", sha256);
        params.put("serviceCountry", serviceCountry);
        params.put("language", language);
        return params;
    }

    /**
     * Perform request.
     *
     * @param language        language
     * @param serviceCountry  serviceCountry
     * @param sha256          sha256
     * @param resultCallback2 resultCallback2
     */
    public void requestOperationConfig(final String language, final String serviceCountry, final String sha256,
                                       @NonNull final BaseHttpRequest.ResultCallback2<String> resultCallback2) {
        requestAsync(buildRequestParams(language, serviceCountry, sha256), resultCallback2);
    }

    @Override
    public String getApiName() {
        return METHOD_NAME;
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        // Checks run in order: empty body, unparsable JSON, missing "result" object, non-zero
        // "code", then the config. The first one that fails ends with onFail2, and every local
        // failure uses result code -1.
        try {
            String jsonString = BaseHttpRequest.readBodyString(response.getBody());
            if (TextUtils.isEmpty(jsonString)) {
                onFail2(response.getCode(), -1, "response empty");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(jsonString);
            if (jsonObject == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            JSONObject resultObject = jsonObject.getJSONObject("result");
            if (resultObject == null) {
                onFail2(response.getCode(), -1, "result is null");
                return;
            }
            // fastjson's getIntValue gives 0 for an absent "code", so a body without a code passes
            // this check.
            int responseCode = jsonObject.getIntValue("code");
            if (responseCode != 0) {
                onFail2(response.getCode(), responseCode, "request failed");
                return;
            }
            // The config is read from the top level, next to "result" and not inside it. Example:
            // {"code":0,"result":{}} has no config, so the callback gets "" and the caller keeps
            // the config it has.
            JSONObject operationObject = jsonObject.getJSONObject("quickAppClientOperationConfig");
            if (operationObject == null || operationObject.isEmpty()) {
                FastLogUtils.iF(TAG, "OperationConfig is already latest");
                onSuccess2("");
                return;
            }
            onSuccess2(operationObject.toString());
        } catch (JSONException | IOException e) {
            // Read and parse errors become a failure that still carries the HTTP status.
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    @Override
    public void reportResult(int httpCode, int resultCode, String message, long startTime) {
        // Puts the codes and message into a ResponseBean for the hook. The method returns without
        // reporting when there is no app config or no store hook.
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(resultCode);
        responseBean.setRtnDesc_(message);
        FastAppConfig config = AppContext.getInstance().getConfig();
        if (config == null) {
            return;
        }
        IDfxStoreApiHook dfxStoreApiHook = config.getDfxStoreHook();
        if (dfxStoreApiHook == null) {
            return;
        }
        dfxStoreApiHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), startTime, responseBean);
    }
}
