/*
 * Generic push message whose param_ type varies with the push subtype, bound to a PushParamBean
 * subclass. Public underscore fields are plain, while the four private annotated fields are
 * reached through getters and setters.
 */
package com.huawei.fastapp.api.module.hwpush.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.PushParamBean;

public class BasePushMsgBean<T extends PushParamBean> extends JsonBean {

    public String sessionID_;
    public T param_;
    public String cmd_;
    public String title_;
    public String content_;
    public String icon_;
    public String v_;

    public String pushType;
    public int notifyId;

    /**
     * Defaults to 1, the same fallback parsePushMsg uses when displayType is absent.
     */
    @NetworkTransmission
    private int displayType = 1;

    @NetworkTransmission
    private String taskId;

    @NetworkTransmission
    private String category;

    @NetworkTransmission
    private String dataMsgImportance;

    public String getTaskId() {
        return taskId;
    }

    public String getCategory() {
        return category;
    }

    public String getDataMsgImportance() {
        return dataMsgImportance;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setDataMsgImportance(String dataMsgImportance) {
        this.dataMsgImportance = dataMsgImportance;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
