// Stand-in for the ads consent SDK's config response: the result code, whether consent is needed and the ad providers.
package com.huawei.hms.ads.consent.bean.network;

import com.huawei.hms.ads.consent.bean.AdProvider;

import java.util.List;

public class ConsentConfigRsp {
    private int retcode;

    private int isNeedConsent;

    private List<AdProvider> companies;

    public int getRetcode() {
        return retcode;
    }

    public int getIsNeedConsent() {
        return isNeedConsent;
    }

    public void setIsNeedConsent(int isNeedConsent) {
        this.isNeedConsent = isNeedConsent;
    }

    public List<AdProvider> getCompanies() {
        return companies;
    }
}
