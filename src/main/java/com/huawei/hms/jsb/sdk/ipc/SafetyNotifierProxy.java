/*
 * Client-side proxy that sends notifyEvent over a remote binder under the token
 * "com.huawei.hms.jsb.safety.notifier", writing the level int before the URL string.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * SafetyNotifier Proxy Class.
 *
 */
public class SafetyNotifierProxy implements SafetyNotifier, IInterface {
    /**
     * The only transaction code this proxy sends; nothing in this class changes it.
     */
    private int transactionCode = 1;

    private IBinder remote;

    public SafetyNotifierProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public void notifyEvent(int levelInfo, String checkUrl) throws RemoteException {
        Logger.d("SDK", "NotifierBinder binder transact, method = " + levelInfo);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.hms.jsb.safety.notifier");
            data.writeInt(levelInfo);
            data.writeString(checkUrl);
            // Flags of 0 block until the remote side replies, and readException then rethrows any
            // error it reported.
            remote.transact(transactionCode, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Return the remote binder.
     *
     * @return the instance of IBinder
     */
    @Override
    public IBinder asBinder() {
        return remote;
    }
}
