/*
 * Factory given to the HMS framework as AttributionApi's static clientBuilder. Whenever the
 * framework needs a client it calls buildClient, which creates a new AttributionClient from the
 * given context, settings and callbacks without changing them.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class AttributionClientBuilder extends AbstractClientBuilder {

    @Override
    public AnyClient buildClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
            BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new AttributionClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
