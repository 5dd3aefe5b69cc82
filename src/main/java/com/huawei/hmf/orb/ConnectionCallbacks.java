package com.huawei.hmf.orb;

import com.huawei.hmf.orb.exception.ConnectRemoteException;

/** Told when a RemoteConnector connects, fails or disconnects. */
public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionFailed(ConnectRemoteException exception);

    void onDisconnected();
}
