/*
 * Binder IPC contract for a file-read callback with two calls. The stub unpacks incoming
 * transactions and dispatches them to its own onFileDataRead and onResult. The proxy packs
 * arguments into Parcels, transacts over the remote binder and reads the reply. asInterface picks
 * between the two, and the proxy turns to a static default implementation when a transaction is
 * not delivered.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.quickgame.syncmodule.bean.FileDataBean;

public interface RemoteFileCallback extends IInterface {

    /**
     * The proxy writes this as the interface token and the stub checks it with enforceInterface,
     * so both sides must use this exact string or the check fails.
     */
    String DESCRIPTOR = "com.huawei.quickgame.syncmodule.IReadFileCallBack";

    abstract class RemoteFileCallbackStub extends Binder implements RemoteFileCallback {
        /**
         * The proxy passes the literals 1 and 2 to transact; they must stay equal to these codes
         * for onTransact to route them.
         */
        public static final int TRANSACTION_READ = 1;

        public static final int TRANSACTION_RESULT = 2;

        public RemoteFileCallbackStub() {
            attachInterface(this, "com.huawei.quickgame.syncmodule.IReadFileCallBack");
        }

        /**
         * Returns null for a null binder. When the binder lives in this process and implements the
         * interface, it returns that local object itself; otherwise it returns a new proxy that
         * marshals each call.
         */
        public static RemoteFileCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.quickgame.syncmodule.IReadFileCallBack");
            if (localInterface != null && (localInterface instanceof RemoteFileCallback)) {
                return (RemoteFileCallback) localInterface;
            }
            return new RemoteFileCallbackProxy(binder);
        }

        public static RemoteFileCallback getDefaultImpl() {
            return RemoteFileCallbackProxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code gets only the descriptor string in reply. Codes 1 and 2 are dispatched
            // below, and anything else goes to Binder's default handling.
            if (code != 1598968902) {
                if (code != 1) {
                    if (code != 2) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    data.enforceInterface("com.huawei.quickgame.syncmodule.IReadFileCallBack");
                    onResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface("com.huawei.quickgame.syncmodule.IReadFileCallBack");
                // A leading int flags whether a bean follows: 0 means null, which matches how the
                // proxy writes the argument.
                FileDataBean bean = data.readInt() != 0 ? FileDataBean.CREATOR.createFromParcel(data) : null;
                int result = onFileDataRead(bean);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            reply.writeString("com.huawei.quickgame.syncmodule.IReadFileCallBack");
            return true;
        }

        /**
         * Once a default is set, a second call throws, even with null. A null argument on the
         * first call returns false and leaves no default.
         */
        public static boolean setDefaultImpl(RemoteFileCallback remoteFileCallback) {
            if (RemoteFileCallbackProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (remoteFileCallback == null) {
                return false;
            } else {
                RemoteFileCallbackProxy.sDefaultImpl = remoteFileCallback;
                return true;
            }
        }

        public static class RemoteFileCallbackProxy implements RemoteFileCallback {
            /**
             * Static, so one fallback serves every proxy; it is consulted only when transact
             * returns false.
             */
            public static RemoteFileCallback sDefaultImpl;
            public IBinder mRemote;

            public RemoteFileCallbackProxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.quickgame.syncmodule.IReadFileCallBack";
            }

            @Override
            public int onFileDataRead(FileDataBean fileDataBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.quickgame.syncmodule.IReadFileCallBack");
                    if (fileDataBean != null) {
                        data.writeInt(1);
                        fileDataBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    int i = 0;
                    // When transact returns false and a default exists, the call goes to the
                    // default directly and the reply parcel is not read.
                    if (!this.mRemote.transact(1, data, reply, 0) && RemoteFileCallbackStub.getDefaultImpl() != null) {
                        return RemoteFileCallbackStub.getDefaultImpl().onFileDataRead(fileDataBean);
                    }
                    reply.readException();
                    i = reply.readInt();
                    return i;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResult(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.quickgame.syncmodule.IReadFileCallBack");
                    data.writeInt(i);
                    // Flags 0 makes this a blocking call, so the caller waits for the reply and
                    // its exception header even though no value comes back.
                    if (!this.mRemote.transact(2, data, reply, 0) && RemoteFileCallbackStub.getDefaultImpl() != null) {
                        RemoteFileCallbackStub.getDefaultImpl().onResult(i);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int onFileDataRead(FileDataBean fileDataBean) throws RemoteException;

    void onResult(int i) throws RemoteException;

    /**
     * No-op implementation.
     */
    class Default implements RemoteFileCallback {
        @Override
        public int onFileDataRead(FileDataBean fileDataBean) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int i) throws RemoteException {}
    }
}
