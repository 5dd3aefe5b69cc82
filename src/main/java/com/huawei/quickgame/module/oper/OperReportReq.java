/*
 * Builds and sends a game operation event report (login, enter, exit, shortcut, optionally marked
 * as an offline replay through extData) to the server method client.qgs.operReport, and interprets
 * the JSON reply. request assembles the post parameters, then asks the game callback's decoder for
 * a token, and sends the report asynchronously only once that token arrives. parseResponseBody
 * maps every failing reply to onFail with a distinct second code and otherwise calls onSuccess.
 */
package com.huawei.quickgame.module.oper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ClientConfig2;
import com.huawei.fastapp.GameLauncher;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.io.IOException;
import java.util.Map;

public class OperReportReq extends AbstractGesHttpRequest<String> {
    private static final String TAG = "OperReportReq";
    // 游戏运营上报
    private static final String METHOD = "client.qgs.operReport";
    // extData的扩展字段：场景
    public static final String TAG_EXT_DATA_SCENE = "scene";
    // extData参数
    public static final String TAG_EXT_DATA = "extData";
    // eventId参数
    public static final String TAG_EVENT_ID = "eventId";
    // eventType参数
    public static final String TAG_EVENT_TYPE = "eventType";
    // appId参数
    public static final String TAG_APP_ID = "appId";
    // 上报事件：游戏登录
    public static final String OPER_EVENT_TYPE_GAME_LOGIN = "1";
    // 上报事件：游戏进入
    public static final String OPER_EVENT_TYPE_START = "3";
    // 上报事件:游戏退出
    public static final String OPER_EVENT_TYPE_EXIT = "2";
    // 上报事件:添加快捷方式
    public static final String OPER_EVENT_TYPE_SHORTCUT = "4";
    // ExtData的场景:默认为0
    public static final int SCENE_DEFAULT = 0;
    // ExtData的场景:离线补报
    public static final int SCENE_OFFLINE_REPORT = 1;

    public OperReportReq(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return METHOD;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // A missing response is reported with second code -1, before any body read is attempted.
        if (response == null) {
            onFail(-1, -1, "responseNull");
            return;
        }

        try {
            String responseBodyJson = string(response.getBody());
            StringBuilder builder = new StringBuilder();
            builder.append("operReport response body = ");
            builder.append(responseBodyJson);
            JSONObject responseBodyObject = JSON.parseObject(responseBodyJson);
            // A body that yields no JSON object is reported with second code -2.
            if (responseBodyObject == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // fastjson's getIntValue returns 0 for a missing key, so a reply without rtnCode
            // counts as success; for example {"rtnCode":1,"resultDesc":"x"} ends in onFail(-1, -3,
            // "responseRtnCodeError：x").
            int rtnCode = responseBodyObject.getIntValue("rtnCode");
            if (rtnCode != 0) {
                onFail(-1, -3, "responseRtnCodeError：" + responseBodyObject.getString("resultDesc"));
                return;
            }
            onSuccess("operReport success");
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("operReport meet IOException: ");
            builder.append(e.getMessage());
            // A body read failure shares second code -2 with the unparsable-body case.
            onFail(-1, -2, "responseBodyReadError");
        }
    }

    /**
     * Returns true once the token fetch has been started, not once the report is sent; wpkPkg
     * travels as the appId parameter.
     */
    public boolean request(String wpkPkg, String eventId, String eventType,
            String signKey, String extData, BaseHttpRequest.RequestCallback<String> callback) {
        Map<String, String> postParams = getCommonRequestParam();
        postParams.put("method", METHOD);
        postParams.put(TAG_EVENT_ID, eventId);
        postParams.put(TAG_EVENT_TYPE, eventType);
        postParams.put(TAG_APP_ID, wpkPkg);
        // sign and extData are put only when non-empty, so otherwise those keys are absent from
        // the request.
        if (!TextUtils.isEmpty(signKey)) {
            postParams.put("sign", signKey);
        }
        if (!TextUtils.isEmpty(extData)) {
            postParams.put(TAG_EXT_DATA, extData);
        }
        ClientConfig2 gesCallback = GameLauncher.getInstance().getGameCallback();
        // Without a game callback or decoder no token can be obtained, so nothing is sent and
        // false is returned.
        if (gesCallback == null || gesCallback.getDecoder() == null) {
            return false;
        }
        // 获取鉴权信息后再发起上报
        gesCallback.getDecoder().fetch(new BaseHttpRequest.SimpleRequestCallback<String>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                StringBuilder builder = new StringBuilder();
                builder.append("reason = ");
                builder.append(errorMsg);
            }

            @Override
            public void onSuccess(String token) {
                // postParams is still filled in here, after request has returned, so the token is
                // added just before the asynchronous send.
                postParams.put("authorization", token);
                async(postParams, callback);
            }
        });
        return true;
    }
}
