/*
 * Holds a tip text and an int check type for an app's risk, with plain accessors; unlike the
 * nearby beans it is not Serializable.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * 应用风险信息
 *
 */
public class RiskInfo extends JsonBean {

    /**
     * 描述信息
     */
    @NetworkTransmission
    private String tips;

    /**
     * 检测类型
     */
    @NetworkTransmission
    private int type;

    public String getTips() {
        return tips;
    }

    /**
     * An unset type reads as 0.
     */
    public int getType() {
        return type;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }
}
