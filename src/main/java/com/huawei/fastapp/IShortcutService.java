/*
 * Carries one request, creating a launcher shortcut for a hosted app, across a binder in the aidl
 * shape. A client gets a Proxy from Stub.asInterface, which writes the token, the package name,
 * the icon string, the title and a callback binder. The service's onTransact checks the token,
 * reads these back in the same order, wraps the binder as a ShortcutCallback and calls
 * createShortcut. The result then reaches the client through that callback.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The shortcut creation service's binder (CreateShortCutService): another app asks for a launcher shortcut of a
 * hosted app, and the result comes back to its ShortcutCallback.
 */
public interface IShortcutService extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.IShortcutService";

    void createShortcut(String packageName, String iconStr, String title, ShortcutCallback callback)
        throws RemoteException;

    /**
     * Service side: onTransact reads the arguments in the order the proxy writes them.
     */
    abstract class Stub extends Binder implements IShortcutService {
        /**
         * The single method uses FIRST_CALL_TRANSACTION, and the Proxy and onTransact must agree
         * on it.
         */
        static final int TRANSACTION_createShortcut = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the service runs in the caller's
         * process, and a Proxy otherwise.
         */
        public static IShortcutService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShortcutService) {
                return (IShortcutService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code falls to Binder's default handling after this check.
            // INTERFACE_TRANSACTION is answered above without a token check.
            if (code == TRANSACTION_createShortcut) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String iconStr = data.readString();
                String title = data.readString();
                ShortcutCallback callback = ShortcutCallback.asInterface(data.readStrongBinder());
                createShortcut(packageName, iconStr, title, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller side: each call is written into a parcel and sent through the remote binder.
         */
        static class Proxy implements IShortcutService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void createShortcut(String packageName, String iconStr, String title, ShortcutCallback callback)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(iconStr);
                    data.writeString(title);
                    // A null callback is sent as a null binder rather than dereferenced.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flags 0 makes the caller wait until createShortcut returns on the service
                    // side. readException then rethrows any failure the service reported.
                    remote.transact(TRANSACTION_createShortcut, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
