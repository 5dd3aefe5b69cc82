/*
 * Defines the two-call Binder interface through which the market reports back to the app about
 * downloads, with the usual stub and proxy halves. The app subclasses Stub and implements both
 * methods, and asInterface turns a received binder into an IDownloadCallback. Proxy writes the
 * interface token and the arguments into a parcel, makes a blocking transact and reads the reply.
 * Stub.onTransact checks the token, unpacks the same arguments in the same order and calls the
 * implementation.
 */
package com.huawei.appmarket.service.externalservice.distribution.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app market's download callback, handed to it over Binder with a register request: the market
 * reports a package's download type, status and progress through refreshAppStatus;
 * getDownloadRegisterKey names the registration. Transactions in declaration order.
 */
public interface IDownloadCallback extends IInterface {
    /**
     * Proxy writes this token and onTransact enforces it, so a caller using a different string
     * gets a SecurityException from enforceInterface instead of a call.
     */
    String DESCRIPTOR = "com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback";

    String getDownloadRegisterKey() throws RemoteException;

    void refreshAppStatus(String packageName, int appType, int status, int progress) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallback {
        /**
         * The codes are FIRST_CALL_TRANSACTION and FIRST_CALL_TRANSACTION + 1; both processes must
         * number the calls the same way, or a call lands on the wrong method.
         */
        public static final int TRANSACTION_GET_DOWNLOAD_REGISTER_KEY = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_REFRESH_APP_STATUS = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local callback is returned as it is; a remote binder is wrapped in a proxy; null stays null.
         */
        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadCallback) {
                return (IDownloadCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework asks for the descriptor with this code, and it is answered without
                // a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_GET_DOWNLOAD_REGISTER_KEY:
                    data.enforceInterface(DESCRIPTOR);
                    String key = getDownloadRegisterKey();
                    reply.writeNoException();
                    reply.writeString(key);
                    return true;
                case TRANSACTION_REFRESH_APP_STATUS:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the string and the three ints are
                    // read in exactly the order Proxy wrote them.
                    refreshAppStatus(data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDownloadCallback {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDownloadRegisterKey() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the thread waits until the other side's
                    // onTransact returns.
                    remote.transact(TRANSACTION_GET_DOWNLOAD_REGISTER_KEY, data, reply, 0);
                    // Rethrows any exception the callee wrote into the reply; otherwise it
                    // consumes the no-exception header before the string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The finally block returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshAppStatus(String packageName, int appType, int status, int progress)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(appType);
                    data.writeInt(status);
                    data.writeInt(progress);
                    remote.transact(TRANSACTION_REFRESH_APP_STATUS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
