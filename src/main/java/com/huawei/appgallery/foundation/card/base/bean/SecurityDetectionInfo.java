/*
 * Holder for a detail id and security-detection display data, all @NetworkTransmission strings. It
 * has an icon, a separate dark icon and a text description. It implements Serializable, and each
 * field has a direct getter and setter that return null until set.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class SecurityDetectionInfo extends JsonBean implements Serializable {
    @NetworkTransmission
    private String detailId;

    @NetworkTransmission
    private String securityDetectionIcon;

    @NetworkTransmission
    private String securityDetectionIconDesc;

    /**
     * The dark icon is a separate field, so setting securityDetectionIcon does not fill it.
     */
    @NetworkTransmission
    private String securityDetectionDarkIcon;

    public String getDetailId() {
        return detailId;
    }

    public String getSecurityDetectionDarkIcon() {
        return securityDetectionDarkIcon;
    }

    public String getSecurityDetectionIcon() {
        return securityDetectionIcon;
    }

    public String getSecurityDetectionIconDesc() {
        return securityDetectionIconDesc;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setSecurityDetectionDarkIcon(String securityDetectionDarkIcon) {
        this.securityDetectionDarkIcon = securityDetectionDarkIcon;
    }

    public void setSecurityDetectionIcon(String securityDetectionIcon) {
        this.securityDetectionIcon = securityDetectionIcon;
    }

    public void setSecurityDetectionIconDesc(String securityDetectionIconDesc) {
        this.securityDetectionIconDesc = securityDetectionIconDesc;
    }
}
