/*
 * ComponentRepositoryImpl.getRepositoryTask uses a connector in order: isConnected, then connect
 * with callbacks when not connected, then getRepositoryFactory().create with the connector once
 * connected.
 */
package com.huawei.hmf.orb;

import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.services.ApiSet;

import java.util.Map;

/** A connection to modules outside this program's own repository. */
public interface RemoteConnector {
    /**
     * May throw at once instead of reporting through the callback; getRepositoryTask handles both.
     */
    void connect(ConnectionCallbacks callback) throws ConnectRemoteException;

    Map<String, ApiSet> getApiSet();

    String getID();

    RemoteRepositoryFactory getRepositoryFactory();

    boolean isConnected();

    RemoteConnector newInstance();
}
