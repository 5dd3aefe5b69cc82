/*
 * Carries subpackage and game plug-in load requests, and callback registration, between an app
 * process and the loader over binder. On the serving side, onTransact decodes each transaction and
 * calls the matching method that a subclass implements. For a binder from another process,
 * asInterface returns a Proxy, which encodes the same calls. Both sides share the four TRANSACTION
 * codes and write or read the arguments in the same order, so a change to one side's order must be
 * made on the other. Calls are synchronous and carry no result beyond a possible exception.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the distribute service's subpackage loader (its service binder 2): an app
 * process asks it to load a subpackage or game plug-in of its package, and registers one
 * {@link SubPackageUpdaterCallback} per package for the results.
 */
public interface RemoteUpdateService extends IInterface {
    String DESCRIPTOR = "com.huawei.fastapp.RemoteUpdateService";

    void loadSubpackage(String packageName, String subpackageName, int rpkType) throws RemoteException;

    void loadGamePlugin(String packageName, String subpackageName) throws RemoteException;

    void registerCallback(String packageName, SubPackageUpdaterCallback callback) throws RemoteException;

    void unregisterCallback(String packageName) throws RemoteException;

    /**
     * The serving side: the distribute service's loader subclasses it.
     */
    abstract class RemoteUpdateStub extends Binder implements RemoteUpdateService {
        /**
         * FIRST_CALL_TRANSACTION is 1, so the four codes are 1 to 4; they are the only link
         * between a proxy method and the stub's case.
         */
        static final int TRANSACTION_LOAD_SUBPACKAGE = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_LOAD_GAME_PLUGIN = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 3;

        public RemoteUpdateStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it, and asInterface then skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteUpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteUpdateService) {
                return (RemoteUpdateService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder implements; it is
                // answered with the descriptor alone, without the exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_LOAD_SUBPACKAGE:
                    // Checks the token Proxy.start wrote; a request with another descriptor is
                    // refused with a SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.loadSubpackage writes: package name, subpackage
                    // name, rpk type.
                    loadSubpackage(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_LOAD_GAME_PLUGIN:
                    data.enforceInterface(DESCRIPTOR);
                    loadGamePlugin(data.readString(), data.readString());
                    break;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped back into a
                    // SubPackageUpdaterCallback before it is registered for the package.
                    registerCallback(data.readString(),
                        SubPackageUpdaterCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readString());
                    break;
                default:
                    // Unknown codes fall to Binder's own handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            // Written for every handled call so that the proxy's readException on the other side
            // finds no error.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteUpdateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void loadSubpackage(String packageName, String subpackageName, int rpkType) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeString(subpackageName);
                data.writeInt(rpkType);
                finish(TRANSACTION_LOAD_SUBPACKAGE, data);
            }

            @Override
            public void loadGamePlugin(String packageName, String subpackageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeString(subpackageName);
                finish(TRANSACTION_LOAD_GAME_PLUGIN, data);
            }

            @Override
            public void registerCallback(String packageName, SubPackageUpdaterCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                finish(TRANSACTION_REGISTER_CALLBACK, data);
            }

            @Override
            public void unregisterCallback(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                finish(TRANSACTION_UNREGISTER_CALLBACK, data);
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Blocks until the stub has answered, rethrows an exception it reported, and recycles
             * the request parcel as well, so callers hand it over here and do not reuse it.
             */
            private void finish(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
