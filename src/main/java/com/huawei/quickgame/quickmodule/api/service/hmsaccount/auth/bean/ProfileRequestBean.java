/*
 * Form request for a user's info, built from an app id and access token plus fixed nsp_svc, type
 * and getNickName values, each under its @RequestField name. Unlike the other request beans here,
 * its URL comes from ShareUrlUtil.getAccount rather than getAccountGw, using the context from the
 * three-argument constructor; the other constructors leave it null. Replies are parsed by
 * ProfileResponseBean.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import android.content.Context;

import com.huawei.fastapp.ShareUrlUtil;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation.RequestField;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.FormBean;

public class ProfileRequestBean extends FormBean<ProfileResponseBean> {
    @RequestField("nsp_svc")
    private String nspSvc = "GOpen.User.getInfo";

    @RequestField("appid")
    private String appId;

    @RequestField("type")
    private String type = "2";

    @RequestField("access_token")
    private String accessToken;

    @RequestField("getNickName")
    private String getNickName = "1";

    private Context context;

    public ProfileRequestBean() {
    }

    /**
     * Leaves context null, and genUrl passes that null on to ShareUrlUtil.getAccount.
     */
    public ProfileRequestBean(String appid, String accessToken) {
        this.appId = appid;
        this.accessToken = accessToken;
    }

    public ProfileRequestBean(String appid, String accessToken, Context context) {
        this.appId = appid;
        this.accessToken = accessToken;
        this.context = context;
    }

    public ProfileResponseBean genResponseBean() {
        return new ProfileResponseBean();
    }

    public String genUrl() {
        return ShareUrlUtil.getAccount(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
