/*
 * Asks the game server whether a game needs user info and stores the answer in
 * GameLoginOptionManager. request first fetches an authorization token through the page manager's
 * decoder, then sends the call asynchronously with that token. The server reply comes back through
 * parseResponseBody, which reports the outcome through the base request's onSuccess or onFail.
 * Each path in request that stops before the call is sent clears the login option manager's
 * count-down latch.
 */
package com.huawei.quickgame.module.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.GameLoginOptionManager;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * 应用权限配置请求
 *
 */
public class AppPermConfReq extends AbstractGesHttpRequest<String> {
    private static final String TAG = "AppPermConfReq";
    /**
     * Sent as the "method" parameter and also returned by getMethod.
     */
    public static final String METHOD = "client.gs.apppermconf.getAppPermConf";

    public AppPermConfReq(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // Every failure uses -1 as the first code and a distinct second code per cause: -1 null
        // response, -2 body not a JSON object, -3 nonzero rtnCode, -4 read error.
        if (response == null) {
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String body = string(response.getBody());
            new StringBuilder().append("game app permconf response body = ").append(body);
            JSONObject responseBodyJson = JSON.parseObject(body);
            if (responseBodyJson == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            int rtnCode = responseBodyJson.getIntValue("rtnCode");
            // 如果服务返回 0，表示正确
            if (rtnCode == 0) {
                // A one-element array lets the value be set inside the inner try block. If reading
                // the field throws JSONException, it stays false, and only the integer 1 turns the
                // flag on.
                final boolean[] isNeedUserInfo = new boolean[1];
                try {
                    isNeedUserInfo[0] = responseBodyJson.getIntValue("isNeedUserInfo") == 1;
                } catch (JSONException e) {
                    new StringBuilder().append("isNeedUserInfo meet JSONException: ").append(e.getMessage());
                }
                // The flag is stored before onSuccess, so anything triggered by onSuccess already
                // sees the new value.
                GameLoginOptionManager.getInstance().setIsNeedUserInfo(isNeedUserInfo[0]);
                onSuccess("app permconf request success");
            } else {
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            onFail(-1, -4, "IOException");
            new StringBuilder().append("isNeedUserInfo meet IOException: ").append(e.getMessage());
        }
    }

    /**
     * 请求服务器接口.
     *
     * @param callBack callback function
     * @param gameAppId 应用 appId
     * @return boolean
     */
    public boolean request(BaseHttpRequest.RequestCallback<String> callBack, String gameAppId) {
        // Every call gets a fresh random requestId. The same params map is later completed inside
        // the fetch callback, which adds the authorization token.
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        params.put("appId", gameAppId);
        params.put("requestId", UUID.randomUUID().toString());
        // Without a page manager or a decoder no token can be fetched, so the latch is cleared and
        // false is returned.
        if (QuickGameLoader.getInstance().getPageManager() == null ||
            QuickGameLoader.getInstance().getPageManager().getDecoder() == null) {
            GameLoginOptionManager.getInstance().clearCountDownLatch();
            return false;
        }
        QuickGameLoader.getInstance().getPageManager().getDecoder()
            .fetch(new BaseHttpRequest.SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(String authorization) {
                    // Outside the China service country the request is dropped after the token
                    // arrives, and the latch is cleared as on the other early exits.
                    if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
                        GameLoginOptionManager.getInstance().clearCountDownLatch();
                        FastLogUtils.wF(TAG, "service not available on this country.");
                        return;
                    }
                    params.put("authorization", authorization);
                    // The caller's callBack receives the final result of this asynchronous send.
                    AppPermConfReq.this.async(params, callBack);
                }

                @Override
                public void onFail(int code, String msg) {
                    new StringBuilder().append("reason = ").append(msg);
                    GameLoginOptionManager.getInstance().clearCountDownLatch();
                }
            });
        // true only means that the token fetch was started, not that the permission request
        // succeeded.
        return true;
    }
}
