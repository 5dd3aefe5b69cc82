/*
 * Declares a Binder callback that reports launch success or failure across processes.
 * Stub.asInterface hands back the local object or a Proxy2. Proxy2 writes the token and arguments
 * and transacts a numbered code. Stub.onTransact checks the token, reads the arguments in the same
 * order and calls the matching method.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LaunchCallback extends IInterface {

    /**
     * Both sides must use this exact token, or enforceInterface throws.
     */
    String DESCRIPTOR = "com.huawei.fastapp.engine.ILaunchCallback";

    void onSuccess() throws RemoteException;

    void onFail(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements LaunchCallback {

        public static final int TRANSACTION_onSuccess = 1;
        public static final int TRANSACTION_onFail = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so calls
            // within the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null and a binder in this process gives its local object. Any other
         * binder is wrapped in a new Proxy2.
         */
        public static LaunchCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof LaunchCallback) {
                return (LaunchCallback) iInterface;
            }
            return new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // This query carries no interface token, so it is answered before any
                // enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the string, the order Proxy2.onFail writes them.
                    // Reordering either side would misread the parcel.
                    int resultCode = data.readInt();
                    String exceptionMsg = data.readString();
                    onFail(resultCode, exceptionMsg);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * get Default Impl
         *
         * @return LaunchCallback
         */
        public static LaunchCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * setDefaultImpl
         *
         * @param impl LaunchCallback
         * @return whether the implementation was set
         */
        public static boolean setDefaultImpl(LaunchCallback impl) {
            // Only the first non-null implementation is kept. After one is set, any further call
            // throws, even with null. A null given earlier returns false and sets nothing.
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static class Proxy2 implements LaunchCallback {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public static LaunchCallback sDefaultImpl;

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a blocking call. A false result sends the call to the default
                    // implementation, if one is set.
                    boolean success = remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    if (!success && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess();
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The obtained parcels are recycled on every path, including the early
                    // fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFail(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    boolean success = remote.transact(TRANSACTION_onFail, data, reply, 0);
                    if (!success && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onFail(code, msg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * default callback
     */
    class NoOpLaunchCallback implements LaunchCallback {

        @Override
        public void onSuccess() throws RemoteException {
            // do nothing
        }

        @Override
        public void onFail(int code, String msg) throws RemoteException {
            // do nothing
        }

        @Override
        public IBinder asBinder() {
            // Returns null because no Binder backs this callback.
            return null;
        }
    }
}
