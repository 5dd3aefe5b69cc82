/*
 * Holds the fields of a token-info request, each public field tagged with the RequestField name it
 * maps to. The service name and open id have preset values, while the access token and context
 * come from the constructors, the setter or direct assignment.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;

/**
 * token info request
 */
public class TokenInfoRequest extends BaseRequest<ProfileResponseBean2> {

    /**
     * Returns what ShareUrlUtil.getAccountGw gives for the stored context, which stays null unless
     * the two-argument constructor or a direct assignment sets it.
     */
    @Override
    public String d() {
        return ShareUrlUtil.getAccountGw(context);
    }

    /**
     * Supplies a new, empty ProfileResponseBean2 on each call.
     */
    @Override
    public ProfileResponseBean2 c() {
        return new ProfileResponseBean2();
    }

    /**
     * nsp_ts
     */
    @RequestField("nsp_ts")
    public String nspTs;

    /**
     * nsp_svc
     */
    @RequestField("nsp_svc")
    public String nspSvc = "huawei.oauth2.user.getTokenInfo";

    /**
     * openid
     */
    @RequestField("open_id")
    public String openId = "OPENID";

    /**
     * access token
     */
    @RequestField("access_token")
    public String accessToken;

    public Context context;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    /**
     * Default constructor
     *
     */
    public TokenInfoRequest() {
    }

    /**
     * Default constructor
     *
     * @param accessToken accesstoken
     */
    public TokenInfoRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Default constructor
     *
     * @param accessToken accesstoken
     * @param context     context
     */
    public TokenInfoRequest(String accessToken, Context context) {
        this.accessToken = accessToken;
        this.context = context;
    }
}
