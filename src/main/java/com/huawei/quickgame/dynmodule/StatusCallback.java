/*
 * Declares the single callback through which the dynamic-load service pushes a status, the module
 * path and the progress to a client, with both ends of its binder. Stub is the client's receiving
 * side: its onTransact unpacks the three values and calls onTransferDynLoadStatus. asInterface
 * turns a received binder into a StatusCallback. When the client lives in another process, that is
 * a Proxy, which writes the same three values into a parcel in the order Stub reads them.
 */
package com.huawei.quickgame.dynmodule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client's callback of DynamicLoadService (AIDL): the load status (1 loaded, 4 nothing found, 5 fetching,
 * 6 failed), the module file's path and the download progress.
 */
public interface StatusCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.quickgame.dynmodule.StatusCallback";

    void onTransferDynLoadStatus(int status, String modulePath, int progress) throws RemoteException;

    abstract class Stub extends Binder implements StatusCallback {
        static final int TRANSACTION_onTransferDynLoadStatus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process. Otherwise it returns a Proxy that marshals each call across processes.
         */
        public static StatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof StatusCallback) {
                return (StatusCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onTransferDynLoadStatus) {
                data.enforceInterface(DESCRIPTOR);
                // The read order must match Proxy's write order: status, module path, progress.
                int status = data.readInt();
                String modulePath = data.readString();
                int progress = data.readInt();
                onTransferDynLoadStatus(status, modulePath, progress);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements StatusCallback {
            /**
             * The other process's binder; every call is sent through it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTransferDynLoadStatus(int status, String modulePath, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(modulePath);
                    data.writeInt(progress);
                    // Flags 0 make a blocking call that waits for the client's reply;
                    // readException then rethrows an exception that the client side reported.
                    remote.transact(TRANSACTION_onTransferDynLoadStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
