package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation.RequestField;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.FormBean;

/**
 * The applet's authorisation request to the account gateway (AuthManager2), the form the quick game's
 * AuthRequestBean sends for an app id; answered with an AuthResponse.
 */
public class AuthRequest extends FormBean<AuthResponse> {
    @RequestField("nsp_svc")
    private String nspSvc = "nsp.scope.app.get";

    @RequestField("type")
    private String type = "2";

    @RequestField("access_token")
    private String accessToken = "1";

    @RequestField("appid")
    private String appId;

    private final Context context;

    public AuthRequest(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override
    public String genUrl() {
        return ShareUrlUtil.getAccountGw(context);
    }

    @Override
    public AuthResponse genResponseBean() {
        return new AuthResponse();
    }
}
