/*
 * Defines a Binder callback through which update progress for a named module is reported across
 * processes. The stub side receives transactions and dispatches them to the three callback
 * methods, which an in-process implementation supplies by subclassing the stub. The proxy side
 * turns each call into a parcel and sends it to a remote binder. Each numbered transaction code
 * must carry its arguments in the same order on both sides, under the same interface descriptor.
 */
package com.huawei.hbs2.module.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdaterListener extends IInterface {
    void onUpdateFinished(String moduleName) throws RemoteException;
    void onUpdateProgress(String moduleName, int progress, int total, int downloadSpeed) throws RemoteException;
    void onUpdateStarted(String moduleName) throws RemoteException;

    public static abstract class UpdaterListenerStub extends Binder implements UpdaterListener {
        /**
         * Written first into every request by the proxy and checked by enforceInterface in the
         * stub, so both sides must use this exact string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";
        /**
         * The proxy and the stub pick the method by these codes, so changing one breaks any peer
         * built with the old numbers.
         */
        static final int TRANSACTION_onUpdateFinished = 2;
        static final int TRANSACTION_onUpdateProgress = 3;
        static final int TRANSACTION_onUpdateStarted = 1;

        public UpdaterListenerStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // when the caller shares this process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives the stub object itself, so
         * calls are plain method calls. Any other binder is wrapped in a proxy that sends a
         * transaction per call.
         */
        public static UpdaterListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof UpdaterListener)) {
                return new UpdaterListenerProxy(binder);
            }
            return (UpdaterListener) localInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onUpdateStarted /*1*/:
                    // Rejects the call before reading arguments if the request was not written
                    // with the same descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateStarted(data.readString());
                    // Writing a clean header here is what lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpdateFinished /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateFinished(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpdateProgress /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The string and three ints are read in the exact order the proxy wrote them.
                    onUpdateProgress(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Handles the descriptor query code by answering with DESCRIPTOR and without
                    // enforcing an interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class UpdaterListenerProxy implements UpdaterListener {
            private IBinder mRemote;

            UpdaterListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUpdateStarted(String pkgName) throws RemoteException {
                // Both parcels come from the shared pool and go back in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Flags 0 make this a two-way call, so the caller blocks until the remote
                    // onTransact returns.
                    this.mRemote.transact(TRANSACTION_onUpdateStarted, data, reply, 0);
                    // Rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdateFinished(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    this.mRemote.transact(TRANSACTION_onUpdateFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdateProgress(String pkgName, int progress, int srcVer, int tarVer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(progress);
                    data.writeInt(srcVer);
                    data.writeInt(tarVer);
                    this.mRemote.transact(TRANSACTION_onUpdateProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
