/*
 * Carries an update to one app's subscription: its package name, an overall enable flag and a list
 * of per-template settings, with the endpoint path kept in the API constant.
 */
package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;

import java.util.List;

/**
 * Request for updating the subscription details of an app.
 */
public class NoticeAppDetailUpdateReq extends CommonRequest {
    public static final String API = "/client/notification/subscription/app/update";
    private String packageName;

    /**
     * Primitive, so an unset flag reads as false rather than null.
     */
    private boolean enable;

    private List<TemplateResult> templates;

    public String getPackageName() {
        return packageName;
    }

    public List<TemplateResult> getTemplates() {
        return templates;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTemplates(List<TemplateResult> templates) {
        this.templates = templates;
    }
}
