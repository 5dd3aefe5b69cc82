/*
 * Defines a two-method Binder interface for updating and deleting entity data, together with its
 * service-side Stub and client-side Proxy. The Proxy writes the arguments into a Parcel and calls
 * transact. The Stub's onTransact reads them back in the same order and dispatches to updateData
 * or deleteData. Both sides rely on one parcel layout: the interface token, a 0/1 presence flag
 * followed by the metadata when it is present, then for update the data and extension strings, and
 * last the callback binder. asInterface hands back the local Stub when the binder belongs to this
 * process, and a Proxy otherwise.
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
public interface IDataService extends IInterface {
    /**
     * method to update data.
     *
     * @param requestMetadata requestMetadata IdsEntitiesMetadata
     * @param data            data String
     * @param extension       extension String
     * @param callback        callback IDataServiceCallback
     * @throws RemoteException RemoteException
     */
    void updateData(
        IdsEntitiesMetadata requestMetadata, String data, String extension, IDataServiceCallback callback)
        throws RemoteException;

    /**
     * method to delete data.
     *
     * @param requestMetadata requestMetadata
     * @param callback        IDataServiceCallback
     * @throws RemoteException RemoteException
     */
    void deleteData(IdsEntitiesMetadata requestMetadata, IDataServiceCallback callback)
        throws RemoteException;

    /**
     * Binder stub of IDataService.
     */
    abstract class Stub extends Binder implements IDataService {
        /**
         * The Proxy writes this as the interface token and the Stub enforces it. enforceInterface
         * throws a SecurityException if the two sides use different strings.
         */
        private static final String DESCRIPTOR =
            "com.huawei.hiai.pdk.dataservice.IDataService";

        // method ID for update data
        public static final int TRANSACTION_UPDATE_DATA = 1;

        // method ID for delete data
        public static final int TRANSACTION_DELETE_DATA = 2;

        public Stub() {
            // Registers this object so that queryLocalInterface on its own binder returns it,
            // which lets asInterface avoid a Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process this finds the Stub itself, so calls run directly with no
            // parceling. Across processes it returns null, and a Proxy wraps the binder.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IDataService) {
                return (IDataService) iInterface;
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
                case TRANSACTION_UPDATE_DATA: {
                    data.enforceInterface(DESCRIPTOR);
                    IdsEntitiesMetadata requestCodeTmp = null;
                    // A 0 flag means the Proxy sent null metadata, so nothing is read and null is
                    // passed on. Any other value means a metadata object follows.
                    if (0 != data.readInt()) {
                        requestCodeTmp =
                            IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                    }
                    // Java evaluates arguments left to right, so the two readString calls take
                    // data and then extension in the order the Proxy wrote them, and the callback
                    // binder is read last. asInterface turns a null binder into a null callback.
                    this.updateData(
                        requestCodeTmp, data.readString(),
                        data.readString(), IDataServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks the reply as a success so that readException on the Proxy side returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DELETE_DATA: {
                    data.enforceInterface(DESCRIPTOR);
                    IdsEntitiesMetadata requestCodeTmp = null;
                    if (0 != data.readInt()) {
                        requestCodeTmp =
                            IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                    }
                    this.deleteData(
                        requestCodeTmp, IDataServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Answers a descriptor query with this interface's name.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    break;
                }
            }
            // Codes not handled here go to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy.
         */
        public static class Proxy implements IDataService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so passing the Proxy on still
                // sends the original binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateData(
                IdsEntitiesMetadata requestMetadata, String data, String extension, IDataServiceCallback callback)
                throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that onTransact reads: 1 followed by the metadata,
                    // or 0 alone for null.
                    if (requestMetadata != null) {
                        parcelData.writeInt(1);
                        requestMetadata.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    parcelData.writeString(data);
                    parcelData.writeString(extension);
                    parcelData.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 make this a blocking two-way call. readException then rethrows any
                    // exception the service side recorded in the reply.
                    mRemote.transact(TRANSACTION_UPDATE_DATA, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public void deleteData(IdsEntitiesMetadata requestMetadata, IDataServiceCallback callback)
                throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(DESCRIPTOR);
                    if (requestMetadata != null) {
                        parcelData.writeInt(1);
                        requestMetadata.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    parcelData.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Uses the same layout as updateData but with no strings, so onTransact reads
                    // the callback binder straight after the metadata.
                    mRemote.transact(TRANSACTION_DELETE_DATA, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }
        }
    }
}
