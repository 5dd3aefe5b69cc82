// Stand-in for the ads consent SDK's sync client interface: pushes the user's consent to the consent server.
package com.huawei.hms.ads.consent;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.Consent;

import java.util.List;

public interface ConsentSyncClient {
    void sync(int npa, List<AdProvider> adProviders, Consent.ConsentSyncCallback callback);
}
