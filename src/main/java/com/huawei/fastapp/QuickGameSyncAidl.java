/*
 * Defines a two-call Binder interface together with both ends of its plumbing. A caller wraps an
 * IBinder with Stub.asInterface, which returns the object itself when it lives in the same
 * process, or otherwise a Proxy. The Proxy writes the interface token and arguments into a Parcel
 * and calls transact with code 1 or 2. Stub.onTransact checks the token, reads the arguments in
 * the same order and dispatches to the subclass's registerCallback or setSyncStatus. A
 * process-wide fallback can be installed once through setDefaultImpl, and the Proxy uses it when
 * transact returns false.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QuickGameSyncAidl extends IInterface {
    /**
     * The Proxy writes this interface token and onTransact checks it, but the class repeats the
     * literal rather than using this constant, so every copy must change together or
     * enforceInterface rejects the calls.
     */
    String DESCRIPTOR = "com.huawei.quickgame.syncmodule.IQGSyncAidlInterface";

    void registerCallback(final String pkgName, final RemoteFileCallback callback) throws RemoteException;

    void setSyncStatus(String pkgName, int syncStatus) throws RemoteException;

    public static abstract class Stub extends Binder implements QuickGameSyncAidl {
        /**
         * The onTransact switch and the Proxy transact calls use the literal values 1 and 2, not
         * these constants, so the two must stay equal.
         */
        public static final int TRANSACTION_registerCallback = 1;
        public static final int TRANSACTION_setSyncStatus = 2;


        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object, so callers in the same process call it directly without parceling.
            this.attachInterface(this, "com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
        }

        public static QuickGameSyncAidl asInterface(IBinder iBinder) {
            // A null binder gives a null interface rather than a Proxy around null.
            if (iBinder == null) {
                return null;
            }

            // Only a local object registered under this descriptor that also implements the
            // interface is returned as is; any other binder, such as one from another process, is
            // wrapped in a new Proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
            return (QuickGameSyncAidl) (iInterface != null && iInterface instanceof QuickGameSyncAidl ? (QuickGameSyncAidl) iInterface : new QuickGameSyncAidl.Stub.Proxy(iBinder));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // if it differs, so a parcel meant for another interface is rejected before
                    // any argument is read.
                    data.enforceInterface("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
                    String pkgName0 = data.readString();
                    // Arguments are read in the order Proxy.registerCallback writes them, string
                    // then binder, and the binder is wrapped back into a RemoteFileCallback.
                    RemoteFileCallback callback = RemoteFileCallback.RemoteFileCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(pkgName0, callback);
                    // Marks success so that the caller's reply.readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
                    String pkgName1 = data.readString();
                    int status = data.readInt();
                    this.setSyncStatus(pkgName1, status);
                    reply.writeNoException();
                    return true;
                // Answers this code by writing the descriptor into the reply, without checking any
                // token.
                case 1598968902:
                    reply.writeString("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
                    return true;
                default:
                    // Codes other than these three go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements QuickGameSyncAidl {
            /**
             * One fallback is shared by every Proxy in the process; it is set only through
             * Stub.setDefaultImpl.
             */
            public static QuickGameSyncAidl sDefaultImpl;
            /**
             * The remote binder every call is sent through; asBinder returns it as well.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.quickgame.syncmodule.IQGSyncAidlInterface";
            }

            @Override
            public void setSyncStatus(String pkgName, int syncStatus) throws RemoteException {
                // Both parcels come from the Parcel pool and are returned to it in the finally
                // block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
                    data.writeString(pkgName);
                    data.writeInt(syncStatus);
                    // A false result means the remote side did not handle the code. If a fallback
                    // is installed, the call is then repeated on it and the reply is not read;
                    // with no fallback, readException still runs.
                    boolean res = this.mRemote.transact(2, data, reply, 0);
                    if (!res && QuickGameSyncAidl.Stub.getDefaultImpl() != null) {
                        QuickGameSyncAidl.Stub.getDefaultImpl().setSyncStatus(pkgName, syncStatus);
                        return;
                    }

                    // Rethrows an exception that the remote side recorded in the reply; otherwise
                    // the call returns normally.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels on every path, including when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void registerCallback(String pkgName, RemoteFileCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.quickgame.syncmodule.IQGSyncAidlInterface");
                    data.writeString(pkgName);
                    // A null callback is sent as a null binder instead of causing a failure.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Like setSyncStatus, this makes a blocking call with flags 0 and falls back
                    // to the default implementation only when transact reports the code unhandled.
                    boolean res = this.mRemote.transact(1, data, reply, 0);
                    if (!res && QuickGameSyncAidl.Stub.getDefaultImpl() != null) {
                        QuickGameSyncAidl.Stub.getDefaultImpl().registerCallback(pkgName, callback);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        /**
         * A second call throws IllegalStateException whatever its argument. A first call with null
         * returns false and leaves nothing set, so a later call can still install a fallback.
         */
        public static boolean setDefaultImpl(QuickGameSyncAidl impl) {
            if (QuickGameSyncAidl.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                QuickGameSyncAidl.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static QuickGameSyncAidl getDefaultImpl() {
            return QuickGameSyncAidl.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Both calls are no-ops, and asBinder returns null.
     */
    class Default implements QuickGameSyncAidl {
        @Override
        public void setSyncStatus(String pkgName, int syncStatus) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(String pkgName, RemoteFileCallback callback) throws RemoteException {
        }
    }
}
