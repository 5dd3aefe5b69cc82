// Stand-in for the HMS core base client: never connects, since HMS core is missing on this device.
package com.huawei.hms.common.internal;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;

public class BaseHmsClient implements AnyClient {
    private final Context context;

    private final ClientSettings clientSettings;

    private final OnConnectionFailedListener onConnectionFailedListener;

    private final ConnectionCallbacks connectionCallbacks;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
        OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.clientSettings = clientSettings;
        this.onConnectionFailedListener = onConnectionFailedListener;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    public ClientSettings getClientSettings() {
        return clientSettings;
    }

    /** The lowest HMS core version the kit needs. */
    public int getMinApkVersion() {
        return 30000000;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /** Tells the failure listener that HMS core is missing. */
    public void connect(int minVersion) {
        if (onConnectionFailedListener != null) {
            onConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public void disconnect() {
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int reason);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
