/*
 * HmsClient subclass that adds no behaviour of its own; its only constructor forwards all four
 * arguments unchanged to the HmsClient constructor.
 */
package com.huawei.hianalytics;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class t0 extends HmsClient {
    public t0(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings,onConnectionFailedListener, connectionCallbacks);
    }
}
