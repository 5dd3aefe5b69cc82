// Stand-in for the ads consent SDK's sync client: there is no consent server here, so a sync gets no response (null).
package com.huawei.hms.ads.consent;

import android.content.Context;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.inter.Consent;

import java.util.List;

public class ConsentSyncClientImpl implements ConsentSyncClient {
    public ConsentSyncClientImpl(Context context, String fastAppPackage) {
    }

    @Override
    public void sync(int npa, List<AdProvider> adProviders, Consent.ConsentSyncCallback callback) {
        if (callback != null) {
            callback.onSyncResult(null);
        }
    }
}
