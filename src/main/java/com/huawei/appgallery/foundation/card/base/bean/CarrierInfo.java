/*
 * Serializable holder for two @NetworkTransmission strings, ctype and packageName. The accessors
 * read and write them directly, and both are null until set; here ctype is a String, not an int.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

public class CarrierInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = -2512494344703604848L;
    @NetworkTransmission
    private String ctype;
    @NetworkTransmission
    private String packageName;

    public String getCtype() {
        return this.ctype;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
