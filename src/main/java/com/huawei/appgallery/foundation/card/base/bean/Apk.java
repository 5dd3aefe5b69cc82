/*
 * Holds four string values for an application package, each with a plain getter and setter and
 * each marked @NetworkTransmission. No method transforms or checks its value, so a getter returns
 * whatever was last set, and null until then.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

public class Apk extends JsonBean {
    @NetworkTransmission
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String downurl;

    @NetworkTransmission
    private String openurl;

    @NetworkTransmission
    private String thirdPartyAppStorePkg;

    @NetworkTransmission
    private String webSite;

    public String getDownurl() {
        return downurl;
    }

    public String getOpenurl() {
        return openurl;
    }

    public String getThirdPartyAppStorePkg() {
        return thirdPartyAppStorePkg;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setOpenurl(String openurl) {
        this.openurl = openurl;
    }

    public void setThirdPartyAppStorePkg(String thirdPartyAppStorePkg) {
        this.thirdPartyAppStorePkg = thirdPartyAppStorePkg;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
