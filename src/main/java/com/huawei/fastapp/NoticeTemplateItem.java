package com.huawei.fastapp;

import android.view.View;

/**
 * One notice template row of an app's notice settings: the server's template id and name, whether
 * it is on, and what its switch does when tapped.
 */
public class NoticeTemplateItem {
    private String templateId;

    private String templateName;

    private boolean enable;

    private View.OnClickListener clickListener;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
