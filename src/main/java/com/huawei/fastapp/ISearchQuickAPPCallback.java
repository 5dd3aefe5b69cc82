/*
 * Binder interface for reporting success, failure and progress across processes. Stub turns
 * incoming transactions into calls on a local implementation, and Proxy2 turns the same three
 * calls into transactions on a remote binder. Both sides must agree on the descriptor, the
 * transaction codes and the order in which arguments are written and read. When a proxy
 * transaction returns false, the call goes to a static default implementation if one was
 * registered through setDefaultImpl. DefaultImpl2 is an implementation whose methods do nothing.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 服务绑定回调接口
 *
 */
public interface ISearchQuickAPPCallback extends IInterface {
    /**
     * 接口描述符
     */
    String DESCRIPTOR = "com.huawei.fastapp.engine.ISearchQuickAPPCallback";

    /**
     * success
     * @param packageName 包名
     * @throws RemoteException 远程调用异常
     */
    void onSuccess(String packageName) throws RemoteException;

    /**
     * fail
     * @param errCode error code
     * @param errPackageName error package name
     * @throws RemoteException 远程调用异常
     */
    void onFail(int errCode, String errPackageName) throws RemoteException;

    /**
     * progress
     * @param progress progress
     * @throws RemoteException 远程调用异常
     */
    void onProgress(int progress) throws RemoteException;
    /**
     * 远程服务管理
     *
     */
    abstract class Stub extends Binder
        implements ISearchQuickAPPCallback {
        /**
         * code
         */
        public static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Codes follow the declaration order of the three methods. FIRST_CALL_TRANSACTION is 1, so
         * the codes are 1, 2 and 3, which are the literals matched in onTransact.
         */
        public static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * 创建Stub并绑定接口描述符
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns the
            // object itself, which lets asInterface skip the proxy within the same process.
            this.attachInterface(this,DESCRIPTOR);
        }

        /**
         * 创建iBinder
         * @param obj iBinder
         * @return 远程服务
         */
        public static ISearchQuickAPPCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process returns its local implementation, which is then called
            // directly without parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISearchQuickAPPCallback))) {
                return ((ISearchQuickAPPCallback) iin);
            }
            // Otherwise the binder belongs to another process, and every call goes through a new
            // Proxy2 wrapping it.
            return new Stub.Proxy2(obj);
        }

        /**
         * 返回默认实现
         * @return 默认实现
         */
        public static ISearchQuickAPPCallback getDefaultImpl() {
            return Stub.Proxy2.sDefaultImpl;
        }

        /**
         * 设置默认实现
         * @param impl 传入默认实现
         * @return 是否设置成功
         */
        public static boolean setDefaultImpl(ISearchQuickAPPCallback impl) {
            // Once a default is stored, any further call throws, even with null. While no default
            // is set, null returns false and leaves the default unset.
            if (Stub.Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Each case first checks the interface token that the proxy wrote, then reads the
                // arguments in the order Proxy2 wrote them. onFail reads the int before the
                // string.
                case 1:
                    data.enforceInterface("com.huawei.fastapp.engine.ISearchQuickAPPCallback");
                    this.onSuccess(data.readString());
                    // Writing no exception tells the proxy's readException to return normally.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.fastapp.engine.ISearchQuickAPPCallback");
                    this.onFail(data.readInt(),data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.huawei.fastapp.engine.ISearchQuickAPPCallback");
                    this.onProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                // This code is answered by writing the descriptor into the reply, with no token
                // check and no call on the implementation.
                case 1598968902:reply.writeString("com.huawei.fastapp.engine.ISearchQuickAPPCallback");
                    return true;
                default:
                    break;
            }
            // Any other code goes to Binder's own handling, which returns false for codes it does
            // not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 获取远程调起ISearchQuickAPPCallback实例
         *
         */
        public static class Proxy2 implements ISearchQuickAPPCallback {
            /**
             * Remote binder that every call is transacted on; asBinder hands it back unchanged.
             */
            public IBinder mRemote;

            /**
             * Proxy2 调用进程
             * @param remote IBinder
             */
            public Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token is written first, then the arguments, matching the
                    // enforceInterface call and read order in Stub.onTransact.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default was registered, is the call run locally and the
                    // reply skipped.
                    if ((!status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onSuccess(packageName);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply; Stub records
                    // none on success.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFail(int errCode,String errPackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // errCode is written before errPackageName because Stub reads the int first.
                    data.writeInt(errCode);
                    data.writeString(errPackageName);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0);
                    if ((!status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onFail(errCode,errPackageName);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(progress);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_onProgress, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProgress(progress);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by every proxy. It is set through Stub.setDefaultImpl and consulted when a
             * transaction is not handled.
             */
            public static ISearchQuickAPPCallback sDefaultImpl;

        }

    }

    // DefaultImpl.
    class DefaultImpl2
        implements ISearchQuickAPPCallback {
        /**
         * Each method ignores its arguments and returns at once.
         */
        @Override
        public void onSuccess(String packageName) throws RemoteException {

        }

        @Override
        public void onFail(int errCode,String errPackageName) throws RemoteException {

        }

        @Override
        public void onProgress(int progress) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returning null means this implementation offers no binder to transact through.
            return null;
        }
    }

}
