/*
 * Serializable holder for two @NetworkTransmission strings, transparency and siteId, with direct
 * getters and setters.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class ComplianceInfo extends JsonBean implements Serializable {

    /**
     * 透明标识
     */
    public static final String TRANSPARENCY = "transparency";

    /**
     * 站点编号
     */
    public static final String SITE_ID = "siteId";

    @NetworkTransmission
    private String transparency;

    @NetworkTransmission
    private String siteId;

    /**
     * 获取 透明标识
     */
    public String getTransparency() {
        return transparency;
    }

    /**
     * 获取 站点编号
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * 设置 站点编号
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * 设置 透明标识
     */
    public void setTransparency(String transparency) {
        this.transparency = transparency;
    }
}
