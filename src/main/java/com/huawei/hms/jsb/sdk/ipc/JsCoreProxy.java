/*
 * Client-side proxy that turns JsCoreService calls into synchronous binder transactions on a
 * remote binder under the token "com.huawei.hms.jsb.JSCore". Each method obtains a request and a
 * reply parcel and writes the token and then its arguments in a fixed order. It transacts with its
 * own code (invoke 1, addEventListener 2, addCallbackListener 3, removeListener 4, getWrapper 5),
 * then rethrows any remote exception through readException. Both parcels are recycled in finally.
 * The service side must read the arguments in the same order under the same code.
 */
package com.huawei.hms.jsb.sdk.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * Client-side proxy for the JS core binder service.
 *
 */
public class JsCoreProxy implements JsCoreService, IInterface {
    /**
     * Remote service binder; every call goes through it, and asBinder returns it.
     */
    private IBinder remote;

    public JsCoreProxy(IBinder remote) {
        this.remote = remote;
    }

    public IObjectWrapper getWrapper(String bridgeId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.hms.jsb.JSCore");
            _data.writeString(bridgeId);

            // Flags of 0 make the call block until the service has filled the reply.
            remote.transact(5, _data, _reply, 0);
            // An exception written by the service is rethrown here, before any result is read.
            _reply.readException();

            // Wraps the binder returned by the service as an IObjectWrapper for the caller.
            IObjectWrapper resultValue =
                    IObjectWrapper.Stub.asInterface(_reply.readStrongBinder());

            return resultValue;
        } finally {
            // Recycling in finally returns both parcels to the pool even when the transaction
            // throws.
            _data.recycle();
            _reply.recycle();
        }
    }

    /**
     * Return the binder instance.
     *
     * @return binder instance
     */
    public IBinder asBinder() {
        return remote;
    }

    public void removeListener(String bridgeId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.hms.jsb.JSCore");
            _data.writeString(bridgeId);

            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    public String invoke(String bridgeId, String methodName, String extra)
            throws RemoteException {
        Logger.i("SDK", "binder transact, method = " + methodName);
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.hms.jsb.JSCore");
            _data.writeString(bridgeId);
            _data.writeString(methodName);
            _data.writeString(extra);

            remote.transact(1, _data, _reply, 0);
            _reply.readException();

            // The result string is read only after the exception header, which matches the order
            // the reply is written.
            String resultValue = _reply.readString();

            return resultValue;
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    public void addEventListener(String bridgeId, String eventName, String callId, String extra)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.hms.jsb.JSCore");
            _data.writeString(bridgeId);
            _data.writeString(eventName);
            _data.writeString(callId);
            _data.writeString(extra);

            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    public void addCallbackListener(
            String bridgeId,
            String methodName,
            String callId,
            String extra,
            IObjectWrapper clientCallBack)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.huawei.hms.jsb.JSCore");
            _data.writeString(bridgeId);
            _data.writeString(methodName);
            _data.writeString(callId);
            _data.writeString(extra);
            // The callback is sent as a strong binder so that the service can call back into this
            // process. clientCallBack must be non-null, because asBinder is called on it.
            _data.writeStrongBinder(clientCallBack.asBinder());

            remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
