/*
 * Forwards every connection event to a delegate that can be replaced. This lets DexConnector keep
 * a single list entry for the callback passed to connect and retarget it on each new connect call.
 */
package com.huawei.hmf.orb.dexloader;

import com.huawei.hmf.orb.ConnectionCallbacks;
import com.huawei.hmf.orb.exception.ConnectRemoteException;

class ConnectionCallbacksForConnect implements ConnectionCallbacks {

    private ConnectionCallbacks mCallbacks;

    public ConnectionCallbacksForConnect(ConnectionCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public void onConnected() {
        mCallbacks.onConnected();
    }

    @Override
    public void onConnectionFailed(ConnectRemoteException exception) {
        mCallbacks.onConnectionFailed(exception);
    }

    @Override
    public void onDisconnected() {
        mCallbacks.onDisconnected();
    }

    /**
     * Replaces the delegate, so later events go only to the new callback.
     */
    public void setCallbacks(ConnectionCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }
}
