/*
 * Carries the PWA host's result callbacks across a binder in the shape aidl produces. A caller
 * gets an IPwaCallback from Stub.asInterface, and each of its three methods goes through
 * Proxy.call, which writes the interface token, a string and an int. On the receiving side,
 * Stub.onTransact checks the token, reads the same two values in that order and dispatches by
 * transaction code. Proxy and Stub must keep the same codes and field order, or a call lands on
 * the wrong method or reads the wrong values.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The PWA host's callback, handed to IPwaService: it hears the result codes of a cancel, a notify and an install.
 */
public interface IPwaCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.IPwaCallback";

    void onCancelResult(String packageName, int resultCode) throws RemoteException;

    void onNotifyResult(String packageName, int resultCode) throws RemoteException;

    void onInstallResult(String pwaUrl, int resultCode) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPwaCallback {
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION: cancel is first, notify second
         * and install third. Reordering them changes the wire protocol for both ends.
         */
        static final int TRANSACTION_onCancelResult = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onNotifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onInstallResult = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and callee share a process, which skips marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that marshals each call.
         */
        public static IPwaCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPwaCallback) {
                return (IPwaCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers the descriptor query without a token check. The three
            // result codes break out of the switch to a shared no-exception reply.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCancelResult:
                    data.enforceInterface(DESCRIPTOR);
                    onCancelResult(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onNotifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    onNotifyResult(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onInstallResult:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallResult(data.readString(), data.readInt());
                    break;
                // Unknown codes go to Binder, which handles the system's own codes and otherwise
                // reports the transaction as not handled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPwaCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCancelResult(String packageName, int resultCode) throws RemoteException {
                call(TRANSACTION_onCancelResult, packageName, resultCode);
            }

            @Override
            public void onNotifyResult(String packageName, int resultCode) throws RemoteException {
                call(TRANSACTION_onNotifyResult, packageName, resultCode);
            }

            @Override
            public void onInstallResult(String pwaUrl, int resultCode) throws RemoteException {
                call(TRANSACTION_onInstallResult, pwaUrl, resultCode);
            }

            /**
             * All three methods share this shape: token, then name (package or URL), then result
             * code. Flags 0 makes the call synchronous, so it blocks until the receiver replies,
             * and readException rethrows a failure the receiver reported. Recycling in finally
             * returns both parcels to the pool even when transact throws.
             */
            private void call(int code, String name, int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(resultCode);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
