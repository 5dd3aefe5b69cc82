/*
 * Request body for NoticeUtil.updateNotice, carrying the package name, the app-level enable switch
 * and the template list. It extends CommonRequest so that doPost accepts it alongside the
 * app-detail request.
 */
package com.huawei.ascf.framework.capability.settings.model;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

import java.util.List;

@KeepNotProguard
public class NoticeUpdateReq extends CommonRequest {

    private String packageName;
    /**
     * The list reference is stored as given, and updateNotice passes the caller's list straight in
     * without copying it.
     */
    private List<NoticeTemplates> templates;
    private boolean enable;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTemplates(List<NoticeTemplates> templates) {
        this.templates = templates;
    }

    public List<NoticeTemplates> getTemplates() {
        return templates;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
