/*
 * Reports an ad result (ad id, ad type, app id, request id and optional extra data) to the game
 * service. request assembles the parameters and then asks the page manager's decoder for an
 * authorization value. Only when that value arrives is it added to the same map and the report
 * sent with async, so the send happens later, inside the decoder's callback. parseResponseBody
 * maps the reply's rtnCode to a fixed success message or to a failure code for the caller's
 * callback.
 */
package com.huawei.quickgame.module.ad.ges;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.io.IOException;
import java.util.Map;

public class AdRevenueReportReq extends AbstractGesHttpRequest<String> {
    private static final String TAG = "AdRevenueReportReq";

    /**
     * Used both as the method parameter and as the result of getMethod.
     */
    private static final String METHOD = "client.ad.channel.results";

    /**
     * AdRevenueReportReq
     *
     * @param context context
     */
    public AdRevenueReportReq(Context context) {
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
        // Failure codes here are -1 for a null response, -2 when the body cannot be read or parsing
        // yields null and -3 for a nonzero rtnCode. The HTTP code is always passed as -1.
        if (response == null) {
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String body = string(response.getBody());
            new StringBuilder().append("game ad revenue report response body = ").append(body);
            JSONObject object = JSON.parseObject(body);
            if (object == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // fastjson's getIntValue yields 0 when rtnCode is absent, so a body without that key
            // is treated as success.
            int returnCode = object.getIntValue("rtnCode");
            if (returnCode == 0) {
                // onSuccess carries a fixed message, not data taken from the body.
                onSuccess("ad Revenue Report success");
            } else {
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException IOException) {
            onFail(-1, -2, "responseBodyReadError");
        }
    }

    /**
     * request
     *
     * @param callBack callBack
     * @param adId adId
     * @param adType adType
     * @param appId appId
     * @param requestId requestId
     * @param extraData extraData
     * @return true if authorization was requested
     */
    public boolean request(BaseHttpRequest.RequestCallback<String> callBack, String adId, String adType, String appId,
        String requestId, String extraData) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            return false;
        }
        // The map is built before the fetch and captured by the callback below, which adds the
        // authorization to it later.
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        params.put("adId", adId);
        params.put("adType", adType);
        params.put("appId", appId);
        params.put("requestId", requestId);
        // gepInfo is included only for non-empty extraData; a null or empty value leaves the key
        // out.
        if (!TextUtils.isEmpty(extraData)) {
            params.put("gepInfo", extraData);
        }
        if (QuickGameLoader.getInstance().getPageManager() == null
            || QuickGameLoader.getInstance().getPageManager().getDecoder() == null) {
            return false;
        }
        QuickGameLoader.getInstance().getPageManager().getDecoder().
                fetch(new BaseHttpRequest.SimpleRequestCallback<String>() {
                    @Override
                    public void onSuccess(String authorization) {
                        // The decoder's result becomes the authorization parameter, and the
                        // completed map is then sent with the caller's callback.
                        params.put("authorization", authorization);
                        AdRevenueReportReq.this.async(params, callBack);
                    }

                    @Override
                    public void onFail(int errCode, String reason) {
                        new StringBuilder().append("reason = ").append(reason);
                    }
                });
        return true;
    }
}
