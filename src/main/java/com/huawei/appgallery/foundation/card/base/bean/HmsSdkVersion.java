/*
 * Carries three version strings named for the account, iap and hms SDKs, each marked
 * @NetworkTransmission and set or read through accessors that do no checks.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;

/**
 * hms版本信息
 *
 */
public class HmsSdkVersion extends JsonBean implements Serializable {
    private static final long serialVersionUID = 480616812078325385L;

    @NetworkTransmission
    private String accountSdkVersion;

    @NetworkTransmission
    private String iapSdkVersion;

    @NetworkTransmission
    private String hmsSdkVersion;

    /**
     * Versions are held as strings, so any comparison between them is textual, not numeric, unless
     * the caller parses them; null means the value was never set.
     */
    public String getAccountSdkVersion() {
        return accountSdkVersion;
    }

    public String getHmsSdkVersion() {
        return hmsSdkVersion;
    }

    public String getIapSdkVersion() {
        return iapSdkVersion;
    }

    public void setAccountSdkVersion(String accountSdkVersion) {
        this.accountSdkVersion = accountSdkVersion;
    }

    public void setHmsSdkVersion(String hmsSdkVersion) {
        this.hmsSdkVersion = hmsSdkVersion;
    }

    public void setIapSdkVersion(String iapSdkVersion) {
        this.iapSdkVersion = iapSdkVersion;
    }
}
