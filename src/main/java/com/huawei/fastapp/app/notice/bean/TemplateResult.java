/*
 * Holds one template's setting inside an app detail update request: the template ID, an enable
 * flag, a keep-option flag and a status string.
 */
package com.huawei.fastapp.app.notice.bean;

/**
 * Subscription setting of a single template
 */
public class TemplateResult {
    private String templateId;

    /**
     * Both flags are primitive and read as false when never set, so leaving keepOption untouched
     * is the same as setting it to false.
     */
    private boolean enable;

    private boolean keepOption;

    private String templateStatus;

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateStatus() {
        return templateStatus;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isKeepOption() {
        return keepOption;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setKeepOption(boolean keepOption) {
        this.keepOption = keepOption;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
    }
}
