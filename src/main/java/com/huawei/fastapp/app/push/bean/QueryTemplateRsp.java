/*
 * Holds a template query result beyond the common response fields: an enable flag, a frequency
 * number and template details, set and read through plain accessors.
 */
package com.huawei.fastapp.app.push.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonResponse;
import com.huawei.fastapp.app.notice.bean.TemplateDetail;

import java.util.List;

/**
 * 查询模板响应类
 *
 */
public class QueryTemplateRsp extends CommonResponse {
    /**
     * Boxed, so it stays null until set; unboxing it unchecked would throw.
     */
    private Boolean enable;

    private Integer freqNum;

    private List<TemplateDetail> templates;

    public Boolean getEnable() {
        return enable;
    }

    public Integer getFreqNum() {
        return freqNum;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TemplateDetail> getTemplates() {
        return templates;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setFreqNum(Integer freqNum) {
        this.freqNum = freqNum;
    }

    public void setTemplates(List<TemplateDetail> templates) {
        this.templates = templates;
    }
}
