/*
 * Defines a one-method binder interface, onResult(code, message), in the usual AIDL stub and proxy
 * form. A process exposing the callback subclasses Stub, which registers itself under DESCRIPTOR
 * and unpacks incoming onResult transactions. A caller turns an IBinder into a PushCallback
 * through asInterface, which returns the local object in the same process or a Proxy2 that writes
 * the call into a Parcel and sends it. A static default implementation, set at most once, can take
 * calls the remote side does not handle, and DefaultPushCallback ignores every result.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通知消息回调
 */
public interface PushCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.shellquickapp.callback.IPushCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements PushCallback {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface find this object
            // directly when caller and callback share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.fastapp.shellquickapp.callback.IPushCallback interface,
         * generating a proxy if needed.
         */
        public static PushCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so the call needs
            // no proxy or parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PushCallback))) {
                return ((PushCallback) iin);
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
                // Answers the framework's query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Checks the token the proxy wrote with writeInterfaceToken; the int and the
                    // string are then read in the same order the proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onResult(_arg0, _arg1);
                    // Writes the no-exception marker that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements PushCallback {
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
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
            public void onResult(int code, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    // Flags 0 makes this a two-way call that waits for the reply. When transact
                    // returns false and a default implementation is set, the call is routed there
                    // instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(code, msg);
                        return;
                    }
                    // Rethrows, in this process, an exception the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain and go back in finally on
                    // every path, including the early return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static PushCallback sDefaultImpl;
        }

        /**
         * The only transaction code; stub and proxy must both use this same value.
         */
        public static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static PushCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Once a default is set, any further call throws; while unset, passing null returns false
         * and leaves it unset.
         */
        public static boolean setDefaultImpl(PushCallback _impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (_impl != null) {
                Proxy2.sDefaultImpl = _impl;
                return true;
            }
            return false;
        }
    }

    /**
     * 通知消息回调，处理结果通知给Caller
     *
     * @param retcode 返回码
     * @param message 返回的消息字符串，可能为空
     * @throws RemoteException 远程调用发生异常时通知
     */
    void onResult(int retcode, String message)
            throws RemoteException;

    class DefaultPushCallback implements com.huawei.fastapp.PushCallback{

        @Override
        public void onResult(int retcode, String message) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // Returning null means this object has no binder and cannot be sent to another
            // process.
            return null;
        }
    }
}
