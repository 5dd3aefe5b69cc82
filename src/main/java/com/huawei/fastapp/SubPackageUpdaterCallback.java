/*
 * Carries subpackage load reports across processes with hand-written Binder code. A sender calls
 * asInterface on the binder it received and gets a Proxy, which packs each callback into a Parcel
 * and transacts it. The receiving CallbackStub's onTransact unpacks the Parcel and calls its own
 * onError, onLoaded or onProgress. Both sides key each call on the three transaction codes and on
 * DESCRIPTOR, and for onProgress they must agree on the order of the name and the three ints.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the distribute service reports a subpackage load to the app
 * process that asked for it: an error, the progress, or the loaded subpackage.
 */
public interface SubPackageUpdaterCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.SubPackageUpdaterCallback";

    void onError(String subpackageName) throws RemoteException;

    void onLoaded(String subpackageName) throws RemoteException;

    void onProgress(String subpackageName, int progress, int loadSize, int totalSize) throws RemoteException;

    /**
     * The receiving side: subclass it with the three callbacks.
     */
    abstract class CallbackStub extends Binder implements SubPackageUpdaterCallback {
        /**
         * The codes start at FIRST_CALL_TRANSACTION and must stay equal on both sides; any other
         * value falls to the default branch and is passed to super.onTransact.
         */
        static final int TRANSACTION_ON_ERROR = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_ON_LOADED = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_ON_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 2;

        public CallbackStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when sender and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SubPackageUpdaterCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the stub itself comes back and calls are direct Java calls;
            // otherwise a Proxy wraps the remote binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SubPackageUpdaterCallback) {
                return (SubPackageUpdaterCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_ERROR:
                    // enforceInterface checks the token the Proxy wrote with writeInterfaceToken
                    // and throws if it names some other interface.
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_LOADED:
                    data.enforceInterface(DESCRIPTOR);
                    onLoaded(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_PROGRESS:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the reads take progress,
                    // loadSize and totalSize in the order the Proxy wrote them.
                    onProgress(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SubPackageUpdaterCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onError(String subpackageName) throws RemoteException {
                call(TRANSACTION_ON_ERROR, subpackageName, null);
            }

            @Override
            public void onLoaded(String subpackageName) throws RemoteException {
                call(TRANSACTION_ON_LOADED, subpackageName, null);
            }

            @Override
            public void onProgress(String subpackageName, int progress, int loadSize, int totalSize)
                throws RemoteException {
                call(TRANSACTION_ON_PROGRESS, subpackageName, new int[] {progress, loadSize, totalSize});
            }

            /**
             * Writes the token, the name and any ints, then transacts with flags 0, so the caller
             * waits for the reply; readException rethrows an exception the receiver reported. Both
             * parcels are recycled even when the transact throws.
             */
            private void call(int code, String subpackageName, int[] values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(subpackageName);
                    if (values != null) {
                        for (int value : values) {
                            data.writeInt(value);
                        }
                    }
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
