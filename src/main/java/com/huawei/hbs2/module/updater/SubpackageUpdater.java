/*
 * Defines a Binder interface for asking another process to download a subpackage and to register
 * or unregister a per-package update listener. Callers get an implementation through
 * Stub.asInterface. Within the same process it returns the local Stub; otherwise it returns a
 * Proxy that writes the interface token and arguments into a Parcel and sends them under a
 * transaction code. On the serving side, Stub.onTransact checks the token, reads the arguments in
 * the same order and dispatches to the abstract methods. Both sides depend on the same descriptor
 * string, the codes 1 to 3 and the argument order, so changing only one side breaks calls.
 */
package com.huawei.hbs2.module.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdater extends IInterface {
    void unregisterCallback(String packageName) throws RemoteException;

    void registerCallback(String packageName, UpdaterListener listener) throws RemoteException;

    void downloadSubpackage(String packageName, String subpackageName) throws RemoteException;

    public abstract static class Stub extends Binder implements SubpackageUpdater {
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdater";
        /**
         * These codes match the literal cases in onTransact and the codes Proxy passes to
         * transact.
         */
        static final int transactionDownloadSubpackage = 1;
        static final int transactionRegisterCallback = 2;
        static final int transactionUnregisterCallback = 3;

        /**
         * attachInterface makes queryLocalInterface on this binder return the Stub itself, which
         * is what asInterface checks for.
         */
        public Stub() {
            this.attachInterface(this, "com.huawei.hbs2.module.updater.ISubpackageUpdater");
        }

        /**
         * Returns null for a null binder.
         */
        public static SubpackageUpdater asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                return (SubpackageUpdater)(localInterface != null && localInterface instanceof SubpackageUpdater ? (SubpackageUpdater)localInterface : new SubpackageUpdater.Stub.Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose token does not match the descriptor,
                    // before any argument is read.
                    data.enforceInterface("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    this.downloadSubpackage(data.readString(), data.readString());
                    // writeNoException marks success, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    // Arguments are read as the package name and then the listener binder, the
                    // order in which Proxy writes them.
                    this.registerCallback(data.readString(), UpdaterListener.UpdaterListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    this.unregisterCallback(data.readString());
                    reply.writeNoException();
                    return true;
                // Interface descriptor query
                case 1598968902:
                    reply.writeString("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements SubpackageUpdater {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hbs2.module.updater.ISubpackageUpdater";
            }

            @Override
            public void downloadSubpackage(String packageName, String subpackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    data.writeString(packageName);
                    data.writeString(subpackageName);
                    // Flags 0 make a blocking two-way call, so the method returns only after the
                    // remote side has replied.
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool even if transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void registerCallback(String packageName, UpdaterListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    data.writeString(packageName);
                    // A null listener is sent as a null binder rather than failing here.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unregisterCallback(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.module.updater.ISubpackageUpdater");
                    data.writeString(packageName);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
