package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import java.util.Map;

/**
 * 接入请求信息: the auth fields plus what one access request sends (its url suffix, json body, token and
 * the message's name and receiver).
 *
 */
public class AccessInfo extends AuthInfo {
    private static final String TOKEN_PREFIX = "Bearer ";

    private String mUrl;
    private String mJsonBody;
    private String mToken;
    private String mMessageName;
    private String mReceiver;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public void setJsonBody(String jsonBody) {
        mJsonBody = jsonBody;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    /**
     * Adds the fields the access server reads from the request head.
     *
     * @return false when the token or the device id is missing
     */
    public boolean setToAccessHead(Map<String, String> head) {
        if (head == null || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(getDeviceId())) {
            return false;
        }
        head.put(HttpConfig.ACCESS_DEVICEID, getDeviceId());
        head.put(HttpConfig.ACCESS_TOKEN, TOKEN_PREFIX + mToken);
        if (!TextUtils.isEmpty(mMessageName)) {
            head.put(HttpConfig.ACCESS_MESSAGENAME, mMessageName);
        }
        if (!TextUtils.isEmpty(mReceiver)) {
            head.put(HttpConfig.ACCESS_RECEIVER, mReceiver);
        }
        return true;
    }
}
