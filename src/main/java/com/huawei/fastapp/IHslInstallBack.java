/*
 * Binder interface carrying one install-result callback across processes. Stub is the receiving
 * side: onTransact unpacks transaction 1 and calls the implementor's onInstallResult. Proxy2 is
 * the sending side, packing the same fields into a Parcel and transacting on the remote binder.
 * asInterface returns Stub's local object when the binder lives in this process and wraps it in a
 * Proxy2 otherwise.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHslInstallBack extends IInterface {
    void onInstallResult(String packageName, boolean success) throws RemoteException;

    public static abstract class Stub extends Binder implements IHslInstallBack {
        public static final String DESCRIPTOR = "com.huawei.hsl.HslInstallBack";
        public static final int TRANSACTION_onInstallResult = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHslInstallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IHslInstallBack)) {
                return (IHslInstallBack) localInterface;
            }
            return new Proxy2(binder);
        }

        public static IHslInstallBack getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // For this other code only the descriptor is written back; all remaining codes go
                // to Binder's default handling.
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Reads must mirror Proxy2's write order: interface token, package name, then an int
            // where any nonzero value means success.
            data.enforceInterface(DESCRIPTOR);
            onInstallResult(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        public static boolean setDefaultImpl(IHslInstallBack impl) {
            // Only the first non-null implementation is kept; later calls return false and change
            // nothing.
            if (Proxy2.sDefaultImpl == null && impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static class Proxy2 implements IHslInstallBack {
            public static IHslInstallBack sDefaultImpl;
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onInstallResult(String packageName, boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(success ? 1 : 0);
                    // When the remote does not handle the transaction and a default implementation
                    // exists, the call runs on that implementation locally; otherwise
                    // readException rethrows any exception the remote side wrote.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onInstallResult(packageName, success);
                    }
                } finally {
                    // Both parcels come from a pool and go back in finally, even when the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class DefaultImpl2 implements IHslInstallBack {
        public DefaultImpl2() {
        }

        @Override
        public void onInstallResult(String packageName, boolean success) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
