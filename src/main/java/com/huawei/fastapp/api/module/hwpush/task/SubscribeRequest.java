/*
 * Holds the body of a subscription request, which carries template ids, template results, two
 * separate language fields and a package name on top of the fields inherited from CommonRequest.
 * Values are set through plain setters and read back unchanged through getters.
 */
package com.huawei.fastapp.api.module.hwpush.task;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;
import com.huawei.fastapp.app.notice.bean.TemplateResult;

import java.util.List;

public class SubscribeRequest extends CommonRequest {
    private List<String> templateIds;

    private List<TemplateResult> templates;

    private String language;

    private String packageName;

    /**
     * Kept apart from language; each is set and read on its own, and neither fills in the other.
     */
    private String lang;

    public String getLang() {
        return lang;
    }

    public String getLanguage() {
        return language;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getTemplateIds() {
        return templateIds;
    }

    public List<TemplateResult> getTemplates() {
        return templates;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTemplateIds(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public void setTemplates(List<TemplateResult> templates) {
        this.templates = templates;
    }
}
