/*
 * Describes one subscribable template from a detail query: its ID, a public template ID, a display
 * name, two integer codes and a boxed enable flag.
 */
package com.huawei.fastapp.app.notice.bean;

public class TemplateDetail {
    private String templateId;

    private String templateName;

    /**
     * freqType and defaultStatus are boxed integer codes that this class does not interpret;
     * either may be null.
     */
    private Integer freqType;

    private Integer defaultStatus;

    /**
     * Boxed, so null is distinct from false; NoticeAppDetailUpdateReq sends TemplateResult entries
     * whose enable is primitive, so a null here must be resolved first.
     */
    private Boolean enable;

    private String pubTemplateId;

    public Integer getDefaultStatus() {
        return defaultStatus;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getFreqType() {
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

    public void setDefaultStatus(Integer defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setFreqType(Integer freqType) {
        this.freqType = freqType;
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
}
