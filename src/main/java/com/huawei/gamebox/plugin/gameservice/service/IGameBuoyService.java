/*
 * Binder interface with one call, sendRequest, which carries an optional RequestInfo and an
 * ICallback through which the receiving service can answer. Stub decodes the call and Proxy2
 * encodes it, following the same pattern as ICallback. The callback travels as a strong binder and
 * is turned back into an ICallback on the receiving side.
 */
package com.huawei.gamebox.plugin.gameservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGameBuoyService extends IInterface {

    void sendRequest(RequestInfo request, ICallback callback) throws RemoteException; 
    

    abstract class Stub extends Binder implements IGameBuoyService {
        public Stub() {
            attachInterface(this, "com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");
        }

        /**
         * Returns null for a null binder, the local object when one is registered in this process,
         * and otherwise a new Proxy2 wrapper.
         */
        public static IGameBuoyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");

            if (iin != null &&
                iin instanceof IGameBuoyService) {
                return (IGameBuoyService) iin;
            }

            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");
                    return true;

                case TRANSACTION_sendRequest: {
                    data.enforceInterface("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");

                    // A leading int tells whether a RequestInfo follows: 0 means null, and any
                    // other value means it is read with RequestInfo.CREATOR.
                    RequestInfo request;
                    if (0 != data.readInt()) {
                        request = RequestInfo.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }

                    // The binder written by Proxy2 is wrapped by ICallback.Stub.asInterface, which
                    // gives null when none was sent and a proxy when the callback lives in another
                    // process.
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());

                    sendRequest(request, callback);

                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy2 implements IGameBuoyService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendRequest(RequestInfo request, ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.gamebox.plugin.gameservice.service.IGameBuoyService");

                    // Writes 1 and then the parcelable for a present request, or only 0 for null,
                    // matching the flag check in onTransact.
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The callback is sent as its binder so the remote side can call back into
                    // this process.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);

                    remote.transact(TRANSACTION_sendRequest, data, reply, 0);

                    // The transact blocks until the reply arrives; readException rethrows any
                    // exception the service reported in it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static final int TRANSACTION_sendRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
