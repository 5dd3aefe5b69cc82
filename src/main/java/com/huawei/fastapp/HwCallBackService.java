/*
 * Binder interface that carries a single callback, onResult(code, bundle), across processes. The
 * stub unmarshals incoming transaction 1 and calls its own onResult. The proxy marshals the same
 * call into a parcel for a remote binder, and asInterface chooses between a local object and a
 * proxy. A process-wide default implementation, which can be set once, receives calls when the
 * remote transact reports it did not handle them.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HwCallBackService extends IInterface {
    void onResult(int i, Bundle bundle) throws RemoteException;

    /**
     * Implementation whose onResult does nothing and whose asBinder returns null.
     */
    public static class NoOpCallBackService implements HwCallBackService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int code, Bundle result) {
        }
    }

    public static abstract class HwCallBackStub extends Binder implements HwCallBackService {
        /**
         * Written at the head of each outgoing parcel and checked on receipt. Both sides must use
         * the same string, or enforceInterface rejects the call.
         */
        public static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwCallBackService";
        public static final int TRANSACTION_onResult = 1;

        public static class HwCallBackProxy implements HwCallBackService {
            /**
             * Static fallback shared by every proxy and set through setDefaultImpl.
             */
            public static HwCallBackService sDefaultImpl;
            public IBinder mRemote;

            public HwCallBackProxy(IBinder binder) {
                this.mRemote = binder;
            }

            public String getInterfaceDescriptor() {
                return HwCallBackStub.DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onResult(int code, Bundle result) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, on the early return
                // and on exceptions alike.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HwCallBackStub.DESCRIPTOR);
                    data.writeInt(code);
                    // A presence flag precedes the bundle: 1 followed by the bundle contents, or 0
                    // alone for null. onTransact reads the same layout.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 1 matches TRANSACTION_onResult. If transact returns true, or no default
                    // implementation is set, any exception recorded in the reply is rethrown. Only
                    // a false result with a default set sends the call to that default locally.
                    if (this.mRemote.transact(1, data, reply, 0) || HwCallBackStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    HwCallBackStub.getDefaultImpl().onResult(code, result);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public HwCallBackStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static HwCallBackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // An in-process stub is returned as is and skips parceling. Any other binder,
            // including one whose local interface has another type, is wrapped in a proxy.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof HwCallBackService)) {
                return new HwCallBackProxy(binder);
            }
            return (HwCallBackService) localInterface;
        }

        public static HwCallBackService getDefaultImpl() {
            return HwCallBackProxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(HwCallBackService impl) {
            // Can be set only once: a second call throws even when its argument is null. A null
            // first call returns false and leaves the default unset.
            if (HwCallBackProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                HwCallBackProxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;
            // Reads the fields in the order the proxy wrote them: token, code, presence flag, then
            // the bundle.
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                onResult(resultCode, bundle);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
