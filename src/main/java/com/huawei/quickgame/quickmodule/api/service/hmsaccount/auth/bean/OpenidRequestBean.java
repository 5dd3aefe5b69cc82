/*
 * Form request carrying an access token together with fixed nsp_svc and open_id values, whose
 * reply is parsed by a new ProfileResponseBean. Its URL comes from ShareUrlUtil.getAccountGw with
 * the context given to the two-argument constructor; the other constructors leave that context
 * null.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import android.content.Context;

import com.huawei.fastapp.ShareUrlUtil;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation.RequestField;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.FormBean;

public class OpenidRequestBean extends FormBean<ProfileResponseBean> {
    @RequestField("nsp_svc")
    private String nspSvc = "huawei.oauth2.user.getTokenInfo";

    @RequestField("open_id")
    private String openid = "OPENID";

    @RequestField("access_token")
    private String accessToken;

    @RequestField("nsp_ts")
    private String nspts;

    private Context context;

    public OpenidRequestBean() {
    }

    public OpenidRequestBean(String accessToken) {
        this.accessToken = accessToken;
    }

    public OpenidRequestBean(String accessToken, Context context) {
        this.accessToken = accessToken;
        this.context = context;
    }

    /**
     * Shares ProfileResponseBean with ProfileRequestBean, whose parser also reads the "open_id"
     * key when "openID" is missing.
     */
    public ProfileResponseBean genResponseBean() {
        return new ProfileResponseBean();
    }

    public String genUrl() {
        return ShareUrlUtil.getAccountGw(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
