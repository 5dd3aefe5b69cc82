/*
 * Holds a template id together with its subscription result, an optional title and a checked flag.
 * The fields are mutable; the result defaults to 0 and checked to true unless set.
 */
package com.huawei.fastapp;

/**
 * 订阅模板id订阅结果
 */
public class TemplateSubscription {
    public String templateId;
    public int subscribeResult = 0;
    public String title;
    public boolean checked = true;

    /**
     * The title stays null unless set by the two-string constructor or setTitle.
     */
    public TemplateSubscription(String templateId) {
        this.templateId = templateId;
    }

    /**
     * set template id and title
     *
     * @param templateId templateId
     * @param title title
     */
    public TemplateSubscription(String templateId, String title) {
        this.templateId = templateId;
        this.title = title;
    }

    public TemplateSubscription(String templateId, int subscribeResult) {
        this.templateId = templateId;
        this.subscribeResult = subscribeResult;
    }

    public int getSubscribeResult() {
        return subscribeResult;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSubscribeResult(int subscribeResult) {
        this.subscribeResult = subscribeResult;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
