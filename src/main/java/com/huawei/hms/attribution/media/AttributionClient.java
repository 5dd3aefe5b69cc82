/*
 * HMS client created for AttributionApi through AttributionClientBuilder. It passes the context,
 * settings and listeners straight to HmsClient and overrides only the minimum APK version,
 * returning the same value as RegisterSourceApiCall.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class AttributionClient extends HmsClient {
    public AttributionClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
            BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
