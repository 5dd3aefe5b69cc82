/*
 * Carries the result of a swan search message request back over a binder in the aidl shape. The
 * answering side holds a Proxy from asInterface and calls onSuccess or onFail; each writes the
 * interface token and its arguments and sends them by code. The caller's Stub.onTransact checks
 * the token, reads the arguments in the same order and invokes its own implementation. The two
 * codes and the argument order must match on both sides.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of IEngineService.getSwanSearchMsg, in the form aidl generates: the search message, or a failure
 * code with its reason.
 */
public interface ISearchMessageCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.engine.ISearchMessageCallback";

    void onSuccess(String message) throws RemoteException;

    void onFail(int code, String reason) throws RemoteException;

    /**
     * The caller's side, which receives the answer.
     */
    abstract class Stub extends Binder implements ISearchMessageCallback {
        /**
         * onSuccess uses FIRST_CALL_TRANSACTION and onFail the next code; the Proxy sends these
         * same constants.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object itself to an
            // in-process caller.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy over the binder; null for a null binder.
         */
        public static ISearchMessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISearchMessageCallback) {
                return (ISearchMessageCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without a token check. Every other known code
                // enforces the token first, which rejects a parcel written for another interface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // The fail code is read before the reason because the proxy writes the int
                    // first, then the string.
                    int failCode = data.readInt();
                    onFail(failCode, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than the two callbacks go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The service's side: writes each answer into a parcel for the caller's binder.
         */
        private static class Proxy implements ISearchMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flags 0 waits for the receiver to finish onSuccess, and readException then
                    // rethrows any exception the receiver reported. Both parcels are recycled in
                    // finally even when transact throws.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFail(int code, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as int then string, matching the read order in onTransact for
                    // onFail.
                    data.writeInt(code);
                    data.writeString(reason);
                    remote.transact(TRANSACTION_onFail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
