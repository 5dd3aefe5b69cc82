/*
 * Describes one app's subscription: an overall enable flag and its message templates as
 * TemplateDetail entries, nested inside NoticeAppDetailQueryRsp.
 */
package com.huawei.fastapp.app.notice.bean;

import java.util.List;

/**
 * Application details
 */
public class SubscriptionAppDetail {
    private Boolean enable;

    private List<TemplateDetail> templates;

    /**
     * Named getEnable rather than isEnable; returns null when unset.
     */
    public Boolean getEnable() {
        return enable;
    }

    public List<TemplateDetail> getTemplates() {
        return templates;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setTemplates(List<TemplateDetail> templates) {
        this.templates = templates;
    }
}
