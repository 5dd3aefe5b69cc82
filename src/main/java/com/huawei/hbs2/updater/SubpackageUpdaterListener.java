/*
 * Defines the callback Binder interface that reports the start, progress and finish of a package
 * update across processes, in the same stub-and-proxy shape as SubpackageUpdater. The stub unpacks
 * each transaction into a call on a local implementation. The proxy packs each call into a parcel
 * and sends it synchronously over the remote binder. A progress call carries a package name and
 * three ints, passed through unchanged.
 */
package com.huawei.hbs2.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SubpackageUpdaterListener extends IInterface{

    void onUpdateStart( String packageName) throws RemoteException;

    void onUpdateFinish( String packageName) throws RemoteException;

    void onUpdateProgress( String packageName, int status, int state, int error) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class SubpackageUpdaterListenerStub extends Binder implements SubpackageUpdaterListener {
        /**
         * Differs from the updater's descriptor, so a binder of one interface fails the other's
         * queryLocalInterface lookup and interface check.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.module.updater.ISubpackageUpdaterListener";
        /**
         * Must match the proxy's codes one for one. Start, finish and progress take offsets 0, 1
         * and 2 from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onUpdateStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUpdateFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onUpdateProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public SubpackageUpdaterListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an SubpackageUpdaterListener interface,
         * generating a proxy if needed.
         */
        public static SubpackageUpdaterListener asInterface(IBinder obj) {
            // A null binder yields null. Otherwise a same-process binder returns its local object
            // and any other binder gets a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SubpackageUpdaterListener))) {
                return ((SubpackageUpdaterListener) iin);
            }
            return new SubpackageUpdaterListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before any interface check.
            if ((code==INTERFACE_TRANSACTION))
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onUpdateStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onUpdateStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onUpdateFinish(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Values are read in the proxy's write order: package name, status, state,
                    // error. Reading them in any other order would mix up the three ints.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    this.onUpdateProgress(_arg0,_arg1,_arg2,_arg3);
                    // Marks success so the proxy's readException does not throw.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognised codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class SubpackageUpdaterListenerProxy implements SubpackageUpdaterListener {
            private IBinder remote;

            SubpackageUpdaterListenerProxy(IBinder remote) {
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
            public void onUpdateStart( String packageName) throws RemoteException {
                // Both parcels are pooled and are recycled in finally, whether or not the call
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flags 0 makes this a blocking call, so the updater side waits until the
                    // listener's method has returned.
                    remote.transact(SubpackageUpdaterListenerStub.TRANSACTION_onUpdateStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateFinish( String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(SubpackageUpdaterListenerStub.TRANSACTION_onUpdateFinish, _data, _reply, 0);
                    // Rethrows any exception the listener side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateProgress( String packageName, int status, int state, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(status);
                    _data.writeInt(state);
                    _data.writeInt(error);
                    // The three ints travel in the same order the stub reads them.
                    remote.transact(SubpackageUpdaterListenerStub.TRANSACTION_onUpdateProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
