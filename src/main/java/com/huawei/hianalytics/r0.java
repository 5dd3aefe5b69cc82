/*
 * Client builder whose buildClient creates a new t0 on every call. It passes the context,
 * settings, connection-failure listener and connection callbacks straight through unchanged.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class r0 extends AbstractClientBuilder {
    @Override
    public AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new t0(context, clientSettings,onConnectionFailedListener, connectionCallbacks);
    }
}
