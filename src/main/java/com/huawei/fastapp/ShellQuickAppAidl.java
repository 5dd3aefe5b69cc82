/*
 * Defines a Binder IPC interface with four calls (push info, get shell info, cancel and send a
 * message) and its stub, proxy and no-op implementations. A client turns an IBinder into the
 * interface with asInterface: in the same process it gets the stub object itself, otherwise a
 * proxy that packs arguments into a Parcel and calls transact. On the serving side onTransact
 * matches the transaction code, checks the interface token, reads the arguments in the order the
 * proxy wrote them and calls the abstract method. If a remote transact reports the code as
 * unhandled, the proxy falls back to the process-wide default set through setDefaultImpl.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.shellquickapp.bean.PushInfoBean;

public interface ShellQuickAppAidl extends IInterface {
    /**
     * Written as the interface token by every proxy call, checked by enforceInterface in
     * onTransact and returned for the interface query, so both processes must use the same string.
     */
    String DESCRIPTOR = "com.huawei.fastapp.shellquickapp.IShellQuickAppAidl";

    void cancelMessage(String str) throws RemoteException;

    String getShellInfo() throws RemoteException;

    void pushInfo(PushInfoBean pushInfoBean, PushCallback pushCallback) throws RemoteException;

    void sendMessage(String str, PushCallback pushCallback) throws RemoteException;

    /**
     * Subclasses implement the four calls to serve them to other processes.
     */
    public static abstract class ShellQuickAppAidlStub extends Binder implements ShellQuickAppAidl {
        /**
         * Codes shared by proxy and stub; a mismatch between the two processes routes a call to
         * the wrong method or to Binder's default handling.
         */
        public static final int TRANSACTION_cancelMessage = 3;
        public static final int TRANSACTION_getShellInfo = 2;
        public static final int TRANSACTION_pushInfo = 1;
        public static final int TRANSACTION_sendMessage = 4;

        public ShellQuickAppAidlStub() {
            // Registers this object for the descriptor so asInterface returns it directly, with no
            // Parcel work, when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ShellQuickAppAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of another type, or none, gets a proxy that sends every call through
            // transact.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ShellQuickAppAidl)) {
                return new ShellQuickAppAidlProxy(iBinder);
            }
            return (ShellQuickAppAidl) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For IBinder.INTERFACE_TRANSACTION the reply carries the descriptor.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_pushInfo) {
                    if (code != TRANSACTION_getShellInfo) {
                        if (code != TRANSACTION_cancelMessage) {
                            if (code != TRANSACTION_sendMessage) {
                                // Unknown codes go to Binder's default onTransact.
                                return super.onTransact(code, data, reply, flags);
                            }
                            // Throws when the token does not match the descriptor, before any
                            // argument is read.
                            data.enforceInterface(DESCRIPTOR);
                            sendMessage(data.readString(), PushCallback.Stub.asInterface(data.readStrongBinder()));
                            // writeNoException comes first so the proxy's readException finds the
                            // success marker before any result.
                            reply.writeNoException();
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        cancelMessage(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    String shellInfo = getShellInfo();
                    reply.writeNoException();
                    // The result follows the no-exception marker, matching the proxy's
                    // readException then readString.
                    reply.writeString(shellInfo);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // A leading int says whether a bean follows: 0 means null, otherwise the bean is
                // read from the same Parcel, then the callback binder.
                pushInfo(data.readInt() != 0 ? PushInfoBean.CREATOR.createFromParcel(data) : null, PushCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class ShellQuickAppAidlProxy implements ShellQuickAppAidl {
            /**
             * Process-wide fallback, shared by all proxies and set at most once through
             * setDefaultImpl.
             */
            public static ShellQuickAppAidl sDefaultImpl = null;
            public IBinder mRemote;

            public ShellQuickAppAidlProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ShellQuickAppAidlStub.DESCRIPTOR;
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public void pushInfo(PushInfoBean pushInfoBean, PushCallback pushCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order here (token, flag, bean, callback binder) must match the
                    // read order in onTransact.
                    data.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    if (pushInfoBean != null) {
                        data.writeInt(1);
                        pushInfoBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(pushCallback != null ? pushCallback.asBinder() : null);
                    // The reply is read when the remote handled the call or no default exists;
                    // only an unhandled call with a default set is forwarded to it.
                    if (this.mRemote.transact(ShellQuickAppAidlStub.TRANSACTION_pushInfo, data, reply, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().pushInfo(pushInfoBean, pushCallback);
                } finally {
                    // Both Parcels come from Parcel.obtain and are recycled here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public String getShellInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    if (this.mRemote.transact(ShellQuickAppAidlStub.TRANSACTION_getShellInfo, data, reply, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        reply.readException();
                        // readException rethrows an exception written by the remote before the
                        // string is read.
                        return reply.readString();
                    }
                    return ShellQuickAppAidlStub.getDefaultImpl().getShellInfo();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public void cancelMessage(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    data.writeString(str);
                    if (this.mRemote.transact(ShellQuickAppAidlStub.TRANSACTION_cancelMessage, data, reply, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().cancelMessage(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public void sendMessage(String str, PushCallback pushCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    data.writeString(str);
                    data.writeStrongBinder(pushCallback != null ? pushCallback.asBinder() : null);
                    if (this.mRemote.transact(ShellQuickAppAidlStub.TRANSACTION_sendMessage, data, reply, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().sendMessage(str, pushCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Once a default is set any later call throws, even with null; before that, null returns
         * false and leaves no default.
         */
        public static boolean setDefaultImpl(ShellQuickAppAidl shellQuickAppAidl) {
            if (ShellQuickAppAidlProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (shellQuickAppAidl == null) {
                return false;
            } else {
                ShellQuickAppAidlProxy.sDefaultImpl = shellQuickAppAidl;
                return true;
            }
        }

        public static ShellQuickAppAidl getDefaultImpl() {
            return ShellQuickAppAidlProxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: every call does nothing, getShellInfo returns null and asBinder
     * returns null, so it has no Binder to send.
     */
    public static class DefaultShellQuickAppAidl implements ShellQuickAppAidl {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.fastapp.ShellQuickAppAidl
        public void cancelMessage(String str) throws RemoteException {
        }

        @Override // com.huawei.fastapp.ShellQuickAppAidl
        public String getShellInfo() throws RemoteException {
            return null;
        }

        @Override // com.huawei.fastapp.ShellQuickAppAidl
        public void pushInfo(PushInfoBean pushInfoBean, PushCallback pushCallback) throws RemoteException {
        }

        @Override // com.huawei.fastapp.ShellQuickAppAidl
        public void sendMessage(String str, PushCallback pushCallback) throws RemoteException {
        }
    }
}
