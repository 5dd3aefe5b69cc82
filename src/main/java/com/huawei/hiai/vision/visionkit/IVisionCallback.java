/*
 * Defines a callback that can cross process boundaries through Binder, through which detection
 * results, info, errors and a request ID are passed. Stub is the receiving side: onTransact reads
 * an incoming Parcel, checks the interface token, rebuilds the argument and calls the matching
 * abstract method. Proxy is the sending side: each method writes the token and the argument into a
 * Parcel, calls transact with the same code, and reads back any remote exception. Both sides must
 * agree on the four transaction codes and on the argument layout, which is a presence int followed
 * by the parcelled object.
 */
package com.huawei.hiai.vision.visionkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.InfoResult;

public interface IVisionCallback extends IInterface {

    void onDetectedResult(AnnotateResult annotateResult) throws RemoteException;

    void onDetectedInfo(InfoResult infoResult) throws RemoteException;

    void onDetectedError(ErrorResult errorResult) throws RemoteException;

    String getRequestID() throws RemoteException;

    /**
     * Subclass this and implement the four methods to receive calls; the constructor registers the
     * object under DESCRIPTOR, so asInterface in the same process hands it back directly instead
     * of wrapping it.
     */
    abstract class Stub extends Binder implements IVisionCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IVisionCallback";

        /**
         * Codes shared by Proxy and onTransact; changing one side without the other routes a call
         * to the wrong method.
         */
        static final int TRANSACTION_onDetectedResult = 1;
        static final int TRANSACTION_onDetectedInfo = 2;
        static final int TRANSACTION_onDetectedError = 3;
        static final int TRANSACTION_getRequestID = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when queryLocalInterface finds
         * one under DESCRIPTOR, and otherwise a Proxy that marshals each call over the binder.
         */
        public static IVisionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVisionCallback) {
                return (IVisionCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first checks the token that Proxy wrote, then reads a presence int:
            // nonzero means an object follows and is rebuilt through its CREATOR, zero passes null
            // to the method.
            switch (code) {
                case TRANSACTION_onDetectedResult:
                    data.enforceInterface(DESCRIPTOR);
                    AnnotateResult visionResult = (0 != data.readInt()) ? AnnotateResult
                            .CREATOR.createFromParcel(data) : null;
                    onDetectedResult(visionResult);
                    // The no-exception header is what Proxy's readException expects; without it
                    // the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDetectedInfo:
                    data.enforceInterface(DESCRIPTOR);
                    InfoResult infoResult = (0 != data.readInt()) ? InfoResult
                            .CREATOR.createFromParcel(data) : null;
                    onDetectedInfo(infoResult);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDetectedError:
                    data.enforceInterface(DESCRIPTOR);
                    ErrorResult errorResult = (0 != data.readInt()) ? ErrorResult
                            .CREATOR.createFromParcel(data) : null;
                    onDetectedError(errorResult);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRequestID:
                    data.enforceInterface(DESCRIPTOR);
                    String requestID = getRequestID();
                    // The header must precede the string because Proxy.getRequestID calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(requestID);
                    return true;
                // Answers the standard descriptor query, and it does so without enforcing a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper around a remote binder; every call blocks until the remote method
         * returns.
         */
        public static class Proxy implements IVisionCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDetectedResult(AnnotateResult annotateResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Writes 1 and then the object, or only 0 for null, matching the presence int
                    // that onTransact reads.
                    if (annotateResult != null) {
                        data.writeInt(1);
                        annotateResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous; readException then rethrows any
                    // exception the remote side recorded.
                    mRemote.transact(TRANSACTION_onDetectedResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDetectedInfo(InfoResult infoResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (infoResult != null) {
                        data.writeInt(1);
                        infoResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onDetectedInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDetectedError(ErrorResult errorResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (errorResult != null) {
                        data.writeInt(1);
                        errorResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onDetectedError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getRequestID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRequestID, data, reply, 0);
                    reply.readException();
                    // The reply is read in the order onTransact wrote it: the exception header
                    // first, then the string.
                    String requestID = reply.readString();
                    return requestID;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
