/*
 * Defines a Binder callback that carries one string result back to the caller, together with its
 * Stub and Proxy. The Proxy writes the interface token and the string and then makes a blocking
 * transact. The Stub enforces the token, reads the string and calls onResult. asInterface returns
 * the local Stub within one process and wraps a remote binder in a Proxy otherwise, which is why
 * DataServiceManager can test for a Stub instance.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IDataServiceCallback.
 */
public interface IDataServiceCallback extends IInterface {
    /**
     * onResult.
     *
     * @param result string
     */
    void onResult(String result) throws RemoteException;

    /**
     * Stub.
     */
    abstract class Stub extends Binder implements IDataServiceCallback {
        /**
         * Written as the token by the Proxy and enforced by the Stub, so the two sides must agree
         * on it.
         */
        private static final String DESCRIPTOR =
            "com.huawei.hiai.pdk.dataservice.IDataServiceCallback";

        //  method ID
        public static final int TRANSACTION_ON_RESULT = 1;

        public Stub() {
            // Registering the interface lets queryLocalInterface find this object in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local callback is returned as itself, so an in-process caller receives the Stub
            // rather than a Proxy.
            if (iInterface != null && iInterface instanceof IDataServiceCallback) {
                return (IDataServiceCallback) iInterface;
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
                    // Reads the single string the Proxy wrote; a null string sent by the Proxy
                    // arrives as null.
                    this.onResult(data.readString());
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
        public static class Proxy implements IDataServiceCallback {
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
            public void onResult(String result)
                throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    parcelData.writeString(result);
                    // A blocking call: the caller waits until the receiver's onResult returns or
                    // throws.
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
