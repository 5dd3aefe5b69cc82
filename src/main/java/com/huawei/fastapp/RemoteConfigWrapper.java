/*
 * Forwards two boolean flags to a RemoteFlagsService; any RemoteException from the remote call
 * reaches the caller unchanged.
 */
package com.huawei.fastapp;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public class RemoteConfigWrapper {
    public RemoteFlagsService remote;

    /**
     * Only code within the same library may construct this wrapper.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public RemoteConfigWrapper(@NonNull RemoteFlagsService remote) {
        this.remote = remote;
    }

    public void setRemoteFlags(boolean firstFlag, boolean secondFlag) throws RemoteException {
        this.remote.setFlags(firstFlag, secondFlag);
    }
}
