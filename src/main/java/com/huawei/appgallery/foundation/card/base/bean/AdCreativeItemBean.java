/*
 * Plain holder for five string fields of an ad creative, marked @NetworkTransmission. It has a
 * getter and setter for each field, with no validation or defaults, so every getter returns null
 * until its setter is called. It is not Serializable.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class AdCreativeItemBean extends JsonBean {
    @NetworkTransmission
    private String bigCardUrl;
    @NetworkTransmission
    private String desc;
    @NetworkTransmission
    private String deepLink;
    @NetworkTransmission
    private String dpPkgName;
    @NetworkTransmission
    private String detailId;

    public String getBigCardUrl() {
        return bigCardUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getDpPkgName() {
        return dpPkgName;
    }

    public void setBigCardUrl(String bigCardUrl) {
        this.bigCardUrl = bigCardUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDpPkgName(String dpPkgName) {
        this.dpPkgName = dpPkgName;
    }
}
