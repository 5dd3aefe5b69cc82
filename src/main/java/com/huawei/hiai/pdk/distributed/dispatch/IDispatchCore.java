/*
 * Hand-written Binder interface for three terminal dispatch queries. Stub is the service side: it
 * decodes an incoming transaction by its code and writes the result to the reply. Proxy is the
 * client side: it marshals the arguments and reads the reply. Both sides must agree on the
 * transaction codes and the parcel layout: interface token, arguments, then an exception header
 * and the result. A Bundle result is preceded by an int marker, 1 for present and 0 for null.
 */
package com.huawei.hiai.pdk.distributed.dispatch;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 终端调度服务，内部接口
 */
public interface IDispatchCore extends IInterface {
    /**
     * 获取多个远端设备ID列表
     *
     * @return List<String> 远端设备ID列表
     * @throws RemoteException 远程调用异常
     */
    List<String> getRemoteTerminalId() throws RemoteException;

    /**
     * 获取本地终端id
     *
     * @return 本地终端id
     * @throws RemoteException 远程调用异常
     */
    String getLocalTerminalId() throws RemoteException;

    /**
     * 获取本地终端资源信息
     *
     * @param keys 所需资源回复的关键字集合
     * @return Bundle 批量关键字资源回复的bundle对象
     * @throws RemoteException 远程调用异常
     */
    Bundle getLocalTerminalResource(List<String> keys) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements IDispatchCore {
        /**
         * 接口标识
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.distributed.dispatch.IDispatchCore";

        /**
         * 事务id:获取远程设备id标识
         */
        public static final int TRANSACTION_getRemoteTerminalId = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * 事务id:获取本地设备id标识
         */
        public static final int TRANSACTION_getLocalTerminalId = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * 事务id:获取本地设备资源
         */
        public static final int TRANSACTION_getLocalTerminalResource = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * 构造接口
         */
        public Stub() {
            // attachInterface lets queryLocalInterface(DESCRIPTOR) return this object when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 获取接口
         *
         * @param iBinder stub对象
         * @return IDispatchCore 接口对象
         */
        public static IDispatchCore asInterface(IBinder iBinder) {
            // A null binder gives null. A binder from the same process returns the Stub itself, so
            // calls skip parceling. Any other binder gets a new Proxy.
            if (iBinder == null) {
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IDispatchCore)) {
                return (IDispatchCore) iInterface;
            }

            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION answers with the descriptor so a client can check which
                // interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getRemoteTerminalId:
                    // enforceInterface checks the token written by the proxy's writeInterfaceToken
                    // and throws SecurityException on a mismatch.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> list = this.getRemoteTerminalId();
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                case TRANSACTION_getLocalTerminalId:
                    data.enforceInterface(DESCRIPTOR);
                    String localTerminalId = this.getLocalTerminalId();
                    reply.writeNoException();
                    reply.writeString(localTerminalId);
                    return true;
                case TRANSACTION_getLocalTerminalResource:
                    data.enforceInterface(DESCRIPTOR);
                    // This reads the list written by the proxy's writeStringList.
                    List<String> keys = data.createStringArrayList();
                    Bundle localTerminalResource = this.getLocalTerminalResource(keys);
                    reply.writeNoException();
                    if (localTerminalResource != null) {
                        // The 1/0 marker tells the proxy whether a Bundle follows; the flag 1
                        // passed to writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        reply.writeInt(1);
                        localTerminalResource.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy
         */
        public static class Proxy implements IDispatchCore {
            /**
             * The binder for the remote Stub; every call goes through its transact.
             */
            private IBinder mRemote;

            /**
             * 代理透传
             *
             * @param remote 透传binder对象
             */
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * 获取binder
             *
             * @return IBinder  对象
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * 获取标识
             *
             * @return String 对象标识
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 获取远程终端id
             *
             * @return List<String>  远程多个id列表
             * @throws RemoteException 远程调用异常
             */
            @Override
            public List<String> getRemoteTerminalId() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a synchronous call that blocks until the Stub has written
                    // the reply.
                    this.mRemote.transact(Stub.TRANSACTION_getRemoteTerminalId, data,
                            reply, 0);
                    // readException must come before the result, because the Stub writes
                    // writeNoException first. A remote exception that was written into the reply
                    // is rethrown here.
                    reply.readException();
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * 获取本地终端id
             *
             * @return String 本地终端id
             * @throws RemoteException 远程调用异常
             */
            @Override
            public String getLocalTerminalId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getLocalTerminalId, data,
                            reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * 获取本地终端资源回复
             *
             * @param keys 关键字集合
             * @return Bundle 终端资源回复的bundle对象
             * @throws RemoteException 远程调用异常
             */
            @Override
            public Bundle getLocalTerminalResource(List<String> keys)
                    throws RemoteException {
                Bundle terminalResource;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The keys are written after the token, in the order the Stub's
                    // createStringArrayList reads them.
                    data.writeStringList(keys);
                    this.mRemote.transact(Stub.TRANSACTION_getLocalTerminalResource, data,
                            reply, 0);
                    reply.readException();
                    // This mirrors the Stub's marker: 0 means the remote method returned null, so
                    // no Bundle follows in the parcel.
                    if (reply.readInt() != 0) {
                        terminalResource = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        terminalResource = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return terminalResource;
            }

        }
    }

}
