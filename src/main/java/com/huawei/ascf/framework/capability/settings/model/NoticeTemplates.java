/*
 * Data holder for one notice template. It is used both in the app-detail result list and in the
 * update request list. Each field has a getter and setter with no checks, so null strings pass
 * through unchanged.
 */
package com.huawei.ascf.framework.capability.settings.model;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class NoticeTemplates {

    /**
     * The identifiers, frequency type and name are kept as opaque strings, and nothing here parses
     * or validates them.
     */
    private String templateId;
    private String freqType;
    private String templateName;
    private String pubTemplateId;
    /**
     * Per-template switch, separate from the app-level enable on the containing result or request.
     * It stays false unless it is set.
     */
    private boolean enable;
    private boolean keepOption;
    private String defaultStatus;

    public String getFreqType() {
        return freqType;
    }

    public String getPubTemplateId() {
        return pubTemplateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFreqType(String freqType) {
        this.freqType = freqType;
    }

    public void setKeepOption(boolean keepOption) {
        this.keepOption = keepOption;
    }

    public boolean isKeepOption() {
        return keepOption;
    }

    public void setPubTemplateId(String pubTemplateId) {
        this.pubTemplateId = pubTemplateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setDefaultStatus(String defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }
}
