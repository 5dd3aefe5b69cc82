/*
 * A two-method callback that can be called across processes through Binder. On the receiving side
 * PayCallBackStub reads the transaction code, checks the interface token, unpacks the arguments
 * from the Parcel and calls its own onResult or onPayEvent. On the calling side PayCallBackProxy
 * writes the token and arguments in the same order and sends them through the remote IBinder.
 * asInterface chooses between the local stub and a new proxy. A process-wide default
 * implementation, settable once, receives calls for which transact returns false.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 外联At等NFC服务执行结果的回调
 *
 */
public interface IPayCallBack extends IInterface {
    /**
     * At等NFC服务回调
     *
     * @param bundle bundle
     * @throws RemoteException 远程异常
     */
    void onResult(Bundle bundle) throws RemoteException;

    /**
     * Pay事件回调
     *
     * @param eventName 事件名
     * @param eventCode 事件CODE
     * @throws RemoteException 远程异常
     */
    void onPayEvent(String eventName, String eventCode) throws RemoteException;

    /**
     * 服务存根抽象类.
     */
    abstract class PayCallBackStub extends Binder implements IPayCallBack {
        /**
         * The interface token the proxy writes and the stub checks; it is also the key under which
         * the stub registers itself. All of these must use the same string, or enforceInterface
         * rejects the call and asInterface misses the local object.
         */
        public static final java.lang.String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwPayCallBackService";

        /**
         * 构造方法，该方法会将接口IHwPayCallBackService标识到该类中.
         */
        public PayCallBackStub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface on this binder
            // in the same process returns it instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 根据本地远程服务资源，生成代理类或存根类.
         *
         * @param obj IBinder对象.
         * @return 返回对应的代理类或存根类对象
         */
        public static com.huawei.fastapp.IPayCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process returns the registered stub, and calls then go straight
            // to it with no marshalling. The instanceof check rejects an object registered under
            // the same descriptor that does not implement this interface.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.fastapp.IPayCallBack))) {
                return ((com.huawei.fastapp.IPayCallBack) iin);
            }
            // Otherwise every call is marshalled through a proxy; each call of asInterface creates
            // a new one.
            return new PayCallBackProxy(obj);
        }

        /**
         * Installs the fallback the proxies use when transact returns false. A null impl leaves it
         * unset and returns false; a later call after a non-null impl throws.
         */
        public static boolean setDefaultImpl11(IPayCallBack impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (PayCallBackProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                PayCallBackProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPayCallBack getDefaultImpl() {
            return PayCallBackProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The transaction code selects the method, and arguments are read in exactly the order the
         * proxy wrote them, so both sides must change together.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    //定义工具，用于传递客户的查询结果
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(descriptor);
                    android.os.Bundle _arg0;
                    // Presence flag written by the proxy: 0 means a null Bundle; any other value
                    // means a Bundle follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    // Marks success, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPayEvent: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg00;
                    _arg00 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onPayEvent(_arg00, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder, which handles the standard ones and returns false
                // for the rest; the caller's transact then reports false.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order; the stub and the proxy
         * must agree on them.
         */
        public static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onPayEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static class PayCallBackProxy implements com.huawei.fastapp.IPayCallBack {
            public IBinder mRemote;
            /**
             * Shared by every proxy in the process; it is used only when transact returns false.
             */
            public static IPayCallBack sDefaultImpl;

            public PayCallBackProxy(IBinder remote) {
                mRemote = remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * 存根方法中实际执行的代码.
             *
             * @param data 回调结果
             */
            @Override
            public void onResult(android.os.Bundle data) throws RemoteException {
                //序列化工具 data
                Parcel data0 = Parcel.obtain();
                //序列化工具，用于传递客户的查询结果
                Parcel reply = Parcel.obtain();
                java.lang.String descriptor = DESCRIPTOR;
                try {
                    //写入该类生成的对象，该类是繼承IInterface的类
                    data0.writeInterfaceToken(descriptor);
                    // Writes the same presence flag the stub reads: 1 followed by the Bundle, or 0
                    // for null.
                    if ((data != null)) {
                        data0.writeInt(1);
                        data.writeToParcel(data0, 0);
                    } else {
                        data0.writeInt(0);
                    }
                    //远程调用获取接口IBinder对象并执行，data获取查询参数，返回结果为mRemote.transact
                    boolean status = mRemote.transact(PayCallBackStub.TRANSACTION_onResult, data0, reply, 0);
                    // A false status means the remote side did not take the call. If a default
                    // implementation is installed, it gets the original arguments and the reply is
                    // not read.
                    if (!status && getDefaultImpl() != null) {
                        //该方法用于缺省
                        getDefaultImpl().onResult(data);
                        return;
                    }
                    // Rethrows any exception the stub recorded in the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                    return;
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data0.recycle();
                }
            }

            /**
             * pay事件回调.
             *
             * @param eventName 事件名
             * @param eventCode 事件CODE
             */
            @Override
            public void onPayEvent(String eventName, String eventCode) throws RemoteException {
                //序列化工具 data
                Parcel data = Parcel.obtain();
                //序列化工具，用于传递客户的查询结果
                Parcel reply = Parcel.obtain();
                java.lang.String descriptor = DESCRIPTOR;
                try {
                    //写入该类生成的对象，该类是繼承IInterface的类
                    data.writeInterfaceToken(descriptor);
                    // The two strings are written in the order the stub reads them back.
                    data.writeString(eventName);
                    data.writeString(eventCode);
                    //远程调用获取接口IBinder对象并执行，data获取查询参数，返回结果为mRemote.transact
                    boolean status = mRemote.transact(PayCallBackStub.TRANSACTION_onPayEvent, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        //该方法用于缺省
                        getDefaultImpl().onPayEvent(eventName, eventCode);
                        return;
                    }
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A do-nothing implementation whose asBinder returns null; it can be installed through
     * setDefaultImpl11 to absorb unhandled calls silently.
     */
    class PayCallBackDefaultImpl implements IPayCallBack {
        @Override
        public void onResult(Bundle bundle) {

        }

        @Override
        public void onPayEvent(String eventName, String eventCode) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
