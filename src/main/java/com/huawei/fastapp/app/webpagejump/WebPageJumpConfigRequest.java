/*
 * Queries the store for web page jump configuration using the quickapp.urlJump.queryUrlJumpInfo
 * method, and passes the raw response body to the caller. requestConfig builds the parameter map
 * with buildParams and sends it through requestAsync of AbstractStore10HttpRequest, and
 * createHeaders adds a country code header. onResponseBody accepts a reply only when it parses,
 * contains a result object and has a code of 0, and then hands on the whole body string rather
 * than just the result. reportResult puts the HTTP code, error code and sub code into a
 * ResponseBean and forwards it, with the cost time, to the DFX store hook when one is configured.
 */
package com.huawei.fastapp.app.webpagejump;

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
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * WebPageJumpConfigRequest， 网页跳转配置请求网络接口层
 */
public class WebPageJumpConfigRequest extends AbstractStore10HttpRequest<String> {

    public static final String TAG = "WebPageJumpConfigRequest";

    public WebPageJumpConfigRequest(Context context) {
        super(context);
    }

    public static WebPageJumpConfigRequest create(Context context) {
        return new WebPageJumpConfigRequest(context);
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // 1: method
        params.put("method", "quickapp.urlJump.queryUrlJumpInfo");
        // The sign is added only when ApplicationWrapper.d() is non-null; otherwise the key is
        // left out. Appending "" turns a null sign into the text "null".
        if (ApplicationWrapper.d() != null) {
            // 2: sign
            params.put("sign",
                HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        // 3: version
        params.put("version", DeviceUtils3.getVersionName(context));
        // 4: clientPackage
        params.put("clientPackage", context.getPackageName());
        // 5: serviceType
        params.put("serviceType", String.valueOf(AppContext.getServiceType()));
        // 6: runMode 优先试用模式
        params.put("runMode", TrialModeChecker2.isTrialModeEnabled(context) ? "3" : "2");
        // 7: type
        params.put("type", "2");
        // Every value is a string, and the map holds between six and seven entries depending on
        // whether the sign was added.
        return params;
    }

    /**
     * 创建请求头
     *
     * @return 请求头
     */
    @Override
    public HashMap<String, String> createHeaders() {
        // The country code is the only header added here.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        return headers;
    }

    public void requestConfig(@NonNull BaseHttpRequest.ResultCallback2<String> callback) {
        requestAsync(buildParams(), callback);
    }

    @Override
    public String getApiName() {
        // Must match the method value in buildParams, because the DFX report names the call by
        // this string.
        return "quickapp.urlJump.queryUrlJumpInfo";
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String bodyStr = BaseHttpRequest.readBodyString(response.getBody());
            if (TextUtils.isEmpty(bodyStr)) {
                onFail2(response.getCode(), -1, "response failed");
                return;
            }
            JSONObject body = JSON.parseObject(bodyStr);
            if (body == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }
            // The result object is checked before the code, so a reply without a result fails with
            // -1 whatever its code.
            JSONObject configInfo = body.getJSONObject("result");
            if (configInfo != null) {
                // getIntValue yields 0 for a missing code, so a reply with a result but no code is
                // treated as a success.
                int rtnCode = body.getIntValue("code");
                if (rtnCode == 0) {
                    FastLogUtils.iF(TAG, "WebPageJumpConfigRequest success");
                    // The full body is delivered, not just the result object, so callers parse
                    // result themselves.
                    onSuccess2(bodyStr);
                } else {
                    FastLogUtils.eF(TAG, "WebPageJumpConfigRequest fail, rtnCode is:" + rtnCode);
                    onFail2(response.getCode(), rtnCode, "response failed");
                }
            } else {
                onFail2(response.getCode(), -1, "response failed");
            }
        } catch (JSONException | IOException exp) {
            // Malformed JSON or a failed body read becomes a failure with code -1. The exception
            // message is not passed on.
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    /**
     * 处理响应bean
     *
     * @param httpCode httpcode
     * @param errorCode error code
     * @param subErrorCode 子错误码
     * @param costTime 耗时
     */
    @Override
    public void reportResult(int httpCode, int errorCode, String subErrorCode, long costTime) {
        // The sub error code is stored as the return description of the bean.
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(errorCode);
        responseBean.setRtnDesc_(subErrorCode);

        FastAppConfig fastAppConfig = AppContext.getInstance().getConfig();

        // Without a config, or without a DFX hook in it, the result is dropped and nothing is
        // reported.
        if (fastAppConfig == null) {
            return;
        }

        IDfxStoreApiHook iDfxStoreApiHook = fastAppConfig.getDfxStoreHook();
        if (iDfxStoreApiHook == null) {
            return;
        }

        iDfxStoreApiHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), costTime, responseBean);
    }

}
