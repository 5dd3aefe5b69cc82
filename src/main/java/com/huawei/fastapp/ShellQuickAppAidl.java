package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.shellquickapp.bean.PushInfoBean;

/**
 * Binder interface whose DESCRIPTOR must match on both sides; enforceInterface rejects a call
 * whose token differs.
 */
public interface ShellQuickAppAidl extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.shellquickapp.IShellQuickAppAidl";

    void cancelMessage(String str) throws RemoteException;

    String getShellInfo() throws RemoteException;

    void pushInfo(PushInfoBean pushInfoBean, PushCallback pushCallback) throws RemoteException;

    void sendMessage(String str, PushCallback pushCallback) throws RemoteException;

    public static abstract class ShellQuickAppAidlStub extends Binder implements ShellQuickAppAidl {
        /**
         * These codes must match the values the proxy passes to transact and the values the remote
         * side expects. Changing one breaks calls between them.
         */
        public static final int TRANSACTION_cancelMessage = 3;
        public static final int TRANSACTION_getShellInfo = 2;
        public static final int TRANSACTION_pushInfo = 1;
        public static final int TRANSACTION_sendMessage = 4;

        public ShellQuickAppAidlStub() {
            // Registering the descriptor lets queryLocalInterface return this object in the same
            // process, so asInterface skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local object is returned as is, and anything else is wrapped
         * in a proxy.
         */
        public static ShellQuickAppAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor.
            if (i != 1598968902) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                // Unknown codes go to Binder's default handling.
                                return super.onTransact(i, parcel, parcel2, i2);
                            }
                            parcel.enforceInterface(DESCRIPTOR);
                            // The read order must equal the proxy's write order: string, then
                            // callback binder.
                            sendMessage(parcel.readString(), PushCallback.Stub.asInterface(parcel.readStrongBinder()));
                            parcel2.writeNoException();
                            return true;
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        cancelMessage(parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    String shellInfo = getShellInfo();
                    // writeNoException comes before the result so that the proxy's readException
                    // and readString stay aligned.
                    parcel2.writeNoException();
                    parcel2.writeString(shellInfo);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means a null bean; any other value means a bean follows. This
                // mirrors the proxy's writeInt(1) or writeInt(0).
                pushInfo(parcel.readInt() != 0 ? PushInfoBean.CREATOR.createFromParcel(parcel) : null, PushCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static class ShellQuickAppAidlProxy implements ShellQuickAppAidl {
            /**
             * Used only when transact returns false and a default has been set.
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    if (pushInfoBean != null) {
                        obtain.writeInt(1);
                        pushInfoBean.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(pushCallback != null ? pushCallback.asBinder() : null);
                    // A false return means the remote side did not handle the code. The call then
                    // goes to the default implementation if one is set; otherwise any remote
                    // exception is rethrown from the reply.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().pushInfo(pushInfoBean, pushCallback);
                } finally {
                    // Both parcels are recycled in finally, so they are released on every path,
                    // including an exception.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public String getShellInfo() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The reply holds the no-exception marker followed by the string, in the
                        // order the stub wrote them.
                        return obtain2.readString();
                    }
                    return ShellQuickAppAidlStub.getDefaultImpl().getShellInfo();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public void cancelMessage(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (this.mRemote.transact(3, obtain, obtain2, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().cancelMessage(str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.fastapp.ShellQuickAppAidl
            public void sendMessage(String str, PushCallback pushCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ShellQuickAppAidlStub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(pushCallback != null ? pushCallback.asBinder() : null);
                    if (this.mRemote.transact(4, obtain, obtain2, 0) || ShellQuickAppAidlStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    ShellQuickAppAidlStub.getDefaultImpl().sendMessage(str, pushCallback);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Can be set only once: a second call throws, and null returns false without setting
         * anything.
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
     * A do-nothing implementation: asBinder and getShellInfo return null, and the other methods
     * ignore their arguments.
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
