/*
 * Form request that pairs an app id with fixed values for nsp_svc, type and access_token, each
 * under the name in its @RequestField annotation, and yields a new AuthResponseBean as its
 * response. The target URL comes from ShareUrlUtil.getAccountGw with the stored context; only the
 * two-argument constructor supplies that context, and the others leave it null.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import android.content.Context;

import com.huawei.fastapp.ShareUrlUtil;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation.RequestField;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.FormBean;

public class AuthRequestBean extends FormBean<AuthResponseBean> {
    @RequestField("nsp_svc")
    private String nspSvc = "nsp.scope.app.get";

    @RequestField("type")
    private String type = "2";

    @RequestField("access_token")
    private String accessToken = "1";

    @RequestField("appid")
    private String appId;

    public AuthRequestBean() {
    }

    public AuthRequestBean(String appId) {
        this.appId = appId;
    }

    private Context context;

    public String genUrl() {
        return ShareUrlUtil.getAccountGw(context);
    }

    /**
     * Each call makes a new, empty response bean.
     */
    public AuthResponseBean genResponseBean() {
        return new AuthResponseBean();
    }

    public AuthRequestBean(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getNspSvc() {
        return nspSvc;
    }

    public String getType() {
        return type;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNspSvc(String nspSvc) {
        this.nspSvc = nspSvc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
