/*
 * Defines a Binder interface for asking another process to update a package, register a listener
 * for it, or cancel its update, using the standard Android stub-and-proxy pattern. The stub turns
 * incoming transactions into calls on a local implementation, and the proxy turns calls into
 * parcels sent over a remote IBinder. Both sides must agree on the descriptor, the transaction
 * codes and the order of values in each parcel. registerListener sends a SubpackageUpdaterListener
 * binder so the other side can call back.
 */
package com.huawei.hbs2.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdater extends IInterface {

    void updatePackage( String packageName, String version) throws RemoteException;

    void registerListener( String packageName, SubpackageUpdaterListener listener) throws RemoteException;

    void cancelUpdate( String packageName) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class SubpackageUpdaterStub extends Binder implements SubpackageUpdater {
        /**
         * Interface token that the proxy writes first and the stub checks with enforceInterface.
         * If the tokens do not match, the stub throws instead of dispatching the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdater";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Changing them on one
         * side only would route calls to the wrong method.
         */
        static final int TRANSACTION_updatePackage = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelUpdate = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public SubpackageUpdaterStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an SubpackageUpdater interface,
         * generating a proxy if needed.
         */
        public static SubpackageUpdater asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process returns the local object, so calls skip parceling.
            // Any other binder is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SubpackageUpdater))) {
                return ((SubpackageUpdater) iin);
            }
            return new SubpackageUpdaterProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered before the
            // switch and without an interface check.
            if ((code==INTERFACE_TRANSACTION))
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_updatePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Strings are read in the order the proxy wrote them: package name, then
                    // version.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.updatePackage(_arg0, _arg1);
                    // Marks the reply as successful, so the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    SubpackageUpdaterListener _arg1;
                    // The listener arrives as a binder and is wrapped by the listener stub's
                    // asInterface, giving a local object or a proxy back to the caller. A null
                    // binder becomes a null listener.
                    _arg1 = SubpackageUpdaterListener.SubpackageUpdaterListenerStub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.cancelUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class SubpackageUpdaterProxy implements SubpackageUpdater {
            private IBinder remote;

            SubpackageUpdaterProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updatePackage( String packageName, String version) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(version);
                    // Flags 0 makes this a blocking call that waits until the remote onTransact
                    // has written its reply.
                    remote.transact(SubpackageUpdaterStub.TRANSACTION_updatePackage, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener( String packageName, SubpackageUpdaterListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    remote.transact(SubpackageUpdaterStub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelUpdate( String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(SubpackageUpdaterStub.TRANSACTION_cancelUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
