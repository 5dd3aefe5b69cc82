/*
 * Defines a Binder contract with one call, setBadgeNumber(int). A subclass of BadgeNumberStub
 * receives transaction code 1, checks the interface token and runs its own setBadgeNumber. Callers
 * get an object from asInterface: the local stub itself when the binder is in the same process,
 * and a BadgeNumberProxy otherwise. The proxy writes the token and the int into a Parcel and
 * transacts. If the transaction is not handled and a default was registered through
 * setDefaultImpl, the call goes to that default instead.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BadgeNumberInterface
extends IInterface {
    /**
     * The stub constructor, asInterface, onTransact and the proxy each write this descriptor as a
     * literal, and enforceInterface rejects a call whose token does not match, so all of these
     * must stay identical.
     */
    public static final String DESCRIPTOR = "com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface";

    public void setBadgeNumber(int badgeNumber) throws RemoteException;

    public static abstract class BadgeNumberStub
    extends Binder
    implements BadgeNumberInterface {
        public static final int TRANSACTION_SET_BADGE_NUMBER = 1;

        public BadgeNumberStub() {
            this.attachInterface(this, "com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface");
        }

        /**
         * A null binder yields null. The instanceof check stops a local object of some other
         * interface from being returned under this type.
         */
        public static BadgeNumberInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface");
            if (iInterface != null && iInterface instanceof BadgeNumberInterface) {
                return (BadgeNumberInterface)iInterface;
            }
            return new BadgeNumberProxy(iBinder);
        }

        public static BadgeNumberInterface getDefaultImpl() {
            return BadgeNumberProxy.defaultImpl;
        }

        /**
         * The default is stored once per process on BadgeNumberProxy. A null argument returns
         * false and sets nothing, and a call made after a successful one throws.
         */
        public static boolean setDefaultImpl(BadgeNumberInterface badgeNumberInterface) {
            if (BadgeNumberProxy.defaultImpl == null) {
                if (badgeNumberInterface != null) {
                    BadgeNumberProxy.defaultImpl = badgeNumberInterface;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1598968902 is answered by writing the descriptor into the reply. Any code other
            // than that and 1 goes to Binder's own handling.
            if (code != 1598968902) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface");
                this.setBadgeNumber(data.readInt());
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface");
            return true;
        }

        public static class BadgeNumberProxy
        implements BadgeNumberInterface {
            public static BadgeNumberInterface defaultImpl;
            public IBinder remote;

            public BadgeNumberProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface";
            }

            @Override
            public void setBadgeNumber(int badgeNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.fastapp.shellquickapp.IBadgeNumberAidlInterface");
                    data.writeInt(badgeNumber);
                    // When transact reports false and a default exists, the call is delegated and
                    // readException is skipped. Otherwise readException rethrows any exception the
                    // remote side wrote into the reply.
                    if (!this.remote.transact(1, data, reply, 0) && BadgeNumberStub.getDefaultImpl() != null) {
                        BadgeNumberStub.getDefaultImpl().setBadgeNumber(badgeNumber);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    // Both parcels go back to the pool on every path, including the delegated
                    // return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Its setBadgeNumber does nothing and its asBinder returns null, so registering it through
     * setDefaultImpl makes unhandled calls silent.
     */
    public static class BadgeNumberDefaultImpl
    implements BadgeNumberInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setBadgeNumber(int badgeNumber) throws RemoteException {
        }
    }

}
