/*
 * Fetches the ad policy for the game client. request sends only the common parameters plus the
 * method name and returns silently outside the China service country. parseResponseBody extracts
 * the adPolicy object and passes it to onSuccess as a JSON string. Failures carry the HTTP status
 * together with either the server's rtnCode or one of the negative codes defined here.
 */
package com.huawei.quickgame.module.ad.ges;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class AdSettingRequest extends AbstractGesHttpRequest<String> {
    private static final String TAG = "AdSettingRequest";

    private static final String METHOD = "client.gs.app.getAdPolicy";

    private static final String KEY_RTN_CODE = "rtnCode";

    private static final String KEY_AD_POLICY = "adPolicy";

    private static final int CODE_EXCEPTION = -1;

    /**
     * Used for both codes when the response itself is null, since there is no HTTP status then.
     */
    private static final int CODE_RESPONSE_BODY_NULL = -2;

    private static final int CODE_AD_POLICY_NULL = -3;

    /**
     * AdSettingRequest
     *
     * @param context context
     */
    public AdSettingRequest(Context context) {
        super(context);
    }

    /**
     * getMethod
     *
     * @return method
     */
    @Override
    public String getMethod() {
        return METHOD;
    }

    /**
     * parseResponseBody
     *
     * @param response response
     */
    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // A null response is reported through onFail.
        if (response == null) {
            onFail(CODE_RESPONSE_BODY_NULL, CODE_RESPONSE_BODY_NULL, "response is null");
            return;
        }
        try {
            String body = string(response.getBody());
            JSONObject resultJson = new JSONObject(body);
            // getInt throws when rtnCode is missing, and the catch reports that as CODE_EXCEPTION.
            int rtnCode = resultJson.getInt(KEY_RTN_CODE);
            if (rtnCode == 0) {
                // Only a JSON object under adPolicy is accepted; a missing key or another type
                // throws into the catch. For example, rtnCode 0 with an adPolicy object yields
                // onSuccess with that object serialized again as a string.
                JSONObject adPolicy = resultJson.getJSONObject(KEY_AD_POLICY);
                if (adPolicy != null) {
                    onSuccess(adPolicy.toString());
                } else {
                    onFail(response.getCode(), CODE_AD_POLICY_NULL, "parseBody rpkInfo in null");
                }
            } else {
                // The server's nonzero rtnCode is passed through as the second code.
                onFail(response.getCode(), rtnCode, "rtnCodeError");
            }
        } catch (Exception e) {
            onFail(response.getCode(), CODE_EXCEPTION, e.getMessage());
        }
    }

    /**
     * request
     *
     * @param requestCallback requestCallback
     */
    public void request(BaseHttpRequest.RequestCallback<String> requestCallback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            return;
        }
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        async(params, requestCallback);
    }
}
