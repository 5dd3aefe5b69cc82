/*
 * Binder interface that carries results, error codes and info bundles between processes. Stub is
 * the receiving side: onTransact checks the interface token, unpacks the arguments for each
 * transaction code and calls the abstract methods. Proxy is the sending side: it writes the token,
 * then an int or a present-flag followed by the bundle, and waits for the reply. asInterface
 * returns the local object when the binder lives in this process and a Proxy otherwise, so both
 * sides must agree on DESCRIPTOR, the codes and this layout.
 */
package com.huawei.hiai.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder callback through which the vision engine hands back results, errors and info bundles.
 */
public interface IHiAIVisionCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onInfo(Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements IHiAIVisionCallback {
        /**
         * Interface token that Proxy writes first and enforceInterface checks; a mismatch makes
         * the incoming call fail.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionCallback";

        /**
         * Transaction codes shared by Proxy and onTransact; renumbering them on one side alone
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onInfo = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHiAIVisionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process returns the stub itself, so calls skip parceling
            // altogether.
            if (iInterface instanceof IHiAIVisionCallback) {
                return (IHiAIVisionCallback) iInterface;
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
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the sender passed null, and null is passed on; any other
                    // value means a bundle follows.
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInfo:
                    data.enforceInterface(DESCRIPTOR);
                    onInfo(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers a caller that asks the binder which interface it implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHiAIVisionCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                sendBundle(TRANSACTION_onResult, result);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // The parcels come from a shared pool and go back to it in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                sendBundle(TRANSACTION_onInfo, info);
            }

            /**
             * Shared by onResult and onInfo, which differ only in their transaction code.
             */
            private void sendBundle(int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 then the bundle, or just 0 for null, matching the readInt check in
                    // onTransact.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
