// Stand-in for the HMS core client builder: each kit builds its own client.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class AbstractClientBuilder<C extends AnyClient, O> {
    public abstract C buildClient(Context context, ClientSettings clientSettings,
        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
        BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
