/*
 * Calls the "client.gs.queryAdFree" service and passes on the reply's data object as a JSON
 * string. request() checks the service country and the availability of a token source, and then
 * fetches a token asynchronously. When the token arrives it is added to the parameters and async
 * sends the request. parseResponseBody turns the reply into onSuccess or onFail, and unlike the
 * consume request it sends no requestId.
 */
package com.huawei.quickgame.module.ad.ges;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.GameLauncher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.io.IOException;
import java.util.Map;

public class QueryAdFreeRequest extends AbstractGesHttpRequest<String> {
    private static final String TAG = "QueryAdFreeRequest";

    private static final String METHOD = "client.gs.queryAdFree";

    public QueryAdFreeRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // There is no response to read a code from, so both the HTTP code and rtnCode are -1.
        if (response == null) {
            onFail(-1, -1, "response null");
            return;
        }
        try {
            String responseBody = string(response.getBody());
            JSONObject jsonObject = JSON.parseObject(responseBody);
            if (jsonObject == null) {
                onFail(response.getCode(), -1, "response body null");
                return;
            }
            // A missing rtnCode reads as 0 through getIntValue, so it counts as success.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    onFail(response.getCode(), rtnCode, "response data null");
                    return;
                }
                // The whole data object is serialized back to JSON text, leaving the caller to
                // pick out its fields.
                onSuccess(data.toString());
            } else {
                onFail(response.getCode(), rtnCode, "rtnCode not success");
            }
        } catch (IOException e) {
            // A body that cannot be read is reported with the HTTP code and an rtnCode of -1.
            onFail(response.getCode(), -1, "read response body failed");
        }
    }

    /**
     * A false result means nothing was sent and the callback will not be called. A true result
     * means the outcome arrives asynchronously through the callback.
     */
    public boolean request(BaseHttpRequest.RequestCallback<String> callback) {
        final boolean serviceCountry = AgreementStateManager.getInstance().isServiceCountryChina();
        if (!serviceCountry) {
            FastLogUtils.wF(TAG, "queryAdFree service not available on this country.");
            return false;
        } else {
            final Map<String, String> params = getCommonRequestParam();
            params.put("method", METHOD);
            // The token comes from the game callback's decoder, so if either is missing the
            // request cannot be authorized.
            if ((GameLauncher.getInstance().getGameCallback() == null) || (GameLauncher.getInstance().getGameCallback().getDecoder() == null)) {
                return false;
            }
            // 获取令牌
            GameLauncher.getInstance()
                    .getGameCallback()
                    .getDecoder()
                    .fetch(
                            new BaseHttpRequest.SimpleRequestCallback<String>() {
                                @Override
                                public void onFail(int code, String reason) {
                                    if (callback != null) {
                                        callback.onFail(code, reason);
                                    }
                                }

                                @Override
                                public void onSuccess(String token) {
                                    // The token is stored under "authorization" only after the
                                    // fetch succeeds, and a failed fetch forwards its code and
                                    // reason to the callback without sending the request.
                                    params.put("authorization", token);
                                    async(params, callback);
                                }
                            });
            return true;
        }
    }
}
