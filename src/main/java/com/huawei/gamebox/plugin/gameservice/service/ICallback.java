/*
 * Declares a Binder callback interface for status codes, key/value results and JSON messages, with
 * both Binder sides. Stub is the receiving side. Its asInterface hands back the local object when
 * the binder lives in the same process and otherwise wraps the binder in Proxy2. Its onTransact
 * decodes each incoming call by transaction code and invokes the matching method. Proxy2 is the
 * sending side: each method writes the interface token and its arguments into a Parcel, transacts
 * with the matching code and rethrows any remote exception from the reply. Both sides must write
 * and read arguments in the same order.
 */
package com.huawei.gamebox.plugin.gameservice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    void onStatus(int result) throws RemoteException; 
    

    void onResult(String key, String value) throws RemoteException; 
    

    void onMessage(String json) throws RemoteException; 
    
    

    abstract class Stub extends Binder implements ICallback {

        /**
         * Registering under the descriptor lets queryLocalInterface in the same process return
         * this object directly.
         */
        public Stub() {
            // 设置"ICallback"对应的Binder对象
            attachInterface(this, "com.huawei.gamebox.plugin.gameservice.service.ICallback");
        }

        /**
         * Returns null for a null binder. A local ICallback is returned as is, so no parceling
         * happens, and any other binder is wrapped in a new Proxy2.
         */
        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // 查询"ICallback"对应的Binder对象
            IInterface iin = obj.queryLocalInterface("com.huawei.gamebox.plugin.gameservice.service.ICallback");

            if (iin != null &&
                iin instanceof ICallback) {
                return (ICallback) iin;
            }

            return new Proxy2(obj);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * enforceInterface checks that the caller wrote this descriptor as its token before any
         * argument is read. After the method runs, writeNoException marks the reply so that the
         * proxy's readException returns normally; unknown codes fall through to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.gamebox.plugin.gameservice.service.ICallback");
                    return true;

                case TRANSACTION_onStatus: {
                    data.enforceInterface("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    int result = data.readInt();

                    onStatus(result);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    // Strings are read in the order Proxy2.onResult writes them: the key first,
                    // then the value.
                    String key = data.readString();
                    String json = data.readString();

                    onResult(key, json);

                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    String json = data.readString();

                    onMessage(json);

                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side proxy returned by asInterface when the binder is not local; it keeps only
         * the remote binder.
         */
        private static class Proxy2 implements ICallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote; 
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
            @Override
            public void onStatus(int result) throws RemoteException {
                Parcel data = Parcel.obtain(); 
                Parcel reply = Parcel.obtain(); 

                try {
                    // 写入"ICallback"标识
                    data.writeInterfaceToken("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    data.writeInt(result);

                    // 发送数据到服务端
                    remote.transact(TRANSACTION_onStatus, data, reply, 0);

                    // Flag 0 makes transact a blocking call that waits for the reply;
                    // readException rethrows an exception written by the receiving side.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in the finally block, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onResult(String key, String json) throws RemoteException {
                Parcel data = Parcel.obtain(); 
                Parcel reply = Parcel.obtain(); 

                try {
                    // 写入"ICallback"标识
                    data.writeInterfaceToken("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    data.writeString(key);
                    data.writeString(json);

                    // 发送数据到服务端
                    remote.transact(TRANSACTION_onResult, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onMessage(String json) throws RemoteException {
                Parcel data = Parcel.obtain(); 
                Parcel reply = Parcel.obtain(); 

                try {
                    // 写入"ICallback"标识
                    data.writeInterfaceToken("com.huawei.gamebox.plugin.gameservice.service.ICallback");

                    data.writeString(json);

                    // 发送数据到服务端
                    remote.transact(TRANSACTION_onMessage, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow method order; Stub and Proxy2 must use
         * the same values.
         */
        static final int TRANSACTION_onStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);
        
    }
}
