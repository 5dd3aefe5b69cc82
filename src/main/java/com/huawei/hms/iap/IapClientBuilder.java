/*
 * Builds the IAP client, always as a MinVersionClient, so that every client made here reports the
 * same fixed minimum APK version.
 */
package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class IapClientBuilder extends AbstractClientBuilder<e, g> {
    /**
     * buildClient
     *
     * @param context 当前上下文
     * @param clientSettings 当前设置
     * @param onConnectionFailedListener 连接失败监听
     * @param connectionCallbacks 连接回调
     * @return 客户端
     */
    @Override

    public e buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        // The client is created with the caller's context, settings and connection callbacks
        // unchanged, and only the minimum-version rule is added.
        return new MinVersionClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    public static class MinVersionClient extends e {
        public MinVersionClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
        }

        @Override
        public int getMinApkVersion() {
            // This fixed value is returned for every client this builder creates.
            return 40004200;
        }
    }
}
