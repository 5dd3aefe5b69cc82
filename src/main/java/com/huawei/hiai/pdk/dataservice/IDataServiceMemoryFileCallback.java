/*
 * Defines a Binder callback with no arguments, so onResult only signals that a result is ready,
 * together with its Stub and Proxy. The Proxy sends a parcel that holds nothing but the interface
 * token and then makes a blocking transact. The Stub enforces the token and calls onResult.
 * asInterface returns the local object within one process and a Proxy for a remote binder. Each
 * parcel is recycled in finally, and any exception recorded by the receiver is rethrown on the
 * calling side by readException.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An interface description file that is an AIDL
 * method for implementing multiprocess interprocess communication.
 */
public interface IDataServiceMemoryFileCallback extends IInterface {
    /**
     * onResult.
     */
    void onResult() throws RemoteException;

    /**
     * Stub.
     */
    abstract class Stub extends Binder implements IDataServiceMemoryFileCallback {
        /**
         * Must match on both sides, because enforceInterface compares it with the token the Proxy
         * wrote.
         */
        private static final String DESCRIPTOR =
                "com.huawei.hiai.pdk.dataservice.IDataServiceMemoryFileCallback";

        //  method ID
        public static final int TRANSACTION_ON_RESULT = 1;

        public Stub() {
            // Lets asInterface return this Stub directly when caller and callback share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataServiceMemoryFileCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // Both checks must pass before the cast; otherwise the binder is wrapped in a Proxy.
            if (iInterface != null && iInterface instanceof IDataServiceMemoryFileCallback) {
                return (IDataServiceMemoryFileCallback) iInterface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read, because the Proxy writes only the token.
                    this.onResult();
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * proxy class.
         */
        public static class Proxy implements IDataServiceMemoryFileCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult()
                    throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 block until the receiver's onResult completes, and readException
                    // then surfaces any exception it recorded.
                    mRemote.transact(TRANSACTION_ON_RESULT, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }
        }
    }
}
