/*
 * Client-side proxy that turns each IJSCore method into a blocking transaction on the remote core
 * binder. Each call obtains two Parcels and writes the interface token and the arguments in a
 * fixed order. It then transacts with a per-method code and rethrows any remote exception through
 * readException. Both Parcels are recycled in finally, even when the call throws. Codes 1 to 4 and
 * the argument order must match the receiving stub.
 */
package com.huawei.hms.jsb.sdk.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * ProxyBinder defined in client process for JSCore interface
 *
 */
public class JSCoreProxyBinder implements IJSCore, IInterface {

    private static final String DESCRIPTOR = "com.huawei.hms.jsb.JSCore";
    private static final int TRANSACTION_INVOKE = 1;
    private static final int TRANSACTION_INVOKE_ASYNC = 2;
    private static final int TRANSACTION_CREATE_VIEW = 3;
    private static final int TRANSACTION_DESTROY_BRIDGE = 4;

    /**
     * Remote core binder set once in the constructor; every method transacts on it, and asBinder
     * returns it.
     */
    private IBinder mRemoteBinder;

    public JSCoreProxyBinder(IBinder coreBinder) {
        mRemoteBinder = coreBinder;
    }

    @Override
    public void createView(String bridgeId, String proxyFactoryClassName, String serviceName, String createViewId,
        IObjectWrapper iObjectWrapper) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(bridgeId);
            _data.writeString(proxyFactoryClassName);
            _data.writeString(serviceName);
            _data.writeString(createViewId);
            // A null iObjectWrapper throws NullPointerException here, before transact runs; the
            // finally block still recycles both Parcels.
            _data.writeStrongBinder(iObjectWrapper.asBinder());
            // Flags 0 makes this a blocking call: the thread waits until the remote side has
            // written its reply.
            mRemoteBinder.transact(TRANSACTION_CREATE_VIEW, _data, _reply, 0);
            // Rethrows an exception the remote side wrote into the reply, so a failure over there
            // surfaces here as an exception.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return mRemoteBinder;
    }

    @Override
    public void destroyBridge(String bridgeId) throws RemoteException {
        Parcel pDest = Parcel.obtain();
        Parcel pRet = Parcel.obtain();
        try {
            pDest.writeInterfaceToken(DESCRIPTOR);
            pDest.writeString(bridgeId);
            mRemoteBinder.transact(TRANSACTION_DESTROY_BRIDGE, pDest, pRet, 0);
            pRet.readException();
        } finally {
            pDest.recycle();
            pRet.recycle();
        }
    }

    @Override
    public String invoke(String bridgeId, String methodName, String params) throws RemoteException {
        Logger.i("SDK", "binder transact, method = " + methodName);
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(bridgeId);
            _data.writeString(methodName);
            _data.writeString(params);
            mRemoteBinder.transact(TRANSACTION_INVOKE, _data, _reply, 0);
            _reply.readException();
            // This runs only after readException returns normally; the value is the single string
            // the remote side wrote after its success marker.
            _result = _reply.readString();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
        return _result;
    }

    @Override
    public void invokeAsync(String bridgeId, String methodName, String params, String callbackId)
        throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(bridgeId);
            _data.writeString(methodName);
            _data.writeString(params);
            // Unlike invoke, nothing is read back; callbackId travels as a fourth string after the
            // same three fields.
            _data.writeString(callbackId);
            mRemoteBinder.transact(TRANSACTION_INVOKE_ASYNC, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }
}
