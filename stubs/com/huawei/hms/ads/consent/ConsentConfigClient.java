// Stand-in for the ads consent SDK's config client: there is no consent server here, so every lookup fails as a network error.
package com.huawei.hms.ads.consent;

import android.content.Context;

import com.huawei.hms.ads.consent.bean.network.ConsentConfigReq;
import com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class ConsentConfigClient {
    private static final int CODE_NETWORK_ERROR = -1;

    public void lookupConsentConfig(Context context, ConsentConfigReq req,
        RemoteCallResultCallback<ConsentConfigRsp> callback) {
        if (callback != null) {
            callback.onRemoteCallResult("lookupConsentConfig", new CallResult<ConsentConfigRsp>(CODE_NETWORK_ERROR, null));
        }
    }
}
