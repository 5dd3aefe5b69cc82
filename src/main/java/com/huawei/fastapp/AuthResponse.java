package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The gateway's answer to an AuthRequest: as for the quick game's AuthResponseBean the NSP_STATUS header
 * is the result (0 = granted), the body carries the grant - here the token and its expiry time. An answer
 * that is not HTTP 200 reports the HTTP code as its error code.
 */
public class AuthResponse extends ResponseBean {
    private static final String HEAD_STATUS = "NSP_STATUS";

    private int resultCode = -1;

    private String token;

    private long expireTime;

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return getResponseCode();
    }

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String[] getHeaders() {
        return new String[] {HEAD_STATUS};
    }

    @Override
    public void parseResponse(String responseStr, Map<String, String> headMap) {
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            return;
        }
        String statusOfHead = headMap == null ? null : headMap.get(HEAD_STATUS);
        if (!TextUtils.isEmpty(statusOfHead) && !"0".equals(statusOfHead)) {
            try {
                resultCode = Integer.parseInt(statusOfHead);
            } catch (NumberFormatException e) {
                resultCode = -1;
            }
            return;
        }
        resultCode = 0;
        token = jsonObject.optString("token");
        expireTime = jsonObject.optLong("expireTime");
    }
}
