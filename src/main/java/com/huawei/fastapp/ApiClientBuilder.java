/*
 * Supplies the factory that the client framework calls to create a ServiceClient, passing the
 * context, client settings and both connection callbacks straight to its constructor unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class ApiClientBuilder extends AbstractClientBuilder<ServiceClient, ServiceClientOptions> {
    @Override
    public ServiceClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new ServiceClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
