/*
 * Request for account user info. The RequestField-annotated fields carry the parameter names and
 * values. The service, type and nickname flag have fixed defaults, while appId and accessToken
 * come from the caller.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

/**
 * UserInfoRequest
 *
 */
public class UserInfoRequest extends BaseRequest<UserInfoResponse> {

    @RequestField("nsp_svc") public String nspSvc = "GOpen.User.getInfo";

    @RequestField("type") public String type = "2";

    @RequestField("appid") public String appId;

    @RequestField("access_token") public String accessToken;

    @RequestField("getNickName") public String nickName = "1";

    public Context context;

    public UserInfoRequest() {
    }

    public UserInfoRequest(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public UserInfoRequest(String appId, String accessToken, Context context) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.context = context;
    }

    /**
     * context is set only by the three-argument constructor; with the other constructors, null is
     * what ShareUrlUtil.getAccount receives.
     */
    @Override public String getUrl() {
        return ShareUrlUtil.getAccount(context);
    }

    /**
     * Each call returns a new, empty response object for the reply to be parsed into.
     */
    @Override public UserInfoResponse createResponse() {
        return new UserInfoResponse();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
