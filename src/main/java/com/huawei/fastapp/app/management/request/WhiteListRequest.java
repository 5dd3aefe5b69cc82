/*
 * Requests the quick-app client configuration for a given version and hands the listener a JSON
 * string. requestWhiteList sends the method name and version through requestAsync, and
 * getExtraParams supplies the country code. handleResponse then checks the reply step by step. It
 * re-serializes the parsed whitelist, dispatches an empty string when no config is returned, or
 * dispatches an error.
 */
package com.huawei.fastapp.app.management.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.helper.WhitelistProvider;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.http.request.StringRequest;
import com.huawei.fastapp.app.management.bean.WhitelistBean;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * WhiteListRequest
 */
public class WhiteListRequest extends StringRequest<String> {
    private static final String TAG = "WhiteListRequest";

    public WhiteListRequest(Context context) {
        super(context);
    }

    public static WhiteListRequest create(Context context) {
        return new WhiteListRequest(context);
    }

    @Override
    public Map getExtraParams() {
        Map<String, String> hashParams = buildCountryParams();
        return hashParams;
    }

    public void requestWhiteList(@NonNull String version,
            @NonNull BaseHttpRequest.ResultListener<String> resultListener) {
        // version is sent unchanged as the version parameter.
        Map<String, String> settingParams = buildParams(version);
        requestAsync(settingParams, resultListener);
    }

    @Override
    protected void handleResponse(ResponseBody responseBody) {
        try {
            String result = readBodyString(responseBody);
            FastAppLog.debug(TAG, "result:" + result);
            // An empty or null body is an error with code -1, raised before any JSON parsing.
            if (TextUtils.isEmpty(result)) {
                dispatchError(-1, "response failed");
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject == null) {
                dispatchError(-1, "parse to json failed");
                return;
            }
            // The reply must carry a result object; only its presence is checked, and its contents
            // are never read.
            if (jsonObject.getJSONObject("result") != null) {
                // getIntValue gives 0 for a missing code, which the check below treats as success.
                int code = jsonObject.getIntValue("code");
                JSONObject jsonQuickAppClientConfig = jsonObject.getJSONObject("quickAppClientConfig");
                // When quickAppClientConfig is absent, the listener gets an empty string rather
                // than an error, so callers must treat "" as already up to date.
                if (jsonQuickAppClientConfig == null) {
                    FastAppLog.debug(TAG, "WhiteList is already latest");
                    dispatchResult("");
                    return;
                }
                // For example, code 0 with a non-empty config is parsed, code 5 dispatches error
                // 5, and code 0 with an empty config object dispatches an error with code 0.
                if (code == 0 && jsonQuickAppClientConfig.size() != 0) {
                    WhitelistBean id = WhitelistProvider.parseWhitelist(jsonQuickAppClientConfig, true);
                    // The parsed bean is rebuilt as a flat JSON object with these nine keys, so
                    // the listener receives a single string.
                    JSONObject whiteList = new JSONObject();
                    whiteList.put("id", id.getId());
                    whiteList.put("version", id.getVersion());
                    whiteList.put("deepLinkWhiteList", id.getDeepLinkWhiteList());
                    whiteList.put("hwQuickAppWhiteList", id.getHwQuickAppWhiteList());
                    whiteList.put("foldScreenQuickAppWhiteList", id.getFoldScreenQuickAppWhiteList());
                    whiteList.put("ext", id.getExt());
                    whiteList.put("status", id.getStatus());
                    whiteList.put("createDate", id.getCreateDate());
                    whiteList.put("modifyDate", id.getModifyDate());
                    dispatchResult(whiteList.toJSONString());
                } else {
                    dispatchError(code, "response failed");
                }
            } else {
                dispatchError(-1, "response failed");
            }
        } catch (JSONException | IOException e) {
            dispatchError(-1, "parse response exception");
        }
    }

    private Map<String, String> buildParams(String version) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "quickApp.quickAppClientConfig");
        params.put("version", version);
        return params;
    }

    /**
     * form country params
     *
     * @return country params
     */
    public HashMap<String, String> buildCountryParams() {
        HashMap<String, String> countryCodes = new HashMap<>();
        // The country is read from AgreementUtil at call time, so each request carries the country
        // current at that moment.
        countryCodes.put("countryCode", AgreementUtil.INSTANCE.getCountry());
        return countryCodes;
    }
}
