/*
 * Serializable holder for three @NetworkTransmission strings: appId, bundleName and website. Each
 * has a direct getter and setter, with no checks and a null value until set.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class HarmonyMappingInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = -7586751599547945027L;
    @NetworkTransmission
    private String appId;
    @NetworkTransmission
    private String bundleName;
    @NetworkTransmission
    private String website;

    public String getAppId() {
        return this.appId;
    }

    public String getBundleName() {
        return this.bundleName;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
