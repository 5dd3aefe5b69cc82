/*
 * Result of the app-detail request. NoticeUtil.fetchAppDetail fills it by parsing the JSON under
 * the "appDetail" key, and passes it on only when its templates list is non-empty.
 */
package com.huawei.ascf.framework.capability.settings.model;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

@KeepNotProguard
public class NoticeAppDetailRes {

    private List<NoticeTemplates> templates;
    private boolean enable;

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
