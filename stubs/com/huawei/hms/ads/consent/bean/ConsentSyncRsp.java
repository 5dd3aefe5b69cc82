// Stand-in for the ads consent SDK's sync response: the server's consent status, its time and the consented provider ids.
package com.huawei.hms.ads.consent.bean;

import java.util.List;

public class ConsentSyncRsp {
    private Long timestamp;

    private int consentStatus;

    private List<String> adProviderIds;

    public Long getTimestamp() {
        return timestamp;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public List<String> getAdProviderIds() {
        return adProviderIds;
    }
}
